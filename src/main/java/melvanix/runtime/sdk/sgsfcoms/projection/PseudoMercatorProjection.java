/*
 * Converts 2D points between geographic coordinates and spherical Mercator plane coordinates,
 * scaled by the cosine of a standard parallel. The parameterised constructor fills four fields
 * (false easting, false northing, central meridian, first standard parallel) by matching the given
 * parameter names against the SRPP table from Settings. Forward and Inverse both read these
 * fields, together with the radius from getParameterA and the angle factor from
 * getParameterDegree. getWellKnownText writes the same four fields out again.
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

public class PseudoMercatorProjection extends ParameterInfo
		implements ITransverseMercatorParameterInfo, ISpatialTransform3D, IPersistXML {
	/**
	 * The default constructor leaves all four projection fields at 0, so its forward transform
	 * just scales by R with no offset.
	 */
	private double _CentralMeridian = 0.0;
	private double _StandardParallel_1 = 0.0;
	private double _FalseEasting = 0.0;
	private double _FalseNorthing = 0.0;
	/**
	 * Returned by getNumParameters and getParameter; no other member changes it after
	 * construction, since setSetParameter ignores its arguments.
	 */
	private List<Parameter> _ParameterList = null;

	// 摘要：
	// PseudoMercatorProjection类的构造函数。
	public PseudoMercatorProjection() {
		// Seven blank Parameter entries, so getNumParameters reports 7 for an object built this
		// way.
		_ParameterList = new ArrayList<Parameter>();
		_ParameterList.add(new Parameter());
		_ParameterList.add(new Parameter());
		_ParameterList.add(new Parameter());
		_ParameterList.add(new Parameter());
		_ParameterList.add(new Parameter());
		_ParameterList.add(new Parameter());
		_ParameterList.add(new Parameter());
	}

	// 摘要：
	// PseudoMercatorProjection类的构造函数。
	//
	// 参数：
	// parameters:
	// 将用于构造PseudoMercatorProjection对象的参数列表。
	//
	// abbreviation:
	// PseudoMercator投影的缩写信息。
	//
	// alias:
	// PseudoMercator投影的别名信息。
	//
	// authority:
	// PseudoMercator投影的权限信息。
	//
	// code:
	// PseudoMercator投影的代码。
	//
	// name:
	// PseudoMercator投影的名称。
	//
	// remarks:
	// PseudoMercator投影的备注。
	public PseudoMercatorProjection(List<Parameter> parameters, String name, String authority, int code, String alias,
			String abbreviation, String remarks) {
		_Abbreviation = abbreviation;
		_Alias = alias;
		_Authority = authority;
		_Code = code;
		_Name = name;
		_Remarks = remarks;

		// Keeps the caller's list itself, so later edits to that list show through getParameter.
		_ParameterList = parameters;

		try {

			// For each SRPP entry, every parameter is checked against its name, ignoring case. The
			// entry's code then picks the field: 8 easting, 9 northing, 1 central meridian, 3
			// standard parallel. If two parameters share a matching name, the later one wins.
			SRPPInfo[] srppInfo = Settings.getSRPPs();

			String srppName = null;
			int srppCode = 0;

			for (int srpIndex = 0; srpIndex < srppInfo.length; srpIndex++) {
				srppName = srppInfo[srpIndex].getName();
				srppCode = srppInfo[srpIndex].getCode();

				for (int i = 0; i < parameters.size(); i++) {

					String parameterName = parameters.get(i).getName();

					// A null parameter name or a null list throws here; the catch below logs it,
					// and fields keep whatever was assigned before the failure.
					boolean bExist = (parameterName.equalsIgnoreCase(srppName));

					if (bExist && srppCode == 8) // False_Easting
					{
						_FalseEasting = parameters.get(i).getValue();
					} else if (bExist && srppCode == 9) // False_Northing
					{
						_FalseNorthing = parameters.get(i).getValue();
					} else if (bExist && srppCode == 1) // Central_Meridian
					{
						_CentralMeridian = parameters.get(i).getValue();
					} else if (bExist && srppCode == 3) // Standard_Parallel_1
					{
						_StandardParallel_1 = parameters.get(i).getValue();
					}

				}
			}
		} catch (Exception ex) {
			// Frame 2 of the current stack is the caller of this constructor, so the log names
			// that caller rather than this class.
			String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
			fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
			String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			Log.WriteLog(fullClassName, methodName, ex.toString());

			Design.ExportException("TransverseMercatorProjection", ex.toString());
		}

		// Runs after the try block, so these setters run even when parameter extraction threw.
		this.setAbbreviation(abbreviation);
		this.setAlias(alias);
		this.setAuthority(authority);
		this.setCode(code);
		this.setName(name);
		this.setRemarks(remarks);
	}

// #region IPersistXML 成员
	// 摘要：
	// 该方法是将PseudoMercatorProjection对象从XML文档加载到其内部数据结构。
	//
	// document:
	// 从中获取PseudoMercatorProjection对象的值的父XML文档。
	//
	// node:
	// 父XML文档中的节点，从中获取PseudoMercatorProjection对象的值。
	@Override
	public void LoadXML(Document document, Node node) {
	}

	// 摘要：
	// 该方法是将PseudoMercatorProjection对象存储到XML文档中。
	//
	// document:
	// 将PseudoMercatorProjection对象的值保存到其中的父XML文档。
	//
	// node:
	// 父XML文档中的一个节点，其中保存了PseudoMercatorProjection对象的值。
	@Override
	public void SaveXML(Document document, Node node) {
	}

// #endregion

// #region ISpatialTransform3D 成员
	// 摘要：
	// 前向3D变换
	//
	// 参数：
	// Points:
	// 三维点对象列表。
	@Override
	public void Forward3D(List<Point3D> Points) {
	};

	// 摘要：
	// 反向3D变换
	//
	// 参数：
	// Points:
	// 三维点对象列表。
	@Override
	public void Inverse3D(List<Point3D> Points) {
	};

// #endregion

// #region ITransverseMercatorParameterInfo 成员
	// 摘要：
	// 获取或设置中央经线。
	//
	// 返回值：
	// 中央经线。
	@Override
	public double getCentralMeridian() {
		return 0;
	}

	/**
	 * Ignores the value; the transforms read _CentralMeridian, which only the constructor sets.
	 */
	@Override
	public void setCentralMeridian(double value) {
	}

	// 摘要：
	// 获取或设置X轴偏移量。
	//
	// 返回值：
	// X轴偏移量。
	@Override
	public double getFalseEasting() {
		return 0;
	}

	@Override
	public void setFalseEasting(double value) {
	}

	// 摘要：
	// 获取或设置Y轴偏移量。
	//
	// 返回值：
	// Y轴偏移量。
	@Override
	public double getFalseNorthing() {
		return 0;
	}

	@Override
	public void setFalseNorthing(double value) {
	}

	// 摘要：
	// 获取或设置投影的纬线原点。
	//
	// 返回值：
	// 投影的纬线原点。
	@Override
	public double getLatitudeOfOrigin() {
		return 0;
	}

	@Override
	public void setLatitudeOfOrigin(double value) {
	}

	// 摘要：
	// 获取或设置比例因子。
	//
	// 返回值：
	// 比例因子。
	@Override
	public double getScaleFactor() {
		return 0;
	}

	@Override
	public void setScaleFactor(double value) {
	}

// #endregion

// #region IParameterInfo 成员
	// 摘要：
	// 返回参数的总数。
	//
	// 返回值：
	// 参数的总数。
	@Override
	public long getNumParameters() {
		return _ParameterList.size();
	}

	// 摘要：
	// 通过索引获取参数。
	//
	// 参数：
	// index:
	// 参数的索引。
	//
	// 返回值：
	// IParameter接口。
	@Override
	public IParameter getParameter(int index) {
		// An index outside 0 to size-1 throws from List.get.
		return _ParameterList.get(index);
	}

	@Override
	public void setSetParameter(int index, IParameter parameter) {
	}

	// 摘要：
	// 通过空间参考参数获取参数。
	//
	// 参数：
	// srpp:
	// 空间参考参数。
	//
	// 返回值：
	// IParameter接口。
	@Override
	public IParameter ParameterByCode(SRPP srpp) {
		// Returns null for every srpp, so callers must check the result.
		return null;
	}

// #endregion

// #region ICoordinateSystemTransform 成员
	// 摘要：
	// 执行'Forward'算法以转换坐标数组。
	//
	// 参数：
	// Points:
	// 二维坐标数组。
	@Override
	public void Forward(List<PointD> Points) {
		// If the ellipsoid, angular unit or linear unit is null, the points are silently left
		// unchanged.
		if (this.getEllipsoid() != null && this.getAngularUnit() != null && this.getLinearUnit() != null) {
			for (int i = 0; i < Points.size(); i++) {
				this.TForward(Points.get(i));
			}
		}
	}

	// 摘要：
	// 执行'Forward'算法以转换坐标。
	//
	// 参数：
	// Point:
	// 点坐标。
	@Override
	public void Forward(PointD Point) {
		if (this.getEllipsoid() != null && this.getAngularUnit() != null && this.getLinearUnit() != null) {
			this.TForward(Point);
		}
	}

	// 摘要：
	// 执行'Inverse'算法以转换二维坐标列表。
	//
	// 参数：
	// Points:
	// 二维坐标列表。
	@Override
	public void Inverse(List<PointD> Points) {
		// Unlike Forward, this applies no ellipsoid or unit check and delegates each point to the
		// single-point Inverse.
		for (int i = 0; i < Points.size(); i++) {
			this.Inverse(Points.get(i));
		}
	}

	// 摘要：
	// 执行'Inverse'算法以转换坐标。
	//
	// 参数：
	// Point:
	// 点坐标。
	@Override
	public void Inverse(PointD Point) {
		// Reverses TForward: it removes the offsets, divides by R·k0, and maps the plane y back to
		// latitude with phi = π/2 − 2·atan(e^−y). Multiplying by 1/Degree then returns the angles
		// to the input units.
		double Degree = this.getParameterDegree();
		double R = this.getParameterA();
		double dSP1 = _StandardParallel_1 * Degree;
		// A zero standard parallel gives k0 = 1, so no extra scaling; if the cosine is 0, the
		// division below yields an infinite or NaN coordinate.
		double k0 = Math.cos(dSP1);
		// This literal rounds to the same double as Math.PI.
		double PI = 3.1415926535897932384626433832795;

		double iDegree = 1.0d / Degree;

		double x = (Point.X - _FalseEasting) / R / k0;
		double y = (Point.Y - _FalseNorthing) / R / k0;
		double lam = x;
		// For y = 0, phi = π/2 − 2·(π/4) = 0, so a point at the false northing maps back to the
		// equator.
		double phi = PI / 2 - 2 * Math.atan(Math.exp(-y));

		Point.X = _CentralMeridian + lam * iDegree;
		Point.Y = phi * iDegree;
	}

// #endregion

// #region ICoordinateSystem 成员
	// 摘要：
	// 返回WKT格式的空间参考系统。
	//
	// 返回值：
	// WKT格式的空间参考系统。
	@Override
	public String getWellKnownText() {
		// Produces only the PROJECTION and PARAMETER fragment, with doubles in String.valueOf
		// form, e.g. "0.0" for unset fields.
		return "PROJECTION[\"" + this.getName() + "\"]," + "PARAMETER[\"False_Easting\"," + String.valueOf(_FalseEasting)
				+ "]," + "PARAMETER[\"False_Northing\"," + String.valueOf(_FalseNorthing) + "],"
				+ "PARAMETER[\"Central_Meridian\"," + String.valueOf(_CentralMeridian) + "],"
				+ "PARAMETER[\"Standard_Parallel_1\"," + String.valueOf(_StandardParallel_1) + "]";
	}

// #endregion

	// 摘要：
	// 执行'Forward'算法以转换坐标，纬度限制在±87.5度以内。
	//
	// 参数：
	// Point:
	// 点坐标。
	void TForward(PointD Point) {
		// Multiplying by Degree turns input angles into the values given to Math.tan, and Inverse
		// divides the result back out.
		double Degree = this.getParameterDegree();
		double R = this.getParameterA();
		double dSP1 = _StandardParallel_1 * Degree;
		double k0 = Math.cos(dSP1);
		double PI = 3.1415926535897932384626433832795;

		double lam = (Point.X - _CentralMeridian) * Degree;
		double phi = (Point.Y) * Degree;

		// Compares the raw input latitude, so Y = 89 is treated as 87.5. This keeps tan(π/4 +
		// phi/2) finite; it would become infinite at 90.
		if (Point.Y >= 87.5)
			phi = 87.5 * Degree;
		else if (Point.Y <= -87.5)
			phi = -87.5 * Degree;
		{
			// The braces only open a scope; this block runs for every point, clamped or not.
			double x = lam;
			// At phi = 0, tan(π/4) = 1 and ln 1 = 0, so an equator point lands exactly on the
			// false northing.
			double y = Math.log(Math.tan(PI / 4 + phi / 2));

			Point.X = _FalseEasting + R * k0 * x;
			Point.Y = _FalseNorthing + R * k0 * y;
		}
	}
}
