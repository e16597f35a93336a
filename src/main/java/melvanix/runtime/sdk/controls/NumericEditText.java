/*
 * Number-input text field that reverts any edit which does not parse as a double to the last
 * accepted text, starting from "0".
 */
package melvanix.runtime.sdk.controls;

import android.content.Context;
import android.text.InputType;
import android.widget.EditText;

public class NumericEditText extends EditText
{
	private String _PastText = "0";

	public NumericEditText(Context context)
	{
		super(context);
		this.setText(_PastText);
		this.setInputType(android.text.InputType.TYPE_CLASS_NUMBER);
	}

	public void setInputType(int type)
	{
		super.setInputType(type);
	}

	@Override
	public void onTextChanged(CharSequence text, int start, int before, int after)
	{
		super.onTextChanged(text, start, before, after);

		// An empty field is allowed and leaves the last accepted text unchanged.
		if (this.getText().toString().length() != 0)
		{
			try
			{
				Double v = Double.parseDouble(this.getText().toString());
				v = v + 1;
				_PastText = this.getText().toString();
			}
			catch (Exception ex)
			{
				// Setting the text fires onTextChanged again, but the restored text parses, so the
				// revert ends there.
				this.setText(_PastText);
			}
		}
	}
}
