/*
 * Enumerates geometry kinds, each tied to a fixed integer code stored in type; Geo_None is 0 and
 * the Z kinds use 11 through 17.
 */
package melvanix.runtime.sdk.definition;

public enum GeoType {

	Geo_None(0),
	Geo_Point(1),                 // Point
	Geo_Points(3),                // MultiPoint
	Geo_Polyline(5),              // Polyline
	Geo_Polygon(7),               // Polygon
	Geo_PointZ(11),
	Geo_PointsZ(13),
	Geo_PolylineZ(15),
	Geo_PolygonZ(17);
	
	public int type;
	
	private GeoType(int value)
	{
		this.type = value;
	}

};
