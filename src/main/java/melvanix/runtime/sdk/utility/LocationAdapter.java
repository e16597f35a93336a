package melvanix.runtime.sdk.utility;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.location.Criteria;
import android.location.GpsStatus;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.util.EncodingUtils;

import melvanix.runtime.sdk.definition.IGPSNmea;
import melvanix.runtime.sdk.definition.ILocationAdapter;
import melvanix.runtime.sdk.definition.ILocationAdapterListener;
import melvanix.runtime.sdk.definition.ISpatialReference;
import melvanix.runtime.sdk.definition.PointD;
import melvanix.runtime.sdk.ntrip.NTRIPConnection;
import melvanix.runtime.sdk.serialport.SerialPort;
import melvanix.runtime.sdk.sgsfcoms.CoordinateSystemWktReader;
import melvanix.runtime.sdk.sgsfcoms.SpatialTransform;
import melvanix.runtime.sdk.tool.Log;
import melvanix.runtime.sdk.utility.nmea.INmeaLocationListener;
import melvanix.runtime.sdk.utility.nmea.NMEAParser;

/**
 * Implements the platform location, GPS status and NMEA listener interfaces so that one object
 * receives every platform callback, and INmeaLocationListener so the shared parser can call back
 * into it.
 */
public class LocationAdapter implements ILocationAdapter, LocationListener, Serializable, GpsStatus.Listener, GpsStatus.NmeaListener, INmeaLocationListener {
    private static final long serialVersionUID = 1L;
    /**
     * Latest published fix, carrying projected X/Y. It is static, so all instances share it, and
     * every listener receives this same object. notifyLocationChangeListener rebuilds it on each
     * update it handles.
     */
    public static Location _Location = null;
    /**
     * Shared transform whose source is WGS84, created lazily by either setSpatialReference
     * overload. While it is null or lacks a target, X and Y fall back to longitude and latitude.
     */
    private static SpatialTransform _SpatialTransform = null;
    /**
     * Outcomes of Bluetooth queries and connections. Each id equals the constant's declaration
     * position, and fromInteger relies on that.
     */
    public static enum BluetoothStatus {
        NONE(0),
        Enable(1),
        Disable(2),
        APP_PERMISSION_DISALBE(3),
        BUSY(4),
        SUCCESFUL(5),
        FAIL(6),
        TURN_OFF(7),
        STATE_OFF(8),
        NULL(9);

        private final int id;
        private static BluetoothStatus[] allValues = values();

        BluetoothStatus(int id) {
            this.id = id;
        }

        public int getValue() {
            return id;
        }

        /**
         * Indexes the cached values() array, so an id maps back to its constant only because ids
         * run from 0 to 9 in declaration order. For example, 5 gives SUCCESFUL, and any n outside
         * 0..9 throws ArrayIndexOutOfBoundsException.
         */
        public static BluetoothStatus fromInteger(int n) {
            return allValues[n];
        }

        /**
         * Returns names in declaration order, so names()[n] pairs with fromInteger(n) and
         * getValue() == n.
         */
        public static String[] names() {
            BluetoothStatus[] states = values();
            String[] names = new String[states.length];

            for (int i = 0; i < states.length; i++) {
                names[i] = states[i].name();
            }

            return names;
        }
    }

    /**
     * Set in getLocationPrivider from the default adapter. It is null on devices without
     * Bluetooth, and getBluetoothStatus reports that case as NULL.
     */
    private static BluetoothAdapter _BluetoothAdapter = null;
    private static BluetoothSocket _BluetoothSocket = null;
    private static InputStream _BluetoothReceiveData = null;
    private static Thread _BluetoothReceiveThread = null;
    private static Thread _BluetoothSendingThread = null;
    /**
     * True from a successful connectBluetoothDevice until disconnectBlueToothDevice. Both
     * Bluetooth threads loop only while it is set, so clearing it ends them after their current
     * pass.
     */
    private static boolean _BluetoothWorker = false;

    /**
     * Port the sending thread writes corrections to. This field and serialPortRead are both
     * non-null only between a successful port open and disconnectSerialPort, and isSerialPort
     * reports exactly that.
     */
    private static SerialPort serialPortWrite = null;
    private static SerialPort serialPortRead = null;
    private static String _SerialReadDevice = "/dev/ttyMT1";
    private static Thread _SerialPortReceiveThread = null;
    private static Thread _SerialPortSendingThread = null;

    /**
     * Single parser fed by the Bluetooth, serial and TCP reader threads. Every started instance
     * registers on it, so each parsed fix reaches all of them.
     */
    private static NMEAParser _NMEAParser = new NMEAParser();
    /**
     * Text commands that the Bluetooth sending thread writes one at a time, removing each after it
     * is written. SetBluetoothGPSCommand replaces this list with the caller's own list object.
     */
    private static ArrayList<String> _BTGPSCommands = new ArrayList<String>();
    /**
     * Keeps the TCP reader looping. It is set just before the thread starts and cleared on any TCP
     * error, which ends the thread with no reconnect.
     */
    private static boolean _SocketRunning = false;
    /**
     * Last GGA sentence seen while the NTRIP session is up, always stored ending in CRLF. It stays
     * empty until the first GGA arrives, and while it is empty the periodic resend in
     * NotifyNmeaListener is off.
     */
    private static String _GPGGANmeaString = "";
    /**
     * Time in ms of the last periodic GGA resend or default GGA. Both the 5 s resend check and the
     * default-GGA check measure from it.
     */
    private static long _NTRIPRunningDate = 0;
    /**
     * Set once the caster has answered with ICY 200 OK. It gates GGA forwarding in
     * NotifyNmeaListener, and while it is true the client thread sends no new request.
     */
    private static boolean _bNTRIPStartup = false;
    private static InputStream _NtripInputStream = null;
    private static Socket _NTRIPSocket = null;
    /**
     * A single worker thread, so GGA writes to the caster leave in the order the sentences arrived
     * and never block the thread that delivers NMEA.
     */
    private static final ExecutorService _NTRIPWriteExecutor = Executors.newSingleThreadExecutor();
    /**
     * Queue of correction bytes. The NTRIP client thread fills it, and whichever serial or
     * Bluetooth sending thread is running drains it from the head. It is cleared on any NTRIP or
     * TCP failure, so stale corrections are not sent after a reconnect. A sending thread holds its
     * lock while it takes the head.
     */
    private static List<byte[]> _NTRIPCommands = Collections.synchronizedList(new ArrayList<byte[]>());
    /**
     * Caster settings from the last StartupNTRIPConnection call. The client thread and
     * SendDefaultGGA read them each time they need them.
     */
    private static NTRIPConnection _NTRIPConnections = null;
    /**
     * Keeps the NTRIP client loop alive. StopNTRIPConnect clears it.
     */
    private static boolean _BNTRIPRunning = false;
    private static Thread _NTRIPClientThread = null;
    private static Thread _SocketClientThread = null;
    private static Socket _TCPSocket = null;
    private static InputStream _SocketInputStream = null;
    /**
     * When false, platform location, status and NMEA callbacks are ignored. Fixes and sentences
     * from external receivers still arrive through the parser.
     */
    private static boolean _bIntervalGPS = true;
    /**
     * Set once a real GGA has been written to the caster; after that no default GGA is sent.
     * StopNTRIPConnect clears it.
     */
    private static boolean _isReceiveGGA = false;
    /**
     * Byte count of the most recent NTRIP read. getNtripReadByte returns it and resets it to zero.
     */
    private static int _NtripReadByte = 0;
    /**
     * Streams of the open serial ports, read by the serial threads each time they use them. The
     * receive thread leaves its loop if inputStream is null.
     */
    private static FileOutputStream outputStream = null;
    private static FileInputStream inputStream = null;

    protected static final char[] hexArray = "0123456789ABCDEF".toCharArray();
    /**
     * Best platform fix chosen by getBetterLocation. At construction it is seeded from the last
     * known location of the best enabled fine-accuracy provider.
     */
    private android.location.Location CurrentLocation;
    /**
     * Fix that _Location is built from. isBetterLocation decides whether an incoming fix replaces
     * it, so an older fix can stay even when a new one arrives.
     */
    private android.location.Location _LastBetterLocation;
    private Boolean _IsStarted = false;
    /**
     * Adapter listeners, called in registration order. A listener that throws is logged and the
     * remaining listeners still run.
     */
    private List<ILocationAdapterListener> _Events = new ArrayList<ILocationAdapterListener>();
    private Context _Context = null;
    /**
     * No clock offset exists until the first GPS-provider fix arrives. That fix sets CorrectTime
     * and clears this flag.
     */
    private boolean isFirstCorrect = true;
    /**
     * Device clock minus the first GPS fix's timestamp, in ms, added to the time of every later
     * GPS fix.
     */
    private long CorrectTime = 0;
    /**
     * Plain LocationListeners that receive only fixes from the platform path through
     * onLocationChanged, never fixes from the NMEA parser.
     */
    private List<LocationListener> _LocationListenerArray = new ArrayList<LocationListener>();

    private static final int _TwoMinutes = 1000 * 60 * 2;
    private LocationManager _LocationManager;
    /**
     * Window of 120000 ms used by both location-comparison methods.
     */
    private final long TWO_MINUTES = 1000 * 60 * 2;

    /**
     * Uses the activity as the Context for system services; apart from that it behaves like the
     * Context constructor.
     */
    public LocationAdapter(Activity activity) {
        this._LocationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        _Context = activity;
        getLocationPrivider(this._LocationManager);
    }

    public LocationAdapter(Context context) {
        this._LocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this._Context = context;
        isFirstCorrect = true;
        getLocationPrivider(this._LocationManager);
    }

    /**
     * Seeds CurrentLocation and caches the default Bluetooth adapter that the static Bluetooth
     * methods use. The returned string is always empty.
     */
    String getLocationPrivider(LocationManager mgr) {
        Criteria criteria = new Criteria();
        //设置高精度
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        //选择最佳坐标提供器
        String provider = mgr.getBestProvider(criteria, true);
        // With enabledOnly set to true, getBestProvider returns null when no enabled provider
        // matches, and CurrentLocation then stays null.
        if (provider != null && provider.length() > 0) {
            CurrentLocation = mgr.getLastKnownLocation(provider);
        }
        _BluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        return "";
    }

    /** 添加外部的gps监听器 */
    public void addLocationListener(LocationListener listener) {
        // These listeners receive CurrentLocation from onLocationChanged on the same thread, after
        // the adapter listeners have been notified.
        _LocationListenerArray.add(listener);
    }

    /** 删除外部的gps监听器 */
    public void removeLiangLocationListener(LocationListener listener) {
        // Removal uses equals; a listener that was never added is ignored.
        _LocationListenerArray.remove(listener);
    }

    /**
     * 启动LocationAdapter。
     *
     * @return {@link java.lang.Boolean Boolean}
     */
    @Override
    public Boolean Start() {
        // Subscribes to GPS and network updates (1 s interval, any distance) only for providers
        // enabled at this moment, then to GPS status, platform NMEA and the shared parser. A
        // provider enabled later is not subscribed until Stop and Start run again. Every path
        // returns true; a failure before the flag is set is only logged, leaves _IsStarted false
        // and lets a later call retry. getLastKnownLocation then pushes a cached fix through the
        // normal path so listeners get a position before the first live update.
        if (_IsStarted) {
            return true;
        }
        try {
            if (this._LocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                this._LocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                        1000, 0, this);
            }
            if (this._LocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                this._LocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0, this);
            }
            this._LocationManager.addGpsStatusListener(this);
            this._LocationManager.addNmeaListener(this);
            _NMEAParser.AddNmeaLocationListener(this);
            _IsStarted = true;
            getLastKnownLocation();
        } catch (Exception ex) {
            String ClassName = Thread.currentThread().getStackTrace()[2].getClassName();
            ClassName.substring(ClassName.lastIndexOf(".") + 1);
            String MethodName = Thread.currentThread().getStackTrace()[2].getMethodName();
            Log.WriteLog(ClassName, MethodName, ex.toString(), Log.LogLevel.ERROR);
        }
        return true;
    }

    /**
     * 停止LocationAdapter。
     */
    @Override
    public void Stop() {
        // Undoes Start only if it completed; removeUpdates drops both provider subscriptions at
        // once. Static Bluetooth, serial, TCP and NTRIP connections keep running and need their
        // own stop methods.
        if (_IsStarted) {
            _IsStarted = false;
            this._LocationManager.removeGpsStatusListener(this);
            this._LocationManager.removeNmeaListener(this);
            this._LocationManager.removeUpdates(this);
            _NMEAParser.RemoveNmeaLocationListener(this);
        }
    }

    /**
     * 获取LocationManager对象。
     *
     * @return {@link android.location.LocationManager LocationManager}
     */
    @Override
    public LocationManager getLocationManager() {
        return this._LocationManager;
    }

    /**
     * 获取Location。
     *
     * @return {@link melvanix.runtime.sdk.utility.Location Location}
     */
    @Override
    public Location getLocation() {
        // Reads the cached platform fix only when nothing has been published yet. The result can
        // still be null if neither provider has a last known fix or interval GPS is disabled.
        if (_Location == null) {
            getLastKnownLocation();
        }
        return _Location;
    }

    /**
     * 设置Location。
     *
     * @param location {@link melvanix.runtime.sdk.utility.Location Location}
     */
    @Override
    public void setLocation(Location location) {
        // Sends the given fix through the same isBetterLocation check as parser fixes, so it is
        // ignored when the current one is newer or more accurate.
        notifyLocationChangeListener(location);
    }

    /**
     * 获取LastKonwnLocation。
     *
     * @return {@link melvanix.runtime.sdk.utility.Location Location}
     */
    @Override
    public Location getLastKnownLocation() {
        // Prefers the cached GPS fix and falls back to the network fix. It also passes that fix to
        // onLocationChanged, so a call updates CurrentLocation and notifies all listeners. The
        // returned object wraps the raw cached fix, not the published _Location.
        Location location = null;
        try {
            if (this._LocationManager == null) {
                String ClassName = Thread.currentThread().getStackTrace()[2].getClassName();
                ClassName.substring(ClassName.lastIndexOf(".") + 1);
                String MethodName = Thread.currentThread().getStackTrace()[2].getMethodName();
                Log.WriteLog(ClassName, MethodName, "Location Manager = null");
            } else {
                android.location.Location currentlocation = this._LocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (currentlocation == null) {
                    currentlocation = this._LocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                }
                if (currentlocation != null) {
                    onLocationChanged(currentlocation);
                    location = new Location(currentlocation);
                }
            }
        } catch (Exception ex) {
            String ClassName = Thread.currentThread().getStackTrace()[2].getClassName();
            ClassName.substring(ClassName.lastIndexOf(".") + 1);
            String MethodName = Thread.currentThread().getStackTrace()[2].getMethodName();
            Log.WriteLog(ClassName, MethodName, ex.toString(), Log.LogLevel.ERROR);
        }
        return location;
    }

    /**
     * 设置空间参考。<br/>
     * 注意：用于Location对象进行转换计算的Spatial Reference统一设置为WGS84坐标系。
     *
     * @param sr                               {@link melvanix.runtime.sdk.sgsfcoms.CoordinateSystem SpatialReference}
     * @param spatialTransform7parameter       Value Type: double[7]
     * @param bEnableSpatialTransform7parameter {@link Boolean Boolean}
     */
    public void setSpatialReference(ISpatialReference sr, double[] spatialTransform7parameter,boolean bEnableSpatialTransform7parameter) {
        // Works like the one-argument overload but first gives the seven transform parameters and
        // their enable flag to the shared transform. The transform is static, so the parameters
        // apply to every instance and to the static changeLocationXY.
        if(_SpatialTransform == null)
        {
            // The source is created once and stays WGS84; later calls only replace the target and
            // the seven parameters.
            _SpatialTransform = new SpatialTransform();
            _SpatialTransform.setSourceSpatialReference((ISpatialReference) CoordinateSystemWktReader
                    .Parse("GEOGCS[\"GCS_WGS_1984\",DATUM[\"D_WGS_1984\",SPHEROID[\"WGS_1984\",6378137,298.257223563]],PRIMEM[\"Greenwich\",0],UNIT[\"Degree\",0.017453292519943295],AUTHORITY[\"EPSG\",\"4326\"]]"));//源参考GCS_WGS_1984
        }
        _SpatialTransform.setCustomes7Parameter(spatialTransform7parameter, bEnableSpatialTransform7parameter);
        _SpatialTransform.setTargetSpatialReference(sr);//目标参考
        // Re-projects the fix already published, so its X/Y match the new reference before the
        // next update arrives.
        changeLocationXY();
    }

    /**
     * 设置空间参考。<br/>
     * 注意：用于Location对象进行转换计算的Spatial Reference统一设置为WGS84坐标系。
     *
     * @param sr {@link melvanix.runtime.sdk.sgsfcoms.CoordinateSystem SpatialReference}
     */
    @Override
    public void setSpatialReference(ISpatialReference sr) {
        // Changes only the target reference and keeps any seven parameters set earlier through the
        // other overload.
        if(_SpatialTransform == null)
        {
            _SpatialTransform = new SpatialTransform();
            _SpatialTransform.setSourceSpatialReference((ISpatialReference) CoordinateSystemWktReader
                    .Parse("GEOGCS[\"GCS_WGS_1984\",DATUM[\"D_WGS_1984\",SPHEROID[\"WGS_1984\",6378137,298.257223563]],PRIMEM[\"Greenwich\",0],UNIT[\"Degree\",0.017453292519943295],AUTHORITY[\"EPSG\",\"4326\"]]"));//源参考GCS_WGS_1984
        }
        _SpatialTransform.setTargetSpatialReference(sr);//目标参考
        changeLocationXY();
    }
    /**
     * 获取空间参考。
     *
     * @return {@link melvanix.runtime.sdk.sgsfcoms.CoordinateSystem SpatialReference}
     */
    @Override
    public ISpatialReference getSpatialReference() {
        // Null until a reference has been set, because the transform is created lazily.
        return _SpatialTransform == null ? null : _SpatialTransform.getTargetSpatialReference();
    }

    /**
     * 获取网络状态。
     *
     * @return {@link java.lang.Boolean Boolean}：true=网络可用； false=网络不可用。
     */
    @Override
    public Boolean isNetworkOn() {
        return this._LocationManager != null ? this._LocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) : false;
    }

    /**
     * 获取GPS状态。
     *
     * @return {@link java.lang.Boolean Boolean}：true=GPS设备可用； false=GPS设备不可用。
     */
    @Override
    public Boolean isGpsOn() {
        return this._LocationManager != null ? this._LocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) : false;
    }

    /**
     * 获取蓝牙GPS状态。
     *
     * @return {@link java.lang.Boolean Boolean}：true=GPS设备可用； false=GPS设备不可用。
     */
    @Override
    public Boolean isBluetoothGPS() {
        // Given the order of checks in getBluetoothStatus, this is true exactly when a Bluetooth
        // connection is running and the adapter exists, is on and is enabled. A status lookup that
        // throws gives false.
        return _BluetoothWorker && (getBluetoothStatus() == BluetoothStatus.Enable
                || getBluetoothStatus() == BluetoothStatus.SUCCESFUL) ? true : false;
    }

    /**
     * 获取串口GPS状态。
     *
     * @return {@link java.lang.Boolean Boolean}：true=GPS设备可用； false=GPS设备不可用。
     */
    @Override
    public Boolean isSerialPort() {
        // True from a successful port open until disconnectSerialPort sets the fields to null.
        return serialPortWrite != null && serialPortRead != null ? true : false;
    }


    @Override
    public void AddLocationAdapterListener(ILocationAdapterListener event) {
        this._Events.add(event);
    }

    @Override
    public void RemoveLocationAdapterListener(ILocationAdapterListener event) {
        this._Events.remove(event);
    }

    @Override
    public void ClearLocationAdapterListener() {
        this._Events.clear();
    }

    /**
     * Re-sends the published fix to every adapter listener without any selection. It does nothing
     * before the first fix.
     */
    @Override
    public void CallLocationChanged() {
        if (_Location != null) {
            for (int i = 0; i < this._Events.size(); i++) {
                try {
                    this._Events.get(i).LocationChanged(this, _Location);
                } catch (Exception ex) {
                    String ClassName = Thread.currentThread().getStackTrace()[2].getClassName();
                    ClassName.substring(ClassName.lastIndexOf(".") + 1);
                    String MethodName = Thread.currentThread().getStackTrace()[2].getMethodName();
                    Log.WriteLog(ClassName, MethodName, ex.toString(), Log.LogLevel.ERROR);
                }
            }
        }
    }

    /**
     * Entry point for platform fixes and for getLastKnownLocation. GPS fixes get their time
     * shifted, then compete with CurrentLocation. The winner goes to notifyLocationChangeListener
     * and to the external listeners even when it is the unchanged previous fix.
     */
    @Override
    public void onLocationChanged(android.location.Location location) {
        if (_bIntervalGPS) {
            String provider = location.getProvider();
            // Example: the first GPS fix is stamped 1000 ms while the device clock reads 1500 ms,
            // so CorrectTime is 500, and a later fix stamped 2000 becomes 2500. The first fix
            // keeps its own time, and network fixes are never shifted.
            if (isFirstCorrect && provider.equalsIgnoreCase("gps")) {
                isFirstCorrect = false;
                long currentTime = System.currentTimeMillis();

                long realTime = location.getTime();

                CorrectTime = currentTime - realTime;
            } else if (provider.equalsIgnoreCase("gps")) {
                location.setTime(location.getTime()+CorrectTime);
            }
            CurrentLocation = getBetterLocation(location, CurrentLocation);
            notifyLocationChangeListener(CurrentLocation);
            //外部注册的gps监听器
            for (int i = 0; i < _LocationListenerArray.size(); i++) {
                LocationListener listener = _LocationListenerArray.get(i);
                listener.onLocationChanged(CurrentLocation);
            }
        }
    }

    /**
     * GPS比较：取较好的位置
     *
     * @param location
     * @param currentBestLocation
     * @return
     */
    protected android.location.Location getBetterLocation(android.location.Location location, android.location.Location currentBestLocation) {
        // Returns the fix to keep, using the same rules as isBetterLocation. A null current fix
        // always loses. A new fix more than two minutes older loses. Otherwise the new fix wins if
        // it is more accurate, if it is newer and no less accurate, or if it is newer, no more
        // than 200 m less accurate and from the same provider.
        if (currentBestLocation != null) {
            // Check whether the new location fix is newer or older
            long timeDelta = location.getTime() - currentBestLocation.getTime();
            boolean isSignificantlyNewer = timeDelta > TWO_MINUTES;
            boolean isSignificantlyOlder = timeDelta < -TWO_MINUTES;
            boolean isNewer = timeDelta > 0;
            // If it's been more than two minutes since the current location, use the new location
            if (!isSignificantlyNewer) {
                // If the new location is more than two minutes older, it must be worse
                if (isSignificantlyOlder) {
                    location = currentBestLocation;
                } else {
                    // Accuracy is a radius in metres, so a larger value is worse. The int cast
                    // truncates, so fixes that differ by less than a metre count as equally
                    // accurate. Example: a fix 30 s newer with 50 m against one with 20 m gives a
                    // delta of 30, so it is kept only when both come from the same provider.
                    int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
                    boolean isLessAccurate = accuracyDelta > 0;
                    boolean isMoreAccurate = accuracyDelta < 0;
                    boolean isSignificantlyLessAccurate = accuracyDelta > 200;
                    boolean isFromSameProvider = isSameProvider(location.getProvider(), currentBestLocation.getProvider());// Check if the old and new location are from the same provider
                    if (!isMoreAccurate && !(isNewer && !isLessAccurate)
                            && !(isNewer && !isSignificantlyLessAccurate && isFromSameProvider)) {
                        location = currentBestLocation;
                    }
                }
            }
        }
        return location;
    }

    /** Checks whether two providers are the same */
    private boolean isSameProvider(String provider1, String provider2) {
        // Equality that tolerates null; two null providers count as the same.
        if (provider1 == null) {
            return provider2 == null;
        }
        return provider1.equals(provider2);
    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    /**
     * Forwards provider status changes to adapter listeners together with a fresh GpsStatus
     * snapshot.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        if (_bIntervalGPS) {
            NotifyGpsStatusListener(provider, status, extras);
        }
    }

    /**
     * Fills X/Y of the published fix. It uses projected coordinates when the transform has both
     * references, and otherwise uses longitude as X and latitude as Y, so callers always get a
     * value.
     */
    private void changeLocationXY() {
        if (_Location != null) {
            if (_SpatialTransform != null && _SpatialTransform.getSourceSpatialReference() != null && _SpatialTransform.getTargetSpatialReference() != null) {
                // Forward's return value is ignored and X/Y are read back from the point, so the
                // call updates the point in place.
                PointD _PointD = new PointD(_Location.getLongitude(), _Location.getLatitude());
                _SpatialTransform.Forward(_PointD);
                _Location.setX(_PointD.X);
                _Location.setY(_PointD.Y);
            } else {
                _Location.setX(_Location.getLongitude());
                _Location.setY(_Location.getLatitude());
            }
        }
    }

    /**
     * Static helper that projects any longitude/latitude pair with the shared transform. Without a
     * complete transform the point comes back unchanged; for example, (120.5, 24.1) stays (120.5,
     * 24.1).
     */
    public static PointD changeLocationXY(double longitude, double latitude) {
        PointD _PointD = new PointD(longitude, latitude);
        if (_SpatialTransform != null && _SpatialTransform.getSourceSpatialReference() != null && _SpatialTransform.getTargetSpatialReference() != null) {
            _SpatialTransform.Forward(_PointD);
        }
        return _PointD;
    }

    /**
     * The event code is not passed on. Listeners get an empty provider, status 0 and a fresh
     * GpsStatus, and must read what changed from that object.
     */
    @Override
    public void onGpsStatusChanged(int event) {
        if (_bIntervalGPS) {
            NotifyGpsStatusListener("", 0, null);
        }
    }

    /**
     * Replaces _LastBetterLocation only when the candidate wins isBetterLocation.
     */
    private void updatelastBetterLocation(android.location.Location location) {
        if (isBetterLocation(location, _LastBetterLocation)) {
            _LastBetterLocation = location;
        }
    }

    /**
     * 是否为更好的位置
     *
     * @param location
     * @param currentBestLocation
     * @return
     */
    protected boolean isBetterLocation(android.location.Location location, android.location.Location currentBestLocation) {
        // The order of checks matters: the two-minute age checks come first, so a much newer fix
        // wins even when it is far less accurate. Example: a fix 3 minutes newer with 500 m
        // against 5 m returns true, and one 3 minutes older with 1 m returns false.
        if (currentBestLocation == null) {// A new location is always better than no location
            return true;
        }
        // Check whether the new location fix is newer or older
        long timeDelta = location.getTime() - currentBestLocation.getTime();
        boolean isSignificantlyNewer = timeDelta > TWO_MINUTES;
        boolean isSignificantlyOlder = timeDelta < -TWO_MINUTES;
        boolean isNewer = timeDelta > 0;
        if (isSignificantlyNewer) {// If it's been more than two minutes since the current location, use the new location
            return true;
        } else if (isSignificantlyOlder) {// If the new location is more than two minutes older, it must be worse
            return false;
        }
        int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
        boolean isLessAccurate = accuracyDelta > 0;
        boolean isMoreAccurate = accuracyDelta < 0;
        // The 200 m limit applies only to a newer fix from the same provider: a delta of 150
        // passes and 250 does not.
        boolean isSignificantlyLessAccurate = accuracyDelta > 200;
        boolean isFromSameProvider = isSameProvider(location.getProvider(), currentBestLocation.getProvider());// Check if the old and new location are from the same provider
        if (isMoreAccurate) {
            return true;
        } else if (isNewer && !isLessAccurate) {
            return true;
        } else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
            return true;
        }
        return false;
    }

    /**
     * Passing null asks getGpsStatus for a new object instead of refilling an existing one.
     * Listeners are skipped when no status is returned.
     */
    private void NotifyGpsStatusListener(String provider, int status, Bundle extras) {
        GpsStatus gs = null;
        gs = this._LocationManager.getGpsStatus(gs);
        if (gs != null) {
            for (int i = 0; i < this._Events.size(); i++) {
                try {
                    this._Events.get(i).GPSStatusChanged(provider, status, extras, gs);
                } catch (Exception ex) {
                    String ClassName = Thread.currentThread().getStackTrace()[2].getClassName();
                    ClassName.substring(ClassName.lastIndexOf(".") + 1);
                    String MethodName = Thread.currentThread().getStackTrace()[2].getMethodName();
                    Log.WriteLog(ClassName, MethodName, ex.toString(), Log.LogLevel.ERROR);
                }
            }
        }
    }

    /**
     * Overload for satellite data parsed from external receivers, which has no provider, status
     * code or platform GpsStatus.
     */
    private void NotifyGpsStatusListener(IGPSNmea gpsNmea) {
        for (int i = 0; i < this._Events.size(); i++) {
            try {
                this._Events.get(i).GPSStatusChanged(gpsNmea);
            } catch (Exception ex) {
                String ClassName = Thread.currentThread().getStackTrace()[2].getClassName();
                ClassName.substring(ClassName.lastIndexOf(".") + 1);
                String MethodName = Thread.currentThread().getStackTrace()[2].getMethodName();
                Log.WriteLog(ClassName, MethodName, ex.toString(), Log.LogLevel.ERROR);
            }
        }
    }

    /**
     * Common sink for NMEA from the platform and from the shared parser. Each sentence is logged;
     * while an NTRIP session is up it is handed to the caster writer; finally every adapter
     * listener receives it on the calling thread.
     */
    private void NotifyNmeaListener(long timestamp, final String rawData) {
        String ClassName = Thread.currentThread().getStackTrace()[2].getClassName();
        ClassName.substring(ClassName.lastIndexOf(".") + 1);
        String MethodName = Thread.currentThread().getStackTrace()[2].getMethodName();
        Log.WriteLog(ClassName, MethodName, rawData,Log.LogLevel.INFO);
        // Forwarding to the caster happens only after the ICY 200 OK reply. The socket writes run
        // on a background thread, in order.
        if (_bNTRIPStartup) {
            _NTRIPWriteExecutor.execute(new Runnable() {
            @Override
            public void run() {
            try {
                long currentTimeMills = System.currentTimeMillis();
                // A GGA sentence is forwarded at once and also stored; storing it with CRLF makes
                // any later resend a complete line.
                if (rawData.startsWith("$GPGGA")) {
                    if (rawData.endsWith("\r\n")) {
                        _GPGGANmeaString = rawData;
                    } else {
                        _GPGGANmeaString = rawData + "\r\n";
                    }
                    _NTRIPSocket.getOutputStream().write(_GPGGANmeaString.getBytes());
                    _isReceiveGGA = true;
                }
                // Any sentence, GGA or not, can trigger a resend of the stored GGA once 5 s have
                // passed since the last stamp. Example: with the stamp at 0, a GSV at 6000 ms
                // resends the stored GGA and moves the stamp to 6000, and another GSV at 8000
                // sends nothing.
                if ((currentTimeMills - _NTRIPRunningDate) > 5000 && !_GPGGANmeaString.equals("")) {
                    _NTRIPSocket.getOutputStream().write(_GPGGANmeaString.getBytes());
                    _NTRIPRunningDate = currentTimeMills;
                }
            } catch (IOException ex) {
                // A failed write is logged and changes no session state.
                String ClassName_IOException = Thread.currentThread().getStackTrace()[2].getClassName();
                ClassName_IOException.substring(ClassName_IOException.lastIndexOf(".") + 1);
                String MethodName_IOException = Thread.currentThread().getStackTrace()[2].getMethodName();
                Log.WriteLog(ClassName_IOException, MethodName_IOException, android.util.Log.getStackTraceString(ex), Log.LogLevel.ERROR);
            } catch (Exception e) {
                String ClassName_e = Thread.currentThread().getStackTrace()[2].getClassName();
                ClassName_e.substring(ClassName_e.lastIndexOf(".") + 1);
                String MethodName_e = Thread.currentThread().getStackTrace()[2].getMethodName();
                Log.WriteLog(ClassName_e, MethodName_e, e.toString(), Log.LogLevel.ERROR);
            }
            }
            });
        }
        // Listeners receive every sentence, whether or not it was sent to the caster.
        for (int i = 0; i < this._Events.size(); i++) {
            try {
                this._Events.get(i).NmeaReceived(timestamp, rawData);
            } catch (Exception ex) {
                String ClassName_Events = Thread.currentThread().getStackTrace()[2].getClassName();
                ClassName_Events.substring(ClassName_Events.lastIndexOf(".") + 1);
                String MethodName_Events = Thread.currentThread().getStackTrace()[2].getMethodName();
                Log.WriteLog(ClassName_Events, MethodName_Events, ex.toString(), Log.LogLevel.ERROR);
            }
        }
    }

    /**
     * Platform NMEA path, ignored while interval GPS is disabled. Sentences from external
     * receivers reach NotifyNmeaListener through ReceivingNmeaRawData instead.
     */
    @Override
    public void onNmeaReceived(long timestamp, String nmea) {
        if (_bIntervalGPS) {
            String ClassName = Thread.currentThread().getStackTrace()[2].getClassName();
            ClassName.substring(ClassName.lastIndexOf(".") + 1);
            String MethodName = Thread.currentThread().getStackTrace()[2].getMethodName();
            Log.WriteLog(ClassName, MethodName, "Interval Nmea Data:" + nmea,Log.LogLevel.INFO);
            NotifyNmeaListener(timestamp, nmea);
        }
    }

    /**
     * Checks in this order: no adapter, powered off, not enabled, running connection. An adapter
     * that is on and enabled with no connection running gives Enable. Any exception from the
     * adapter calls is reported as APP_PERMISSION_DISALBE.
     */
    public static BluetoothStatus getBluetoothStatus() {
        try {
            if (_BluetoothAdapter == null) {
                return BluetoothStatus.NULL;
            } else if (_BluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF) {
                return BluetoothStatus.STATE_OFF;
            } else if (!_BluetoothAdapter.isEnabled()) {
                return BluetoothStatus.Disable;
            } else if (_BluetoothWorker) {
                return BluetoothStatus.SUCCESFUL;
            }
        } catch (Exception ex) {
            String ClassName_Exception = Thread.currentThread().getStackTrace()[2].getClassName();
            ClassName_Exception.substring(ClassName_Exception.lastIndexOf(".") + 1);
            String MethodName_Exception = Thread.currentThread().getStackTrace()[2].getMethodName();
            Log.WriteLog(ClassName_Exception, MethodName_Exception, ex.toString(), Log.LogLevel.ERROR);
            Log.WriteLog("LocationAdapter", "getBluetoothEnable", ex.toString());
            return BluetoothStatus.APP_PERMISSION_DISALBE;
        }
        return BluetoothStatus.Enable;
    }

    /**
     * Returns the shared parser's current NMEA type. The parser is fed by every external source,
     * not only Bluetooth.
     */
    public static NMEAParser.NMEAType getBluetoothNMEAStatus() {
        return _NMEAParser.getCurrentNMEAType();
    }

    /**
     * Names of paired devices in the set's iteration order; connectBluetoothDevice matches against
     * these names. The list is empty when there is no adapter, nothing is paired or the query
     * throws.
     */
    public static List<String> getBluetoothDeviceNames() {
        List<String> bluetoothDeviceNames = new ArrayList<String>();
        try {
            if (_BluetoothAdapter != null) {
                Set<BluetoothDevice> pairedDevices = _BluetoothAdapter.getBondedDevices();
                if (pairedDevices.size() > 0) {
                    for (BluetoothDevice device : pairedDevices) {
                        bluetoothDeviceNames.add(device.getName());
                    }
                    return bluetoothDeviceNames;
                }
            }
        } catch (Exception ex) {
            String ClassName_Exception = Thread.currentThread().getStackTrace()[2].getClassName();
            ClassName_Exception.substring(ClassName_Exception.lastIndexOf(".") + 1);
            String MethodName_Exception = Thread.currentThread().getStackTrace()[2].getMethodName();
            Log.WriteLog(ClassName_Exception, MethodName_Exception, ex.toString(), Log.LogLevel.ERROR);
            Log.WriteLog("LocationAdapter", "getBluetoothDeviceNames", ex.toString());
        }
        return bluetoothDeviceNames;
    }

    /**
     * Starts a client thread only when getVisible() returns true; otherwise it only records the
     * settings. The thread connects with a 12 s read timeout, sends one request, waits for ICY 200
     * OK, then queues correction chunks until the caster closes the stream, and then connects
     * again. A read timeout starts a fresh client thread and ends this one. Any other error closes
     * the session and ends the thread with no retry.
     */
    public static void StartupNTRIPConnection(NTRIPConnection ntripConnection) {
        _NTRIPConnections = ntripConnection;
        if (_NTRIPConnections.getVisible()) {
            _NTRIPClientThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // The loop survives caster disconnects. An interrupt or a cleared
                    // _BNTRIPRunning ends it at the start of the next pass.
                    while (!Thread.currentThread().isInterrupted() && _BNTRIPRunning) {
                        try {
                            _NTRIPSocket = new Socket(_NTRIPConnections.getServer(), _NTRIPConnections.getPort());
                            _NTRIPSocket.setSoTimeout(12000);
                            if (_NTRIPSocket.isConnected()) {
                                if (!_bNTRIPStartup) {
                                    // Builds the request for the mount point. The Authorization
                                    // header carries Base64 of user:password, or nothing after
                                    // Basic when the user name is empty.
                                    String strEncode = "";
                                    strEncode += "GET /";
                                    strEncode += _NTRIPConnections.getMountPoint();
                                    strEncode += " HTTP/1.0\r\n";

                                    strEncode += "User-Agent: NTRIP GeoClient\r\n";
                                    strEncode += "Accept: */*\r\n";
                                    strEncode += "Connection: Close\r\n";
                                    strEncode += "Authorization: Basic ";
                                    if (_NTRIPConnections.getUserName().length() > 0) {
                                        String strAccPass = _NTRIPConnections.getUserName() + ":" + _NTRIPConnections.getPassword();
                                        strEncode += LocationAdapter.ToBase64(strAccPass);
                                    }
                                    strEncode += "\r\n\r\n";

                                    _NTRIPSocket.getOutputStream().write(strEncode.getBytes());

                                    // Chunks that arrive before the caster's ICY 200 OK, such as
                                    // an error reply, are skipped and reading continues.
                                    _NtripInputStream = _NTRIPSocket.getInputStream();
                                    byte[] buffer = new byte[4096];
                                    int DataLine = 0;
                                    while ((DataLine = _NtripInputStream.read(buffer)) != -1) {
                                        _NtripReadByte = DataLine;
                                        byte[] Data = new byte[DataLine];
                                        System.arraycopy(buffer, 0, Data, 0, Data.length);
                                        String content = EncodingUtils.getString(Data, "utf-8");
                                        // Once the OK has been seen the flag stays true, so later
                                        // chunks pass this test too, and NotifyNmeaListener starts
                                        // forwarding GGA.
                                        if (content.indexOf("ICY 200 OK") >= 0 || _bNTRIPStartup) {
                                            _bNTRIPStartup = true;
                                        } else {
                                            continue;
                                        }
                                        if (_NTRIPConnections == null) {
                                            Thread.sleep(1000);
                                            continue;
                                        }
                                        long nowTime = System.currentTimeMillis();
                                        // Until a real GGA has been forwarded, the caster gets a
                                        // default GGA at most every 5 s, timed by
                                        // _NTRIPRunningDate. The same check runs again after each
                                        // correction chunk below.
                                        if ((nowTime - _NTRIPRunningDate) > 5000 && !_isReceiveGGA) {
                                            SendDefaultGGA();
                                        }
                                        // From here corrections are read in chunks of up to 256
                                        // bytes until the caster closes the stream, and each chunk
                                        // becomes one queue entry.
                                        byte[] bufferLine = new byte[256];
                                        int _ChunksMessage = 0;
                                        String _CheckSum = "";
                                        String _Head = "";
                                        if (_NTRIPConnections.getChipName().equals("ENRIQUE -Trimble BD9XX")) {
                                            // Wrap each correction chunk in a $FCMDB command for this chip
                                            _CheckSum = ",*FF\r\n";
                                            while ((DataLine = _NtripInputStream.read(bufferLine, 0, bufferLine.length)) != -1) {
                                                _NtripReadByte = DataLine;
                                                long currentTime2 = System.currentTimeMillis();
                                                if ((currentTime2 - _NTRIPRunningDate) > 5000 && !_isReceiveGGA) {
                                                    SendDefaultGGA();
                                                }
                                                byte[] bufferData = new byte[DataLine];
                                                System.arraycopy(bufferLine, 0, bufferData, 0, bufferData.length);
                                                _Head = "$FCMDB,";
                                                // The number is the total frame length: prefix, data
                                                // and trailer. Example: a full 256-byte chunk gives
                                                // 273 and the 11-byte prefix $FCMDB,273, so 11 + 256
                                                // + 6 = 273. An 82-byte chunk gives 98 with a
                                                // 10-byte prefix, 10 + 82 + 6 = 98. From 83 bytes
                                                // the total reaches 100 and the prefix gains a
                                                // digit, hence 17.
                                                _Head += String.valueOf(bufferData.length + (bufferData.length < 83 ? 16 : 17));
                                                _Head += ",";
                                                // The buffer is sized for prefix, data and the fixed
                                                // six-byte trailer, and is filled in that order.
                                                _ChunksMessage = _Head.getBytes().length + bufferData.length + _CheckSum.getBytes().length;
                                                byte[] _DataBuffer = new byte[_ChunksMessage];
                                                int arrayChunksPos = 0;
                                                System.arraycopy(_Head.getBytes(), 0, _DataBuffer, arrayChunksPos, _Head.getBytes().length);
                                                arrayChunksPos += _Head.getBytes().length;
                                                System.arraycopy(bufferData, 0, _DataBuffer, arrayChunksPos, bufferData.length);
                                                arrayChunksPos += bufferData.length;
                                                System.arraycopy(_CheckSum.getBytes(), 0, _DataBuffer, arrayChunksPos, _CheckSum.getBytes().length);
                                                _NTRIPCommands.add(_DataBuffer);
                                            }
                                        } else {
                                            while ((DataLine = _NtripInputStream.read(bufferLine, 0, bufferLine.length)) != -1) {
                                                _NtripReadByte = DataLine;
                                                long currentTime2 = System.currentTimeMillis();
                                                if ((currentTime2 - _NTRIPRunningDate) > 5000 && !_isReceiveGGA) {
                                                    SendDefaultGGA();
                                                }
                                                byte[] bufferData = new byte[DataLine];
                                                System.arraycopy(bufferLine, 0, bufferData, 0, bufferData.length);
                                                // Other chips get the raw correction bytes, copied
                                                // out so the reused read buffer cannot change data
                                                // already queued.
                                                _NTRIPCommands.add(bufferData);
                                            }
                                        }
                                    }
                                    // The caster ended the stream; close this socket so the next
                                    // pass sends a new request.
                                    _bNTRIPStartup = false;
                                    _NTRIPSocket.close();
                                }
                            } else {
                                break;
                            }
                        } catch (SocketTimeoutException ex) {
                            // No data arrived for 12 s. Closing the socket's input stream also
                            // closes the socket, and the queued corrections are dropped. A new
                            // client thread then starts with the same settings and replaces
                            // _NTRIPClientThread. Interrupting this thread ends its loop, so only
                            // the new thread runs.
                            String ClassName_SocketTimeoutException = Thread.currentThread().getStackTrace()[2].getClassName();
                            ClassName_SocketTimeoutException.substring(ClassName_SocketTimeoutException.lastIndexOf(".") + 1);
                            String MethodName_SocketTimeoutException = Thread.currentThread().getStackTrace()[2].getMethodName();
                            try {
                                _bNTRIPStartup = false;
                                _NtripInputStream.close();
                                _NTRIPCommands.clear();
                            } catch (Exception ex2) {
                                Log.WriteLog(ClassName_SocketTimeoutException, MethodName_SocketTimeoutException, android.util.Log.getStackTraceString(ex2), Log.LogLevel.ERROR);
                            }
                            StartupNTRIPConnection(_NTRIPConnections);
                            Log.WriteLog(ClassName_SocketTimeoutException, MethodName_SocketTimeoutException, android.util.Log.getStackTraceString(ex), Log.LogLevel.ERROR);
                            Thread.currentThread().interrupt();
                        } catch (java.lang.InterruptedException ex) {
                            // Raised by the sleep above when the thread is interrupted, for
                            // example by StopNTRIPConnect. The session is closed and the thread
                            // ends.
                            String ClassName_InterruptedException = Thread.currentThread().getStackTrace()[2].getClassName();
                            ClassName_InterruptedException.substring(ClassName_InterruptedException.lastIndexOf(".") + 1);
                            String MethodName_InterruptedException = Thread.currentThread().getStackTrace()[2].getMethodName();
                            try {
                                _bNTRIPStartup = false;
                                _NtripInputStream.close();
                                _NTRIPSocket.getOutputStream().close();
                                _NTRIPSocket.close();
                                _NTRIPCommands.clear();
                            } catch (Exception ex2) {
                                Log.WriteLog(ClassName_InterruptedException, MethodName_InterruptedException, android.util.Log.getStackTraceString(ex2), Log.LogLevel.ERROR);
                            }
                            Log.WriteLog(ClassName_InterruptedException, MethodName_InterruptedException, ex.toString(), Log.LogLevel.ERROR);
                            Thread.currentThread().interrupt();
                        } catch (IOException ex) {
                            // Any other I/O failure closes the session and ends the thread with no
                            // reconnect. This includes the read error that follows
                            // StopNTRIPConnect closing the socket.
                            String ClassName_IOException = Thread.currentThread().getStackTrace()[2].getClassName();
                            ClassName_IOException.substring(ClassName_IOException.lastIndexOf(".") + 1);
                            String MethodName_IOException = Thread.currentThread().getStackTrace()[2].getMethodName();
                            try {
                                _bNTRIPStartup = false;
                                _NtripInputStream.close();
                                _NTRIPSocket.getOutputStream().close();
                                _NTRIPSocket.close();
                                _NTRIPCommands.clear();
                            } catch (Exception ex2) {
                                Log.WriteLog(ClassName_IOException, MethodName_IOException, android.util.Log.getStackTraceString(ex2), Log.LogLevel.ERROR);
                            }
                            Log.WriteLog(ClassName_IOException, MethodName_IOException, ex.toString(), Log.LogLevel.ERROR);
                            Thread.currentThread().interrupt();
                        } catch (Exception ex) {
                            String ClassName_Exception = Thread.currentThread().getStackTrace()[2].getClassName();
                            ClassName_Exception.substring(ClassName_Exception.lastIndexOf(".") + 1);
                            String MethodName_Exception = Thread.currentThread().getStackTrace()[2].getMethodName();
                            try {
                                _bNTRIPStartup = false;
                                _NtripInputStream.close();
                                _NTRIPSocket.getOutputStream().close();
                                _NTRIPSocket.close();
                                _NTRIPCommands.clear();
                            } catch (Exception ex2) {
                                Log.WriteLog(ClassName_Exception, MethodName_Exception, android.util.Log.getStackTraceString(ex2),Log.LogLevel.ERROR);
                            }
                            Log.WriteLog(ClassName_Exception, MethodName_Exception, ex.toString(), Log.LogLevel.ERROR);
                            Thread.currentThread().interrupt();
                        }
                    }
                }
            });
            // Set after the thread is built but before it starts, so the loop's first check sees
            // it true.
            _BNTRIPRunning = true;
            _NTRIPClientThread.start();
        }
    }

    /**
     * An interrupt alone does not unblock a socket read, so the stream and socket are also closed;
     * the client thread's blocked read then throws and the thread exits. Flags are cleared first,
     * so NotifyNmeaListener stops forwarding and a later start sends a fresh request and default
     * GGA.
     */
    public static void StopNTRIPConnect() {
        try {
            if (_NTRIPClientThread != null) {
                _NTRIPClientThread.interrupt();
                _NTRIPClientThread = null;
            }
            _isReceiveGGA = false;
            _BNTRIPRunning = false;
            _bNTRIPStartup = false;
            if (_NtripInputStream != null) {
                _NtripInputStream.close();
            }
            _NTRIPSocket.getOutputStream().close();
            _NTRIPSocket.close();
            _NTRIPCommands.clear();
        } catch (IOException ex) {
            Log.WriteLog("LocationAdapter", "StopNTRIPConnect",android.util.Log.getStackTraceString(ex), Log.LogLevel.ERROR);
        }catch (Exception e) {
            Log.WriteLog("LocationAdapter", "StopNTRIPConnect",android.util.Log.getStackTraceString(e), Log.LogLevel.ERROR);
        }
    }

    /**
     * Read-and-clear: it returns the size of the most recent read, not a total. Example: after a
     * 256-byte chunk the first call returns 256, and the next returns 0 if nothing more was read.
     */
    public static int getNtripReadByte() {
        int nReturn = _NtripReadByte;
        _NtripReadByte = 0;
        return nReturn;
    }

    /**
     * Sends a GGA so the caster can choose corrections before the receiver supplies one. With
     * getSendDefaultGGA set, the sentence is built from the configured position and its other
     * fields are fixed text; otherwise a fixed sentence is sent. A write failure closes the
     * session and interrupts the calling thread, which ends the client loop when the call comes
     * from it.
     */
    public static void SendDefaultGGA() {
        try {
            String gpggaStr = "";
            if (_NTRIPConnections.getSendDefaultGGA()) {
                String GPGGAStr = "GPGGA,034123.0,";
                GPGGAStr += TransLatFormat(_NTRIPConnections.getLat().trim());
                GPGGAStr += ",";
                GPGGAStr += TransLongFormat(_NTRIPConnections.getLong().trim());
                GPGGAStr += ",1,04,3.06,00118,M,015,M,,";

                NMEAParser parser = new NMEAParser();
                // The checksum is computed over the body before the leading $ and the *hh trailer
                // are added. It is written as two upper-case hex digits, so 5 becomes 05.
                String strHexCheckSum = String.format("%02X", parser.computeChecksum(GPGGAStr));
                GPGGAStr = "$" + GPGGAStr;
                GPGGAStr += "*" + strHexCheckSum + "\r\n";
                gpggaStr = GPGGAStr;
            } else {
                gpggaStr = "$GPGGA,034123.0,2410.52303,N,12038.97546,E,1,04,3.06,00118,M,015,M,,*57\r\n";
            }
            _NTRIPSocket.getOutputStream().write(gpggaStr.getBytes());
            _NTRIPRunningDate = System.currentTimeMillis();
        } catch (IOException e) {
            try {
                _bNTRIPStartup = false;
                _NtripInputStream.close();
                _NTRIPSocket.getOutputStream().close();
                _NTRIPSocket.close();
                _NTRIPCommands.clear();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            String ClassName = Thread.currentThread().getStackTrace()[2].getClassName();
            ClassName.substring(ClassName.lastIndexOf(".") + 1);
            String MethodName = Thread.currentThread().getStackTrace()[2].getMethodName();
            Log.WriteLog(ClassName, MethodName, e.toString(), Log.LogLevel.ERROR);
            Thread.currentThread().interrupt();
        }
    }


    /**
     * Reads NMEA text from a TCP server on a new thread with a 20 s read timeout. Each read is
     * decoded as UTF-8, split on CRLF and fed to the shared parser, which reports fixes back
     * through NmeaLocationChanged. When the server closes the stream the loop reconnects. A
     * timeout or any other error clears _SocketRunning and ends the thread.
     */
    public static void StartupTCPConnection(final String serverIP, final int serverPort) {
        _SocketClientThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!Thread.currentThread().isInterrupted() && _SocketRunning) {
                    try {
                        _TCPSocket = new Socket(serverIP, serverPort);
                        _TCPSocket.setSoTimeout(20000);
                        if (_TCPSocket.isConnected()) {
                            String ClassName = Thread.currentThread().getStackTrace()[2].getClassName();
                            ClassName.substring(ClassName.lastIndexOf(".") + 1);
                            String MethodName = Thread.currentThread().getStackTrace()[2].getMethodName();
                            Log.WriteLog(ClassName, MethodName, "TCP Connection Succesful:Server IP: " + serverIP + ", Port: " + serverPort, Log.LogLevel.INFO);
                            _SocketInputStream = _TCPSocket.getInputStream();
                            byte[] buffer = new byte[4096];
                            int DataLine = 0;
                            while ((DataLine = _SocketInputStream.read(buffer)) != -1) {
                                //将读到的内容转成字符串
                                ByteArrayOutputStream bayos = new ByteArrayOutputStream(1024);
                                bayos.write(buffer, 0, DataLine);
                                String recv_data = bayos.toString("UTF-8");
                                String[] nmeaBuffer = recv_data.split("\r\n");
                                for (int index = 0; index < nmeaBuffer.length; index++) {
                                    _NMEAParser.parseNmeaSentence(nmeaBuffer[index]);
                                }
                                Log.WriteLog(ClassName, MethodName, "TCP Connection Nmea Data:" + recv_data, Log.LogLevel.INFO);
                            }
                        } else {
                            String ClassName = Thread.currentThread().getStackTrace()[2].getClassName();
                            ClassName.substring(ClassName.lastIndexOf(".") + 1);
                            String MethodName = Thread.currentThread().getStackTrace()[2].getMethodName();
                            Log.WriteLog(ClassName, MethodName, "TCP Connection failed:Server IP: " + serverIP + ", Port: " + serverPort, Log.LogLevel.INFO);
                            break;
                        }
                    } catch (IOException ex) {
                        try {
                            LocationAdapter._SocketRunning = false;
                            _SocketInputStream.close();
                            _TCPSocket.getOutputStream().close();
                            _TCPSocket.close();
                            // A TCP failure also empties the correction queue shared with the
                            // NTRIP client and the sending threads.
                            _NTRIPCommands.clear();
                        } catch (Exception ex2) {
                            ex2.printStackTrace();
                        }
                        String ClassName = Thread.currentThread().getStackTrace()[2].getClassName();
                        ClassName.substring(ClassName.lastIndexOf(".") + 1);
                        String MethodName = Thread.currentThread().getStackTrace()[2].getMethodName();
                        Log.WriteLog(ClassName, MethodName, ex.toString() + "Server IP: " + serverIP + ", Port: " + serverPort, Log.LogLevel.ERROR);
                        Thread.currentThread().interrupt();
                    } catch (Exception ex) {
                        try {
                            LocationAdapter._SocketRunning = false;
                            _SocketInputStream.close();
                            _TCPSocket.getOutputStream().close();
                            _TCPSocket.close();
                            _NTRIPCommands.clear();
                        } catch (Exception ex2) {
                            ex2.printStackTrace();
                        }
                        String ClassName = Thread.currentThread().getStackTrace()[2].getClassName();
                        ClassName.substring(ClassName.lastIndexOf(".") + 1);
                        String MethodName = Thread.currentThread().getStackTrace()[2].getMethodName();
                        Log.WriteLog(ClassName, MethodName, ex.toString() + "Server IP: " + serverIP + ", Port: " + serverPort, Log.LogLevel.ERROR);
                        Thread.currentThread().interrupt();
                    }
                }
            }
        });
        _SocketRunning = true;
        _SocketClientThread.start();
    }

    /**
     * Stores the caller's list object itself. The Bluetooth sending thread removes entries as it
     * writes them, so the caller's list empties as the commands go out.
     */
    public static void SetBluetoothGPSCommand(ArrayList<String> commands) {
        _BTGPSCommands = commands;
    }

    /**
     * Base64.CRLF ends encoded lines with CRLF instead of LF. Used for the NTRIP Basic
     * credentials.
     */
    private static String ToBase64(String in) {
        return Base64.encodeToString(in.getBytes(), Base64.CRLF);
    }

    /** Setting: the receiver port NMEA is read from instead of /dev/ttyMT1. */
    public static void setSerialReadDevice(String device) {
        // Takes effect on the next connectSerialPort call; ports already open keep their device.
        _SerialReadDevice = device;
    }

    /**
     * Opens two ports at the same baud rate: device for writing corrections, and the fixed
     * receiver port (/dev/ttyMT1 unless set) for reading NMEA. Earlier threads are interrupted
     * first. Returns true only when both threads were started; any failure closes both ports.
     */
    public static boolean connectSerialPort(String device, int baudrate) {
        // The sending thread is started before the receive thread.
        boolean connection = false;
        try {
            // Threads from an earlier call are interrupted, and their fields set to null, before
            // the new threads are created.
            if (_SerialPortReceiveThread != null) {
                _SerialPortReceiveThread.interrupt();
                _SerialPortReceiveThread = null;
            }
            if (_SerialPortSendingThread != null) {
                _SerialPortSendingThread.interrupt();
                _SerialPortSendingThread = null;
            }
            // The write port uses the caller's device and the read port uses the configured
            // receiver device, both at the same baud rate. A failure opening either port falls
            // into the catches below.
            serialPortWrite = new SerialPort(new File(device), baudrate);
            serialPortRead = new SerialPort(new File(_SerialReadDevice), baudrate);
            outputStream = (FileOutputStream) serialPortWrite.getOutputStream();
            inputStream = (FileInputStream) serialPortRead.getInputStream();//输入
            _SerialPortReceiveThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    String ClassName = Thread.currentThread().getStackTrace()[2].getClassName();
                    ClassName.substring(ClassName.lastIndexOf(".") + 1);
                    String MethodName = Thread.currentThread().getStackTrace()[2].getMethodName();
                    // Each read is split on CRLF and fed to the parser. An IOException closes both
                    // ports and interrupts this thread through its field, which ends the loop.
                    while (!Thread.currentThread().isInterrupted()) {
                        try {
                            byte[] buffer = new byte[4096];
                            if (inputStream != null) {
                                int size = inputStream.read(buffer);
                                if (size > 0) {
                                    byte[] oneData = new byte[size];
                                    System.arraycopy(buffer, 0, oneData, 0, oneData.length);
                                    // Decoded with the platform default charset; the TCP path
                                    // decodes as UTF-8.
                                    String strNmea = new String(oneData);
                                    String[] nmeaBuffer = strNmea.split("\r\n");
                                    for (int index = 0; index < nmeaBuffer.length; index++) {
                                        _NMEAParser.parseNmeaSentence(nmeaBuffer[index]);
                                    }
                                }
                            } else {
                                break;
                            }
                        } catch (IOException ex) {
                            disconnectSerialPort();
                            Log.WriteLog(ClassName, MethodName, android.util.Log.getStackTraceString(ex), Log.LogLevel.ERROR);
                        }
                    }


                }
            });
            _SerialPortSendingThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    String ClassName = Thread.currentThread().getStackTrace()[2].getClassName();
                    ClassName.substring(ClassName.lastIndexOf(".") + 1);
                    String MethodName = Thread.currentThread().getStackTrace()[2].getMethodName();
                    while (!Thread.currentThread().isInterrupted()) {
                        try {
                            // Drains the shared correction queue to the write port. Null entries
                            // are removed and skipped. The write happens outside the lock, so the
                            // NTRIP thread can keep adding chunks. The outer loop polls the queue
                            // without sleeping.
                            while (_NTRIPCommands.size() > 0) {
                                byte[] commandByte = null;
                                synchronized (_NTRIPCommands) {
                                    if (_NTRIPCommands.isEmpty()) {
                                        break;
                                    }
                                    if (_NTRIPCommands.get(0) != null) {
                                        commandByte = _NTRIPCommands.get(0);
                                    }
                                    _NTRIPCommands.remove(0);
                                }
                                if (commandByte != null) {
                                    outputStream.write(commandByte);
                                }
                            }
                        } catch (Exception ex) {
                            disconnectSerialPort();
                            Log.WriteLog(ClassName, MethodName, android.util.Log.getStackTraceString(ex), Log.LogLevel.ERROR);
                        }
                    }
                }
            });
            // connection becomes true only after both threads have started.
            _SerialPortSendingThread.start();
            _SerialPortReceiveThread.start();
            connection = true;
        } catch (SecurityException securityE) {
            // Every failure path calls disconnectSerialPort and leaves connection false.
            disconnectSerialPort();
            String ClassName = Thread.currentThread().getStackTrace()[2].getClassName();
            ClassName.substring(ClassName.lastIndexOf(".") + 1);
            String MethodName = Thread.currentThread().getStackTrace()[2].getMethodName();
            Log.WriteLog(ClassName, MethodName, android.util.Log.getStackTraceString(securityE), Log.LogLevel.ERROR);
        } catch (IOException ioE) {
            disconnectSerialPort();
            String ClassName = Thread.currentThread().getStackTrace()[2].getClassName();
            ClassName.substring(ClassName.lastIndexOf(".") + 1);
            String MethodName = Thread.currentThread().getStackTrace()[2].getMethodName();
            Log.WriteLog(ClassName, MethodName, android.util.Log.getStackTraceString(ioE), Log.LogLevel.ERROR);
        } catch (Exception e) {
            disconnectSerialPort();
            String ClassName = Thread.currentThread().getStackTrace()[2].getClassName();
            ClassName.substring(ClassName.lastIndexOf(".") + 1);
            String MethodName = Thread.currentThread().getStackTrace()[2].getMethodName();
            Log.WriteLog(ClassName, MethodName, android.util.Log.getStackTraceString(e), Log.LogLevel.ERROR);
        }
        return connection;
    }

    /**
     * Interrupts both threads and closes the port through the static SerialPort.closeFile once for
     * each port field that is set. It then sets the fields to null, so isSerialPort reports false.
     */
    public static void disconnectSerialPort() {
        try {
            if (_SerialPortReceiveThread != null) {
                _SerialPortReceiveThread.interrupt();
            }
            if (_SerialPortSendingThread != null) {
                _SerialPortSendingThread.interrupt();
            }
            if (serialPortWrite != null) {
                SerialPort.closeFile();
                serialPortWrite = null;
            }
            if (serialPortRead != null) {
                SerialPort.closeFile();
                serialPortRead = null;
            }
        } catch (Exception ex) {
            String ClassName_Exception = Thread.currentThread().getStackTrace()[2].getClassName();
            ClassName_Exception.substring(ClassName_Exception.lastIndexOf(".") + 1);
            String MethodName_Exception = Thread.currentThread().getStackTrace()[2].getMethodName();
            Log.WriteLog(ClassName_Exception, MethodName_Exception, android.util.Log.getStackTraceString(ex),Log.LogLevel.ERROR);

        }
    }

    /**
     * Picks the first paired device whose name matches case-insensitively and opens an RFCOMM
     * socket to it. Returns BUSY when the exception text contains "busy", and FAIL for any other
     * exception or when no paired device matches.
     */
    public static BluetoothStatus connectBluetoothDevice(String deviceName) {
        // _BluetoothWorker is only set after the socket has connected and both threads have been
        // created, so a failure before that starts no threads.
        try {
            BluetoothDevice device = null;
            if (_BluetoothAdapter != null) {
                Set<BluetoothDevice> pairedDevices = _BluetoothAdapter.getBondedDevices();
                if (pairedDevices.size() > 0) {
                    for (BluetoothDevice curDevice : pairedDevices) {
                        // The name match ignores case and takes the first match in the set's
                        // iteration order.
                        if (curDevice.getName().equalsIgnoreCase(deviceName)) {
                            device = curDevice;
                            break;
                        }
                    }
                }
            }
            if (device != null) {
                // connect blocks until it succeeds or throws. If it throws, the method returns
                // BUSY or FAIL and starts no threads.
                UUID muuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
                _BluetoothSocket = device.createRfcommSocketToServiceRecord(muuid);
                _BluetoothSocket.connect();
                _BluetoothReceiveData = _BluetoothSocket.getInputStream();
            } else {
                return BluetoothStatus.FAIL;
            }
            // Polls available(). When bytes are waiting it reads up to 4096, logs them, splits on
            // CRLF and parses, then sleeps 1 s, so the rest of a burst larger than one read waits
            // a second. An I/O error disconnects, which clears _BluetoothWorker and ends both
            // loops.
            _BluetoothReceiveThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    String ClassName_BluetoothReceiveThread = Thread.currentThread().getStackTrace()[2].getClassName();
                    ClassName_BluetoothReceiveThread.substring(ClassName_BluetoothReceiveThread.lastIndexOf(".") + 1);
                    String MethodName_BluetoothReceiveThread = Thread.currentThread().getStackTrace()[2].getMethodName();
                    while (!Thread.currentThread().isInterrupted() && _BluetoothWorker) {
                        try {
                            int bytesAvailable = _BluetoothReceiveData.available();
                            if (bytesAvailable > 0) {
                                byte[] packetBytes = new byte[4096];
                                int size = _BluetoothReceiveData.read(packetBytes, 0, 4096);
                                if (size > 0) {
                                    byte[] oneData = new byte[size];
                                    System.arraycopy(packetBytes, 0, oneData, 0, oneData.length);
                                    String strNmea = new String(oneData);
                                    Log.WriteLog(ClassName_BluetoothReceiveThread, MethodName_BluetoothReceiveThread, "Bluetooth  Nmea Data:" + strNmea,Log.LogLevel.INFO);
                                    String[] nmeaBuffer = strNmea.split("\r\n");
                                    for (int index = 0; index < nmeaBuffer.length; index++) {
                                        _NMEAParser.parseNmeaSentence(nmeaBuffer[index]);
                                    }
                                    try {
                                        Thread.sleep(1000);
                                    } catch (InterruptedException ex) {
                                        Log.WriteLog(ClassName_BluetoothReceiveThread, MethodName_BluetoothReceiveThread, ex.toString(), Log.LogLevel.ERROR);
                                        Thread.currentThread().interrupt();
                                    }
                                }
                            }
                        } catch (IOException ex) {
                            disconnectBlueToothDevice();
                            Log.WriteLog(ClassName_BluetoothReceiveThread, MethodName_BluetoothReceiveThread, ex.toString(), Log.LogLevel.ERROR);
                        }
                    }
                }
            });
            // Each pass writes the MH text line and a fixed 10-byte frame, waits 200 ms, then
            // sends every queued command and every queued correction chunk 200 ms apart, and then
            // starts the next pass. Example: 3 commands and 5 corrections make a pass last at
            // least 200 + 600 + 1000 = 1800 ms.
            _BluetoothSendingThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (!Thread.currentThread().isInterrupted() && _BluetoothWorker) {
                        try {
                            String msg = "MH";
                            msg += "\n";
                            _BluetoothSocket.getOutputStream().write(msg.getBytes());
                            byte[] bytes = new byte[10];
                            bytes[0] = '$';
                            bytes[1] = '$';
                            bytes[2] = 'M';
                            bytes[3] = 'H';
                            bytes[4] = 0x01;
                            bytes[5] = 0x00;
                            bytes[6] = 0x01;
                            bytes[7] = 0x05;
                            bytes[8] = 0x0D;
                            bytes[9] = 0x0A;
                            _BluetoothSocket.getOutputStream().write(bytes);
                            Thread.sleep(200);
                            while (_BTGPSCommands.size() > 0) {
                                byte[] commandByte = _BTGPSCommands.get(0).getBytes();
                                _BluetoothSocket.getOutputStream().write(commandByte);
                                _BTGPSCommands.remove(0);
                                Thread.sleep(200);
                            }
                            while (_NTRIPCommands.size() > 0) {
                                byte[] commandByte = null;
                                synchronized (_NTRIPCommands) {
                                    if (_NTRIPCommands.isEmpty()) {
                                        break;
                                    }
                                    // remove(0) under the lock takes and drops the head in one
                                    // step, so the serial sending thread cannot send the same
                                    // chunk.
                                    commandByte = _NTRIPCommands.remove(0);
                                }
                                _BluetoothSocket.getOutputStream().write(commandByte);
                                Thread.sleep(200);
                            }
                        } catch (Exception ex) {
                            // Any failure, including an interrupt during a sleep, disconnects,
                            // which ends both threads through _BluetoothWorker.
                            disconnectBlueToothDevice();
                            String ClassName = Thread.currentThread().getStackTrace()[2].getClassName();
                            ClassName.substring(ClassName.lastIndexOf(".") + 1);
                            String MethodName = Thread.currentThread().getStackTrace()[2].getMethodName();
                            Log.WriteLog(ClassName, MethodName, ex.toString(), Log.LogLevel.ERROR);
                            ex.printStackTrace();
                        }
                    }
                }
            });
            // Set before the threads start because both loops test it on entry and would otherwise
            // exit at once.
            _BluetoothWorker = true;
            _BluetoothReceiveThread.start();
            _BluetoothSendingThread.start();
        } catch (Exception ex) {
            String ClassName_Exception = Thread.currentThread().getStackTrace()[2].getClassName();
            ClassName_Exception.substring(ClassName_Exception.lastIndexOf(".") + 1);
            String MethodName_Exception = Thread.currentThread().getStackTrace()[2].getMethodName();
            Log.WriteLog(ClassName_Exception, MethodName_Exception, ex.toString(), Log.LogLevel.ERROR);
            Log.WriteLog("LocationAdapter", "connectBlueToothDevice", ex.toString());
            // BUSY is chosen only from the exception's text; every other failure gives FAIL.
            if (ex.toString().contains("busy")) {
                return BluetoothStatus.BUSY;
            }
            return BluetoothStatus.FAIL;
        }
        return BluetoothStatus.SUCCESFUL;
    }

    /**
     * Closes the stream and socket, then clears _BluetoothWorker so both threads end. It returns
     * false only when a close throws, and in that case the flag stays set.
     */
    public static boolean disconnectBlueToothDevice() {
        boolean isSuccess = false;
        try {
            if (_BluetoothReceiveData != null) {
                _BluetoothReceiveData.close();
            }
            if (_BluetoothSocket != null) {
                _BluetoothSocket.close();
            }
            _BluetoothWorker = false;
            isSuccess = true;
        } catch (IOException ex) {
            String ClassName_Exception = Thread.currentThread().getStackTrace()[2].getClassName();
            ClassName_Exception.substring(ClassName_Exception.lastIndexOf(".") + 1);
            String MethodName_Exception = Thread.currentThread().getStackTrace()[2].getMethodName();
            Log.WriteLog(ClassName_Exception, MethodName_Exception, ex.toString(), Log.LogLevel.ERROR);
            Log.WriteLog("LocationAdapter", "connectBlueToothDevice", ex.toString());
        }
        return isSuccess;
    }

    /**
     * Reports the worker flag, that is, whether a Bluetooth connection is running.
     */
    public static boolean EnableBluetoothWorker() {
        return _BluetoothWorker;
    }

    /**
     * Fixes from the shared parser skip the time shift and getBetterLocation used for platform
     * fixes and go straight to the _LastBetterLocation check. The external LocationListeners are
     * not called for them.
     */
    @Override
    public void NmeaLocationChanged(final android.location.Location location) {
        // Listeners are called on the UI thread, while the parser is fed
        // from the Bluetooth, serial or TCP threads.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                try {
                    notifyLocationChangeListener(location);
                } catch (Exception ex) {
                    String ClassName_Exception = Thread.currentThread().getStackTrace()[2].getClassName();
                    ClassName_Exception.substring(ClassName_Exception.lastIndexOf(".") + 1);
                    String MethodName_Exception = Thread.currentThread().getStackTrace()[2].getMethodName();
                    Log.WriteLog(ClassName_Exception, MethodName_Exception, ex.toString(), Log.LogLevel.ERROR);
                    Design.ShowAlert("ToolBar", ex.toString());
                }
            }
        });
    }

    /**
     * NotifyNmeaListener also queues GGA forwarding to the caster, so sentences from external
     * receivers keep an NTRIP session supplied too.
     */
    @Override
    public void ReceivingNmeaRawData(final long timestamp, final String rawData) {
        // As in NmeaLocationChanged, raw sentences are dispatched on the UI
        // thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                String ClassName = Thread.currentThread().getStackTrace()[2].getClassName();
                ClassName.substring(ClassName.lastIndexOf(".") + 1);
                String MethodName = Thread.currentThread().getStackTrace()[2].getMethodName();
                try {
                    NotifyNmeaListener(timestamp, rawData);
                } catch (Exception ex) {
                    Log.WriteLog(ClassName,MethodName, ex.toString(), Log.LogLevel.ERROR);
                }
            }
        });
    }

    /**
     * Decides what _Location is. A null argument refreshes the candidate from the cached network
     * fix and then the cached GPS fix, so the GPS fix must beat the network one to win. Otherwise
     * the argument replaces _LastBetterLocation only if it is better. _Location is then rebuilt
     * from _LastBetterLocation even when nothing changed, re-projected and sent to every listener.
     */
    private void notifyLocationChangeListener(android.location.Location location) {
        try {
            if (location == null) {
                if (this._LocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    android.location.Location _lastNetworkLocation = this._LocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    if (_lastNetworkLocation != null) {
                        updatelastBetterLocation(_lastNetworkLocation);
                    }
                }
                if (this._LocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    android.location.Location _lastGpsLocation = this._LocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    if (_lastGpsLocation != null) {
                        updatelastBetterLocation(_lastGpsLocation);
                    }
                }
            } else if (isBetterLocation(location, _LastBetterLocation)) {
                _LastBetterLocation = location;
            }
            _Location = new Location(_LastBetterLocation);
            changeLocationXY();
            // The SpatialAdapter call runs only while getMeterPerDegree returns -1, using the
            // latitude of the fix being published.
            if (SpatialAdapter.getMeterPerDegree() == -1) {
                SpatialAdapter.GetSurfaceDistance(_Location.getLatitude(), _Location.getLatitude(), _Location.getLatitude() + 1, _Location.getLatitude());
            }
            for (int i = 0; i < this._Events.size(); i++) {
                try {
                    this._Events.get(i).LocationChanged(this, _Location);
                } catch (Exception ex) {
                    String ClassName = Thread.currentThread().getStackTrace()[2].getClassName();
                    ClassName.substring(ClassName.lastIndexOf(".") + 1);
                    String MethodName = Thread.currentThread().getStackTrace()[2].getMethodName();
                    Log.WriteLog(ClassName, MethodName, "onLocationChanged.LocationChanged" + ex.toString());
                }
            }
        } catch (Exception ex) {
            String ClassName = Thread.currentThread().getStackTrace()[2].getClassName();
            ClassName.substring(ClassName.lastIndexOf(".") + 1);
            String MethodName = Thread.currentThread().getStackTrace()[2].getMethodName();
            Log.WriteLog(ClassName, MethodName, ex.toString());
        }
    }

    /**
     * Satellite data parsed from external receivers reaches listeners through the overload that
     * takes no GpsStatus.
     */
    @Override
    public void GPSGSVChanged(IGPSNmea gpsNmea) {
        NotifyGpsStatusListener(gpsNmea);
    }

    /**
     * Static, so it switches the platform callbacks of every instance at once.
     */
    public static void EnableIntervalGPS(boolean enable) {
        _bIntervalGPS = enable;
    }

    /**
     * Each byte is masked to 0..255 before being split into high and low nibbles, so negative
     * bytes do not sign-extend. Example: {0x0A, (byte) 0xFF} gives 0AFF.
     */
    public static String BytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * Turns decimal degrees into the ddmm.mmmm,N/S form used in GGA; input that already contains a
     * comma is returned as it is. Example: 24.5 gives 24 degrees and 0.5 x 60 = 30.0 minutes, so
     * 2430.0 formats to 2430.0000,N. -24.5 formats to -2430.0000, and dropping the sign gives
     * 2430.0000,S.
     */
    private static String TransLatFormat(String Lat) {
        try {
            if (Lat.indexOf(',') == -1) {
                String latString = "";
                // The input must contain a decimal point. Without one, substring throws, the error
                // is logged and the input is returned unchanged.
                int pointPosition = Lat.indexOf('.');
                latString = Lat.substring(0, pointPosition);
                double value = Double.parseDouble("0." + Lat.substring(pointPosition + 1, Lat.length()));
                // Minutes under 10 get a leading zero so they fill two digits. For example, 24.1
                // gives about 6 minutes, written 06, so the result formats to 2406.0000,N.
                latString += (60 * value < 10 ? "0" : "") + String.valueOf(60 * value);
                latString = String.format("%9.4f", Double.parseDouble(latString));
                if (Integer.parseInt(Lat.substring(0, pointPosition)) < 0) {
                    latString = latString.substring(1, latString.length());//去掉负号
                    latString += ",S";
                } else {
                    latString += ",N";
                }
                Lat = latString;
            }
        } catch (Exception ex) {
            String ClassName = Thread.currentThread().getStackTrace()[2].getClassName();
            ClassName.substring(ClassName.lastIndexOf(".") + 1);
            String MethodName = Thread.currentThread().getStackTrace()[2].getMethodName();
            Log.WriteLog(ClassName, MethodName, ex.toString(), Log.LogLevel.ERROR);
        }
        return Lat;
    }

    /**
     * The same conversion for longitude, with a width of 10 and E/W. Example: 120.5 gives 12030.0,
     * formatted 12030.0000,E; -120.5 gives 12030.0000,W once the sign is dropped.
     */
    private static String TransLongFormat(String Long) {
        try {
            if (Long.indexOf(',') == -1) {
                String longString = "";
                int pointPosition = Long.indexOf('.');
                longString = Long.substring(0, pointPosition);
                double value = Double.parseDouble("0." + Long.substring(pointPosition + 1, Long.length()));
                longString += (60 * value < 10 ? "0" : "") + String.valueOf(60 * value);
                longString = String.format("%10.4f", Double.parseDouble(longString));
                if (Integer.parseInt(Long.substring(0, pointPosition)) < 0) {
                    longString = longString.substring(1, longString.length());
                    longString += ",W";
                } else {
                    longString += ",E";
                }
                Long = longString;
            }
        } catch (Exception ex) {
            String ClassName = Thread.currentThread().getStackTrace()[2].getClassName();
            ClassName.substring(ClassName.lastIndexOf(".") + 1);
            String MethodName = Thread.currentThread().getStackTrace()[2].getMethodName();
            Log.WriteLog(ClassName, MethodName, ex.toString(), Log.LogLevel.ERROR);
        }
        return Long;
    }
}
