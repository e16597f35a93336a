/*
 * Shows live GPS readings (latitude, longitude, altitude, speed, PDOP/HDOP/VDOP, a position status
 * line, and satellite sky and signal views) from two feeds of one LocationAdapter. onCreate builds
 * the adapter and binds the views to it. onResume starts the adapter and registers this activity
 * as its listener; onPause and onStop stop it and unregister. Location fixes arrive through
 * LocationChanged and are shown by updateLocation. Raw NMEA sentences arrive through NmeaReceived,
 * are parsed and routed by sentence type, the "gpsStatus" intent extra and the _unpositioned flag.
 * Every view update is posted with runOnUiThread. GPRMC and GPGSV handling share _Time,
 * _clearGpgsvListFlag and _GpgsvList to group satellite sentences per time step.
 */
package com.galvavik.asd.Dialog.Gps;

import android.app.Activity;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.os.Bundle;
import android.text.format.Time;
import android.view.Menu;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.galvavik.asd.R;

import java.util.ArrayList;
import java.util.List;

import melvanix.runtime.sdk.definition.IGPSNmea;
import melvanix.runtime.sdk.definition.ILocationAdapter;
import melvanix.runtime.sdk.definition.ILocationAdapterListener;
import melvanix.runtime.sdk.tool.Log;
import melvanix.runtime.sdk.utility.Design;
import melvanix.runtime.sdk.utility.GPSInformation;
import melvanix.runtime.sdk.utility.LocationAdapter;
import melvanix.runtime.sdk.utility.nmea.GPGGA;
import melvanix.runtime.sdk.utility.nmea.GPGSA;
import melvanix.runtime.sdk.utility.nmea.GPGSV;
import melvanix.runtime.sdk.utility.nmea.GPRMC;
import melvanix.runtime.sdk.utility.nmea.GPVTG;
import melvanix.runtime.sdk.utility.nmea.NMEAParser;

public class General extends Activity implements ILocationAdapterListener {

    private GpsLocationBoardView mLatitude;
    private GpsLocationBoardView mLongitude;
    private GpsLocationBoardView mAltitude;
    private GpsLocationBoardView mSpeed;
    private GpsLocationBoardView mPDOP;
    private GpsLocationBoardView mHDOP;
    private GpsLocationBoardView mVDOP;

    private GpsLocationTextView mLocationStatus;
    private SatelliteSkyView mPositionView;
    private SatelliteSignalView mSignalView;

    /**
     * One parser is kept for the activity's life and reused for every sentence passed to
     * NmeaReceived.
     */
    private NMEAParser _NMEAParser = new NMEAParser();
    private boolean _EnforceLog = true;
    /**
     * Starts true and is cleared by setLocated once a Location fix exists; together with
     * _gpsStatus it decides which NMEA sentences may overwrite the boards.
     */
    private boolean _unpositioned = true;

    private static final int TWO_MINUTES = 1000 * 60 * 2;

    private ILocationAdapter mLocationManager = null;

    /**
     * Most recent Location handed to updateLocation, possibly null; setLocated reads it to choose
     * the status text.
     */
    Location lastBetterLocation = null;

    /**
     * GSV sentences gathered for the current GPRMC time; the same list object is handed to both
     * satellite views, so clearing it affects what both draw.
     */
    private List<GPGSV> _GpgsvList = new ArrayList<GPGSV>();
    /**
     * Time field of the last GPRMC sentence; a different value marks a new group of GSV sentences.
     */
    private String _Time = null;
    private boolean _clearGpgsvListFlag = false;
    /**
     * Value of the "gpsStatus" extra, compared against the title_setting_internal_gps string to
     * tell the internal receiver from other sources.
     */
    private String _gpsStatus = null;
    /**
     * Set once a GGA sentence has filled both latitude and longitude, so setLocated does not
     * switch the status back to unpositioned while no Location fix is held.
     */
    private boolean _nmeaPosition = false;

    /**
     * Protected and overridable; onCreate passes its result to setContentView, so every view id
     * looked up below must exist in that layout.
     */
    protected int getLayout() {
        return R.layout.gps_info_general;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: setContentView must come before any findViewById, and the adapter must
        // exist before it is given to the sky and signal views.
        try {
            long methodBeginTime = System.currentTimeMillis();
            super.onCreate(savedInstanceState);
            setContentView(getLayout());
            mLocationManager = new LocationAdapter(this);
            mPositionView = (SatelliteSkyView) findViewById(R.id.Gps_PositionView);
            mPositionView.setLocationAdapter(mLocationManager);
            mSignalView = (SatelliteSignalView) findViewById(R.id.Gps_SignalView);
            mSignalView.setLocationAdapter(mLocationManager);

            mLocationStatus = getTextField(R.id.Gps_Position_Status, "");
            mLatitude = getField(R.id.latitude, getString(R.string.title_gpsstatus_latitude), "#.######");
            mLongitude = getField(R.id.longitude, getString(R.string.title_gpsstatus_longitude), "#.######");
            mAltitude = getField(R.id.altitude, getString(R.string.title_gpsstatus_altitude), "#.#");
            mSpeed = getField(R.id.speed, getString(R.string.title_gpsstatus_speed), "#.###");
            mPDOP = getField(com.galvavik.asd.supersurvlite.SuperSurv.R.id.PDOP, getString(R.string.title_gpsstatus_pdop), "#.#");
            mHDOP = getField(com.galvavik.asd.supersurvlite.SuperSurv.R.id.HDOP, getString(R.string.title_gpsstatus_hdop), "#.#");
            mVDOP = getField(com.galvavik.asd.supersurvlite.SuperSurv.R.id.VDOP, getString(R.string.title_gpsstatus_vdop), "#.#");

            mLongitude.setDataSize(20);
            mLatitude.setDataSize(20);
            mAltitude.setDataSize(20);
            mSpeed.setDataSize(20);
            mPDOP.setDataSize(20);
            mHDOP.setDataSize(20);
            mVDOP.setDataSize(20);

            // Each board starts with the message_NA text; NmeaReceived compares the latitude and
            // longitude boards against this same string to detect that a position has been shown.
            mLongitude.setData(getString(com.galvavik.asd.supersurvlite.SuperSurv.R.string.message_NA));
            mLatitude.setData(getString(com.galvavik.asd.supersurvlite.SuperSurv.R.string.message_NA));
            mAltitude.setData(getString(com.galvavik.asd.supersurvlite.SuperSurv.R.string.message_NA));
            mSpeed.setData(getString(com.galvavik.asd.supersurvlite.SuperSurv.R.string.message_NA));
            mPDOP.setData(getString(com.galvavik.asd.supersurvlite.SuperSurv.R.string.message_NA));
            mHDOP.setData(getString(com.galvavik.asd.supersurvlite.SuperSurv.R.string.message_NA));
            mVDOP.setData(getString(com.galvavik.asd.supersurvlite.SuperSurv.R.string.message_NA));

            // _gpsStatus is read only here; NmeaReceived and GPSStatusChanged compare it on every
            // callback.
            Bundle extras = getIntent().getExtras();
            if (extras.containsKey("gpsStatus")) {
                _gpsStatus = extras.getString("gpsStatus");
            }

            long methodEndTime = System.currentTimeMillis();
        } catch (Exception ex) {
            Log.WriteLog("com.galvavik.asd.Dialog.Gps.General",
                    "onCreate", "Exception: " + ex.getStackTrace(), _EnforceLog, Log.LogLevel.ERROR);
            Design.ShowAlert("General.onCreate", ex.toString());
        } catch (Throwable e) {
            Log.WriteLog("com.galvavik.asd.Dialog.Gps.General",
                    "onCreate", "Throwable: " + e.getStackTrace(), _EnforceLog, Log.LogLevel.ERROR);
            e.printStackTrace();
        }
    }

    /**
     * Finds the view and sets its description; on any exception it logs and returns null instead
     * of throwing.
     */
    private GpsLocationTextView getTextField(int id, String description) {
        GpsLocationTextView instance = null;
        try {
            instance = (GpsLocationTextView) findViewById(id);
            instance.setDescription(description);
        } catch (Exception ex) {
            Log.WriteLog("com.galvavik.asd.Dialog.Gps.General", "getTextField",
                    "Exception: " + ex.getStackTrace(), _EnforceLog, Log.LogLevel.ERROR);
            instance = null;
        }

        return instance;
    }

    /**
     * Delegates lookup and description to the two-argument overload, then applies a decimal
     * pattern such as "#.######". Any failure, including a null from the overload, is logged with
     * id, description and format, shown in an alert and turns into a null result.
     */
    private GpsLocationBoardView getField(int id, String description, String format) {
        GpsLocationBoardView instance = null;
        try {
            instance = getField(id, description);
            instance.setFormatting(format);
        } catch (Exception ex) {
            Log.WriteLog("com.galvavik.asd.Dialog.Gps.General", "getField",
                    "ID:" + id + ", description:" + description + ", format:" + format + 
                    ", Exception: " + ex.getStackTrace(), _EnforceLog,
                    Log.LogLevel.ERROR);
            Design.ShowAlert("General.onCreate", ex.toString());
            instance = null;
        }

        return instance;
    }

    /**
     * A ClassCastException from an id that names another view type, or a missing view, is caught
     * here, alerted and returned as null.
     */
    private GpsLocationBoardView getField(int id, String description) {
        GpsLocationBoardView instance = null;
        try {
            instance = (GpsLocationBoardView) findViewById(id);
            instance.setDescription(description);
        } catch (Exception ex) {
            Log.WriteLog("com.galvavik.asd.Dialog.Gps.General", "getField 2",
                    "ID:" + id + ", description:" + description + ", Exception: "
                            + ex.getStackTrace(), _EnforceLog, Log.LogLevel.ERROR);
            Design.ShowAlert("General.onCreate", ex.toString());
            instance = null;
        }

        return instance;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean instance;
        try {
            instance = super.onCreateOptionsMenu(menu);
        } catch (Exception ex) {
            Log.WriteLog("com.galvavik.asd.Dialog.Gps.General", "onCreateOptionsMenu",
                    " Exception: " + ex.getStackTrace(), _EnforceLog, Log.LogLevel.ERROR);
            instance = false;
        }
        return instance;
    }


    @Override
    public void onPause() {
        try {
            super.onPause();
            //stop
            mLocationManager.Stop();
            mLocationManager.RemoveLocationAdapterListener(this);
        } catch (Exception ex) {
            Design.ShowAlert("General.onPause", ex.toString());
            // Class and method names for the log entry are taken from the current thread's stack
            // trace at index 2 rather than written out by hand.
            String className = Thread.currentThread().getStackTrace()[2].getClassName();
            className.substring(className.lastIndexOf(".") + 1);
            String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
            Log.WriteLog(className, methodName, android.util.Log.getStackTraceString(ex), Log.LogLevel.ERROR);
        }
    }

    @Override
    protected void onResume() {
        try {
            super.onResume();

            addLocationManagerListener();// observer
            try {
                LinearLayout container = (LinearLayout) findViewById(com.galvavik.asd.supersurvlite.SuperSurv.R.id.sateliteInfoContainer);
                ViewTreeObserver vto = container.getViewTreeObserver();
                // View heights are only known after layout, so the sky view is sized to the
                // container's height inside a global layout callback; the callback then removes
                // itself through the observer obtained from mAltitude.
                vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        int height = container.getHeight();
                        ViewGroup.LayoutParams params = mPositionView.getLayoutParams();
                        params.height = height;// calculate hieght
                        mPositionView.setLayoutParams(params);

                        ViewTreeObserver obs = mAltitude.getViewTreeObserver();
                        obs.removeGlobalOnLayoutListener(this);
                    }
                });
            } catch (Exception ex) {
                Log.WriteLog("com.galvavik.asd.Dialog.Gps.General", "onCreate change",
                        "Exception: " + ex.getStackTrace(), _EnforceLog, Log.LogLevel.ERROR);
                Design.ShowAlert("General.onCreate", ex.toString());
            }
        } catch (Exception ex) {
            Log.WriteLog("com.galvavik.asd.Dialog.Gps.General", "onResume",
                    "Exception:" + ex.getStackTrace(), _EnforceLog, Log.LogLevel.ERROR);
            Design.ShowAlert("General.onResume", ex.toString());
        }
    }

    @Override
    protected void onStop() {
        try {
            super.onStop();
            mLocationManager.Stop();
            mLocationManager.RemoveLocationAdapterListener(this);
        } catch (Exception ex) {
            String className = Thread.currentThread().getStackTrace()[2].getClassName();
            className.substring(className.lastIndexOf(".") + 1);
            String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
            Log.WriteLog(className, methodName, android.util.Log.getStackTraceString(ex), Log.LogLevel.ERROR);
        }
    }

    /**
     * A non-null Location always marks the screen positioned. A null one switches to unpositioned
     * only when no GGA position has been shown, so an NMEA fix is not overwritten by a missing
     * Location.
     */
    private void setLocated() {
        try {
            if (lastBetterLocation != null) {
                _unpositioned = false;
                mLocationStatus
                        .setDescription(getString(com.galvavik.asd.supersurvlite.SuperSurv.R.string.info_gpsstatus_positioned));
            } else {
                if (!_nmeaPosition) {
                    _unpositioned = true;
                    mLocationStatus
                            .setDescription(getString(com.galvavik.asd.supersurvlite.SuperSurv.R.string.info_gpsstatus_unpositioned));
                }
            }
        } catch (Exception ex) {
            Log.WriteLog("com.galvavik.asd.Dialog.Gps.General", "setLocated",
                    "Exception: " + ex.getStackTrace(), _EnforceLog, Log.LogLevel.ERROR);
        }
    }

    /**
     * Stores the fix and refreshes the status before formatting; values are read on the calling
     * thread and only the view writes are posted to the UI thread.
     */
    private void updateLocation(final Location location) {
        try {
            long methodBeginTime = System.currentTimeMillis();

            lastBetterLocation = location;
            setLocated();
            if (lastBetterLocation != null) {
                long time = lastBetterLocation.getTime();
                final double lon = lastBetterLocation.getLongitude();
                final double lat = lastBetterLocation.getLatitude();
                final double alt = lastBetterLocation.getAltitude();
                final float speed = lastBetterLocation.getSpeed();
                Time dtLast = new Time();
                dtLast.set(time);
                // format3339(false) yields "YYYY-MM-DDTHH:MM:SS.mmm+hh:mm"; cutting at the first
                // '.' and replacing 'T' leaves "YYYY-MM-DD HH:MM:SS".
                String strDateTime = dtLast.format3339(false);
                strDateTime = strDateTime.substring(0, strDateTime.indexOf("."));
                strDateTime = strDateTime.replace("T", " ");
                final String finalStrDateTime = strDateTime;
                runOnUiThread(new Runnable() {
                    public void run() {
                        mLocationStatus.setData(finalStrDateTime);
                        mLatitude.setData(String.format("%.6f", lat));
                        mLongitude.setData(String.format("%.6f", lon));
                        // Altitude and speed boards are only written when the fix carries them, so
                        // earlier values stay visible otherwise.
                        if (location.hasAltitude())
                            mAltitude.setData(String.format("%.1f", alt));
                        if (location.hasSpeed())
                            mSpeed.setData(String.format("%.3f", speed * 3600 / 1000));
                    }
                });

                long methodEndTime = System.currentTimeMillis();
            }
        } catch (Exception ex) {
            Log.WriteLog("com.galvavik.asd.Dialog.Gps.General", "updateLocation",
                    "Exception: " + ex.getStackTrace(), _EnforceLog, Log.LogLevel.ERROR);
            Design.ShowAlert("General.updateLocation", ex.getMessage());
        }
    }

    /**
     * Starts the adapter before registering, so callbacks can only begin once this activity is
     * attached as a listener.
     */
    private void addLocationManagerListener() {
        mLocationManager.Start();
        mLocationManager.AddLocationAdapterListener(this);
    }

    @Override
    public void LocationChanged(ILocationAdapter sender, melvanix.runtime.sdk.utility.Location location) {
        updateLocation(location);
    }

    @Override
    public void GPSStatusChanged(final IGPSNmea gpsNmea) {

    }

    @Override
    public void NmeaReceived(long timeinmiliseconds, String nmeaSentence) {
        final IGPSNmea gpsNmea = _NMEAParser.parseNmeaSentenceToGPSNmea(nmeaSentence);
        if (gpsNmea instanceof GPGSA) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String pdop = ((GPGSA) gpsNmea).getHDOP();
                    pdop = ((GPGSA) gpsNmea).getPDOP();
                    // An empty DOP field in the sentence is shown as the message_NA text instead
                    // of a blank.
                    if (pdop.equals("")) pdop = getString(com.galvavik.asd.supersurvlite.SuperSurv.R.string.message_NA);
                    mPDOP.setData(pdop);

                    String hdop = ((GPGSA) gpsNmea).getHDOP();
                    if (hdop.equals("")) hdop = getString(com.galvavik.asd.supersurvlite.SuperSurv.R.string.message_NA);
                    mHDOP.setData(hdop);

                    String vdop = ((GPGSA) gpsNmea).getVDOP();
                    if (vdop.equals("")) vdop = getString(com.galvavik.asd.supersurvlite.SuperSurv.R.string.message_NA);
                    mVDOP.setData(vdop);
                }
            });
        } else if (!(_gpsStatus.equals(getResources().getString(com.galvavik.asd.supersurvlite.SuperSurv.R.string.title_setting_internal_gps)) && _unpositioned == false) && gpsNmea instanceof GPGGA) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Each field is written only when the sentence carries it; latitude and
                    // longitude are converted with the hemisphere letter by GPSInformation before
                    // formatting to six decimals.
                    if (!((GPGGA) gpsNmea).getLatitude().equals(""))
                        mLatitude.setData(String.format("%.6f", GPSInformation.convertLatToDecimel(((GPGGA) gpsNmea).getLatitude(), ((GPGGA) gpsNmea).getLatitudeDirection())));

                    if (!((GPGGA) gpsNmea).getLongitude().equals(""))
                        mLongitude.setData(String.format("%.6f", GPSInformation.convertLongToDecimel(((GPGGA) gpsNmea).getLongitude(), ((GPGGA) gpsNmea).getLongitudeDirection())));

                    if (!((GPGGA) gpsNmea).getAntennaAltitude().equals(""))
                        mAltitude.setData(String.format("%.1f", Double.valueOf(((GPGGA) gpsNmea).getAntennaAltitude())));

                    // Both boards holding real values counts as a position: the status becomes
                    // positioned and _nmeaPosition protects it from setLocated. The timestamp is
                    // set to the device's current time only while no Location fix exists, since
                    // updateLocation otherwise supplies the fix time.
                    if (mLatitude.getData().equals(getString(com.galvavik.asd.supersurvlite.SuperSurv.R.string.message_NA)) == false && mLongitude.getData().equals(getString(com.galvavik.asd.supersurvlite.SuperSurv.R.string.message_NA)) == false) {
                        mLocationStatus.setDescription(getString(com.galvavik.asd.supersurvlite.SuperSurv.R.string.info_gpsstatus_positioned));
                        _nmeaPosition = true;
                        if (_unpositioned) {
                            Time dtLast = new Time(Time.getCurrentTimezone());
                            dtLast.setToNow();
                            String strDateTime = dtLast.format3339(false);
                            strDateTime = strDateTime.substring(0, strDateTime.indexOf("."));
                            strDateTime = strDateTime.replace("T", " ");
                            final String finalStrDateTime = strDateTime;
                            mLocationStatus.setData(finalStrDateTime);
                        }
                    }
                }
            });
        } else if (!(_gpsStatus.equals(getResources().getString(com.galvavik.asd.supersurvlite.SuperSurv.R.string.title_setting_internal_gps)) && _unpositioned == false) && gpsNmea instanceof GPVTG) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // VTG speed is already in km/h, so unlike updateLocation no conversion is
                    // applied.
                    if (!((GPVTG) gpsNmea).getSpeedKm().equals(""))
                        mSpeed.setData(String.format("%.3f", Double.valueOf(((GPVTG) gpsNmea).getSpeedKm())));
                }
            });
        } else if (!(_gpsStatus.equals(getResources().getString(com.galvavik.asd.supersurvlite.SuperSurv.R.string.title_setting_internal_gps)) && _unpositioned == false) && gpsNmea instanceof GPRMC) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    GPRMC rmc = (GPRMC) gpsNmea;
                    // A time different from the stored one starts a new group, so the GSV list is
                    // flagged for clearing; an empty time also flags it. Repeated equal times let
                    // GSV sentences keep accumulating.
                    if (!rmc.getTime().equals(_Time) || rmc.getTime().equals("")) {
                        _clearGpgsvListFlag = true;
                    }
                    _Time = rmc.getTime();
                }
            });
        } else if (gpsNmea instanceof GPGSV && (!_gpsStatus.equals(getResources().getString(com.galvavik.asd.supersurvlite.SuperSurv.R.string.title_setting_internal_gps)) || _unpositioned)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    GPGSV gsv = (GPGSV) gpsNmea;
                    // The clear happens just before the first GSV of a new group is added, so the
                    // views never receive an emptied list.
                    if (_clearGpgsvListFlag) {
                        _GpgsvList.clear();
                        _clearGpgsvListFlag = false;
                    }
                    _GpgsvList.add(gsv);

                    // Both views get the shared list and are redrawn through postInvalidate.
                    mPositionView.setGSV(_GpgsvList);
                    mPositionView.postInvalidate();
                    mSignalView.setGSV(_GpgsvList);
                    mSignalView.postInvalidate();
                }
            });
        }
    }

    @Override
    public void GPSStatusChanged(final String provider, final int status, final Bundle extras, final GpsStatus gpsStatus) {
        try {
            if (_gpsStatus.equals(getResources().getString(com.galvavik.asd.supersurvlite.SuperSurv.R.string.title_setting_internal_gps))) {
                int inSky = 0;
                int inFix = 0;
                Iterable<GpsSatellite> sats = gpsStatus.getSatellites();
                for (GpsSatellite sat : sats) {
                    inSky++;
                    if (sat.usedInFix()) {
                        inFix++;
                    }
                }

                setLocated();
                mPositionView.setGPSStatus(gpsStatus);
                mPositionView.postInvalidate();

                mSignalView.setGPSStatus(gpsStatus);
                mSignalView.postInvalidate();
            }
        } catch (Exception ex) {
            Log.WriteLog("com.galvavik.asd.Dialog.Gps.General", "setGpsStatus",
                    "Exception: " + ex.getStackTrace(), _EnforceLog, Log.LogLevel.ERROR);
        }
    }
}
