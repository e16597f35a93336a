/*
 * Keeps the kilometres-per-hour speed from a VTG sentence as a raw string, which is empty until
 * the parser sets it.
 */
package melvanix.runtime.sdk.utility.nmea;

import melvanix.runtime.sdk.definition.IGPSNmea;

/**
 * 
* GPVTG语句   
 */
public class GPVTG implements IGPSNmea {
	private String _SpeedKm="";
	

	public void setSpeedKm(String value){
		_SpeedKm=value;
	}
	
	public String getSpeedKm() {
		return _SpeedKm;
	}
}
