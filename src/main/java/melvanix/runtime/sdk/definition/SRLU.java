package melvanix.runtime.sdk.definition;

/**
 * Linear unit code. type equals ordinal() and is the Code of the SRLUInfos rows of
 * Base64StringCollection.SGSFCOMsXML, which Settings also reads back with values()[n]. New
 * constants go at the end, each with a matching row.
 */
public enum SRLU
{
	SRLU_Unknown(0),
	SRLU_Meter(1),
	SRLU_Kilometer(2),
	SRLU_Foot(3),
	SRLU_Foot_US(4),
	SRLU_Yard(5),
	SRLU_Statute_Mile(6),
	SRLU_Nautical_Mile(7);

	public int type;

	private SRLU(int _type)
	{
		this.type = _type;
	}
}
