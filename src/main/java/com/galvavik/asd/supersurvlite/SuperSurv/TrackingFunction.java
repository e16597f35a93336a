/*
 * Tracking state codes from a pre-incremented counter: None 0, Tracking 1, Pause 2, Stop 3.
 */
package com.galvavik.asd.supersurvlite.SuperSurv;

public class TrackingFunction {
	private static int index = -1;
    public static int None = ++index;
    public static int Tracking = ++index;
    public static int Pause = ++index;
    public static int Stop = ++index;
}
