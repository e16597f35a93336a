/*
 * Holds the parameters of a transformation between two geographic coordinate systems: each end as
 * an int code and as an SRGCS value, three translations along X, Y and Z, three rotations in
 * radians, and a scale factor. The constructor sets all of them, and each can later be replaced
 * through its own setter. Nothing here computes with them, and the int and SRGCS forms of each end
 * are set separately, so setSRGCSS does not change getSourceGCS.
 */
package melvanix.runtime.sdk.sgsfcoms;

import melvanix.runtime.sdk.definition.SRGCS;

public class SRGTInfo extends SRInfo {

	/// <summary>
	/// 源空间参考
	/// </summary>
	private int _SRGCSS;

	public void setSRGCSS(int srgcss) {
		this._SRGCSS = srgcss;
	}

	public int getSRGCSS() {
		return this._SRGCSS;
	}

	/// <summary>
	/// 目标空间参考
	/// </summary>
	private int _SRGCSD;

	public void setSRGCSD(int srgcsd) {
		this._SRGCSD = srgcsd;
	}

	public int getSRGCSD() {
		return this._SRGCSD;
	}

	/// <summary>
	/// 源地理坐标系
	/// </summary>
	private SRGCS _SourceGCS;

	public void setSourceGCS(SRGCS srgcs) {
		this._SourceGCS = srgcs;
	}

	public SRGCS getSourceGCS() {
		return this._SourceGCS;
	}

	/// <summary>
	/// 目标地理坐标系
	/// </summary>
	private SRGCS _TargetGCS;

	public void setTargetGCS(SRGCS srgcs) {
		this._TargetGCS = srgcs;
	}

	public SRGCS getTargetGCS() {
		return this._TargetGCS;
	}

	/// <summary>
	/// X坐标平移数
	/// </summary>
	private double _DX;

	public void setDX(double dx) {
		this._DX = dx;
	}

	public double getDX() {
		return this._DX;
	}

	/// <summary>
	/// Y坐标平移数
	/// </summary>
	private double _DY;

	public void setDY(double dy) {
		this._DY = dy;
	}

	public double getDY() {
		return this._DY;
	}

	/// <summary>
	/// Z坐标平移数
	/// </summary>
	private double _DZ;

	public void setDZ(double dz) {
		this._DZ = dz;
	}

	public double getDZ() {
		return this._DZ;
	}

	/// <summary>
	/// X轴旋转弧度
	/// </summary>
	private double _RX;

	public void setRX(double rx) {
		this._RX = rx;
	}

	public double getRX() {
		return this._RX;
	}

	/// <summary>
	/// Y轴旋转弧度
	/// </summary>
	private double _RY;

	public void setRY(double ry) {
		this._RY = ry;
	}

	public double getRY() {
		return this._RY;
	}

	/// <summary>
	/// Z轴旋转弧度
	/// </summary>
	private double _RZ;

	public void setRZ(double rz) {
		this._RZ = rz;
	}

	public double getRZ() {
		return this._RZ;
	}

	/// <summary>
	/// 缩放系数
	/// </summary>
	private double _SF;

	public void setSF(double sf) {
		this._SF = sf;
	}

	public double getSF() {
		return this._SF;
	}

	/**
	 * Arguments map in order: source then target code, source then target system, then DX, DY, DZ,
	 * RX, RY, RZ and finally SF.
	 */
	public SRGTInfo(int code, String name, int _srgcss, int _srgcsd,
			SRGCS source, SRGCS target, double _dx, double _dy, double _dz,
			double _rx, double _ry, double _rz, double _sf) {
		setCode(code);
		setName(name);
		this._SRGCSS = _srgcss;
		this._SRGCSD = _srgcsd;
		this._SourceGCS = source;
		this._TargetGCS = target;
		this._DX = _dx;
		this._DY = _dy;
		this._DZ = _dz;
		this._RX = _rx;
		this._RY = _ry;
		this._RZ = _rz;
		this._SF = _sf;
	}
}
