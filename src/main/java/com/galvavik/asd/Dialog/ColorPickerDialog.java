package com.galvavik.asd.Dialog;

import android.content.Context;

/**
 * The app's name for the SDK colour picker; the listener interface is the SDK one.
 */
public class ColorPickerDialog extends melvanix.runtime.sdk.controls.ColorPickerDialog
{
	public ColorPickerDialog(Context context, OnColorChangedListener listener, String key, int initialColor)
	{
		super(context, listener, key, initialColor);
	}
}
