package melvanix.runtime.sdk.utility.nmea;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import melvanix.runtime.sdk.definition.IGPSNmea;
import melvanix.runtime.sdk.tool.Log;

/**
 * Parses NMEA 0183 sentences (GGA, GSA, GSV, RMC, VTG, ZDA, any talker) into the GPSNmea types.
 * State carried between sentences: the PRNs used in the fix (last GSA group), the RMC status,
 * fix quality and DOPs, speed and course, and the UTC date. Fixes are built from GGA (or from RMC
 * when the receiver sent no GGA since its previous RMC) and reported to the listeners with that
 * state.
 */
public class NMEAParser {

	public enum NMEAType {
		NONE,
		GGA,
		GSA,
		GSV,
		RMC,
		VTG,
		ZDA
	}

	public static final String PROVIDER = "nmea";
	private static final double KNOTS_TO_MPS = 1852.0 / 3600.0;

	private List<INmeaLocationListener> _Listeners = new ArrayList<INmeaLocationListener>();
	private NMEAType _CurrentNMEAType = NMEAType.NONE;
	private NMEAType _LastNMEAType = NMEAType.NONE;

	private ArrayList<String> _UsedPRNs = new ArrayList<String>();
	private String _RMCStatus = null;
	private boolean _RMCSeen = false;
	private boolean _GGASinceRMC = false;
	private String _FixQuality = "";
	private String _PDOP = "";
	private String _HDOP = "";
	private float _Speed = Float.NaN;
	private float _Course = Float.NaN;
	private int _Year = 0;
	private int _Month = 0;
	private int _Day = 0;

	public NMEAParser() {
	}

	public void AddNmeaLocationListener(INmeaLocationListener listener) {
		_Listeners.add(listener);
	}

	public void RemoveNmeaLocationListener(INmeaLocationListener listener) {
		_Listeners.remove(listener);
	}

	public NMEAType getCurrentNMEAType() {
		return _CurrentNMEAType;
	}

	/**
	 * XOR of the characters of the sentence body (the text between '$' and '*').
	 */
	public int computeChecksum(String body) {
		int checksum = 0;
		for (int i = 0; i < body.length(); i++) {
			checksum ^= body.charAt(i);
		}
		return checksum;
	}

	/**
	 * Returns the typed sentence, or null for an unknown type or a sentence that is malformed or
	 * fails its checksum.
	 */
	public IGPSNmea parseNmeaSentenceToGPSNmea(String sentence) {
		String[] fields = getFields(sentence);
		if (fields == null)
			return null;
		return parseFields(fields);
	}

	/**
	 * Takes one line (without CR LF) from an external receiver: passes it on as raw data, then
	 * reports a fix after GGA (or RMC) and the satellites after GSV.
	 */
	public void parseNmeaSentence(String line) {
		String[] fields = getFields(line);
		if (fields == null)
			return;
		long timestamp = System.currentTimeMillis();
		String rawData = line.trim();
		for (int i = 0; i < _Listeners.size(); i++) {
			_Listeners.get(i).ReceivingNmeaRawData(timestamp, rawData);
		}
		IGPSNmea nmea = parseFields(fields);
		if (nmea == null)
			return;
		try {
			android.location.Location location = null;
			if (nmea instanceof GPGGA) {
				GPGGA gga = (GPGGA) nmea;
				if (!gga.getQuality().equals("") && !gga.getQuality().equals("0")
						&& !gga.getLatitude().equals("") && !gga.getLongitude().equals("")) {
					location = createLocation(gga.getTime(), gga.getLatitude(), gga.getLatitudeDirection(),
							gga.getLongitude(), gga.getLongitudeDirection(), gga.getAntennaAltitude());
				}
			} else if (nmea instanceof GPRMC) {
				if (_RMCSeen && !_GGASinceRMC && "A".equals(_RMCStatus) && !fields[3].equals("") && !fields[5].equals("")) {
					location = createLocation(fields[1], fields[3], fields[4], fields[5], fields[6], "");
				}
				_RMCSeen = true;
				_GGASinceRMC = false;
			} else if (nmea instanceof GPGSV) {
				for (int i = 0; i < _Listeners.size(); i++) {
					_Listeners.get(i).GPSGSVChanged(nmea);
				}
			}
			if (location != null) {
				for (int i = 0; i < _Listeners.size(); i++) {
					_Listeners.get(i).NmeaLocationChanged(location);
				}
			}
		} catch (Exception ex) {
			Log.WriteLog("NMEAParser", "parseNmeaSentence", ex.toString(), Log.LogLevel.ERROR);
		}
	}

	/**
	 * The comma-separated fields of "$body*hh", or null when the line is not a sentence or its
	 * checksum does not match.
	 */
	private String[] getFields(String sentence) {
		if (sentence == null)
			return null;
		String line = sentence.trim();
		int star = line.lastIndexOf('*');
		if (!line.startsWith("$") || star < 1 || star + 3 != line.length())
			return null;
		String body = line.substring(1, star);
		if (body.indexOf('$') >= 0)
			return null;
		try {
			if (Integer.parseInt(line.substring(star + 1), 16) != computeChecksum(body))
				return null;
		} catch (NumberFormatException ex) {
			return null;
		}
		return body.split(",", -1);
	}

	private IGPSNmea parseFields(String[] fields) {
		String address = fields[0];
		if (address.length() < 3)
			return null;
		String type = address.substring(address.length() - 3);
		IGPSNmea nmea = null;
		try {
			if (type.equals("GGA") || type.equals("GSA") || type.equals("RMC") || type.equals("VTG")) {
				// NMEAUtility reads the fields it knows; the rest are filled in here.
				String body = String.join(",", fields);
				nmea = NMEAUtility.parseNmeaSentenceToGPSNmea("$" + body + String.format("*%02X", computeChecksum(body)));
				if (nmea == null)
					return null;
			}
			if (type.equals("GGA")) {
				GPGGA gga = (GPGGA) nmea;
				_GGASinceRMC = true;
				_FixQuality = gga.getQuality();
				if (!gga.getHDOP().equals(""))
					_HDOP = gga.getHDOP();
				_CurrentNMEAType = NMEAType.GGA;
			} else if (type.equals("GSA")) {
				GPGSA gsa = (GPGSA) nmea;
				ArrayList<String> prns = new ArrayList<String>();
				for (int i = 3; i <= 14; i++) {
					if (!fields[i].equals(""))
						prns.add(fields[i]);
				}
				gsa.setPRNs(prns);
				// The DOPs sit at fixed positions.
				gsa.setPDOP(fields[15]);
				gsa.setHDOP(fields[16]);
				gsa.setVDOP(fields[17]);
				// Receivers that track several systems send one GSA per system in a row.
				if (_LastNMEAType != NMEAType.GSA)
					_UsedPRNs.clear();
				for (int i = 0; i < prns.size(); i++) {
					_UsedPRNs.add(normalizePRN(prns.get(i)));
				}
				if (!fields[15].equals(""))
					_PDOP = fields[15];
				_CurrentNMEAType = NMEAType.GSA;
			} else if (type.equals("RMC")) {
				GPRMC rmc = (GPRMC) nmea;
				rmc.setTime(fields[1]);
				rmc.setSpeedKnots(fields[7]);
				_RMCStatus = fields[2];
				if (!fields[7].equals(""))
					_Speed = (float) (Double.parseDouble(fields[7]) * KNOTS_TO_MPS);
				if (!fields[8].equals(""))
					_Course = Float.parseFloat(fields[8]);
				if (fields[9].length() == 6) {
					_Day = Integer.parseInt(fields[9].substring(0, 2));
					_Month = Integer.parseInt(fields[9].substring(2, 4));
					int year = Integer.parseInt(fields[9].substring(4, 6));
					_Year = year < 80 ? 2000 + year : 1900 + year;
				}
				_CurrentNMEAType = NMEAType.RMC;
			} else if (type.equals("VTG")) {
				GPVTG vtg = (GPVTG) nmea;
				vtg.setSpeedKm(fields[7]);
				if (!fields[1].equals(""))
					_Course = Float.parseFloat(fields[1]);
				if (!fields[7].equals(""))
					_Speed = (float) (Double.parseDouble(fields[7]) / 3.6);
				_CurrentNMEAType = NMEAType.VTG;
			} else if (type.equals("GSV")) {
				GPGSV gsv = new GPGSV();
				// Fields: total sentences, sentence number, satellites in view, then up to four
				// groups of PRN, elevation, azimuth, SNR (NMEA 4.1 adds a signal id at the end).
				for (int i = 4; i + 3 < fields.length; i += 4) {
					String prn = fields[i];
					if (prn.equals(""))
						continue;
					gsv.newGPGSV(prn, fields[i + 1], fields[i + 2], fields[i + 3],
							_UsedPRNs.contains(normalizePRN(prn)), _RMCStatus);
				}
				nmea = gsv;
				_CurrentNMEAType = NMEAType.GSV;
			} else if (type.equals("ZDA")) {
				GPZDA zda = new GPZDA();
				zda.setTime(fields[1]);
				if (!fields[2].equals("") && !fields[3].equals("") && !fields[4].equals("")) {
					_Day = Integer.parseInt(fields[2]);
					_Month = Integer.parseInt(fields[3]);
					_Year = Integer.parseInt(fields[4]);
				}
				nmea = zda;
				_CurrentNMEAType = NMEAType.ZDA;
			}
		} catch (Exception ex) {
			Log.WriteLog("NMEAParser", "parseNmeaSentenceToGPSNmea", ex.toString(), Log.LogLevel.ERROR);
			nmea = null;
		}
		if (nmea != null)
			_LastNMEAType = _CurrentNMEAType;
		return nmea;
	}

	private String normalizePRN(String prn) {
		try {
			return String.valueOf(Integer.parseInt(prn.trim()));
		} catch (NumberFormatException ex) {
			return prn;
		}
	}

	private android.location.Location createLocation(String time, String lat, String latDir, String lon,
			String lonDir, String altitude) {
		android.location.Location location = new android.location.Location(PROVIDER);
		location.setLatitude(toDegrees(lat, latDir, "S"));
		location.setLongitude(toDegrees(lon, lonDir, "W"));
		if (!altitude.equals(""))
			location.setAltitude(Double.parseDouble(altitude));
		if (!Float.isNaN(_Speed))
			location.setSpeed(_Speed);
		if (!Float.isNaN(_Course))
			location.setBearing(_Course);
		float accuracy = getAccuracy();
		if (accuracy > 0)
			location.setAccuracy(accuracy);
		location.setTime(getUtcTime(time));
		return location;
	}

	/**
	 * ddmm.mmmm (or dddmm.mmmm) to signed decimal degrees.
	 */
	private double toDegrees(String value, String direction, String negative) {
		double raw = Double.parseDouble(value);
		int degrees = (int) (raw / 100);
		double result = degrees + (raw - degrees * 100) / 60.0;
		return negative.equalsIgnoreCase(direction) ? -result : result;
	}

	/**
	 * Same model as GPSInformation.getAccuracy: sqrt(DOP² × 4.84 + 1) metres, scaled by the fix
	 * quality. PDOP from GSA, else HDOP from GGA; 0 when neither is known.
	 */
	private float getAccuracy() {
		String dop = !_PDOP.equals("") ? _PDOP : _HDOP;
		if (dop.equals(""))
			return 0;
		double value = Double.parseDouble(dop);
		double accuracy = Math.sqrt(value * value * 4.84 + 1);
		if (_FixQuality.equals("2")) {
			return (float) accuracy;
		} else if (_FixQuality.equals("5")) {
			return (float) (accuracy * 0.2);
		} else if (_FixQuality.equals("4")) {
			return (float) (accuracy * 0.03);
		}
		return (float) (accuracy * 3);
	}

	/**
	 * hhmmss.ss on the last UTC date from RMC or ZDA (today's UTC date until one arrives).
	 */
	private long getUtcTime(String time) {
		if (time.length() < 6)
			return System.currentTimeMillis();
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		if (_Year > 0) {
			calendar.set(Calendar.YEAR, _Year);
			calendar.set(Calendar.MONTH, _Month - 1);
			calendar.set(Calendar.DAY_OF_MONTH, _Day);
		}
		calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time.substring(0, 2)));
		calendar.set(Calendar.MINUTE, Integer.parseInt(time.substring(2, 4)));
		double seconds = Double.parseDouble(time.substring(4));
		calendar.set(Calendar.SECOND, (int) seconds);
		calendar.set(Calendar.MILLISECOND, (int) Math.round((seconds - (int) seconds) * 1000));
		return calendar.getTimeInMillis();
	}
}
