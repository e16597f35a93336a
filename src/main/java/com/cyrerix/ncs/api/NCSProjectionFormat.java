/*
 * Typed constants for two projection formats, whose numbers come from native getters when the
 * class loads. swigValue() gives the number to pass to native calls, and swigToEnum maps a
 * returned number back to its constant.
 */
package com.cyrerix.ncs.api;

public final class NCSProjectionFormat {
  public final static NCSProjectionFormat NCS_PROJECTION_EPSG_FORMAT = new NCSProjectionFormat("NCS_PROJECTION_EPSG_FORMAT", NCSEcw_javaJNI.NCS_PROJECTION_EPSG_FORMAT_get());
  public final static NCSProjectionFormat NCS_PROJECTION_ERMAPPER_FORMAT = new NCSProjectionFormat("NCS_PROJECTION_ERMAPPER_FORMAT", NCSEcw_javaJNI.NCS_PROJECTION_ERMAPPER_FORMAT_get());

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  public static NCSProjectionFormat swigToEnum(int swigValue) {
    // With the array {EPSG, ERMAPPER}, a code of 1 hits index 1 directly if ERMAPPER's native
    // number is 1. Any other layout falls through to the scan below.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + NCSProjectionFormat.class + " with value " + swigValue);
  }

  private NCSProjectionFormat(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  private NCSProjectionFormat(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    // Sets the counter so that a later constant built with the name-only constructor would take
    // the next number.
    swigNext = swigValue+1;
  }

  private NCSProjectionFormat(String swigName, NCSProjectionFormat swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  private static NCSProjectionFormat[] swigValues = { NCS_PROJECTION_EPSG_FORMAT, NCS_PROJECTION_ERMAPPER_FORMAT };
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}
