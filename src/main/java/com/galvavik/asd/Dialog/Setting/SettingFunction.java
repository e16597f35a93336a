/*
 * Integer codes for setting entries, assigned from 0 upward in declaration order by
 * pre-incrementing index, so Separator is 0, SetMapElement 1 and SetQuickStart 14, and adding a
 * field in the middle shifts every later code.
 */
package com.galvavik.asd.Dialog.Setting;

public class SettingFunction 
{
	private static int index = -1;
	public static int Separator = ++index;
	public static int SetMapElement = ++index;
	public static int SetDatapath = ++index;
	public static int SetDataSR = ++index;
	public static int SetSgtMap = ++index;
	public static int SetBackgroundColor = ++index;
	public static int SetSgsServer = ++index;
	public static int SetWMTSServer = ++index;
	public static int SetWMSServer = ++index;
	public static int SetPhotoUploadURL = ++index;
	public static int SetUnitSystem = ++index;
	public static int UseGPS = ++index;
	public static int ShowGPSStatus = ++index;
	public static int ShowProjectInfo = ++index;
	public static int SetQuickStart = ++index;
}
