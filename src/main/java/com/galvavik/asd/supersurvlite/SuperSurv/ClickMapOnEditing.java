/*
 * Map-click modes while editing, numbered in order from None=0 to MoveFeature=3.
 */
package com.galvavik.asd.supersurvlite.SuperSurv;

public class ClickMapOnEditing {
	private static int index = -1;
	
	public static int None = ++index;
	public static int AddPoint = ++index;
	public static int SelectFeature = ++index;
	public static int MoveFeature = ++index;
}
