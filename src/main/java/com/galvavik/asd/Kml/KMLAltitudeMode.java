/*
 * Integer altitude mode codes numbered from 0 in declaration order: None 0, Absolute 1,
 * ClampToGround 2, RelativeToGround 3.
 */
package com.galvavik.asd.Kml;

public class KMLAltitudeMode {
	   private static int index = -1;
	   public static int None = ++index;
	   public static int Absolute = ++index;
	   public static int ClampToGround = ++index;
	   public static int RelativeToGround = ++index;

	}
