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
 * The Mollweide projection is a projection used in geography for world maps (thematic maps of the entire Earth).
 */
public class MollweideProjection extends ParameterInfo {
    /**
     * Spherical Mollweide; only SRPP codes 8, 9 and 1 are read from the parameters.
     */
    private double _CentralMeridian = 0.0;
    private double _FalseEasting = 0.0;
    private double _FalseNorthing = 0.0;
    private List<Parameter> _ParameterList = null;

    public MollweideProjection() {
        _ParameterList = new ArrayList<Parameter>();
        _ParameterList.add(new Parameter());
        _ParameterList.add(new Parameter());
        _ParameterList.add(new Parameter());
        _ParameterList.add(new Parameter());
        _ParameterList.add(new Parameter());
        _ParameterList.add(new Parameter());
        _ParameterList.add(new Parameter());
    }

    public MollweideProjection(List<Parameter> parameters, String name, String authority, int code, String alias, String abbreviation, String remarks) {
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
                this.Inverse(Points.get(i));
            }
        }
    }

    /**
     * Inverse Projection of {@link PointD}
     * <p>
     * φ = arcsin ( (2 sita + sin(2 sita))/π )<br/>
     * λ = π x/(2 sqrt(2) cos(sita))<br/>
     * </p>
     *
     * @param Point - The point defined in 2D.
     */
    @Override
    public void Inverse(PointD Point) {
        double PI = Math.PI;
        double Degree = getParameterDegree();
        double R = getParameterA();

        // Cy = √2 ≈ 1.4142 and Cx = 2√2/π ≈ 0.9003, so the map spans |y| ≤ R√2 and |x| ≤ 2√2 R.
        double Cy = Math.sqrt(2);
        double Cx = 2.0 * Cy / PI;

        double iDegree = 1.0 / Degree;

        double x = (Point.X - _FalseEasting) / R;
        double y = (Point.Y - _FalseNorthing) / R;
        double phi;
        double lam = 0;
        // At or past |y| = √2 R the point is treated as a pole: phi is set to a pole, lam stays 0,
        // and X becomes the central meridian. Points outside the ellipse are not rejected.
        if (Math.abs(y) >= Cy) {
            phi = PI / 2 * sign(y);
        } else {
            double thita = Math.asin(y / Cy);
            // In this branch |thita| < pi/2, so cos(thita) is never 0.
            lam = (x) / (Math.cos(thita) * Cx);
            phi = Math.asin((2 * thita + Math.sin(2 * thita)) / PI);
        }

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
                "PARAMETER[\"Central_Meridian\"," + String.valueOf(_CentralMeridian) + "]";
    }

    void TForward(PointD Point) {
        double PI = Math.PI;

        double Degree = getParameterDegree();
        double R = getParameterA();

        double Cy = Math.sqrt(2);
        double Cx = 2.0 * Cy / PI;
        double lam = (Point.X - _CentralMeridian) * Degree;
        double phi = Point.Y * Degree;
        double dsita;
        // thita starts at phi. At exactly ±90° the iteration and the halving are skipped, so thita
        // stays ±pi/2, which equals the halved root there, and y = ±√2.
        double thita = phi;

        // Newton iteration for 2θ + sin 2θ = π sin φ, solved for 2θ and halved afterwards.
        if (Math.abs(Point.Y) != 90) {
            do {
                // The denominator 1 + cos(thita) nears 0 as latitude nears a pole, which slows
                // convergence. The loop has no iteration cap and stops only when the step is 1e-10
                // or less.
                dsita = -(thita + Math.sin(thita) - PI * Math.sin(phi)) / (1 + Math.cos(thita));
                thita += dsita;
            } while (Math.abs(dsita) > 1.0e-10);

            thita *= 0.5;
        }

        // At phi = 0, thita is 0 and y is 0; lam = pi then gives x = 2√2 ≈ 2.828 before R is
        // applied.
        double x = Cx * lam * Math.cos(thita);
        double y = Cy * Math.sin(thita);

        Point.X = _FalseEasting + R * x;
        Point.Y = _FalseNorthing + R * y;
    }

    /**
     * Returns the stored list itself; changes made through it show in getParameter but do not
     * update the parsed fields.
     */
    public List<Parameter> getParameterList() {
        return _ParameterList;
    }
}
