/*
 * Describes a geographic coordinate system entry: code and name from SRInfo, a datum held both as
 * an int code and as an SRD value, a prime meridian and an angular unit, all fixed at
 * construction.
 */
package melvanix.runtime.sdk.sgsfcoms;

import melvanix.runtime.sdk.definition.SRAU;
import melvanix.runtime.sdk.definition.SRD;
import melvanix.runtime.sdk.definition.SRPM;

public class SRGCSInfo extends SRInfo {
	/// <summary>
	/// 本初子午线
	/// </summary>
	private SRPM _PrimeMeridian = SRPM.SRPM_Greenwich;

	/// <summary>
	/// 角度单位
	/// </summary>
	private SRAU _AngularUnit = SRAU.SRAU_Decimal_Degree;

	/// <summary>
	/// 水平基准面
	/// </summary>
	private SRD _HorizontalDatum;

	/// <summary>
	/// 基准面
	/// </summary>
	private int _SRD;

	/**
	 * The shorter constructor leaves the prime meridian at Greenwich and the angular unit at
	 * decimal degrees.
	 */
	public SRGCSInfo(int code, String name, int sRD,
			SRD hd) {
		setCode(code);
		setName(name);
		this._HorizontalDatum = hd;
		this._SRD = sRD;
	}

	public SRGCSInfo(int code, String name, int sRD,
			SRD hd, SRPM pm, SRAU au) {
		setCode(code);
		setName(name);
		this._HorizontalDatum = hd;
		this._PrimeMeridian = pm;
		this._AngularUnit = au;
		this._SRD = sRD;
	}

	public int getSRD() {
		return _SRD;
	}

	public SRD getHorizontalDatum() {
		return _HorizontalDatum;
	}

	public SRPM getPrimeMeridian() {
		return _PrimeMeridian;
	}

	public SRAU getAngularUnit() {
		return _AngularUnit;
	}
}
