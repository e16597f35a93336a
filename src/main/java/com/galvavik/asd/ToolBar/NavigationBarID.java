/*
 * Numbers the navigation bar buttons from 0 in order: None 0, GPS 1, NAV 2, IND 3.
 */
package com.galvavik.asd.ToolBar;

public class NavigationBarID
{
	private static int index = -1;
	
	public static int None = ++index;
	
	public static int GPS = ++index;
	
	public static int NAV = ++index;
	
	public static int IND = ++index;
}
