/*
 * Wraps native result codes as typed constants. Its single constant, NCS_SUCCESS, takes its number
 * from the native library when the class loads, and swigToEnum turns an int returned by native
 * code back into that constant.
 */
package com.cyrerix.ncs.api;

public final class NCSError {
  public final static NCSError NCS_SUCCESS = new NCSError("NCS_SUCCESS", NCSEcw_javaJNI.NCS_SUCCESS_get());

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  public static NCSError swigToEnum(int swigValue) {
    // This is the fast path, for a code that equals its array index. Any other code goes to a
    // linear scan, and a code with no match throws IllegalArgumentException.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + NCSError.class + " with value " + swigValue);
  }

  private NCSError(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  private NCSError(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private NCSError(String swigName, NCSError swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  private static NCSError[] swigValues = { NCS_SUCCESS };
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}
