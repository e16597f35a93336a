package com.galvavik.asd.Dialog.Gps;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DecimalFormat;

/**
 * A vertical panel with a grey description label stacked above a right-aligned value label, both
 * sized by the location-board constant. Each setData overload turns its argument into text and
 * requests a redraw. Only the Double overload goes through the DecimalFormat, which setFormatting
 * can replace. Subclasses can override addContext to change which labels are attached.
 */
public class GpsLocationBoardView extends LinearLayout
{

	protected Context mContext;
	
	/**
	 * Allows up to six decimals and drops trailing zeros, so 12.3456789 prints as 12.345679 and
	 * 3.0 prints as 3.
	 */
	protected DecimalFormat mFormat = new DecimalFormat("#.######");
	protected LinearLayout mLegend;
	protected TextView mText;
	protected TextView mDescription;
	protected TextView mUnit;

	public GpsLocationBoardView(Context context)
	{
		this(context, null);
	}

	public GpsLocationBoardView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		setBackgroundColor(Constants.dataviewBgColor);
		setPadding(3, 1, 3, 1);
		setOrientation( VERTICAL );

		mDescription = new TextView(getContext());
		mDescription.setBackgroundColor(Color.LTGRAY);
		mDescription.setGravity(Gravity.LEFT);
		mDescription.setTextColor(Constants.dataviewTextColor);
		mDescription.setTextSize(Constants.dataviewLocationBoardSize);
		
		mUnit = new TextView(getContext());
		mUnit.setBackgroundColor(Color.LTGRAY);
		mUnit.setGravity(Gravity.RIGHT);
		mUnit.setTextColor(Constants.dataviewTextColor);
		mUnit.setTextSize(Constants.dataviewLocationBoardSize);

		mText = new TextView(getContext());
		mText.setBackgroundColor(Constants.dataviewTextFieldBgColor);
		mText.setGravity(Gravity.RIGHT);
		mText.setTextColor(Constants.dataviewTextColor);
		mText.setTextSize(Constants.dataviewLocationBoardSize);

		// Called last, after all labels are built, because addContext adds them as children; an
		// override can rely on them existing.
		addContext();
	}

	protected void addContext()
	{
		addView(mDescription, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		addView(mText, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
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
	
	public CharSequence getData()
	{
		return mText.getText();
	}
	
	public void setData(Double data)
	{
		// A null Double makes DecimalFormat.format throw IllegalArgumentException.
		mText.setText(mFormat.format(data));
		mText.postInvalidate();
	}

	public void setData(Float data)
	{
		// Float.toString ignores mFormat, so 1.5f shows as 1.5 whatever pattern setFormatting set.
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


	public void setDescription(CharSequence description)
	{
		mDescription.setText(description);
		mDescription.postInvalidate();
	}

	/**
	 * Only later setData(Double) calls use the new pattern; text already shown is not reformatted.
	 */
	public void setFormatting(String format)
	{
		mFormat = new DecimalFormat(format);
	}
}
