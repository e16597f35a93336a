package melvanix.runtime.sdk.definition;

/**
 * Prime meridian code. type equals ordinal() and is the Code of the SRPMInfos rows of
 * Base64StringCollection.SGSFCOMsXML, which Settings also reads back with values()[n]. New
 * constants go at the end, each with a matching row.
 */
public enum SRPM
{
	SRPM_Unknown(0),
	SRPM_Greenwich(1),
	SRPM_Paris(2),
	SRPM_Lisbon(3),
	SRPM_Bogota(4),
	SRPM_Madrid(5),
	SRPM_Rome(6),
	SRPM_Bern(7),
	SRPM_Jakarta(8),
	SRPM_Ferro(9),
	SRPM_Brussels(10),
	SRPM_Stockholm(11),
	SRPM_Athens(12),
	SRPM_Oslo(13);

	public int type;

	private SRPM(int _type)
	{
		this.type = _type;
	}
}
