/*
 * Converts points in place between geographic coordinates and orthographic plane coordinates on a
 * sphere whose radius comes from getParameterA. The parameterised constructor takes the false
 * easting, false northing and the latitude and longitude of centre from the supplied parameter
 * list. It finds them by matching parameter names against the SRPP table from Settings. Those four
 * fields then drive TForward, Inverse and getWellKnownText. The list overload of Forward checks
 * the ellipsoid and both units once, then handles each point in turn; the list overload of Inverse
 * makes the same check and passes each point to Inverse.
 */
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
 * Orthographic projection. Angles are in the angular unit, and the centre and offsets come from
 * named parameters. The sphere radius is the semi-major axis from getParameterA.
 */
public class OrthographicProjection extends ParameterInfo {
	private double _LongitudeCenter = 0;
	private double _FalseEasting = 0;
	private double _FalseNorthing = 0;
	private double _LatitudeCenter = 0;
	private List<Parameter> _ParameterList = null;

	/**
	 * Fills the list with seven blank Parameter objects, so getNumParameters reports 7 while all
	 * four projection fields stay at 0.
	 */
	public OrthographicProjection() {
		_ParameterList = new ArrayList();
		_ParameterList.add(new Parameter());
		_ParameterList.add(new Parameter());
		_ParameterList.add(new Parameter());
		_ParameterList.add(new Parameter());
		_ParameterList.add(new Parameter());
		_ParameterList.add(new Parameter());
		_ParameterList.add(new Parameter());
	}

	public OrthographicProjection(List<Parameter> parameters, String name,
			String authority, int code, String alias, String abbreviation,
			String remarks) {
		_Abbreviation = abbreviation;
		_Alias = alias;
		_Authority = authority;
		_Code = code;
		_Name = name;
		_Remarks = remarks;
		// The caller's list is kept by reference, not copied, so later changes to it show through
		// getParameter but do not update the four fields read below.
		_ParameterList = parameters;
		try {
			SRPPInfo[] srppInfo = Settings.getSRPPs();
			for (int srpIndex = 0; srpIndex < srppInfo.length; srpIndex++) {
				String srppName = srppInfo[srpIndex].getName();
				int srppCode = srppInfo[srpIndex].getCode();
				// Every parameter is compared with every SRPP name, ignoring case. When two
				// parameters match the same SRPP, the later one in the list wins, and a field
				// whose parameter is absent stays at 0.
				for (int i = 0; i < parameters.size(); i++) {
					String parameterName = parameters.get(i).getName();
					boolean bExist = parameterName.equalsIgnoreCase(srppName);
					// SRPP codes: 8 false easting, 9 false northing,
					// 6 latitude of center, 5 longitude of center
					if (bExist && srppCode == 8) {
						this._FalseEasting = parameters.get(i).getValue();
					} else if (bExist && srppCode == 9) {
						this._FalseNorthing = parameters.get(i).getValue();
					} else if (bExist && srppCode == 6) {
						this._LatitudeCenter = parameters.get(i).getValue();
					} else if (bExist && srppCode == 5) {
						this._LongitudeCenter = parameters.get(i).getValue();
					}
				}
			}
		} catch (Exception ex) {
			// Index 2 of the stack trace skips getStackTrace and this constructor, so the log
			// names the caller. Fields assigned before the exception keep their values, and
			// construction still completes.
			String fullClassName = Thread.currentThread().getStackTrace()[2]
					.getClassName();
			String className = fullClassName.substring(fullClassName
					.lastIndexOf(".") + 1);
			String methodName = Thread.currentThread().getStackTrace()[2]
					.getMethodName();
			Log.WriteLog(fullClassName, methodName, ex.toString());
			Design.ExportException("TransverseMercatorProjection", ex.toString());
		}
		// The setters run whether or not the parameter matching above threw.
		this.setAbbreviation(abbreviation);
		this.setAlias(alias);
		this.setAuthority(authority);
		this.setCode(code);
		this.setName(name);
		this.setRemarks(remarks);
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
		// An index outside 0 to size-1 makes List.get throw IndexOutOfBoundsException.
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
		// The guard is checked once for the whole list; if the ellipsoid or either unit is null,
		// no point is changed.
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
		if (this.getEllipsoid() != null && this.getAngularUnit() != null
				&& this.getLinearUnit() != null) {
			for (int i = 0; i < Points.size(); i++) {
				Inverse(Points.get(i));
			}
		}
	}

	@Override
	public void Inverse(PointD Point) {
		double s0, c0, x, y, cc, lam, phi, sc2;

		double Degree = getParameterDegree();
		double R = getParameterA();

		double dLAC = _LatitudeCenter * Degree;
		s0 = Math.sin(dLAC);
		c0 = Math.cos(dLAC);

		double iDegree = 1 / Degree;

		// Plane coordinates are shifted by the false origin and divided by R to get unit-sphere
		// values.
		x = (Point.X - _FalseEasting) / R;
		y = (Point.Y - _FalseNorthing) / R;
		sc2 = x * x + y * y;
		// Points outside the unit disc are clamped onto its rim so the square root below never
		// gets a negative argument; they come back as points on the horizon.
		if (sc2 > 1) {
			sc2 = 1;
		}
		cc = Math.sqrt(1 - sc2);

		// Example with latitude of centre 0 (s0 0, c0 1): x 0.6 and y 0 give sc2 0.36, cc 0.8, lam
		// atan2(0.6, 0.8), about 0.6435 rad (36.87 degrees), and phi 0.
		lam = Math.atan2(x, c0 * cc - y * s0);
		phi = Math.asin(cc * s0 + y * c0);

		// Longitude is returned as an offset from the centre longitude, with no wrapping into a
		// range.
		Point.X = _LongitudeCenter + lam * iDegree;
		Point.Y = phi * iDegree;
	}

	@Override
	public String getWellKnownText() {
		String wkt = "";
		// Builds a WKT fragment: a PROJECTION element followed by four PARAMETER elements, with
		// each double printed by String.valueOf (for example 0.0).
		wkt = "PROJECTION[\"" + this.getName() + "\"],"
				+ "PARAMETER[\"False_Easting\"," + String.valueOf(_FalseEasting) + "],"
				+ "PARAMETER[\"False_Northing\"," + String.valueOf(_FalseNorthing) + "],"
				+ "PARAMETER[\"Latitude_Of_Center\"," + String.valueOf(_LatitudeCenter) + "],"
				+ "PARAMETER[\"Longitude_Of_Center\"," + String.valueOf(_LongitudeCenter) + "]";
		return wkt;
	}

	void TForward(PointD Point) {

		double s0;
		double c0;
		double lam, phi, clam, sphi, cphi, cc, x, y, p;

		double Degree = getParameterDegree();
		double R = getParameterA();

		double dLAC = _LatitudeCenter * Degree;
		s0 = Math.sin(dLAC);
		c0 = Math.cos(dLAC);

		lam = (Point.X - _LongitudeCenter) * Degree;
		phi = Point.Y * Degree;
		clam = Math.cos(lam);
		sphi = Math.sin(phi);
		cphi = Math.cos(phi);
		// cc is the cosine of the angular distance from the centre point; it is negative for
		// points on the hemisphere facing away.
		cc = s0 * sphi + c0 * cphi * clam;

		p = 1;
		x = cphi * Math.sin(lam);
		// These branches test the raw parameter value. They give the same y as the general
		// formula, minus the c0 or s0 terms that vanish at 90 and 0.
		if (_LatitudeCenter == 90) {
			y = -cphi * clam;
		} else {
			if (_LatitudeCenter == 0) {
				y = sphi;
			} else {
				y = c0 * sphi - s0 * cphi * clam;
			}
		}

		// points on the far side are pushed onto the horizon circle
		if (cc < 0) {
			// Example with centre 0,0: longitude 120 and latitude 0 give cc -0.5, x about 0.866
			// and y 0. p rescales (x, y) to length 1, so the point lands at X = false easting + R.
			p = 1 / Math.sqrt(x * x + y * y);
		}

		x *= p;
		y *= p;

		// Unit-sphere coordinates are scaled by the radius and shifted by the false origin, which
		// Inverse undoes at its start.
		Point.X = _FalseEasting + R * x;
		Point.Y = _FalseNorthing + R * y;
	}

}
