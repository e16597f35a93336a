package melvanix.runtime.sdk.definition;

/**
 * Geometry type of a feature layer. type equals ordinal(); FeatureLayer stores it in the
 * FeatureType attribute and reads 1, 2 and 3 back as point, line and polygon.
 */
public enum SGOGT
{
	SGO_GT_Unknown(0),
	SGO_GT_Point(1),
	SGO_GT_LineString(2),
	SGO_GT_Polygon(3);

	public int type;

	private SGOGT(int type) {
		this.type = type;
	}
}
