/*
 * Holds one default-type string, which starts empty.
 */
package melvanix.runtime.sdk.tool;

public class LayerKMLSetting {
	private String _DefaultType;

	public LayerKMLSetting() {
		_DefaultType = "";
	}

	public String getDefaultType() {
		return _DefaultType;
	}

	public void setDefaultType(String _defaultType) {
		this._DefaultType = _defaultType;
	}

}
