/*
 * Integer sizing codes in declaration order: Auto 0, Same 1.
 */
package melvanix.runtime.sdk.toolbar;

public class ButtonsSizeMode {
	private static int index = -1;
	
	public static int Auto = ++index;
	public static int Same = ++index;
}
