package melvanix.runtime.sdk.controls;

import android.content.Context;

/**
 * Items are the whole numbers from min to max, both included; item 0 is min.
 */
public class NumericWheelAdapter extends AbstractWheelTextAdapter
{
	private int _MinValue;
	private int _MaxValue;

	public NumericWheelAdapter(Context context, int minValue, int maxValue)
	{
		super(context);
		_MinValue = minValue;
		_MaxValue = maxValue;
	}

	@Override
	public int getItemsCount()
	{
		return _MaxValue - _MinValue + 1;
	}

	@Override
	protected CharSequence getItemText(int index)
	{
		if (index >= 0 && index < getItemsCount())
			return String.valueOf(_MinValue + index);
		return null;
	}
}
