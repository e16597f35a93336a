/*
 * Builds a dialog around the TimePicker from its layout and sets the mode first, then the hour,
 * minute and second. On OK it reads the three values back from the wheels and passes them, with
 * the picker, to the callback. Cancel only closes the dialog.
 */
package melvanix.runtime.sdk.controls;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import melvanix.runtime.sdk.R;

/**
 * Dialog with a TimePicker that has seconds; OK gives the picked time to the listener.
 */
public class TimePickerDialog extends AlertDialog
{
	public interface OnTimeSetListener
	{
		void onTimeSet(TimePicker view, int hourOfDay, int minute, int second);
	}

	private OnTimeSetListener _CallBack;
	private TimePicker _TimePicker;

	public TimePickerDialog(Context context, OnTimeSetListener callBack, int hourOfDay, int minute, int second, boolean is24HourView)
	{
		super(context);

		_CallBack = callBack;

		View view = LayoutInflater.from(context).inflate(R.layout.time_picker_dialog, null);
		_TimePicker = (TimePicker) view.findViewById(R.id.timePicker);
		// The mode is set before the hour so the hour is placed on the hour list of the final
		// mode.
		_TimePicker.setIs24HourView(is24HourView);
		_TimePicker.setCurrentHour(hourOfDay);
		_TimePicker.setCurrentMinute(minute);
		_TimePicker.setCurrentSecond(second);
		setView(view);

		setButton(BUTTON_POSITIVE, context.getText(android.R.string.ok), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// Values are read at click time, so they reflect where the user turned the wheels.
				if (_CallBack != null)
					_CallBack.onTimeSet(_TimePicker, _TimePicker.getCurrentHour(), _TimePicker.getCurrentMinute(), _TimePicker.getCurrentSecond());
			}
		});
		setButton(BUTTON_NEGATIVE, context.getText(android.R.string.cancel), (DialogInterface.OnClickListener) null);
	}
}
