/*
 * Lays out a WheelView over the numbers 1 to 100 at 100 x 500 pixels, drags it upward with touch
 * events a second apart, lets it settle and checks both the current index and the last value
 * reported to the changing listener.
 */
package melvanix.runtime.sdk.controls;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {
	@Test
	public void draggingUpTwoItemsMakesTheThirdItemCurrent() {
		Context context = RuntimeEnvironment.getApplication();
		WheelView wheel = new WheelView(context);
		wheel.setViewAdapter(new NumericWheelAdapter(context, 1, 100));
		// Five visible items of 100 pixels each.
		wheel.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
		wheel.layout(0, 0, 100, 500);
		final List<Integer> newValues = new ArrayList<Integer>();
		// Records every new index the wheel reports; only the last one is checked.
		wheel.addChangingListener((view, oldValue, newValue) -> newValues.add(newValue));

		long time = SystemClock.uptimeMillis();
		// The finger goes from y 250 to y 10, 240 pixels up, which at 100 pixels per item is 2.4
		// items, and the wheel is expected to end on index 2, the number 3.
		touch(wheel, time, time, MotionEvent.ACTION_DOWN, 250);
		touch(wheel, time, time + 1000, MotionEvent.ACTION_MOVE, 100);
		touch(wheel, time, time + 2000, MotionEvent.ACTION_MOVE, 10);
		touch(wheel, time, time + 3000, MotionEvent.ACTION_UP, 10);
		// One second of looper time lets the wheel's scrolling after release finish before it is
		// read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		assertEquals(2, wheel.getCurrentItem());
		assertEquals(Integer.valueOf(2), newValues.get(newValues.size() - 1));
	}

	/**
	 * Sends one event at x 50, the middle of the 100-pixel width, then returns it to MotionEvent's
	 * pool.
	 */
	private static void touch(View view, long downTime, long eventTime, int action, float y) {
		MotionEvent event = MotionEvent.obtain(downTime, eventTime, action, 50, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}
}
