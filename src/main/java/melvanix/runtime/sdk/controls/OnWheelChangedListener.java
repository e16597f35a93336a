/*
 * Notified when a wheel's value changes, with old and new values.
 */
package melvanix.runtime.sdk.controls;

public interface OnWheelChangedListener
{
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
