/*
 * Keeps an hour of day from 0 to 23 on one or two wheels. In 24-hour view the hour wheel's item
 * index is the hour; in 12-hour view the hour is that index plus 12 times the AM/PM wheel's index.
 * The minute and second wheels list 00 to 59, so their index is the value. setHourAdapter swaps
 * the hour list and shows or hides the AM/PM wheel whenever the mode changes.
 */
package melvanix.runtime.sdk.controls;

import java.text.DateFormatSymbols;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import melvanix.runtime.sdk.R;

/**
 * Time of day on wheels: hour, minute, second, and AM/PM when not in 24-hour view.
 */
public class TimePicker extends FrameLayout
{
	private WheelView _HourWheel;
	private WheelView _MinuteWheel;
	private WheelView _SecondWheel;
	private WheelView _AmPmWheel;
	private boolean _Is24HourView = false;

	public TimePicker(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		LayoutInflater.from(context).inflate(R.layout.time_picker_widget, this, true);
		_HourWheel = (WheelView) findViewById(R.id.hour);
		_MinuteWheel = (WheelView) findViewById(R.id.minute);
		_SecondWheel = (WheelView) findViewById(R.id.second);
		_AmPmWheel = (WheelView) findViewById(R.id.amPm);

		_MinuteWheel.setViewAdapter(new ArrayWheelAdapter<String>(context, getTwoDigits(0, 59)));
		_SecondWheel.setViewAdapter(new ArrayWheelAdapter<String>(context, getTwoDigits(0, 59)));
		_AmPmWheel.setViewAdapter(new ArrayWheelAdapter<String>(context, new DateFormatSymbols().getAmPmStrings()));
		setHourAdapter();
	}

	/**
	 * The hour shown stays the same; in 12-hour view hour 0 shows as 12 AM.
	 */
	public void setIs24HourView(boolean is24HourView)
	{
		// Read before the flag changes, because getCurrentHour decodes the wheels according to the
		// old mode.
		int hour = getCurrentHour();
		_Is24HourView = is24HourView;
		setHourAdapter();
		setCurrentHour(hour);
	}

	public int getCurrentHour()
	{
		if (_Is24HourView)
			return _HourWheel.getCurrentItem();
		// Example: hour index 3 with the second AM/PM item (PM) gives 15.
		return _HourWheel.getCurrentItem() + 12 * _AmPmWheel.getCurrentItem();
	}

	public void setCurrentHour(int hourOfDay)
	{
		if (_Is24HourView)
		{
			_HourWheel.setCurrentItem(hourOfDay);
		}
		else
		{
			// 15 gives hour index 3 and AM/PM index 1; 0 gives index 0, which shows as 12, with
			// AM.
			_HourWheel.setCurrentItem(hourOfDay % 12);
			_AmPmWheel.setCurrentItem(hourOfDay / 12);
		}
	}

	public int getCurrentMinute()
	{
		return _MinuteWheel.getCurrentItem();
	}

	public void setCurrentMinute(int minute)
	{
		_MinuteWheel.setCurrentItem(minute);
	}

	public int getCurrentSecond()
	{
		return _SecondWheel.getCurrentItem();
	}

	public void setCurrentSecond(int second)
	{
		_SecondWheel.setCurrentItem(second);
	}

	private void setHourAdapter()
	{
		String[] hours;
		if (_Is24HourView)
		{
			hours = getTwoDigits(0, 23);
		}
		else
		{
			hours = getTwoDigits(0, 11);
			// Index 0 keeps the value 0 but shows 12, so the 12-hour labels run 12, 01 to 11.
			hours[0] = "12";
		}
		_HourWheel.setViewAdapter(new ArrayWheelAdapter<String>(getContext(), hours));
		_AmPmWheel.setVisibility(_Is24HourView ? View.GONE : View.VISIBLE);
	}

	private static String[] getTwoDigits(int min, int max)
	{
		String[] items = new String[max - min + 1];
		for (int i = 0; i < items.length; i++)
			items[i] = String.format("%02d", min + i);
		return items;
	}
}
