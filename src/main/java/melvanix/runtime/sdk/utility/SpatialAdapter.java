/*
 * Static geometry helpers: spherical and planar distances, angle to a target, point-to-segment
 * distance, point-in-polygon, vertices of rotated regular shapes, degree-minute-second parsing,
 * bounding envelopes, spherical Mercator conversion, and transforming WGS84 points to another
 * spatial reference. Two static fields carry state across calls. One is a meters-per-degree value
 * that starts at -1 as an unset marker and is filled by the first GetSurfaceDistance call unless
 * it was set first. The other is one SpatialTransform reused by every WGS84ToOther call.
 */
package melvanix.runtime.sdk.utility;

import java.util.List;

import melvanix.runtime.sdk.core.SimpleEnvelope;
import melvanix.runtime.sdk.definition.ISpatialReference;
import melvanix.runtime.sdk.definition.Point;
import melvanix.runtime.sdk.definition.PointD;
import melvanix.runtime.sdk.sgsfcoms.CoordinateSystemWktReader;
import melvanix.runtime.sdk.sgsfcoms.SpatialTransform;
import melvanix.runtime.sdk.tool.Log;

/**
 * 類別:Spatial Tool (Spatial Adapter)
 * 用處:處理空間算式和相關
 */
public class SpatialAdapter {

    /**
     * Multiplying degrees by this gives radians.
     */
    final private static double _PI_180 = Math.PI / 180;
    
    /**
     * -1 marks the value as not set; GetSurfaceDistance stores its first result here, and
     * setMeterPerDegree can overwrite it at any time.
     */
    private static double _MeterPerDegree = -1;

    //WGS84座標轉換其他座標所用的
    private static SpatialTransform _SpatialTransformWGS84ToOtherSP = new SpatialTransform();

    /**
     * 利用 Haversine公式 計算兩點的距離(此算法用於WGS84的球面)
     *
     * @param _x1 PointA x
     * @param _y1 PointA y
     * @param _x2 PointB x
     * @param _y2 PointB y
     * @return 距離(公尺)
     */
    public static double GetSurfaceDistance(double _x1, double _y1, double _x2, double _y2) {
        // The y coordinates play the latitude role (their cosines weight the second term), and the
        // x difference is the longitude difference; all are converted to radians.
        double _radLon1 = Math.PI * _y1 / 180;
        double _radLon2 = Math.PI * _y2 / 180;
        double _DiffLong = _radLon2 - _radLon1;
        double _DiffLat = (Math.PI * (_x2 - _x1)) / 180;

        // Haversine term a; c below is the central angle, scaled by the WGS84 equatorial radius.
        // Example: (0,0) to (1,0) gives a of about 7.615e-5, c of about 0.0174533 and a distance
        // of about 111319 m.
        double _a = Math.pow(Math.sin(_DiffLong / 2), 2) + Math.cos(_radLon1) *
                Math.cos(_radLon2) * Math.pow(Math.sin(_DiffLat / 2), 2);

        double _c = 2 * Math.atan2(Math.sqrt(_a), Math.sqrt(1 - _a));

        double _EarthRadius = 6378137; //地球半徑() 公尺

        double _dDistance = 0;
        _dDistance = _EarthRadius * _c;

        //如果未曾設定度量單位(公里,公尺,公分)轉換,就用此distance
        if (getMeterPerDegree() == (double)-1) {
            setMeterPerDegree(_dDistance);
        } 
        
        return _dDistance;
    }

    /**
     * 計算原點到目標點的角度
     *
     * @param _PriX 原點X
     * @param _PriY 原點Y
     * @param _Nex  目標點X
     * @param _Ney  目標點Y
     * @return 目標點與原點的角度(0-360)
     */
    public static double GetTargetAngle(double _PriX, double _PriY, double _Nex, double _Ney) {
        // Angles run from +x with the y difference taken as origin minus target. Example: origin
        // (0,0) to target (1,1) gives atan2(-1,1) = -45, returned as 315; to target (0,-1) it
        // gives 90.
        double _angle = Math.atan2(_PriY - _Ney, _Nex - _PriX) * 180 / Math.PI;

        if (_angle < 0) {
            _angle = _angle + 360;
        }
        return _angle;
    }

    /**
     * 計算兩點的距離
     *
     * @param _FooX 點1X
     * @param _FooY 點1Y
     * @param _BarX 點2X
     * @param _BarY 點2Y
     * @return double
     */
    public static double DistanceFrom2Points(double _FooX, double _FooY,
                                             double _BarX, double _BarY) {
        // Plain Euclidean distance in the coordinates' own units.
        return Math.sqrt(Math.pow(_FooX - _BarX, 2) + Math.pow(_FooY - _BarY, 2));
    }

    /**
     * 計算點到線的距離
     *
     * @param _PointX 點X
     * @param _PointY 點Y
     * @param _LineX1 線點1X
     * @param _LineY1 線點1Y
     * @param _LineX2 線點2X
     * @param _LineY2 線點2Y
     * @return
     */
    public static double DistanceFromPointToLine(double _PointX, double _PointY,
                                                 double _LineX1, double _LineY1, double _LineX2,
                                                 double _LineY2) {
        double _Dist = 0;

        // Distance to a segment: if the point projects before the first endpoint (the dot product
        // of the segment and point vectors is at most 0), that endpoint is nearest. Example:
        // segment (0,0)-(2,0) and point (-1,1) give dot -2, so the distance is sqrt(2). A segment
        // whose endpoints coincide also ends here, with dot 0.
        if ((_LineX2 - _LineX1) * (_PointX - _LineX1)
                + (_LineY2 - _LineY1) * (_PointY - _LineY1) <= 0) {
            _Dist = Math.sqrt(Math.pow(_PointX - _LineX1, 2)
                    + Math.pow(_PointY - _LineY1, 2));
        } else if ((_LineX1 - _LineX2) * (_PointX - _LineX2)
                + (_LineY1 - _LineY2) * (_PointY - _LineY2) <= 0) {
            _Dist = Math.sqrt(Math.pow(_PointX - _LineX2, 2)
                    + Math.pow(_PointY - _LineY2, 2));
        } else if (_LineX2 == _LineX1) {
            _Dist = Math.abs(_PointX - _LineX1);
        } else if (_LineY2 == _LineY1) {
            _Dist = Math.abs(_PointY - _LineY1);
        } else {
            // Perpendicular distance to the line y = k(x - X1) + Y1, which is |kx - y + Y1 - kX1|
            // / sqrt(k^2 + 1).
            double k = (_LineY2 - _LineY1) / (_LineX2 - _LineX1);

            _Dist = Math.abs(k * _PointX - _PointY + _LineY1 - k * _LineX1)
                    / Math.sqrt(k * k + 1);
        }

        return _Dist;
    }

    /**
     * 計算點是否再多邊形內部
     *
     * @param _Point   點
     * @param _Polygon 多邊形(由PointD List組成)
     * @return 是否在多邊形內
     */
    public static Boolean PointInPolygon(PointD _Point, List<PointD> _Polygon) {
        return PointInPolygon(_Point.X, _Point.Y, _Polygon);
    }

    /**
     * 計算點是否再多邊形內部
     *
     * @param _x       X座標
     * @param _y       Y座標
     * @param _Polygon 多邊形(由PointD List組成)
     * @return 是否在多邊形內
     */
    public static Boolean PointInPolygon(double _x, double _y, List<PointD> _Polygon) {
        Boolean _insideFlag = false;

        // Fewer than three vertices always gives false.
        if (_Polygon.size() >= 3) {// need at least 3 points

            // Starts with the closing edge from the last vertex to the first, so the polygon need
            // not repeat its first point.
            PointD oldPoint = new PointD(_Polygon.get(_Polygon.size() - 1).X,
                    _Polygon.get(_Polygon.size() - 1).Y);

            PointD newPoint;
            PointD p1;
            PointD p2;

            for (int i = 0; i < _Polygon.size(); i++) {
                newPoint = new PointD(_Polygon.get(i).X, _Polygon.get(i).Y);

                // Orders the edge's endpoints by x so that p2.X - p1.X is never negative and the
                // cross-product test below compares the point's y with the edge's y at _x.
                if (newPoint.X >= oldPoint.X) {
                    p1 = oldPoint;
                    p2 = newPoint;
                } else {
                    p1 = newPoint;
                    p2 = oldPoint;
                }

                // edge "open" at one end
                if ((newPoint.X < _x) == (_x <= oldPoint.X)
                        && (_y - p1.Y) * (p2.X - p1.X) <= (p2.Y - p1.Y) * (_x - p1.X)) {
                    _insideFlag = !_insideFlag;
                }
                oldPoint = newPoint;
            }
        }

        return _insideFlag;
    }

    /**
     * 取得旋轉(正、五、六...角形)位置
     *
     * @param _Radius_Square2 畫正方形的外接圓
     * @param Conner          角數（正N角形）
     * @param RotateAngle     旋轉角度
     * @param BaseAngle       基礎角度
     * @param _Offset         旋轉位置
     * @return Point array
     */
    public static Point[] GetRotatePoints(double _Radius_Square2, int Conner, Double RotateAngle, Double BaseAngle,
                                          Point _Offset) {
        // A negative Conner throws here, before the try block. Conner 0 returns an empty array.
        Point[] _SymbolPoint = new Point[Conner];
        try {

            // Equal angular steps; 4 corners are 90 degrees apart.
            double _RotateInterval = 360.0 / _SymbolPoint.length;//分為幾等分角

            for (int s = 0; s < Conner; s++) {
                _SymbolPoint[s] = new Point();
                // Each vertex sits at angle RotateAngle + BaseAngle + s * step on a circle of
                // radius _Radius_Square2 around _Offset, with the offset truncated toward zero.
                // Example: radius 10, 4 corners, both angles 0 and offset (0,0) give (10,0),
                // (0,10), (-10,0), (0,-10), since tiny values such as 6e-16 truncate to 0.
                _SymbolPoint[s].setX(_Offset.getX() + (int) (Math.cos((RotateAngle + BaseAngle + (s * _RotateInterval)) * _PI_180) * _Radius_Square2));
                _SymbolPoint[s].setY(_Offset.getY() + (int) (Math.sin((RotateAngle + BaseAngle + (s * _RotateInterval)) * _PI_180) * _Radius_Square2));
            }

        } catch (Exception ex) {

            // On any exception, such as a null RotateAngle or _Offset reached in the loop, the
            // error is logged with class and method names taken from the stack trace, and the
            // array is still returned with its unfilled entries null.
            String className = Thread.currentThread().getStackTrace()[2].getClassName();
            int pos = className.lastIndexOf(".");
            className.substring(pos + 1);
            String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
            Log.WriteLog(className, methodName, ex.toString());
            Design.ExportException("SpatialAdapter.GetRotatePoints", ex.toString());

        }
        return _SymbolPoint;
    }

    /**
     * 取得旋轉後的單一位置
     *
     * @param _Radius_Square2 與旋轉位置的距離
     * @param RotateAngle     旋轉角度
     * @param BaseAngle       基礎角度
     * @param _Offset         旋轉位置
     * @return Point
     */
    public static Point GetRotatePoint(double _Radius_Square2, double RotateAngle, double BaseAngle,
                                       Point _Offset) {
        Point _SymbolPoint = new Point();
        // The same placement as one vertex of GetRotatePoints, at angle RotateAngle + BaseAngle;
        // for example, radius 5, angles 30 and 60 and offset (0,0) give (0,5).
        _SymbolPoint.setX(_Offset.getX() + (int) (Math.cos((RotateAngle + BaseAngle) * _PI_180) * _Radius_Square2));
        _SymbolPoint.setY(_Offset.getY() + (int) (Math.sin((RotateAngle + BaseAngle) * _PI_180) * _Radius_Square2));

        return _SymbolPoint;
    }

    /**
     * 轉換經緯度字串（120 19 34.33）
     *
     * @param _Value 經緯度(字串)
     * @return DMS
     */
    public static DMS ConvertStringToDMS(String _Value) {
        DMS _DMS = new DMS();

        // Input with spaces is split on single spaces and the token count decides how it is read;
        // counts other than 2, 3 or 4 return the DMS as freshly constructed.
        if (_Value.indexOf(' ') >= 0) {
            String[] ss = _Value.split(" ");

            // Two tokens: degrees plus either a hemisphere letter or minutes.
            if (ss.length == 2) {// 120
                _DMS.setDegree(Double.parseDouble(ss[0]));

                ss[1] = ss[1].toUpperCase();

                // S or W negates only the degree, and minutes and seconds stay positive. Example:
                // "120 19 34.33 W" gives degree -120, minute 19 and second 34.33.
                if (ss[1].equals("N") || ss[1].equals("E")) {//do nothing

                } else if (ss[1].equals("S") || ss[1].equals("W")) {//do nagative
                    _DMS.setDegree(-_DMS.getDegree());

                } else {//分
                    _DMS.setMinute(Double.parseDouble(ss[1]));
                }
            }

            // Three tokens: degrees, minutes, then a hemisphere letter or seconds.
            if (ss.length == 3) {// 120 19
                _DMS.setDegree(Double.parseDouble(ss[0]));
                _DMS.setMinute(Double.parseDouble(ss[1]));

                ss[2] = ss[2].toUpperCase();

                if (ss[2].equals("N") || ss[2].equals("E")) {//do nothing

                } else if (ss[2].equals("S") || ss[2].equals("W")) {//do nagative
                    _DMS.setDegree(-_DMS.getDegree());
                } else {//秒
                    _DMS.setSecond(Double.parseDouble(ss[2]));
                }
            }

            // Four tokens: degrees, minutes, seconds and a hemisphere; a last token other than N,
            // E, S or W is ignored.
            if (ss.length == 4) {// 120 19 19
                _DMS.setDegree(Double.parseDouble(ss[0]));
                _DMS.setMinute(Double.parseDouble(ss[1]));
                _DMS.setSecond(Double.parseDouble(ss[2]));

                ss[3] = ss[3].toUpperCase();

                if (ss[3].equals("N") || ss[3].equals("E")) {//do nothing

                } else if (ss[3].equals("S") || ss[3].equals("W")) {//do nagative
                    _DMS.setDegree(-_DMS.getDegree());
                }
            }

        } else {
            // A value without spaces must be a plain decimal; parseDouble throws
            // NumberFormatException otherwise, as it does for any non-numeric token above.
            _DMS = ConvertNumericToDMS(Double.parseDouble(_Value));
        }

        return _DMS;
    }

    /**
     * 轉換經緯度浮點數（120.98）
     *
     * @param _Value 經緯度
     * @return DMS
     */
    public static DMS ConvertNumericToDMS(double _Value) {

        DMS _DMS = new DMS();

        // The int cast truncates toward zero, so the sign carries into every part: 120.5 gives
        // 120, 30, 0 and -120.5 gives -120, -30, 0.
        _DMS.setDegree((int) _Value);

        double _decimalMinute = (_Value - _DMS.getDegree()) * 60;

        // A whole-degree input leaves minute and second as constructed.
        if (_decimalMinute != 0) {

            _DMS.setMinute((int) _decimalMinute);

            double _decimalSecond = (_decimalMinute - _DMS.getMinute()) * 60;

            _DMS.setSecond(_decimalSecond);
        }

        return _DMS;
    }

    /**
     * 透過點的集合取得Envelope
     *
     * @param pts 點的集合
     * @return 承載點的Envelope
     */
    public static SimpleEnvelope getEnvelopeByPoints(List<Point> pts) {
        // Seeds all four bounds from the first point, so an empty list throws
        // IndexOutOfBoundsException from get(0).
        SimpleEnvelope _SimpleEnvelope = new SimpleEnvelope();

        _SimpleEnvelope.setMinX(pts.get(0).getX());
        _SimpleEnvelope.setMaxX(pts.get(0).getX());
        _SimpleEnvelope.setMinY(pts.get(0).getY());
        _SimpleEnvelope.setMaxY(pts.get(0).getY());

        for (int i = 1; i < pts.size(); i++) {
            //Xmin
            if (pts.get(i).getX() < _SimpleEnvelope.getMinX()) {
                _SimpleEnvelope.setMinX(pts.get(i).getX());
            }
            //Xmax
            if (pts.get(i).getX() > _SimpleEnvelope.getMaxX()) {
                _SimpleEnvelope.setMaxX(pts.get(i).getX());
            }
            //Ymin
            if (pts.get(i).getY() < _SimpleEnvelope.getMinY()) {
                _SimpleEnvelope.setMinY(pts.get(i).getY());
            }
            //Ymax
            if (pts.get(i).getY() > _SimpleEnvelope.getMaxY()) {
                _SimpleEnvelope.setMaxY(pts.get(i).getY());
            }
        }

        return _SimpleEnvelope;
    }

    /**
     * @param pts 點的集合
     * @return 承載點的Envelope
     */
    public static SimpleEnvelope getFixedEnvelopeByPoints(List<Point> pts) {
        SimpleEnvelope _SimpleEnvelope = getEnvelopeByPoints(pts);

        // Anchors the envelope at the origin and truncates the maxima, so points spanning (3.5, 2)
        // to (12.7, 9.9) give 0 to 12 in x and 0 to 9 in y.
        _SimpleEnvelope.setMinX(0);
        _SimpleEnvelope.setMinY(0);
        _SimpleEnvelope.setMaxX((int) _SimpleEnvelope.getMaxX());
        _SimpleEnvelope.setMaxY((int) _SimpleEnvelope.getMaxY());

        return _SimpleEnvelope;
    }

    /**
     * 轉換成Mercator座標系統
     *
     * @param point 座標(x=經度 ; y=緯度)
     */
    public static void toMercator(PointD point) {
        // 將經緯度座標轉換成公尺(x=經度 ; y=緯度)
        double x = point.X * 20037508.34 / 180.0;// 經度+-180度
        // Spherical Mercator, where 20037508.34 m is pi times 6378137: longitude 180 maps to
        // 20037508.34 and latitude 0 maps to 0 via ln(tan(45 + lat/2)) expressed in degrees.
        double y = Math.log(Math.tan((90.0 + point.Y) * Math.PI/ 360.0)) / (Math.PI / 180.0);// 緯度+-85.0511度
        y = y * 20037508.34 / 180.0;

        point.X = x;
        point.Y = y;
    }

    /**
     * 轉換成WGS84
     *
     * @param point 座標(X=經度 ; Y=緯度)
     */
    public static void inverseMercator(PointD point) {
        // 將公尺轉換成經緯度座標(x=經度 ; y=緯度)
        double x = (point.X / 20037508.34) * 180.0;
        // Reverses toMercator: y is scaled back to degrees, and 2·atan(e^y) minus 90 degrees
        // recovers the latitude, so y 0 returns latitude 0.
        double y = (point.Y / 20037508.34) * 180.0;
        y = (180.0 / Math.PI * (2.0 * Math.atan(Math.exp(Math.PI * y / 180.0)) - Math.PI / 2.0));

        point.X = x;
        point.Y = y;
    }

    /**
     * 將WGS84的點轉換成目標座標系統
     *
     * @param targerSP 目標座標系統
     * @param point    輸入座標(X=經度 ; Y=緯度)
     */
    public static void WGS84ToOther(ISpatialReference targerSP, PointD point) {
        // The WGS84 source is parsed from WKT on the first call only and kept in the shared
        // transform.
        if (_SpatialTransformWGS84ToOtherSP.getSourceSpatialReference() == null) {
            _SpatialTransformWGS84ToOtherSP.setSourceSpatialReference((ISpatialReference) CoordinateSystemWktReader.Parse("GEOGCS[\"GCS_WGS_1984\",DATUM[\"D_WGS_1984\",SPHEROID[\"WGS_1984\",6378137,298.257223563]],PRIMEM[\"Greenwich\",0],UNIT[\"Degree\",0.017453292519943295],AUTHORITY[\"EPSG\",\"4326\"]]"));
        }

        // The target is replaced on every call, so the shared transform holds the most recent
        // caller's target; Forward then receives the caller's point.
        _SpatialTransformWGS84ToOtherSP.setTargetSpatialReference(targerSP);
        _SpatialTransformWGS84ToOtherSP.Forward(point);
    }

    /**
     * 每1度有幾公尺？
     *
     * @return
     */
    public static double getMeterPerDegree() {
        return _MeterPerDegree; 
    }

    /**
     * 設定每1度有幾公尺
     *
     * @param meterPerDegree
     */
    public static void setMeterPerDegree(double meterPerDegree) {
        _MeterPerDegree = meterPerDegree;
    } 
}
