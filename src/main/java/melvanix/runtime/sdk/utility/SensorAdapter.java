/*
 * Turns Android orientation-sensor events into azimuth, pitch and roll in whole degrees and
 * notifies registered ISensorAdapterListener objects, filtering small and erratic azimuth changes.
 * Start registers this object for accelerometer, magnetic-field and orientation events, and Stop
 * unregisters them. onSensorChanged acts only on orientation events. The first 50 changed readings
 * notify listeners directly and fill a history. After that, a circular mean of a small baseline
 * list decides which readings notify, and three rejected readings in a row become the new
 * baseline. setIsForceStop makes onSensorChanged ignore events and empties all three lists, while
 * getOrientation separately fuses accelerometer and magnetic data, remapped for the display
 * rotation, into degrees.
 */
package melvanix.runtime.sdk.utility;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Surface;

import java.util.ArrayList;
import java.util.List;

import melvanix.runtime.sdk.definition.ISensorAdapter;
import melvanix.runtime.sdk.definition.ISensorAdapterListener;
import melvanix.runtime.sdk.tool.Log;

/**
 * SensorAdapter
 */
public class SensorAdapter implements ISensorAdapter, SensorEventListener {

    //#region Property

    private boolean _IsLogEnable = false;

    private Context _Context = null;
    private SensorManager _SensorManager;

    /**
     * Set once the baseline list has been built from the first 50 readings; setIsForceStop does
     * not reset it, so that build happens at most once per instance.
     */
    private boolean _IsInitialPureData = false;
    private Boolean _IsStarted = false;
    private Boolean _IsForceStop = false;

    /**
     * Listeners are called in the order they were added; a listener added twice is called twice
     * per notification.
     */
    private List<ISensorAdapterListener> _Events = new ArrayList<ISensorAdapterListener>();

    /**
     * Warm-up readings; filled up to 50 entries and emptied only by setIsForceStop.
     */
    private ArrayList<Float> _AzimuthHistroy = new ArrayList<Float>();
    /**
     * Baseline window whose circular mean is the reference for accepting a new azimuth.
     */
    private ArrayList<Float> _AzimuthPureHistroy = new ArrayList<Float>();
    /**
     * Consecutive rejected azimuths; any accepted reading empties it, and a third entry replaces
     * the baseline.
     */
    private ArrayList<Float> _AzimuthNoisehistroy = new ArrayList<Float>();

    /**
     * Latest raw arrays kept by getOrientation; it computes a result only once all three are
     * non-null.
     */
    private float[] _AccelerometerVales = null;
    private float[] _MagneticValues = null;
    private float[] _OrientationValues = null;//for OrintaionMode

    /**
     * Display rotation recorded by getOrientation and returned by getRotation; 0 until then.
     */
    private int _Rotation = 0;

    private float _Azimuth = 0;
    private float _Pitch = 0;
    private float _Roll = 0;
    private int _Incl = 0;

    /**
     * Whole-degree azimuth and pitch of the previous orientation event, used to skip events that
     * change neither.
     */
    private int _PastAzimuth = 0;
    private int _PastPitch = 0;

    //#endregion

    /**
     * 初始化
     *
     * @param activity
     */
    public SensorAdapter(Activity activity) {
        // getOrientation casts _Context to Activity, so it needs an instance built with this
        // constructor.
        _Context = activity;
        _SensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
    }

    public SensorAdapter(Context context) {
        _Context = context;
        _SensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        //TODO: 暂不处理.
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        Log.WriteLog("SensorAdapter", "onSensorChanged", "Start", _IsLogEnable, Log.LogLevel.DEBUG);

        long _StartTime = System.currentTimeMillis();

        if (!_IsForceStop) {
            if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
            long _EndTime = System.currentTimeMillis();
            Log.WriteLog("SensorAdapter", "onSensorChanged TYPE_ORIENTATION", ", time: " + (_EndTime - _StartTime), _IsLogEnable, Log.LogLevel.DEBUG);

            // Each angle is truncated to a whole degree before being stored, so 123.9 becomes
            // 123.0 and all later comparisons work on whole degrees.
            _Azimuth = (int) event.values[0];
            _Pitch = (int) event.values[1];
            _Roll = (int) event.values[2];

            int _buff_Azi = (int) _Azimuth;
            int _buff_Pit = (int) _Pitch;

            // Events that change only roll, or that change azimuth and pitch by less than a whole
            // degree, notify no one and touch no history.
            if (_PastAzimuth != _buff_Azi || _PastPitch != _buff_Pit) {
                // Warm-up: each of the first 50 changed readings is recorded and notifies every
                // listener without filtering.
                if (_AzimuthHistroy.size() < 50) {
                    _AzimuthHistroy.add(_Azimuth);

                    _EndTime = System.currentTimeMillis();
                    Log.WriteLog("SensorAdapter", "onSensorChanged", "Trigger Event (Start), time: " + (_EndTime - _StartTime), _IsLogEnable, Log.LogLevel.DEBUG);
                    for (int i = 0; i < _Events.size(); i++) {
                        _Events.get(i).SensorChanged(this);
                    }
                    _EndTime = System.currentTimeMillis();
                    Log.WriteLog("SensorAdapter", "onSensorChanged", "Trigger Event (END), time: " + (_EndTime - _StartTime), _IsLogEnable, Log.LogLevel.DEBUG);

                } else {
                    // Runs on the first changed reading after warm-up and keeps as the baseline
                    // only the warm-up azimuths within 30 of their arithmetic mean. Example: 100,
                    // 105 and 160 average 121.7, so 100 and 105 (off by 21.7 and 16.7) are kept
                    // and 160 (off by 38.3) is dropped.
                    if (!_IsInitialPureData) {
                        double _buff_AVG = getAzimuthHistroyAverage();
                        for (int s = 0; s < _AzimuthHistroy.size(); s++) {
                            double _ks = Math.abs(_AzimuthHistroy.get(s) - _buff_AVG);
                            if (_ks < 30) {
                                _AzimuthPureHistroy.add(_AzimuthHistroy.get(s));
                            }
                        }
                        _IsInitialPureData = true;
                    }

                    float _buff_PureAVG = getAzimuthPureHistroyAverage();
                    // If the baseline list is empty its mean is NaN, so the delta is NaN, the test
                    // below fails, and the reading goes to the noise branch.
                    float _deltaA = getDeltaAzimuth(_buff_PureAVG, _Azimuth);

                    _EndTime = System.currentTimeMillis();
                    Log.WriteLog("SensorAdapter", "onSensorChanged", "_deltaA: " + _deltaA + ", time: " + (_EndTime - _StartTime), _IsLogEnable, Log.LogLevel.DEBUG);

                    // Accepts a change strictly between 2 and 30 degrees from the baseline.
                    // Example: baseline 10 and reading 355 give 345, folded to 15, so listeners
                    // fire; a reading of 11 (delta 1) or 50 (delta 40) is treated as noise.
                    if (_deltaA < 30 && _deltaA > 2) {

                        //觸發事件
                        _AzimuthNoisehistroy.clear();
                        // The baseline is non-empty here because an empty one gives NaN and fails
                        // the test; dropping the oldest entry and adding the newest keeps its size
                        // fixed.
                        _AzimuthPureHistroy.remove(0);
                        _AzimuthPureHistroy.add(_Azimuth);

                        _EndTime = System.currentTimeMillis();
                        Log.WriteLog("SensorAdapter", "onSensorChanged", "Trigger Event (Start), time:" + (_EndTime - _StartTime), _IsLogEnable, Log.LogLevel.DEBUG);

                        for (int i = 0; i < _Events.size(); i++) {
                            _Events.get(i).SensorChanged(this);
                        }

                        _EndTime = System.currentTimeMillis();
                        Log.WriteLog("SensorAdapter", "onSensorChanged", "Trigger Event (End), time:" + (_EndTime - _StartTime), _IsLogEnable, Log.LogLevel.DEBUG);

                    } else {
                        // Rejected readings, whether too small or too large a change, collect
                        // here, and three in a row replace the baseline. Example: a baseline near
                        // 10 followed by readings 90, 92 and 91 makes the baseline [90, 92, 91],
                        // mean about 91, so later readings near 91 are accepted.
                        _AzimuthNoisehistroy.add(_Azimuth);
                        if (_AzimuthNoisehistroy.size() >= 3) {
                            _AzimuthPureHistroy.clear();
                            for (int s = 0; s < _AzimuthNoisehistroy.size(); s++) {
                                _AzimuthPureHistroy.add(_AzimuthNoisehistroy.get(s));
                            }
                            _AzimuthNoisehistroy.clear();
                        }
                    }
                }
            }

            // Updated on every orientation event that passes the force-stop check, whether or not
            // anything was notified.
            _PastAzimuth = _buff_Azi;
            _PastPitch = _buff_Pit;
        }

        long _EndTime = System.currentTimeMillis();
        Log.WriteLog("SensorAdapter", "onSensorChanged", "END , time:" + (_EndTime - _StartTime), _IsLogEnable, Log.LogLevel.DEBUG);
    }
    }

    /**
     * 計算目前角度和azimuth的差
     *
     * @param _buff_azimuth 基準的azimuth(平均值)
     * @param _azimuth      目前的azimuth
     * @return
     */
    float getDeltaAzimuth(float _buff_azimuth, float _azimuth) {
        // Folds the raw difference onto the shorter way round the circle: 350 and 10 differ by
        // 340, reported as 20. Inputs in 0 to 360 give results in 0 to 180.
        float _deltaAzimuth = Math.abs(_buff_azimuth - _azimuth);
        if (_deltaAzimuth > 180) {
            _deltaAzimuth = 360 - _deltaAzimuth;
        }

        return _deltaAzimuth;
    }

    /**
     * 透過手機的角度計算實際的
     *
     * @param event
     * @return
     */
    float[] getOrientation(SensorEvent event) {
        // Returns null until accelerometer, magnetic and orientation values have all been seen,
        // and also when getRotationMatrix fails.
        float[] _Orientation = null;

        // 判断当前是加速度传感器还是地磁传感器.
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            _AccelerometerVales = event.values;
        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            _MagneticValues = event.values;
        } else if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
            _OrientationValues = event.values;
        }

        // 若存在三个传感器的数值, 则调用getRotationMatrix方法.
        if (_AccelerometerVales != null && _MagneticValues != null && _OrientationValues != null) { //數據不為空
            float[] _R = new float[9];
            if (SensorManager.getRotationMatrix(_R, null, _AccelerometerVales,
                    _MagneticValues)) {
                Activity act = (Activity) _Context;
                // The remap depends on how the screen is turned, so the rotation is read again on
                // every computation.
                _Rotation = act.getWindowManager().getDefaultDisplay().getRotation();

                if (_Rotation == Surface.ROTATION_0) {
                    // 手机平放时, _R就是一个从机体坐标系到参考坐标系的旋转矩阵.
                    // 但当手机以其他的角度放置时, 就要进行坐标转换了.
                    float[] outR = new float[9];
                    SensorManager.remapCoordinateSystem(_R,
                            SensorManager.AXIS_X, SensorManager.AXIS_Y,
                            outR);
                    _R = outR;
                } else if (_Rotation == Surface.ROTATION_90) {
                    // 当手机正向右旋转90度时, X轴和Y轴要互换, 同时因为左右旋转, 所以X轴也反转.
                    float[] outR = new float[9];
                    SensorManager.remapCoordinateSystem(_R,
                            SensorManager.AXIS_Y, SensorManager.AXIS_MINUS_X,
                            outR);
                    _R = outR;
                } else if (_Rotation == Surface.ROTATION_180) {
                    // 上下旋转.
                    float[] outR = new float[9];
                    SensorManager.remapCoordinateSystem(_R,
                            SensorManager.AXIS_X,
                            SensorManager.AXIS_MINUS_Y, outR);
                    _R = outR;
                } else if (_Rotation == Surface.ROTATION_270) {
                    float[] outR = new float[9];
                    SensorManager.remapCoordinateSystem(_R,
                            SensorManager.AXIS_MINUS_Y,
                            SensorManager.AXIS_MINUS_X, outR);
                    _R = outR;
                }

                // Orientation就是最终转换的成果. 数组中的三个数值分别代表azimuth,
                // pitch, roll的弧度值. azimuth是手机绕Z轴旋转的角度, 0表示正北,
                // 90表示正东, 180表示正南, 270表示正西.
                // pitch是手机绕X轴旋转的角度.
                // Roll是手机绕Y轴旋转的角度.
                _Orientation = new float[3];
                SensorManager.getOrientation(_R, _Orientation);

                // getOrientation yields radians, and the converted azimuth can be negative, so it
                // is shifted below: -90 becomes 270.
                _Orientation[0] = (float) Math.toDegrees(_Orientation[0]);
                _Orientation[1] = (float) Math.toDegrees(_Orientation[1]);
                _Orientation[2] = (float) Math.toDegrees(_Orientation[2]);

                if (_Orientation[0] < 0) {
                    _Orientation[0] = _Orientation[0] + 360;
                }
            }
        }

        return _Orientation;
    }

    /**
     * 開始使用Orintation
     *
     * @return
     */
    @Override
    public Boolean Start() {
        // Always returns true; a second call while started registers nothing more.
        Boolean _Return = true;

        if (_IsStarted) {
            return true;
        } else {
            // Each of the three sensors is registered separately at the normal delay, and all of
            // them deliver to onSensorChanged.
            _SensorManager.registerListener(
                    this,
                    _SensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_NORMAL);
            _SensorManager.registerListener(
                    this,
                    _SensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),
                    SensorManager.SENSOR_DELAY_NORMAL
            );
            _SensorManager.registerListener(
                    this,
                    _SensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
                    SensorManager.SENSOR_DELAY_NORMAL
            );

            _IsStarted = true;
        }

        return _Return;
    }

    /**
     * 停止使用Orintation.
     */
    @Override
    public void Stop() {
        // Calling Stop when not started does nothing; otherwise each sensor is unregistered
        // separately.
        if (_IsStarted) {
            _IsStarted = false;

            _SensorManager.unregisterListener(this, _SensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER));
            _SensorManager.unregisterListener(this, _SensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD));
            _SensorManager.unregisterListener(this, _SensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION));
        }
    }

    //#region ISensorAdapter Members

    @Override
    public float getAzimuth() {
        return _Azimuth;
    }

    @Override
    public float getPitch() {
        return _Pitch;
    }

    @Override
    public float getRoll() {
        return _Roll;
    }

    @Override
    public int getIncl() {
        return _Incl;
    }

    @Override
    public int getRotation() {
        return _Rotation;
    }

    @Override
    public void AddSensorAdapterListener(ISensorAdapterListener event) {
        // No duplicate check; RemoveSensorAdapterListener takes out only the first matching entry.
        _Events.add(event);
    }

    @Override
    public void RemoveSensorAdapterListener(ISensorAdapterListener event) {
        _Events.remove(event);
    }

    @Override
    public void ClearSensorAdapterListener() {
        _Events.clear();
    }

    //#endregion

    /**
     * 資料中的平均值
     *
     * @return
     */
    private float getAzimuthHistroyAverage() {
        // Only called once the warm-up list holds 50 entries, so the division never sees zero.
        float _total = 0;

        for (int i = 0; i < _AzimuthHistroy.size(); i++) {
            _total += _AzimuthHistroy.get(i);
        }

        return _total / _AzimuthHistroy.size();
    }

    /**
     * 取得Pure資料中平均
     *
     * @return
     */
    private float getAzimuthPureHistroyAverage() {
        // Sums unit vectors rather than angles so that values on either side of north average
        // correctly; atan2 returns -180 to 180, so a single entry of 270 gives -90, which is
        // shifted to 270.
        double _sin = 0;
        double _cos = 0;

        for (int i = 0; i < _AzimuthPureHistroy.size(); i++) {
            double _rad = Math.toRadians(_AzimuthPureHistroy.get(i));
            _sin += Math.sin(_rad);
            _cos += Math.cos(_rad);
        }

        // Averaged on the circle, so 350 and 10 give 0. An empty list still gives NaN.
        float _avg = (float) Math.toDegrees(Math.atan2(_sin / _AzimuthPureHistroy.size(), _cos / _AzimuthPureHistroy.size()));
        if (_avg < 0) {
            _avg = _avg + 360;
        }

        return _avg;
    }

    //#region Propertys

    /**
     * 強制指定無法觸發(Sensor的資料不做處理)
     *
     * @param isStop 是否強制無法觸發
     */
    public void setIsForceStop(boolean isStop) {
        _IsForceStop = isStop;

        // Emptying the lists restarts the 50-reading warm-up when processing resumes. The
        // pure-data flag stays set, so the baseline is then rebuilt by the noise branch instead of
        // from the warm-up.
        if (_IsForceStop) {
            _AzimuthHistroy.clear();
            _AzimuthPureHistroy.clear();
            _AzimuthNoisehistroy.clear();
        }
    }

    //#endregion
}
