/*
 * Numbers the search bar buttons from 0 in declaration order, from None 0 to Setting 6; moving a
 * line changes the numbers.
 */
package com.galvavik.asd.ToolBar;

public class SearchBarID
{
	private static int index = -1;

	public static int None			= ++index;

	public static int Header		= ++index;

	public static int Table			= ++index;

	public static int Identify		= ++index;

	public static int Hyperlink		= ++index;

	public static int Coordinate	= ++index;
	
	public static int Setting		= ++index;
}
