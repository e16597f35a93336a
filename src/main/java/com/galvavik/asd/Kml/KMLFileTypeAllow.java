/*
 * Integer content codes numbered from 0 in order: None 0, PointOnly 1, LineStringOnly 2,
 * PolygonOnly 3, Mixed 4.
 */
package com.galvavik.asd.Kml;

public class KMLFileTypeAllow {
	   private static int index = -1;
	   public static int None = ++index;
	   public static int PointOnly = ++index;
	   public static int LineStringOnly = ++index;
	   public static int PolygonOnly = ++index;
	   public static int Mixed = ++index;

	}
