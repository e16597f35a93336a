/*
 * Shows map display and snapping settings received in the launching Intent's extras, lets the user
 * change them, and hands them back as the activity result. onCreate copies each known extra into a
 * static field, then seeds the toggle buttons and the tolerance button from those fields. Any
 * toggle change or accepted tolerance sets _Modified. Back press goes through
 * CancelOrFinishOperation, which asks for confirmation only when something changed. ReturnSettings
 * then writes widget states back into the extras with RESULT_OK, while ReturnCanceled returns
 * RESULT_CANCELED. Because the settings are static, they keep their last values across instances
 * of this activity within the same process.
 */
package com.galvavik.asd.supersurvlite.SuperSurv;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.galvavik.asd.Dialog.NumberPicker;
import com.galvavik.asd.utility.Constants;

public class DialogMapElementSettings extends Activity {
	
	
	
	/**
	 * Dirty flag shared by every listener and the tolerance picker; both exit paths reset it to
	 * false so the next launch of the screen starts unmodified.
	 */
	private static boolean _Modified                = false;
	
	private static float   _TextScale = 1.0f;
	
	private LayoutInflater inflater                 = null;
	
	private ToggleButton _CompassToogleButton       = null;
	/**
	 * Each static default applies only on the first launch when the extras lack its key; later
	 * launches without the key keep whatever value was last loaded or saved.
	 */
	private static boolean _CompassVisible          = true;
	
	private ToggleButton _ScaleBarToogleButton      = null;
	private static boolean _ScaleBarVisible         = false;
	
	private ToggleButton _ScaleTextToogleButton     = null;
	private static boolean _ScaleTextVisible        = false;

	private ToggleButton _GPS_DirToogleButton       = null;
	private static boolean _GPSDirectionVisible     = true;

	
	private ToggleButton _MapSnappingToogleButton   = null;
	private static boolean _MapSnap                 = true;
	
	private ToggleButton _WayPointToogleButton      = null;
	private static boolean _WayPointAutoUse         = true;
	
	
	private Button _MapSnapToleranceText            = null;
	/**
	 * Committed snap tolerance, written back to the result; the picker accepts only values from
	 * _MapMinSnapTolerance to _MapMaxSnapTolerance, i.e. 1 to 2000.
	 */
	private static int _MapSnapTolerance            = 5;
	private static int _MapMinSnapTolerance         = 1;
	private static int _MapMaxSnapTolerance         = 2000;
	/**
	 * Value currently shown on the tolerance button and used as the picker's starting value when
	 * it is reopened.
	 */
	private static int _TempMapSnapTolerance        = 5;
	
	/**
	 * Created lazily on the first picker open and reused for later opens.
	 */
	private Dialog _SnapToleranceDialog             = null;

	 @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);

	        setContentView(R.layout.map_element_settings);
	        
	        inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        
	        //Load Current Settings           
	        final Bundle extras = getIntent().getExtras();

	        // The launching Intent must carry an extras bundle; each setting is overwritten only
	        // when its key is present, so a missing key leaves the previous static value in place.
	        if (extras.containsKey(Constants.SPPXML_TextScale)) {
	            _TextScale = extras.getFloat(Constants.SPPXML_TextScale);
	        }
	        
	        if (extras.containsKey(Constants.SPPXML_CompassVisible)) {
	            _CompassVisible = extras.getBoolean(Constants.SPPXML_CompassVisible);
	        }
	        
	        if (extras.containsKey(Constants.SPPXML_ScaleBarVisible)) {
	            _ScaleBarVisible = extras.getBoolean(Constants.SPPXML_ScaleBarVisible);
	        }

	        if (extras.containsKey(Constants.SPPXML_SCALETEXTVisible)) {
	            _ScaleTextVisible = extras.getBoolean(Constants.SPPXML_SCALETEXTVisible);
	        }

	        if (extras.containsKey(Constants.SPPXML_GPSDirectionVisible)) {
	            _GPSDirectionVisible = extras.getBoolean(Constants.SPPXML_GPSDirectionVisible);
	        }

	        if (extras.containsKey(Constants.SPPXML_MapSnap)) {
	            _MapSnap = extras.getBoolean(Constants.SPPXML_MapSnap);
	        }

	        if (extras.containsKey(Constants.SPPXML_MapSnapTolerance)) {
	            _MapSnapTolerance = extras.getInt(Constants.SPPXML_MapSnapTolerance);
	        }

	        if (extras.containsKey(Constants.SPPXML_WAYPOINT_AUTO)) {
	            _WayPointAutoUse = extras.getBoolean(Constants.SPPXML_WAYPOINT_AUTO);
	        }
	        
	        //Compass Show
	        _CompassToogleButton  = (ToggleButton)findViewById(R.id.show_compass);
	        // The checked state is set before the listener is attached, so seeding the widget from
	        // the loaded value does not mark the screen as modified.
	        if (_CompassToogleButton != null) {
	            _CompassToogleButton.setChecked(_CompassVisible);
	            
	            _CompassToogleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
	                public void onCheckedChanged (CompoundButton btnView, boolean isChecked){
	                    // Any change, even toggling back to the original state, counts as a
	                    // modification and triggers the save prompt.
	                    _Modified = true;           
	                }
	            });
	        }
	        
	        //ScaleBar Show
	        _ScaleBarToogleButton   = (ToggleButton)findViewById(R.id.show_scalebar);
	        if (_ScaleBarToogleButton != null) {
	            _ScaleBarToogleButton.setChecked(_ScaleBarVisible);
	            
	            _ScaleBarToogleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
	                public void onCheckedChanged (CompoundButton btnView, boolean isChecked){
	                    _Modified = true;           
	                }
	            });
	        }

	        //ScaleText Show
	        _ScaleTextToogleButton   = (ToggleButton)findViewById(R.id.show_scaletext);
	        if (_ScaleTextToogleButton != null) {
	            _ScaleTextToogleButton.setChecked(_ScaleTextVisible);
	            
	            _ScaleTextToogleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
	                public void onCheckedChanged (CompoundButton btnView, boolean isChecked){
	                    _Modified = true;           
	                }
	            });
	        }

	        //GPS Direction Show
	        _GPS_DirToogleButton    = (ToggleButton)findViewById(R.id.show_gpsdirection);
	        if (_GPS_DirToogleButton != null) {
	            _GPS_DirToogleButton.setChecked(_GPSDirectionVisible);
	            
	            _GPS_DirToogleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
	                public void onCheckedChanged (CompoundButton btnView, boolean isChecked){
	                    _Modified = true;           
	                }
	            });
	        }
	            
	        //Map Snapping Indicator
	        _MapSnappingToogleButton = (ToggleButton)findViewById(R.id.map_snapping);
	        if (_MapSnappingToogleButton != null) {
	            _MapSnappingToogleButton.setChecked(_MapSnap);
	            
	            _MapSnappingToogleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
	                public void onCheckedChanged (CompoundButton btnView, boolean isChecked){
	                    _Modified = true;           
	                }
	            });
	        }

	        //Map Snapping Tolerance
	        _MapSnapToleranceText = (Button)findViewById(R.id.map_snap_tolerance);
	        if (_MapSnapToleranceText != null) {
	            // Start the temporary value from the committed one so the first picker open shows
	            // the incoming tolerance.
	            _TempMapSnapTolerance = _MapSnapTolerance;
	                
	            // For example, a tolerance of 5 gives "5 " followed by the localized unit string
	            // from resources.
	            final String val = String.format("%d %s", _TempMapSnapTolerance , getString(R.string.title_map_snap_pixels));
	            _MapSnapToleranceText.setText(val);

	            _MapSnapToleranceText.setOnClickListener(new View.OnClickListener() {
	                @Override
	                public void onClick(View v) {
	                    
	                    //Show Value Picker
	                    ShowSnapTolerancePickerDialog(_TempMapSnapTolerance); 
	                }
	            }); 
	        }

	        _WayPointToogleButton = (ToggleButton)findViewById(R.id.show_waypoint);
	        if (_WayPointToogleButton != null) {
	            _WayPointToogleButton.setChecked(_WayPointAutoUse);
	            
	            _WayPointToogleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
	                public void onCheckedChanged (CompoundButton btnView, boolean isChecked){
	                    _Modified = true;           
	                }
	            });
	        }

	        
	    }
	 
	 @Override
	    public void onBackPressed() {
	        // Back is intercepted so that leaving the screen always goes through the save/discard
	        // decision instead of finishing directly.
	        CancelOrFinishOperation();
	    }
	 
	 private void CancelOrFinishOperation() {
	        // Show Confirmation Alert 
	        
	        if(_Modified) {

	            // Yes saves and returns the result, No discards all changes including an accepted
	            // tolerance. Cancelling the alert by other means leaves the activity open with
	            // _Modified still true.
	            new AlertDialog.Builder(DialogMapElementSettings.this, 
	                                                R.style.Theme_Dialog_Alert)
	            .setTitle(R.string.title_please_confirm)
	            .setMessage(R.string.message_save_setting)
	            .setPositiveButton(R.string.button_Yes, new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int which) {
	                    ReturnSettings();
	                }
	            })

	            .setNegativeButton(R.string.button_No, new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int which) {
	                    ReturnCanceled();
	                }
	            })
	            .show();
	            
	        } else {
	            // Nothing changed, so the activity closes without prompting.
	            ReturnCanceled();
	        }

	    }

	    private void ReturnSettings() {
	        
	        // The toggle states are read here, at return time, rather than tracked in the
	        // listeners; the tolerance is not read here because the picker's OK handler already
	        // committed it.
	        _Modified = false;
	        
	        _CompassVisible     = _CompassToogleButton.isChecked();
	        _ScaleBarVisible    = _ScaleBarToogleButton.isChecked();
	        _GPSDirectionVisible= _GPS_DirToogleButton.isChecked();
	        _ScaleTextVisible   = _ScaleTextToogleButton.isChecked();
	        
	        _MapSnap            = _MapSnappingToogleButton.isChecked();
	        _WayPointAutoUse    = _WayPointToogleButton.isChecked();

	        // The updated values are written into the received extras and put back on the same
	        // Intent, so keys this screen does not rewrite, such as the text scale, return as they
	        // arrived.
	        final Intent intent = getIntent();
	        final Bundle extras = intent.getExtras();

	        extras.putBoolean(Constants.SPPXML_CompassVisible, _CompassVisible);
	        extras.putBoolean(Constants.SPPXML_ScaleBarVisible, _ScaleBarVisible);
	        extras.putBoolean(Constants.SPPXML_SCALETEXTVisible, _ScaleTextVisible);
	        extras.putBoolean(Constants.SPPXML_GPSDirectionVisible, _GPSDirectionVisible);

	        extras.putBoolean(Constants.SPPXML_MapSnap, _MapSnap);
	        extras.putInt(Constants.SPPXML_MapSnapTolerance, _MapSnapTolerance);
	        
	        extras.putBoolean(Constants.SPPXML_WAYPOINT_AUTO, _WayPointAutoUse);

	        intent.putExtras(extras);
	        // The caller receives RESULT_OK together with the launching Intent, which now carries
	        // the updated settings.
	        setResult(RESULT_OK, intent);
	        finish();
	    }

	    private void ReturnCanceled() {
	        _Modified = false;

	        // Returns the launching Intent unchanged, so the caller keeps its own settings.
	        setResult(RESULT_CANCELED, getIntent());
	        finish();
	   }
	    
	// Snap Tolerance Picker
	    private void ShowSnapTolerancePickerDialog(final int nTolerance) {
	        
	        // The same Dialog is reused, but its content is replaced on every open with a freshly
	        // inflated layout whose buttons are bound to that layout's picker.
	        if(_SnapToleranceDialog == null) {
	            _SnapToleranceDialog = new Dialog(DialogMapElementSettings.this);
	        }
	        
	        final View snapLayout = inflater.inflate(R.layout.snap_tolerance_picker, null);
	        
	        final NumberPicker tolerance = (NumberPicker) snapLayout.findViewById(R.id.snap_tolerance);
	        
	        if(tolerance != null) {
	            // Limits the picker to the same 1 to 2000 range that the OK handler checks again.
	            tolerance.setRange(_MapMinSnapTolerance, _MapMaxSnapTolerance);
	            
	            tolerance.setCurrent(nTolerance);
	        }

	        Button btnOK = (Button) snapLayout.findViewById(R.id.Button_OK);
	        if (btnOK != null) {
	            btnOK.setOnClickListener(new View.OnClickListener() {
	                @Override
	                public void onClick(View v) {
	                    
	                    // Called before reading getCurrent so the value used is the one currently
	                    // in the picker.
	                    tolerance.updateValue();
	                    
	                    final int nValue = tolerance.getCurrent();
	                    
	                    _TempMapSnapTolerance = nValue;

	                    // An out-of-range value shows an alert and leaves the picker dialog open;
	                    // the committed tolerance, the label and the dirty flag stay as they were.
	                    if((_TempMapSnapTolerance < _MapMinSnapTolerance) || (_TempMapSnapTolerance > _MapMaxSnapTolerance)) {

	                        ShowInvalidSnapToleranceAlert();
	                        
	                    } else {
	                        //Set Snap Tolerance
	                        final String val = String.format("%d %s", _TempMapSnapTolerance, getString(R.string.title_editing_snap_pixels));
	                        // On an accepted value, for example 25, the button label becomes "25 "
	                        // plus the unit string, the picker closes, _MapSnapTolerance becomes
	                        // 25 and the screen is marked modified.
	                        _MapSnapToleranceText.setText(val);
	                        
	                        if(_SnapToleranceDialog != null) {
	                            _SnapToleranceDialog.dismiss();
	                        }
	                        
	                        _MapSnapTolerance = _TempMapSnapTolerance;
	                        
	                        _Modified = true;
	                    }
	                }
	            });
	        }
	        
	        Button btnCancel = (Button) snapLayout.findViewById(R.id.Button_Cancel);
	        if (btnCancel != null) {
	            btnCancel.setOnClickListener(new View.OnClickListener() {
	                @Override
	                public void onClick(View v) {
	                    // Cancel closes the picker without touching the temporary value, the
	                    // committed value or the dirty flag.
	                    if(_SnapToleranceDialog != null) {
	                        _SnapToleranceDialog.dismiss();
	                    }
	                }
	            });
	        }
	        
	        // Title and content are set on each open because the layout was re-inflated above.
	        if(_SnapToleranceDialog != null) {
	            _SnapToleranceDialog.setTitle(R.string.title_editing_snap);
	            _SnapToleranceDialog.setContentView(snapLayout);
	            _SnapToleranceDialog.show();
	        } 
	    }
	    
	    private void ShowInvalidSnapToleranceAlert() {

	        // The Close button does nothing beyond dismissing the alert, so the user returns to
	        // the picker dialog, which is still showing, to enter another value.
	        new AlertDialog.Builder(DialogMapElementSettings.this, R.style.Theme_Dialog_Alert)
	        .setTitle(R.string.title_editing_snap)
	        .setMessage(getString(R.string.message_time_span_invalid))
	        .setPositiveButton(R.string.button_Close, new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	                //Nothing to do here
	            }
	        })
	        .show();
	        
	    }

}
