/*
 * Shows the colour picker with key "Set Color" and red as the start colour, taps the centre of the
 * saturation and brightness square, sets the alpha bar to 128 and presses OK. It then checks that
 * the listener got the key and the resulting colour.
 */
package melvanix.runtime.sdk.controls;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import melvanix.runtime.sdk.R;

@RunWith(RobolectricTestRunner.class)
public class ColorPickerDialogTest {
	@Test
	public void okGivesThePickedColourWithItsKey() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final String[] key = new String[1];
		final int[] color = new int[1];
		ColorPickerDialog dialog = new ColorPickerDialog(activity, (k, c) -> {
			key[0] = k;
			color[0] = c;
		}, "Set Color", Color.RED);
		dialog.show();
		// Idling lets the dialog lay out, so the picker has a non-zero size to halve.
		shadowOf(Looper.getMainLooper()).idle();

		// The middle of the picker is the middle of the square: half saturation, half brightness.
		View picker = ((ViewGroup) dialog.findViewById(R.id.ColorPicker)).getChildAt(0);
		float x = picker.getWidth() / 2f;
		float y = picker.getHeight() / 2f;
		picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		// A down and an up at the same point make a tap at the square's centre.
		picker.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
		((SeekBar) dialog.findViewById(R.id.color_alpha)).setProgress(128);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("Set Color", key[0]);
		// Hue 0 is red's hue, kept from the start colour; with saturation 0.5, value 0.5 and alpha
		// 128 this gives the expected ARGB value.
		assertEquals(Color.HSVToColor(128, new float[] { 0f, 0.5f, 0.5f }), color[0]);
	}
}
