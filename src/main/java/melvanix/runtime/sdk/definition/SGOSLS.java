package melvanix.runtime.sdk.definition;

/**
 * Simple line style. type equals ordinal(); the order matches the style-picker rows and the
 * values()[n] lookups when loading from XML.
 */
public enum SGOSLS
{
	SGO_SLS_Solid(0),
	SGO_SLS_Dash(1),
	SGO_SLS_Dot(2),
	SGO_SLS_DashDot(3),
	SGO_SLS_DashDotDot(4),
	SGO_SLS_Null(5);

	public int type;

	private SGOSLS(int type) {
		this.type = type;
	}
}
