/*
 * Notified when a wheel item is clicked, with that item's index.
 */
package melvanix.runtime.sdk.controls;

public interface OnWheelClickedListener
{
	void onItemClicked(WheelView wheel, int itemIndex);
}
