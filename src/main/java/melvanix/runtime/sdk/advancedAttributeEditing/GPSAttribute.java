/*
 * Numeric attribute editor that puts one EditText into a layout, shows the value through a shared
 * NumberFormat, and reads it back as the parsed number's text. show creates the box and then calls
 * setValue, so the view exists before anything is written to it. getValue and setValue both cast
 * _EditView, so they depend on show having run. The X, Y and Z show flags start true in every
 * constructor and can be overwritten; LoadXML and SaveXML move them to and from XML together with
 * the name, comment and field.
 */
package melvanix.runtime.sdk.advancedAttributeEditing;

import android.content.Context;
import android.graphics.Color;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import java.text.NumberFormat;
import java.text.ParseException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import melvanix.runtime.sdk.core.Field;
import melvanix.runtime.sdk.definition.IField;
import melvanix.runtime.sdk.definition.IPersistXML;
import melvanix.runtime.sdk.tool.Log;
import melvanix.runtime.sdk.utility.Design;
import melvanix.runtime.sdk.utility.NumberFormatAdapter;
import melvanix.runtime.sdk.utility.XML;

public class GPSAttribute extends AdvancedAttribute implements IPersistXML {
	/**
	 * Formatter shared by setValue, which turns a value into display text, and getValue, which
	 * parses that text back.
	 */
	private NumberFormat _NumberFormat;
    private Boolean _ShowX;
	
	public GPSAttribute()
    {
        _ShowX = true;
        _ShowY = true;
        _ShowZ = true;
        _NumberFormat = NumberFormatAdapter.NumberFormatAdapter();
    }

    public GPSAttribute(IField field, String attrName)
    {
        _ShowX = true;
        _ShowY = true;
        _ShowZ = true;
        _NumberFormat = NumberFormatAdapter.NumberFormatAdapter();
        _Field = field;
        _AttributeName = attrName;
    }
    
    public GPSAttribute(IField field, String attrName, Boolean X, Boolean Y, Boolean Z)
    {
        _ShowX =true;
        _ShowY =true;
        _ShowZ =true;
        _NumberFormat = NumberFormatAdapter.NumberFormatAdapter();
        _Field = field;
        _AttributeName = attrName;
        // The flags passed in replace the true defaults set just above.
        setShowX(X);
        setShowY(Y);
        setShowZ(Z);
    }

    public void show(Context context, LinearLayout layout, Object value, int index)
    {

        EditText _EditText = new EditText(context);
        _EditText.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        _EditText.setTextColor(Color.BLACK);
        _EditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        layout.addView(_EditText);
        // Must be stored before setValue runs, because setValue writes to _EditView rather than to
        // the local box.
        _EditView = _EditText;
        setValue(value);

    }

    public Object getValue()
    {
        // Fallback when the text does not parse: an empty box, or text that does not begin with a
        // number, gives the string "0". Text such as 12abc gives 12, because parsing stops at the
        // first character it cannot use.
        String value = "0";
        try
        {
            value = _NumberFormat.parse(((EditText)_EditView).getText().toString()).toString();
        }
        catch (ParseException p)
        {
        }
        return value;
    }

    public void setValue(Object value)
    {
        try
        {
            // The value goes through its string form into a Double, so 3 and "3" both work. A null
            // or non-numeric value throws and lands in the catch below, and the box is left
            // unchanged.
            String strValue = _NumberFormat.format(Double.valueOf(String.valueOf(value)));
            ((EditText)_EditView).setText(strValue);
        }
        catch (Exception e)
        {
        	
            // Names for the log entry come from a frame of the current thread's stack; the error
            // is both logged and exported.
            String classname = Thread.currentThread().getStackTrace()[2].getClassName();
            classname.substring(classname.lastIndexOf(".") + 1);
            String methodname = Thread.currentThread().getStackTrace()[2].getMethodName();
            Log.WriteLog(classname, methodname, e.toString());
            Design.ExportException("GPSAttribute.setValue: ", e.toString());
        }

    }

    public void LoadXML(Document owner, Node node)
    {
        _AttributeName = XML.getAttributeTextFromNode(node, "AttributeName");
        _Comment = XML.getAttributeTextFromNode(node, "Comment");
        _Field = new Field(XML.getAttributeTextFromNode(node, "FieldName"));
        // parseBoolean ignores case, so the True written by SaveXML reads back as true; any other
        // text gives false.
        setShowX(Boolean.parseBoolean(XML.getAttributeTextFromNode(node, "ShowX")));
        setShowY(Boolean.parseBoolean(XML.getAttributeTextFromNode(node, "ShowY")));
        setShowZ(Boolean.parseBoolean(XML.getAttributeTextFromNode(node, "ShowZ")));
    }

    public void SaveXML(Document owner, Node node)
    {
        Element element = (Element)node;
        element.setAttribute("ClassName", "MelvaNix.Engine.Mobile.AdvancedAttributeEditing.GPSAttribute");
        element.setAttribute("AttributeName", _AttributeName);
        element.setAttribute("Comment", _Comment);
        element.setAttribute("FieldName", _Field.getName());
        // Flags are written as True or False, the form LoadXML reads back.
        element.setAttribute("ShowX", getShowX() ? "True" : "False");
        element.setAttribute("ShowY", getShowY() ? "True" : "False");
        element.setAttribute("ShowZ", getShowZ() ? "True" : "False");
    }

    public Boolean getShowX() {
		return _ShowX;
	}

	public void setShowX(Boolean _ShowX) {
		this._ShowX = _ShowX;
	}

	public Boolean getShowY() {
		return _ShowY;
	}

	public void setShowY(Boolean _ShowY) {
		this._ShowY = _ShowY;
	}

	public Boolean getShowZ() {
		return _ShowZ;
	}

	public void setShowZ(Boolean _ShowZ) {
		this._ShowZ = _ShowZ;
	}

	/**
	 * Declared here but, like _ShowX, set by every constructor.
	 */
	private Boolean _ShowY;
	private Boolean _ShowZ;
}
