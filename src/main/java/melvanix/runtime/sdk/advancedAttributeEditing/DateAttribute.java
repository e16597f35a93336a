/*
 * Lets the user pick a date, shown as text in a read-only EditText next to a calendar icon.
 * Tapping the icon opens a DatePickerDialog on the current _Date, and the chosen date is written
 * back to _Date and to the text. show parses the start value using character positions taken from
 * _Format, and getValue formats _Date with _SimpleDateFormat. show must run before the icon is
 * tapped, because it stores the Context, which must be an Activity, and the EditText.
 */
package melvanix.runtime.sdk.advancedAttributeEditing;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import melvanix.runtime.sdk.R;
import melvanix.runtime.sdk.core.Field;
import melvanix.runtime.sdk.definition.IField;
import melvanix.runtime.sdk.definition.IPersistXML;
import melvanix.runtime.sdk.tool.Log;
import melvanix.runtime.sdk.utility.Design;
import melvanix.runtime.sdk.utility.XML;

/**
 * 自訂日期時間屬性欄位資訊類別
 * @Class:DateAttribute
 */
public class DateAttribute extends AdvancedAttribute implements IPersistXML, DatePickerDialog.OnDateSetListener, View.OnClickListener
{
	/**
	 * _SimpleDateFormat starts from the default format and is rebuilt from the stored format in
	 * LoadXML.
	 */
	private String 			_Format = "YYYY/MM/DD";
	/**
	 * Upper-case Y and D become lower case because in SimpleDateFormat 'Y' is the week year and
	 * 'D' the day of the year; "YYYY/MM/DD" becomes "yyyy/MM/dd".
	 */
	private SimpleDateFormat _SimpleDateFormat = new SimpleDateFormat(_Format.replace("Y", "y").replace("D", "d"));
	/**
	 * The current date, starting at now; show, onDateSet and getValue all read or change this one
	 * object.
	 */
	private Date 			_Date = new Date();
	/**
	 * Stored by show and cast to Activity in onClick.
	 */
	private Context			_Context = null;

	public DateAttribute()
	{
	}

	/**
	 * 建構子
	 * @param IField field (IField)
	 * @param String name (屬性欄位名稱)
	 * @return 建構物件
	 */
    public DateAttribute(IField field, String name)
	{
		_Field = field;
		_AttributeName = name;
	}
    
    /**
	 *  設定日期顯示格式
	 *  @param String timeFormat (顯示格式字串)
	 */
	public void setTimeFormat(String timeFormat)
	{
		// Only _Format changes; _SimpleDateFormat is rebuilt only in LoadXML.
		_Format = timeFormat;
	}
	
	/**
	 *  取得目前日期顯示格式
	 *  @return String (顯示格式字串)
	 */
	public String getTimeFormat()
	{
		return _Format;
	}
	
	 @Override
	 public void show(Context context, LinearLayout target, Object value, int fieldIndex) 
	 {
		 _Context = context;
		 
		 String _value = String.valueOf(value);
	     
		 // Parsing is tried only when the value is exactly as long as the format; with
		 // "yyyy/MM/dd" the year comes from characters 0 to 3, the month from 5 to 6 and the day
		 // from 8 to 9.
		 if (_value.length() == _Format.length())
	     {
			 try
		     {
				 // the stored format may use upper-case year and day letters
				 String _pattern = _Format.replace("Y", "y").replace("D", "d");
		    	 int _yPosi = _pattern.indexOf("yyyy");
				 int _mPosi = _pattern.indexOf("MM");
				 int _dPosi = _pattern.indexOf("dd");
		    	 // The day is set to 1 first so that changing the year and month cannot roll a day
		    	 // such as 31 over into the next month.
		    	 _Date.setDate(1);
		    	 // Date.setYear takes years since 1900 and setMonth takes a zero-based month,
		    	 // hence the -1900 and -1.
		    	 _Date.setYear(Integer.parseInt(_value.substring(_yPosi, _yPosi + 4)) - 1900);
		    	 _Date.setMonth(Integer.parseInt(_value.substring(_mPosi, _mPosi + 2)) - 1);
		    	 _Date.setDate(Integer.parseInt(_value.substring(_dPosi, _dPosi + 2)));
		     }
			 catch(Exception ex)
			 {
				 // Any parse failure, such as non-digits or a pattern without "MM" (indexOf gives
				 // -1), falls back to today's date.
				 _Date = new Date();
	        	 _value = _SimpleDateFormat.format(_Date);
			 }
	         
	     }
	     else
	     {
	    	 // A value of another length, including null read as "null", is replaced by today's
	    	 // date.
	    	 _Date = new Date();
        	 _value = _SimpleDateFormat.format(_Date);
	     }
		  
		 EditText _EditText = new EditText(context);  
		 _EditText.setText(_value);
		 _EditText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		 _EditText.setTextColor(Color.DKGRAY);
		 // Not focusable, so the text cannot be typed in; the date changes only through the
		 // dialog.
		 _EditText.setFocusable(false);
		 _EditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		 
		 target.addView(_EditText);
		 _EditText.setTextSize(24);
	     _EditText.setGravity(Gravity.CENTER_HORIZONTAL);
	     _EditText.setBackgroundDrawable(null);
	    
	     // The icon's top margin is one third of the calendar bitmap's height, decoded from the
	     // resource.
	     ImageView _ImageView = new ImageView(context);
	     _ImageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	     ((LinearLayout.LayoutParams) _ImageView.getLayoutParams()).topMargin = (BitmapFactory.decodeResource(context.getResources(), R.drawable.calendar).getHeight() / 3); 
	     _ImageView.setBackgroundResource(R.drawable.calendar);
	     // Tapping the icon calls onClick below, which opens the picker.
	     _ImageView.setOnClickListener(this);
	     target.addView(_ImageView);
	     
	     // _EditView is the text field, not the icon.
	     _EditView = _EditText;
	 }

	 @Override
	 public Object getValue() 
	 {
		 // Formats _Date, not the text in the field, so text set through setValue does not change
		 // the result.
		 return _SimpleDateFormat.format(_Date);
	 }

	 @Override
	 public void setValue(Object value) 
	 {
		 ((EditText)_EditView).setText(String.valueOf(value));
	 }

	 @Override
	 public void LoadXML(Document document, Node node)
	 {
		 try
	   	 {
	     	 _AttributeName = XML.getAttributeTextFromNode(node, "AttributeName");
	         _Comment = XML.getAttributeTextFromNode(node, "Comment");
		     _Field = new Field(XML.getAttributeTextFromNode(node, "FieldName"));
		     
		     // The stored Format replaces the default, and the pattern is rebuilt with the same Y
		     // and D mapping as the field initializer.
		     _Format = XML.getAttributeTextFromNode(node, "Format");	     
		     _SimpleDateFormat = new SimpleDateFormat(_Format.replace("Y", "y").replace("D", "d"));
	   	 } 
	     catch (Exception ex) 
         {
	    	 String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
             fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
             String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
             Log.WriteLog(fullClassName, methodName, ex.toString());
	         Design.ExportException("DateAttribute.LoadXML", ex.toString());
         }
	 }

	 @Override
	 public void SaveXML(Document document, Node node)
	 {
		 Element element = (Element)node;
		 element.setAttribute("ClassName", "MelvaNix.Engine.Mobile.AdvancedAttributeEditing.DateAttribute");
		 element.setAttribute("AttributeName", _AttributeName);
		 element.setAttribute("Comment", _Comment);
		 element.setAttribute("FieldName", _Field.getName());
		 element.setAttribute("Format", _Format);
	 }

	@Override
	public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) 
	{
		// Same order as in show, with the day reset first; the dialog's month is already
		// zero-based.
		_Date.setDate(1);
		_Date.setYear(year - 1900);
        _Date.setMonth(month);
        _Date.setDate(dayOfMonth);
        ((EditText)_EditView).setText(_SimpleDateFormat.format(_Date));
	}

	@Override
	public void onClick(View view) 
	{
		// Casts _Context to Activity outside the try block, so a Context that is not an Activity
		// throws here.
		Design.HideIME((Activity)_Context, _EditView);
    	
        try 
        {
     		// The dialog opens on _Date, with 1900 added back to the year and the month left
     		// zero-based.
     		DatePickerDialog _DatePickerDialog = new DatePickerDialog((Activity)_Context, this, _Date.getYear() + 1900, _Date.getMonth(), _Date.getDate());
    		_DatePickerDialog.show();
        } 
        catch (Exception ex) 
        {
        	// A failure to build or show the dialog is shown as an alert.
        	Design.ShowAlert((Activity)_Context, "DateAttribute", ex.toString());
        }
	}
}
