package melvanix.runtime.sdk.ntrip;

import melvanix.runtime.sdk.tool.Log;

/**
desired layout are:

CAS;Host;Port;Identifier;Operator;Nmea;Country;Latitude;Longitude;[FallbackHost]
Caster identifier
Host host name or IP address
Port port number
Network Identifier
Provider text
Nmea 1: must send NMEA, 0 does not (remark: NMEA-GGA is the message which includes the client's present position)
Country 3-letter code
Latitude approximated caster latitude, [decimal degree]
Longitude approximated caster longitude, [decimal degree]
[FallbackHost] fallback caster (host name or IP address) for redirection or load balancing scenarios 
*/
public class NTRIPCaster {
	private String _IP;
	private String _Port;
	private String _Identifier;
	private String _Operator;
	private boolean _NMEA;
	private String _Country;
	private double _Latitude;
	private double _Longitude;
	private String _FallbackHost;

	/**
	 * Parse errors are logged, not thrown, so a malformed record gives an object with null strings
	 * and zero coordinates.
	 */
	public NTRIPCaster(String strCaster) {
		this.ParseFromString(strCaster);
	}

	public void ParseFromString(String strCaster) {
		try { 
			// Field 0 is the record tag and is not checked. With no split limit, trailing empty
			// fields are dropped, so a blank FallbackHost leaves nine elements and the field null.
			String[] strData =strCaster.trim().split(";");
			if (strData.length >= 9 ){
					_IP = strData[1];
					_Port = strData[2];
					_Identifier = strData[3];
					_Operator = strData[4];
					// Only exactly "1" marks NMEA as required.
					_NMEA = "1".equals(strData[5]);
					_Country = strData[6];
					_Latitude = Double.parseDouble(strData[7]);
					_Longitude = Double.parseDouble(strData[8]);
					if (strData.length > 9 )
						_FallbackHost = strData[9];
			}
		} catch (Exception e) {
            // Frame 2 is the caller of ParseFromString, such as the constructor, so that caller is
            // what gets logged.
            String strFullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
            String strClassName = strFullClassName.substring(strFullClassName.lastIndexOf(".") + 1);
            String strMethodName = Thread.currentThread().getStackTrace()[2].getMethodName();
            Log.WriteLog(strFullClassName, strMethodName, e.toString(), Log.LogLevel.ERROR);
		}
	}
}
