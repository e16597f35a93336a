/*
 * Builds the text a navigator view shows for the current fix: two position lines, a third line
 * with quality, accuracy and error estimate in NMEA mode, and a satellite summary. Positions come
 * from setPosition(Location, ...) or, after setUseGGAPosition(true), from each GGA sentence given
 * to setGPGGA; in that mode the Location path returns at once. setGPGSA and setGPGGA both rebuild
 * the satellite line from the latest sentences. Either position path replaces the lines, sets the
 * has-info flag and notifies the listener with ("Source", "GPS").
 */
package melvanix.runtime.sdk.utility;

import java.util.ArrayList;

import melvanix.runtime.sdk.R;
import melvanix.runtime.sdk.definition.PointD;
import melvanix.runtime.sdk.tool.Log;
import melvanix.runtime.sdk.tool.Log.LogLevel;
import melvanix.runtime.sdk.utility.nmea.GPGGA;
import melvanix.runtime.sdk.utility.nmea.GPGSA;

public class GPSInformation
{

    /**
     * Static ring buffer of recent longitudes (_sumx) and latitudes (_sumy) in decimal degrees,
     * shared by all instances, of which only the first _maxn slots are used. _curi is the next
     * slot to write, and _sumn counts samples and stays above _maxn after the first wrap.
     */
    private static double _sumx[] = new double[32];
    private static double _sumy[] = new double[32];
    private static int _sumn = 0;
    private static int _curi = 0;
    private static int _maxn = 10;
    public interface OnInformationChangedListener {
        void informationChanged(String theProperty, Object theValue);
    };

    private OnInformationChangedListener _Listener = null;
    private boolean _InfoVisible = true;
    private boolean _HasGPSInfo = false;
    private boolean _UseGGAPosition = false;
    private ArrayList<String> _GPSInfoText = null;
    private String _Satellite = null;
    private String _mapBaseSR = null;
    private GPGSA _GPGSA = null;
    private GPGGA _GPGGA = null;

    public GPSInformation()
    {
        Initialize();
    }

    private void Initialize()
    {
        if (_GPSInfoText == null)
            _GPSInfoText = new ArrayList<String>();

        clearGPSInfo();
        clearSatelliteInfo();
    }

    public void clearGPSInfo()
    {
        _HasGPSInfo = false;
        _GPSInfoText.clear();
    }

    public void clearSatelliteInfo()
    {
        _Satellite = "";
        _GPGSA = null;
        _GPGGA = null;
    }

    @Override
    protected void finalize()
    {
        try {
            super.finalize();

            clearGPSInfo();
            clearSatelliteInfo();
        } catch (Exception ex) {

        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public void setOnInformationChangedListener(OnInformationChangedListener listener)
    {
        _Listener = listener;
    }

    public boolean hasGPSInformation()
    {
        return _HasGPSInfo;
    }

    public void setHasGPSInfo(boolean value)
    {
        _HasGPSInfo = value;
    }

    /**
     * Returns a fresh list holding the position lines followed by the satellite line, which is
     * added even when it is empty.
     */
    public ArrayList<String> getMessages()
    {
        ArrayList<String> message = new ArrayList<String>();
        message.addAll(_GPSInfoText);
        message.add(_Satellite);
        return message;
    }

    public void setInfoVisible(boolean visible)
    {
        _InfoVisible = visible;
    }

    public boolean isInfoVisible()
    {
        return _InfoVisible;
    }

    public void setUseGGAPosition(boolean value)
    {
        _UseGGAPosition = value;
    }

    /**
     * Splits decimal degrees into degrees, minutes and seconds in dms and returns whether the
     * input was negative. Only the degree part carries the sign, so -12.5 gives [-12, 30, 0] and
     * true.
     */
    private boolean toDMS(double dd, ArrayList<Double> dms)
    {
        boolean neg = false;
        double d, m, s;
        dms.clear();

        if (dd < 0)
        {
            dd = -dd; neg = true;
        }

        d = Math.floor(dd);
        dd = (dd - d) * 60;
        m = Math.floor(dd);
        s = (dd - m) * 60;
        if (neg)
            d = -d;
        dms.add(d);
        dms.add(m);
        dms.add(s);

        return neg;
    }

    public void setPosition(Location location, String mapBaseSR)
    {
        if (_UseGGAPosition) return;

        String strFormatString1, strFormatString2, strInfo1, strInfo2, meter;

        _mapBaseSR = mapBaseSR;
        double dLon = location.getLongitude();
        double dLat = location.getLatitude();
        String strSN = "N";
        String strEW = "E";
        double dLatD, dLatM, dLatS, dLonD, dLonM, dLonS;
        ArrayList<Double> dms = new ArrayList<Double>();

        if (toDMS(dLat, dms)) strSN = "S";
        dLatD = Math.abs(dms.get(0)); // the letter gives the sign
        dLatM = dms.get(1);
        dLatS = dms.get(2);
        if (toDMS(dLon, dms)) strEW = "W";
        dLonD = Math.abs(dms.get(0));
        dLonM = dms.get(1);
        dLonS = dms.get(2);

        // The first line reads longitude, then latitude, with hemisphere letters instead of signs.
        // For example, 11.5167 E and 48.1173 N at 545.4 m give "E11°31'00.0",N48°07'02.3",
        // H:545.40 (m)".
        strFormatString1 = "%1$s%2$.0f\u00B0%3$02.0f'%4$04.1f\",%5$s%6$.0f\u00B0%7$02.0f'%8$04.1f\", H:%9$.2f %10$s";
        strFormatString2 = "X=%2$.3f, Y=%3$.3f, Z=%4$.2f %5$s";
        meter = "(m)";
        // Looking up the resource by name first means the localized unit is read only when it
        // exists; otherwise "(m)" stays.
        if (Design.getMainContext() != null &&
        Design.getMainContext().getResources().getIdentifier("navigator_info_unit_m", "string", Design.getMainContext().getPackageName()) != 0)
        {
            try {
                meter = Design.getMainContext().getString(R.string.navigator_info_unit_m);
            } catch (Exception ex) {
            }
        }
        strInfo1 = String.format(strFormatString1,
                strEW, dLonD, dLonM, dLonS, strSN, dLatD, dLatM, dLatS, location.getZ(), meter);
        strInfo2 = String.format(strFormatString2,
                mapBaseSR, location.getX(), location.getY(), location.getZ(), meter);
        _GPSInfoText.clear();
        _GPSInfoText.add(strInfo1);
        _GPSInfoText.add(strInfo2);
        _HasGPSInfo = true;

        if (_Listener != null)
            _Listener.informationChanged("Source", "GPS");
    }

    public void setGPGSA(GPGSA gpgsa)
    {
        _GPGSA = gpgsa;
        resetSatellite();
    }

    public void setGPGGA(GPGGA gpsga)
    {
        _GPGGA = gpsga;
        resetSatellite();

        if (_UseGGAPosition)
            setPosition();
    }

    private  void resetSatellite()
    {
        // The localized no-data text is set only when a context and the resource exist. Otherwise
        // _Satellite keeps its previous text whenever the checks below return early.
        if (Design.getMainContext() != null &&
                Design.getMainContext().getResources().getIdentifier("navigator_info_no_satellite", "string", Design.getMainContext().getPackageName()) != 0) {
            _Satellite = "no available Sat. data";

            try {
                _Satellite = Design.getMainContext().getString(R.string.navigator_info_no_satellite);
            } catch (Exception ex) {
                _Satellite = "no available Sat. data";
            }
        }

        if (_GPGSA == null || _GPGGA == null) return;
        try {
            // Both sentences must be present, with non-empty HDOP and VDOP and a non-zero
            // satellite count. A count that does not parse also returns, leaving _Satellite as set
            // above.
            if (_GPGSA.getHDOP().equalsIgnoreCase("") || _GPGSA.getVDOP().equalsIgnoreCase("") ||
                Integer.parseInt(_GPGGA.getSatelliteCount()) == 0) return;
        } catch (Exception e) {
            return;
        }
        String strFormatString;
        String strInUSE = "";
        try {
            strInUSE = Design.getMainContext().getString(R.string.navigator_info_inuse);
        } catch (Exception ex) {
            strInUSE = "In Use";
        }
        strFormatString = "H:%1$s (m), V:%2$s (m), " + strInUSE + "=%3$d";

        // Produces text such as "H:1.2 (m), V:2.0 (m), In Use=8".
        _Satellite = String.format(strFormatString,
        	_GPGSA.getHDOP(), _GPGSA.getVDOP(),
        	Integer.parseInt(_GPGGA.getSatelliteCount()));
        }

    private void setPosition()
    {
        try {

            String strFormatString1, strFormatString2, strInfo1, strInfo2, meter;
            String strHint, strInfo3, latitude, longitude;
            double altitude;
            String strSN, strEW;
            double dLatD, dLatM, dLatS, dLonD, dLonM, dLonS;
            PointD pointXY;
            double degree;

            String ggaLat = _GPGGA.getLatitude();
            String ggaLong = _GPGGA.getLongitude();
            String ggaAlti = _GPGGA.getAntennaAltitude();
	        if (ggaLat.equals("") || ggaLong.equals("") || ggaAlti.equals("")) return;

            strSN = _GPGGA.getLatitudeDirection();
            strEW = _GPGGA.getLongitudeDirection();
            ArrayList<Double> dms = new ArrayList<Double>();

            // GGA latitude is ddmm.mmmm and longitude dddmm.mmmm, so "4807.038" gives 48 + 7.038 /
            // 60 = 48.1173. The values stay positive, and the N/S and E/W letters carry the
            // hemisphere.
            degree = Double.valueOf(ggaLat.substring(0, 2));
            latitude = String.valueOf(Double.valueOf(ggaLat.substring(2)) / 60 + degree);
            degree = Double.valueOf(ggaLong.substring(0, 3));
            longitude = String.valueOf(Double.valueOf(ggaLong.substring(3)) / 60 + degree);
            altitude = Double.valueOf(ggaAlti);
            
            toDMS(Double.valueOf(latitude), dms);
            dLatD = dms.get(0);
            dLatM = dms.get(1);
            dLatS = dms.get(2);
            toDMS(Double.valueOf(longitude), dms);
            dLonD = dms.get(0);
            dLonM = dms.get(1);
            dLonS = dms.get(2);

            strFormatString1 = "%1$s%2$.0f\u00B0%3$02.0f'%4$04.1f\",%5$s%6$.0f\u00B0%7$02.0f'%8$04.1f\", H:%9$.2f %10$s";
            strFormatString2 = "X=%2$.3f, Y=%3$.3f, Z=%4$.2f %5$s";
            meter = "(m)";
            if (Design.getMainContext() != null &&
                    Design.getMainContext().getResources().getIdentifier("navigator_info_unit_m", "string", Design.getMainContext().getPackageName()) != 0)
            {
                try {
                    meter = Design.getMainContext().getString(R.string.navigator_info_unit_m);
                } catch (Exception ex) {
                }
            }

            // getEPE also stores this fix in the shared sample window, so each GGA update adds one
            // sample. A parse failure here or in getAccuracy jumps to the catch below.
            pointXY = getLocationXY();
            strHint = getQuality();
            String strAcc = getAccuracy();
            double EPE = getEPE();

            strInfo1 = String.format(strFormatString1,
                strEW, dLonD, dLonM, dLonS, strSN, dLatD, dLatM, dLatS, Double.valueOf(altitude), meter);
            strInfo2 = String.format(strFormatString2,
                _mapBaseSR, pointXY.getX(), pointXY.getY(), Double.valueOf(altitude), meter);
            strInfo3 = "Byte:" + LocationAdapter.getNtripReadByte();
            strInfo3 += " " + strHint + " Acc:" + strAcc + " EPE:" + String.format("%.2f", EPE);

            // The old lines are cleared only after every value has been formatted, so a failure
            // anywhere above leaves the previous text and flag in place.
            clearGPSInfo();
            _GPSInfoText.add(strInfo1);
            _GPSInfoText.add(strInfo2);
            _GPSInfoText.add(strInfo3);

            _HasGPSInfo = true;
            if (_Listener != null)
                _Listener.informationChanged("Source", "GPS");
        } catch (Exception e) {
            Log.WriteLog("GPSInformation","setPosition2", android.util.Log.getStackTraceString(e), LogLevel.ERROR);
        }
    };



    /**
     * Maps the GGA fix quality code to a label; any other code, including an empty one, gives "".
     */
    private String getQuality() {

        String quality = _GPGGA.getQuality();
        String strHint = "";

        if (quality.equalsIgnoreCase("0")) {
            strHint = "Invalid";
        } else if (quality.equalsIgnoreCase("1")) {
            strHint = "GPS fix";
        } else if (quality.equalsIgnoreCase("2")) {
            strHint = "DGPS fix";
        } else if (quality.equalsIgnoreCase("3")) {
            strHint = "PPS fix";
        } else if (quality.equalsIgnoreCase("4")) {
            strHint = "Real Time Kinematic";
        } else if (quality.equalsIgnoreCase("5")) {
            strHint = "Float RTK";
        } else if (quality.equalsIgnoreCase("6")) {
            strHint = "Estimated (dead reckoning)";
        } else if (quality.equalsIgnoreCase("7")) {
            strHint = "Manual input mode";
        } else if (quality.equalsIgnoreCase("8")) {
            strHint = "Simulation mode";
        }

        return strHint;

    }

    /**
     * Computes sqrt(PDOP² · 4.84 + 1) and scales it by fix quality: 1 for code 2, 0.2 for code 5,
     * 0.03 for code 4 and 3 otherwise. PDOP 2 gives sqrt(20.36) ≈ 4.51, so any other code shows
     * "13.54". Without GSA data or PDOP the result is "0.0". A stored GGA sentence is required.
     */
    public String getAccuracy()
    {

        String quality = _GPGGA.getQuality();
        String strAcc = "0.0";
        double PDOP, Accuracy;
        if (_GPGSA != null && !_GPGSA.getPDOP().equals("")) {
            PDOP = Double.valueOf(_GPGSA.getPDOP());
            Accuracy = Math.sqrt(PDOP * PDOP * 4.84 + 1);
            if (quality.equalsIgnoreCase("2")) {
                strAcc = String.format("%.2f", Accuracy);
            } else if (quality.equalsIgnoreCase("5")) {
                strAcc = String.format("%.2f", Accuracy * 0.2);
            } else if (quality.equalsIgnoreCase("4")) {
                strAcc = String.format("%.2f", Accuracy * 0.03);
            } else {
                strAcc = String.format("%.2f", Accuracy * 3);
            }
        }
        return strAcc;
    }

    /**
     * Records the current GGA position first, then returns 0 for quality 0 or 1 and -1 with fewer
     * than two samples. Otherwise it returns twice the horizontal standard deviation, in meters,
     * of up to the last _maxn positions. A missing coordinate leaves that slot holding an older
     * value.
     */
    public double getEPE() {

        String quality = _GPGGA.getQuality();

        // Wraps the write index after _maxn samples. From then on _sumn exceeds _maxn, so the
        // whole window is used.
        if (_curi >= _maxn) {
            _curi = 0;
            _sumn = _maxn;
        }

        if (!_GPGGA.getLongitude().equals("")) {
            _sumx[_curi] = convertLongToDecimel(_GPGGA.getLongitude(), _GPGGA.getLongitudeDirection());
        }
        if (!_GPGGA.getLatitude().equals("")) {
            _sumy[_curi] = convertLatToDecimel(_GPGGA.getLatitude(), _GPGGA.getLatitudeDirection());
        }

        _curi++;
        _sumn++;

        if (quality.equalsIgnoreCase("1") || quality.equalsIgnoreCase("0")) {
            return 0;
        }

        int n;
        if (_sumn > _maxn) n = _maxn;
        else n = _sumn;

        double EPE = -1;

        // The reference latitude is the sample in slot n / 2, e.g. slot 5 of a full window of 10.
        if (n > 1) {

            try {

                double dy = Math.cos(_sumy[n >> 1] / 180.0 * Math.PI) * 111319.49079; // how many meters per one degree of longitude at ymid

                double sumx = 0.0, sumx2 = 0.0;
                double sumy = 0.0, sumy2 = 0.0;

                double s;
                for (int i = 0; i < n; i++) {
                    s = _sumx[i];
                    sumx += s;
                    sumx2 += s * s;

                    s = _sumy[i];
                    sumy += s;
                    sumy2 += s * s;
                }

                // Each axis variance is the mean of squares minus the square of the mean. The sign
                // flip below turns small negative rounding results positive before the square
                // root. Longitude spread is scaled by dy, and latitude by 111132.9498 m per
                // degree.
                double mx = sumx2 / n - sumx * sumx / (n * n);
                double my = sumy2 / n - sumy * sumy / (n * n);

                if (mx < 0) mx = -mx;
                mx = Math.sqrt(mx) * dy;

                if (my < 0) my = -my;
                my = Math.sqrt(my) * 111132.9498;
                EPE = 2.0 * Math.sqrt(mx * mx + my * my);

            } catch (Exception e) {
                Log.WriteLog("GPSInformation", "getEPE", android.util.Log.getStackTraceString(e), LogLevel.ERROR);
            }

        }

        return EPE;

    }

    /**
     * Reads two degree digits and treats the rest as minutes, so "4807.038" with "S" gives
     * -48.1173. A direction other than N or S gives 0. A parse failure is logged under the
     * caller's class and method (stack frame 2) and also gives 0.
     */
    public static double convertLatToDecimel(String value, String direction) {
        double returnDec = 0;
        double degree = 0.0;
        double minute = 0.0;
        try {
            degree = Double.valueOf(value.substring(0, 2));
            minute = Double.valueOf(value.substring(2));
            if (direction.equals("S")) {
                returnDec = -1 * (minute / 60 + degree);
            } else if (direction.equals("N")) {
                returnDec = minute / 60 + degree;
            }
        } catch (Exception e) {
            String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
            String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
            String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
            Log.WriteLog(className, methodName, e.toString(), LogLevel.ERROR);
        }
        return returnDec;
    }

    /**
     * Works like the latitude form but with three degree digits, so "01131.000" with "E" gives
     * 11.5167. Only E or W give a non-zero result.
     */
    public static double convertLongToDecimel(String value, String direction) {
        double returnDec = 0;
        double degree = 0.0;
        double minute = 0.0;
        try {
            degree = Double.valueOf(value.substring(0, 3));
            minute = Double.valueOf(value.substring(3));
            if (direction.equals("W")) {
                returnDec = -1 * (minute / 60 + degree);
            } else if (direction.equals("E")) {
                returnDec = minute / 60 + degree;
            }
        } catch (Exception e) {
            String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
            String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
            String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
            Log.WriteLog(className, methodName, e.toString(), LogLevel.ERROR);
        }
        return returnDec;
    }

    /**
     * Needs a stored GGA sentence; an empty coordinate or direction gives 0.
     */
    public double getLongitude()
    {
        if (_GPGGA.getLongitude().equals("") || _GPGGA.getLongitudeDirection().equals("")) return 0;
        return convertLongToDecimel(_GPGGA.getLongitude(), _GPGGA.getLongitudeDirection());
    }

    public double getLatitude()
    {
        if (_GPGGA.getLatitude().equals("") || _GPGGA.getLatitudeDirection().equals("")) return 0;
        return convertLatToDecimel(_GPGGA.getLatitude(), _GPGGA.getLatitudeDirection());
    }

    /**
     * Needs a stored GGA sentence; an empty antenna altitude gives 0, and a non-numeric one throws
     * NumberFormatException.
     */
    public double getZ()
    {
        if (_GPGGA.getAntennaAltitude().equals("")) return 0;
        return Double.valueOf(_GPGGA.getAntennaAltitude());
    }

    /**
     * Passes the decimal longitude, then latitude, of the stored GGA fix to the adapter.
     */
    public PointD getLocationXY()
    {
        return LocationAdapter.changeLocationXY(getLongitude(), getLatitude());
    }
}
