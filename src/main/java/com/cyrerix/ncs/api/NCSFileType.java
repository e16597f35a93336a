/*
 * Type-safe enum of file types: NCS_FILE_UNKNOWN, NCS_FILE_ECW and NCS_FILE_JP2. Their int values
 * are read from native code at class load. swigToEnum maps an int back to the constant.
 */
package com.cyrerix.ncs.api;

public final class NCSFileType {
  public final static NCSFileType NCS_FILE_UNKNOWN = new NCSFileType("NCS_FILE_UNKNOWN", NCSEcw_javaJNI.NCS_FILE_UNKNOWN_get());
  public final static NCSFileType NCS_FILE_ECW = new NCSFileType("NCS_FILE_ECW", NCSEcw_javaJNI.NCS_FILE_ECW_get());
  public final static NCSFileType NCS_FILE_JP2 = new NCSFileType("NCS_FILE_JP2", NCSEcw_javaJNI.NCS_FILE_JP2_get());

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  /**
   * Checks the value as an index into swigValues first, then scans all three constants. An int
   * matching none of them throws IllegalArgumentException.
   */
  public static NCSFileType swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + NCSFileType.class + " with value " + swigValue);
  }

  private NCSFileType(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  private NCSFileType(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private NCSFileType(String swigName, NCSFileType swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  /**
   * Array order must follow the declarations above for the index shortcut in swigToEnum to hit.
   */
  private static NCSFileType[] swigValues = { NCS_FILE_UNKNOWN, NCS_FILE_ECW, NCS_FILE_JP2 };
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}
