/*
 * Integer codes for button placement, numbered from 0 in declaration order by pre-incrementing a
 * counter that starts at -1, so None is 0 and Bottom is 9.
 */
package melvanix.runtime.sdk.toolbar;

public class ButtonsAlignment {
	private static int index = -1;
	
	public static int None = ++index;
	public static int LeftBottom = ++index;
	public static int RightBottom = ++index;
	public static int LeftTop = ++index;
	public static int RightTop = ++index;
	public static int Center = ++index;
	public static int Left = ++index;
	public static int Right = ++index;
	public static int Top = ++index;
	public static int Bottom = ++index;
}
