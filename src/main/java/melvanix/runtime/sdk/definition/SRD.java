package melvanix.runtime.sdk.definition;

/**
 * Horizontal datum code. type equals ordinal() and is the Code of the SRDInfos rows of
 * Base64StringCollection.SGSFCOMsXML, which Settings also reads back with values()[n]. New
 * constants go at the end, each with a matching row.
 */
public enum SRD
{
	SRD_Unknown(0),
	SRD_WGS_1984(1),
	SRD_TWD_1997(2),
	SRD_TWD_1967(3),
	SRD_WGS_1972(4),
	SRD_North_American_1983(5),
	SRD_North_American_1927(6),
	SRD_European_1950(7),
	SRD_ETRS_1989(8),
	SRD_Tokyo(9),
	SRD_JGD_2000(10),
	SRD_Beijing_1954(11),
	SRD_China_Geodetic_Coordinate_System_2000(12),
	SRD_GDA_1994(13),
	SRD_Hong_Kong_1980(14),
	SRD_OSGB_1936(15);

	public int type;

	private SRD(int _type)
	{
		this.type = _type;
	}
}
