/*
 * Holds the size and shape of a reference ellipsoid, together with the naming and authority fields
 * it inherits, and renders them as a SPHEROID well-known-text element. Values arrive through the
 * full constructor or the setters, and each getter returns the stored value unchanged. The
 * semi-minor axis is never derived from the other two values, so all three stay exactly as stored.
 */
package melvanix.runtime.sdk.sgsfcoms;

import melvanix.runtime.sdk.definition.IEllipsoid;
import melvanix.runtime.sdk.definition.ILinearUnit;

public class Ellipsoid extends SpatialReferenceInfo implements IEllipsoid
{
    
    
    private ILinearUnit _AxisUnit = null;
    private double _InverseFlattening = 0.000000;
    private double _SemiMajorAxis = 0.000000;
    private double _SemiMinorAxis = 0.000000;

    
    public Ellipsoid()
    {

    }
    
    /**
     * Copies each argument into its field. The axis values are kept as given, with no check that
     * they agree with the inverse flattening.
     */
    public Ellipsoid(double semiMajorAxis, double semiMinorAxis, double inverseFlattening, Boolean isIvfDefinitive, ILinearUnit axisUnit, String name, String authority, int code, String alias, String abbreviation, String remarks)
    {
        _Abbreviation = abbreviation;
        _Alias = alias;
        _Authority = authority;
        _Code = code;
        _Name = name;
        _Remarks = remarks;     
        _SemiMajorAxis = semiMajorAxis;        
        _InverseFlattening = inverseFlattening;
        _AxisUnit = axisUnit;
        _SemiMinorAxis = semiMinorAxis;
    }
    
    @Override
    public ILinearUnit getAxisUnit()
    {
        return _AxisUnit;
    }

    @Override
    public void setAxisUnit(ILinearUnit axisUnit)
    {
        _AxisUnit = axisUnit;
    }    
   
    @Override
    public double getInverseFlattening()
    {
        return _InverseFlattening;
    }

    @Override
    public void setInverseFlattening(double value)
    {
        _InverseFlattening = value;
    }

    @Override
    public double getSemiMajorAxis()
    {
        return _SemiMajorAxis;
    }

    @Override
    public void setSemiMajorAxis(double value)
    {
        _SemiMajorAxis = value;
    }

    @Override
    public double getSemiMinorAxis()
    {
        return _SemiMinorAxis;
    }

    @Override
    public void setSemiMinorAxis(double value)
    {
        _SemiMinorAxis = value;
    }
    
    @Override
    public String getWellKnownText()
    {
        // Only the semi-major axis and the inverse flattening are written out. With name "E", axis
        // 6378137.0 and inverse flattening 298.257223563, an empty authority gives
        // SPHEROID["E",6378137.0,298.257223563]. Authority "A" with code 7 appends
        // ,AUTHORITY["A","7"] before the final bracket.
        return _Authority.length() == 0 ? "SPHEROID[\"" + this.getName() + "\"," + String.valueOf(_SemiMajorAxis)+","+ String.valueOf(_InverseFlattening)+"]" : "SPHEROID[\"" + this.getName() + "\"," + String.valueOf(_SemiMajorAxis) + "," + String.valueOf(_InverseFlattening) + ",AUTHORITY[\"" + _Authority + "\",\"" + String.valueOf(_Code) + "\"]]";
    }  
    
}
