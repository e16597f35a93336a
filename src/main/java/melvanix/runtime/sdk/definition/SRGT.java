package melvanix.runtime.sdk.definition;

/**
 * Geographic (datum) transformation code. type equals ordinal() and is the Code of the SRGTInfos rows of
 * Base64StringCollection.SGSFCOMsXML, which Settings also reads back with values()[n]. New
 * constants go at the end, each with a matching row.
 */
public enum SRGT
{
	SRGT_Unknown(0),
	SRGT_TWD_1997_To_WGS_1984(1),
	SRGT_WGS_1972_To_WGS_1984(2),
	SRGT_North_American_1983_To_WGS_1984(3),
	SRGT_North_American_1927_To_WGS_1984(4),
	SRGT_European_1950_To_WGS_1984(5),
	SRGT_ETRS_1989_To_WGS_1984(6),
	SRGT_Tokyo_To_WGS_1984(7),
	SRGT_JGD_2000_To_WGS_1984(8),
	SRGT_Beijing_1954_To_WGS_1984(9),
	SRGT_GDA_1994_To_WGS_1984(10),
	SRGT_Hong_Kong_1980_To_WGS_1984(11),
	SRGT_OSGB_1936_To_WGS_1984(12);

	public int type;

	private SRGT(int _type)
	{
		this.type = _type;
	}
}
