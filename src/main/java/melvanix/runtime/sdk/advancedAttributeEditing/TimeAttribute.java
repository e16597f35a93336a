package melvanix.runtime.sdk.advancedAttributeEditing;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import java.util.Calendar;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import melvanix.runtime.sdk.R;
import melvanix.runtime.sdk.controls.TimePicker;
import melvanix.runtime.sdk.controls.TimePickerDialog;
import melvanix.runtime.sdk.controls.TimePickerDialog.OnTimeSetListener;
import melvanix.runtime.sdk.core.Field;
import melvanix.runtime.sdk.definition.IField;
import melvanix.runtime.sdk.definition.IPersistXML;
import melvanix.runtime.sdk.utility.Design;
import melvanix.runtime.sdk.utility.XML;

/**
 * Time value held as hour, minute and second. The text box is read-only and changes through a time
 * picker opened from a clock icon.
 */
public class TimeAttribute extends AdvancedAttribute implements IPersistXML,
		OnTimeSetListener, OnClickListener {

	/**
	 * Boxed Boolean. getValue unboxes it, so setting null makes getValue throw
	 * NullPointerException.
	 */
	private Boolean _IsFormat24Hour = true;

	/**
	 * Get whether the time is 24-hour format.
	 * 
	 * @return
	 */
	public Boolean getFormat24Hour() {
		return _IsFormat24Hour;
	}

	/**
	 * Set whether the time is 24-hour format.
	 * 
	 * @param isFormat24Hour
	 *            - value
	 */
	public void setFormat24Hour(Boolean isFormat24Hour) {
		this._IsFormat24Hour = isFormat24Hour;
	}

	/**
	 * Created once with the object. The fallback "current time" in show is therefore the moment
	 * this attribute was constructed, not when it is shown.
	 */
	private Calendar _Calendar = Calendar.getInstance();
	private int _Hour;
	private int _Minute;
	private int _Second;

	private Context _Context = null;

	/**
	 * Initialize the time attribute.
	 */
	public TimeAttribute() {
	}

	/**
	 * Initialize the time attribute with pointed field and name.
	 * 
	 * @param field
	 *            - field object
	 * @param attributeName
	 *            - display name of the attribute
	 */
	public TimeAttribute(IField field, String attributeName) {
		_Field = field;
		_AttributeName = attributeName;
	}

	/**
	 * If the field value is string, then the string (maybe contains time) will
	 * be parsed to fill the EditText. <br>
	 * If you want to use other data value, please reload this method by
	 * yourself.<br>
	 * <strong>Note</strong>: if the pointed field value is not correct, then
	 * the current time will be used.
	 * 
	 * @param context
	 *            - UI component
	 * @param layout
	 *            - layout
	 * @param fieldValue
	 *            - field value.
	 * @param index
	 *            - field index.
	 */
	@Override
	public void show(Context context, LinearLayout layout, Object fieldValue,int index) {
		_Context = context;

		String _value = String.valueOf(fieldValue);
		// Accepted forms are 8 characters "HH:MM:SS", e.g. "16:05:09" gives 16, 5, 9. Also
		// accepted are 11 characters "AM HH:MM:SS" or "PM HH:MM:SS", e.g. "PM 04:05:09" gives 4 +
		// 12 = 16. Any other length, an empty value or non-numeric digits fall back to the
		// calendar time, and the text is replaced with its formatted form. The one-digit hour forms
		// written by getValue, 7 characters "H:MM:SS" or 10 characters "AM H:MM:SS" or
		// "PM H:MM:SS", are accepted as well.
		if (_value.length() != 0) {
			try {
				if (_value.length() == 8) {
					this._Hour = Integer.parseInt(_value.substring(0, 2));
					this._Minute = Integer.parseInt(_value.substring(3, 5));
					this._Second = Integer.parseInt(_value.substring(6, 8));
				} else if (_value.length() == 11) {
					this._Hour = Integer.parseInt(_value.substring(3, 5));
					this._Minute = Integer.parseInt(_value.substring(6, 8));
					this._Second = Integer.parseInt(_value.substring(9, 11));

					if (_value.substring(0, 2).equals("PM"))
						this._Hour += 12;
				} else if (_value.length() == 7) {
					this._Hour = Integer.parseInt(_value.substring(0, 1));
					this._Minute = Integer.parseInt(_value.substring(2, 4));
					this._Second = Integer.parseInt(_value.substring(5, 7));
				} else if (_value.length() == 10) {
					this._Hour = Integer.parseInt(_value.substring(3, 4));
					this._Minute = Integer.parseInt(_value.substring(5, 7));
					this._Second = Integer.parseInt(_value.substring(8, 10));

					if (_value.substring(0, 2).equals("PM"))
						this._Hour += 12;
				} else {
					_Hour = this._Calendar.get(Calendar.HOUR_OF_DAY);
					_Minute = this._Calendar.get(Calendar.MINUTE);
					_Second = this._Calendar.get(Calendar.SECOND);
					_value = String.valueOf(getValue());
				}
			} catch (Exception ex) {
				_Hour = this._Calendar.get(Calendar.HOUR_OF_DAY);
				_Minute = this._Calendar.get(Calendar.MINUTE);
				_Second = this._Calendar.get(Calendar.SECOND);
				_value = String.valueOf(getValue());
			}
		} else {
			_Hour = this._Calendar.get(Calendar.HOUR_OF_DAY);
			_Minute = this._Calendar.get(Calendar.MINUTE);
			_Second = this._Calendar.get(Calendar.SECOND);
			_value = String.valueOf(getValue());
		}

		EditText _EditText = new EditText(context);
		// A parsed value is shown as given, not reformatted through getValue.
		_EditText.setText(_value);
		// Weight 1 lets the text take the width the icon leaves in the parent layout.
		_EditText
				.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
						LayoutParams.WRAP_CONTENT, 1));
		_EditText.setTextColor(Color.DKGRAY);
		// Not focusable, so the keyboard cannot edit the text; changes come from onTimeSet.
		_EditText.setFocusable(false);
		_EditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		layout.addView(_EditText);
		
		_EditText.setTextSize(24);
		_EditText.setGravity(Gravity.CENTER_HORIZONTAL);
		_EditText.setBackgroundDrawable(null);

		ImageView _ImageView = new ImageView(context);
		_ImageView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));

		LinearLayout.LayoutParams _LayoutParams = (LinearLayout.LayoutParams) _ImageView
				.getLayoutParams();
		// The top margin is one third of the calendar drawable's height, e.g. 90 px high gives 30
		// px.
		_LayoutParams.topMargin = (int) (BitmapFactory.decodeResource(
				context.getResources(), R.drawable.calendar).getHeight() / 3);
		_ImageView.setBackgroundResource(R.drawable.time);
		_ImageView.setOnClickListener(this);
		layout.addView(_ImageView);

		this._EditView = (View) _EditText;
	}

	/**
	 * Get field value. If this object is 24-hour format, then the value format
	 * is hour:minute:second; <br>
	 * else if the value is less than 12 (before 12:00), the format is
	 * AM hour:minute:second;<br>
	 * else the format is PM hour:minute:second.<br>
	 * E.g. 24-hour format is : 16:00:12;<br>
	 * non-24-hour format is : PM 4:00:12.
	 * 
	 * @return
	 */
	@Override
	public Object getValue() {
		// Minutes and seconds are padded to two digits, the hour is not. For example, 9, 5, 3
		// gives "9:05:03"; in 12-hour form hour 16 gives "PM 4:...".
		if (this.getFormat24Hour()) {
			return (String.valueOf(_Hour)
					+ ":"
					+ (_Minute < 10 ? "0" + String.valueOf(_Minute) : String
							.valueOf(_Minute)) + ":" + (_Second < 10 ? "0"
					+ String.valueOf(_Second) : String.valueOf(_Second)));
		} else {
			if (_Hour < 12) {
				return ("AM " + String.valueOf(_Hour)
						+ ":"
						+ (_Minute < 10 ? "0" + String.valueOf(_Minute)
								: String.valueOf(_Minute)) + ":"
						+ (_Second < 10 ? "0" + String.valueOf(_Second)
								: String.valueOf(_Second)));
			} else
				return ("PM " + String.valueOf(_Hour - 12)
						+ ":"
						+ (_Minute < 10 ? "0" + String.valueOf(_Minute)
								: String.valueOf(_Minute)) + ":"
						+ (_Second < 10 ? "0" + String.valueOf(_Second)
								: String.valueOf(_Second)));
		}
	}

	/**
	 * Set field value.
	 * 
	 * @param value
	 *            - field value
	 */
	@Override
	public void setValue(Object value) {
		((EditText) this._EditView).setText(String.valueOf(value));
	}

	/**
	 * Load XML nodes to fill this object.
	 * 
	 * @param document
	 *            - document object
	 * @param childNode
	 *            - child node
	 */
	@Override
	public void LoadXML(Document document, Node childNode) {
		this._AttributeName = XML.getAttributeTextFromNode(childNode,
				"AttributeName");
		this._Comment = XML.getAttributeTextFromNode(childNode, "Comment");

		this._Field = new Field(XML.getAttributeTextFromNode(childNode,
				"FieldName"));

		// Boolean.parseBoolean ignores case, so the "True"/"False" written by SaveXML loads back.
		// A missing or other value gives false.
		this.setFormat24Hour(Boolean.parseBoolean(XML
				.getAttributeTextFromNode(childNode, "Format24Hour")));
	}

	/**
	 * Save object to XML.
	 * 
	 * @param document
	 *            - document object
	 * @param childNode
	 *            - child node
	 */
	@Override
	public void SaveXML(Document document, Node childNode) {
		Element _element = (Element) childNode;

		_element.setAttribute("ClassName",
				"MelvaNix.Engine.Mobile.AdvancedAttributeEditing.TimeAttribute");
		_element.setAttribute("AttributeName", this._AttributeName);
		_element.setAttribute("Comment", this._Comment);

		_element.setAttribute("FieldName", this._Field.getName());

		_element.setAttribute("Format24Hour",
				this.getFormat24Hour() ? "True" : "False");
	}

	/**
	 * Save hour, minute and second and set value of EditText.
	 * 
	 * @param view
	 *            - TimePicker
	 * @param hourOfDay
	 *            - hour
	 * @param minute
	 *            - minute
	 * @param second
	 *            - second
	 */
	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute,
			int second) {
		_Hour = hourOfDay;
		_Minute = minute;
		_Second = second;

		// Writes the new time into the box in the current 12- or 24-hour form.
		setValue(getValue());
	}

	/**
	 * Click event listener. <br>
	 * Prepare to open Time Picker.
	 * 
	 * @param v
	 *            - View
	 */
	@Override
	public void onClick(View v) {
		// Casts the context kept by show, so show must have run with an Activity.
		Design.HideIME((Activity) _Context, _EditView);

		// The picker starts at the stored hour, minute and second.
		TimePickerDialog _TimePickerDialog = new TimePickerDialog(
				(Activity) _Context, this, _Hour, _Minute, _Second,
				getFormat24Hour());
		_TimePickerDialog.show();
	}
}
