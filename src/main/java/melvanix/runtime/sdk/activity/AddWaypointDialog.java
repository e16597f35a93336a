/*
 * Shows a form for one waypoint: a name, X, Y and Z values, and a choice of TWD67, WGS84 or TWD97.
 * The form is prefilled from the launching intent's extras under the keys CS, Name, X, Y and Z. OK
 * writes the same keys back into the extras and returns the intent with RESULT_OK, while Cancel
 * returns the intent unchanged with RESULT_CANCELED. Any exception during setup is shown through
 * Design.ShowAlert instead of crashing the activity.
 */
package melvanix.runtime.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import melvanix.runtime.sdk.R;
import melvanix.runtime.sdk.utility.Design;

public class AddWaypointDialog extends Activity 
{
	/**
	 * The three radio buttons match one to one the CS strings that are read and written below.
	 */
	private RadioButton _Btn67 = null;
	private RadioButton _Btn84 = null;
	private RadioButton _Btn97 = null;
	private EditText _Name = null;
	private EditText _X = null;
	private EditText _Y = null;
	private EditText _Z = null;

	@Override
    public void onCreate(Bundle savedInstanceState)
    {
    	// Wraps the whole setup, so any exception here, such as a failed view cast, shows an alert
    	// instead of ending the activity.
    	try
    	{
            super.onCreate(savedInstanceState);
            setContentView(R.layout.add_waypoint);
            
            _Btn67 = (RadioButton)findViewById(R.id.Button_TWD67);
            _Btn84 = (RadioButton)findViewById(R.id.Button_WGS84);
            _Btn97 = (RadioButton)findViewById(R.id.Button_TWD97);
            
            _Name = (EditText)findViewById(R.id.EditText_Name);
            
            _X = (EditText)findViewById(R.id.EditText_X);
            _Y = (EditText)findViewById(R.id.EditText_Y);
            _Z = (EditText)findViewById(R.id.EditText_Z);
            
            Bundle bundle = getIntent().getExtras();
            // A new empty Bundle is used when the intent has no extras, so the containsKey checks
            // below need no null test.
            if(bundle == null)
            {
            	bundle = new Bundle();
            }
            // Matching ignores case, so "wgs84" selects the WGS84 button; any other value leaves
            // the buttons as the layout sets them.
            if(bundle.containsKey("CS"))
            {
            	String cs = bundle.getString("CS");
            	if(cs.equalsIgnoreCase("TWD97"))
            	{
            		_Btn97.setChecked(true);
            	}
            	else if(cs.equalsIgnoreCase("WGS84"))
            	{
            		_Btn84.setChecked(true);
            	}
            	else if(cs.equalsIgnoreCase("TWD67"))
            	{
            		_Btn67.setChecked(true);
            	}
            }
            
            if(bundle.containsKey("Name"))
            {
            	String name = bundle.getString("Name");
            	_Name.setText(name);
            }
            
            // Coordinates arrive as doubles and are shown through Double.toString, so 121.5
            // appears as "121.5" and 10 appears as "10.0".
            if(bundle.containsKey("X"))
            {
            	double X = bundle.getDouble("X");
            	_X.setText(Double.toString(X));
            }
            
            if(bundle.containsKey("Y"))
            {
            	double Y = bundle.getDouble("Y");
            	_Y.setText(Double.toString(Y));
            }
            
            if(bundle.containsKey("Z"))
            {
            	double Z = bundle.getDouble("Z");
            	_Z.setText(Double.toString(Z));
            }
            
            Button btnOK = (Button)findViewById(R.id.Button_OK);
            btnOK.setOnClickListener(new View.OnClickListener() 
            {
    			@Override
    			public void onClick(View v) 
    			{
    				if (v == btnOK) 
    		        {
    		        	// The result reuses the launching intent, so any extras it carried that
    		        	// this form does not touch go back to the caller as well.
    		        	Intent intent = getIntent();
    			        Bundle bundle = intent.getExtras();
    			        if(bundle == null)
    			        {
    			        	bundle = new Bundle();
    			        }
    			        
    		            // If no radio button is checked, CS is not written and any CS the bundle
    		            // already held is kept.
    		            if(_Btn67.isChecked())
    		            {
    		            	bundle.putString("CS", "TWD67");
    		            }
    		            else if(_Btn84.isChecked())
    		            {
    		            	bundle.putString("CS", "WGS84");
    		            }
    		            else if(_Btn97.isChecked())
    		            {
    		            	bundle.putString("CS", "TWD97");
    		            }
    		            
    		            bundle.putString("Name", _Name.getText().toString());
    			        
    				    // Blank or whitespace-only fields count as 0, so an empty Z field returns
    				    // 0.0.
    				    String strX = _X.getText().toString().trim();
    				    String strY = _Y.getText().toString().trim();
    				    String strZ = _Z.getText().toString().trim();
    				    if(strX.length() <= 0)
    				    {
    				    	strX = "0";
    				    }
    				    if(strY.length() <= 0)
    				    {
    				    	strY = "0";
    				    }
    				    if(strZ.length() <= 0)
    				    {
    				    	strZ = "0";
    				    }
    				    
    				    // A value such as "12,5" or "abc" raises NumberFormatException; the alert
    				    // is then shown and the dialog stays open without setting a result.
    				    try
    				    {
    				    	bundle.putDouble("X", Double.valueOf(strX));
    				    	bundle.putDouble("Y", Double.valueOf(strY));
    				    	bundle.putDouble("Z", Double.valueOf(strZ));
    				    }
    				    catch(NumberFormatException e)
    				    {
    				    	Design.ShowAlert("AddWaypoint", e.toString());
    				    	return;
    				    }
    			     
    				    // putExtras merges the edited bundle back into the intent before it is
    				    // handed back.
    				    intent.putExtras(bundle);
    				    AddWaypointDialog.this.setResult(RESULT_OK, intent);
    			        AddWaypointDialog.this.finish();
    			     }
    			}
    		});
            
            Button btnCancel = (Button)findViewById(R.id.Button_Cancel);
            btnCancel.setOnClickListener(new View.OnClickListener() 
            {
    			@Override
    			public void onClick(View v) 
    			{
                    if (v == btnCancel) 
                    {	                    	
                    	// Cancel hands back the original intent untouched.
                    	AddWaypointDialog.this.setResult(RESULT_CANCELED, getIntent());
                    	AddWaypointDialog.this.finish();
                    }
    			}
    		});                
    	}
    	catch(Exception e){Design.ShowAlert("AddWaypoint",e.toString());}
	}
}
