package melvanix.runtime.sdk.sgsfcoms;

/**
 * Prime meridian entry. lon is stored as given, with no range check.
 */
public class SRPMInfo extends SRInfo {
	/// <summary>
	/// 经度
	/// </summary>
	private double _Longitude;

	/// <summary>
	/// 初始化
	/// </summary>
	/// <param name="code"></param>
	/// <param name="name"></param>
	/// <param name="lon"></param>
	public SRPMInfo(int code, String name, double lon) {
		setCode(code);
		setName(name);
		this._Longitude = lon;
	}

	/// <summary>
	/// 经度
	/// </summary>
	public double getLongitude() {
		return this._Longitude;
	}
}
