/*
 * Holds the fields of a GGA fix sentence as raw text. The NMEA parser fills it through the setters
 * in sentence order, and callers read the values back through the getters. No value is converted
 * to a number.
 */
package melvanix.runtime.sdk.utility.nmea;

import melvanix.runtime.sdk.definition.IGPSNmea;

/**
 * 
* GPGGA语句   
 */
public class GPGGA implements IGPSNmea {
	
	/**
	 * Every field starts as an empty string, so a getter returns "" rather than null until its
	 * setter runs. The parser also stores "" for any field that is missing from a short GGA
	 * sentence.
	 */
	private String _Time="";
	private String _Lat="";
	private String _LatDir="";
	private String _Lon="";
	private String _LonDir="";
	private String _Quality="";
	private String _NumberSat="";
	private String _Hdop="";
	/**
	 * Holds the altitude value alone. The parser reads the unit field that follows it and drops
	 * it.
	 */
	private String _AntennaAltitude="";
	private String _GeoidalSeparation="";
	
	public void setTime(String value){
		_Time=value;
	}
	public String getTime() {
		return _Time;
	}
	public void setLatitude(String value){
		_Lat=value;
	}	
	
	public void setLatitudeDirection(String value){
		_LatDir=value;
	}
	public String getLatitudeDirection() {
		return _LatDir;
	}
	public String getLatitude() {
		return _Lat;
	}
	public void setLongitude(String value){
		_Lon=value;
	}
	
	public String getLongitude() {
		return _Lon;
	}

	public void setLongitudeDirection(String value){
		_LonDir=value;
	}

	public String getLongitudeDirection() {
		return _LonDir;
	}

	public void setQuality(String value){
		_Quality=value;
	}

	public String getQuality() {
		return _Quality;
	}

	public void setSatelliteCount(String value){
		_NumberSat=value;
	}
	
	public String getSatelliteCount() {
		return _NumberSat;
	}

	public void setHDOP(String value){
		_Hdop=value;
	}

	public String getHDOP() {
		return _Hdop;
	}

	public void setAntennaAltitude(String value){
		_AntennaAltitude=value;
	}

	public String getAntennaAltitude() {
		return _AntennaAltitude;
	}

	public void setGeoidalSeparation(String value){
		_GeoidalSeparation=value;
	}

	public String getGeoidalSeparation() {
		return _GeoidalSeparation;
	}
	

}
