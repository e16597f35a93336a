/*
 * Gives the measure bar buttons consecutive integer IDs in declaration order, because the counter
 * starts at -1: None is 0, Header 1, Feature 2, Polyline 3, Polygon 4, Undo 5, OK 6 and Cancel 7.
 */
package com.galvavik.asd.ToolBar;

public class MeasureBarID
{
	private static int index = -1;
	public static int None = ++index;
	public static int Header = ++index;
	public static int Feature = ++index;
	public static int Polyline = ++index;
	public static int Polygon = ++index;
	public static int Undo = ++index;
	public static int OK = ++index;
	public static int Cancel = ++index;
}
