/*
 * Holds a layer's identify options: a layer name, a fields string and an on/off flag. A new
 * instance starts switched off with empty strings.
 */
package melvanix.runtime.sdk.tool;

/*
* 设置图层识别属性
*/
public class LayerIdentifySetting {
	private boolean _IsIdentifiable;
	private String _IdentifyFields;
	private String _LayerName;

	public LayerIdentifySetting() {
		_IsIdentifiable = false;
		_IdentifyFields = "";
		_LayerName = "";
	}

	public String getIdentifyFields() {
		return _IdentifyFields;
	}

	public void setIdentifyFields(String _identifyFields) {
		this._IdentifyFields = _identifyFields;
	}

	public String getLayerName() {
		return _LayerName;
	}

	public void setLayerName(String _layerName) {
		this._LayerName = _layerName;
	}

	/**
	 * enableIdentifier is overloaded: with a boolean it sets the flag, and without one it returns
	 * it.
	 */
	public void enableIdentifier(boolean _isIdentifiable) {
		this._IsIdentifiable = _isIdentifiable;
	}

	public boolean enableIdentifier() {
		return _IsIdentifiable;
	}

}
