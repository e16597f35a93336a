/*
 * Size mode codes numbered in declaration order: Auto 0, Same 1.
 */
package com.galvavik.asd.Utility;

public class ButtonsSizeMode {
	private static int index = -1;
	public static int Auto = ++index;
	public static int Same = ++index;
}
