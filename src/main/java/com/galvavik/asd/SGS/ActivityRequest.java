/*
 * Numbers the activity request codes consecutively from 0 through a static counter, so None is 0
 * and EditSGSConnection is 5.
 */
package com.galvavik.asd.SGS;

public class ActivityRequest {
	private static int index = -1;
	public static int None = ++index;
	public static int ConnectionSettings = ++index;
	public static int AddSGOConnection = ++index;
	public static int EditSGOConnection = ++index;
	public static int AddSGSConnection = ++index;
	public static int EditSGSConnection = ++index;
}
