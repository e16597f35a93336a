/*
 * Keeps only the time and the speed over ground in knots from an RMC sentence, both as raw strings
 * that start empty until the parser sets them.
 */
package melvanix.runtime.sdk.utility.nmea;

import melvanix.runtime.sdk.definition.IGPSNmea;

public class GPRMC implements IGPSNmea {

	private String _Time="";
	private String _SpeedKnots="";

	public void setTime(String value){
		_Time=value;
	}
	public String getTime() {
		return _Time;
	}
	
	public void setSpeedKnots(String value){
		_SpeedKnots=value;
	}
	public String getSpeedKnots() {
		return _SpeedKnots;
	}
}
