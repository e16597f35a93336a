/*
 * Describes an angular unit by its name, authority, code, alias, abbreviation and remarks,
 * inherited from SpatialReferenceInfo, plus a radians-per-unit factor. The full constructor fills
 * the inherited fields directly. The static getters build the common units, and getWellKnownText
 * formats the unit as a WKT UNIT clause.
 */
package melvanix.runtime.sdk.sgsfcoms;

import melvanix.runtime.sdk.definition.IAngularUnit;

///<summary>
/// Angular unit.
///</summary>
public class AngularUnit extends SpatialReferenceInfo implements IAngularUnit {

    /**
     * Stays 0 when the no-argument constructor is used, until setRadiansPerUnit is called.
     */
    private double _RadiansPerUnit = 0;

    ///<summary>
    /// Constructor.
    ///</summary>
    public AngularUnit() {
    }

    ///<summary>
    /// Constructor.
    ///</summary>
    public AngularUnit(double radians, String name, String authority, int code, String alias, String abbreviation,
                       String remarks) {
        super._Name = name;
        super._Authority = authority;
        super._Code = code;
        super._Alias = alias;
        super._Abbreviation = abbreviation;
        super._Remarks = remarks;
        this._RadiansPerUnit = radians;
    }

    ///<summary>
    /// Returns the number of radians per unit.
    ///</summary>
    public double getRadiansPerUnit() {
        return _RadiansPerUnit;
    }

    public void setRadiansPerUnit(double value) {
        _RadiansPerUnit = value;
    }

    ///<summary>
    /// Gets the well-known text that describes the object.
    ///</summary>
    public String getWellKnownText() {
        // Prints name and radians per unit, e.g. degrees give UNIT["degree",0.017453292519943295].
        return "UNIT[\"" + _Name + "\"," + String.valueOf(_RadiansPerUnit) + "]";
    }

    /**
     * Each getter builds a new instance, so changing one returned unit does not affect later
     * calls.
     */
    static AngularUnit getDegrees() {
        AngularUnit unit = new AngularUnit(0.017453292519943295, "degree", "EPSG", 9102, "deg",
                "", "=pi/180 radians");
        return unit;
    }

    static AngularUnit getRadian() {
        AngularUnit unit = new AngularUnit(1.0, "radian", "EPSG", 9101, "rad",
                "", "SI standard unit.");
        return unit;
    }

    static AngularUnit getGrad() {
        AngularUnit unit = new AngularUnit(0.015707963267948967, "grad", "EPSG", 9105, "gr",
                "", "=pi/200 radians.");
        return unit;
    }

    /**
     * Uses the same factor as grad, so conversions agree; only the name, code and alias differ.
     */
    static AngularUnit getGon() {
        AngularUnit unit = new AngularUnit(0.015707963267948967, "gon", "EPSG", 9106, "g",
                "", "=pi/200 radians.");
        return unit;
    }
}
