/*
 * Type-safe enum for cell size units. Each constant pairs its name with an int read from native
 * code when the class loads. swigValue() gives that int for native calls, swigToEnum maps a native
 * int back to its constant, and toString returns the name.
 */
package com.cyrerix.ncs.api;

public final class NCSCellSizeUnitType {
  public final static NCSCellSizeUnitType ECW_CELL_UNITS_INVALID = new NCSCellSizeUnitType("ECW_CELL_UNITS_INVALID", NCSEcw_javaJNI.ECW_CELL_UNITS_INVALID_get());
  public final static NCSCellSizeUnitType ECW_CELL_UNITS_METERS = new NCSCellSizeUnitType("ECW_CELL_UNITS_METERS", NCSEcw_javaJNI.ECW_CELL_UNITS_METERS_get());
  public final static NCSCellSizeUnitType ECW_CELL_UNITS_DEGREES = new NCSCellSizeUnitType("ECW_CELL_UNITS_DEGREES", NCSEcw_javaJNI.ECW_CELL_UNITS_DEGREES_get());
  public final static NCSCellSizeUnitType ECW_CELL_UNITS_FEET = new NCSCellSizeUnitType("ECW_CELL_UNITS_FEET", NCSEcw_javaJNI.ECW_CELL_UNITS_FEET_get());
  public final static NCSCellSizeUnitType ECW_CELL_UNITS_UNKNOWN = new NCSCellSizeUnitType("ECW_CELL_UNITS_UNKNOWN", NCSEcw_javaJNI.ECW_CELL_UNITS_UNKNOWN_get());

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  /**
   * Tries the value as an array index first, which succeeds when native values run 0, 1, 2... in
   * declaration order. Otherwise it scans every constant. A value matching no constant, including
   * a negative one, throws IllegalArgumentException.
   */
  public static NCSCellSizeUnitType swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + NCSCellSizeUnitType.class + " with value " + swigValue);
  }

  private NCSCellSizeUnitType(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  private NCSCellSizeUnitType(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    // swigNext is set one past this value so that a constant built by the name-only constructor
    // would take the next number.
    swigNext = swigValue+1;
  }

  private NCSCellSizeUnitType(String swigName, NCSCellSizeUnitType swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  /**
   * Array order must follow the constants above. This initializer runs after them, so it holds the
   * constants already built.
   */
  private static NCSCellSizeUnitType[] swigValues = { ECW_CELL_UNITS_INVALID, ECW_CELL_UNITS_METERS, ECW_CELL_UNITS_DEGREES, ECW_CELL_UNITS_FEET, ECW_CELL_UNITS_UNKNOWN };
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}
