/*
 * Mutable holder for one position; latitude, longitude and altitude all start at 0, and each has a
 * plain getter and setter.
 */
package com.galvavik.asd.Kml;

public class KMLCoordinate {
	  double _Latitude = 0;
	  double _Longitude = 0;
	  double _Altitude = 0;

	  public KMLCoordinate()
	  {
	  }

	  /**
	   * Longitude comes before latitude, matching the order of KML coordinate text; this form
	   * leaves altitude at 0.
	   */
	  public KMLCoordinate(double Longitude, double Latitude)
	  {
	    _Longitude = Longitude;
	    _Latitude = Latitude;
	  }

	  public KMLCoordinate(double Longitude, double Latitude, double Altitude)
	  {
	    _Longitude = Longitude;
	    _Latitude = Latitude;
	    _Altitude = Altitude;
	  }

	  public double getLatitude()
	  {
	    return _Latitude;
	  }
	  public void setLatitude(double Latitude)
	  {
	    _Latitude = Latitude;
	  }

	  public double getLongitude()
	  {
	    return _Longitude;
	  }
	  public void setLongitude(double Longitude)
	  {
	    _Longitude = Longitude;
	  }

	  public double getAltitude()
	  {
	    return _Altitude;
	  }
	  public void setAltitude(double Altitude)
	  {
	    _Altitude = Altitude;
	  }
}
