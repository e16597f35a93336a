package com.galvavik.asd.Dialog.Gps;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The grey frame of GpsLocationBoardView without its text rows. A subclass adds its data views
 * first and then calls addLegend(), which puts the description and unit row below them.
 */
public class GpsInfoBaseView extends GpsLocationBoardView
{
	public GpsInfoBaseView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		mLegend = new LinearLayout(getContext());
		mLegend.setOrientation(HORIZONTAL);
		mLegend.setBackgroundColor(Color.LTGRAY);
		mLegend.addView(mDescription, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		mLegend.addView(mUnit, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
	}

	@Override
	protected void addContext()
	{
	}

	protected void addLegend()
	{
		addView(mLegend, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
	}
}
