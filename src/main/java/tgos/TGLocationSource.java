/*
 * Lets the caller place the current position by hand. setLocation wraps a TGLatLng in a location
 * record and hands it to the adapter, while the lifecycle and display methods only delegate to the
 * parent.
 */
package tgos;

import android.app.Activity;

import melvanix.runtime.sdk.core.MapGPSDisplay;
import melvanix.runtime.sdk.utility.Location;

import tgos.model.TGLatLng;

/**
 * 給使用者手動設定目前位置於地圖上
 *
 */
public class TGLocationSource extends TGLocationSourceAdapter
{

	public TGLocationSource (Activity activity)
    {
        super (activity);
    }
	
	@Override
	public void onStart()
	{
		super.onStart();
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
	}
	
	@Override
	protected MapGPSDisplay getMapGPSDisplay()
	{
		return super.getMapGPSDisplay();
	}
	
	public void setLocation(TGLatLng newPoint)
    {		
		// The provider name only tags the record; the accuracy is fixed at 100, and the latitude
		// and longitude come from the point's getters.
		Location newItem = new Location(new android.location.Location("LongPressLocationProvider"));
		newItem.setLatitude(newPoint.getLat());
		newItem.setLongitude(newPoint.getLon());
		newItem.setAccuracy(100.0F);		
    	super.setLocation(newItem);	    	
    }
	
}
