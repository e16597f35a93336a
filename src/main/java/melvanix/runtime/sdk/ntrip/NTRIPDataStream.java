package melvanix.runtime.sdk.ntrip;

import melvanix.runtime.sdk.tool.Log;

/**
desired layout are:

STR;Mountpoint;Identifier;Format;Format-Details;Carrier;Nav-System;Network;Country;Latitude;Longitude;Nmea;Solution;Generator;Compression;Authentication;Fee;Bitrate;Misc
Data stream
Mountpoint filename of the data stream
Identifier data stream identifier, e.g. "Mt.Everest mountains south"
Format this item is only informational for the user
Format-Details this item is only informational for the user
Carrier 0 = no carrier-phase, 1 = L1, 2 = L1 & L2
Nav-System (G = GPS, R = GLONASS, E = Galileo, S = SBAS, M = mixed)
Network identifier of the Network, a net without a network identifier is an error.
Country 3-letter code
Latitude approximated nearest stream (or caster) latitude, [decimal degree]
Longitude approximated nearest stream (or caster) longitude, [decimal degree]
Nmea 1: must send NMEA, 0 does not (remark: NMEA-GGA is the message which includes the client's present position)
Solution 0 = single base, 1: network
Generator stream generating software
Compression compression algorithm: none, gzip, compress, ...
Authentication N: none, B: basic (plain text passwd),
D: digest (passwd is not sent in clear text)
Fee N: no fee to access stream, (individually defined for each stream)
Y: access to stream costs money
Bitrate bitrate used in bytes/second
Misc e.g. [RTCM 2.3], needed software, etc.... 
*/
public class NTRIPDataStream {
	private String _MountPoint = "";
	private String _Identifier = "";
	private String _Format = "";
	private String _FormatDetails = "";
	private int _Carrier;

	private String _NavSystem = "";
	private String _NetWork = "";
	private String _Country = "";
	private double _Latitude;
	private double _Longitude;
	private int _NMEA;
	private int _Solution;

	private String _Generator = "";
	private String _Compression = "";
	private NTRIPSourceTable.AuthenticationType _Authentication;
	private boolean _Fee;
	private int _BitRate;
	private String _Miscellanous = "";

	/**
	 * Parse errors are logged, not thrown. Fields assigned before the failing one keep their new
	 * values; the rest keep their defaults.
	 */
	public NTRIPDataStream(String strDataStream) {
		this.ParseFromString(strDataStream);
	}

	public void ParseFromString(String strDataStream) {
		try {
			// The -1 limit keeps trailing empty fields, so each field stays at its layout position
			// even when the last ones are blank. Field 0 is the record tag and is not checked.
			String[] strData = strDataStream.trim().split(";", -1);
			if (strData.length >= 18) {
				_MountPoint = strData[1];
				_Identifier = strData[2];
				_Format = strData[3];
				_FormatDetails = strData[4];
				_Carrier = Integer.parseInt(strData[5]);
				_NavSystem = strData[6];
				_NetWork = strData[7];
				_Country = strData[8];
				_Latitude = Double.parseDouble(strData[9]);
				_Longitude = Double.parseDouble(strData[10]);
				// NMEA and Solution stay raw integers (1 = must send GGA, 1 = network) rather than
				// being mapped to booleans.
				_NMEA = Integer.parseInt(strData[11]);
				_Solution = Integer.parseInt(strData[12]);
				_Generator = strData[13];
				_Compression = strData[14];
				// Any value other than B or D, including an empty field, maps to None.
				if ("B".equals(strData[15]))
					_Authentication = NTRIPSourceTable.AuthenticationType.Basic;
				else if ("D".equals(strData[15]))
					_Authentication = NTRIPSourceTable.AuthenticationType.Digest;
				else
					_Authentication = NTRIPSourceTable.AuthenticationType.None;
				// Only "Y" marks the stream as costing money.
				if (strData.length > 16)
					_Fee = "Y".equals(strData[16]);
				// An empty Bitrate leaves the value at 0 instead of failing the parse.
				if (!strData[17].equals(""))
					_BitRate = Integer.parseInt(strData[17]);
				_Miscellanous = strData[18];
			}
		} catch (Exception e) {
            // Frame 2 is the caller of ParseFromString, so the constructor or outside caller is
            // logged, not this method.
            String strFullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
            String strClassName = strFullClassName.substring(strFullClassName.lastIndexOf(".") + 1);
            String strMethodName = Thread.currentThread().getStackTrace()[2].getMethodName();
            Log.WriteLog(strFullClassName, strMethodName, e.toString(), Log.LogLevel.ERROR);
		}
	}
 
	public String getMountPoint() {
		return _MountPoint;
	}

	public String getIdentifier() {
		return _Identifier;
	}

	public String getFormat() {
		return _Format;
	}

	public String getFormatDetails() {
		return _FormatDetails;
	}

	public int getCarrier() {
		return _Carrier;
	}

	public String getNavSystem() {
		return _NavSystem;
	}

	public String getNetWork() {
		return _NetWork;
	}

	public String getCountry() {
		return _Country;
	}

	public double getLatitude() {
		return _Latitude;
	}

	public double getLongitude() {
		return _Longitude;
	}

	public int getIsNMEA() {
		return _NMEA;
	}

	public int getSolution() {
		return _Solution;
	}

	public String Generator() {
		return _Generator;
	}

	public String getCompression() {
		return _Compression;
	}

	public NTRIPSourceTable.AuthenticationType getAuthentication() {
		return _Authentication;
	}

	public boolean getFee() {
		return _Fee;
	}

	public int getBitRate() {
		return _BitRate;
	}

	public String getMiscellanous() {
		return _Miscellanous;
	}
}
