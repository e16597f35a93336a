/*
 * Layout ids in declaration order: None 0, License 1, Main 2, Logo 3.
 */
package com.galvavik.asd.supersurvlite.SuperSurv;

public class SelectedLayout {
	private static int index=-1;
	public static int None=++index;  
	public static int License=++index;
	public static int Main=++index;
	public static int Logo=++index;
}
