/*
 * Direction codes numbered in declaration order: None 0, Horizontal 1, Vertical 2.
 */
package com.galvavik.asd.Utility;

public class ButtonsDirection {
	private static int index = -1;
	public static int None = ++index;
	public static int Horizontal = ++index;
	public static int Vertical = ++index;
}
