/*
 * Base for the coordinate-reference catalogue entries, holding a code and a name that only
 * subclasses can set.
 */
package melvanix.runtime.sdk.sgsfcoms;

public class SRInfo {

	private int _Code;

	protected void setCode(int code) {
		this._Code = code;
	}

	public int getCode() {
		return this._Code;
	}

	private String _Name;

	protected void setName(String name) {
		this._Name = name;
	}

	public String getName() {
		return this._Name;
	}
}
