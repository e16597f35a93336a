/*
 * Integer codes in declaration order: None 0, Bar 1, Title 2, Items 3.
 */
package melvanix.runtime.sdk.toolbar;

public class ToolBarID {
	private static int index = -1;

	public static int None = ++index;

	public static int Bar = ++index;

	public static int Title = ++index;

	public static int Items = ++index;
}
