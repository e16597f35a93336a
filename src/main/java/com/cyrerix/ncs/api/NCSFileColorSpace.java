/*
 * Type-safe enum of file colour spaces. Each constant's int value comes from native code at class
 * load. swigValue() hands that value to native calls and swigToEnum maps a native value back to
 * the matching constant.
 */
package com.cyrerix.ncs.api;

public final class NCSFileColorSpace {
  public final static NCSFileColorSpace NCSCS_NONE = new NCSFileColorSpace("NCSCS_NONE", NCSEcw_javaJNI.NCSCS_NONE_get());
  public final static NCSFileColorSpace NCSCS_GREYSCALE = new NCSFileColorSpace("NCSCS_GREYSCALE", NCSEcw_javaJNI.NCSCS_GREYSCALE_get());
  public final static NCSFileColorSpace NCSCS_YUV = new NCSFileColorSpace("NCSCS_YUV", NCSEcw_javaJNI.NCSCS_YUV_get());
  public final static NCSFileColorSpace NCSCS_MULTIBAND = new NCSFileColorSpace("NCSCS_MULTIBAND", NCSEcw_javaJNI.NCSCS_MULTIBAND_get());
  public final static NCSFileColorSpace NCSCS_sRGB = new NCSFileColorSpace("NCSCS_sRGB", NCSEcw_javaJNI.NCSCS_sRGB_get());
  public final static NCSFileColorSpace NCSCS_YCbCr = new NCSFileColorSpace("NCSCS_YCbCr", NCSEcw_javaJNI.NCSCS_YCbCr_get());

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  /**
   * The index shortcut only fires when the value equals its position in swigValues, and the loop
   * covers any other numbering. A value that matches no constant throws rather than returning
   * null.
   */
  public static NCSFileColorSpace swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + NCSFileColorSpace.class + " with value " + swigValue);
  }

  private NCSFileColorSpace(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  /**
   * Every constant above is built with this constructor, so each value is whatever native code
   * reports, not a Java counter.
   */
  private NCSFileColorSpace(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private NCSFileColorSpace(String swigName, NCSFileColorSpace swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  /**
   * Array order must follow the declarations so the shortcut in swigToEnum lines up.
   */
  private static NCSFileColorSpace[] swigValues = { NCSCS_NONE, NCSCS_GREYSCALE, NCSCS_YUV, NCSCS_MULTIBAND, NCSCS_sRGB, NCSCS_YCbCr };
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}
