/*
 * A latitude/longitude pair stored on top of PointD, with longitude as X and latitude as Y. Map
 * projection code can therefore use it directly as a point. The separate latitude/longitude fields
 * act as a cache that is refreshed from X and Y whenever they are read.
 */
package tgos.model;

import melvanix.runtime.sdk.definition.ISpatialReference;
import melvanix.runtime.sdk.definition.PointD;

public class TGLatLng extends PointD
{

	private double _Latitude = 0d;
	private double _Longitude = 0d;
	private ISpatialReference _SpatialReference;
	
	
	public TGLatLng()
	{
		
	}

	public TGLatLng(double latitude, double longitude)
	{
		this._Latitude = latitude;
		this._Longitude = longitude;
		
		// Longitude goes into X and latitude into Y, matching the x/y order that the projection
		// and envelope code expect.
		super.X=_Longitude;
		super.Y=_Latitude;
	}
	
	public TGLatLng(double latitude, double longitude, ISpatialReference spatialReference)
	{
		this._Latitude = latitude;
		this._Longitude = longitude;
		
		super.X=_Longitude;
		super.Y=_Latitude;
		this._SpatialReference=spatialReference;
	}

	@Override
	public boolean equals(Object o)
    {
        if (o == this)
        {
            return true;
        }
        else if (o == null || o.getClass() != this.getClass())
        {
            return false;
        }
        else
        {
            TGLatLng guest = (TGLatLng) o;
            // Both sides are read through getters, which resync from X/Y.
            return (getLat() == guest.getLat() && getLon() == guest.getLon());
        }
    }

	public double getLat()
	{
		// Resyncs from Y because projection calls and TGLatLngBounds.including write the PointD
		// coordinates directly; after a projection, this returns a projected Y rather than a
		// latitude.
		_Latitude=super.Y;
		return _Latitude;
	}

	public double getLon()
	{
		_Longitude=super.X;
		return _Longitude;
	}

	public void setLat(double lat){
		_Latitude=lat;
		super.Y=lat;
	}
	
	public void setLon(double lon){
		_Longitude=lon;
		super.X=lon;
	}

	public int describeContents()
	{
		return 0;
	}
	
	public ISpatialReference getSpatialReference() {
		return _SpatialReference;
	}
	
	public void setSpatialReference(ISpatialReference spatialReference){
		
		this._SpatialReference=spatialReference;
	}
}
