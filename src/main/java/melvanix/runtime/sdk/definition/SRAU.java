package melvanix.runtime.sdk.definition;

/**
 * Angular unit code. type equals ordinal() and is the Code of the SRAUInfos rows of
 * Base64StringCollection.SGSFCOMsXML, which Settings also reads back with values()[n]. New
 * constants go at the end, each with a matching row.
 */
public enum SRAU
{
	SRAU_Unknown(0),
	SRAU_Radian(1),
	SRAU_Decimal_Degree(2),
	SRAU_Arc_Minute(3),
	SRAU_Arc_Second(4),
	SRAU_Grad(5);

	public int type;

	private SRAU(int _type)
	{
		this.type = _type;
	}
}
