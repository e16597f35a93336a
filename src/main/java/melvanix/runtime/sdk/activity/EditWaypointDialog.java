/*
 * Shows a waypoint's name and X, Y, Z coordinates from the launching intent's extras in editable
 * fields and returns them as the activity result. OK parses the three coordinate fields, writes
 * all four values back onto the intent and finishes with RESULT_OK. Cancel finishes with
 * RESULT_CANCELED and the intent as received. Each extra is optional, so a missing key leaves its
 * field as the layout defines it.
 */
package melvanix.runtime.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import melvanix.runtime.sdk.R;
import melvanix.runtime.sdk.utility.Design;

public class EditWaypointDialog extends Activity {

	private EditText _Name = null;
	private EditText _X = null;
	private EditText _Y = null;
	private EditText _Z = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.edit_waypoint);

			_Name = (EditText)findViewById(R.id.EditText_Name);
			_X = (EditText)findViewById(R.id.EditText_X);
			_Y = (EditText)findViewById(R.id.EditText_Y);
			_Z = (EditText)findViewById(R.id.EditText_Z);
			
			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				if (bundle.containsKey("Name")) {
					String name = bundle.getString("Name");
					_Name.setText(name);
				}

				// Coordinates are stored as doubles and shown with Double.toString, so 3 appears
				// as "3.0" and 10000000 as "1.0E7".
				if (bundle.containsKey("X")) {
					double X = bundle.getDouble("X");
					_X.setText(Double.toString(X));
				}

				if (bundle.containsKey("Y")) {
					double Y = bundle.getDouble("Y");
					_Y.setText(Double.toString(Y));
				}

				if (bundle.containsKey("Z")) {
					double Z = bundle.getDouble("Z");
					_Z.setText(Double.toString(Z));
				}
			}

			Button btnOK = (Button)findViewById(R.id.Button_OK);
			btnOK.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (v == btnOK) {
						Intent intent = getIntent();
						Bundle bundle = intent.getExtras();
						// Without extras nothing is written back, yet the dialog still finishes
						// with RESULT_OK and the unchanged intent.
						if (bundle != null) {
							try {
								bundle.putString("Name", _Name.getText().toString());
								// An empty or non-numeric field makes Double.valueOf throw before
								// setResult, so the edited values never reach the intent.
								bundle.putDouble("X", Double.valueOf(_X.getText().toString()));
								bundle.putDouble("Y", Double.valueOf(_Y.getText().toString()));
								bundle.putDouble("Z", Double.valueOf(_Z.getText().toString()));
							} catch (NumberFormatException e) {
								// Keep the dialog open so the coordinates can be corrected.
								return;
							}

							intent.putExtras(bundle);
						}
						EditWaypointDialog.this.setResult(RESULT_OK, intent);
						EditWaypointDialog.this.finish();
					}
				}
			});

			Button btnCancel = (Button)findViewById(R.id.Button_Cancel);
			btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (v == btnCancel) {
						EditWaypointDialog.this.setResult(RESULT_CANCELED, getIntent());
						EditWaypointDialog.this.finish();
					}
				}
			});
		} catch (Exception e) {
			Design.ExportException("EditWaypoint", e.toString());
		}
	}
}
