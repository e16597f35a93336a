/*
 * Enumerates shape kinds, each with an integer code in type; the codes skip values (0, 1, 3, 5, 8
 * … 31), so they cannot be replaced by ordinal().
 */
package melvanix.runtime.sdk.definition;

public enum ShapeType
{
	Shape_None(0),
	Shape_Point(1),
	Shape_Polyline(3),
	Shape_Polygon(5),
	Shape_MultiPoint(8),
	Shape_PointZ(11),
	Shape_PolylineZ(13),
	Shape_PolygonZ(15),
	Shape_MultiPointZ(18),
	Shape_PointM(21),
	Shape_PolylineM(23),
	Shape_PolygonM(25),
	Shape_MultiPointM(28),
	Shape_MultiPatch(31);

	public int type;
	private ShapeType(int _type)
	{
		this.type = _type;
	}
}
