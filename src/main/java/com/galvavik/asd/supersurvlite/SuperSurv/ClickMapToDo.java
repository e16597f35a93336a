/*
 * What a map click does, numbered in order from None=0 to Measure=3.
 */
package com.galvavik.asd.supersurvlite.SuperSurv;

public class ClickMapToDo {
	private static int index = -1;
	
	public static int None = ++index;
	public static int QueryLayerAttribute = ++index;
	public static int Edit = ++index;
	public static int Measure = ++index;
}
