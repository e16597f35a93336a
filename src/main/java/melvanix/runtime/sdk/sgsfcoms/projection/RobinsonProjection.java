/*
 * Converts points between longitude/latitude and planar coordinates with a table-driven
 * pseudocylindrical formula, and carries the parameter metadata for it. The constructors fill two
 * 19-row latitude tables, and the parameterized one also reads false easting, false northing and
 * central meridian from the parameter list by matching names against the SRPP settings. TForward,
 * reached through both Forward overloads, finds the 5-degree band holding the latitude and
 * interpolates linearly within it, while Inverse searches the same tables the other way. Both
 * scale by getParameterA and getParameterDegree and shift by the offsets, which only the
 * constructor assigns.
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

public class RobinsonProjection extends ParameterInfo
        implements ITransverseMercatorParameterInfo, ISpatialTransform3D, IPersistXML {

    /**
     * Stays 0 unless the constructor finds a parameter whose name matches the SRPP setting with
     * code 1; the three offsets feed TForward, Inverse and getWellKnownText.
     */
    private double _CentralMeridian = 0;  //中央经线
    private double _FalseEasting = 0;  //x 轴移动距离
    private double _FalseNorthing = 0; //y 轴移动距离
    /**
     * Nineteen rows, one per 5 degrees of latitude from 0 to 90, so row k covers latitude 5k. The
     * first element of each row is the parallel's distance from the equator as a fraction of the
     * pole's distance. The no-argument constructor fills this table, and the other one calls it.
     */
    private List<ArrayList<Double>> YArray = new ArrayList<>();
    /**
     * Row k matches YArray row k, one row per 5 degrees of latitude, and its first element
     * multiplies the scaled longitude in TForward: 1.0 at the equator row, falling to 0.5322 at
     * the last row.
     */
    private List<ArrayList<Double>> XArray = new ArrayList<>();
    /**
     * The no-argument constructor fills this with seven blank Parameter objects, and the other
     * constructor replaces it with the caller's list, which getNumParameters and getParameter then
     * read.
     */
    private List<Parameter> _ParameterList = null;

    /**
     * Builds the lookup tables that both projection directions index by row k and k+1, so every
     * constructor must run this first.
     */
    public RobinsonProjection() {
        _ParameterList = new ArrayList<>();
        _ParameterList.add(new Parameter());
        _ParameterList.add(new Parameter());
        _ParameterList.add(new Parameter());
        _ParameterList.add(new Parameter());
        _ParameterList.add(new Parameter());
        _ParameterList.add(new Parameter());
        _ParameterList.add(new Parameter());

        //初始化Y
        YArray.add(new ArrayList<Double>() {{
            add(0.0);
            add(.0124);
            add(3.72529e-10);
            add(1.15484e-09);
        }});
        YArray.add(new ArrayList<Double>() {{
            add(.062);
            add(.0124001);
            add(1.76951e-08);
            add(-5.92321e-09);
        }});
        YArray.add(new ArrayList<Double>() {{
            add(.124);
            add(.0123998);
            add(-7.09668e-08);
            add(2.25753e-08);
        }});
        YArray.add(new ArrayList<Double>() {{
            add(.186);
            add(.0124008);
            add(2.66917e-07);
            add(-8.44523e-08);
        }});
        YArray.add(new ArrayList<Double>() {{
            add(.248);
            add(.0123971);
            add(-9.99682e-07);
            add(3.15569e-07);
        }});
        YArray.add(new ArrayList<Double>() {{
            add(.31);
            add(.0124108);
            add(3.73349e-06);
            add(-1.1779e-06);
        }});
        YArray.add(new ArrayList<Double>() {{
            add(.372);
            add(.0123598);
            add(-1.3935e-05);
            add(4.39588e-06);
        }});
        YArray.add(new ArrayList<Double>() {{
            add(.434);
            add(.0125501);
            add(5.20034e-05);
            add(-1.00051e-05);
        }});
        YArray.add(new ArrayList<Double>() {{
            add(.4968);
            add(.0123198);
            add(-9.80735e-05);
            add(9.22397e-06);
        }});
        YArray.add(new ArrayList<Double>() {{
            add(.5571);
            add(.0120308);
            add(4.02857e-05);
            add(-5.29010e-06);
        }});
        YArray.add(new ArrayList<Double>() {{
            add(.6176);
            add(.0120369);
            add(-3.90662e-05);
            add(7.36117e-07);
        }});
        YArray.add(new ArrayList<Double>() {{
            add(.6769);
            add(.0117015);
            add(-2.80246e-05);
            add(-8.54283e-07);
        }});
        YArray.add(new ArrayList<Double>() {{
            add(.7346);
            add(.0113572);
            add(-4.08389e-05);
            add(-5.18524e-07);
        }});
        YArray.add(new ArrayList<Double>() {{
            add(.7903);
            add(.0109099);
            add(-4.86169e-05);
            add(-1.07180e-06);
        }});
        YArray.add(new ArrayList<Double>() {{
            add(.8435);
            add(.0103433);
            add(-6.46934e-05);
            add(5.36384e-09);
        }});
        YArray.add(new ArrayList<Double>() {{
            add(.8936);
            add(.00969679);
            add(-6.46129e-05);
            add(5.36384e-09);
        }});
        YArray.add(new ArrayList<Double>() {{
            add(.9394);
            add(.00840949);
            add(-0.000192847);
            add(-4.21023e-06);
        }});
        YArray.add(new ArrayList<Double>() {{
            add(.9761);
            add(.00616525);
            add(-0.000256001);
            add(-4.21021e-06);
        }});
        YArray.add(new ArrayList<Double>() {{
            // The final row, numbered 18, is only reached as index+1 from band 17, so
            // interpolation never reads past it.
            add(1.0);
            add(0.0);
            add(0.0);
            add(0.0);
        }});
        //初始化X
        XArray.add(new ArrayList<Double>() {{
            add(1.0);
            add(-5.67239e-12);
            add(-7.15511e-05);
            add(3.11028e-06);
        }});
        XArray.add(new ArrayList<Double>() {{
            add(0.9986);
            add(-0.000482241);
            add(-2.48970e-05);
            add(-1.33094e-06);
        }});
        XArray.add(new ArrayList<Double>() {{
            add(0.9954);
            add(-0.000831031);
            add(-4.48610e-05);
            add(-9.86588e-07);
        }});
        XArray.add(new ArrayList<Double>() {{
            add(0.99);
            add(-0.00135363);
            add(-5.96598e-05);
            add(3.67749e-06);
        }});
        XArray.add(new ArrayList<Double>() {{
            add(0.9822);
            add(-0.00167442);
            add(-4.49750e-06);
            add(-5.72394e-06);
        }});
        XArray.add(new ArrayList<Double>() {{
            add(0.973);
            add(-0.00214869);
            add(-9.03565e-05);
            add(1.88767e-08);
        }});
        XArray.add(new ArrayList<Double>() {{
            add(0.96);
            add(-0.00305084);
            add(-9.00732e-05);
            add(1.64869e-06);
        }});
        XArray.add(new ArrayList<Double>() {{
            add(0.9427);
            add(-0.00382792);
            add(-6.53428e-05);
            add(-2.61493e-06);
        }});
        XArray.add(new ArrayList<Double>() {{
            add(0.9216);
            add(-0.00467747);
            add(-0.000104566);
            add(4.81220e-06);
        }});
        XArray.add(new ArrayList<Double>() {{
            add(0.8962);
            add(-0.00536222);
            add(-3.23834e-05);
            add(-5.43445e-06);
        }});
        XArray.add(new ArrayList<Double>() {{
            add(0.8679);
            add(-0.00609364);
            add(-0.000113900);
            add(3.32521e-06);
        }});
        XArray.add(new ArrayList<Double>() {{
            add(0.8350);
            add(-0.00698325);
            add(-6.40219e-05);
            add(9.34582e-07);
        }});
        XArray.add(new ArrayList<Double>() {{
            add(0.7986);
            add(-0.00755337);
            add(-5.00038e-05);
            add(9.35532e-07);
        }});
        XArray.add(new ArrayList<Double>() {{
            add(0.7597);
            add(-0.00798325);
            add(-3.59716e-05);
            add(-2.27604e-06);
        }});
        XArray.add(new ArrayList<Double>() {{
            add(0.7186);
            add(-0.00851366);
            add(-7.01120e-05);
            add(-8.63072e-06);
        }});
        XArray.add(new ArrayList<Double>() {{
            add(0.6732);
            add(-0.00986209);
            add(-0.000199572);
            add(1.91978e-05);
        }});
        XArray.add(new ArrayList<Double>() {{
            add(0.6213);
            add(-0.010418);
            add(8.83948e-05);
            add(6.24031e-06);
        }});
        XArray.add(new ArrayList<Double>() {{
            add(0.5722);
            add(-0.00906601);
            add(0.000181999);
            add(6.24033e-06);
        }});
        XArray.add(new ArrayList<Double>() {{
            add(0.5322);
            add(0.0);
            add(0.0);
            add(0.0);
        }});
    }

    public RobinsonProjection(List<Parameter> parameters, String name, String authority, int code,
                              String alias, String abbreviation, String remarks) {
        // Runs the no-argument constructor so the tables exist, then overwrites its placeholder
        // parameter list with the caller's.
        this();
        _Abbreviation = abbreviation;
        _Alias = alias;
        _Authority = authority;
        _Code = code;
        _Name = name;
        _Remarks = remarks;
        _ParameterList = parameters;
        try {
            SRPPInfo[] srppInfo = Settings.getSRPPs();
            // Each SRPP setting is compared with each parameter name, ignoring case; if two
            // parameters match the same setting, the later one in the list wins.
            for (int srpIndex = 0; srpIndex < srppInfo.length; srpIndex++) {
                String srppName = srppInfo[srpIndex].getName();
                int srppCode = srppInfo[srpIndex].getCode();
                for (int i = 0; i < parameters.size(); i++) { // check if the srp exists
                    String parameterName = parameters.get(i).getName();
                    boolean bExist = parameterName.equalsIgnoreCase(srppName);
                    if (bExist) {
                        // The SRPP codes 8, 9 and 1 select false easting, false northing and
                        // central meridian; matches on any other code are ignored.
                        if (srppCode == 8) { //FALSE_EASTING
                            _FalseEasting = parameters.get(i).getValue();
                        } else if (srppCode == 9) { //FALSE_NORTHING
                            _FalseNorthing = parameters.get(i).getValue();
                        } else if (srppCode == 1) { //CENTRAL_MERIDIAN
                            _CentralMeridian = parameters.get(i).getValue();
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // In Thread.getStackTrace, element 0 is getStackTrace itself and element 1 is this
            // constructor, so element 2 names the frame that called it.
            String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
            String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
            String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
            // After logging, construction continues, so any offsets not yet read keep their value
            // of 0.
            Log.WriteLog(fullClassName, methodName, ex.toString());
            Design.ExportException("TransverseMercatorProjection", ex.toString());
        }
        this.setAbbreviation(abbreviation);
        this.setAlias(alias);
        this.setAuthority(authority);
        this.setCode(code);
        this.setName(name);
        this.setRemarks(remarks);
    }


    /**
     * 加载xml
     *
     * @param doc
     * @param parentNode
     */
    @Override
    public void LoadXML(Document doc, Node parentNode) {

    }

    /**
     * 保存为xml
     *
     * @param doc
     * @param parentNode
     */
    @Override
    public void SaveXML(Document doc, Node parentNode) {

    }

    /**
     * 三维坐标正投影
     *
     * @param Points
     */
    @Override
    public void Forward3D(List<Point3D> Points) {

    }

    /**
     * 三维逆投影
     *
     * @param Points
     */
    @Override
    public void Inverse3D(List<Point3D> Points) {

    }

    //region ITransverseMercatorParameterInfo
    @Override
    public double getCentralMeridian() {
        return 0;
    }

    @Override
    public void setCentralMeridian(double val) {

    }

    @Override
    public double getFalseEasting() {
        return 0;
    }

    @Override
    public void setFalseEasting(double val) {

    }

    @Override
    public double getFalseNorthing() {
        return 0;
    }

    @Override
    public void setFalseNorthing(double val) {

    }

    @Override
    public double getLatitudeOfOrigin() {
        return 0;
    }

    @Override
    public void setLatitudeOfOrigin(double val) {

    }

    @Override
    public double getScaleFactor() {
        return 0;
    }

    @Override
    public void setScaleFactor(double val) {

    }
    //endregion

    //region IParameterInfo
    @Override
    public long getNumParameters() {
        return _ParameterList.size();
    }
    @Override
    public IParameter getParameter(int i) {
        return _ParameterList.get(i);
    }
    @Override
    public void setSetParameter(int i, IParameter value) {
    }
    @Override
    public IParameter ParameterByCode(SRPP Code) {
        return null;
    }
    //endregion

    //region IProjectionTransform
    /**
     * 正投影坐标集合
     * @param Points
     */
    @Override
    public void Forward(List<PointD> Points) {
        // Without an ellipsoid, angular unit and linear unit the points are returned unchanged,
        // with no error raised.
        if(getEllipsoid()==null || getAngularUnit()==null || getLinearUnit()==null) return;
        for(int i=0;i<Points.size();i++){
            TForward(Points.get(i));
        }
    }

    /**
     * 正投影
     * @param Point
     */
    @Override
    public void Forward(PointD Point) {
        if(getEllipsoid()==null || getAngularUnit()==null || getLinearUnit()==null) return;
        TForward(Point);
    }

    /**
     * 逆投影坐标集合
     * @param Points
     */
    @Override
    public void Inverse(List<PointD> Points) {
        // Converts each point in place through the single-point Inverse.
        for(int i=0;i<Points.size();i++){
            Inverse(Points.get(i));
        }
    }

    /**
     * 逆投影
     * @param Point
     */
    @Override
    public void Inverse(PointD Point) {
        // These are the same two values TForward multiplies by, so dividing by R and scaling by
        // iDegree undoes them.
        double Degree = this.getParameterDegree();
        double R = this.getParameterA();

        double iDegree = 1/Degree;
        double x = (Point.X - _FalseEasting) / R;
        double y = (Point.Y - _FalseNorthing) / R;

        double dphi = 0.0;
        int  index = 0;
        // Dividing by the forward y factor 1.3523 brings y back to a table fraction of the first
        // YArray column; taking the absolute value lets one search serve both hemispheres.
        double absy = Math.abs(y / 1.3523);
        // Stops at the first band whose upper row exceeds absy. For absy 0.155: row 1 is 0.062 and
        // row 2 is 0.124, neither greater, but row 3 is 0.186, so the loop breaks with index 2. If
        // no row qualifies, index ends at 17, the last band.
        for (index = 0; index < 17; ++index)
        {
            if (absy < YArray.get(index + 1).get(0))
                break;
        }
        // Inverts the forward interpolation: for absy 0.155 in band 2, dphi = 5 × (0.155 − 0.124)
        // / (0.186 − 0.124) = 2.5 degrees.
        dphi = 5.0 * (absy - YArray.get(index).get(0)) / (YArray.get(index + 1).get(0) - YArray.get(index).get(0));
        // Divides out 0.8487 and the interpolated X factor that TForward multiplied in. For dphi
        // 2.5 in band 2 that factor is 0.9954 + (0.99 − 0.9954) × 0.5 = 0.9927.
        double lam = x / 0.8487 / (XArray.get(index).get(0) + (XArray.get(index + 1).get(0) - XArray.get(index).get(0)) * (dphi / 5.0));
        // Latitude comes back in the same units TForward read from Point.Y; for the example above
        // it is 2 × 5 + 2.5 = 12.5, and sign(y) restores the hemisphere.
        double phi = sign(y) * (index * 5 + dphi);

        // Writes the result into the same point, X as longitude and Y as latitude.
        Point.X = _CentralMeridian + lam * iDegree;
        Point.Y = phi;
    }

    @Override
    public String getWellKnownText() {
        // Lists the three values the parameterized constructor read, in the order false easting,
        // false northing, central meridian, using Java's double text form, such as 500000.0.
        return "PROJECTION[\"" + getName() + "\"],PARAMETER[\"False_Easting\"," + String.valueOf(_FalseEasting) + "],PARAMETER[\"False_Northing\"," + String.valueOf(_FalseNorthing) + "],PARAMETER[\"Central_Meridian\"," + String.valueOf(_CentralMeridian) + "]";
    }

    //endregion



    //region Protected &&  Private Method

    void TForward(PointD Point) {
        double Degree = getParameterDegree();
        double R = getParameterA();

        // lam is the offset from the central meridian scaled by Degree; Inverse scales by 1/Degree
        // to get back.
        double lam = (Point.X - _CentralMeridian) * Degree;
        double phi = Point.Y * Degree;

        // Point.Y is taken as latitude in degrees, since bands are 5 apart. For 12.5, index =
        // floor(12.5 / 5) = 2 and dphi = 2.5.
        int  index = (int)Math.floor(Math.abs(Point.Y) / 5.0);
        // Latitude 90 gives index 18, which would read a row 19 that does not exist; clamping to
        // 17 leaves dphi = 90 − 85 = 5, so interpolation lands exactly on row 18 (X 0.5322, Y
        // 1.0).
        if (index >= 18) index = 17;
        double dphi = Math.abs(Point.Y) - index * 5;

        // Interpolates the X factor linearly within the band; for 12.5 degrees it is halfway
        // between 0.9954 and 0.99, giving 0.9927.
        double x = .8487 * lam * (XArray.get(index).get(0) + (XArray.get(index + 1).get(0) - XArray.get(index).get(0)) * (dphi / 5.0));
        // The table holds absolute latitudes only, so sign(phi) restores the hemisphere. For 12.5
        // degrees the fraction is 0.124 + 0.062 × 0.5 = 0.155, and y = 1.3523 × 0.155.
        double y = sign(phi) * 1.3523 * (YArray.get(index).get(0) + (YArray.get(index + 1).get(0) - YArray.get(index).get(0)) * (dphi / 5.0));
        // Scales by R and adds the false offsets, overwriting the input point in place.
        Point.X = _FalseEasting + R * x;
        Point.Y = _FalseNorthing + R * y;
    }
    //endregion;
}
