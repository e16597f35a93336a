/*
 * Integer IDs for collector bar buttons, numbered from 0 in declaration order, so None is 0,
 * CollectorHeader 1 and Redo 7.
 */
package melvanix.runtime.sdk.toolbar;

public class CollectorBarID {

	private static int index = -1;
	public static int None = ++index;
	
	public static int CollectorHeader = ++index;
	public static int AddPointByGPSContinuing = ++index;
	public static int AddPointByGPSSingle = ++index;
	public static int AddPointByHand = ++index;
	public static int OK = ++index;
	public static int Undo = ++index;
	public static int Redo = ++index;
}
