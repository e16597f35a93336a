/*
 * Opens the time picker at 13:45:30 in 12-hour mode, moves the seconds wheel to item 10 and
 * presses OK, then checks that the listener gets the hour back in 24-hour form with the new
 * seconds.
 */
package melvanix.runtime.sdk.controls;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;

import melvanix.runtime.sdk.R;

@RunWith(RobolectricTestRunner.class)
public class TimePickerDialogTest {
	@Test
	public void okGivesHoursMinutesAndSeconds() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final int[] time = new int[3];
		// 12-hour view: 13 shows as 01 PM and comes back as 13.
		TimePickerDialog dialog = new TimePickerDialog(activity, (view, hourOfDay, minute, second) -> {
			time[0] = hourOfDay;
			time[1] = minute;
			time[2] = second;
		}, 13, 45, 30, false);
		dialog.show();
		shadowOf(Looper.getMainLooper()).idle();

		((WheelView) dialog.findViewById(R.id.second)).setCurrentItem(10);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// Item 10 of the seconds wheel reads back as 10 seconds, so that wheel counts from 0, and
		// the hour and minute come back unchanged.
		assertArrayEquals(new int[] { 13, 45, 10 }, time);
	}
}
