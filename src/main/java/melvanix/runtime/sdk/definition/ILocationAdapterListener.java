package melvanix.runtime.sdk.definition;

import android.location.GpsStatus;
import android.os.Bundle;

import melvanix.runtime.sdk.utility.Location;

/**
 * Location here is melvanix.runtime.sdk.utility.Location. Status comes either as raw Android
 * values or as an IGPSNmea object.
 */
public interface ILocationAdapterListener {
	
	public void LocationChanged(ILocationAdapter adapter, Location location);
	
	public void GPSStatusChanged(String statusCD, int satellites, Bundle bundle, GpsStatus gpsstatus);
	
	public void GPSStatusChanged(IGPSNmea igpsnmea);
	
	/**
	 * Raw NMEA sentence text with its timestamp as a long.
	 */
	public void NmeaReceived(long timestamp, String data);
}
