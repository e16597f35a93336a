package melvanix.runtime.sdk.definition;

import android.location.LocationManager;

import melvanix.runtime.sdk.utility.Location;

/** \brief Adapter of the location of IWaypointList. When GPS is on, this adapter can access to the current location of the device automatically.
 *
 */
public interface ILocationAdapter {
	
	/**
	 * Source of device position. Location here is melvanix.runtime.sdk.utility.Location, not
	 * android.location.Location.
	 */
	public void AddLocationAdapterListener(ILocationAdapterListener listener);
	public void RemoveLocationAdapterListener(ILocationAdapterListener listener);
	public void ClearLocationAdapterListener();

	/**
	 * Boxed Boolean results: a null throws NullPointerException when unboxed.
	 */
	public Boolean isBluetoothGPS();
	public Boolean isGpsOn();
	public Boolean isNetworkOn();
	public Boolean isSerialPort();
	 
	public Location getLocation();
	public void setLocation(Location value);
	 
	/**
	 * Lets callers trigger the location-changed notification on demand.
	 */
	public void CallLocationChanged();
	public ISpatialReference getSpatialReference();
	public void setSpatialReference(ISpatialReference value);
	 
	/**
	 * Start reports success as a Boolean, while Stop returns nothing.
	 */
	public Boolean Start();
	public void Stop();
	 
	public Location getLastKnownLocation();
	
	/**
	 * Exposes the underlying Android LocationManager.
	 */
	public LocationManager getLocationManager();
}
