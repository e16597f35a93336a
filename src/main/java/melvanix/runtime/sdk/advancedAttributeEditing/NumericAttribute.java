/*
 * Editable numeric attribute: show formats the incoming value into an EditText and falls back to 0
 * when the value is not a number. getValue and setValue pass text through without formatting or
 * parsing. A minimum and maximum are kept in public fields, set by a constructor or by LoadXML,
 * and written back by SaveXML together with the name, comment and field. getValue and setValue
 * cast _EditView and need show to have run first.
 */
package melvanix.runtime.sdk.advancedAttributeEditing;

import android.content.Context;
import android.graphics.Color;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import java.text.NumberFormat;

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

/// <summary>
/// 数值属性
/// </summary>
public class NumericAttribute extends AdvancedAttribute implements IPersistXML
{
	
    /// <summary>
    /// 数值格式
    /// </summary>
    private NumberFormat  _NumberFormat;

    /// <summary>
    /// 最大值
    /// </summary>
    public double _MaxValue;

    /// <summary>
    /// 最小值
    /// </summary>
    public double _MinValue;

    /// <summary>
    /// 构造函数
    /// </summary>
    public NumericAttribute()
    {
    	// Defaults used until a constructor argument or LoadXML supplies real bounds.
    	_MaxValue = java.lang.Double.MAX_VALUE;
        _MinValue = java.lang.Double.MIN_VALUE;
        _NumberFormat = NumberFormatAdapter.NumberFormatAdapter();
    }

    /// <summary>
    /// 构造函数
    /// </summary>
    /// <param name="f">字段</param>
    /// <param name="strname">属性名称</param>
    public NumericAttribute(IField f, String strname)
    {
        _MaxValue = java.lang.Double.MAX_VALUE;
        _MinValue = java.lang.Double.MIN_VALUE;
        _NumberFormat = NumberFormatAdapter.NumberFormatAdapter();
        _Field = f;
        
        _AttributeName = strname;
    }

    /// <summary>
    /// 构造函数
    /// </summary>
    /// <param name="f">字段</param>
    /// <param name="strname">属性名称</param>
    /// <param name="min">最小值</param>
    /// <param name="max">最大值</param>
    public NumericAttribute(IField f, String strname, double min, double max)
    {
        _MaxValue = java.lang.Double.MAX_VALUE;
        _MinValue = java.lang.Double.MIN_VALUE;
        _NumberFormat = NumberFormatAdapter.NumberFormatAdapter();
        _Field = f;
        _AttributeName = strname;
        // The caller's bounds replace the defaults assigned above.
        _MinValue = min;
        _MaxValue = max;
    }

    public void show(Context context,LinearLayout layout, Object value, int index)
    {   
    	// Shown when formatting fails, for example for a null value, whose string form null is not
    	// a number.
    	String strValue ="0";
    	try
        {
    		 strValue = _NumberFormat.format(Double.valueOf(String.valueOf(value)));
        }
        catch (Exception e)
        {
        
         String classname = Thread.currentThread().getStackTrace()[2].getClassName();
         classname.substring(classname.lastIndexOf(".") + 1);
         String methodname = Thread.currentThread().getStackTrace()[2].getMethodName();
         Log.WriteLog(classname, methodname, e.toString());
         Design.ExportException("NumericAttribute.setValue: ", e.toString());
        }
    	
        // The box is still built after a formatting failure, so the user sees 0 rather than
        // nothing.
        EditText _EditText = new EditText(context);
        _EditText.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        _EditText.setText(strValue);
        _EditText.setTextColor(Color.BLACK);
        _EditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        layout.addView(_EditText);
        _EditView = _EditText;
    }

    public Object getValue()
    {
        // Returns the raw text, not a parsed number, so an edited value may be any string the user
        // typed.
        return ((EditText)_EditView).getText().toString();
    }

    /**
     * Writes String.valueOf(value) without the formatter, so 1234.5 shows as 1234.5 whatever
     * grouping show would have applied.
     */
    public void setValue(Object value)
    {
        ((EditText)_EditView).setText(String.valueOf(value));
    }

    public void LoadXML(Document owner, Node node)
    {
        _AttributeName = XML.getAttributeTextFromNode(node, "AttributeName");
        _Comment = XML.getAttributeTextFromNode(node, "Comment");
        _Field = new Field(XML.getAttributeTextFromNode(node, "FieldName"));
        // parseDouble throws if MaxValue or MinValue is not numeric text, and the name, comment
        // and field read above stay loaded.
        _MaxValue = Double.parseDouble(XML.getAttributeTextFromNode(node, "MaxValue"));
        _MinValue = Double.parseDouble(XML.getAttributeTextFromNode(node, "MinValue"));
    }

    public void SaveXML(Document owner, Node node)
    {
        Element element = (Element)node;
        element.setAttribute("ClassName", "MelvaNix.Engine.Mobile.AdvancedAttributeEditing.NumericAttribute");
        element.setAttribute("AttributeName", _AttributeName);
        element.setAttribute("Comment", _Comment);
        element.setAttribute("FieldName", _Field.getName());
        // String.valueOf writes a form that parseDouble reads back exactly, for example 100.0, or
        // 1.7976931348623157E308 for the default maximum.
        element.setAttribute("MaxValue", String.valueOf(_MaxValue));
        element.setAttribute("MinValue", String.valueOf(_MinValue));
    }
}
