/*
 * Long-presses the first row of a four-row DraggableListView, moves to the centre of the third row
 * and lifts, then checks that the drop listener was told row 0 moved to row 2.
 */
package melvanix.runtime.sdk.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;

@RunWith(RobolectricTestRunner.class)
public class DraggableListViewTest {
	@Test
	public void rowPickedUpByLongPressIsDroppedOnTheRowUnderTheFinger() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		DraggableListView list = new DraggableListView(activity, null);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
				new String[] { "A", "B", "C", "D" }));
		// An array lets the lambda write results out, and -1 marks a listener that was never
		// called.
		final int[] dropped = new int[] { -1, -1 };
		list.setDropListener((from, to) -> {
			dropped[0] = from;
			dropped[1] = to;
		});
		activity.setContentView(list);
		// Running pending main-looper work lays out the list so its rows have positions.
		shadowOf(Looper.getMainLooper()).idle();

		float fromY = (list.getChildAt(0).getTop() + list.getChildAt(0).getBottom()) / 2f;
		float toY = (list.getChildAt(2).getTop() + list.getChildAt(2).getBottom()) / 2f;
		long time = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, fromY, 0));
		// Advances the main looper clock by one second, letting delayed callbacks such as the
		// long-press timer fire while the finger is still down.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		list.dispatchTouchEvent(MotionEvent.obtain(time, time + 1100, MotionEvent.ACTION_MOVE, 10, toY, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(time, time + 1200, MotionEvent.ACTION_UP, 10, toY, 0));

		assertArrayEquals(new int[] { 0, 2 }, dropped);
	}
}
