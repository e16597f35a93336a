/*
 * Integer title style codes in declaration order: Text 0, Image 1.
 */
package melvanix.runtime.sdk.toolbar;

public class ToolBarTitleStyle {
	private static int index = -1;

	public static int Text = ++index;
	public static int Image = ++index;
}
