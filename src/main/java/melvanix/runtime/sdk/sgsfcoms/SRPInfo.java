/*
 * Pairs a projection entry's code and name with a class name string, fixed at construction.
 */
package melvanix.runtime.sdk.sgsfcoms;

public class SRPInfo extends SRInfo {
	/// <summary>
	/// 类名
	/// </summary>
	private String _ClassName;

	public SRPInfo(int code, String name, String cn) {
		setCode(code);
		setName(name);
		this._ClassName = cn;
	}

	public String getClassName() {
		return _ClassName;
	}
}
