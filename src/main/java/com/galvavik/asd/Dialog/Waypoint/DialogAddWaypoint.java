/*
 * Collects a waypoint's name and its WGS 1984 longitude, latitude and height, prefilled from the
 * starting intent's extras, and hands them back in the result intent. onCreate binds the views,
 * loads the Name, Coords, NameList and CS extras, and wires the OK and Cancel buttons. OK rejects
 * an empty name or one already in NameList, then adds Name, Lon84, Lat84 and Z84 as strings, plus
 * IsWGS1984 when that button is checked, and finishes with RESULT_OK. ReadDegrees accepts either a
 * plain number or degrees, minutes and seconds.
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
import android.widget.RadioButton;
import android.widget.TextView;

import com.galvavik.asd.R;
import com.galvavik.asd.View.IconToast;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;

import melvanix.runtime.sdk.utility.DMS;
import melvanix.runtime.sdk.utility.Design;
import melvanix.runtime.sdk.utility.SpatialAdapter;

public class DialogAddWaypoint extends Activity
{
	private RadioButton btn84 = null;
	private TextView TitleX = null;
	private TextView TitleY = null;
	private EditText Name = null;
	private EditText Lon84 = null;
	private EditText Lat84 = null;
	private EditText Z84 = null;
	private String _CS = "";
	 
	/**
	 * Names already in use, from the NameList extra; while it is null any name is accepted.
	 */
	private ArrayList<String> arNames = null;
  
	@Override
	public void onCreate (Bundle savedInstanceState) 
	{
		try
		{
			super.onCreate (savedInstanceState);
			setContentView (R.layout.add_waypoint);
	    
			if (btn84 == null)
			{
				btn84 = (RadioButton) findViewById (R.id.Button_WGS84);
				btn84.setOnClickListener (OnRadioButtonClick);
			}

			if (TitleX == null) 
				TitleX = (TextView) findViewById (R.id.title_X);
	    
			if (TitleY == null) 
				TitleY = (TextView) findViewById (R.id.title_Y);
	         
			if (Name == null)
			{
				Name = (EditText) findViewById (R.id.EditText_Name);
				Name.setSelectAllOnFocus (true);
			}
	    
			if (Lon84 == null)
			{
				Lon84 = (EditText) findViewById (com.galvavik.asd.supersurvlite.SuperSurv.R.id.EditText_Lon84);
				Lon84.setSelectAllOnFocus (true);
				Lon84.setInputType (InputType.TYPE_CLASS_TEXT);
				// Text input type lets entries of degrees, minutes and seconds with spaces be
				// typed, and DMS.dmsFilter decides which characters stay.
				Lon84.setFilters (new InputFilter[] { DMS.dmsFilter });
			}
			
			if (Lat84 == null)
			{
				Lat84 = (EditText) findViewById (com.galvavik.asd.supersurvlite.SuperSurv.R.id.EditText_Lat84);
				Lat84.setSelectAllOnFocus (true);
				Lat84.setInputType(InputType.TYPE_CLASS_TEXT);
				Lat84.setFilters(new InputFilter[] { DMS.dmsFilter });
			}
	    
			if (Z84 == null)
			{
				Z84 = (EditText) findViewById (com.galvavik.asd.supersurvlite.SuperSurv.R.id.EditText_Z84);
				Z84.setSelectAllOnFocus (true);
				Z84.setInputType (InputType.TYPE_CLASS_NUMBER | 
                        		  InputType.TYPE_NUMBER_FLAG_DECIMAL | 
                        		  InputType.TYPE_NUMBER_FLAG_SIGNED);
			}
	    
			Bundle bl = this.getIntent().getExtras();
			
			// set waypoint's name
			if (bl.containsKey("Name"))
			{
				String mapName = bl.getString("Name");
				Name.setText(mapName);
			}
	          
			if (bl.containsKey("Coords"))
			{
				// Coords holds longitude, latitude and height in that order; a height of exactly 0
				// leaves Z84 blank.
				double[] XY = bl.getDoubleArray("Coords");
	        	 
				NumberFormat numberFormat = NumberFormat.getInstance();
				// Raising the minimum to 9 fraction digits also lifts the maximum, so in an
				// English locale 121.5 shows as 121.500000000 and a height of 1234.5 as
				// 1,234.500000000; the default-locale parse on OK reads the grouping back.
				numberFormat.setMinimumFractionDigits(9);
	        	        	 
				Lon84.setText(numberFormat.format(XY[0]));
				Lat84.setText(numberFormat.format(XY[1]));
				if (XY[2] != 0d)
				{
					Z84.setText(numberFormat.format(XY[2]));
				}
			
			}
	          
			if (bl.containsKey("NameList"))
			{
				arNames = bl.getStringArrayList("NameList");
			}
	          
			if (bl.containsKey("CS"))
			{
				_CS = bl.getString("CS");
	                 
				// Any CS text containing WGS 1984 checks the button; other systems leave it as the
				// layout sets it.
				if (_CS.indexOf("WGS 1984") >= 0)
					btn84.setChecked(true);
			}
        	
	        Button btnOK = (Button) findViewById (com.galvavik.asd.supersurvlite.SuperSurv.R.id.Button_OK);
			btnOK.setOnClickListener(new View.OnClickListener() {
				public void onClick (View v) 
				{
					if (v == btnOK)
					{
						String strName = Name.getText().toString().trim();
						
						if (strName.length() > 0)
						{
							// CheckExistance ignores case, so WP1 is refused when wp1 is listed.
							if (!CheckExistance (strName))
							{
								ShowWaypointToast(getString(com.galvavik.asd.supersurvlite.SuperSurv.R.string.message_waypoint_new_one));
					    		 
								Intent intent = getIntent();
					    		 
								// The extras, including any Coords, NameList and CS passed in, are
								// extended and written back with putExtras, so the caller receives
								// its own keys plus the new ones.
								Bundle bl = intent.getExtras();
					    	         
								if (btn84.isChecked())
									bl.putBoolean ("IsWGS1984", true);
						    		 
								NumberFormat nf = NumberFormat.getInstance();
					    	    
								bl.putString("Name", strName);
							
								try
								{
									// A failed parse skips the keys after it: bad latitude text
									// leaves Lat84 and Z84 unset, and the dialog still returns
									// RESULT_OK.
									bl.putString("Lon84", ReadDegrees(nf, Lon84.getText().toString()));
									bl.putString("Lat84", ReadDegrees(nf, Lat84.getText().toString()));
						    		 
									// An empty height field fails to parse, so Z84 is left out of
									// the result.
									if (Z84.getText() != null)
										bl.putString("Z84", nf.parse(Z84.getText().toString()).toString());
								}
								catch (ParseException | NumberFormatException e)
								{
								}
						    		  
								intent.putExtras (bl);
						    		  
								setResult (RESULT_OK, intent);
								finish();
							}
							else
							{
								ShowWaypointToast(String.format(getString(com.galvavik.asd.supersurvlite.SuperSurv.R.string.title_exist_waypoint_with_name), strName));
							}
						}
						else
						{
							ShowWaypointToast(getString(com.galvavik.asd.supersurvlite.SuperSurv.R.string.message_waypoint_need_name));
						}
					}	
				} 
			});
      
			Button btnCancel = (Button) findViewById(com.galvavik.asd.supersurvlite.SuperSurv.R.id.Button_Cancel);
			btnCancel.setOnClickListener(new View.OnClickListener() {
				public void onClick (View v) 
				{
					if (v == btnCancel)
					{
						setResult (RESULT_CANCELED, getIntent());
						finish();
					}
				} 
			});
      
			// Focus starts on the X label rather than on an edit field.
			TitleX.setFocusableInTouchMode (true);
			TitleX.requestFocus();
		}
		catch (Exception ex)
		{
			Design.ShowAlert("AddWaypoint", ex.toString());
		}
	}
  
	/**
	 * Decimal degrees from a coordinate field: a plain number, or degrees, minutes and seconds
	 * with N/S/E/W as the DMS filter lets them through ("120 30 36 E").
	 */
	private static String ReadDegrees (NumberFormat nf, String text) throws ParseException
	{
		// Text without an inner space is read as a plain number; NumberFormat yields a Long for
		// 121 and a Double for 121.5, returned as 121 and 121.5.
		if (text.trim().indexOf(' ') < 0)
			return nf.parse(text).toString();
		DMS dms = SpatialAdapter.ConvertStringToDMS(text.trim());
		double minutes = dms.getMinute() / 60.0 + dms.getSecond() / 3600.0;
		// If the parsed DMS holds 120, 30 and 36, the fraction is 0.5 + 0.01 = 0.51, giving
		// 120.51; a negative degree subtracts the fraction instead, so -120 gives -120.51.
		return String.valueOf(dms.getDegree() < 0 ? dms.getDegree() - minutes : dms.getDegree() + minutes);
	}

	private boolean CheckExistance (String thisName)
	{
		boolean bExists = false;
		
		if (arNames != null)
		{
			for (int i = 0; i < arNames.size(); i++)
			{
				String wName = arNames.get(i);
				
				if (thisName.equalsIgnoreCase(wName))
				{
					bExists = true;
					break;
				}
			}
		}
		
		return bExists;
	}
	
	/**
	 * Reads btn84 and the fields at click time, after onCreate has set them; checking the button
	 * makes the longitude, latitude and height fields visible.
	 */
	private final View.OnClickListener OnRadioButtonClick = new View.OnClickListener() 
	{
		@Override
		public void onClick (View v) 
		{	
			if (btn84.isChecked())
			{
				Lon84.setVisibility (View.VISIBLE);
				Lat84.setVisibility (View.VISIBLE);
				Z84.setVisibility (View.VISIBLE);
			}
		}	
	};
  
	private void ShowWaypointToast (String strText)
	{
		IconToast.ShowIconToast (this.getBaseContext(), getResources().getDrawable (com.galvavik.asd.supersurvlite.SuperSurv.R.drawable.waypoint_sign), strText);
	}
}
