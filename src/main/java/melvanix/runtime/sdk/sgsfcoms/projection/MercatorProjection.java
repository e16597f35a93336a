package melvanix.runtime.sdk.sgsfcoms.projection;

import java.util.ArrayList;
import java.util.List;

import melvanix.runtime.sdk.definition.IParameter;
import melvanix.runtime.sdk.definition.PointD;
import melvanix.runtime.sdk.definition.SRPP;
import melvanix.runtime.sdk.sgsfcoms.Parameter;
import melvanix.runtime.sdk.sgsfcoms.ParameterInfo;
import melvanix.runtime.sdk.sgsfcoms.SRPPInfo;
import melvanix.runtime.sdk.sgsfcoms.Settings;
import melvanix.runtime.sdk.tool.Log;
import melvanix.runtime.sdk.utility.Design;

/**
 * <b>Mercator Projection.</b>
 * <p>
 * Mercator projection is a conformal cylindrical map projection.<p/>
 */
public class MercatorProjection extends ParameterInfo {

    private double _CentralMeridian = 0.0;
    private double _FalseEasting = 0.0;
    private double _FalseNorthing = 0.0;
    private double _StandardParallel_1 = 0.0;
    private List<Parameter> _ParameterList = null;

    public MercatorProjection() {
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
     * Only SRPP codes 8, 9, 1 and 3 are read; other parameters stay in the list but do not affect
     * the projection.
     */
    public MercatorProjection(List<Parameter> parameters, String name, String authority, int code, String alias, String abbreviation, String remarks) {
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

                for (int i = 0; i < parameters.size(); i++) {
                    String parameterName = parameters.get(i).getName();

                    boolean bExist = parameterName.equalsIgnoreCase(srppName);
                    if (bExist && srppCode == 8) {
                        _FalseEasting = parameters.get(i).getValue();
                    } else if (bExist && srppCode == 9) {
                        _FalseNorthing = parameters.get(i).getValue();
                    } else if (bExist && srppCode == 1) {
                        _CentralMeridian = parameters.get(i).getValue();
                    } else if (bExist && srppCode == 3) {
                        _StandardParallel_1 = parameters.get(i).getValue();
                    }
                }
            }
        } catch (Exception ex) {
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
        // An index outside the parameter list throws IndexOutOfBoundsException.
        _ParameterList.set(index, (Parameter) parameter);
        applyParameter(parameter);
    }

    private void applyParameter(IParameter parameter) {
        try {
            SRPPInfo[] srppInfo = Settings.getSRPPs();
            for (int srpIndex = 0; srpIndex < srppInfo.length; srpIndex++) {
                if (!parameter.getName().equalsIgnoreCase(srppInfo[srpIndex].getName())) {
                    continue;
                }
                int srppCode = srppInfo[srpIndex].getCode();
                if (srppCode == 8) {
                    _FalseEasting = parameter.getValue();
                } else if (srppCode == 9) {
                    _FalseNorthing = parameter.getValue();
                } else if (srppCode == 1) {
                    _CentralMeridian = parameter.getValue();
                } else if (srppCode == 3) {
                    _StandardParallel_1 = parameter.getValue();
                }
            }
        } catch (Exception ex) {
            Log.WriteLog("MercatorProjection", "setSetParameter", ex.toString());
        }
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
        // If the ellipsoid or either unit is missing, every point is left unchanged.
        if (getEllipsoid() != null && getAngularUnit() != null && getLinearUnit() != null) {
            for (int i = 0; i < Points.size(); i++) {
                this.TForward(Points.get(i));
            }
        }
    }

    /**
     * Forward Projection with {@link PointD}
     *
     * @param Point - The point defined in 2D.
     */
    @Override
    public void Forward(PointD Point) {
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
            for (int i = 0; i < Points.size(); i++) {
                // Each point goes to Inverse(PointD), which does not check the ellipsoid and units
                // again.
                this.Inverse(Points.get(i));
            }
        }
    }

    /**
     * Inverse Projection of {@link PointD}
     * <p>
     * φ = π/2 - 2atan(e^(-y))
     * </p>
     *
     * @param Point - The point defined in 2D.
     */
    @Override
    public void Inverse(PointD Point) {
        // The radius comes from getParameterA, and k0 = cos(standard parallel) scales both axes:
        // 60° gives k0 = 0.5.
        double PI = Math.PI;
        double Degree = getParameterDegree();
        double R = getParameterA();
        double dSP1 = _StandardParallel_1 * Degree;
        double k0 = Math.cos(dSP1);

        double iDegree = 1.0 / Degree;
        double x = (Point.X - _FalseEasting) / R / k0;
        double y = (Point.Y - _FalseNorthing) / R / k0;
        double lam = x;
        // y = 0 gives phi = 0; large y in either direction moves phi toward ±90°.
        double phi = PI / 2.0 - 2.0 * Math.atan(Math.exp(-y));

        Point.X = _CentralMeridian + lam * iDegree;
        Point.Y = phi * iDegree;
    }

    /**
     * Returns the well-known text describing the coordinate system
     *
     * @return The coordinate system's WKT.
     */
    @Override
    public String getWellKnownText() {
        return "PROJECTION[\"" + getName() + "\"]," +
                "PARAMETER[\"False_Easting\"," + String.valueOf(_FalseEasting) + "]," +
                "PARAMETER[\"False_Northing\"," + String.valueOf(_FalseNorthing) + "]," +
                "PARAMETER[\"Central_Meridian\"," + String.valueOf(_CentralMeridian) + "]," +
                "PARAMETER[\"Standard_Parallel_1\"," + String.valueOf(_StandardParallel_1) + "]";
    }

    void TForward(PointD Point) {

        double PI = Math.PI;

        double Degree = getParameterDegree();
        double R = getParameterA();

        double dSP1 = _StandardParallel_1 * Degree;
        double k0 = Math.cos(dSP1);

        double lam = (Point.X - _CentralMeridian) * Degree;

        // Latitudes are clamped to ±87.5° since y grows without bound toward the poles.
        double phi = Point.Y * Degree;
        if (Point.Y >= 87.5) {
            phi = 87.5 * Degree;
        } else if (Point.Y <= -87.5) {
            phi = -87.5 * Degree;
        }
        double x = lam;
        // At 45° y = ln tan(67.5°) ≈ 0.8814; at the 87.5° clamp it is about 3.825, so inverting a
        // clamped point returns 87.5°, not the input.
        double y = Math.log(Math.tan(PI / 4.0 + phi / 2.0));

        // One degree of longitude with R = 6378137 and k0 = 1 gives x ≈ 111319.49.
        Point.X = _FalseEasting + R * k0 * x;
        Point.Y = _FalseNorthing + R * k0 * y;
    }
}
