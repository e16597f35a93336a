package melvanix.runtime.sdk.controls;

import android.content.Context;

/**
 * Base of the adapters a WheelView shows: an item count and the text of each item.
 */
public abstract class AbstractWheelTextAdapter
{
	protected Context _Context;

	protected AbstractWheelTextAdapter(Context context)
	{
		_Context = context;
	}

	public abstract int getItemsCount();

	/**
	 * Text of the item at the index; null for an index the adapter does not have.
	 */
	protected abstract CharSequence getItemText(int index);
}
