/*
 * Describes a datum entry by its code and name from SRInfo, plus the spheroid it uses, fixed at
 * construction.
 */
package melvanix.runtime.sdk.sgsfcoms;

import melvanix.runtime.sdk.definition.SRS;

public class SRDInfo extends SRInfo {
	/// <summary>
	/// 旋转椭球体
	/// </summary>
	private SRS _Spheroid;

	public SRDInfo(int code, String name, SRS s) {
		setCode(code);
		setName(name);
		this._Spheroid = s;
	}

	/// <summary>
	/// 旋转椭球体
	/// </summary>
	public SRS getSpheroid() {
		return this._Spheroid;
	}
}
