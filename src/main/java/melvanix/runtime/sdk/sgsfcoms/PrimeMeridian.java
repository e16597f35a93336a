/*
 * Describes a prime meridian as a longitude plus its angular unit, with name, authority and code
 * fields inherited from SpatialReferenceInfo, and renders it as a PRIMEM WKT clause.
 */
package melvanix.runtime.sdk.sgsfcoms;

import melvanix.runtime.sdk.definition.IAngularUnit;
import melvanix.runtime.sdk.definition.IPrimeMeridian;

public class PrimeMeridian extends SpatialReferenceInfo implements IPrimeMeridian
{
	private IAngularUnit _AngularUnit = null;
	/**
	 * Longitude of the meridian, written into the WKT as stored. The angular unit is not part of
	 * that text.
	 */
	private double _Longitude = 0;

	public PrimeMeridian()
	{
		
	}
	
	/**
	 * Fills the inherited descriptive fields directly. getWellKnownText calls length() on the
	 * authority, so it needs a non-null value here.
	 */
	public PrimeMeridian(double longitude, IAngularUnit angularUnit, String name, String authority,
			int authorityCode, String alias, String abbreviation, String remarks)
	{
		this._Abbreviation = abbreviation;
        this._Alias = alias;
        this._Authority = authority;
        this._Code = authorityCode;
        this._Name = name;
        this._Remarks = remarks;
        this._Longitude = longitude;
        this._AngularUnit = angularUnit;
	}
	
	public IAngularUnit getAngularUnit()
	{
		return _AngularUnit;
	}
	
	public void setAngularUnit(IAngularUnit unit)
	{
		_AngularUnit = unit;
	}
	
	public double getLongitude()
	{
		return _Longitude;
	}
	
	public void setLongitude(double value)
	{
		_Longitude = value;
	}
	
	public String getWellKnownText()
    {
            // An empty authority drops the AUTHORITY clause. A longitude of 0 is written as 0,
            // any other with String.valueOf. Example: name "Greenwich", authority "EPSG", code 8901
            // gives PRIMEM["Greenwich",0,AUTHORITY["EPSG","8901"]].
            String longitude = _Longitude == 0 ? "0" : String.valueOf(_Longitude);
            return (_Authority.length() == 0 ? "PRIMEM[\"" + getName() + "\"," + longitude + "]" :
                "PRIMEM[\"" + getName() + "\"," + longitude + ",AUTHORITY[\"" + _Authority + "\",\"" + 
                        String.valueOf(_Code) + "\"]]");
        }

}
