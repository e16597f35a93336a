/*
 * Draws the device position over the map as an overlay: an accuracy circle, a direction sector
 * taken from the sensor azimuth and pitch, and a marker bitmap centred on the position.
 * DrawOverlay takes the position from the location adapter, or from the stored GPS information
 * when the adapter returns none. It turns that position into screen pixels through the map view's
 * display transformation and converts the accuracy into a pixel radius. Each part is drawn with
 * its configured line or fill symbol when set, and with a built-in paint otherwise. The map view
 * and both adapters must be set before drawing, and GPSPositionType must match the map's
 * coordinates.
 */
package melvanix.runtime.sdk.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import melvanix.runtime.sdk.definition.GPSPositionType;
import melvanix.runtime.sdk.definition.IFillSymbol;
import melvanix.runtime.sdk.definition.ILineSymbol;
import melvanix.runtime.sdk.definition.ILocationAdapter;
import melvanix.runtime.sdk.definition.IMapView;
import melvanix.runtime.sdk.definition.ISensorAdapter;
import melvanix.runtime.sdk.definition.Point;
import melvanix.runtime.sdk.impl.MapViewOverlay;
import melvanix.runtime.sdk.sgrenderer.LineGradientFillSymbol;
import melvanix.runtime.sdk.utility.Design;
import melvanix.runtime.sdk.utility.GPSInformation;
import melvanix.runtime.sdk.utility.Location;
import melvanix.runtime.sdk.utility.SpatialAdapter;

/**
 * <p>
 * MapGPSDisplay类用于实现地图GPS信息显示 </p>
 */
public class MapGPSDisplay extends MapViewOverlay {
    /*
     * 传感器
     * */
    private ISensorAdapter _SensorAdapter = null;
    /**
     * 定位信息。
     */
    private ILocationAdapter _LocationAdapter = null;

    /*
     * GPS定位信息
     * */
    private GPSInformation _GpsInformation = null;

    /**
     * MapView实例。
     */
    private IMapView _MapView = null;

    /*
     * GPS定位图片
     * */
    private Bitmap _GPSBitmap = null;
    /*
     * GPS范围画笔
     * */
    private Paint _PaintAccuracy;
    /*
     * GPS定位数据的坐标类型（要与地图一致）
     * */
    private GPSPositionType _GPSPositionType = GPSPositionType.LonLat;

    /**
     * 精度圈的 ILineSymbol。
     */
    private ILineSymbol _AccuracyLineSymbol = null;
    /**
     * 精度圈的 IFillSymbol。
     */
    private IFillSymbol _AccuracyFillSymbol = null;
    /**
     * 方向的 ILineSymbol。
     */
    private ILineSymbol _DirectionLineSymbol = null;
    /**
     * 方向的 IFillSymbol。
     */
    private IFillSymbol _DirectionFillSymbol = null;

    /**
     * Both flags default to true. The accuracy circle and the direction sector are each drawn only
     * while their flag is set.
     */
    private boolean _IsDrawAccuracy = true;
    private boolean _IsDrawDirection = true;

    /**
     * GPSDisplay构造函数
     *
     * @param locationAdapter 位置信息
     * @param bitmap          定位图像
     */
    public MapGPSDisplay(IMapView mapView, ILocationAdapter locationAdapter, ISensorAdapter sensorAdapter, Bitmap bitmap) {
        super();

        // Used only for the fallback accuracy circle when neither accuracy symbol is set; alpha
        // 192 of 255 keeps the map visible beneath it.
        _PaintAccuracy = new Paint();
        _PaintAccuracy.setStyle(Paint.Style.FILL);
        _PaintAccuracy.setAlpha(192);

        setMapView(mapView);
        setLocationAdapter(locationAdapter);
        setSensorAdapter(sensorAdapter);
        // A null bitmap is allowed and just leaves out the centre marker.
        _GPSBitmap = bitmap;
    }

    @Override
    public void DrawOverlay(IMapView sender, Canvas canvas) {
        try {
            Location _location = null;
            // Both adapters are required, though only the direction sector needs the sensor, so a
            // missing sensor adapter hides the whole overlay.
            if (_LocationAdapter == null || _SensorAdapter == null) {
                return;
            }

            _location = _LocationAdapter.getLocation();

            Point gpsCenter = null, p2 = null;
            double _len, _AccuracyDeg;
            // The adapter's location takes priority, and the GPS information from
            // setGPSInformation is used only when the adapter returns null. With neither,
            // gpsCenter stays null and nothing is drawn.
            if (_location != null) {
                if (_GPSPositionType == GPSPositionType.LonLat) {
                    gpsCenter = _MapView.getIDisplay().getDisplayTransformation().FromMapPoint(_location.getLongitude(), _location.getLatitude());
                } else {
                    gpsCenter = _MapView.getIDisplay().getDisplayTransformation().FromMapPoint(_location.getX(), _location.getY());
                }
                // Accuracy becomes map units by dividing it by the surface length of one degree of
                // longitude at the current latitude, as given by SpatialAdapter. If that length is
                // 111,000 m, an accuracy of 22.2 m gives 0.0002 degrees. Otherwise the divisor is
                // 1 and the accuracy is used as map units unchanged.
                if (_GPSPositionType == GPSPositionType.LonLat && Math.abs(_location.getX()) < 180) {
                    _len = SpatialAdapter.GetSurfaceDistance(
                            _location.getLongitude(),
                            _location.getLatitude(),
                            _location.getLongitude() + 1, _location.getLatitude());
                } else {
                    _len = 1;
                }
                _AccuracyDeg = _location.getAccuracy() / _len;
                // p2 is the position shifted along x by the accuracy, and its screen x distance
                // from gpsCenter becomes the circle radius in pixels. For example, centre x 500
                // and p2 x 540 give a 40 px radius.
                if (_GPSPositionType == GPSPositionType.LonLat) {
                    p2 = _MapView.getIDisplay().getDisplayTransformation().FromMapPoint(_location.getLongitude() + _AccuracyDeg, _location.getLatitude());
                } else {
                    p2 = _MapView.getIDisplay().getDisplayTransformation().FromMapPoint(_location.getX() + _AccuracyDeg, _location.getY());
                }
            } else if (_GpsInformation != null) {
                if (_GPSPositionType == GPSPositionType.LonLat) {
                    gpsCenter = _MapView.getIDisplay().getDisplayTransformation().FromMapPoint(_GpsInformation.getLongitude(), _GpsInformation.getLatitude());
                } else {
                    gpsCenter = _MapView.getIDisplay().getDisplayTransformation().FromMapPoint(_GpsInformation.getLocationXY());
                }
                if (_GPSPositionType == GPSPositionType.LonLat && Math.abs(_GpsInformation.getLocationXY().getX()) < 180) {
                    _len = SpatialAdapter.GetSurfaceDistance(
                            _GpsInformation.getLongitude(),
                            _GpsInformation.getLatitude(),
                            _GpsInformation.getLongitude() + 1, _GpsInformation.getLatitude());
                } else {
                    _len = 1;
                }
                _AccuracyDeg = Double.valueOf(_GpsInformation.getAccuracy()) / _len;
                if (_GPSPositionType == GPSPositionType.LonLat) {
                    p2 = _MapView.getIDisplay().getDisplayTransformation().FromMapPoint(
                            _GpsInformation.getLongitude() + _AccuracyDeg,
                            _GpsInformation.getLatitude());
                } else {
                    p2 = _MapView.getIDisplay().getDisplayTransformation().FromMapPoint(
                            _GpsInformation.getLocationXY().getX() + _AccuracyDeg,
                            _GpsInformation.getLocationXY().getY());
                }
            }
            // Returning here also covers a null location with no GPS information, so the drawing
            // code below can rely on gpsCenter and p2 being set.
            if (gpsCenter == null) {
                return;
            }
            if (_IsDrawAccuracy == true) {
                //绘制精度
                boolean bDrawAccuracy = false;
                double _180_PI = 180 / Math.PI;
                float radiusX = p2.getX() - gpsCenter.getX();
                float radiusY = p2.getX() - gpsCenter.getX();
                // The fill symbol is cast to LineGradientFillSymbol. Any other IFillSymbol
                // implementation throws here; the outer catch logs it and nothing further is drawn
                // for this frame, marker bitmap included. The gradient runs outward from the
                // centre, from the symbol's start colour to its end colour.
                if (getAccuracyFillSymbol() != null) {
                    //绘制定位精度范围
                    LineGradientFillSymbol accuracyFillSymobl = ((LineGradientFillSymbol) getAccuracyFillSymbol());
                    //画圆，留意也要在起点定义当前设备的x,y坐标
                    Shader shader = new LinearGradient(
                            gpsCenter.getX(),
                            gpsCenter.getY(),
                            gpsCenter.getX() + (int) radiusX,
                            gpsCenter.getY() + (int) radiusY,
                            accuracyFillSymobl.getStartColor(),
                            accuracyFillSymobl.getEndColor(), Shader.TileMode.CLAMP);
                    accuracyFillSymobl.setShader(shader);
                    accuracyFillSymobl.setPanStyle(Paint.Style.FILL);
                    accuracyFillSymobl.DrawDeviceCircle(canvas, gpsCenter.getX(), gpsCenter.getY(), radiusX);
                    bDrawAccuracy = true;
                }
                // Approximates the ring with 180 vertices, one every 2 degrees, each angle
                // converted from degrees to radians through _180_PI. Fill and line may both be
                // drawn, fill first.
                if (getAccuracyLineSymbol() != null) {
                    double _r;
                    List<Point> points = new ArrayList<Point>();
                    for (int i = 0; i < 360; i += 2) {
                        _r = i / _180_PI;
                        Point point = new Point();
                        int pointX = gpsCenter.getX() + (int) (radiusX * Math.cos(_r));
                        int pointY = gpsCenter.getY() + (int) (radiusY * Math.sin(_r));
                        point.setX(pointX);
                        point.setY(pointY);
                        points.add(point);
                    }
                    getAccuracyLineSymbol().DrawDeviceLine(canvas, points);
                    bDrawAccuracy = true;
                }
                // Reached only when neither accuracy symbol is set. This fallback switches the
                // shared paint to STROKE and leaves it that way.
                if (bDrawAccuracy == false) {
                    _PaintAccuracy.setStyle(Paint.Style.STROKE);
                    canvas.drawCircle(gpsCenter.getX(), gpsCenter.getY(), p2.getX() - gpsCenter.getX(), _PaintAccuracy);
                }
            }
            if (_IsDrawDirection == true) {
                boolean bDrawDirection = false;
                //设置方向扇形半径
                float angle_perpendicular;
                // The sector radius in pixels shrinks as pitch grows: pitch 0 gives 180 + 10 = 190
                // px, and pitch 90 gives 100 px.
                angle_perpendicular = 180 - _SensorAdapter.getPitch();
                angle_perpendicular += 10;
                float azimuthRad = (float) (_SensorAdapter.getAzimuth() / 180f * Math.PI);//得到当前方向
                float _180_PI = (float) (180 / Math.PI);
                float startAngle = 0;
                float sweepAngle = 0;
                float _r1, _r2;
                // Canvas angles start at the positive x axis and grow clockwise, while azimuth
                // starts at north. Subtracting 120 and sweeping 60 degrees centres the wedge on
                // azimuth - 90. So azimuth 0 spans -120 to -60 degrees, pointing straight up the
                // screen, and azimuth 90 spans -30 to 30, pointing right.
                startAngle = _SensorAdapter.getAzimuth() - 120;
                sweepAngle = 60f;
                // _r1 and _r2 are the sector edges in radians. The fill gradient runs along their
                // bisector, and the direction lines end on them.
                _r1 = startAngle / _180_PI;
                _r2 = (startAngle + sweepAngle) / _180_PI;
                if (getDirectionFillSymbol() != null) {
                    //绘制定位方向
                    LineGradientFillSymbol gradientFillSymobl = (LineGradientFillSymbol) getDirectionFillSymbol();
                    if (gradientFillSymobl != null) {
                        //填充模式
                        //绘制扇形
                        RectF oval = new RectF(
                                gpsCenter.getX() - angle_perpendicular,
                                gpsCenter.getY() - angle_perpendicular,
                                gpsCenter.getX() + angle_perpendicular,
                                gpsCenter.getY() + angle_perpendicular);
                        gradientFillSymobl.setStartAngle(startAngle);
                        gradientFillSymobl.setSweepAngle(sweepAngle);
                        //设置渐隐效果
                        Shader shader = new LinearGradient(
                                gpsCenter.getX(),
                                gpsCenter.getY(),
                                gpsCenter.getX() + (int) (angle_perpendicular * Math.cos((_r1 + _r2) / 2)),
                                gpsCenter.getY() + (int) (angle_perpendicular * Math.sin((_r1 + _r2) / 2)),
                                gradientFillSymobl.getStartColor(),
                                gradientFillSymobl.getEndColor(), Shader.TileMode.CLAMP);
                        gradientFillSymobl.setShader(shader);
                        gradientFillSymobl.DrawDeviceArc(canvas, oval);
                    }
                    bDrawDirection = true;
                }
                if (getDirectionLineSymbol() != null) {
                    //绘制方向线
                    float radius = angle_perpendicular;
                    // Points go centre, first edge, centre again, second edge, so both edge lines
                    // of the sector start from the centre point.
                    List<Point> points = new ArrayList<Point>();
                    Point point1 = new Point();
                    Point point2 = new Point();
                    point1.setX(gpsCenter.getX());
                    point1.setY(gpsCenter.getY());
                    point2.setX(gpsCenter.getX() + (int) (radius * Math.cos(_r1)));
                    point2.setY(gpsCenter.getY() + (int) (radius * Math.sin(_r1)));
                    points.add(point1);
                    points.add(point2);
                    Point point3 = new Point();
                    Point point4 = new Point();
                    point3.setX(point1.getX());
                    point3.setY(point1.getY());
                    point4.setX(gpsCenter.getX() + (int) (radius * Math.cos(_r2)));
                    point4.setY(gpsCenter.getY() + (int) (radius * Math.sin(_r2)));
                    points.add(point3);
                    points.add(point4);
                    getDirectionLineSymbol().DrawDeviceLine(canvas, points);
                    bDrawDirection = true;
                }
                // Reached only when no direction symbol is set; draws the same wedge as a filled
                // arc with a built-in translucent gradient.
                if (bDrawDirection == false) {
                    // 绘制渐变模式
                    Paint pa = new Paint();
                    pa.setColor(Color.YELLOW);
                    pa.setTextSize(32);
                    pa.setStyle(Paint.Style.FILL);
                    pa.setAlpha(192);
                    Shader shader = new LinearGradient(
                            gpsCenter.getX(),
                            gpsCenter.getY(),
                            gpsCenter.getX() + (int) (2 * angle_perpendicular * Math.cos(azimuthRad)),
                            gpsCenter.getY() + (int) (2 * angle_perpendicular * Math.sin(azimuthRad)),
                            0x883388ff,
                            0x00ffffff, Shader.TileMode.CLAMP);
                    pa.setShader(shader);
                    canvas.drawArc(new RectF(
                            gpsCenter.getX() - angle_perpendicular,
                            gpsCenter.getY() - angle_perpendicular,
                            gpsCenter.getX() + angle_perpendicular,
                            gpsCenter.getY() + angle_perpendicular),
                            _SensorAdapter.getAzimuth() - 120, 60,
                            true, pa);
                }
            }
            // Drawn last so the marker sits above the circle and the sector. Integer halving
            // centres it to within one pixel.
            if (_GPSBitmap != null) {
                canvas.drawBitmap(_GPSBitmap,
                        gpsCenter.getX() - _GPSBitmap.getWidth() / 2,
                        gpsCenter.getY() - _GPSBitmap.getHeight() / 2, null);
            }
        } catch (Exception ex) {
            // Any exception in the steps above ends drawing for this frame. The full stack trace
            // is logged and a summary is passed to Design.ExportException.
            String mClassName = Thread.currentThread().getStackTrace()[2].getClassName();
            String mClassShortName = mClassName.substring(mClassName.lastIndexOf(".") + 1);
            String mMethodName = Thread.currentThread().getStackTrace()[2].getMethodName();
            melvanix.runtime.sdk.tool.Log.WriteLog(mClassName, mMethodName, Log.getStackTraceString(ex));

            Design.ExportException("Utility.createMapLayer", ex.toString());
        }
    }

    /**
     * 获取/设置传感器实例
     */
    public ISensorAdapter getSensorAdapter() {
        return _SensorAdapter;
    }

    public void setSensorAdapter(ISensorAdapter value) {
        _SensorAdapter = value;
    }

    /*
    * 设置GPS信息
    * */
    public void setGPSInformation(GPSInformation value) {
        // Used only as a fallback when the location adapter returns null.
        _GpsInformation = value;
    }

    /**
     * 获取/设置位置信息实例
     */
    public ILocationAdapter getLocationAdapter() {
        return _LocationAdapter;
    }

    public void setLocationAdapter(ILocationAdapter value) {
        _LocationAdapter = value;
    }

    /**
     * 获取/设置MapView实例
     */
    public IMapView getMapView() {
        return _MapView;
    }

    public void setMapView(IMapView value) {
        _MapView = value;
    }

    /**
     * 获取/设置GPS定位图片
     */
    public Bitmap getGpsBitmap() {
        return _GPSBitmap;
    }

    public void setGpsBitmap(Bitmap value) {
        _GPSBitmap = value;
    }

    /**
     * 获取/设置GPS定位数据的坐标类型
     * 此属性必须和MapView控件的图层坐标系统一致。
     */
    public GPSPositionType getGPSPositionType() {
        return _GPSPositionType;
    }

    /**
     * Read on every DrawOverlay call, so a change takes effect on the next redraw.
     */
    public void setGPSPositionType(GPSPositionType value) {
        _GPSPositionType = value;
    }

    /**
     * 获取/设置是否绘制精度圆.
     */
    public Boolean getIsDrawAccuracy() {
        return _IsDrawAccuracy;
    }

    public void setIsDrawAccuracy(Boolean value) {
        _IsDrawAccuracy = value;
    }

    /**
     * 获取/设置是否绘制方向线.
     */
    public Boolean getIsDrawDirectionLine() {
        return _IsDrawDirection;
    }

    public void setIsDrawDirectionLine(Boolean value) {
        _IsDrawDirection = value;
    }

    /**
     * 获取/设置是否绘制方向填充.
     */
    public Boolean getIsDrawDirectionFill() {
        return _IsDrawDirection;
    }

    public void setIsDrawDirectionFill(Boolean value) {
        _IsDrawDirection = value;
    }

    /**
     * 获取/设置精度圈的 ILineSymbol。
     */
    public ILineSymbol getAccuracyLineSymbol() {
        return _AccuracyLineSymbol;
    }

    public void setAccuracyLineSymbol(ILineSymbol value) {
        _AccuracyLineSymbol = value;
    }

    /**
     * 获取/设置精度圈的 IFillSymbol。
     */
    public IFillSymbol getAccuracyFillSymbol() {
        return _AccuracyFillSymbol;
    }

    public void setAccuracyFillSymbol(IFillSymbol value) {
        _AccuracyFillSymbol = value;
    }

    /**
     * 获取/设置方向的 ILineSymbol。
     */
    public ILineSymbol getDirectionLineSymbol() {
        return _DirectionLineSymbol;
    }

    public void setDirectionLineSymbol(ILineSymbol value) {
        _DirectionLineSymbol = value;
    }

    /**
     * 获取/设置方向的 IFillSymbol。
     */
    public IFillSymbol getDirectionFillSymbol() {
        return _DirectionFillSymbol;
    }

    public void setDirectionFillSymbol(IFillSymbol value) {
        _DirectionFillSymbol = value;
    }

    public interface OnGPSViewerChangeListener {
        void onGPSViewerChange(boolean visible);
    }
}
