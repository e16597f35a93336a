/*
 * Mutable line string made of an ordered coordinate list, a name, a description and an altitude
 * mode code that defaults to ClampToGround. The constructors store the caller's list itself, so
 * later changes to that list show here.
 */
package com.galvavik.asd.Kml;

import java.util.ArrayList;

public class KMLLineString {
	ArrayList<KMLCoordinate> _Coords = new ArrayList<KMLCoordinate>();
	int _AltitudeMode = KMLAltitudeMode.ClampToGround;
	String _Name = "";
	String _Description = "";

	public KMLLineString() {
	};

	public KMLLineString(ArrayList<KMLCoordinate> Coords) {
		_Coords = Coords;
	};

	public KMLLineString(ArrayList<KMLCoordinate> Coords, String Name) {
		_Name = Name;
		_Coords = Coords;
	};

	public KMLLineString(ArrayList<KMLCoordinate> Coords, String Name,
			String Description) {
		_Description = Description;
		_Name = Name;
		_Coords = Coords;
	};

	public int AddCoord(Double X, Double Y) {
		return AddCoord(X, Y, (double) 0);
	}

	/**
	 * Recreates the list if it was set to null. Stores X as longitude, Y as latitude and Z as
	 * altitude, then returns the new count. The two-value form passes altitude 0.
	 */
	public int AddCoord(Double X, Double Y, Double Z) {
		if (_Coords == null)
			_Coords = new ArrayList<KMLCoordinate>();
		KMLCoordinate kmlCoord = new KMLCoordinate(X, Y, Z);
		_Coords.add(kmlCoord);
		return _Coords.size();
	}

	public ArrayList<KMLCoordinate> getCoords() {
		return _Coords;
	}

	public void setCoords(ArrayList<KMLCoordinate> kmlCoordinate) {
		_Coords = kmlCoordinate;
	}

	public int getAltitudeMode() {
		return _AltitudeMode;
	}

	public void setAltitudeMode(int altitudeMode) {
		_AltitudeMode = altitudeMode;
	}

	public String getName() {
		return _Name;
	}

	public void setName(String name) {
		_Name = name;
	}

	public String getDescription() {
		return _Description;
	}

	public void setDescription(String description) {
		_Description = description;
	}

	/**
	 * Builds space-separated "lon, lat, alt" groups with a trailing space, so one coordinate gives
	 * "10.0, 59.0, 0.0 ".
	 */
	private String getCoordinateString() {
		String strOut = "";
		for (int x = 0; x < _Coords.size(); x++) {
			strOut += _Coords.get(x).getLongitude() + ", "
					+ _Coords.get(x).getLatitude() + ", "
					+ _Coords.get(x).getAltitude() + " ";
		}
		return strOut;
	}
}
