/*
 * Fixed colours and text sizes for a data view: each colour is an ARGB int with full alpha, so
 * fully opaque, and sizes are plain ints.
 */
package com.galvavik.asd.Dialog.Gps;

public class Constants{
	
	public static final int dataviewBgColor = 0xFF7C7C7C;
	public static final int dataviewTextColor = 0xFF111111;
	public static final int dataviewLegendFieldBgColor = 0xFFCCCCCC;
	public static final int dataviewTextFieldBgColor = 0xFFDDDDDD;
	public static final int dataviewTextSize = 25;
	public static final int dataviewLocationTextSize = 20;
	public static final int dataviewLocationBoardSize = 14;
	
}
