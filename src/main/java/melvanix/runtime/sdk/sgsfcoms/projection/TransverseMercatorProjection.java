/*
 * Implements a Transverse Mercator projection between geographic coordinates and projected plane
 * coordinates. It holds five values: false easting, false northing, central meridian, scale factor
 * and latitude of origin. These come either from defaults or from a named parameter list matched
 * against the SRPP table returned by Settings. Every public Forward and Inverse entry point first
 * checks that the ellipsoid, angular unit and linear unit are set, and otherwise returns with the
 * points unchanged. Each then hands the points to a TForward or TInverse overload, which reads
 * those values and rewrites X and Y in place. getWellKnownText reports the same five values.
 */
package melvanix.runtime.sdk.sgsfcoms.projection;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

import melvanix.runtime.sdk.definition.IParameter;
import melvanix.runtime.sdk.definition.IPersistXML;
import melvanix.runtime.sdk.definition.ISpatialTransform3D;
import melvanix.runtime.sdk.definition.ITransverseMercatorParameterInfo;
import melvanix.runtime.sdk.definition.Point3D;
import melvanix.runtime.sdk.definition.PointD;
import melvanix.runtime.sdk.definition.SRPP;
import melvanix.runtime.sdk.sgsfcoms.Parameter;
import melvanix.runtime.sdk.sgsfcoms.ParameterInfo;
import melvanix.runtime.sdk.sgsfcoms.SRPPInfo;
import melvanix.runtime.sdk.sgsfcoms.Settings;
import melvanix.runtime.sdk.tool.Log;
import melvanix.runtime.sdk.utility.Design;

/**
 * Projection parameters live both in the five double fields and in _ParameterList. Only the
 * doubles drive the math and the well-known text; the list is only returned by getParameter and
 * counted by getNumParameters.
 */
public class TransverseMercatorProjection extends ParameterInfo implements ITransverseMercatorParameterInfo, ISpatialTransform3D, IPersistXML {
    public TransverseMercatorProjection()
    {
        super();
        this._CentralMeridian = 0;
        this._FalseEasting = 0;
        this._FalseNorthing = 0;
        this._LatitudeOfOrigin = 0;
        this._ScaleFactor = 1;

        // Seven placeholder parameters, so getNumParameters reports 7 for an object built this
        // way.
        this._ParameterList = new ArrayList<Parameter>();
        this._ParameterList.add(new Parameter());
        this._ParameterList.add(new Parameter());
        this._ParameterList.add(new Parameter());
        this._ParameterList.add(new Parameter());
        this._ParameterList.add(new Parameter());
        this._ParameterList.add(new Parameter());
        this._ParameterList.add(new Parameter());
    }
    public TransverseMercatorProjection(List<Parameter> parameters, String name, String authority, int code, String alias, String abbreviation, String remarks)
    {
        super();

        this._CentralMeridian = 0;
        this._FalseEasting = 0;
        this._FalseNorthing = 0;
        this._LatitudeOfOrigin = 0;
        this._ScaleFactor = 1;

        //保存所有的参数
        this._Abbreviation = abbreviation;
        this._Alias = alias;
        this._Authority = authority;
        this._Code = code;
        this._Name = name;
        this._Remarks = remarks;
        // The caller's list is stored as given, so getParameter and getNumParameters reflect that
        // list and its size.
        this._ParameterList = parameters;

        // A null parameter list, or a parameter whose name is null, throws inside this try. The
        // error is logged and exported, and the five projection values keep the defaults set
        // above.
        try {

            SRPPInfo[] srppInfo = Settings.getSRPPs();
            // Each SRPP entry is compared with every parameter. When several parameters match the
            // same code, the last one in the list wins.
            for (int srpIndex = 0; srpIndex < srppInfo.length; srpIndex++) {
                String srppName = srppInfo[srpIndex].getName();
                int srppCode = srppInfo[srpIndex].getCode();

                for (int i = 0; i < parameters.size(); i++) {
                    String parameterName = parameters.get(i).getName();
                    boolean bExist = parameterName.equalsIgnoreCase(srppName);
                    // Codes 8, 9, 1, 2 and 7 select false easting, false northing, central
                    // meridian, scale factor and latitude of origin. A parameter matching any
                    // other code is kept in the list but changes none of these fields.
                    if (bExist && srppCode == 8) {
                        this._FalseEasting = parameters.get(i).getValue();
                    }
                    else if (bExist && srppCode == 9) {
                        this._FalseNorthing = parameters.get(i).getValue();
                    }
                    else if (bExist && srppCode == 1) {
                        this._CentralMeridian = parameters.get(i).getValue();
                    }
                    else if (bExist && srppCode == 2) {
                        this._ScaleFactor = parameters.get(i).getValue();
                    }
                    else if (bExist && srppCode == 7) {
                        this._LatitudeOfOrigin = parameters.get(i).getValue();
                    }
                }
            }
        }
        catch (Exception ex) {

            //写日志
            String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
            String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
            String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
            Log.WriteLog(fullClassName, methodName, ex.toString());

            //导出异常
            Design.ExportException("TransverseMercatorProjection", ex.toString());
        }

        // The descriptive properties are also passed through the setters after the parameter scan,
        // so they are applied even when the scan threw.
        this.setAbbreviation(abbreviation);
        this.setAlias(alias);
        this.setAuthority(authority);
        this.setCode(code);
        this.setName(name);
        this.setRemarks(remarks);
    }

    @Override
    public String getWellKnownText() {
        // With name "TM" and the defaults this yields
        // PROJECTION["TM"],PARAMETER["False_Easting",0.0],PARAMETER["False_Northing",0.0],PARAMETER["Central_Meridian",0.0],PARAMETER["Scale_Factor",1.0],PARAMETER["Latitude_Of_Origin",0.0].
        // String.valueOf(double) always prints a decimal point.
        String wellKnownText = "PROJECTION[\"" + this.getName() + "\"]" +
                ",PARAMETER[\"False_Easting\"," + String.valueOf(this._FalseEasting) + "]" +
                ",PARAMETER[\"False_Northing\"," + String.valueOf(this._FalseNorthing) + "]" +
                ",PARAMETER[\"Central_Meridian\"," + String.valueOf(this._CentralMeridian) + "]" +
                ",PARAMETER[\"Scale_Factor\"," + String.valueOf(this._ScaleFactor) + "]" +
                ",PARAMETER[\"Latitude_Of_Origin\"," + String.valueOf(this._LatitudeOfOrigin) + "]";
        return wellKnownText;
    }


    @Override
    public void LoadXML(Document document, Node node) {

    }

    @Override
    public void SaveXML(Document document, Node node) {

    }

    @Override
    public void Forward3D(List<Point3D> Points) {
        // Missing ellipsoid or units means a silent no-op: no exception, and the coordinates are
        // left as they were.
        if (this.getEllipsoid() == null || this.getAngularUnit() == null || this.getLinearUnit() == null)
        {
            return;
        }

        // Only X and Y are copied into the 2D list, so Z passes through the projection untouched.
        // The write-back below pairs points by index, relying on TForward keeping list order and
        // size.
        List<PointD> _Points = new ArrayList<PointD>();
        int i = 0;
        for (i = 0; i < Points.size(); i++)
        {
            _Points.add(new PointD(Points.get(i).X, Points.get(i).Y));
        }

        this.TForward(_Points);

        for (i = 0; i < Points.size(); i++)
        {
            Points.get(i).X = _Points.get(i).X;
            Points.get(i).Y = _Points.get(i).Y;
        }
    }

    @Override
    public void Inverse3D(List<Point3D> Points) {
        if (this.getEllipsoid() == null || this.getAngularUnit() == null || this.getLinearUnit() == null)
        {
            return;
        }

        List<PointD> _Points = new ArrayList<PointD>();
        int i = 0;
        for (i = 0; i < Points.size(); i++)
        {
            _Points.add(new PointD(Points.get(i).X, Points.get(i).Y));
        }

        this.TInverse(_Points);

        for (i = 0; i < Points.size(); i++)
        {
            Points.get(i).X = _Points.get(i).X;
            Points.get(i).Y = _Points.get(i).Y;
        }
    }

    private double _CentralMeridian = 0;
    @Override
    public double getCentralMeridian()
    {
        return this._CentralMeridian;
    }
    @Override
    public void setCentralMeridian(double value)
    {
        this._CentralMeridian = value;
    }
    private double _FalseEasting = 0;
    @Override
    public double getFalseEasting()
    {
        return this._FalseEasting;
    }
    @Override
    public void setFalseEasting(double value)
    {
        this._FalseEasting = value;
    }
    private double _FalseNorthing = 0;
    @Override
    public double getFalseNorthing()
    {
        return this._FalseNorthing;
    }
    @Override
    public void setFalseNorthing(double value)
    {
        this._FalseNorthing = value;
    }
    private double _LatitudeOfOrigin = 0;
    @Override
    public double getLatitudeOfOrigin()
    {
        return this._LatitudeOfOrigin;
    }
    @Override
    public void setLatitudeOfOrigin(double value)
    {
        this._LatitudeOfOrigin = value;
    }
    /**
     * The default of 1 leaves distances unscaled. A scale factor of 0 makes the inverse divide by
     * zero, which for doubles yields infinities or NaN rather than an exception.
     */
    private double _ScaleFactor = 1;
    @Override
    public double getScaleFactor()
    {
        return this._ScaleFactor;
    }
    @Override
    public void setScaleFactor(double value)
    {
        this._ScaleFactor = value;
    }

    @Override
    public long getNumParameters()
    {
        return this._ParameterList.size();
    }

    private List<Parameter> _ParameterList = null;
    @Override
    public IParameter getParameter(int index)
    {
        return this._ParameterList.get(index);
    }
    @Override
    public void setSetParameter(int index, IParameter parameter)
    {
    }
    @Override
    public IParameter ParameterByCode(SRPP srpp)
    {
        return null;
    }

    /**
     * The list overload uses the 80-unit longitude clamp and the five-term series in
     * TForward(List), while the single-point overload below uses a different clamp and series.
     */
    @Override
    public void Forward(List<PointD> Points)
    {
        if (this.getEllipsoid() == null || this.getAngularUnit() == null || this.getLinearUnit() == null)
        {
            return;
        }

        this.TForward(Points);
    }
    @Override
    public void Forward(PointD Point)
    {
        if (this.getEllipsoid() == null || this.getAngularUnit() == null || this.getLinearUnit() == null)
        {
            return;
        }

        this.TForward(Point);
    }
    @Override
    public void Inverse(List<PointD> Points)
    {
        if (this.getEllipsoid() == null || this.getAngularUnit() == null || this.getLinearUnit() == null)
        {
            return;
        }

        this.TInverse(Points);
    }
    @Override
    public void Inverse(PointD Point)
    {
        if (this.getEllipsoid() == null || this.getAngularUnit() == null || this.getLinearUnit() == null)
        {
            return;
        }

        this.TInverse(Point);
    }

    // Meridian arc length from the equator to latitude phi
    double meridianArcLength(double phi, double a, double es)
    {
        // Returns 0 directly at the equator; the series below also evaluates to 0 there.
        if (phi == 0)
        {
            return 0;
        }

        // Truncated series in powers of es, multiplied by a, so the result is in the same length
        // unit as a. For a WGS84 ellipsoid in metres and phi = pi/2, it gives roughly 10,002 km.
        double mla = ((1 - es / 4 - 3 * es * es / 64 - 5 * es * es * es / 256) * phi - (3 * es / 8 + 3 * es * es / 32 + 45 * es * es * es / 1024) * Math.sin(2 * phi) + (15 * es * es / 256 + 45 * es * es * es / 1024) * Math.sin(4 * phi) - (35 * es * es * es / 3072) * Math.sin(6 * phi)) * a;
        return mla;
    }

    void TForward(List<PointD> Points)
    {
        //长半轴
        double a = this.getEllipsoid().getSemiMajorAxis();
        //扁率
        double f = this.getEllipsoid().getInverseFlattening();
        // The ellipsoid supplies inverse flattening, so it is inverted here. For example,
        // 298.257223563 gives f of about 0.0033528.
        f = 1 / f;
        //计算投影所用的 长半轴
        if (this.getEllipsoid() != null && this.getEllipsoid().getAxisUnit() != null)
        {
            // a is first converted to metres using the ellipsoid's axis unit, then divided by the
            // linear unit's metres-per-unit. The projected X and Y therefore come out in the
            // linear unit; a 6378137 m axis expressed in feet (0.3048) becomes about 20925646.3.
            a = a * this.getEllipsoid().getAxisUnit().getMetersPerUnit();
        }
        if (this.getLinearUnit() != null)
        {
            a = a / this.getLinearUnit().getMetersPerUnit();
        }
        //计算投影所用的 第一偏心率平方
        double es = 2 * f - f * f;
        //弧度
        double Degree = this.getAngularUnit().getRadiansPerUnit();
        // m0 is the meridian distance to the latitude of origin, subtracted from each point's
        // meridian distance so that northing is measured from that origin.
        double m0 = meridianArcLength(_LatitudeOfOrigin * Degree, a, es);
        double lon0 = _CentralMeridian * Degree;
        // Second eccentricity squared, used by the c term and the higher-order coefficients.
        double et2 = es / (1 - es);

        // rang is compared with raw X values, so it means 80 of whatever the angular unit is (80
        // degrees only when the unit is degrees).
        double rang = 80;
        for (int i = 0; i < Points.size(); i++)
        {
            double lat = Points.get(i).Y * Degree;
            double lon = Points.get(i).X * Degree;
            //范围控制，防止出现越界
            if (_CentralMeridian + rang < Points.get(i).X)
            {
                // Longitudes more than rang from the central meridian are pinned to its edge. With
                // central meridian 117 and X = 200, lon becomes 197 degrees; latitude is not
                // clamped.
                lon = (_CentralMeridian + rang) * Degree;
            }
            else if (_CentralMeridian - rang > Points.get(i).X)
            {
                lon = (_CentralMeridian - rang) * Degree;
            }
            // Per-point terms: m is the meridian distance, n the prime-vertical radius of
            // curvature, t = tan²φ, c = et2·cos²φ, and A the longitude offset scaled by cos φ.
            double m = meridianArcLength(lat, a, es);
            double n = a / Math.sqrt(1 - Math.pow(Math.sin(lat), 2) * es);
            double t = Math.pow(Math.tan(lat), 2);
            double c = et2 * Math.pow(Math.cos(lat), 2);
            double A = (lon - lon0) * Math.cos(lat);
            // Easting is the series in A up to A^5, scaled by the scale factor, with the false
            // easting added last so it is never scaled.
            Points.get(i).X = _ScaleFactor * n * (A + (1 - t + c) * A * A * A / 6 + (5 - 18 * t + t * t + 72 * c - 58 * et2) * Math.pow(A, 5) / 120) + _FalseEasting;

            // Northing is the meridian distance from the origin plus the series in A up to A^6,
            // scaled, then the false northing is added.
            Points.get(i).Y = _ScaleFactor * (m - m0 + Math.tan(lat) * n * (A * A / 2 + (5 - t + 9 * c + 4 * c * c) * Math.pow(A, 4) / 24 + (61 - 58 * t + t * t + 600 * c - 330 * et2) * Math.pow(A, 6) / 720)) + _FalseNorthing;
        }
    }
    void TInverse(List<PointD> Points)
    {
        //长半轴
        double a = this.getEllipsoid().getSemiMajorAxis();
        //扁率
        double f = this.getEllipsoid().getInverseFlattening();
        f = 1 / f;
        //计算投影所用的 长半轴
        if (this.getEllipsoid() != null && this.getEllipsoid().getAxisUnit() != null)
        {
            a = a * this.getEllipsoid().getAxisUnit().getMetersPerUnit();
        }
        if (this.getLinearUnit() != null)
        {
            a = a / this.getLinearUnit().getMetersPerUnit();
        }
        //计算投影所用的 第一偏心率平方
        double es = 2 * f - f * f;
        //弧度
        double Degree = this.getAngularUnit().getRadiansPerUnit();
        double m0 = meridianArcLength(_LatitudeOfOrigin * Degree, a, es);
        double lon0 = _CentralMeridian * Degree;
        double et2 = es / (1 - es);
        // e1 and l set up the footpoint-latitude step. l is the reciprocal of a times the leading
        // coefficient of the meridian-arc series, so m·l gives the rectifying latitude mu.
        double e1 = (1 - Math.sqrt(1 - es)) / (1 + Math.sqrt(1 - es));
        double l = 1 / (a * (1 - es / 4 - 3 * es * es / 64 - 5 * es * es * es / 256));
        // Coefficients of the series that turns mu into the footpoint latitude phi1; they depend
        // only on the ellipsoid, so they are computed once outside the loop.
        double mu1 = 3 * e1 / 2 - 27 * Math.pow(e1, 3) / 32;
        double mu2 = 21 * e1 * e1 / 16 - 55 * Math.pow(e1, 4) / 32;
        double mu3 = 151 * Math.pow(e1, 3) / 96;
        double mu4 = 1097 * Math.pow(e1, 4) / 512;
        for (int i = 0; i < Points.size(); i++)
        {
            // False offsets are removed first, and the northing is divided by the scale factor
            // before being added to m0. This undoes the forward steps in reverse order.
            double x = Points.get(i).X - _FalseEasting;
            double y = Points.get(i).Y - _FalseNorthing;
            double m = m0 + y / _ScaleFactor;
            double mu = m * l;
            double phi1 = mu + mu1 * Math.sin(2 * mu) + mu2 * Math.sin(4 * mu) + mu3 * Math.sin(6 * mu) + mu4 * Math.sin(8 * mu);
            double c1 = et2 * Math.pow(Math.cos(phi1), 2);
            double t1 = Math.pow(Math.tan(phi1), 2);
            double n1 = a / Math.sqrt(1 - Math.pow(Math.sin(phi1), 2) * es);
            double r1 = a * (1 - es) / Math.pow(1 - Math.pow(Math.sin(phi1), 2) * es, 1.5);
            // d is the easting expressed as a fraction of the scaled prime-vertical radius at the
            // footpoint. The latitude and longitude corrections below are power series in d.
            double d = x / (n1 * _ScaleFactor);
            // Latitude is phi1 minus the d-series correction, converted back to angular units by
            // dividing by Degree. No longitude clamp is applied on the inverse path.
            Points.get(i).Y = (phi1 - (n1 * Math.tan(phi1) / r1) * (d * d / 2 - (5 + 3 * t1 + 10 * c1 - 4 * c1 * c1 - 9 * et2) * Math.pow(d, 4) / 24 + (61 + 90 * t1 + 298 * c1 + 45 * t1 * t1 - 252 * et2 - 3 * c1 * c1) * Math.pow(d, 6) / 720)) / Degree;

            // Longitude is the d-series divided by cos(phi1) plus the central meridian, then
            // converted to angular units.
            Points.get(i).X = ((d - (1 + 2 * t1 + c1) * Math.pow(d, 3) / 6 + (5 - 2 * c1 + 28 * t1 - 3 * c1 * c1 + 8 * et2 + 24 * t1 * t1) * Math.pow(d, 5) / 120) / Math.cos(phi1) + lon0) / Degree;
        }
    }

    void TForward(PointD Point)
    {
        // Local copy of pi, used only for the ±pi/4 longitude clamp below.
        double PI = 3.14159265358979323846264338328;

        //长半轴
        double a = this.getEllipsoid().getSemiMajorAxis();
        //扁率
        double f = this.getEllipsoid().getInverseFlattening();
        f = 1 / f;
        //计算投影所用的 长半轴
        if (this.getEllipsoid() != null && this.getEllipsoid().getAxisUnit() != null)
        {
            a = a * this.getEllipsoid().getAxisUnit().getMetersPerUnit();
        }
        if (this.getLinearUnit() != null)
        {
            a = a / this.getLinearUnit().getMetersPerUnit();
        }
        //弧度
        double Degree = this.getAngularUnit().getRadiansPerUnit();
        // Latitude of origin in radians, passed to mlfn to get m0 as the reference for northing.
        double dLO = _LatitudeOfOrigin * Degree;

        double e2 = f * (2.0 - f);
        double et2 = e2 / (1.0 - e2);
        double m0 = mlfn(dLO, e2);

        double lam = (Point.X - _CentralMeridian) * Degree;
        double phi = Point.Y * Degree;
        // The longitude offset is clamped to ±pi/4 radians (45 degrees) from the central meridian.
        // With central meridian 117 degrees and X = 170, the offset of 53 degrees is cut to 45
        // degrees, so the point is projected as if at 162 degrees.
        if (Math.abs(lam) > PI / 4.0) lam = Math.signum(lam) * PI / 4;      // ll beyond +-45

        double cphi = Math.cos(phi);
        double sphi = Math.sin(phi);
        double tphi = Math.tan(phi);

        double m = mlfn(phi, e2);
        double n = msfn(Math.sin(phi), 1.0, e2);
        double t = tphi * tphi;
        double c = et2 * cphi * cphi;
        double A = lam * cphi;
        double A2 = A * A;

        // The series is written in nested form with terms up to A^7 for easting and A^8 for
        // northing, and sums more terms than the list overload.
        double x = A * n * (1.0 + A2 / 6.0 * (1.0 - t + c + A2 / 20.0 * (5.0 + t * (t - 18.0) + c * (14.0 - 58.0 * t) + A2 / 42.0 * (61.0 + t * (t * (179.0 - t) - 479.0)))));
        double y = m - m0 + tphi * A2 * n / 2 * (1.0 + A2 / 12.0 * (5.0 - t + c * (9.0 + 4.0 * c) + A2 / 30.0 * (61.0 + t * (t - 58.0) + c * (270.0 - 330.0 * t) + A2 / 56.0 * (1385.0 + t * (t * (543.0 - t) - 3111.0)))));
        // x and y are multiplied by the scale factor and a here, so a in the linear unit sets the
        // output unit; the false offsets are added after scaling.
        Point.X = _FalseEasting + _ScaleFactor * a * x;
        Point.Y = _FalseNorthing + _ScaleFactor * a * y;
    }
    /**
     * Same steps as the list TInverse, applied to one point: constants are derived from the
     * ellipsoid and units, then the footpoint latitude and d-series give latitude and longitude in
     * angular units.
     */
    void TInverse(PointD Point)
    {
        //长半轴
        double a = this.getEllipsoid().getSemiMajorAxis();
        //扁率
        double f = this.getEllipsoid().getInverseFlattening();
        f = 1 / f;
        //计算投影所用的 长半轴
        if (this.getEllipsoid() != null && this.getEllipsoid().getAxisUnit() != null)
        {
            a = a * this.getEllipsoid().getAxisUnit().getMetersPerUnit();
        }
        if (this.getLinearUnit() != null)
        {
            a = a / this.getLinearUnit().getMetersPerUnit();
        }
        //计算投影所用的 第一偏心率平方
        double es = 2 * f - f * f;
        //弧度
        double Degree = this.getAngularUnit().getRadiansPerUnit();
        double m0 = meridianArcLength(_LatitudeOfOrigin * Degree, a, es);
        double lon0 = _CentralMeridian * Degree;
        double et2 = es / (1 - es);
        double e1 = (1 - Math.sqrt(1 - es)) / (1 + Math.sqrt(1 - es));
        double l = 1 / (a * (1 - es / 4 - 3 * es * es / 64 - 5 * es * es * es / 256));
        double mu1 = 3 * e1 / 2 - 27 * Math.pow(e1, 3) / 32;
        double mu2 = 21 * e1 * e1 / 16 - 55 * Math.pow(e1, 4) / 32;
        double mu3 = 151 * Math.pow(e1, 3) / 96;
        double mu4 = 1097 * Math.pow(e1, 4) / 512;

        // Removing the false offsets before dividing by the scale factor keeps them unscaled,
        // mirroring the forward direction.
        double x = Point.X - _FalseEasting;
        double y = Point.Y - _FalseNorthing;
        double m = m0 + y / _ScaleFactor;
        double mu = m * l;
        double phi1 = mu + mu1 * Math.sin(2 * mu) + mu2 * Math.sin(4 * mu) + mu3 * Math.sin(6 * mu) + mu4 * Math.sin(8 * mu);
        double c1 = et2 * Math.pow(Math.cos(phi1), 2);
        double t1 = Math.pow(Math.tan(phi1), 2);
        double n1 = a / Math.sqrt(1 - Math.pow(Math.sin(phi1), 2) * es);
        double r1 = a * (1 - es) / Math.pow(1 - Math.pow(Math.sin(phi1), 2) * es, 1.5);
        double d = x / (n1 * _ScaleFactor);

        // Y must be computed before X is overwritten only in the sense that both use the x and y
        // locals captured above; Point is read no further, so the assignment order does not affect
        // the result.
        Point.Y = (phi1 - (n1 * Math.tan(phi1) / r1) * (d * d / 2 - (5 + 3 * t1 + 10 * c1 - 4 * c1 * c1 - 9 * et2) * Math.pow(d, 4) / 24 + (61 + 90 * t1 + 298 * c1 + 45 * t1 * t1 - 252 * et2 - 3 * c1 * c1) * Math.pow(d, 6) / 720)) / Degree;

        Point.X = ((d - (1 + 2 * t1 + c1) * Math.pow(d, 3) / 6 + (5 - 2 * c1 + 28 * t1 - 3 * c1 * c1 + 8 * et2 + 24 * t1 * t1) * Math.pow(d, 5) / 120) / Math.cos(phi1) + lon0) / Degree;

    }

}
