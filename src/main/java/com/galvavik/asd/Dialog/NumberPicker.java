/*
 * Integer picker widget. The increment and decrement buttons move the value by the interval and
 * clamp it, the text field is read back when it loses focus or before a button step, and every
 * value change rewrites the field.
 */
package com.galvavik.asd.Dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.galvavik.asd.R;

/**
 * Increment button, number field and decrement button. The buttons move the value by the range
 * interval within [start, end]; a typed value is taken as it is by updateValue(), so callers can
 * check the range themselves.
 */
public class NumberPicker extends LinearLayout implements View.OnClickListener
{
	private EditText mText;
	private int mStart = 0;
	private int mEnd = 0;
	private int mInterval = 1;
	private int mCurrent = 0;

	public NumberPicker(Context context)
	{
		this(context, null);
	}

	public NumberPicker(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setOrientation(VERTICAL);
		// Attaching the inflated layout to this view lets findViewById below find the buttons and
		// the field.
		LayoutInflater.from(context).inflate(R.layout.number_picker, this, true);

		((Button) findViewById(R.id.increment)).setOnClickListener(this);
		((Button) findViewById(R.id.decrement)).setOnClickListener(this);
		mText = (EditText) findViewById(R.id.timepicker_input);
		mText.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				if (!hasFocus)
					updateValue();
			}
		});
		updateView();
	}

	public void setRange(int start, int end)
	{
		mStart = start;
		mEnd = end;
		// A new range also resets the value to its start.
		mCurrent = start;
		updateView();
	}

	public void setRangeInterval(int interval)
	{
		mInterval = interval;
	}

	public void setCurrent(int current)
	{
		mCurrent = current;
		updateView();
	}

	public int getCurrent()
	{
		return mCurrent;
	}

	public void updateValue()
	{
		try
		{
			// Unparsable text, such as "abc" or an empty field, throws here and keeps the previous
			// value. updateView then writes that value back into the field.
			mCurrent = Integer.parseInt(mText.getText().toString().trim());
		}
		catch (NumberFormatException e)
		{
		}
		updateView();
	}

	@Override
	public void onClick(View v)
	{
		updateValue();
		int value = (v.getId() == R.id.increment) ? mCurrent + mInterval : mCurrent - mInterval;
		// For example, with range 0..10, interval 3 and current 9, the step gives 12, which is cut
		// to 10. When end is below start, start wins.
		mCurrent = Math.max(mStart, Math.min(mEnd, value));
		updateView();
	}

	private void updateView()
	{
		mText.setText(Integer.toString(mCurrent));
		mText.setSelection(mText.getText().length());
	}
}
