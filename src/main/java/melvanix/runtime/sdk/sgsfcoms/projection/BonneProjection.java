/*
 * Implements a Bonne projection. TForward turns longitude and latitude into easting and northing
 * with ellipsoid formulas, and Inverse turns planar coordinates back using the spherical form. The
 * constructor pulls false easting, false northing, central meridian and first standard parallel
 * out of a named parameter list by matching it against the Settings parameter table. Those four
 * fields feed both directions and getWellKnownText. Forward calls need the ellipsoid and both
 * units set and otherwise leave points untouched, while Inverse has no such check.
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
 * 类名：BonneProjection
 */
public class BonneProjection extends ParameterInfo implements ITransverseMercatorParameterInfo, ISpatialTransform3D, IPersistXML {

    /**
     * Kept in the same units as input longitudes: Forward subtracts it before scaling by
     * getParameterDegree, and Inverse adds it after scaling back.
     */
    private double _CentralMeridian = 0;
    /**
     * A value of 0 sends both directions to the non-conic branch.
     */
    private double _StandardParallel_1 = 0;
    private double _FalseEasting = 0;
    private double _FalseNorthing = 0;
    /**
     * Backs getNumParameters and getParameter; the list passed to the constructor is kept by
     * reference.
     */
    private List<Parameter> _ParameterList = null;

    /**
     * Creates seven empty Parameter slots, so getNumParameters reports 7 while the four projection
     * fields stay 0.
     */
    public BonneProjection() {
        _ParameterList = new ArrayList<>();
        _ParameterList.add(new Parameter());
        _ParameterList.add(new Parameter());
        _ParameterList.add(new Parameter());
        _ParameterList.add(new Parameter());
        _ParameterList.add(new Parameter());
        _ParameterList.add(new Parameter());
        _ParameterList.add(new Parameter());
    }

    public BonneProjection(List<Parameter> parameters, String name, String authority, int code, String alias, String abbreviation, String remarks) {
        _Abbreviation = abbreviation;
        _Alias = alias;
        _Authority = authority;
        _Code = code;
        _Name = name;
        _Remarks = remarks;
        _ParameterList = parameters;

        // Each Settings parameter definition is checked against every supplied parameter by
        // case-insensitive name. A match whose definition code is 8, 9, 1 or 3 fills false
        // easting, false northing, central meridian or standard parallel 1 respectively, and a
        // later matching parameter overwrites an earlier one.
        try {
            SRPPInfo[] srppInfo = Settings.getSRPPs();
            for (int srpIndex = 0; srpIndex < srppInfo.length; srpIndex++) {
                String srppName = srppInfo[srpIndex].getName();
                int srppCode = srppInfo[srpIndex].getCode();

                for (int i = 0; i < parameters.size(); i++) {
                    String parameterName = parameters.get(i).getName();
                    boolean bExist = parameterName.equalsIgnoreCase(srppName);
                    if (bExist && srppCode == 8)
                        _FalseEasting = parameters.get(i).getValue();
                    else if (bExist && srppCode == 9)
                        _FalseNorthing = parameters.get(i).getValue();
                    else if (bExist && srppCode == 1)
                        _CentralMeridian = parameters.get(i).getValue();
                    else if (bExist && srppCode == 3)
                        _StandardParallel_1 = parameters.get(i).getValue();
                }
            }

        } catch (Exception ex) {
            // Any failure, such as a parameter with a null name, is logged under the calling class
            // and method taken from the stack trace and then exported. Construction continues with
            // whatever fields were read before the failure.
            String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
            fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
            String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
            Log.WriteLog(fullClassName, methodName, ex.toString());
            Design.ExportException("TransverseMercatorProjection", ex.toString());
        }
        // The metadata setters run whether or not parameter parsing failed.
        setAbbreviation(abbreviation);
        setAlias(alias);
        setAuthority(authority);
        setCode(code);
        setName(name);
        setRemarks(remarks);
    }

    //#region  IPersistXML Members

    @Override
    public void LoadXML(org.w3c.dom.Document document, org.w3c.dom.Node root) {

    }

    @Override
    public void SaveXML(org.w3c.dom.Document document, org.w3c.dom.Node root) {

    }

    //#endregion  IPersistXML Members

    //#region ISpatialTransform3D Members

    @Override
    public void Forward3D(List<Point3D> Points) {

    }

    @Override
    public void Inverse3D(List<Point3D> Points) {

    }

    //#endregion  ISpatialTransform3D Members

    //#region ITransverseMercatorParameterInfo  Members

    @Override
    public double getCentralMeridian() {
        return 0;
    }

    @Override
    public void setCentralMeridian(double value) {

    }

    @Override
    public double getFalseEasting() {
        return 0;
    }

    @Override
    public void setFalseEasting(double value) {

    }

    @Override
    public double getFalseNorthing() {
        return 0;
    }

    @Override
    public void setFalseNorthing(double value) {

    }

    @Override
    public double getLatitudeOfOrigin() {
        return 0;
    }

    @Override
    public void setLatitudeOfOrigin(double value) {

    }

    @Override
    public double getScaleFactor() {
        return 0;
    }

    @Override
    public void setScaleFactor(double value) {

    }

    //#endregion    ITransverseMercatorParameterInfo  Members

    @Override
    public long getNumParameters() {
        return _ParameterList.size();
    }

    /**
     * The index goes straight to List.get, so an index outside the list throws
     * IndexOutOfBoundsException.
     */
    @Override
    public IParameter getParameter(int paramIndex) {
        return _ParameterList.get(paramIndex);
    }

    @Override
    public void setSetParameter(int paramIndex, IParameter value) {

    }

    @Override
    public IParameter ParameterByCode(SRPP srpp) {
        return null;
    }

    /**
     * The null check runs once, before any point changes, so a missing ellipsoid or unit leaves
     * the whole list as it was.
     */
    @Override
    public void Forward(List<PointD> Points) {
        if (getEllipsoid() == null || getAngularUnit() == null || getLinearUnit() == null)
            return;
        for (int i = 0; i < Points.size(); i++)
            TForward(Points.get(i));
    }

    @Override
    public void Forward(PointD Point) {
        if (getEllipsoid() == null || getAngularUnit() == null || getLinearUnit() == null)
            return;
        TForward(Point);
    }

    /**
     * Applies the single-point Inverse in place to each point, with no ellipsoid or unit check.
     */
    @Override
    public void Inverse(List<PointD> Points) {
        for (int i = 0; i < Points.size(); i++)
            Inverse(Points.get(i));
    }

    /**
     * Works on a sphere of radius getParameterA. Coordinates are shifted by the false origin and
     * divided by R. With a standard parallel, p comes from hypot of x and the offset from m1s, the
     * cotangent of that parallel. That gives phi = m1s + dSP1 - p, and the longitude is p times
     * the angle atan2(x, m1s - y).
     */
    @Override
    public void Inverse(PointD Point) {
        double Degree = this.getParameterDegree();
        double R = this.getParameterA();
        double dSP1 = this._StandardParallel_1 * Degree;
        double m1s = 0.0;
        if (dSP1 != 0.0)
            m1s = 1.0 / Math.tan(dSP1);
        double iDegree = 1.0 / Degree;
        double x = (Point.X - this._FalseEasting) / R;
        double y = (Point.Y - this._FalseNorthing) / R;
        // These scaled offsets are the result used when the standard parallel is 0.
        double lam = x, phi = y;
        if (dSP1 != 0.0) {
            double p = hypot(x, m1s - y) * sign(dSP1);
            phi = m1s + dSP1 - p;
            lam = p * Math.atan2(x, m1s - y);

        }
        // In both branches the longitude offset is divided by cos(phi), scaled back by iDegree and
        // added to the central meridian; x = 0 therefore gives the central meridian exactly.
        lam /= Math.cos(phi);
        Point.X = this._CentralMeridian + lam * iDegree;
        Point.Y = phi * iDegree;
    }

    /**
     * Builds a WKT fragment from the name and the four stored fields using String.valueOf, so a
     * false easting of 500000 appears as 500000.0.
     */
    @Override
    public String getWellKnownText() {
        return "PROJECTION[\"" + this.getName()
                + "\"],PARAMETER[\"False_Easting\","
                + String.valueOf(this._FalseEasting) + "],PARAMETER[\"False_Northing\","
                + String.valueOf(this._FalseNorthing)
                + "],PARAMETER[\"Central_Meridian\","
                + String.valueOf(this._CentralMeridian)
                + "],PARAMETER[\"Standard_Parallel_1\","
                + String.valueOf(this._StandardParallel_1) + "]";
    }

    /**
     * getParameterR is used as the flattening f, with e2 = 2f - f²; f = 0.0033528 gives e2 ≈
     * 0.0066944. M1 and M come from mlfn at the standard parallel and at phi. The planar result is
     * scaled by a and offset by the false origin.
     */
    void TForward(PointD Point) {
        double Degree = this.getParameterDegree();
        double a = this.getParameterA();
        double f = this.getParameterR();
        double dSP1 = this._StandardParallel_1 * Degree;
        double e = Math.sqrt(2.0 * f - f * f), e2 = e * e;
        double M1 = mlfn(dSP1, e2);
        // With a standard parallel of 0, dividing by sin(0) gives a non-finite m1s, which the
        // branch below never reads.
        double m1s = msfn(Math.sin(dSP1), Math.cos(dSP1), e2) / Math.sin(dSP1);
        double lam = (Point.X - this._CentralMeridian) * Degree;
        double phi = Point.Y * Degree;
        double m = msfn(Math.sin(phi), Math.cos(phi), e2), M = mlfn(phi, e2);
        double x = lam * m, y = M;
        // p is the radius of the arc for this latitude. E = lam*m/p is the angle along that arc
        // that keeps the parallel's length lam*m.
        if (dSP1 != 0) {
            double p = m1s + M1 - M;
            double E = lam * m / p;
            x = p * Math.sin(E);
            y = m1s - Math.cos(E) * p;
        }
        Point.X = this._FalseEasting + a * x;
        Point.Y = this._FalseNorthing + a * y;
    }
}
