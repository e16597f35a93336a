/*
 * Distinct int codes, each taken by pre-incrementing a shared counter from -1, so values run 0 to
 * 43 in declaration order during static initialization.
 */
package com.galvavik.asd.supersurvlite.SuperSurv;

public class ActivityRequest {
	/**
	 * Counter used only during class initialization; inserting, removing or reordering a field
	 * shifts the code of every field after it.
	 */
	private static int index = -1;
	
	/**
	 * Fields are static but not final, so they are not compile-time constants and cannot serve as
	 * switch case labels; compare them with == instead.
	 */
	public static int None = ++index;
	public static int LoadSettingsFromSDCard = ++index;
	public static int SaveSettingsToSDCard = ++index;
	
	public static int SelectOpenProjectDirectory = ++index;
	public static int SelectSaveProjectDirectory = ++index;

	public static int SelectNewProjectDirectory = ++index;
	public static int SelectOpenProjectFile = ++index;
	public static int SelectCreateNewLayer = ++index;
	public static int SelectSaveProjectFile = ++index;

	public static int SelectSpatialReference = ++index;

	public static int SystemSettings = ++index;
	public static int WirelessSettings = ++index;

	public static int ShowProjectInfo = ++index;
	public static int TableSettings = ++index;
	public static int LocationProviderSettings = ++index;
	public static int SurveySettings = ++index;

	/**
	 * CallCamera is 16 and CameraExif 17, counting from None at 0.
	 */
	public static int CallCamera = ++index;
	public static int CameraExif = ++index;

	public static int SetSgtFile = ++index;
	public static int SetSgsServer = ++index;
	public static int SetMapElement = ++index;
	public static int SetDataBackgroundColor = ++index;
	public static int AddSGSConnection = ++index;
	public static int EditSGSConnection = ++index;

	public static int SelectCS = ++index;
	
	public static int PanToXY = ++index;

	public static int NavigatorManager = ++index;
	public static int NavigatorExport = ++index;
	public static int NavigatorImport = ++index;

	public static int OpenTrackFile = ++index;

	public static int EditWaypoint = ++index;
	public static int AddWaypoint = ++index;
	public static int GpsStatus = ++index;
	public static int GpsSetup = ++index;
	
	public static int SetColor = ++index;
	
	public static int AR = ++index;

	public static int SetWMTSServer = ++index;
	public static int SetWMSServer = ++index;

	public static int SetGPSSetting = ++index;
	
	public static int SetPRJDialog = ++index;
	
	public static int GPSInfoDialog = ++index;
	
	public static int QuickStart = ++index;
	
	public static int NTRIPSettingDialog = ++index;
	
	/**
	 * Last code, 43; a new field appended here gets 44 without shifting existing values.
	 */
	public static int WhatsNEWSDialog = ++index;
}
