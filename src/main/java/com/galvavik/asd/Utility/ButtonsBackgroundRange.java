/*
 * Integer codes for button background range, numbered in declaration order from None as 0 to
 * FixPosition as 4.
 */
package com.galvavik.asd.Utility;

public class ButtonsBackgroundRange {
	private static int index = -1;
	public static int None = ++index;
	public static int FitButtons = ++index;
	public static int FitParent = ++index;
	public static int HalfParent = ++index;
	public static int FixPosition = ++index;
}
