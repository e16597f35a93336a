/*
 * Describes a linear unit entry by code and name plus its ratio to the metre, where 1 marks the
 * metre itself.
 */
package melvanix.runtime.sdk.sgsfcoms;

public class SRUInfo extends SRInfo {
	/// <summary>
	/// 与标准线性单位(米)的比例，1为米，否则为非米单位
	/// </summary>
	private double _Ratio;

	public double getRatio() {
		return this._Ratio;
	}

	public SRUInfo(int code, String name, double ratio) {
		setCode(code);
		setName(name);
		this._Ratio = ratio;
	}
}
