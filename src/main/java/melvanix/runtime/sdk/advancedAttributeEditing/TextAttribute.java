package melvanix.runtime.sdk.advancedAttributeEditing;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import melvanix.runtime.sdk.core.Field;
import melvanix.runtime.sdk.definition.IField;
import melvanix.runtime.sdk.definition.IPersistXML;
import melvanix.runtime.sdk.utility.XML;

/**
 * Plain editable text box for a field value, with a length and a default kept for XML persistence.
 */
public class TextAttribute extends AdvancedAttribute implements IPersistXML {
	/**
	 * Only stored and written to XML; show does not limit how many characters can be typed.
	 */
	private int _Length = 30;
	private String _Default = "";

	/**
	 * Initialize the text attribute.
	 */
	public TextAttribute(){		
	}
	/**
	 * Initialize the text attribute with pointed field and name.
	 * @param field - field object
	 * @param attributeName - display name of the attribute
	 */
	public TextAttribute(IField field, String attributeName) {
		_Field = field;
		_AttributeName = attributeName;
	}
	/**
	 * Initialize the text attribute with pointed field, name and text length.
	 * @param field - field object
	 * @param attributeName - display name of the attribute
	 * @param length - text length
	 */
	public TextAttribute(IField field, String attributeName, int length) {
		_Field = field;
		_AttributeName = attributeName;
		this.setLength(length);
	}

	/**
	 * Show field value in UI.
	 * @param context - UI component
	 * @param layout - layout
	 * @param fieldValue - field value.
	 * @param index - field index.
	 */
	@Override
	public void show(Context context, LinearLayout layout, Object fieldValue,int index) {
		EditText _EditText = new EditText(context);
		_EditText
				.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
						LayoutParams.WRAP_CONTENT));
		// A null field value shows as "null". The box is filled from fieldValue only; _Default is
		// not used here.
		_EditText.setText(String.valueOf(fieldValue));
		_EditText.setTextColor(Color.BLACK);
		_EditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		layout.addView(_EditText);

		// getValue and setValue cast this back to EditText, so they fail if show has not run
		// first.
		this._EditView = (View) _EditText;
	}

	/**
	 * Get field value.
	 * @return
	 */
	@Override
	public Object getValue() {
		return ((EditText) this._EditView).getText().toString();
	}

	/**
	 * Set field value.
	 * @param value - field value
	 */
	@Override
	public void setValue(Object value) {
		((EditText) this._EditView).setText(String.valueOf(value));
	}

	/**
	 * Load XML nodes to fill this object.
	 * @param document - document object
	 * @param childNode - child node
	 */
	@Override
	public void LoadXML(Document document, Node childNode) {
		this._AttributeName = XML.getAttributeTextFromNode(childNode,
				"AttributeName");
		this._Comment = XML.getAttributeTextFromNode(childNode, "Comment");

		this._Field = new Field(XML.getAttributeTextFromNode(childNode,
				"FieldName"));

		// Integer.parseInt throws NumberFormatException when the Length text is not a whole
		// number. Name, comment and field have already been replaced by then.
		this.setLength(Integer.parseInt(XML.getAttributeTextFromNode(
				childNode, "Length")));
		this._Default = XML.getAttributeTextFromNode(childNode, "Default");
	}

	/**
	 * Save object to XML.
	 * @param document - document object
	 * @param childNode - child node
	 */
	@Override
	public void SaveXML(Document document, Node childNode) {
		Element _element = (Element) childNode;

		_element.setAttribute("ClassName",
				"MelvaNix.Engine.Mobile.AdvancedAttributeEditing.TextAttribute");
		_element.setAttribute("AttributeName", this._AttributeName);
		_element.setAttribute("Comment", this._Comment);
		// Requires _Field to be set by a constructor taking a field or by LoadXML.
		_element.setAttribute("FieldName", this._Field.getName());
		_element.setAttribute("Length", String.valueOf(this.getLength()));
		_element.setAttribute("Default", this._Default);
	}

	/**
	 * Get text length.
	 * @return
	 */
	public int getLength() {
		return _Length;
	}

	/**
	 * Set text length.
	 * @param length - value
	 */
	public void setLength(int length) {
		this._Length = length;
	}
}
