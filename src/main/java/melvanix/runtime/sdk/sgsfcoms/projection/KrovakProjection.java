/*
 * Converts points between geographic and Krovak plane coordinates on an ellipsoid and prints the
 * projection's parameters as WKT. The parameter constructor copies values into the numeric fields
 * by matching each parameter name, ignoring case, against the SRPP names in Settings, with the
 * SRPP code choosing the field. Forward and Inverse need an ellipsoid, angular unit and linear
 * unit to be set, and otherwise return with the points unchanged. For a single PointD they hand
 * off to TForward or TInverse, which rebuild the same constants from the fields on each call and
 * overwrite the point's X and Y in place.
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

/** Krovak 投影 */
public class KrovakProjection extends ParameterInfo implements ISpatialTransform3D,IPersistXML,ITransverseMercatorParameterInfo {
    /**
     * Rotation of the plane axes, in the stored angular unit; TForward rotates by it and TInverse
     * undoes the rotation.
     */
    private double        _XYPlaneRotation            = 0;

    /**
     * Per-axis factors applied after rotation; TInverse divides by them, so they must be non-zero.
     */
    private double 		  _XScale 	 = 1;
    private double 		  _YScale 	 = 1;

    /**
     * Angular values in the unit that getParameterDegree converts to radians; each projection call
     * converts them again, so a setter change takes effect on the next call.
     */
    private double 		  _LatitudeCenter 	 	 = 0;
    private double 		  _LongitudeCenter 	 	 = 0.0d;
    private double 		  _Azimuth 				 = 0;
    private double 		  _StandardParallel_1  	 = 0;
    private double 		  _ScaleFactor 			 = 1;
    private double 		  _FalseEasting 		 = 0;
    private double 		  _FalseNorthing 		 = 0;

    /**
     * Backs getNumParameters and getParameter; the numeric fields are not read back from it after
     * construction.
     */
    private List<Parameter> _ParameterList = null;

    /** 构造函数 */
    public KrovakProjection()
    {
        // Seven blank entries, so getNumParameters returns 7 and getParameter works for indexes 0
        // to 6, while every numeric field keeps its default above.
        this._ParameterList = new ArrayList<Parameter>();

        this._ParameterList.add(new Parameter());
        this._ParameterList.add(new Parameter());
        this._ParameterList.add(new Parameter());
        this._ParameterList.add(new Parameter());
        this._ParameterList.add(new Parameter());
        this._ParameterList.add(new Parameter());
        this._ParameterList.add(new Parameter());
    }

    /** 构造函数  <br/>
     *<p>parameters</p> 参数集 <br/>
     *<p>name</p>       名称 <br/>
     *<p>authority</p>  <br/>
     *<p>code</p>       编码 <br/>
     *<p>alias</p>      别名 <br/>
     *<p>abbreviation</p> 简称  <br/>
     *<p>remarks</p>         备注*/
    public KrovakProjection(List<Parameter> parameters,String name,String authority,int code,
                                     String alias,String abbreviation,String remarks)
    {
        this._Abbreviation = abbreviation;
        this._Alias = alias;
        this._Authority = authority;
        this._Code = code;
        this._Name = name;
        this._Remarks = remarks;

        // The caller's list is stored as given, so changes the caller makes to it later show
        // through getParameter but not in the numeric fields.
        this._ParameterList = parameters;

        try
        {
            // Each SRPP is checked against each parameter; when two parameters share a matching
            // name, the one later in the list wins because its assignment runs last.
            SRPPInfo[] srppInfo = Settings.getSRPPs();
            for(int srpIndex = 0; srpIndex < srppInfo.length; srpIndex++)
            {
                String srppName = srppInfo[srpIndex].getName();
                int srppCode = srppInfo[srpIndex].getCode();

                // A null list or a parameter with a null name throws here; the catch below logs
                // it, and fields filled before the throw keep their values.
                for(int i = 0; i < parameters.size(); i++)
                {
                    String parameterName = parameters.get(i).getName();
                    boolean bExist = parameterName.equalsIgnoreCase(srppName);

                    // Names that match no SRPP, or match one whose code is not listed here, change
                    // no field. For example, a parameter named like the SRPP with code 8 sets
                    // _FalseEasting.
                    if(bExist && srppCode == 8)
                        this._FalseEasting = parameters.get(i).getValue();
                    else if(bExist && srppCode == 9)
                        this._FalseNorthing = parameters.get(i).getValue();
                    else if(bExist && srppCode == 2)
                        this._ScaleFactor = parameters.get(i).getValue();
                    else if(bExist && srppCode == 3)
                        this._StandardParallel_1 = parameters.get(i).getValue();
                    else if(bExist && srppCode == 10)
                        this._Azimuth = parameters.get(i).getValue();
                    else if(bExist && srppCode == 5)
                        this._LongitudeCenter = parameters.get(i).getValue();
                    else if(bExist && srppCode == 6)
                        this._LatitudeCenter = parameters.get(i).getValue();
                    else if(bExist && srppCode == 23)
                        this._XScale = parameters.get(i).getValue();
                    else if(bExist && srppCode == 24)
                        this._YScale= parameters.get(i).getValue();
                    else if(bExist && srppCode == 22)
                        this._XYPlaneRotation= parameters.get(i).getValue();
                }
            }
        }
        catch (Exception ex)
        {
            // Frame 2 of the current thread's stack is the caller of this constructor, so the log
            // names that caller rather than this class.
            String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
            fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
            String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
            Log.WriteLog(fullClassName, methodName, ex.toString());
            Design.ExportException("TransverseMercatorProjection", ex.toString());
        }

        // The fields were assigned directly above; this passes the same values through the
        // inherited setters as well.
        this.setAbbreviation(abbreviation);
        this.setAlias(alias);
        this.setAuthority(authority);
        this.setCode(code);
        this.setName(name);
        this.setRemarks(remarks);
    }

    /** 获取 WKT */
    @Override
    public String getWellKnownText()
    {
        // With the name "Krovak" and defaults, the result starts
        // PROJECTION["Krovak"],PARAMETER["False_Easting",0.0] and includes
        // ,PARAMETER["Scale_Factor",1.0], since String.valueOf prints doubles with a decimal
        // point.
        String WKT = "PROJECTION[\"" + this.getName() + "\"]";

        WKT += ",PARAMETER[\"False_Easting\"," + String.valueOf(this._FalseEasting) + "]";
        WKT += ",PARAMETER[\"False_Northing\"," + String.valueOf(this._FalseNorthing) + "]";
        WKT += ",PARAMETER[\"Scale_Factor\"," + String.valueOf(this._ScaleFactor) + "]";
        WKT += ",PARAMETER[\"Pseudo_Standard_Parallel_1\"," + String.valueOf(this._StandardParallel_1) + "]";
        WKT += ",PARAMETER[\"Azimuth\"," + String.valueOf(this._Azimuth) + "]";
        WKT += ",PARAMETER[\"Longitude_Of_Center\"," + String.valueOf(this._LongitudeCenter) + "]";
        WKT += ",PARAMETER[\"Latitude_Of_Center\"," + String.valueOf(this._LatitudeCenter) + "]";
        WKT += ",PARAMETER[\"X_Scale\"," + String.valueOf(this._XScale) + "]";
        WKT += ",PARAMETER[\"Y_Scale\"," + String.valueOf(this._YScale) + "]";
        WKT += ",PARAMETER[\"XY_Plane_Rotation\"," + String.valueOf(this._XYPlaneRotation) + "]";

        return WKT;
    }

    // IPersistXML Methods
    /**载入*/
    @Override
    public void LoadXML(Document document, Node node)
    {
    }

    /**保存*/
    @Override
    public void SaveXML(Document document, Node node)
    {
    }

    @Override
    public void Forward3D(List<Point3D> Points) {

    }

    @Override
    public void Inverse3D(List<Point3D> Points) {

    }

    /**
     * Reports 0 whatever _LongitudeCenter holds.
     */
    @Override
    public double getCentralMeridian() {
        return 0;
    }

    @Override
    public void setCentralMeridian(double value) {

    }

    @Override
    public double getFalseEasting() {
        return this._FalseEasting;
    }

    @Override
    public void setFalseEasting(double value) {
        this._FalseEasting = value;
    }

    @Override
    public double getFalseNorthing() {
        return this._FalseNorthing;
    }

    @Override
    public void setFalseNorthing(double value) {
        this._FalseNorthing = value;
    }

    /**
     * Reports 0 whatever _LatitudeCenter holds.
     */
    @Override
    public double getLatitudeOfOrigin() {
        return 0;
    }

    @Override
    public void setLatitudeOfOrigin(double value) {

    }

    @Override
    public double getScaleFactor() {
        return this._ScaleFactor;
    }

    @Override
    public void setScaleFactor(double value) {
        this._ScaleFactor = value;
    }

    /** 获取参数数量 */
    @Override
    public long getNumParameters()
    {
        // A list built by the default constructor gives 7.
        return this._ParameterList.size();
    }

    /** 获取参数*/
    @Override
    public IParameter getParameter(int index)
    {
        // Throws IndexOutOfBoundsException for an index outside 0 to size minus 1.
        return this._ParameterList.get(index);
    }

    /** 配置参数 */
    @Override
    public void setSetParameter(int index, IParameter parameter) {

    }

    @Override
    public IParameter ParameterByCode(SRPP srpp) {
        return null;
    }

    /** 坐标转换*/
    @Override
    public void Forward(List<PointD> Points)
    {
        // The ellipsoid and units are inherited state that must be set before any projection;
        // without them the call has no effect.
        if(this.getEllipsoid() == null || this.getAngularUnit() == null || this.getLinearUnit() == null)
            return;

        this.TForward(Points);
    }

    /** 坐标转换*/
    @Override
    public void Forward(PointD Point)
    {
        if(this.getEllipsoid() == null || this.getAngularUnit() == null || this.getLinearUnit() == null)
            return;

        this.TForward(Point);
    }

    /** 投影反算*/
    @Override
    public void Inverse(List<PointD> Points)
    {
        if(this.getEllipsoid() == null || this.getAngularUnit() == null || this.getLinearUnit() == null)
            return;

        this.TInverse(Points);
    }

    /** 投影反算 */
    @Override
    public void Inverse(PointD Point)
    {
        if(this.getEllipsoid() == null || this.getAngularUnit() == null || this.getLinearUnit() == null)
            return;

        this.TInverse(Point);
    }

    /** 子午线弧长 */
    double M(double latitude, double semiMajorAxis, double eccentricitySquared)
    {
        // The series below is also 0 at latitude 0, so the shortcut returns the same value.
        if(latitude==0)
            return 0;
        else
        {
            // Series in the squared eccentricity; with a sphere (e² = 0) A0 is 1 and A2, A4 and A6
            // are 0, so the result is semiMajorAxis × latitude, with latitude in radians.
            double A0 = 1 - (eccentricitySquared / 4.0) - (3 * eccentricitySquared * eccentricitySquared / 64.0) - (5 * eccentricitySquared * eccentricitySquared * eccentricitySquared / 256.0);
            double A2 = (3.0 / 8.0) * (eccentricitySquared + eccentricitySquared * eccentricitySquared / 4.0 + 15 * eccentricitySquared * eccentricitySquared * eccentricitySquared / 128.0);
            double A4 = (15.0 / 256.0) * (eccentricitySquared * eccentricitySquared + 3 * eccentricitySquared * eccentricitySquared * eccentricitySquared / 4.0);
            double A6 = (35 * eccentricitySquared*eccentricitySquared*eccentricitySquared / 3072.0);
            return semiMajorAxis * (A0 * latitude - A2 * Math.sin(2 * latitude) + A4 * Math.sin(4 * latitude) - A6 * Math.sin(6 * latitude));
        }
    }

    void TForward(List<PointD> Points)
    {

    }

    void TInverse(List<PointD> Points)
    {

    }

    void TForward(PointD Point)
    {
        // a comes from getParameterA and f from getParameterR; f is used as the flattening in the
        // eccentricity formula.
        double PI = 3.141592653589793;
        double Degree = getParameterDegree();
        double a  = getParameterA();
        double f  = getParameterR();
        // e² = 2f − f², so f = 0 gives e = 0, and the ellipsoid terms below reduce to their
        // spherical form.
        double e = Math.sqrt(2 * f - f * f);
        double e2 = e * e;

        // Multiplying by Degree converts stored angles to radians, which Math's trig functions
        // expect.
        double dPhi_c = this._LatitudeCenter * Degree;
        double dLambda_0 = this._LongitudeCenter * Degree;
        double dAlpha_c= this._Azimuth * Degree;
        double dSP1= this._StandardParallel_1 * Degree;
        double dAlphac= this._XYPlaneRotation * Degree;

        // A, B, gamma0 and t0 depend only on the center latitude and the ellipsoid; TInverse
        // computes them the same way, so the two directions undo each other.
        double A = Math.sqrt(1 - e2) / (1 - Math.pow(Math.sin(dPhi_c), 2) * e2);
        double B = Math.sqrt(1 + Math.pow(Math.cos(dPhi_c), 4) * e2 / (1 - e2));
        double gamma0 = Math.asin(Math.sin(dPhi_c) / B);
        // t0 scales the conformal latitude so that the center latitude maps to gamma0.
        double t0 = Math.tan(PI * 0.25 + gamma0 * 0.5)*Math.pow((1 + e*Math.sin(dPhi_c))/(1 - e*Math.sin(dPhi_c)),e*B*0.5)/Math.pow(Math.tan(PI*0.25 + dPhi_c * 0.5),B);
        //rn = sin(phi_P1)
        double n = Math.sin(dSP1);
        // The pseudo standard parallel must be non-zero: tan(0) gives an infinite r0 here, and n =
        // 0 makes TInverse divide by zero.
        double r0 = A/ Math.tan(dSP1);
        double sAlpha = Math.sin(dAlpha_c);
        double cAlpha = Math.cos(dAlpha_c);
        double salp = Math.sin(dAlphac);
        double calp = Math.cos(dAlphac);

        // The longitude difference is taken as center minus point and passed through adjlon before
        // it is scaled by B.
        double lambda = adjlon(dLambda_0 - Point.X * Degree);
        double phi = Point.Y * Degree;

        //U = 2.0 * atan(pow( tsfn(phi,sin(phi),e),B)*t0 ) - pi * 0.5;
        double U = 2.0 * (Math.atan(Math.pow( tsfn2(phi,Math.sin(phi),e),B) *t0 ) - PI * 0.25);
        //cU = cos(U);
        double cU = Math.cos(U);
        //sU = sin(U);
        double sU = Math.sin(U);
        //V = B*lambda
        double V = B*lambda;
        // S = asin(cA*sU + sA*cU*cos(V))
        double S = Math.asin(cAlpha*sU + sAlpha*cU*Math.cos(V));
        // cS = cos(S)
        double cS = Math.cos(S);
        // sD = sin(V)*cU/cS
        double sD = Math.sin(V) * cU / cS;
        // cD = (sin(S)*cA - sU)/(sA*cS);
        double cD = (Math.sin(S) * cAlpha - sU) / (sAlpha * cS);
        // D = atan2(sD,cD)
        double D = Math.atan2(sD,cD);
        // T = n*D;
        double theta = n*D;
        // r follows a cone with constant n through the pseudo standard parallel; at S equal to
        // dSP1 the tangent ratio is 1 and r equals r0.
        double r = Math.pow(Math.tan(0.5*dSP1+0.25*PI),n)*r0/Math.pow(Math.tan(0.5*S + 0.25*PI),n);
        double v = r*Math.cos(theta);
        double u = r*Math.sin(theta);
        // Rotates the polar result (v, u) by the plane rotation; with a rotation of 0, x is v and
        // y is u.
        double x = v*calp + u*salp;
        double y = u*calp - v*salp;

        // The axis factors apply before the ellipsoid size, so TInverse removes them after
        // dividing by a and the scale factor.
        x *= this._XScale;
        y *= this._YScale;

        // For example, x = 0.01, a = 1000000 and scale factor 1 give X = false easting + 10000.
        Point.X = this._FalseEasting + a * x * this._ScaleFactor;
        Point.Y = this._FalseNorthing + a * y * this._ScaleFactor;

    }

    void TInverse(PointD Point)
    {
        double PI = 3.141592653589793;
        double Degree = getParameterDegree();
        double a  = getParameterA();
        double f  = getParameterR();
        // f(2 − f) equals the 2f − f² used in TForward.
        double e2 = f * (2.0 - f);
        double e = Math.sqrt(e2);

        double dPhi_c = this._LatitudeCenter * Degree;
        double dLambda_0 = this._LongitudeCenter * Degree;
        double dAlpha_c= this._Azimuth * Degree;
        double dSP1= this._StandardParallel_1 * Degree;
        double dAlphac= this._XYPlaneRotation * Degree;

        double A = Math.sqrt(1 - e2) / (1.0 - Math.pow(Math.sin(dPhi_c), 2) * e2);
        double B = Math.sqrt(1 + Math.pow(Math.cos(dPhi_c), 4)*e2 / (1.0 - e2));
        double gamma0 = Math.asin(Math.sin(dPhi_c) / B);
        double t0 = Math.tan(PI*0.25 + gamma0 * 0.5)*Math.pow((1 + e*Math.sin(dPhi_c)) / (1 - e*Math.sin(dPhi_c)),e*B*0.5 )/Math.pow(Math.tan(PI*0.25 + dPhi_c * 0.5),B );
        //rn = sin(phi_P1)
        double n = Math.sin(dSP1);
        double r0 = A / Math.tan(dSP1);
        double sAlpha = Math.sin(dAlpha_c);
        double cAlpha = Math.cos(dAlpha_c);
        double salp = Math.sin(dAlphac);
        double calp = Math.cos(dAlphac);

        //iDegree = 1.0 / Degree
        double iDegree = 1.0 / Degree;

        // a and the scale factor must be non-zero; a zero double divisor yields infinities or NaN.
        double x = (Point.X - this._FalseEasting) / (this._ScaleFactor * a);
        double y = (Point.Y - this._FalseNorthing)/ (this._ScaleFactor * a);

        // Undoes the axis factors applied last in TForward, before the rotation is reversed below.
        x /= this._XScale;
        y /= this._YScale;
        //lxV = (dx * calp - dy * salp);
        double v = x * calp - y * salp;
        //lxW = (dy * calp + dx * salp);
        double u = y * calp + x*salp;
        //lr = hypot(lxW,lxV);
        double r = hypot(v, u);
        // atan2 keeps the quadrant of (v, u), and dividing by n recovers D.
        double theta = Math.atan2(u,v);
        //lD = lT / n;
        double D = theta / n;
        //lS = 2.0* (atan(pow(lr0/lr,1.0/n) * tan(0.25*pi + 0.5 * phi_P1)) - 0.25*pi);
        double S = 2.0*(Math.atan( Math.pow(r0/r, 1.0 / n)*Math.tan(0.25*PI + 0.5*dSP1) ) - 0.25*PI);
        //lcS = cos(lS);
        double cS = Math.cos(S);
        //lsS = sin(lS);
        double sS = Math.sin(S);
        // U and V mirror the spherical step in TForward, with the roles of U and S exchanged.
        double U = Math.asin(cAlpha*sS - sAlpha*cS*Math.cos(D));
        //lcU = cos(lU);
        double cU = Math.cos(U);
        //lsV = sin(lD)*lcS/lcU;
        double sV = Math.sin(D)*cS/cU;
        // A zero azimuth makes sAlpha 0 and this denominator 0.
        double cV = (sS - Math.sin(U)*cAlpha)/(sAlpha*cU);
        //ilm = atan2(lsV,lcV);
        double V = Math.atan2(sV,cV);
        // Center longitude minus V/B, mirroring the center-minus-point difference in TForward.
        double lam = adjlon(dLambda_0 - V / B);

        // 迭代求解纬度
        double phi = U;
        // s combines t0 and U so that only the ellipsoid correction remains for the latitude
        // iteration below.
        double s = Math.pow(t0,-1.0/B) * Math.pow(Math.tan(0.5*U + 0.25*PI),1.0/B);
        // Starts from U and runs a fixed three passes without a convergence test; each pass
        // recomputes e·sin(phi) from the latest latitude.
        for (int i = 0; i < 3; i++)
        {
            double esp = e*Math.sin(phi);
            phi = 2.0 * Math.atan(Math.pow( (1 + esp)/(1 - esp),0.5*e)*s) - 0.5*PI;
        }

        // Multiplying by 1/Degree returns radians to the stored angular unit, the reverse of the
        // conversion at the start of TForward.
        Point.X = lam * iDegree;
        Point.Y = phi * iDegree;
    }
}
