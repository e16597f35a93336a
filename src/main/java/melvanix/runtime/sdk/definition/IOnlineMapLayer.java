/*
 * Declares an on/off flag for an online map layer, read through getOpenGoogleMap and set through
 * setOpenGoogleMap.
 */
package melvanix.runtime.sdk.definition;

public interface IOnlineMapLayer
{
	boolean getOpenGoogleMap();
	void setOpenGoogleMap(boolean value);
}
