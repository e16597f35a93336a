/*
 * Edits survey settings in an activity started with a bundle of extras. onCreate reads each known
 * key into static fields and into two serializable GPS objects, fills the toggles, radio buttons,
 * text fields, color button and snap-tolerance button, and adds listeners that update those values
 * and set the shared _Modified flag. A back press goes through CancelOrFinishOperation, which asks
 * whether to save only when _Modified is set. ReturnSettings reads the toggles, writes every value
 * back into the launching intent and finishes with RESULT_OK, while ReturnCanceled finishes with
 * RESULT_CANCELED. The outline color comes back through colorChanged, and the snap tolerance
 * through a reused picker dialog that checks the range before it commits.
 */
package com.galvavik.asd.supersurvlite.SuperSurv;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.galvavik.asd.Dialog.ColorPickerDialog;
import com.galvavik.asd.Dialog.NumberPicker;
import com.galvavik.asd.View.OwnerDrawButton;
import com.galvavik.asd.utility.Constants;

import melvanix.runtime.sdk.tool.IntentAdapter;
import melvanix.runtime.sdk.utility.Design;

/**
 * Implements the color picker's listener so that ShowColorPickerDialog can pass this activity as
 * the callback target and receive the chosen color in colorChanged.
 */
public class DialogSurveySettings extends Activity implements ColorPickerDialog.OnColorChangedListener {
    /**
     * These fields are static, so they outlive one activity instance within the process. If a
     * later launch's bundle lacks a key, the value from the previous launch stays. _Modified is
     * reset to false in both ReturnSettings and ReturnCanceled.
     */
    private static boolean _Modified = false;
    private static float _TextScale = 1.0F;
    private static boolean _ShowAttributeTableAfterGotFeature = true;
    private static int _EditingOutlineColor = Color.WHITE;
    private static boolean _EditingSnapping = false;
    /**
     * Committed tolerance, default 5. The picker and the OK handler keep it within
     * _EditingMinSnapTolerance to _EditingMaxSnapTolerance, which is 1 to 2000.
     */
    private static int _EditingSnapTolerance = 5;
    private static int _EditingMinSnapTolerance = 1;
    private static int _EditingMaxSnapTolerance = 2000;
    /**
     * Holds the picker's last value before it is validated. It also seeds the picker the next time
     * it opens.
     */
    private int _TempEditingSnapTolerance = 5;

    private LayoutInflater inflater = null;
    private ToggleButton _ToggleAttrShowButton = null;
    private OwnerDrawButton _EditingOutlineButton = null;
    private TextView _EditingSnappingTitle = null;
    private ToggleButton _ToggleEditingSnappingButton = null;
    private Button _EditingSnapToleranceText = null;

    /**
     * Created on first use in ShowSnapTolerancePickerDialog and reused for every later opening.
     */
    private Dialog _SnapToleranceDialog = null;

    private RadioButton _GPSAverageTimeRadioButton = null;
    private RadioButton _GPSAveragePositionRadioButton = null;
    private EditText _GPSAverageSecEditText = null;
    private EditText _GPSAveragePointEditText = null;
    private EditText _GPSAverageVertexEditText = null;
    /**
     * The listeners edit this object and _GPSContinuous in place. ReturnSettings returns each of
     * them whole as a serializable extra.
     */
    private GPSAverage _GPSAverage = null;

    private GPSContinuous _GPSContinuous = null;
    private RadioButton _GPSContinuousTimeRadioButton = null;
    private RadioButton _GPSContinuousPositionRadioButton = null;
    private EditText _GPSContinuousTimeSecEditText = null;
    private EditText _GPSContinuousTimeDistanceEditText = null;
    private EditText _GPSContinuousPostionIntervalEditText = null;
    private EditText _GPSContinuousPositionDistanceEditText = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.survey_settings);
        inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);

        Intent intent = getIntent();
        // Expects the activity to be launched with extras. getExtras returns null when there are
        // none, and the containsKey calls below would then throw.
        Bundle bundle = intent.getExtras();

        // Every key is optional. A missing key leaves the current static value or default as it
        // is.
        if (bundle.containsKey(Constants.SPPXML_TextScale)) {
            _TextScale = bundle.getFloat(Constants.SPPXML_TextScale);
        }

        if (bundle.containsKey(Constants.SPPXML_ShowAttributeTableAfterGotFeature)) {
            _ShowAttributeTableAfterGotFeature = bundle.getBoolean(Constants.SPPXML_ShowAttributeTableAfterGotFeature);
        }

        if (bundle.containsKey(Constants.SPPXML_Editing_Outline_Color)) {
            _EditingOutlineColor = bundle.getInt(Constants.SPPXML_Editing_Outline_Color);
        }

        if (bundle.containsKey(Constants.SPPXML_EditingSnapping)) {
            _EditingSnapping = bundle.getBoolean(Constants.SPPXML_EditingSnapping);
        }

        if (bundle.containsKey(Constants.SPPXML_EditingSnapTolerance)) {
            _EditingSnapTolerance = bundle.getInt(Constants.SPPXML_EditingSnapTolerance);
        }

        if (bundle.containsKey(Constants.SPPXML_AddVertexByGPSAverage)) {
            _GPSAverage = (GPSAverage) bundle.getSerializable(Constants.SPPXML_AddVertexByGPSAverage);
        }
        // Covers both a missing key and a key stored as null, so the listeners below can always
        // dereference _GPSAverage.
        if (_GPSAverage == null) {
            _GPSAverage = new GPSAverage();
        }

        if (bundle.containsKey(Constants.SPPXML_AutoCollectByGPSContinuous)) {
            _GPSContinuous = (GPSContinuous) bundle.getSerializable(Constants.SPPXML_AutoCollectByGPSContinuous);
        }
        if (_GPSContinuous == null) {
            _GPSContinuous = new GPSContinuous();
        }

        _ToggleAttrShowButton = (ToggleButton) findViewById(R.id.show_attribute_table);
        if (_ToggleAttrShowButton != null) {
            _ToggleAttrShowButton.setChecked(_ShowAttributeTableAfterGotFeature);
            _ToggleAttrShowButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton btnView, boolean isChecked) {
                    _Modified = true;
                }
            });
        }

        _GPSAverageSecEditText = (EditText) findViewById(R.id.GPSAverageTimeSEC);
        // The text is set before the watcher is attached, so filling in the initial value does not
        // mark the settings as modified.
        _GPSAverageSecEditText.setText(String.valueOf(_GPSAverage.getTimeSec()));
        _GPSAverageSecEditText.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                _Modified = true;
                // Parses the whole field text on every keystroke. If the user clears "5", the
                // empty string makes parseInt throw, so the time is set to 0 until valid digits
                // are typed again.
                try {
                    _GPSAverage.setTimeSec(Integer.parseInt(_GPSAverageSecEditText.getText().toString()));
                } catch (Exception e) {
                    _GPSAverage.setTimeSec(0);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });

        _GPSAveragePointEditText = (EditText) findViewById(R.id.GPSAverageTimePoint);
        _GPSAveragePointEditText.setText(String.valueOf(_GPSAverage.getPositionPoint()));
        _GPSAveragePointEditText.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                _Modified = true;
                try {
                    _GPSAverage.setPositionPoint(Integer.parseInt(_GPSAveragePointEditText.getText().toString()));
                } catch (Exception e) {
                    _GPSAverage.setPositionPoint(0);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });

        _GPSAverageVertexEditText = (EditText) findViewById(R.id.GPSAverageTimeVertex);
        _GPSAverageVertexEditText.setText(String.valueOf(_GPSAverage.getPositionVertex()));
        _GPSAverageVertexEditText.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                _Modified = true;
                try {
                    _GPSAverage.setPositionVertex(Integer.parseInt(_GPSAverageVertexEditText.getText().toString()));
                } catch (Exception e) {
                    _GPSAverage.setPositionVertex(0);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });

        _GPSAverageTimeRadioButton = (RadioButton) findViewById(R.id.btnGPSAverageTime);
        // Clearing the other button by hand keeps only one of the two average-mode buttons
        // checked.
        _GPSAverageTimeRadioButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                _Modified = true;
                _GPSAverage.setType(GPSAverage.Type.Time);
                _GPSAveragePositionRadioButton.setChecked(false);
            }
        });

        _GPSAveragePositionRadioButton = (RadioButton) findViewById(R.id.btnGPSAveragePosition);
        _GPSAveragePositionRadioButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Position mode is accepted only when the GPS plug-in check passes. Otherwise the
                // buttons revert to Time, the stored type and _Modified stay unchanged, and the
                // user is offered the plug-in download.
                if (SuperSurvPluginAdapter.EnableGPSPlugin()) {
                    _Modified = true;
                    _GPSAverage.setType(GPSAverage.Type.Position);
                    _GPSAverageTimeRadioButton.setChecked(false);
                } else {
                    _GPSAverageTimeRadioButton.setChecked(true);
                    _GPSAveragePositionRadioButton.setChecked(false);
                    ShowGoolgePlayAlertDialog();
                }
            }
        });

        // Sets the initial check state from the stored type. Any type other than Time shows as
        // Position.
        if (_GPSAverage.getType() == GPSAverage.Type.Time) {
            _GPSAverageTimeRadioButton.setChecked(true);
            _GPSAveragePositionRadioButton.setChecked(false);
        } else {
            _GPSAverageTimeRadioButton.setChecked(false);
            _GPSAveragePositionRadioButton.setChecked(true);
        }

        _GPSContinuousTimeRadioButton = (RadioButton) findViewById(R.id.btnGPSContiTime);
        _GPSContinuousTimeRadioButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                _Modified = true;
                _GPSContinuous.setType(GPSContinuous.Type.Time);
                _GPSContinuousPositionRadioButton.setChecked(false);
                // Checks itself explicitly as well as clearing the other button, so Time always
                // ends up selected after a click.
                _GPSContinuousTimeRadioButton.setChecked(true);
            }
        });

        _GPSContinuousPositionRadioButton = (RadioButton) findViewById(R.id.btnGPSContiPosition);
        _GPSContinuousPositionRadioButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (SuperSurvPluginAdapter.EnableGPSPlugin()) {
                    _Modified = true;
                    _GPSContinuous.setType(GPSContinuous.Type.Position);
                    _GPSContinuousPositionRadioButton.setChecked(true);
                    _GPSContinuousTimeRadioButton.setChecked(false);
                } else {
                    _GPSContinuousPositionRadioButton.setChecked(false);
                    _GPSContinuousTimeRadioButton.setChecked(true);
                    // The click has already checked Position, so it is cleared again here before
                    // the prompt appears.
                    ShowGoolgePlayAlertDialog();
                }
            }
        });

        if (_GPSContinuous.getType() == GPSContinuous.Type.Time) {
            _GPSContinuousTimeRadioButton.setChecked(true);
            _GPSContinuousPositionRadioButton.setChecked(false);
        } else {
            _GPSContinuousTimeRadioButton.setChecked(false);
            _GPSContinuousPositionRadioButton.setChecked(true);
        }

        _GPSContinuousTimeSecEditText = (EditText) findViewById(R.id.GPSContiTimeSEC);
        _GPSContinuousTimeSecEditText.setText(String.valueOf(_GPSContinuous.getTimeSec()));

        _GPSContinuousTimeSecEditText.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                _Modified = true;
                try {
                    _GPSContinuous.setTimeSec(Integer.parseInt(_GPSContinuousTimeSecEditText.getText().toString()));
                } catch (Exception e) {
                    // Unlike the average fields, an unparsable continuous time falls back to 1
                    // rather than 0.
                    _GPSContinuous.setTimeSec(1);
                }

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });

        _GPSContinuousTimeDistanceEditText = (EditText) findViewById(R.id.GPSContiTimeDistance);
        _GPSContinuousTimeDistanceEditText.setText(String.valueOf(_GPSContinuous.getTimeDistance()));

        _GPSContinuousTimeDistanceEditText.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                _Modified = true;
                try {
                    // Parsed as a double. Text such as "0." parses to 0.0, while a lone "." or an
                    // empty field throws and stores the fallback 0.1.
                    _GPSContinuous.setTimeDistance(Double.parseDouble(_GPSContinuousTimeDistanceEditText.getText().toString()));
                } catch (Exception e) {
                    _GPSContinuous.setTimeDistance(0.1);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });

        _GPSContinuousPostionIntervalEditText = (EditText) findViewById(R.id.GPSContiInterval);
        _GPSContinuousPostionIntervalEditText.setText(String.valueOf(_GPSContinuous.getPositionInterval()));

        _GPSContinuousPostionIntervalEditText.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                _Modified = true;
                try {
                    _GPSContinuous.setPositionInterval(Integer.parseInt(_GPSContinuousPostionIntervalEditText.getText().toString()));
                } catch (Exception e) {
                    // An empty or non-integer interval stores 1, for example while the user is
                    // retyping the number.
                    _GPSContinuous.setPositionInterval(1);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });

        _GPSContinuousPositionDistanceEditText = (EditText) findViewById(R.id.GPSContiPositionDistance);
        _GPSContinuousPositionDistanceEditText.setText(String.valueOf(_GPSContinuous.getPositionDistance()));

        _GPSContinuousPositionDistanceEditText.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                _Modified = true;
                try {
                    _GPSContinuous.setPositionDistance(Double.parseDouble(_GPSContinuousPositionDistanceEditText.getText().toString()));
                } catch (Exception e) {
                    // Uses the same 0.1 fallback as the time-mode distance when the text is not a
                    // valid double.
                    _GPSContinuous.setPositionDistance(0.1);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });

        _EditingOutlineButton = (OwnerDrawButton) findViewById(R.id.outline_setting);
        if (_EditingOutlineButton != null) {
            // The button shows the current outline color. Clicking it opens the picker preset to
            // the color last committed through colorChanged.
            _EditingOutlineButton.setColor(_EditingOutlineColor);
            _EditingOutlineButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    ShowColorPickerDialog(_EditingOutlineColor);
                }
            });
        }

        _ToggleEditingSnappingButton = (ToggleButton) findViewById(R.id.editing_snap);
        if (_ToggleEditingSnappingButton != null) {
            _ToggleEditingSnappingButton.setChecked(_EditingSnapping);
            _ToggleEditingSnappingButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                // The toggle's state is only read in ReturnSettings, so this listener only needs
                // to flag the change.
                public void onCheckedChanged(CompoundButton btnView, boolean isChecked) {
                    _Modified = true;
                }
            });
        }
        _EditingSnapToleranceText = (Button) findViewById(R.id.editing_snap_tolerance);
        if (_EditingSnapToleranceText != null) {
            // Seeds the picker's starting value from the committed tolerance. With the default 5,
            // the button reads 5 followed by the pixels title string.
            _TempEditingSnapTolerance = _EditingSnapTolerance;
            String val = String.format("%d %s", _TempEditingSnapTolerance, getString(R.string.title_editing_snap_pixels));
            _EditingSnapToleranceText.setText(val);

            _EditingSnapToleranceText.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    ShowSnapTolerancePickerDialog(_TempEditingSnapTolerance);
                }
            });
        }

        _EditingSnappingTitle = (TextView) findViewById(R.id.editing_snap_title);
    }

    private void ShowColorPickerDialog(int color) {
        // The key string is handed back through colorChanged, which ignores it.
        ColorPickerDialog cpd = new ColorPickerDialog(this, this, "SetBackgroundColor", color);
        if (cpd != null) {
            cpd.setTitle(getString(R.string.title_editing_feature_outline_set));
            // _TextScale from the extras is used only here, to scale the picker's text. It is not
            // written back on return.
            cpd.setTextScale(_TextScale);

            cpd.show();
        }
    }

    @Override
    public void onBackPressed() {
        // Does not call super, so back never closes the activity directly. Finishing happens in
        // ReturnSettings or ReturnCanceled, possibly after the save prompt.
        CancelOrFinishOperation();
    }

    private void ShowInvalidTimeSpanAlert() {
        new android.app.AlertDialog.Builder(this, R.style.Theme_Dialog_Alert).setTitle(R.string.title_time_span)
        .setMessage(getString(R.string.message_time_span_invalid))
        .setPositiveButton(R.string.button_Close, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
            }
        }).show();
    }

    private void ShowSnapTolerancePickerDialog(int nTolerance) {
        if (_SnapToleranceDialog == null) {
            _SnapToleranceDialog = new Dialog(this);
        }

        // A fresh layout is inflated on every call and set as the dialog's content below. The new
        // button listeners capture this call's picker.
        View snapLayout = inflater.inflate(R.layout.snap_tolerance_picker, null);

        final NumberPicker tolerance = (NumberPicker) snapLayout.findViewById(R.id.snap_tolerance);
        if (tolerance != null) {
            // Limits the picker to 1 to 2000 and starts it at the value passed in, which is
            // _TempEditingSnapTolerance.
            tolerance.setRange(_EditingMinSnapTolerance, _EditingMaxSnapTolerance);
            tolerance.setCurrent(nTolerance);
        }

        Button btnOK = (Button) snapLayout.findViewById(R.id.Button_OK);
        if (btnOK != null) {
            btnOK.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    // The value is not updated if not blurred. So we should use
                    // updateValue() to reset the temp value for further use
                    tolerance.updateValue();
                    int nValue = tolerance.getCurrent();
                    // The temporary value is assigned before the range check, so a rejected value
                    // still becomes the picker's starting value next time.
                    _TempEditingSnapTolerance = nValue;
                    // If the picker returns 2500, the invalid alert is shown, the dialog stays
                    // open and _EditingSnapTolerance keeps its old value.
                    if (_TempEditingSnapTolerance >= _EditingMinSnapTolerance
                            && _TempEditingSnapTolerance <= _EditingMaxSnapTolerance) {
                        String val = String.format("%d %s", _TempEditingSnapTolerance,
                                getString(R.string.title_editing_snap_pixels));
                        _EditingSnapToleranceText.setText(val);

                        if (_SnapToleranceDialog != null) {
                            _SnapToleranceDialog.dismiss();
                        }
                        // The tolerance is committed, and _Modified set, only after the value
                        // passes the range check.
                        _EditingSnapTolerance = _TempEditingSnapTolerance;
                        _Modified = true;
                    } else {
                        ShowInvalidSnapToleranceAlert();
                    }
                }
            });
        }

        Button btnCancel = (Button) snapLayout.findViewById(R.id.Button_Cancel);
        if (btnCancel != null) {
            btnCancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Cancel only closes the dialog, so the committed and temporary tolerance stay
                    // as they were.
                    if (_SnapToleranceDialog != null) {
                        _SnapToleranceDialog.dismiss();
                    }
                }
            });
        }

        // The dialog is always non-null here because it was created at the top of this method when
        // missing.
        if (_SnapToleranceDialog != null) {
            _SnapToleranceDialog.setTitle(R.string.title_editing_snap);
            _SnapToleranceDialog.setContentView(snapLayout);
            _SnapToleranceDialog.show();
        }
    }

    private void ShowInvalidSnapToleranceAlert() {
        new android.app.AlertDialog.Builder(this, R.style.Theme_Dialog_Alert)
        .setTitle(R.string.title_editing_snap)
        .setMessage(getString(R.string.message_time_span_invalid))
        .setPositiveButton(R.string.button_Close, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
            }
        }).show();
    }

    private void CancelOrFinishOperation() {
        // With no recorded change, the activity closes as canceled without asking.
        if (_Modified) {
            new AlertDialog.Builder(this)
            .setTitle(R.string.title_please_confirm)
            .setMessage(R.string.message_save_setting)
            .setPositiveButton(R.string.button_Yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface arg0, int arg1) {
                    // Choosing Yes returns everything currently held, including any in-place edits
                    // to the GPS objects.
                    ReturnSettings();
                }
            })
            .setNegativeButton(R.string.button_No, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface arg0, int arg1) {
                    ReturnCanceled();
                }
            }).show();
        } else {
            ReturnCanceled();
        }
    }

    private void ReturnSettings() {
        _Modified = false;
        // The toggle states are read here rather than in their listeners, which only set
        // _Modified.
        _ShowAttributeTableAfterGotFeature = _ToggleAttrShowButton.isChecked();
        _EditingSnapping = _ToggleEditingSnappingButton.isChecked();

        Intent intent = getIntent();
        // Values are written into the bundle that came with the launch, so keys this method does
        // not set, such as the text scale, go back unchanged.
        Bundle bundle = intent.getExtras();
        bundle.putBoolean(Constants.SPPXML_ShowAttributeTableAfterGotFeature, _ShowAttributeTableAfterGotFeature);
        bundle.putSerializable(Constants.SPPXML_AddVertexByGPSAverage, _GPSAverage);
        bundle.putSerializable(Constants.SPPXML_AutoCollectByGPSContinuous, _GPSContinuous);
        bundle.putInt(Constants.SPPXML_Editing_Outline_Color, _EditingOutlineColor);
        bundle.putBoolean(Constants.SPPXML_EditingSnapping, _EditingSnapping);
        bundle.putInt(Constants.SPPXML_EditingSnapTolerance, _EditingSnapTolerance);
        // Puts the updated bundle back into the intent so the caller receives the new values with
        // RESULT_OK.
        intent.putExtras(bundle);

        this.setResult(RESULT_OK, intent);
        this.finish();
    }

    private void ReturnCanceled() {
        _Modified = false;
        // Returns the launching intent as received, with RESULT_CANCELED, so the caller can ignore
        // its contents.
        this.setResult(RESULT_CANCELED, this.getIntent());
        this.finish();
    }

    @Override
    public void colorChanged(String key, int color) {
        // Called by ColorPickerDialog when a color is chosen. The key argument is not used.
        _Modified = true;
        _EditingOutlineColor = color;
        _EditingOutlineButton.setColor(_EditingOutlineColor);
    }

    private void ShowGoolgePlayAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_Dialog_Alert);

        builder.setTitle("Need External GPS?");
        builder.setMessage("Advanced GPS Plug-in is needed.\nGet a copy from Google Play now?");
        // Not cancelable, so the user has to answer Yes or No.
        builder.setCancelable(false);

        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                try {
                    String marketString = "supersurv.gpsplugin";
                    // Builds a market details URI from the plug-in package id. Any exception from
                    // building or starting the intent, such as when no activity can handle it, is
                    // reported in an alert instead of escaping the click handler.
                    Intent i = IntentAdapter.getIntent(IntentAdapter.IntentType.MARKET, "market://details?id=" + marketString);
                    startActivity(i);
                } catch (Exception e) {
                    Design.ShowAlert("SwitchToLicenseLayout", e.toString());
                }
            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }
}
