/*
 * Models a projected coordinate system built from a geographic coordinate system, a projection and
 * a linear unit, with identifying fields inherited from SpatialReferenceInfo. Forward and Inverse
 * pass coordinates straight to the stored projection. getWellKnownText nests the WKT of the three
 * parts inside a PROJCS clause.
 */
package melvanix.runtime.sdk.sgsfcoms;

import java.util.List;

import melvanix.runtime.sdk.definition.IGeographicCoordinateSystem;
import melvanix.runtime.sdk.definition.IHorizontalDatum;
import melvanix.runtime.sdk.definition.ILinearUnit;
import melvanix.runtime.sdk.definition.IParameterInfo;
import melvanix.runtime.sdk.definition.IProjectedCoordinateSystem;
import melvanix.runtime.sdk.definition.IProjection;
import melvanix.runtime.sdk.definition.ISpatialReference;
import melvanix.runtime.sdk.definition.PointD;

public class ProjectedCoordinateSystem extends SpatialReferenceInfo implements IProjectedCoordinateSystem,ISpatialReference
{
	private IParameterInfo _DefaultParameterInfo = null;
	private IGeographicCoordinateSystem _GeographicCoordinateSystem = null;
	private ILinearUnit _LinearUnit = null;
	private IProjection _Projection = null;
	
	public ProjectedCoordinateSystem()
	{
		
	}
	
    /**
     * Stores the identifying fields, plus the geographic system, linear unit and projection that
     * Forward, Inverse and getWellKnownText read later.
     */
    public ProjectedCoordinateSystem(IHorizontalDatum datum, IGeographicCoordinateSystem geographicCoordinateSystem,
            ILinearUnit linearUnit, IProjection projection, 
            String name, String authority, int code, String alias, String remarks, String abbreviation)
    {
            this._Abbreviation = abbreviation;
            this._Alias = alias;
            this._Authority = authority;
            this._Code = code;
            this._Name = name;
            this._Remarks = remarks;
            this._GeographicCoordinateSystem = geographicCoordinateSystem;
            this._LinearUnit = linearUnit;
            this._Projection = projection;
    }
    
    public IParameterInfo getDefaultParameterInfo()
	{
		return _DefaultParameterInfo;
	}
    
    public IGeographicCoordinateSystem getGeographicCoordinateSystem()
	{
		return _GeographicCoordinateSystem;
	}
    
    public void setGeographicCoordinateSystem(IGeographicCoordinateSystem gcs)
	{
		_GeographicCoordinateSystem = gcs;
	}
    
    public ILinearUnit getLinearUnit()
	{
		return _LinearUnit;
	}
    
    public void setLinearUnit(ILinearUnit unit)
	{
		_LinearUnit = unit;
	}
    
    public IParameterInfo getParameterInfo()
    {
    	return null;
    }
    
    public IProjection getProjection()
	{
		return _Projection;
	}
    
    public void setProjection(IProjection projection)
	{
		_Projection = projection;
	}

	public String getUsage()
	{
		return null;
	}

	public void setUsage(String usage)
	{
		
	}

	public void Forward(List<PointD> Points)
	{
		// With no projection set, this method and the other three converters return without
		// touching the coordinates.
		if(_Projection != null)
			_Projection.Forward(Points);
	}

	public void Forward(PointD Point)
	{
		if(_Projection != null)
			_Projection.Forward(Point);
	}

	public void Inverse(List<PointD> Points)
	{
		if(_Projection != null)
			_Projection.Inverse(Points);
	}

	public void Inverse(PointD Point)
	{
		if(_Projection != null)
			_Projection.Inverse(Point);
	}

	public String getWellKnownText(){
		// Each part is dereferenced, so the geographic system, projection and linear unit must all
		// be set before calling. The result has the shape PROJCS["name",geographic text,projection
		// text,unit text], with the parts in that order.
		return "PROJCS[\"" + getName() + "\"," 
			+ _GeographicCoordinateSystem.getWellKnownText() + ","
			+ _Projection.getWellKnownText() + ","
			+ _LinearUnit.getWellKnownText() + "]";
	}

}
