package com.galvavik.asd.Dialog.Gps;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DecimalFormat;

/**
 * A single horizontal row of three labels: a right-aligned description, a left-aligned value and a
 * unit, all sized by the location-text constant. Each setData overload turns its argument into
 * text and requests a redraw. Only Double values pass through the replaceable DecimalFormat.
 * setUnit fills the trailing label.
 */
public class GpsLocationTextView extends LinearLayout
{

	protected Context mContext;
	
	/**
	 * Allows at most six decimals and drops trailing zeros, so 0.5 prints as 0.5 and 7.1234567
	 * prints as 7.123457.
	 */
	protected DecimalFormat mFormat = new DecimalFormat("#.######");
	protected TextView mText;
	protected TextView mDescription;
	protected TextView mUnit;

	public GpsLocationTextView(Context context)
	{
		this(context, null);
	}

	public GpsLocationTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		setBackgroundColor(Constants.dataviewBgColor);
		setPadding(3, 1, 3, 1);
		setOrientation( HORIZONTAL );

		mDescription = new TextView(getContext());
		mDescription.setBackgroundColor(Color.LTGRAY);
		mDescription.setGravity(Gravity.RIGHT);
		mDescription.setTextColor(Constants.dataviewTextColor);
		mDescription.setTextSize(Constants.dataviewLocationTextSize);
		
		mText = new TextView(getContext());
		mText.setBackgroundColor(Constants.dataviewTextFieldBgColor);
		mText.setGravity(Gravity.LEFT);
		mText.setTextColor(Constants.dataviewTextColor);
		mText.setTextSize(Constants.dataviewLocationTextSize);
		
		mUnit = new TextView(getContext());
		mUnit.setBackgroundColor(Constants.dataviewTextFieldBgColor);
		mUnit.setGravity(Gravity.LEFT);
		mUnit.setTextColor(Constants.dataviewTextColor);
		mUnit.setTextSize(Constants.dataviewLocationTextSize);

		addContext();
	}
	

	protected void addContext()
	{
		// The unit label is measured at its content width first, and the leftover width is split
		// 1:3 by weight. With 400 px left, the description gets 100 px and the value gets 300 px.
		addView(mDescription, new LayoutParams( 0, LayoutParams.WRAP_CONTENT, 1));
		addView(mText, new LayoutParams(0, LayoutParams.FILL_PARENT, 3));
		addView(mUnit, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
	}

	public void setDataSize(float textSize)
	{
		mText.setTextSize(textSize);
	}
	
	public void setDescriptionSize(float textSize)
	{
		mDescription.setTextSize(textSize);
	}
	
	public void setData(CharSequence data)
	{
		mText.setText(data);
		mText.postInvalidate();
	}

	public void setData(Double data)
	{
		// DecimalFormat.format rejects a null Double with IllegalArgumentException; the Float, int
		// and long overloads do not use mFormat.
		mText.setText(mFormat.format(data));
		mText.postInvalidate();
	}

	public void setData(Float data)
	{
		mText.setText(Float.toString(data));
		mText.postInvalidate();
	}

	public void setData(int data)
	{
		mText.setText(Integer.toString(data));
		mText.postInvalidate();
	}

	public void setData(long data)
	{
		mText.setText(Long.toString(data));
		mText.postInvalidate();
	}

	public void setUnit(CharSequence data)
	{
		mUnit.setText(data);
		mUnit.postInvalidate();
	}
	
	public void setDescription(CharSequence description)
	{
		mDescription.setText(description);
		mDescription.postInvalidate();
	}

	/**
	 * Only later setData(Double) calls use the new pattern; an invalid pattern makes the
	 * DecimalFormat constructor throw.
	 */
	public void setFormatting(String format)
	{
		mFormat = new DecimalFormat(format);
	}
}
