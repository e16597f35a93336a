package melvanix.runtime.sdk.definition;

/**
 * Projection parameter code. type equals ordinal() and is the Code of the SRPPCodes rows of
 * Base64StringCollection.SGSFCOMsXML, which Settings also reads back with values()[n]. New
 * constants go at the end, each with a matching row.
 */
public enum SRPP
{
	SRPP_Unknown(0),
	SRPP_Central_Meridian(1),
	SRPP_Scale_Factor(2),
	SRPP_Standard_Parallel_1(3),
	SRPP_Standard_Parallel_2(4),
	SRPP_Longitude_Of_Center(5),
	SRPP_Latitude_Of_Center(6),
	SRPP_Latitude_Of_Origin(7),
	SRPP_False_Easting(8),
	SRPP_False_Northing(9),
	SRPP_Azimuth(10),
	SRPP_Longitude_Of_Origin(11),
	SRPP_Longitude_Of_1st_Point(12),
	SRPP_Latitude_Of_1st_Point(13),
	SRPP_Longitude_Of_2nd_Point(14),
	SRPP_Latitude_Of_2nd_Point(15),
	SRPP_Pseudo_Standard_Parallel_1(16),
	SRPP_Rectified_Grid_Angle(17),
	SRPP_Height(18),
	SRPP_Option(19),
	SRPP_Auxiliary_Sphere_Type(20),
	SRPP_Zone(21),
	SRPP_XY_Plane_Rotation(22),
	SRPP_X_Scale(23),
	SRPP_Y_Scale(24);

	public int type;

	private SRPP(int _type)
	{
		this.type = _type;
	}
}
