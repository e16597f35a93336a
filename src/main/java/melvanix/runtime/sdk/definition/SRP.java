package melvanix.runtime.sdk.definition;

/**
 * Projection code. type equals ordinal() and is the Code of the SRPInfos rows of
 * Base64StringCollection.SGSFCOMsXML, which Settings also reads back with values()[n]. New
 * constants go at the end, each with a matching row.
 */
public enum SRP
{
	SRP_Unknown(0),
	SRP_Transverse_Mercator(1),
	SRP_Mercator(2),
	SRP_Lambert_Conformal_Conic(3),
	SRP_Pseudo_Mercator(4),
	SRP_Bonne(5),
	SRP_Mollweide(6),
	SRP_Orthographic(7),
	SRP_Polyconic(8),
	SRP_Robinson(9),
	SRP_Stereographic(10),
	SRP_Double_Stereographic(11),
	SRP_Krovak(12);

	public int type;

	private SRP(int _type)
	{
		this.type = _type;
	}
}
