/*
 * A lat/lon rectangle that is also an Envelope. Its extents are copied from the southwest and
 * northeast corners, with longitude as X and latitude as Y. The rectangle is built either from two
 * corners or through Builder, which takes the minimum and maximum of the points collected with
 * include(). including() grows the rectangle in place.
 */
package tgos.model;

import java.util.ArrayList;
import java.util.List;

import melvanix.runtime.sdk.core.Envelope;

public final class TGLatLngBounds extends Envelope {

	public int CREATOR = -1;
	private final TGLatLng Northeast;
	private final TGLatLng Southwest;

	
	public TGLatLngBounds()
	{
		this.Northeast=null;
		this.Southwest=null;
	}

	/**
	 * The corners are stored by reference, not copied, so later changes to them affect these
	 * bounds.
	 */
	public TGLatLngBounds(TGLatLng southwest, TGLatLng northeast) 
	{
		// The no-argument constructor leaves both corners null, so equals, including and the
		// getters expect bounds built with corners.
		Northeast = northeast;
		Southwest = southwest;

		double maxx = northeast.X;
		double maxy = northeast.Y;
		double minx = southwest.X;
		double miny = southwest.Y;
		this.setMaxX(maxx);
		this.setMinX(minx);
		this.setMaxY(maxy);
		this.setMinY(miny);
	}
	
	public TGLatLngBounds Builder()
	{
		return this;
	}
	
	public boolean contains(TGLatLng point) 
	{
		// Tests longitude as X and latitude as Y against the envelope extents.
		return super.contain(point.X,point.Y);
		
	}

	 @Override
	 public boolean equals(final Object o)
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
               TGLatLngBounds guest = (TGLatLngBounds) o;
               return (Northeast.equals(guest.Northeast) && Southwest.equals(guest.Southwest));
          }
     }
	 
	public TGLatLng getNortheast() 
	{
		return Northeast;
	}

	public TGLatLng getSouthwest() 
	{
		return Southwest;
	}

	/**
	 * Mutates the corner objects in place, which can also change any TGLatLng the caller passed to
	 * the constructor, and then re-copies the extents. Example: SW(lat 1, lon 2) and NE(lat 3, lon
	 * 5) including (lat 4, lon 0) becomes SW(1,0) and NE(4,5).
	 */
	public TGLatLngBounds including(TGLatLng point) 
	{
		if(Southwest.getX()>point.getX())
			Southwest.setX(point.getX());
		if(Southwest.getY()>point.getY())
			Southwest.setY(point.getY());
		if(Northeast.getX()<point.getX())
			Northeast.setX(point.getX());
		if(Northeast.getY()<point.getY())
			Northeast.setY(point.getY());
		double maxx = Northeast.X;
		double maxy = Northeast.Y;
		double minx = Southwest.X;
		double miny = Southwest.Y;
		this.setMaxX(maxx);
		this.setMinX(minx);
		this.setMaxY(maxy);
		this.setMinY(miny);
		return this;
	}

	public static Builder builder()
	{
		return new Builder();
	}
	
	public static class Builder
	{
		private final List<TGLatLng> _LatLngPoints = new ArrayList<TGLatLng>();
		public Builder include(TGLatLng point) 
		{
			_LatLngPoints.add(point);
			return this;
			
		}
		
		public TGLatLngBounds build() 
		{
			// With no points, the result is a zero-size box at (0,0).
			double minx = 0;
			double maxx =0;
			double miny = 0;
			double maxy=0;
			if(_LatLngPoints.size()>0)
			{
				// Seeding from the first point rather than from 0 keeps all-negative coordinates
				// correct.
				maxx=_LatLngPoints.get(0).getX();
				maxy=_LatLngPoints.get(0).getY();
				minx=_LatLngPoints.get(0).getX();
				miny=_LatLngPoints.get(0).getY();
			}
			for (int i=0;i<_LatLngPoints.size();++i)
			{
				if(_LatLngPoints.get(i).getX()<minx)
					minx = _LatLngPoints.get(i).getX() ;
				if(_LatLngPoints.get(i).getX()>maxx)
					 maxx=_LatLngPoints.get(i).getX() ;
				if(_LatLngPoints.get(i).getY()<miny)
					miny = _LatLngPoints.get(i).getY() ;
				if(_LatLngPoints.get(i).getY()>maxy)
					maxy=_LatLngPoints.get(i).getY() ;					
			}
			// Y is latitude, so the corners are built as (lat, lon). For example, the points (lat
			// 1, lon 5) and (lat 3, lon 2) give SW(1,2) and NE(3,5).
			TGLatLng southwest = new TGLatLng(miny, minx);
			TGLatLng northeast = new TGLatLng(maxy, maxx);
			TGLatLngBounds latlngbounds = new TGLatLngBounds(southwest,northeast);
			// Clearing the list lets the same Builder start a new, unrelated set of points.
			_LatLngPoints.clear();
			return latlngbounds;
		}
	
	}

	public int describeContents() {
		return 0;
	}

}
