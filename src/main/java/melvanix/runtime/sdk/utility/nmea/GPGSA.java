/*
 * Holds the mode, fix type and three dilution-of-precision values of a GSA sentence as raw
 * strings, which the NMEA parser sets through the setters.
 */
package melvanix.runtime.sdk.utility.nmea;

import java.util.ArrayList;

import melvanix.runtime.sdk.definition.IGPSNmea;

public class GPGSA implements IGPSNmea {

	private String _Mode="";
	private String _FixType="";
	/**
	 * Unlike the string fields, this starts as null. NMEAUtility skips the PRN fields and does not
	 * call setPRNs, so a GSA record it returns has null here.
	 */
	private ArrayList<String> _Prns=null;
	private String _Pdop="";
	private String _Hdop="";
	private String _Vdop="";	

	public void setMode(String value){
		_Mode=value;
	}
	public String getMode() {
		return _Mode ;
	}
	public void setFixType(String value) {
		_FixType=value;		
	}
	public String getFixType() {
		return _FixType;
	}
	/**
	 * Stores the caller's list object itself, so later changes to that list show through getPRNs.
	 */
	public void setPRNs( ArrayList<String> prns){
		_Prns=prns;
	}
	public ArrayList<String> getPRNs() {
		return _Prns;
	}
	public void setPDOP(String value){
		_Pdop=value;
	}
	public String getPDOP() {
		return _Pdop;
	}
	public void setHDOP(String value) {
		_Hdop=value;
	}
	public String getHDOP() {
		return _Hdop;
	}
	public void setVDOP(String value){
		_Vdop=value;
	}
	public String getVDOP() {
		return _Vdop;
	}	
	

}
