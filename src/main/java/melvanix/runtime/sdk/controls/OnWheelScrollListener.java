/*
 * Notified when a wheel starts scrolling and when it stops.
 */
package melvanix.runtime.sdk.controls;

public interface OnWheelScrollListener
{
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
