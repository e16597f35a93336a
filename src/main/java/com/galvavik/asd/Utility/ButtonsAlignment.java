/*
 * Integer codes for button alignment, numbered from zero in declaration order by pre-incrementing
 * a shared counter, so None is 0 and Bottom is 9.
 */
package com.galvavik.asd.Utility;

public class ButtonsAlignment {
	private static int index = -1;
	public static int None = ++index;
	public static int LeftBottom = ++index;
	public static int RightBottom = ++index;
	public static int LeftTop = ++index;
	public static int RightTop = ++index;
	public static int Center = ++index;
	public static int Left = ++index;
	public static int Right = ++index;
	public static int Top = ++index;
	public static int Bottom = ++index;
}
