/*
 * Integer codes numbered from zero in declaration order by pre-incrementing index, so None is 0
 * and ShowQuickStartGuide is 8, and inserting a field renumbers every later one.
 */
package com.galvavik.asd.Dialog.Setting;

public class ConfigToSetting 
{
	private static int index = -1;
	public static int None = ++index;
	public static int ProjectPath = ++index;
	public static int DataPathRoot = ++index;
	public static int PhotoUploadURL = ++index;
	public static int UseGPS = ++index;
	public static int DemoVersion = ++index;
	public static int AutoPositionGPS = ++index;
	public static int AutoPositionGPSDistance = ++index;
	public static int ShowQuickStartGuide = ++index;
}
