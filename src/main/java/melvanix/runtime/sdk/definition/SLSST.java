package melvanix.runtime.sdk.definition;

/**
 * Which layers the layer list shows. The codes are bits and may be combined; All (0) shows every
 * layer.
 */
public enum SLSST
{
	All(0),
	Visible(1),
	Feature(2),
	KML(4),
	SGS(8),
	SGT(16);

	public int type;

	private SLSST(int type) {
		this.type = type;
	}
}
