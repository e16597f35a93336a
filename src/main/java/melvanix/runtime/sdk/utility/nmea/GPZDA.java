/*
 * Holds the time field of a ZDA sentence as a raw string that starts empty.
 */
package melvanix.runtime.sdk.utility.nmea;

import melvanix.runtime.sdk.definition.IGPSNmea;

/**
 * 
* GPZDA语句   
 */
public class GPZDA implements IGPSNmea {
	
	private String _Time="";
	
	public void setTime(String value){
		_Time=value;
	}
	public String getTime() {
		return _Time;
	}
}
