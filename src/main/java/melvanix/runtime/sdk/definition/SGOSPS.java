package melvanix.runtime.sdk.definition;

/**
 * Simple point (marker) style. type equals ordinal(); the order matches the style-picker rows and
 * the values()[n] lookups when loading from XML.
 */
public enum SGOSPS
{
	SGO_SPS_Circle(0),
	SGO_SPS_Square(1),
	SGO_SPS_Triangle(2),
	SGO_SPS_Cross(3),
	SGO_SPS_DiagonalCross(4),
	SGO_SPS_BoldCross(5),
	SGO_SPS_Diamond(6),
	SGO_SPS_Pentagon(7),
	SGO_SPS_Hexagon(8),
	SGO_SPS_Octagon(9),
	SGO_SPS_Star(10);

	public int type;

	private SGOSPS(int type) {
		this.type = type;
	}
}
