/*
 * Holds the descriptive fields shared by spatial-reference objects and leaves well-known-text
 * output to subclasses. The fields default to empty strings and code 0. Static numeric helpers
 * take latitude in radians and eccentricity or its square, for use in projection formulas.
 */
package melvanix.runtime.sdk.sgsfcoms;

import melvanix.runtime.sdk.definition.ISpatialReferenceInfo;

public abstract class SpatialReferenceInfo implements ISpatialReferenceInfo
{
	protected String _Abbreviation = "";
	protected String _Alias = "";
	protected String _Authority = "";
	protected int _Code = 0;
	protected String _Name = "";
	protected String _Remarks = "";

	public SpatialReferenceInfo() {}

	/**
	 * The argument order differs from the field order, with abbreviation last.
	 */
	public SpatialReferenceInfo(String name, String authority, int code, String alias, String remarks, String abbreviation)
    {
		_Abbreviation = abbreviation;
		_Alias = alias;
		_Authority = authority;
		_Code = code;
		_Name = name;
		_Remarks = remarks;
    }

    public String getAbbreviation() {return _Abbreviation;}
    public void setAbbreviation(String abbreviation) {_Abbreviation = abbreviation;}
    public String getAlias() {return _Alias;}
    public void setAlias(String alias) {_Alias = alias;}
    public String getAuthority() {return _Authority;}
    public void setAuthority(String authority) {_Authority = authority;}
    public int getCode() {return _Code;}
    public void setCode(int code) {_Code = code;}
    public String getName() {return _Name;}
    public void setName(String name) {_Name = name;}
    public String getRemarks() {return _Remarks;}
    public void setRemarks(String remarks) {_Remarks = remarks;}

    abstract public String getWellKnownText();

    protected static double sign(double x)
    {
        return Math.signum(x);
    }

    /**
     * Computes the meridian arc from the equator to phi for a unit semi-major axis, as a series in
     * e2, the eccentricity squared. 0.046875 is 3/64 and 0.05859375 is 15/256. When e2 is 0 the
     * result is phi.
     */
    protected static double mlfn(double phi, double e2)
    {
        return phi - (0.25 + (0.046875 + 5.0 * e2 / 256.0) * e2) * e2 * phi - ((0.375
                + (0.09375 + e2 * 45.0 / 1024.0) * e2) * Math.sin(2.0 * phi) - ((0.05859375 + e2 * 45.0 / 1024.0)
                * Math.sin(4.0 * phi) - 35.0 * e2 / 3072.0 * Math.sin(6.0 * phi)) * e2) * e2;
    }  
    
    protected static double mpfn( double phi,  double e2)
    {
        return 1.0 - (0.25 + (0.046875 + 5.0 * e2 / 256.0) * e2) * e2 - 2.0 * e2 * ((0.375
                + (0.09375 + 45.0 * e2 / 1024.0) * e2) * Math.sin(2.0 * phi) - 2.0 * e2 * ((0.05859375
                + 45.0 * e2 / 1024.0) * Math.sin(4.0 * phi) - 1.5 * e2 * 35.0 / 3072.0 * Math.sin(6.0 * phi)));
    }
    
    // Wraps a longitude in radians back into [-PI, PI]
    protected static double adjlon(double lon)
    {
        final double PI = 3.1415926535897932384626433832795;
        // Example: lon 4.0 gives floor(0.637 + 0.5) = 1, so the result is 4.0 - 2 PI, about
        // -2.283.
        return Math.abs(lon) > PI ? lon - 2.0 * PI * Math.floor(0.5 * lon / PI + 0.5) : lon;
    }
    
    /**
     * When es is 0 the result is just cosphi.
     */
    protected static double msfn(double sinphi, double cosphi, double es)
    {
        return (cosphi / Math.sqrt(1. - es * sinphi * sinphi));
    }
    
    /**
     * e is the eccentricity itself, not its square.
     */
    protected static double tsfn(double phi,double sinphi,double e)
    {
        final double PI = 3.1415926535897932384626433832795;
        double con = e * sinphi;
        return Math.tan(0.25 * PI - 0.5 * phi) / Math.pow(((1.0 - con) / (1.0 + con)), .5 * e);
    }
    
    /**
     * tan(PI/4 + phi/2) is the reciprocal of tsfn's tangent and the power is inverted, so this
     * returns 1 / tsfn for the same arguments.
     */
    protected static double tsfn2(double phi,double sinphi,double e)
    {
        final double PI = 3.1415926535897932384626433832795;
        double con = e * sinphi;
        return Math.tan(0.25 * PI + 0.5 * phi) *  Math.pow((1.0 - con) / (1.0 + con),.5 * e);
    }
    
    /**
     * With s = sqrt(1 - es) and es = (1 - s)(1 + s), the expression simplifies to (1 - s)/(1 + s).
     * es must be nonzero, since 0 gives 0/0.
     */
    protected static double ep(double es)
    {
    	return 2.0 * (1.0 - Math.sqrt(1.0 - es)) / es - 1.0;
    }
    
    /**
     * When e2 is 0 every sine term vanishes and value is returned unchanged.
     */
    protected static double iterphi(double value, double e2)
    {
        return ((0.5 + (0.20833333333333334 + (0.08333333333333333 + 13.0 * e2 / 360.0) * e2) * e2)
                * Math.sin(2.0 * value) + ((0.14583333333333334 + (0.12083333333333333 + 811.0 * e2 / 11520.0) * e2)
                * Math.sin(4.0 * value) + ((0.058333333333333334 + 81.0 * e2 / 1120.0) * Math.sin(6.0 * value)
                + 4279.0 * e2 / 161280.0 * Math.sin(8.0 * value)) * e2) * e2) * e2 + value;
    }

    protected static double hypot(double x, double y)
    {
        return Math.sqrt(x*x + y*y);
    }
}
