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
 * Lambert conformal conic projection. Fields are filled from named parameters in the constructor.
 * Forward and Inverse act only when the ellipsoid, angular unit and linear unit are all set.
 */
public class LambertConformalConicProjection extends ParameterInfo
        implements ITransverseMercatorParameterInfo, ISpatialTransform3D, IPersistXML {

    private double _CentralMeridian = 0.0;
    private double _FalseEasting = 0.0;
    private double _FalseNorthing = 0.0;
    private double _LatitudeOfOrigin = 0.0;
    private double _ScaleFactor = 1.0;
    private double _StandardParallel_1 = 0.0;
    private double _StandardParallel_2 = 0.0;
    private List<Parameter> _ParameterList = null;

    /**
     * Seven blank Parameter entries make getNumParameters report 7 and let getParameter(0..6)
     * succeed, while every projection field keeps its default (scale 1, the rest 0).
     */
    public LambertConformalConicProjection() {
        _ParameterList = new ArrayList<Parameter>();
        _ParameterList.add(new Parameter());
        _ParameterList.add(new Parameter());
        _ParameterList.add(new Parameter());
        _ParameterList.add(new Parameter());
        _ParameterList.add(new Parameter());
        _ParameterList.add(new Parameter());
        _ParameterList.add(new Parameter());
    }

    /**
     * The given list is stored as is, not copied. Each parameter is matched to the SRPP names
     * ignoring case, and the SRPP code picks the field: 8 false easting, 9 false northing, 1
     * central meridian, 2 scale factor, 7 latitude of origin, 3 and 4 the standard parallels.
     * Unmatched names leave defaults, and a repeated name lets the later entry win.
     */
    public LambertConformalConicProjection(List<Parameter> parameters, String name, String authority, int code, String alias, String abbreviation, String remarks) {
        _Abbreviation = abbreviation;
        _Alias = alias;
        _Authority = authority;
        _Code = code;
        _Name = name;
        _Remarks = remarks;
        _ParameterList = parameters;

        try {
            SRPPInfo[] srppInfo = Settings.getSRPPs();
            for (int srpIndex = 0; srpIndex < srppInfo.length; srpIndex++) {
                String srppName = srppInfo[srpIndex].getName();
                int srppCode = srppInfo[srpIndex].getCode();

                // A null list or a null parameter name throws inside the try, so matching stops
                // and the fields set so far are kept.
                for (int i = 0; i < parameters.size(); i++) {
                    String parameterName = parameters.get(i).getName();

                    boolean bExist = parameterName.equalsIgnoreCase(srppName);
                    if (bExist && srppCode == 8) {
                        _FalseEasting = parameters.get(i).getValue();
                    } else if (bExist && srppCode == 9) {
                        _FalseNorthing = parameters.get(i).getValue();
                    } else if (bExist && srppCode == 1) {
                        _CentralMeridian = parameters.get(i).getValue();
                    } else if (bExist && srppCode == 2) {
                        _ScaleFactor = parameters.get(i).getValue();
                    } else if (bExist && srppCode == 7) {
                        _LatitudeOfOrigin = parameters.get(i).getValue();
                    } else if (bExist && srppCode == 3) {
                        _StandardParallel_1 = parameters.get(i).getValue();
                    } else if (bExist && srppCode == 4) {
                        _StandardParallel_2 = parameters.get(i).getValue();
                    }
                }
            }
        } catch (Exception ex) {
            // Frame 2 skips getStackTrace and this constructor, so the log names the code that
            // created the projection.
            String className = Thread.currentThread().getStackTrace()[2].getClassName();
            String _Class = className.substring(className.lastIndexOf(".") + 1);
            String _Method = Thread.currentThread().getStackTrace()[2].getMethodName();
            Log.WriteLog(className, _Method, ex.toString());
            Design.ExportException("TransverseMercatorProjection", ex.toString());
        }

        setAbbreviation(abbreviation);
        setAlias(alias);
        setAuthority(authority);
        setCode(code);
        setName(name);
        setRemarks(remarks);
    }

    /**
     * Returns the well-known text describing the coordinate system
     *
     * @return The coordinate system's WKT.
     */
    @Override
    public String getWellKnownText() {
        // Builds only the PROJECTION and PARAMETER entries, in a fixed order; doubles print in
        // Java form, e.g. "0.0".
        return "PROJECTION[\"" + getName() + "\"]," +
                "PARAMETER[\"False_Easting\"," + String.valueOf(_FalseEasting) + "]," +
                "PARAMETER[\"False_Northing\"," + String.valueOf(_FalseNorthing) + "]," +
                "PARAMETER[\"Central_Meridian\"," + String.valueOf(_CentralMeridian) + "]," +
                "PARAMETER[\"Standard_Parallel_1\"," + String.valueOf(_StandardParallel_1) + "]," +
                "PARAMETER[\"Standard_Parallel_2\"," + String.valueOf(_StandardParallel_2) + "]," +
                "PARAMETER[\"Scale_Factor\"," + String.valueOf(_ScaleFactor) + "]," +
                "PARAMETER[\"Latitude_Of_Origin\"," + String.valueOf(_LatitudeOfOrigin) + "]";
    }

    /**
     * Reads in the projection from an XML.
     *
     * @param pxml - XML document.
     * @param node - XML node.
     */
    @Override
    public void LoadXML(Document pxml, Node node) {

    }

    /**
     * Saves the LambertConformalConic projection to XML document.
     *
     * @param pxml - Parent XML document.
     * @param node - Parent XML node.
     */
    @Override
    public void SaveXML(Document pxml, Node node) {

    }

    /**
     * Forward Projection with {@link Point3D}
     *
     * @param Points The points defined in 3D.
     */
    @Override
    public void Forward3D(List<Point3D> Points) {

    }

    /**
     * Inverse Projection of {@link Point3D}
     *
     * @param Points The points defined in 3D.
     */
    @Override
    public void Inverse3D(List<Point3D> Points) {

    }

    /**
     * Gets the central meridian for this projection.
     *
     * @return A value in decimal degrees.
     */
    @Override
    public double getCentralMeridian() {
        return _CentralMeridian;
    }

    /**
     * Sets the central meridian for this projection.
     *
     * @param value A value in decimal degrees.
     */
    @Override
    public void setCentralMeridian(double value) {
        _CentralMeridian = value;
    }

    /**
     * Gets the Projection False East, used on the x-axis for this projection.
     *
     * @return The offset added to the x-coordinates.
     */
    @Override
    public double getFalseEasting() {
        return _FalseEasting;
    }

    /**
     * Sets the Projection False East, used on the x-axis for this projection.
     *
     * @param value The offset added to the x-coordinates.
     */
    @Override
    public void setFalseEasting(double value) {
        _FalseEasting = value;
    }

    /**
     * Gets the Projection False North, used on the y-axis for this projection.
     *
     * @return The offset added to the y-coordinates.
     */
    @Override
    public double getFalseNorthing() {
        return _FalseNorthing;
    }

    /**
     * Sets the Projection False North, used on the y-axis for this projection.
     *
     * @param value The offset added to the y-coordinates.
     */
    @Override
    public void setFalseNorthing(double value) {
        _FalseNorthing = value;
    }

    /**
     * Gets the latitude of origin for this projection.
     *
     * @return A value in decimal degrees.
     */
    @Override
    public double getLatitudeOfOrigin() {
        return _LatitudeOfOrigin;
    }

    /**
     * Sets the latitude of origin for this projection.
     *
     * @param value A value in decimal degrees.
     */
    @Override
    public void setLatitudeOfOrigin(double value) {
        _LatitudeOfOrigin = value;
    }

    /**
     * Gets the scale factor for this projection, applied to the projected coordinates.
     *
     * @return The scale factor.
     */
    @Override
    public double getScaleFactor() {
        return _ScaleFactor;
    }

    /**
     * Sets the scale factor for this projection, applied to the projected coordinates.
     *
     * @param value The scale factor.
     */
    @Override
    public void setScaleFactor(double value) {
        _ScaleFactor = value;
    }

    /**
     * Gets the number of parameter for projection parameter.
     *
     * @return A value describes the size of the information needed to define this projection parameter.
     */
    @Override
    public long getNumParameters() {
        return _ParameterList.size();
    }

    /**
     * Gets the projection parameter at the specified index.
     *
     * @param index - Index of parameter to return.
     * @return The parameters used to create this projection parameter.
     */
    @Override
    public IParameter getParameter(int index) {
        return _ParameterList.get(index);
    }

    /**
     * Sets the projection parameter at the specified index.
     *
     * @param index     - Index of parameter to return.
     * @param parameter - A object implementing the {@link IParameter} interface.
     */
    @Override
    public void setSetParameter(int index, IParameter parameter) {

    }

    /**
     * Gets the projection parameter for the specified code.
     *
     * @param srpp - A value from the predefined {@link SRPP} enumeration.
     * @return The parameter from the code.
     */
    @Override
    public IParameter ParameterByCode(SRPP srpp) {
        return null;
    }

    /**
     * Forward Projection with {@link PointD}
     *
     * @param Points The points defined in 2D.
     */
    @Override
    public void Forward(List<PointD> Points) {
        if (getEllipsoid() != null && getAngularUnit() != null && getLinearUnit() != null) {
            this.TForward(Points);
        }
    }

    /**
     * Forward Projection with {@link PointD}
     *
     * @param Point - The point defined in 2D.
     */
    @Override
    public void Forward(PointD Point) {
        // Leaves the point unchanged when the ellipsoid or either unit is missing.
        if (getEllipsoid() != null && getAngularUnit() != null && getLinearUnit() != null) {
            this.TForward(Point);
        }
    }

    /**
     * Inverse Projection of {@link PointD}
     *
     * @param Points The points defined in 2D.
     */
    @Override
    public void Inverse(List<PointD> Points) {
        if (getEllipsoid() != null && getAngularUnit() != null && getLinearUnit() != null) {
            this.TInverse(Points);
        }
    }

    /**
     * Inverse Projection of {@link PointD}
     *
     * @param Point - The point defined in 2D.
     */
    @Override
    public void Inverse(PointD Point) {
        if (getEllipsoid() != null && getAngularUnit() != null && getLinearUnit() != null) {
            this.TInverse(Point);
        }
    }

    // Meridian arc length from the equator to latitude phi (radians), scaled by a.
    double M(double phi, double a, double es) {
        // Series in es (eccentricity squared) up to es cubed; the result is multiplied by a. With
        // es = 0 it is phi * a, so phi = pi/2 and a = 1 give about 1.5708.
        return
                (phi == 0.0) ? 0.0 :
                        ((1 - es / 4 - 3 * es * es / 64 - 5 * es * es * es / 256) * phi
                                - (3 * es / 8 + 3 * es * es / 32 + 45 * es * es * es / 1024) * Math.sin(2 * phi)
                                + (15 * es * es / 256 + 45 * es * es * es / 1024) * Math.sin(4 * phi)
                                - 35 * es * es * es / 3072 * Math.sin(6 * phi)) * a;

    }

    void TForward(List<PointD> Points) {

    }

    /**
     * Input is longitude in X and latitude in Y, in degrees; the point is overwritten with
     * projected X and Y in the units of a.
     */
    void TForward(PointD Point) {
        double Degree = getParameterDegree();
        double a = getParameterA();
        double f = getParameterR();

        double dLO = _LatitudeOfOrigin * Degree;
        double dSP1 = _StandardParallel_1 * Degree;
        double dSP2 = _StandardParallel_2 * Degree;

        // The value from getParameterR is used as the flattening here: f = 0 gives e = 0, and f =
        // 1/298.257 gives e ≈ 0.08182.
        double e = Math.sqrt(2.0 * f - f * f);

        double k0;
        double sPhi0;
        {
            double e2 = e * e;
            double s1 = Math.sin(dSP1);

            double m1 = msfn(s1, Math.cos(dSP1), e2);

            double t1 = tsfn(dSP1, s1, e);
            k0 = s1;

            // Cone constant. If the parallels are exactly equal, k0 is sin of that parallel (30°
            // gives 0.5); any difference, however small, goes through the log ratio.
            if (dSP1 != dSP2) {
                double s2 = Math.sin(dSP2);
                k0 = Math.log(m1 / msfn(s2, Math.cos(dSP2), e2)) / Math.log(t1 / tsfn(dSP2, s2, e));
            }

            // When k0 is 0, F1 becomes infinite, but only the k0 != 0 branch reads F1 and sPhi0.
            double F1 = Math.pow(t1, -k0) * m1 / k0;
            sPhi0 = Math.pow(tsfn(dLO, Math.sin(dLO), e), k0);


            // The longitude offset is not wrapped, so 190° and -170° give different x.
            double lam = (Point.X - _CentralMeridian) * Degree;

            double phi = Point.Y * Degree;
            double x;
            double y = 0;
            if (k0 == 0) {
                x = (m1 * lam);
                // At exactly ±90° the log term is skipped and y stays 0.
                if (Math.abs(Point.Y) != 90) {
                    y = (-Math.log(tsfn(phi, Math.sin(phi), e))) + dLO;
                }
            } else {
                double p;
                p = Math.pow(tsfn(phi, Math.sin(phi), e), k0);
                double thita = k0 * lam;
                // Polar form on the cone: the radius is F1 * p and the angle is k0 * lam; y is
                // measured from the origin parallel's radius F1 * sPhi0.
                x = (F1 * p * Math.sin(thita));
                y = (F1 * (sPhi0 - Math.cos(thita) * p));
            }

            // x and y are on a unit ellipsoid up to this point; the scale factor and a are applied
            // only here.
            Point.X = _FalseEasting + _ScaleFactor * a * x;
            Point.Y = _FalseNorthing + _ScaleFactor * a * y;
        }
        return;
    }

    void TInverse(List<PointD> Points) {

    }

    void TInverse(PointD Point) {
        double PI = Math.PI;

        double Degree = getParameterDegree();
        double a = getParameterA();
        double f = getParameterR();
        // The degree factor is reset to pi / 180, so this inverse always works in degrees whatever
        // getParameterDegree returns.
        Degree = PI / 180.0;
        double dLO = _LatitudeOfOrigin * Degree;
        double dSP1 = _StandardParallel_1 * Degree;
        double dSP2 = _StandardParallel_2 * Degree;

        double e = Math.sqrt(2.0 * f - f * f);

        double F;
        double phi;
        double p0, p;
        {
            double e2 = e * e;
            ep(e2);

            double s1 = Math.sin(dSP1);

            double m1 = msfn(s1, Math.cos(dSP1), e2);
            double t1 = tsfn(dSP1, s1, e);
            double k0 = s1;

            if (dSP1 != dSP2) {
                double s2 = Math.sin(dSP2);
                k0 = Math.log(m1 / msfn(s2, Math.cos(dSP2), e2)) / Math.log(t1 / tsfn(dSP2, s2, e));
            }

            F = Math.pow(t1, -k0) * m1 / k0;
            // Unlike sPhi0 in TForward, p0 already includes F.
            p0 = F * Math.pow(tsfn(dLO, Math.sin(dLO), e), k0);

            double iDegree = 1.0 / Degree;

            // Undoes the false origin, the scale factor and a; a zero scale factor or a zero a
            // gives infinite values.
            double x = (Point.X - _FalseEasting) / _ScaleFactor / a;
            double y = (Point.Y - _FalseNorthing) / _ScaleFactor / a;

            double lam;
            double thita;
            if (k0 == 0) {
                lam = x / m1;
                phi = iterphi(PI / 2.0 - 2.0 * Math.atan(Math.exp(-y)), e2);
            } else {
                // An exact match would make the atan argument divide by zero; atan2(x, 0) gives
                // ±pi/2, or 0 when x is 0.
                if (p0 == y) {
                    thita = Math.atan2(x, 0.0);
                } else {
                    thita = Math.atan((x / (p0 - y)));
                }

                lam = thita / k0;
                phi = PI / 2.0 * Math.signum(k0);
                // p takes the sign of k0, so cones with a negative k0 use a negative radius. If p
                // is 0 the point is the apex and phi stays at ±pi/2.
                p = hypot(x, p0 - y) * Math.signum(k0);
                if (p != 0) {
                    // Solves p = F * t^k0 for t, then takes the spherical latitude; iterphi
                    // refines it only when e2 is non-zero.
                    double t = Math.pow(p / F, 1.0 / k0);
                    phi = PI / 2.0 - 2.0 * Math.atan(t);
                    if (e2 != 0) {
                        phi = iterphi(phi, e2);
                    }
                }
            }

            // Output is in degrees, with the longitude shifted back by the central meridian.
            Point.X = _CentralMeridian + lam * iDegree;
            Point.Y = phi * iDegree;
        }
    }
}
