/*
 * Numbers toolbar button IDs from 0 upward: None 0, Add 1, Remove 2, Edit 3, Favorite 4.
 */
package com.galvavik.asd.SGS;

public class ConnectionToolBarID {
	private static int index = -1;
	public static int None = ++index;
	public static int Add = ++index;
	public static int Remove = ++index;
	public static int Edit = ++index;
	public static int Favorite = ++index;
}
