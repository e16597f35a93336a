/*
 * Holds an area value and shows it as a disabled EditText, formatted with a NumberFormat from
 * NumberFormatAdapter. getValue parses the shown text back into a number string, and setValue
 * reformats new input into the same EditText. LoadXML and SaveXML persist only the name, comment
 * and field name. show must run first, because it creates the EditText that getValue and setValue
 * use.
 */
package melvanix.runtime.sdk.advancedAttributeEditing;

import android.content.Context;
import android.graphics.Color;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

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

/**
 * 自訂面積屬性欄位資訊類別
 * @Class:AreaAttribute
 */
public class AreaAttribute extends AdvancedAttribute implements IPersistXML
{
	/**
	 * The same formatter both formats the shown text and parses it back, so the two directions use
	 * one pattern.
	 */
	private NumberFormat _NumberFormat = NumberFormatAdapter.NumberFormatAdapter();
	
	public AreaAttribute()
	{	
	}
	
	/**
	 * 建構子
	 * @param IField field (IField)
	 * @param String name (屬性欄位名稱)
	 * @return 建構物件
	 */
	public AreaAttribute(IField field, String name)
	{
		_Field = field;
		_AttributeName = name;
	}

	 @Override
	 public void show(Context context, LinearLayout target, Object value, int fieldIndex) 
	 {
		try
		{ 
			EditText _EditText = new EditText(context);
			_EditText.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			// The value goes through String.valueOf and Double.valueOf; null becomes "null",
			// throws NumberFormatException, and lands in the catch block before the view is added
			// or _EditView is set.
			String strValue = _NumberFormat.format(Double.valueOf(String.valueOf(value)));
            _EditText.setText(strValue);
			_EditText.setTextColor(Color.BLACK);
			// Disabled, so the area is shown read-only.
			_EditText.setEnabled(false);
			_EditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
			target.addView(_EditText); 
			_EditView = _EditText;
		}
		catch(Exception ex)
		{
			String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
            fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
            String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
            Log.WriteLog(fullClassName, methodName, ex.toString());
	        Design.ExportException("GPSAttribute.setValue: ", ex.toString());
		}	
	 }

	 @Override
	 public Object getValue() 
	 {
		  // Stays "0" when the shown text cannot be parsed, for example when it is empty.
		  String value = "0";
		  
		  try
		  {
			  value = _NumberFormat.parse(((EditText)_EditView).getText().toString()).toString();
		  }	
		  catch(ParseException pe)
		  {
		  }
		  
		  return value;
	 }

	 @Override
	 public void setValue(Object value) 
	 {
		  try
		  {
			  // Uses the same conversion as show, and needs the EditText that show created; any
			  // failure is logged and reported.
			  String strValue = _NumberFormat.format(Double.valueOf(String.valueOf(value)));
			  ((EditText)_EditView).setText(strValue);
		  }
		  catch(Exception ex)
		  {
			  String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
	          fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
	          String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
	          Log.WriteLog(fullClassName, methodName, ex.toString());
		      Design.ExportException("GPSAttribute.setValue: ", ex.toString());
		  }
	 }

	 @Override
	 public void LoadXML(Document document, Node node)
	 {
		 _AttributeName = XML.getAttributeTextFromNode(node, "AttributeName");
		 _Comment = XML.getAttributeTextFromNode(node, "Comment");
		 // Only the field name is stored, so a new Field is built from that name.
		 _Field = new Field(XML.getAttributeTextFromNode(node, "FieldName"));
	 }

	 @Override
	 public void SaveXML(Document document, Node node)
	 {
		 Element element = (Element)node;
		 // The loader matches this fully qualified name by its "AreaAttribute" substring.
		 element.setAttribute("ClassName", "MelvaNix.Engine.Mobile.AdvancedAttributeEditing.AreaAttribute");
		 element.setAttribute("AttributeName", _AttributeName);
		 element.setAttribute("Comment", _Comment);
		 element.setAttribute("FieldName", _Field.getName());
	 }
}
