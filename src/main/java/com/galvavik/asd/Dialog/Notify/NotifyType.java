/*
 * Integer codes for NotifyActivity messages, numbered in declaration order: None 0, TrackingStart
 * 1, TrackingPause 2, TrackingStop 3.
 */
package com.galvavik.asd.Dialog.Notify;

public class NotifyType 
{
	private static int index = -1;
	public static int None = ++index;
	public static int TrackingStart = ++index;
	public static int TrackingPause = ++index;
	public static int TrackingStop = ++index;
}
