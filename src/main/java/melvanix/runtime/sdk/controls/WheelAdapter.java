/*
 * Supplies a wheel's items as strings by index, their count and a maximum length.
 */
package melvanix.runtime.sdk.controls;

public interface WheelAdapter
{
	String getItem(int index);

	int getItemsCount();

	int getMaximumLength();
}
