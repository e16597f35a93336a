package com.galvavik.asd.SGS;

public class ConnectionToolType {
	/**
	 * Values count up from 0: None is 0, MelvaNixServer 1 and MelvaNixOnline 2.
	 */
	private static int index = -1;
	public static int None = ++index;
	public static int MelvaNixServer = ++index;
	public static int MelvaNixOnline = ++index;
}
