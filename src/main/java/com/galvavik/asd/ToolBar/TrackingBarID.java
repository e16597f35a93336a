/*
 * Numbers the tracking bar buttons from 0 in order: None 0, Logo 1, Pause 2, Stop 3.
 */
package com.galvavik.asd.ToolBar;

public class TrackingBarID
{
	private static int index = -1;
	public static int None = ++index;
	public static int Logo = ++index;
	public static int Pause = ++index;
	public static int Stop = ++index;
}
