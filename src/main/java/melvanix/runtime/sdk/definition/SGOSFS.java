package melvanix.runtime.sdk.definition;

/**
 * Simple fill style. type equals ordinal(); the first eight follow the style-picker rows and the
 * values()[n] lookups when loading from XML.
 */
public enum SGOSFS
{
	SGO_SFS_Solid(0),
	SGO_SFS_Null(1),
	SGO_SFS_Horizontal(2),
	SGO_SFS_Vertical(3),
	SGO_SFS_ForwardDiagonal(4),
	SGO_SFS_BackwardDiagonal(5),
	SGO_SFS_Cross(6),
	SGO_SFS_DiagonalCross(7),
	SGO_SFS_5percent(8),
	SGO_SFS_10percent(9),
	SGO_SFS_20percent(10),
	SGO_SFS_25percent(11);

	public int type;

	private SGOSFS(int type) {
		this.type = type;
	}
}
