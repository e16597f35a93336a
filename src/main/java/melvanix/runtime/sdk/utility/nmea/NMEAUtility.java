/*
 * Turns one NMEA sentence string into a typed record. findMatch checks the overall "$body*hh"
 * shape and extracts the body. parseNmeaSentenceToGPSNmea then splits the body on commas, picks
 * GPGGA, GPRMC, GPGSA or GPVTG from the first token, and copies fields by their fixed positions. A
 * string that fails the shape check, or whose type token contains none of those four types, gives
 * null. No state is shared between calls.
 */
package melvanix.runtime.sdk.utility.nmea;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import melvanix.runtime.sdk.definition.IGPSNmea;

/**
 * 
* 功能说明: NMEA Utilities(依赖于：IGPSNmea)
 */
public class NMEAUtility {
	/**
	 * Tries four patterns that differ only in line ending (CRLF, CR, LF, none) and returns the
	 * first matcher that matches the whole string, or null. Group 1 is the text between $ and an
	 * optional *, and group 2 is the optional pair of uppercase hex digits. The ending-specific
	 * patterns go first because the last pattern's body class would otherwise take in a trailing
	 * "\r\n" when there is no checksum.
	 */
	private static Matcher findMatch(String gpsSentence) {
		Matcher m = Pattern.compile("\\$([^*$]*)(?:\\*([0-9A-F][0-9A-F]))?\r\n").matcher(gpsSentence);
		if (!m.matches()) {
			m = Pattern.compile("\\$([^*$]*)(?:\\*([0-9A-F][0-9A-F]))?\r").matcher(gpsSentence);
			if (!m.matches()) {
				m = Pattern.compile("\\$([^*$]*)(?:\\*([0-9A-F][0-9A-F]))?\n").matcher(gpsSentence);
				if (!m.matches()) {
					m = Pattern.compile("\\$([^*$]*)(?:\\*([0-9A-F][0-9A-F]))?").matcher(gpsSentence);
					if (!m.matches())
						m = null;
				}
			}
		}
		return m;
	}

	/**
	 * Returns "" instead of failing once the splitter runs out. Only the GGA branch uses it, so a
	 * short GGA sentence leaves its later fields empty.
	 */
	private static String nextToken(TextUtils.SimpleStringSplitter st) {
		return st.hasNext() ? st.next() : "";
	}
	
	public static IGPSNmea parseNmeaSentenceToGPSNmea( String gpsSentence)
			throws SecurityException {
		Matcher m =findMatch(gpsSentence);
		if (m == null)
			return null;
		String token = null;
		// findMatch returns only matchers that already matched the whole string, so this test
		// passes whenever m is non-null.
		if (m.matches()) {
			m.group(0);
			String rg1 = m.group(1);
			m.group(2);

			TextUtils.SimpleStringSplitter st = new TextUtils.SimpleStringSplitter(',');
			st.setString(rg1);
			// The first token is the talker and sentence type, for example "GPGGA". The contains()
			// tests below also accept other talker prefixes such as "GNGGA".
			token = st.next();

			// For example, "$GPGGA,123519,4807.038,N,01131.000,E,1,08,0.9,545.4,M,46.9,M,,*47"
			// sets time 123519, latitude 4807.038 N, longitude 01131.000 E, quality 1, satellites
			// 08, HDOP 0.9, altitude 545.4 and separation 46.9. The unit M between the last two is
			// skipped.
			if (token.contains("GGA")) {
				IGPSNmea nmea=new GPGGA();
				// Global Positioning System Fix Data.
				token = nextToken(st);
				((GPGGA) nmea).setTime(token);
				token = nextToken(st);
				((GPGGA) nmea).setLatitude(token);
				token = nextToken(st);
				((GPGGA) nmea).setLatitudeDirection(token);
				token = nextToken(st);
				((GPGGA) nmea).setLongitude(token);
				token = nextToken(st);
				((GPGGA) nmea).setLongitudeDirection(token);
				
				token = nextToken(st);
				((GPGGA) nmea).setQuality(token);
				token = nextToken(st);
				((GPGGA) nmea).setSatelliteCount(token);
				
				token = nextToken(st);
				((GPGGA) nmea).setHDOP(token);
				token = nextToken(st);
				((GPGGA) nmea).setAntennaAltitude(token);
				token = nextToken(st); // altitude unit
				token = nextToken(st);
				((GPGGA) nmea).setGeoidalSeparation(token);

				return nmea;
			} else if (token.contains("RMC")) {
				IGPSNmea nmea=new GPRMC();
				// Recommended Minimum Sentence C.
				token = st.next();
				((GPRMC) nmea).setTime(token);
				
				token = st.next();
				//Status (A = data valid, V = data not valid), to be precise
				
				token = st.next();
				token = st.next();
				token = st.next();
				token = st.next();
				
				// This is the seventh field after the type, because the four reads above passed
				// over latitude, its hemisphere, longitude and its hemisphere.
				token = st.next();
				((GPRMC) nmea).setSpeedKnots(token);
				
				// These four reads consume track angle, date, and magnetic variation with its
				// direction, without storing them.
				token = st.next();
				token = st.next();
				token = st.next();
				token = st.next();
				
				return nmea;
			} else if (token.contains("GSA")) {
				IGPSNmea nmea=new GPGSA();
				// GPS Dop and active satellites
				token = st.next();
				((GPGSA) nmea).setMode(token);
				
				token = st.next();
				((GPGSA) nmea).setFixType(token);

				// The 12 PRN fields are skipped, whatever the fix type
				for (int i = 0; i < 12; i++) {
					st.next(); // PRN
				}
				
			
				// After the 12 PRN slots, fields 15, 16 and 17 are PDOP, HDOP and VDOP.
				token = st.next();

				((GPGSA) nmea).setPDOP(token);
				token = st.next();

				((GPGSA) nmea).setHDOP(token);
				
				token = st.next();

				((GPGSA) nmea).setVDOP(token);
				
				return nmea;
			} else if (token.contains("VTG")) {
				IGPSNmea nmea=new GPVTG();
				// The six reads up to 458 pass over true track, T, magnetic track, M, speed in
				// knots and N, so the seventh read gets the km/h speed and the eighth its unit.
				token = st.next();
				
				token = st.next();
				
				token = st.next();
				
				token = st.next();
				
				token = st.next();
				
				token = st.next();
				
				token = st.next();
				((GPVTG) nmea).setSpeedKm(token);
				
				token = st.next();
				
				
				return nmea;

			} else if (token.contains("GLL")) {
				
				token = st.next();// Latitude
				token = st.next();// N
				token = st.next();// Longitude
				token = st.next();// W

				token = st.next();
				token = st.next();

			}
		}		
		// Reached when the type token contains none of GGA, RMC, GSA or VTG.
		return null;
	}

}
