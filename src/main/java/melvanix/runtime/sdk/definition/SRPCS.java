package melvanix.runtime.sdk.definition;

/**
 * Projected coordinate system code. type equals ordinal() and is the Code of the SRPCSInfos rows of
 * Base64StringCollection.SGSFCOMsXML, which Settings also reads back with values()[n]. New
 * constants go at the end, each with a matching row.
 */
public enum SRPCS
{
	SRPCS_Unknown(0),
	SRPCS_TWD97(1),
	SRPCS_TWD97_Penghu(2),
	SRPCS_TWD67(3),
	SRPCS_TWD67_Penghu(4);

	public int type;

	private SRPCS(int _type)
	{
		this.type = _type;
	}
}
