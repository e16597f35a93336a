/*
 * Converts points in place between geographic coordinates and polyconic plane coordinates on a
 * sphere of radius getParameterA. The parameterised constructor reads the false easting, false
 * northing, central meridian and latitude of origin from the supplied list. It finds them by
 * matching parameter names with the SRPP table from Settings. TForward, Inverse and
 * getWellKnownText read those four fields. Forward checks for an ellipsoid and both units before
 * calling TForward; Inverse recovers the latitude with a fixed run of Newton steps and then solves
 * for longitude.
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

public class PolyconicProjection extends ParameterInfo implements
		ITransverseMercatorParameterInfo, ISpatialTransform3D, IPersistXML {
	private double _CentralMeridian = 0;
	private double _LatitudeOrigin = 0;
	private double _FalseEasting = 0;
	private double _FalseNorthing = 0;
	private List<Parameter> _ParameterList = null;

	/**
	 * Seven blank Parameter objects make getNumParameters report 7; the four projection fields
	 * stay at 0.
	 */
	public PolyconicProjection() {
		_ParameterList = new ArrayList();
		_ParameterList.add(new Parameter());
		_ParameterList.add(new Parameter());
		_ParameterList.add(new Parameter());
		_ParameterList.add(new Parameter());
		_ParameterList.add(new Parameter());
		_ParameterList.add(new Parameter());
		_ParameterList.add(new Parameter());
	}

	public PolyconicProjection(List<Parameter> parameters, String name,
			String authority, int code, String alias, String abbreviation,
			String remarks) {
		_Abbreviation = abbreviation;
		_Alias = alias;
		_Authority = authority;
		_Code = code;
		_Name = name;
		_Remarks = remarks;
		// The list is stored by reference, so getParameter sees later changes by the caller, while
		// the fields below are set only once here.
		_ParameterList = parameters;
		try {
			SRPPInfo[] srppInfo = Settings.getSRPPs();
			for (int srpIndex = 0; srpIndex < srppInfo.length; srpIndex++) {
				String srppName = srppInfo[srpIndex].getName();
				int srppCode = srppInfo[srpIndex].getCode();
				// Names are matched against every SRPP, ignoring case. A later parameter matching
				// the same SRPP overwrites an earlier one, and a missing parameter leaves its
				// field at 0.
				for (int i = 0; i < parameters.size(); i++) {
					String parameterName = parameters.get(i).getName();
					boolean bExist = parameterName
							.equalsIgnoreCase(srppName);
					// SRPP codes: 8 false easting, 9 false northing,
					// 1 central meridian, 7 latitude of origin
					if (bExist && srppCode == 8) {
						this._FalseEasting = parameters.get(i).getValue();
					} else if (bExist && srppCode == 9) {
						this._FalseNorthing = parameters.get(i).getValue();
					} else if (bExist && srppCode == 1) {
						this._CentralMeridian = parameters.get(i).getValue();
					} else if (bExist && srppCode == 7) {
						this._LatitudeOrigin = parameters.get(i).getValue();
					}
				}
			}
		} catch (Exception ex) {
			// Index 2 skips getStackTrace and this constructor, so the log names the caller.
			// Fields already assigned keep their values, and the object is still built.
			String fullClassName = Thread.currentThread().getStackTrace()[2]
					.getClassName();
			String className = fullClassName.substring(fullClassName
					.lastIndexOf(".") + 1);
			String methodName = Thread.currentThread().getStackTrace()[2]
					.getMethodName();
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

	@Override
	public long getNumParameters() {
		long result = 0;
		result = _ParameterList.size();
		return result;
	}

	@Override
	public IParameter getParameter(int index) {
		IParameter result = null;
		result = _ParameterList.get(index);
		return result;
	}

	@Override
	public void setSetParameter(int index, IParameter parameter) {
	}

	@Override
	public IParameter ParameterByCode(SRPP srpp) {
		IParameter result = null;
		return result;
	}

	@Override
	public void Forward(List<PointD> Points) {
		// Checked once per call: with a null ellipsoid or unit, the whole list is left unchanged.
		if (this.getEllipsoid() != null && this.getAngularUnit() != null
				&& this.getLinearUnit() != null) {
			for (int i = 0; i < Points.size(); i++) {
				TForward(Points.get(i));
			}
		}
	}

	@Override
	public void Forward(PointD Point) {
		if (this.getEllipsoid() != null && this.getAngularUnit() != null
				&& this.getLinearUnit() != null) {
			TForward(Point);
		}
	}

	@Override
	public void Inverse(List<PointD> Points) {
		// No ellipsoid or unit check is made here, so Inverse(PointD) runs for every point in
		// order.
		for (int i = 0; i < Points.size(); i++) {
			Inverse(Points.get(i));
		}
	}

	@Override
	public void Inverse(PointD Point) {
		double A, B, sp, cp, tp, x, y, dphi, lam, phi;

		double Degree = getParameterDegree();
		double R = getParameterA();

		double dLO = _LatitudeOrigin * Degree;

		double PI = Math.PI;
		double q_NaN = Double.NaN;

		double iDegree = 1 / Degree;

		// Plane coordinates are shifted by the false origin and divided by R to get unit-sphere
		// values.
		x = (Point.X - _FalseEasting) / R;
		y = (Point.Y - _FalseNorthing) / R;
		lam = x;
		phi = 0;
		// A point whose y equals minus the origin latitude lies on the image of the equator, which
		// TForward maps to (lam, -dLO). Such a point inverts directly to longitude x and latitude
		// 0, but only on exact double equality.
		if (y != -dLO) {
			A = dLO + y;
			B = x * x + A * A;
			lam = q_NaN;
			phi = q_NaN;
			// Points with B at or beyond (pi/2) squared keep NaN in both coordinates, so the
			// returned X and Y are NaN.
			if (B < PI * PI * 0.25) {
				// Example with x 0, y pi/4 and origin 0: A is pi/4 and B is A squared. The Newton
				// numerator is then zero on every step, so phi stays at pi/4 and lam comes out 0.
				phi = A;
				// fixed number of Newton iterations for the latitude
				for (int i = 0; i < 20; i++) {
					sp = Math.sin(phi);
					cp = Math.cos(phi);
					tp = sp / cp;
					dphi = ((phi * tp + 1) * A - phi - 0.5 * (phi * phi + B)
							* tp) / ((phi - A) / tp - 1);
					phi -= dphi;
				}
				// Solves x = sin(E) cot(phi), with E = lam sin(phi), for lam using the converged
				// latitude.
				lam = Math.asin(Math.tan(phi) * x) / Math.sin(phi);
			}
		}

		// Results are converted back to angular units; longitude is offset by the central meridian
		// with no wrapping.
		Point.X = _CentralMeridian + lam * iDegree;
		Point.Y = phi * iDegree;
	}

	@Override
	public String getWellKnownText() {
		String wkt = "";
		// Parameter values are written in the units they were supplied in, with no conversion.
		wkt = "PROJECTION[\"" + this.getName() + "\"],"
				+ "PARAMETER[\"False_Easting\"," + String.valueOf(_FalseEasting) + "],"
				+ "PARAMETER[\"False_Northing\"," + String.valueOf(_FalseNorthing) + "],"
				+ "PARAMETER[\"Central_Meridian\"," + String.valueOf(_CentralMeridian) + "],"
				+ "PARAMETER[\"Latitude_Of_Origin\"," + String.valueOf(_LatitudeOrigin) + "]";
		return wkt;
	}

	void TForward(PointD Point) {
		double E, ctphi, x, y;
		double Degree = getParameterDegree();
		double R = getParameterA();

		double dLO = _LatitudeOrigin * Degree;
		double lam = (Point.X - _CentralMeridian) * Degree;
		double phi = Point.Y * Degree;

		// Defaults for the equator, where cot(phi) is infinite: x is the longitude in radians and
		// y is minus the origin latitude. The test uses the raw Point.Y, so only an exact 0 takes
		// this path.
		x = lam;
		y = -dLO;
		if (Point.Y != 0) {
			ctphi = 1 / Math.tan(phi);
			E = lam * Math.sin(phi);
			// Example with origin 0: longitude 0 and latitude 45 give E 0, x 0 and y = phi, so
			// distances along the central meridian keep their true length. Longitude 10 at
			// latitude 0 instead takes the default path, with x about 0.1745.
			x = Math.sin(E) * ctphi;
			y = phi - dLO + (1 - Math.cos(E)) * ctphi;
		}

		// Scaled by R and offset by the false origin, as Inverse undoes at its start.
		Point.X = _FalseEasting + R * x;
		Point.Y = _FalseNorthing + R * y;
	}
}
