/*
 * Read-only numeric attribute: show formats the value through a NumberFormat into a disabled
 * EditText, and getValue parses that text back. setValue writes to the box that show stored, so
 * show must run first. XML persistence covers only the attribute name, comment and field name.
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

public class LengthAttribute extends AdvancedAttribute implements IPersistXML
{
	/// <summary>
    /// 数值格式
    /// </summary>
    private NumberFormat _NumberFormat;

    /// <summary>
    /// 构造函数
    /// </summary>
    public LengthAttribute()
    {
        _NumberFormat = NumberFormatAdapter.NumberFormatAdapter(); ;
    }

    /// <summary>
    /// 构造函数
    /// </summary>
    /// <param name="f">字段</param>
    /// <param name="strname">属性名称</param>
    public LengthAttribute(IField f, String strname)
    {
        _NumberFormat = NumberFormatAdapter.NumberFormatAdapter();
        _Field = f;
        _AttributeName = strname;
    }

    public void show(Context context,LinearLayout layout, Object value, int index)
    {
        try
        {
            EditText _EditText = new EditText(context);
            _EditText.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            // Formatting happens before the view is added. A value that is not a number (null
            // becomes the text null) throws here, no box is added, and _EditView keeps whatever it
            // held before.
            String strValue = _NumberFormat.format(Double.valueOf(String.valueOf(value)));
            _EditText.setText(strValue);
            // Disabled so the user cannot edit it; the value changes only through setValue.
            _EditText.setEnabled(false);
            _EditText.setTextColor(Color.BLACK);
            _EditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
            layout.addView(_EditText);
            _EditView = _EditText;
        }
        catch (Exception e)
        {
            String classname = Thread.currentThread().getStackTrace()[2].getClassName();
            classname.substring(classname.lastIndexOf(".") + 1);
            String methodname = Thread.currentThread().getStackTrace()[2].getMethodName();
            Log.WriteLog(classname, methodname, e.toString());
            Design.ExportException("GPSAttribute.setValue: ", e.toString());
        }
    }

    public Object getValue()
    {
        // Returned when the text fails to parse, for example when it is empty.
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
        // No catch here: a null or non-numeric value throws NumberFormatException to the caller.
        String strValue = _NumberFormat.format(Double.valueOf(String.valueOf(value)));
        ((EditText)_EditView).setText(strValue);
    }

    public void LoadXML(Document owner, Node node)
    {
        _AttributeName = XML.getAttributeTextFromNode(node, "AttributeName");
        _Comment = XML.getAttributeTextFromNode(node, "Comment");
        // Only these three attributes are read, matching what SaveXML writes besides ClassName.
        _Field = new Field(XML.getAttributeTextFromNode(node, "FieldName"));
    }

    public void SaveXML(Document owner, Node node)
    {
        Element element = (Element)node;
        // ClassName holds a fixed type-name string for this attribute kind.
        element.setAttribute("ClassName", "MelvaNix.Engine.Mobile.AdvancedAttributeEditing.LengthAttribute");
        element.setAttribute("AttributeName", _AttributeName);
        element.setAttribute("Comment", _Comment);
        element.setAttribute("FieldName", _Field.getName());
    }
}
