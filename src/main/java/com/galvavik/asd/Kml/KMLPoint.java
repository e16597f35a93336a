/*
 * Holds one map point as a coordinate, an altitude mode, a name and a description. Constructors
 * either take a ready KMLCoordinate or build one from X and Y (and Z). With no coordinate given,
 * the point starts with a null coordinate, the ClampToGround mode and empty strings.
 */
package com.galvavik.asd.Kml;

public class KMLPoint {
	/**
	 * Stays null after the no-argument constructor until setCoords is called, so getCoords can
	 * return null.
	 */
	KMLCoordinate _Coord = null;
	int _AltitudeMode = KMLAltitudeMode.ClampToGround;
	String _Name = "", _Description = "";

	public KMLPoint(){
		
	}
	
	public KMLPoint(KMLCoordinate Coord){
		this._Coord = Coord;
	}
	
	public KMLPoint(KMLCoordinate Coord, String Name){
		this._Name = Name;
		this._Coord = Coord;
	}

	public KMLPoint(KMLCoordinate Coord, String Name, String Description){
		this._Description = Description;
		this._Name = Name;
		this._Coord = Coord;
	}

	public KMLPoint(Double X, Double Y, Double Z, String Name, String Description){
		this._Description = Description;
		this._Name = Name;
		this._Coord = new KMLCoordinate(X, Y, Z);
	}

	public KMLPoint(Double X, Double Y, String Name, String Description){
		this._Description = Description;
		this._Name = Name;
		// A two-value point gets an altitude of 0.0.
		this._Coord = new KMLCoordinate(X, Y, 0.0d);
	}

	public KMLCoordinate getCoords(){
		return _Coord;
	}

	public void setCoords(KMLCoordinate Coord){
		_Coord = Coord;
	}

	public int getAltitudeMode(){
		return _AltitudeMode;
	}

	public void setAltitudeMode(int KmlAltitudeMode){
		_AltitudeMode = KmlAltitudeMode;
	}

	public String getName(){
		return _Name;
	}

	public void setName(String Name){
		_Name = Name;
	}

	public String getDescription(){
		return _Description;
	}

	/**
	 * This one-argument overload is the only way to change the description after construction.
	 */
	public void getDescription(String Description){
		_Description = Description;
	}
}
