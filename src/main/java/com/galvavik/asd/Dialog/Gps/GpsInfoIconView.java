package com.galvavik.asd.Dialog.Gps;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Builds one horizontal row holding an image and a thin text spacer, all on the data-field
 * background colour. It adds that row to this view and then calls the inherited addLegend.
 * setImageResource swaps the picture.
 */
public class GpsInfoIconView extends GpsInfoBaseView
{
	
	ImageView mData;
	TextView mDummy;
	LinearLayout mDataWrapper;
	
	public GpsInfoIconView(Context context)
	{
		this(context, null);
	}

	public GpsInfoIconView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		mData = new ImageView(getContext());
		mData.setBackgroundColor(Constants.dataviewTextFieldBgColor);
		
		mDummy = new TextView(getContext());
		
		mDummy.setBackgroundColor(Constants.dataviewTextFieldBgColor);
		mDummy.setTextSize(Constants.dataviewTextSize);

		mDataWrapper = new LinearLayout(getContext());
		mDataWrapper.setOrientation(LinearLayout.HORIZONTAL);
		mDataWrapper.setBackgroundColor(Constants.dataviewTextFieldBgColor);

		// Both children have zero width, so the row is split by weight: the image takes
		// 10000/10001 of the width and the spacer about 0.01%.
		mDataWrapper.addView(mData, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.FILL_PARENT, 10000));
		mDataWrapper.addView(mDummy, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.FILL_PARENT, 1));

		addView(mDataWrapper, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		addLegend();
	}

	public void setImageResource(int resourceId)
	{
		mData.setImageResource(resourceId);
	}

}
