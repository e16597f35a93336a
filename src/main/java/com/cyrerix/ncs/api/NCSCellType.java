/*
 * Type-safe enum of cell data types, from NCSCT_UINT8 to NCSCT_IEEE8 plus NCSCT_NUMVALUES. Each
 * code is fetched from native getters when the class loads. swigValue() passes the code to native
 * calls, and swigToEnum turns a native code back into its constant.
 */
package com.cyrerix.ncs.api;

public final class NCSCellType {
  public final static NCSCellType NCSCT_UINT8 = new NCSCellType("NCSCT_UINT8", NCSEcw_javaJNI.NCSCT_UINT8_get());
  public final static NCSCellType NCSCT_UINT16 = new NCSCellType("NCSCT_UINT16", NCSEcw_javaJNI.NCSCT_UINT16_get());
  public final static NCSCellType NCSCT_UINT32 = new NCSCellType("NCSCT_UINT32", NCSEcw_javaJNI.NCSCT_UINT32_get());
  public final static NCSCellType NCSCT_UINT64 = new NCSCellType("NCSCT_UINT64", NCSEcw_javaJNI.NCSCT_UINT64_get());
  public final static NCSCellType NCSCT_INT8 = new NCSCellType("NCSCT_INT8", NCSEcw_javaJNI.NCSCT_INT8_get());
  public final static NCSCellType NCSCT_INT16 = new NCSCellType("NCSCT_INT16", NCSEcw_javaJNI.NCSCT_INT16_get());
  public final static NCSCellType NCSCT_INT32 = new NCSCellType("NCSCT_INT32", NCSEcw_javaJNI.NCSCT_INT32_get());
  public final static NCSCellType NCSCT_INT64 = new NCSCellType("NCSCT_INT64", NCSEcw_javaJNI.NCSCT_INT64_get());
  public final static NCSCellType NCSCT_IEEE4 = new NCSCellType("NCSCT_IEEE4", NCSEcw_javaJNI.NCSCT_IEEE4_get());
  public final static NCSCellType NCSCT_IEEE8 = new NCSCellType("NCSCT_IEEE8", NCSEcw_javaJNI.NCSCT_IEEE8_get());
  /**
   * NCSCT_NUMVALUES is a constant like the rest, so swigToEnum returns it for its own code rather
   * than rejecting it.
   */
  public final static NCSCellType NCSCT_NUMVALUES = new NCSCellType("NCSCT_NUMVALUES", NCSEcw_javaJNI.NCSCT_NUMVALUES_get());

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  /**
   * If the codes are 0 to 10 in declaration order, swigToEnum(8) returns swigValues[8],
   * NCSCT_IEEE4, without scanning. A code of 11 or -1 fails the bounds test, falls to the loop,
   * finds no match and throws IllegalArgumentException.
   */
  public static NCSCellType swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + NCSCellType.class + " with value " + swigValue);
  }

  private NCSCellType(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  private NCSCellType(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private NCSCellType(String swigName, NCSCellType swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  /**
   * Array order must follow the constants above so the index fast path in swigToEnum can match.
   */
  private static NCSCellType[] swigValues = { NCSCT_UINT8, NCSCT_UINT16, NCSCT_UINT32, NCSCT_UINT64, NCSCT_INT8, NCSCT_INT16, NCSCT_INT32, NCSCT_INT64, NCSCT_IEEE4, NCSCT_IEEE8, NCSCT_NUMVALUES };
  /**
   * Static initializers run in textual order, so this runs after the constants are built and sets
   * swigNext to 0 whatever values they left in it.
   */
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}
