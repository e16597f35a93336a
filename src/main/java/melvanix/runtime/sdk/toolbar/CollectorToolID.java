/*
 * Integer tool codes in declaration order: None 0, CollectPoint 1, CollectPolyline 2,
 * CollectPolygon 3.
 */
package melvanix.runtime.sdk.toolbar;

public class CollectorToolID {

	private static int index = -1;
	
	public static int None = ++index;
	public static int CollectPoint = ++index;
	public static int CollectPolyline = ++index;
	public static int CollectPolygon = ++index;
}
