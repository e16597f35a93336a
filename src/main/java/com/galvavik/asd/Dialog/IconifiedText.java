package com.galvavik.asd.Dialog;

import android.graphics.drawable.Drawable;

/**
 * One row of a file or list browser: a text with an icon, ordered by its text.
 */
public class IconifiedText implements Comparable<IconifiedText>
{
	private String mText = "";
	private Drawable mIcon;

	public IconifiedText(String text, Drawable icon)
	{
		mText = text;
		mIcon = icon;
	}

	public String getText()
	{
		return mText;
	}

	public Drawable getIcon()
	{
		return mIcon;
	}

	@Override
	public int compareTo(IconifiedText other)
	{
		if (this.mText == null)
			return (other.mText == null) ? 0 : -1;
		if (other.mText == null)
			return 1;
		return this.mText.compareTo(other.mText);
	}
}
