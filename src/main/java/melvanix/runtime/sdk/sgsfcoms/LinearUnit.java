/*
 * Describes a linear unit as spatial-reference metadata plus its size in meters, and renders it as
 * a WKT UNIT clause.
 */
package melvanix.runtime.sdk.sgsfcoms;

import melvanix.runtime.sdk.definition.ILinearUnit;

public class LinearUnit extends SpatialReferenceInfo implements ILinearUnit {

	private double _MetersPerUnit = 0;// 线性单位的一个单位相当于的米数

	public LinearUnit() {

	}

	/**
	 * Abbreviation comes before Remarks here, the reverse of HorizontalDatum's constructor, so
	 * mixing up the two orders swaps those fields without any error.
	 */
	public LinearUnit(double metersPerUnit, String Name, String Authority,
			int Code, String Alias, String Abbreviation, String Remarks) {
		this._Abbreviation = Abbreviation;
		this._Alias = Alias;
		this._Authority = Authority;
		this._Code = Code;
		this._Name = Name;
		this._Remarks = Remarks;

		this._MetersPerUnit = metersPerUnit;
	}

	/**
	 * 获取线性单位的一个单位相当于的米数
	 */
	@Override
	public double getMetersPerUnit() {
		return this._MetersPerUnit;
	}

	@Override
	public void setMetersPerUnit(double value) {
		// The value is not checked, so zero or a negative number is stored as given.
		_MetersPerUnit = value;
	}

	@Override
	public String getWellKnownText() {
		// The label is taken from _Name; a unit named "Foot" with 0.3048 gives UNIT["Foot",0.3048].
		String _String = "UNIT[\"" + this._Name + "\","
				+ String.valueOf(this._MetersPerUnit) + "]";
		return _String;
	}

}
