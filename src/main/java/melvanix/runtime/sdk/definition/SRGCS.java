package melvanix.runtime.sdk.definition;

/**
 * Geographic coordinate system code. type equals ordinal() and is the Code of the SRGCSInfos rows of
 * Base64StringCollection.SGSFCOMsXML, which Settings also reads back with values()[n]. New
 * constants go at the end, each with a matching row.
 */
public enum SRGCS
{
	SRGCS_Unknown(0),
	SRGCS_WGS_1984(1),
	SRGCS_TWD_1997(2),
	SRGCS_TWD_1967(3),
	SRGCS_WGS_1972(4),
	SRGCS_North_American_1983(5),
	SRGCS_North_American_1927(6),
	SRGCS_European_1950(7),
	SRGCS_ETRS_1989(8),
	SRGCS_Tokyo(9),
	SRGCS_JGD_2000(10),
	SRGCS_Beijing_1954(11),
	SRGCS_China_Geodetic_Coordinate_System_2000(12),
	SRGCS_GDA_1994(13),
	SRGCS_Hong_Kong_1980(14),
	SRGCS_OSGB_1936(15);

	public int type;

	private SRGCS(int _type)
	{
		this.type = _type;
	}
}
