/*
 * Typed constants for the two resampling methods, nearest neighbour and bilinear, with numbers
 * read from native getters when the class loads. toString gives the constant's name, and
 * swigToEnum resolves a native number to its constant.
 */
package com.cyrerix.ncs.api;

public final class NCSResampleMethod {
  public final static NCSResampleMethod NCS_RESAMPLE_NEAREST_NEIGHBOUR_INTERPOLATION = new NCSResampleMethod("NCS_RESAMPLE_NEAREST_NEIGHBOUR_INTERPOLATION", NCSEcw_javaJNI.NCS_RESAMPLE_NEAREST_NEIGHBOUR_INTERPOLATION_get());
  public final static NCSResampleMethod NCS_RESAMPLE_BILINEAR_INTERPOLATION = new NCSResampleMethod("NCS_RESAMPLE_BILINEAR_INTERPOLATION", NCSEcw_javaJNI.NCS_RESAMPLE_BILINEAR_INTERPOLATION_get());

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  public static NCSResampleMethod swigToEnum(int swigValue) {
    // The index check guards the direct lookup. A code that is negative, too large, or different
    // from its slot's value goes to the scan instead.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + NCSResampleMethod.class + " with value " + swigValue);
  }

  private NCSResampleMethod(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  private NCSResampleMethod(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private NCSResampleMethod(String swigName, NCSResampleMethod swigEnum) {
    this.swigName = swigName;
    // An alias shares the other constant's number, so mapping that number back need not yield the
    // alias, because both constants carry the same code.
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  private static NCSResampleMethod[] swigValues = { NCS_RESAMPLE_NEAREST_NEIGHBOUR_INTERPOLATION, NCS_RESAMPLE_BILINEAR_INTERPOLATION };
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}
