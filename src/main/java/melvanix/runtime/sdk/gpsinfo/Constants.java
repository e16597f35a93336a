/*
 * Shared display settings for the data view: three size values and four colour values written as
 * 32-bit hex integers.
 */
package melvanix.runtime.sdk.gpsinfo;

public class Constants {
	public static final int dataviewLocationTextSize = 20;
	public static final int dataviewLocationBoardSize = 14;
	public static final int dataviewTextSize = 25;
	public static final int dataviewBgColor = 0xFF7C7C7C;
	public static final int dataviewLegendFieldBgColor = 0xFFcccccc;
	public static final int dataviewTextFieldBgColor = 0xFFdddddd;
	public static final int dataviewTextColor = 0xFF111111;

}
