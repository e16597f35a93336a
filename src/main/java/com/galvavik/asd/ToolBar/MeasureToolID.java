/*
 * Numbers the measure tools from 0 in declaration order: None 0, MeasureFeature 1, MeasurePolyline
 * 2, MeasurePolygon 3.
 */
package com.galvavik.asd.ToolBar;

public class MeasureToolID
{
	private static int index = -1;
	public static int None = ++index;
	public static int MeasureFeature = ++index;
	public static int MeasurePolyline = ++index;
	public static int MeasurePolygon = ++index;
}
