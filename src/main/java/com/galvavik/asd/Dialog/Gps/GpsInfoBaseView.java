package com.galvavik.asd.Dialog.Gps;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Grey vertical frame shared by the GPS info views. A subclass adds its data views first and then
 * calls addLegend(), which puts the description and unit row below them.
 */
public class GpsInfoBaseView extends LinearLayout
{
	protected LinearLayout mLegend;
	protected TextView mDescription;
	protected TextView mUnit;

	public GpsInfoBaseView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		setBackgroundColor(0xFF7C7C7C);
		setPadding(3, 1, 3, 1);
		setOrientation(VERTICAL);

		mDescription = new TextView(getContext());
		mDescription.setBackgroundColor(Color.LTGRAY);
		mDescription.setGravity(Gravity.LEFT);
		mDescription.setTextColor(0xFF111111);
		mDescription.setTextSize(14);

		mUnit = new TextView(getContext());
		mUnit.setBackgroundColor(Color.LTGRAY);
		mUnit.setGravity(Gravity.RIGHT);
		mUnit.setTextColor(0xFF111111);
		mUnit.setTextSize(14);

		mLegend = new LinearLayout(getContext());
		mLegend.setOrientation(HORIZONTAL);
		mLegend.setBackgroundColor(Color.LTGRAY);
		mLegend.addView(mDescription, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		mLegend.addView(mUnit, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
	}

	protected void addLegend()
	{
		addView(mLegend, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
	}
}
