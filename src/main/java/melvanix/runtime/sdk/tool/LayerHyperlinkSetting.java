/*
 * Serializable holder of one layer's hyperlink options: an on/off flag, the field and content
 * strings, the layer name and an IntentAdapter intent type. The defaults are off, empty strings
 * and IntentType.NONE.
 */
package melvanix.runtime.sdk.tool;

import java.io.Serializable;

public class LayerHyperlinkSetting implements Serializable {
	/**
	 * A fixed serialVersionUID keeps previously serialized instances readable as long as the
	 * fields stay compatible.
	 */
	private static final long serialVersionUID = 6857077703612882520L;
	private boolean _HyperlinkAble = false;
	private String _HyperlinFields = "";
	private String _LayerName = "";
	private String _HyperlinkContent = "";
	private IntentAdapter.IntentType _Type = IntentAdapter.IntentType.NONE;

	public void SetHyperlinkEnable(boolean value) {
		this._HyperlinkAble = value;
	}

	public boolean GetHyperlinkEnable() {
		return this._HyperlinkAble;
	}

	public void SetHyperlinkField(String value) {
		this._HyperlinFields = value;
	}

	public String GetHyperlinkField() {
		return this._HyperlinFields;
	}

	public void SetLayerName(String layername) {
		this._LayerName = layername;
	}

	public String GetLayerName() {
		return this._LayerName;
	}

	/**
	 * Stores an intent type, which getFieldType returns.
	 */
	public void SetFieldType(IntentAdapter.IntentType Type) {
		this._Type = Type;
	}

	public IntentAdapter.IntentType getFieldType() {
		return this._Type;
	}

	public void SetHyperlinkContent(String value) {
		this._HyperlinkContent = value;
	}

	public String GetHyperlinkContent() {
		return this._HyperlinkContent;
	}

}
