/*
 * Collects string keys as public static fields, so other classes can refer to a key by field name
 * rather than retyping the literal. The fields are not final, so any code can reassign them at run
 * time. Because they are not compile-time constants, they cannot serve as switch case labels.
 */
package com.galvavik.asd.utility;

public class Constants {

	/**
	 * The field name carries an SPPXML_ prefix; the stored value does not, and only the value is
	 * the key text.
	 */
	public static String	SPPXML_WAYPOINT_AUTO			= "WayPointAuto";
	public static String	SPPXML_GPSDirectionVisible		= "GPSDirectionVisible";
	public static String	SPPXML_ScaleBarVisible			= "ScaleBarVisible";
	public static String	SPPXML_CompassVisible			= "CompassVisible";
	public static String	SPPXML_MapSnapTolerance			= "MapSnapTolerance";
	public static String	SPPXML_MapSnap					= "MapSnap";
	public static String	SPPXML_ProjectPath				= "ProjectPath";
	public static String	SPPXML_AutoPositionDistance		= "AutoPositionDistance";
	public static String	SPPXML_BackgroundColor			= "BackgroundColor";
	public static String	SPPXML_UnitSystem				= "UnitSystem";
	public static String	SPPXML_AutoPositionVisible		= "AutoPositionVisible";
	public static String	SPPXML_BTGPS_COMMAND			= "BTGPSCommand";
	public static String	SPPXML_SgtMapFile				= "SgtMapFile";
	public static String	SPPXML_Connections				= "Connections";
	public static String	SPPXML_WMTSConnections			= "WMTSConnections";
	public static String	SPPXML_WMSConnections			= "WMSConnections";
	public static String	SPPXML_BuildSerial				= "BuildSerial";
	public static String	SPPXML_DataSRWKT				= "DataSRWKT";
	public static String	SPPXML_GPSVisible				= "GPSVisible";
	public static String	SPPXML_SCALETEXTVisible			= "ScaleTextVisible";
	public static String	SPPXML_Search_Layer				= "SearchLayer";
	public static String	SPPXML_Identify_Layers			= "IdentifyLayers";
	public static String	SPPXML_Hyperlink_Layers			= "HyperlinkLayers";
	public static String	SPPXML_Editing_Outline_Color	= "EditingOutlineColor";	
	public static String	SPPXML_ShowAttributeTableAfterGotFeature = "ShowAttributeTableAfterGotFeature";
	/**
	 * The value drops the field's Add prefix. SPPXML_LatestVersion and SPPXML_NTRIPConncetion also
	 * spell their values differently from their names, so code must use the fields rather than
	 * retyped strings, and editing a value changes the key itself.
	 */
	public static String	SPPXML_AddVertexByGPSAverage    = "VertexByGPSAverage";
	public static String	SPPXML_AutoCollectByGPSContinuous    = "AutoCollectByGPSContinuous";
	public static String    SPPXML_EditingSnapping   = "EditingSnapping";
	public static String    SPPXML_EditingSnapTolerance   = "EditingSnapTolerance";
	public static String    SPPXML_TextScale   = "TextScale";
	public static String    SPPXML_SRWKT    = "SRWKT";
	public static String    SPPXML_AddByGPSDuration    = "AddByGPSDuration";
	public static String    SPPXML_ViewEnvelope    = "ViewEnvelope";	
	public static String	SPPXML_QuickStartGuide          = "QuickStartGuide";
	public static String	SPPXML_NTRIPConncetion          = "NTRIPConnection";
	public static String	SPPXML_LatestVersion          = "LastestVersion";
	
	/**
	 * The TCP and serial keys from here on are grouped apart from the keys above.
	 */
	public static String SPPXML_TCPConnect="TCPConnect";
	/**
	 * SPPXML_TCP_IP and SPPXML_TCP_Port store just IP and Port; the TCP part appears only in the
	 * field names.
	 */
	public static String SPPXML_TCP_IP="IP";
	public static String SPPXML_TCP_Port="Port";
	
	/**
	 * The serial keys follow the same pattern, with values that name only the setting, such as
	 * BaudRate.
	 */
	public static String SPPXML_SerialPort="SerialPort";
	public static String SPPXML_DevicePath="DevicePath";
	public static String SPPXML_BaudRate="BaudRate";
	
}
