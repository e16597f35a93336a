/*
 * Shows an editing form for one waypoint's name, longitude, latitude and height, filled from the
 * extras of the intent that started it. When OK is pressed, the name must be non-empty and must
 * not match another waypoint's name, ignoring case. The coordinates are then turned into decimal
 * degrees and put back into that same intent's extras, which is returned with RESULT_OK. Cancel
 * returns the intent unchanged with RESULT_CANCELED.
 */
package com.galvavik.asd.Dialog.Waypoint;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.galvavik.asd.R;
import com.galvavik.asd.View.IconToast;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;

import melvanix.runtime.sdk.utility.DMS;
import melvanix.runtime.sdk.utility.Design;
import melvanix.runtime.sdk.utility.SpatialAdapter;

public class EditWaypoint extends Activity {
	private EditText Name = null;
	/**
	 * The name the waypoint arrived with. CheckExistance uses it so that keeping or re-casing its
	 * own name is not a clash; it stays "" when no "Name" extra is given.
	 */
	private String rawName = "";
	private EditText Lon84 = null;
	private EditText Lat84 = null;
	private EditText Z84 = null;

	/**
	 * Names of existing waypoints, taken from the "NameList" extra; when that extra is absent this
	 * stays null and any name is accepted.
	 */
	private ArrayList<String> arNames = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.edit_waypoint);

			if (Name == null) {
				Name = (EditText) findViewById(R.id.EditText_Name);
				Name.setSelectAllOnFocus(true);
			}
			if (Lon84 == null) {
				Lon84 = (EditText) findViewById(com.galvavik.asd.supersurvlite.SuperSurv.R.id.EditText_Lon84);
				Lon84.setSelectAllOnFocus(true);
				// Text input rather than numeric, so spaces and hemisphere letters can be typed
				// for degree-minute-second entry; characters pass through DMS.dmsFilter.
				Lon84.setInputType(InputType.TYPE_CLASS_TEXT);
				Lon84.setFilters(new InputFilter[] { DMS.dmsFilter });
			}
			if (Lat84 == null) {
				Lat84 = (EditText) findViewById(com.galvavik.asd.supersurvlite.SuperSurv.R.id.EditText_Lat84);
				Lat84.setSelectAllOnFocus(true);
				Lat84.setInputType(InputType.TYPE_CLASS_TEXT);
				Lat84.setFilters(new InputFilter[] { DMS.dmsFilter });
			}
			if (Z84 == null) {
				Z84 = (EditText) findViewById(com.galvavik.asd.supersurvlite.SuperSurv.R.id.EditText_Z84);
				Z84.setSelectAllOnFocus(true);
				// Numeric keypad that allows a decimal point and a minus sign, since heights can
				// be negative.
				Z84.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
			}

			Bundle bundle = getIntent().getExtras();
			// Setting a minimum of 8 fraction digits also raises the maximum to 8, so 12.5 shows
			// as "12.50000000" with the locale's separators.
			NumberFormat NF = NumberFormat.getInstance();
			NF.setMinimumFractionDigits(8);
			// Each extra is optional; a missing key leaves its field empty.
			if (bundle.containsKey("Name")) {
				String name = bundle.getString("Name");
				Name.setText(name);
				rawName = name;
			}
			if (bundle.containsKey("X")) {
				double X = bundle.getDouble("X");
                Lon84.setText(NF.format(X));
			}
			if (bundle.containsKey("Y")) {
				double Y = bundle.getDouble("Y");
                Lat84.setText(NF.format(Y));
			}
			if (bundle.containsKey("Z")) {
				double Z = bundle.getDouble("Z");
				Z84.setText(NF.format(Z));
			}
			if (bundle.containsKey("NameList")) {
				arNames = bundle.getStringArrayList("NameList");
			}

			Button btnOK = (Button) findViewById(com.galvavik.asd.supersurvlite.SuperSurv.R.id.Button_OK);
			btnOK.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (v == btnOK) {
                        String strName = Name.getText().toString().trim();
						if (strName.length() > 0) {
							if (!CheckExistance(strName)) {
								// The launching intent and its extras are reused, so keys not
								// rewritten here, such as "NameList", go back to the caller as
								// they came.
								Intent intent = getIntent();
								Bundle bundle = intent.getExtras();
								bundle.putString("Name", Name.getText().toString());

                                NumberFormat NF = NumberFormat.getInstance();
                                try {
                                    // A plain number is parsed with the locale's number format and
                                    // passed on as the Number's plain string, so locale separators
                                    // never reach ConvertStringToDMS; degrees, minutes and seconds
                                    // with N/S/E/W ("120 30 36 E") are passed on as typed.
                                    String strLon = Lon84.getText().toString().trim();
                                    String strLat = Lat84.getText().toString().trim();
                                    DMS DMS_Lon = SpatialAdapter.ConvertStringToDMS(strLon.indexOf(' ') < 0 ? NF.parse(strLon).toString() : strLon);
                                    DMS DMS_Lat = SpatialAdapter.ConvertStringToDMS(strLat.indexOf(' ') < 0 ? NF.parse(strLat).toString() : strLat);

                                    double X = 0.0;
                                    // A negative degree has its minutes and seconds subtracted to
                                    // widen its size. For example, 120°30'36" gives 120 + 0.5 +
                                    // 0.01 = 120.51, and -120°30'36" gives -120.51.
                                    if (DMS_Lon.getDegree() >= 0)
                                        X = DMS_Lon.getDegree() + DMS_Lon.getMinute() / 60.0 + DMS_Lon.getSecond() / 3600.0;
                                    else
                                        X = DMS_Lon.getDegree() - DMS_Lon.getMinute() / 60.0 - DMS_Lon.getSecond() / 3600.0;
                                    double Y = 0.0;
                                    if (DMS_Lat.getDegree() >= 0)
                                        Y = DMS_Lat.getDegree() + DMS_Lat.getMinute() / 60.0 + DMS_Lat.getSecond() / 3600.0;
                                    else
                                        Y = DMS_Lat.getDegree() - DMS_Lat.getMinute() / 60.0 - DMS_Lat.getSecond() / 3600.0;

                                    bundle.putDouble("X", X);
                                    bundle.putDouble("Y", Y);
                                    // The height is parsed with the locale's format, so in a
                                    // comma-decimal locale "12,5" becomes 12.5.
                                    bundle.putDouble("Z", NF.parse(Z84.getText().toString()).doubleValue());
                                } catch (ParseException | NumberFormatException e) {}

                                intent.putExtras(bundle);

								setResult(RESULT_OK, intent);
								finish();
							} else {
								ShowWaypointToast(String.format(getString(com.galvavik.asd.supersurvlite.SuperSurv.R.string.title_exist_waypoint_with_name), strName));
							}
						} else {
							ShowWaypointToast(getString(com.galvavik.asd.supersurvlite.SuperSurv.R.string.message_waypoint_need_name));
						}
					}
				}
			});

			Button btnCancel = (Button) findViewById(com.galvavik.asd.supersurvlite.SuperSurv.R.id.Button_Cancel);
			btnCancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (v == btnCancel) {
						// Cancelling hands back the launching intent without changes.
						setResult(RESULT_CANCELED, getIntent());
						finish();
					}
				}
			});
		} catch (Exception e) {
			// Any exception during setup is reported in an alert titled "EditWaypoint" instead of
			// ending the activity.
			Design.ShowAlert("EditWaypoint", e.toString());
		}
	}

	/**
	 * Returns true when a listed name equals thisName ignoring case, unless that listed name is
	 * the waypoint's own original name. For example, with rawName "Camp" and a list of "Camp" and
	 * "Lake", typing "camp" gives false and "LAKE" gives true.
	 */
	private boolean CheckExistance(String thisName) {
		boolean bExists = false;
		if (null != arNames) {
			for (int i = 0; i < arNames.size(); i++) {
				String wName = arNames.get(i);
				if (thisName.equalsIgnoreCase(wName) && !wName.equalsIgnoreCase(rawName)) {
					bExists = true;
					break;
				}
			}
		}
		return bExists;
	}

	private void ShowWaypointToast(String strText) {
		// Shows the message as a toast with the waypoint icon, through IconToast and the base
		// context.
		IconToast.ShowIconToast(getBaseContext(), getResources().getDrawable(com.galvavik.asd.supersurvlite.SuperSurv.R.drawable.waypoint_sign), strText);
	}
}
