package melvanix.runtime.sdk;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;

import melvanix.runtime.sdk.controls.ColorPickerDialog;

/**
 * The screen ActivityAdapter.openColorPicker starts: shows the colour picker dialog and returns the
 * picked colour as the int extra "color" (RESULT_OK); closing the dialog otherwise cancels.
 */
public class ColorPicker extends Activity implements ColorPickerDialog.OnColorChangedListener
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		ColorPickerDialog dialog = new ColorPickerDialog(this, this, "color", Color.BLACK);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface dialog)
			{
				finish();
			}
		});
		dialog.show();
	}

	@Override
	public void colorChanged(String key, int color)
	{
		setResult(RESULT_OK, getIntent().putExtra(key, color));
	}
}
