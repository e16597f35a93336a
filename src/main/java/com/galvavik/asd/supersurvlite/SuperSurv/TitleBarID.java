/*
 * Numbers title-bar buttons in declaration order by pre-incrementing a counter: None 0, PanToGPS
 * 1, Camera 2, SwitchSGSMapLayer 3.
 */
package com.galvavik.asd.supersurvlite.SuperSurv;

public class TitleBarID {
	private static int index = -1;
	
	public static int None = ++index;
	public static int PanToGPS = ++index;
	public static int Camera = ++index;
	public static int SwitchSGSMapLayer = ++index;
}
