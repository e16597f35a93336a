/*
 * Declares the callbacks an NMEA positioning consumer implements: raw sentence text with a
 * timestamp, a Location update, and a changed IGPSNmea record.
 */
package melvanix.runtime.sdk.utility.nmea;

import android.location.Location;

import melvanix.runtime.sdk.definition.IGPSNmea;

/**
* NMEA定位事件监听
 */
public interface INmeaLocationListener {
	void ReceivingNmeaRawData(long timestamp, String rawData);
	void NmeaLocationChanged(Location location);
	void GPSGSVChanged(IGPSNmea iGPSNmea);
}
