/*
 * A horizontal row with an icon followed by a text label, both wrap-content and centred
 * vertically. It is filled from an IconifiedText item at construction, and the setters replace the
 * icon or text later.
 */
package com.galvavik.asd.Dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class IconifiedTextView extends LinearLayout 
{
	private TextView mText;
	private ImageView mIcon;

	public IconifiedTextView(Context context, IconifiedText item) 
	{
		super(context);
		
		this.setOrientation(HORIZONTAL);
		this.setGravity(Gravity.CENTER_VERTICAL);

		mIcon = new ImageView(context);
		mIcon.setImageDrawable(item.getIcon());
		// left, top, right, and bottom
		mIcon.setPadding(0, 2, 5, 0);
		
		addView(mIcon, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		mText = new TextView(context);
		mText.setText(item.getText());
		// TextView.setTextSize(float) takes scaled pixels, so the label follows the user's font
		// scale.
		mText.setTextSize(24);
		addView(mText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void setText(String words) 
	{
		mText.setText(words);
	}

	public void setIcon(Drawable bullet) 
	{
		mIcon.setImageDrawable(bullet);
	}
	
	public TextView getViewText()
	{
		return mText;
	}
	
	public ImageView getViewIcon()
	{
		return mIcon;
	}
}
