/*
 * Stores the parameters of a stereographic projection and converts single points between
 * geographic degrees and projected coordinates. The parameterised constructor looks up each
 * supplied parameter by name in the registry from Settings.getSRPPs(). It copies matched values
 * into five fields according to each entry's code. getWellKnownText, TForward and TInverse all
 * read those fields. The public Forward and Inverse methods call the T-prefixed routines only when
 * the ellipsoid, angular unit and linear unit are all set; otherwise points are left unchanged.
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

public class StereographicProjection extends ParameterInfo implements ITransverseMercatorParameterInfo,ISpatialTransform3D, IPersistXML{
	/**
	 * These defaults remain whenever the constructor finds no matching parameter. A scale factor
	 * of 1 leaves projected offsets unscaled.
	 */
	private double _CentralMeridian = 0.000000;
	private double _FalseEasting = 0.000000;
	private double _FalseNorthing = 0.000000; 
	private double _LatitudeOfOrigin = 0.000000; 
	private double _ScaleFactor = 1.000000;
	private List<Parameter> _ParameterList = null;
	/**
	 * Seven blank placeholders make getNumParameters return 7, so getParameter(0) through
	 * getParameter(6) do not throw.
	 */
	public StereographicProjection() {
		_ParameterList = new ArrayList<Parameter>();
		_ParameterList.add(new Parameter());
		_ParameterList.add(new Parameter());
		_ParameterList.add(new Parameter());
		_ParameterList.add(new Parameter());
		_ParameterList.add(new Parameter());
		_ParameterList.add(new Parameter());
		_ParameterList.add(new Parameter());
	}
	
	public StereographicProjection(List<Parameter> parameters,String name,String authority,int code,String alias,String abbreviation,String remarks) {
		
	    _Abbreviation = abbreviation;
	    _Alias = alias;
	    _Authority = authority;
	    _Code = code;
	    _Name = name;
	    _Remarks = remarks;	
	    // The caller's list itself is kept, not a copy, so later edits to that list show through
	    // getParameter and getParameterList.
	    _ParameterList = parameters; 
	    try {
	                              
	          SRPPInfo[] srppInfo;
	          int srppCode;
	          String srppName;
	          srppInfo = Settings.getSRPPs();
	          // Each registry entry is compared with every parameter, by name and ignoring case. A
	          // match copies the value into the field chosen by the entry's code: 8 sets false
	          // easting, 9 false northing, 1 central meridian, 2 scale factor and 7 latitude of
	          // origin. If two parameters match entries with the same code, the later one in the
	          // list wins.
	          for (int srpIndex = 0; srpIndex < srppInfo.length; srpIndex++)
	          {
	              srppName = srppInfo[srpIndex].getName();
	              srppCode = srppInfo[srpIndex].getCode();	              
	              for (int i = 0; i < parameters.size(); i++)
	              {
	            	  // A parameter with a null name makes equalsIgnoreCase throw; the catch block
	            	  // below handles it and keeps the fields assigned so far.
	            	  String parameterName = parameters.get(i).getName();
	            	  boolean bExist=parameterName.equalsIgnoreCase(srppName);
	                  if (bExist && srppCode == 8)
	                  {
	                	  _FalseEasting = parameters.get(i).getValue();
	                  }
	                  else if (bExist && srppCode == 9)
	                  {
	                	  _FalseNorthing = parameters.get(i).getValue();
	                  }
	                  else if (bExist && srppCode == 1)
	                  {
	                	  _CentralMeridian = parameters.get(i).getValue();
	                  }
	                  else if (bExist && srppCode == 2)
	                  {
	                	  _ScaleFactor = parameters.get(i).getValue();
	                  }
	                  else if (bExist && srppCode == 7)
	                  {
	                	  _LatitudeOfOrigin = parameters.get(i).getValue();
	                  }
	              }
	          }	          
	      } catch (Exception ex) {
	    	  // Index 2 of the stack trace is the frame that called this constructor, so the log
	    	  // names the caller rather than this class.
	    	  String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
	  		  String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
	  		  String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
	  		  Log.WriteLog(fullClassName,methodName, ex.toString());
	          Design.ExportException("TransverseMercatorProjection", ex.toString());
	      }
	    
	    // The identity values written directly above are assigned again through the inherited
	    // setters.
	    setAbbreviation(abbreviation);
	    setAlias(alias);
	    setAuthority(authority);
	    setCode(code);
	    setName(name);
	    setRemarks(remarks);
	}
	
	@Override
	public String getWellKnownText() {
		// The output is built from the current field values, so a setter called after construction
		// changes the text. For example, a false easting of 500000 appears as 500000.0.
		return "PROJECTION[\"" + getName() + "\"]," 
				+ "PARAMETER[\"False_Easting\","+String.valueOf(_FalseEasting)+"]," 
				+ "PARAMETER[\"False_Northing\","+String.valueOf(_FalseNorthing)+"]," 
				+ "PARAMETER[\"Central_Meridian\","+String.valueOf(_CentralMeridian)+"]," 
				+ "PARAMETER[\"Scale_Factor\","+String.valueOf(_ScaleFactor)+"]," 
				+ "PARAMETER[\"Latitude_Of_Origin\","+String.valueOf(_LatitudeOfOrigin)+"]";
	}
	
	@Override
	public void LoadXML(Document document, Node node) {	
	}

	@Override
	public void SaveXML(Document document, Node node) {
	}

	@Override
	public void Forward3D(List<Point3D> Points) {	
	}

	@Override
	public void Inverse3D(List<Point3D> Points) {	
	}

	@Override
	public double getCentralMeridian() {
		return _CentralMeridian;
	}

	@Override
	public void setCentralMeridian(double value) {
		_CentralMeridian=value;
	}

	@Override
	public double getFalseEasting() {
		return _FalseEasting;
	}

	@Override
	public void setFalseEasting(double value) {
		_FalseEasting=value;
	}

	@Override
	public double getFalseNorthing() {
		return _FalseNorthing;
	}

	@Override
	public void setFalseNorthing(double value) {
		_FalseNorthing=value;
	}

	@Override
	public double getLatitudeOfOrigin() {
		return _LatitudeOfOrigin;
	}

	@Override
	public void setLatitudeOfOrigin(double value) {
		_LatitudeOfOrigin=value;
	}

	@Override
	public double getScaleFactor() {
		return _ScaleFactor;
	}

	@Override
	public void setScaleFactor(double value) {
		_ScaleFactor=value;
	}

	@Override
	public long getNumParameters() {
		return _ParameterList.size(); 
	}

	@Override
	public IParameter getParameter(int index) {
		return _ParameterList.get(index);
	}

	@Override
	public void setSetParameter(int index, IParameter parameter) {	
	}

	@Override
	public IParameter ParameterByCode(SRPP srpp) {
		return null;
	}

	@Override
	public void Forward(List<PointD> Points) {
		// When any prerequisite is missing, the call is silently a no-op and Points keep their
		// input values.
		if (getEllipsoid() != null && getAngularUnit() != null && getLinearUnit() != null)
        {
			TForward(Points);
        }
	}

	@Override
	public void Forward(PointD Point) {
		if (getEllipsoid() != null && getAngularUnit() != null && getLinearUnit() != null)
        {
            TForward(Point);
        }		
	}

	@Override
	public void Inverse(List<PointD> Points) {
		if (getEllipsoid() != null && getAngularUnit() != null && getLinearUnit() != null)
        {
            TInverse(Points);
        }
	}

	@Override
	public void Inverse(PointD Point) {
		if (getEllipsoid() != null && getAngularUnit() != null && getLinearUnit() != null)
        {
            TInverse(Point);
        }	
	}

	// Meridian arc length from the equator to latitude phi (radians), for semi-major axis a and squared eccentricity es
	double meridianArc(double phi, double a, double es) {
		// Returning early at phi = 0 gives exactly zero. For es = 0 the series reduces to a·phi.
		return phi == 0.0
				? 0.0
				: ((1.0 - es / 4.0 - 3.0 * es * es / 64.0 - 5.0 * es * es * es / 256.0) * phi
						- (3.0 * es / 8.0 + 3.0 * es * es / 32.0 + 45.0 * es * es * es / 1024.0) * Math.sin(2 * phi)
						+ (15.0 * es * es / 256.0 + 45.0 * es * es * es / 1024.0) * Math.sin(4.0 * phi)
						- 35.0 * es * es * es / 3072.0 * Math.sin(6.0 * phi)) * a;
	}

	void TForward(List<PointD> Points) {

	}

	void TInverse(List<PointD> Points) {

	}

	void TForward(PointD Point) {
		// Point.X is read as longitude and Point.Y as latitude, both in degrees, and both are
		// overwritten with projected metres.
		final double PI = 3.14159265358979323846;
		double degree = getParameterDegree();
		double a = getParameterA();
		double F = getParameterR();

		// e2 = F(2 − F); for example, F = 0 gives e2 = 0 and e = 0.
		double e2 = F * (2.0 - F);
		double e = Math.sqrt(e2);

		double dLO=_LatitudeOfOrigin*degree;
		double s0=Math.sin(dLO);
		// At a latitude of origin of ±90 the value is set directly to ±π/2, and the tsfn2 formula
		// is skipped.
		double t0 = sign(dLO) * PI/ 2.0;
		if (Math.abs(_LatitudeOfOrigin) != 90.0) {
			t0 = 2.0 * Math.atan(tsfn2(dLO, s0,e)) - PI/2;
		}
		
		double st0 = Math.sin(t0);
		double ct0 = Math.cos(t0);
		
		double m0 = msfn(s0, Math.cos(dLO),e2);
		
		double nan = Double.NaN;
		// Longitude is taken relative to the central meridian. For example, X = 10 with a central
		// meridian of 4 gives 6 degrees, converted by the degree factor.
		double lam = (Point.X - _CentralMeridian) * degree;
		double phi = (Point.Y) * degree;
		
		double slam = Math.sin(lam);
		double clam = Math.cos(lam);
		
		// Both coordinates start as NaN, so a point for which the denominator below is zero ends
		// as NaN rather than infinity.
		double x = nan;
		double y = nan;
		// The polar-origin case uses its own closed form instead of the oblique formula.
		if (Math.abs(_LatitudeOfOrigin) == 90.0) {
			double A = 2 * tsfn(phi*s0, Math.sin(phi)*s0, e) / Math.sqrt(Math.pow(1.0+e, 1.0+e)  * Math.pow(1.0-e, 1.0-e));
			x = A * slam;
			y = -A * clam * s0;
		}
		else {
			double t = sign(phi) * PI/ 2.0;
			if (Math.abs(Point.Y) != 90.0) {
				t = 2.0 * Math.atan(tsfn2(phi, Math.sin(phi),e)) - PI/2;
			}
			double st = Math.sin(t);
			double ct = Math.cos(t);
			
			// With t = −t0 and lam = π (the point opposite the origin), this becomes ct0·(1 − st0²
			// − ct0²) = 0, so x and y stay NaN.
			double A = ct0 * (1.0 + st0*st + ct0 * ct * clam); 
			if (A != 0.0) {
				A = 2.0 * m0 / A;
				x = A * ct * slam;
				y = A * (ct0*st - st0 * ct *clam);
			}
		}

		// The unit-sphere x and y are scaled by a and the scale factor, then shifted by the false
		// origin.
		Point.X = _FalseEasting + _ScaleFactor * a * x;
		Point.Y = _FalseNorthing + _ScaleFactor * a * y;
	}

	/**
	 * This is the inverse of TForward: projected metres in Point become longitude and latitude in
	 * degrees, written back into Point.
	 */
	void TInverse(PointD Point) {
		final double PI = 3.141592653589793;
		double degree = getParameterDegree();
		double a = getParameterA();
		double F = getParameterR();

		double dLO=_LatitudeOfOrigin*degree;
		double e2 = F * (2.0 - F); 
		double e = Math.sqrt(e2);
		double t0 = sign(dLO)* PI / 2.0;
		if (Math.abs(_LatitudeOfOrigin) != 90.0) {
			t0 = Math.atan(tsfn2(dLO, Math.sin(dLO), e))* 2.0 - PI / 2.0;
		}

		double st0 = Math.sin(t0);
		double ct0 = Math.cos(t0);
		double m0 = msfn(Math.sin(dLO), Math.cos(dLO),e2);
		double iDegree = 1.0 / degree;
		
		// For example, X = 600000 with a false easting of 500000, a = 6378137 and a scale factor
		// of 1 gives x ≈ 0.01568.
		double x=(Point.X - _FalseEasting);
		x=x/a;
		x=x/_ScaleFactor;
		
		double y=(Point.Y - _FalseNorthing);
		y=y/a;
		y=y/_ScaleFactor;
		
		// p is the radial distance from the projection origin, and ce is the angular distance
		// derived from it using m0.
		double p=hypot(x, y);
		double ce = 2.0 * Math.atan2(p * ct0, 2.0 * m0);
		double sce = Math.sin(ce);
		double cce = Math.cos(ce);
		
		double lam = Math.atan2(x * sce, p * ct0 * cce - y * st0 * sce);
		double phi = t0;
		// When p = 0 the point is the origin itself, so phi keeps t0 and the division by p is
		// avoided.
		if (p != 0.0) {
			phi = Math.asin(cce * st0 + y / p * sce * ct0);
		}
		// On an ellipsoid, iterphi refines the spherical latitude; when e2 is 0 the spherical
		// value is already the answer.
		if (e2 != 0.0) {
			phi = iterphi(phi, e2);
		}
		
		// The central meridian is added back, and radians are converted to degrees by 1/degree.
		Point.X = _CentralMeridian + lam * iDegree;
		Point.Y = phi * iDegree;
	}

	/**
	 * The live list is returned, so changes made by callers alter what getParameter returns.
	 */
	public List<Parameter> getParameterList() {
		return _ParameterList;
	}
	
}
