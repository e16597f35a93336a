/*
 * Converts points between geographic degrees and double stereographic projected coordinates,
 * editing each PointD in place. Forward maps ellipsoidal latitude and longitude onto a conformal
 * sphere, using constants rebuilt from the latitude of origin and the ellipsoid on every call,
 * then applies oblique stereographic formulas on that sphere. Inverse runs the same steps
 * backwards and recovers ellipsoidal latitude by Newton iteration. The five projection values are
 * filled either by name matching in the constructor or through the setters, and every transform
 * reads them at call time.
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

public class DoubleStereographicProjection extends ParameterInfo implements ITransverseMercatorParameterInfo,
		ISpatialTransform3D, IPersistXML {
	/**
	 * Central meridian and latitude of origin are kept in degrees: they are multiplied by the
	 * radian factor before trigonometry, and the meridian is subtracted straight from longitudes
	 * in degrees.
	 */
	private double _CentralMeridian = 0;
	private double _FalseEasting = 0;
	private double _FalseNorthing = 0;
	private double _LatitudeOfOrigin = 0;
	/**
	 * Defaults to 1, so an unconfigured projection leaves the sphere-scaled coordinates unscaled.
	 */
	private double _ScaleFactor = 1;

	private List<Parameter> _ParameterList = null;

	/**
	 * Builds seven blank Parameter entries, so getNumParameters reports 7 while all five
	 * projection values keep their defaults.
	 */
	public DoubleStereographicProjection() {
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
	 * For each SRPP from Settings, scans every supplied parameter and compares names without
	 * regard to case. A later match for the same field overwrites an earlier one, and any field
	 * whose name never matches keeps its default.
	 */
	public DoubleStereographicProjection(List<Parameter> Parameters,
			String Name, String Authority, int Code, String Alias,
			String Abbreviation, String Remarks) {
		_Abbreviation = Abbreviation;
		_Alias = Alias;
		_Authority = Authority;
		_Code = Code;
		_Name = Name;
		_Remarks = Remarks;
		_ParameterList = Parameters;
		// 填充参数值到变量中
		try {
			// 获取坐标系统投影参数名称
			SRPPInfo[] srppInfo = Settings.getSRPPs();
			// 开始遍历坐标系统投影参数
			for (int srpIndex = 0; srpIndex < srppInfo.length; srpIndex++) {
				String srppName = srppInfo[srpIndex].getName();
				int srppCode = srppInfo[srpIndex].getCode();
				// 根据坐标系统投影参数的名称，为投影参数赋值
				for (int i = 0; i < Parameters.size(); i++) {
					// 1.获取投影参数名称
					String parameterName = Parameters.get(i).getName();
					// 2.判断是否对比对上
					boolean bExist = parameterName.equalsIgnoreCase(srppName);

					// 3.判断对上的参数编号，为投影参数赋值
					if (bExist == true && srppCode == 8) {
						// The SRPP code, not the name, picks the field: 8 goes to false easting, 9
						// to false northing, 1 to central meridian, 2 to scale factor and 7 to
						// latitude of origin. Other codes are ignored.
						_FalseEasting = Parameters.get(i).getValue();
					} else if (bExist == true && srppCode == 9) {
						_FalseNorthing = Parameters.get(i).getValue();
					} else if (bExist == true && srppCode == 1) {
						_CentralMeridian = Parameters.get(i).getValue();
					} else if (bExist == true && srppCode == 2) {
						_ScaleFactor = Parameters.get(i).getValue();
					} else if (bExist == true && srppCode == 7) {
						_LatitudeOfOrigin = Parameters.get(i).getValue();
					}
				}
			}
		} catch (Exception ex) {
			// An exception aborts the remaining matching, but the error is only logged and
			// reported, so construction still completes with whatever fields were already set.
			String fullClassName = Thread.currentThread().getStackTrace()[2]
					.getClassName();
			String className = fullClassName.substring(fullClassName
					.lastIndexOf(".") + 1);

			String methodName = Thread.currentThread().getStackTrace()[2]
					.getMethodName();
			Log.WriteLog(fullClassName, methodName, ex.toString());
			Design.ExportException("TransverseMercatorProjection",
					ex.toString());
		}

		// 初始化所在系统属性
		setAbbreviation(Abbreviation);
		setAlias(Alias);
		setAuthority(Authority);
		setCode(Code);
		setName(Name);
		setRemarks(Remarks);
	}

	/**
	 * Output follows a fixed order regardless of how the parameters were supplied. With defaults
	 * it reads PROJECTION["name"],PARAMETER["False_Easting",0.0],… ending with
	 * PARAMETER["Scale_Factor",1.0],PARAMETER["Latitude_Of_Origin",0.0].
	 */
	public String getWellKnownText() {
		String pjName = "PROJECTION[\"" + this.getName() + "\"]";
		String falseEasting = ",PARAMETER[\"False_Easting\","
				+ String.valueOf(_FalseEasting) + "]";
		String failseNorthing = ",PARAMETER[\"False_Northing\","
				+ String.valueOf(_FalseNorthing) + "]";
		String centralMeridian = ",PARAMETER[\"Central_Meridian\","
				+ String.valueOf(_CentralMeridian) + "]";
		String scaleFactor = ",PARAMETER[\"Scale_Factor\","
				+ String.valueOf(_ScaleFactor) + "]";
		String latitudeOfOrigin = ",PARAMETER[\"Latitude_Of_Origin\","
				+ String.valueOf(_LatitudeOfOrigin) + "]";
		return String.format("%s%s%s%s%s%s", pjName, falseEasting,
				failseNorthing, centralMeridian, scaleFactor,
				latitudeOfOrigin);
	}

	public void SaveXML(Document Document, Node element) {
	}

	public void LoadXML(Document Document, Node element) {
	}

	/***
	 * 设置或获取变换的中央子午线
	 */
	public double getCentralMeridian() {
		return _CentralMeridian;
	}

	public void setCentralMeridian(double value) {
		_CentralMeridian = value;
	}

	/***
	 * 设置或获取变换的东偏移
	 */
	public double getFalseEasting() {
		return _FalseEasting;
	}

	public void setFalseEasting(double value) {
		_FalseEasting = value;
	}

	/***
	 * 设置或获取变换的北偏移
	 */
	public double getFalseNorthing() {
		return _FalseNorthing;
	}

	public void setFalseNorthing(double value) {
		_FalseNorthing = value;
	}

	/***
	 * 设置或获取变换的起始纬度
	 */
	public double getLatitudeOfOrigin() {
		return _LatitudeOfOrigin;
	}

	public void setLatitudeOfOrigin(double value) {
		_LatitudeOfOrigin = value;
	}

	/***
	 * 设置或获取变换的比例
	 */
	public double getScaleFactor() {
		return _ScaleFactor;
	}

	public void setScaleFactor(double value) {
		_ScaleFactor = value;
	}

	/***
	 * 获取 参数的数量
	 */
	public long getNumParameters() {
		// Counts the stored Parameter list, which is separate from the five fields used by the
		// transforms.
		return _ParameterList.size();
	}

	/***
	 * 根据指定位置查找参数
	 */
	public IParameter getParameter(int index) {
		IParameter ip = null;
		// An out-of-range index throws from List.get rather than returning null.
		ip = _ParameterList.get(index);
		return ip;
	}

	/***
	 * 设置指定位置的参数值
	 */
	public void setSetParameter(int index, IParameter parameter) {
	}

	/***
	 * 通过参数编码与名称返回参数定义
	 * 
	 * @param Parameter
	 */
	public IParameter ParameterByCode(SRPP Parameter) {
		return null;
	}

	public void Forward3D(List<Point3D> Points) {
	}

	public void Inverse3D(List<Point3D> Points) {
	}

	/***
	 * 将几何的点对象从地理坐标转换为投影坐标
	 */
	@Override
	public void Forward(List<PointD> Points) {
		// Without an ellipsoid and both units, the method returns silently and leaves the points
		// unchanged.
		if (this.getEllipsoid() == null || this.getAngularUnit() == null
				|| this.getLinearUnit() == null) {
			return;
		}
		for (int i = 0; i < Points.size(); i++) {
			TForward(Points.get(i));
		}
	}

	/***
	 * 将一个几何点对象从地理坐标转换为投影坐标
	 */
	@Override
	public void Forward(PointD Point) {
		if (this.getEllipsoid() == null || this.getAngularUnit() == null
				|| this.getLinearUnit() == null) {
			return;
		}
		TForward(Point);
	}

	/***
	 * 将几何的点对象从投影坐标转换为地理坐标
	 */
	@Override
	public void Inverse(List<PointD> Points) {
		if (this.getEllipsoid() == null || this.getAngularUnit() == null
				|| this.getLinearUnit() == null) {
			return;
		}
		for (int i = 0; i < Points.size(); i++) {
			TInverse(Points.get(i));
		}
	}

	/***
	 * 将一个几何点对象从投影坐标转换为地理坐标
	 */
	@Override
	public void Inverse(PointD Point) {
		if (this.getEllipsoid() == null || this.getAngularUnit() == null
				|| this.getLinearUnit() == null) {
			return;
		}
		TInverse(Point);
	}

	/**
	 * Calculate meridional arc length.
	 */
	double meridionalArcLength(double phi, double a, double es) {
		// Sums a series in es up to its third power, combining phi with sin 2phi, 4phi and 6phi
		// terms, then scales the result by a. Because phi = 0 makes every term zero, that case
		// returns early.
		if (phi == 0)
			return 0.0;

		double A;
		double B;
		double C;
		double D;
		double E;

		A = 1.0;
		A -= es / 4.0;
		A -= 3.0 * es * es / 64.0;
		A -= 5.0 * es * es * es / 256.0;
		A *= phi;

		B = 3.0 * es / 8.0;
		B += 3.0 * es * es / 32.0;
		B += 45.0 * es * es * es / 1024.0;
		B *= Math.sin(2.0 * phi);

		C = 15.0 * es * es / 256.0;
		C += 45.0 * es * es * es / 1024.0;
		C *= Math.sin(4.0 * phi);

		D = 35.0 * es * es * es / 3072.0;
		D *= Math.sin(6.0 * phi);

		E = A - B + C - D;

		return E * a;
	}

	/*
	 * 正投影计算
	 */
	void TForward(PointD Point) {
		double PI = Math.PI; // pi
		double Radian = this.getParameterDegree();
		double a = this.getParameterA();
		double f = this.getParameterR();
		// Derives the squared eccentricity from f, the standard relation when f is the flattening.
		// For example, f = 0 gives e2 = 0 and e = 0.
		double e2 = f * (2.0 - f);
		double e = Math.sqrt(e2);
		double LO = _LatitudeOfOrigin * Radian;
		double sinLO = Math.sin(LO);
		double cosLO = Math.cos(LO);
		// c1 stretches longitudes onto the sphere, LOp is the origin latitude on that sphere, c2
		// matches the two latitudes at the origin, and R is the sphere radius. TInverse rebuilds
		// the same constants, so both directions must change together.
		double c1 = Math.sqrt(1.0 + Math.pow(cosLO, 4.0) * e2 / (1.0 - e2));
		double LOp = Math.asin(sinLO / c1);
		double c2 = Math.tan(0.25 * PI + 0.5 * LOp)
				* Math.pow(tsfn2(LO, sinLO, e), -c1);
		double R = a * (1.0 - f) * Math.pow(msfn(sinLO, 1, e2), 2.0);

		// 椭球坐标转换到高斯球面坐标
		double PHIx = Point.Y * Radian;
		// Scales the longitude offset from the central meridian by c1 while keeping it in degrees.
		// applyForwardFormulas then subtracts the meridian again.
		Point.X = (Point.X - _CentralMeridian) * c1 + _CentralMeridian;
		// Replaces geodetic latitude with conformal sphere latitude in degrees. Point.Y is read
		// into PHIx first because it is overwritten here.
		Point.Y = 2.0 * (Math.atan(Math.pow(tsfn2(PHIx, Math.sin(PHIx), e), c1)
				* c2) - PI / 4.0)
				/ Radian;
		applyForwardFormulas(Point, Radian, R, Math.sin(LOp), Math.cos(LOp));

	} // TForward

	/*
	 * 正投影公式应用
	 */
	void applyForwardFormulas(PointD Point, double Radian, double R,
			double sinLOp, double cosLOp) {
		double PI = Math.PI;
		double k, A, x, y;
		double NaN = 0.0 / 0.0; // 非数值
		// 设置参数
		x = y = NaN;

		// 应用变换
		double lam = (Point.X - _CentralMeridian) * Radian;
		double phi = Point.Y * Radian;
		double sinlam = Math.sin(lam);
		double coslam = Math.cos(lam);
		double sinphi = Math.sin(phi);
		double cosphi = Math.cos(phi);

		// The polar branch needs an origin latitude of exactly 90 or -90 degrees. Any other value
		// takes the oblique formula.
		if (Math.abs(_LatitudeOfOrigin) == 90) {
			A = 2.0 * Math.tan(0.25 * PI - 0.5 * phi * sinLOp);
			x = A * sinlam;
			y = -A * coslam * sinLOp;
		} else {
			k = 1.0 + sinLOp * sinphi + cosLOp * cosphi * coslam;
			// k is zero only at the point opposite the origin. There x and y stay NaN, so the
			// output coordinates become NaN.
			if (k != 0) {
				k = 2.0 / k;
				x = k * cosphi * sinlam;
				y = k * (cosLOp * sinphi - sinLOp * cosphi * coslam);
			}
		}
		// 设置结果值
		Point.X = this._FalseEasting + this._ScaleFactor * R * x;
		Point.Y = this._FalseNorthing + this._ScaleFactor * R * y;
	}

	/*
	 * 逆投影计算
	 */
	void TInverse(PointD Point) {
		double PI = Math.PI; // pi
		double Radian = this.getParameterDegree();
		double a = this.getParameterA();
		double f = this.getParameterR();
		double Degree = 1.0d / Radian;
		double e2 = f * (2.0 - f);
		double e = Math.sqrt(e2);
		double LO = _LatitudeOfOrigin * Radian;
		double sinLO = Math.sin(LO);
		double cosLO = Math.cos(LO);
		double c1 = Math.sqrt(1.0 + Math.pow(cosLO, 4.0) * e2 / (1.0 - e2));
		double LOp = Math.asin(sinLO / c1);
		double c2 = Math.tan(0.25 * PI + 0.5 * LOp)
				* Math.pow(tsfn2(LO, sinLO, e), -c1);
		double R = a * (1.0 - f) * Math.pow(msfn(sinLO, 1, e2), 2.0);

		applyInverseFormulas(Point, Radian, R, Math.sin(LOp), Math.cos(LOp));

		// 高斯球面坐标转换回椭球坐标（牛顿迭代求纬度）
		Point.X = (Point.X - _CentralMeridian) / c1 + _CentralMeridian;
		// Target is the sphere-side value tan(pi/4 + chi/2). The loop seeks the ellipsoidal
		// latitude whose scaled tsfn2 term equals it, starting from the sphere latitude as a first
		// guess.
		double target = Math.tan(0.25 * PI + Point.Y * Radian * 0.5);
		double PHI = Point.Y * Radian;
		double epsilon = 1e-15;
		double delta_phi = 0d;
		double sinphi;
		double func;
		double deriv;
		// Newton steps continue until a correction is no larger than 1e-15 radians. An exact zero
		// residual exits at once.
		do {
			sinphi = Math.sin(PHI);
			func = Math.pow(tsfn2(PHI, sinphi, e), c1) * c2 - target;
			if (func == 0) {
				break;
			}
			deriv = c1
					* c2
					* Math.pow(tsfn2(PHI, sinphi, e), (c1 - 1.0))
					* tsfn2(0, sinphi, e)
					* (0.5 / Math.pow(Math.cos(0.25 * PI + 0.5 * PHI), 2.0) - Math
							.tan(0.25 * PI + 0.5 * PHI)
							* (Math.cos(PHI) * e2) / (1.0 - e2 * sinphi * sinphi));
			// Stores the step in delta_phi and subtracts it in one expression, so the loop
			// condition tests the step just taken.
			PHI -= delta_phi = func / deriv;
		} while (Math.abs(delta_phi) > epsilon);
		Point.Y = PHI * Degree;

	} // TInverse

	/*
	 * 逆投影公式应用
	 */
	void applyInverseFormulas(PointD Point, double Radian, double R,
			double sinLOp, double cosLOp) {
		double Degree = 1.0d / Radian;
		double x, y, p, c, sinc, cosc, lam, phi;
		// 应用变换
		x = (Point.X - this._FalseEasting) / R / this._ScaleFactor;
		y = (Point.Y - this._FalseNorthing) / R / this._ScaleFactor;
		p = hypot(x, y);
		{
			// c is the angular distance from the origin on the sphere. At x = y = 0, p and c are
			// 0, so lam = atan2(0, cosLOp) = 0 and phi = asin(sinLOp) = LOp.
			c = 2.0 * Math.atan(.5 * p);
			sinc = Math.sin(c);
			cosc = Math.cos(c);
			lam = Math.atan2(x * sinc, p * cosLOp * cosc - y * sinLOp * sinc);
			// The p == 0 guard avoids dividing 0 by 0 at the origin.
			phi = Math.asin(cosc * sinLOp + (p == 0 ? 0 : y / p * sinc * cosLOp));
		}
		// 设置结果值
		Point.X = this._CentralMeridian + lam * Degree;
		Point.Y = phi * Degree;
	}
}
