package com.galvavik.asd.supersurvlite.SuperSurv;

/**
 * Values follow declaration order: None 0, MelvaNixServer 1, MelvaNixOnline 2, WMS 3. Inserting
 * shifts later values.
 */
public class SelectedService {
	private static int index=-1;
	public static int None=++index; 
	public static int MelvaNixServer=++index; 
	public static int MelvaNixOnline=++index;
	public static int WMS=++index;
}
