/*
 * Lets the user edit a WMTS connection received in the launching intent and hands the edited
 * object back as the activity result. onCreate reads the connection, fills the text fields and
 * checkboxes, and builds a layer adapter from the URL to list layer titles. Choosing a title
 * resolves its layer name through the adapter and refills the tile matrix set spinner, whose
 * choice is kept in TileMatrixSetName. OK copies every field plus LayerName and TileMatrixSetName
 * into the connection and returns RESULT_OK; Cancel returns RESULT_CANCELED. Errors are logged and
 * not rethrown, so the dialog stays open on failure.
 */
package com.galvavik.asd.wmts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;

import com.galvavik.asd.View.NormalToast;
import com.galvavik.asd.supersurvlite.SuperSurv.R;
import com.galvavik.asd.utility.Constants;

import java.util.ArrayList;
import java.util.List;

import melvanix.runtime.sdk.ogc.wmts.WMTSLayerAdapter;
import melvanix.runtime.sdk.ogc.wmts.WMTSLayerException;
import melvanix.runtime.sdk.tool.Log;

public class WMTSSettingDialog extends Activity {

	/**
	 * Connection being edited; taken from the intent extras or created empty, and its setters are
	 * called only when OK is pressed.
	 */
	private WMTSConnection _WMTSConnection = null;
	/**
	 * Layer name, not the displayed title; starts from the stored connection and is replaced each
	 * time a layer title is selected.
	 */
	String LayerName = "";
	/**
	 * Starts from the stored connection and changes only through the set spinner's listener, so it
	 * keeps the stored value if that spinner is never filled.
	 */
	String TileMatrixSetName;
	EditText URLEditText = null;
	Spinner LayerSpinner = null;
	Spinner TileMatrixSpinner = null;
	EditText AccountEditText = null;
	EditText PasswordEditText = null;
	EditText TileDPIEditText = null;
	CheckBox DisplayPassword = null;
	CheckBox IgnoreAxisOrientationCheckBox = null;
	String[] list = null;
	/**
	 * Built from the URL by setSpinnerContent; its layer map goes from displayed title to layer
	 * name, and it also supplies the set names for each layer.
	 */
	WMTSLayerAdapter wmtsLayerAdapter = null;
	/**
	 * Position i of the layer spinner shows titleList.get(i), so the selection listener can turn a
	 * position back into a map key.
	 */
	List<String> titleList = null;
	/**
	 * Set names for the selected layer, in the same order as the set spinner's items.
	 */
	List<String> tileMartixSetsNameList = null;
	Context	context;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.wmts_setting);
			context = this;
			// If the intent carries no extras, the next line throws; the outer catch logs it and
			// the rest of setup is skipped.
			Bundle bundle = this.getIntent().getExtras();
			_WMTSConnection = (WMTSConnection) bundle.getSerializable(Constants.SPPXML_WMTSConnections);
			if (_WMTSConnection == null) {
				_WMTSConnection = new WMTSConnection();
			}
			LayerName = _WMTSConnection.getLayerName();
			TileMatrixSetName = _WMTSConnection.getTileMatrixSetName();
			if (URLEditText == null) {
				URLEditText = (EditText) this.findViewById(R.id.EditText_url);
				if(URLEditText!=null){
					URLEditText.setText(_WMTSConnection.getURL());
				}
			}
			if (AccountEditText == null) {
				AccountEditText = (EditText) this.findViewById(R.id.EditText_account);
				if (AccountEditText != null) {
					AccountEditText.setText(_WMTSConnection.getUserAccount());
				}
			}
			if (LayerSpinner == null) {
				LayerSpinner = (Spinner) this.findViewById(R.id.spinner);
				if (LayerSpinner != null) {
					// Fetches the layer list at once from the URL field, which is why that field
					// is filled first.
					setSpinnerContent();
					if(_WMTSConnection!=null){
						// Picks the title whose layer name matches the stored one ignoring case,
						// or position 0 when none does or the fetch failed.
						LayerSpinner.setSelection(getLayerIndex(LayerSpinner, _WMTSConnection.getLayerName()));	
					}
					// Android reports the spinner's selection to this listener after layout as
					// well as on a user choice, so the set spinner is filled for the preselected
					// layer without a tap.
					LayerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
							try {
								String title = titleList.get(position);
								// Turns the title back into its layer name; picking position 1,
								// for example, reads titleList.get(1) and looks that key up in the
								// adapter's map.
								LayerName = (String) wmtsLayerAdapter.getWMTSLayersName().get(title);
								setTileMatrixSpinnerContent(LayerName);
							} catch (WMTSLayerException ex) {
								// Logs the class and method name found two frames up the current
								// thread's stack, the same pattern every catch block here uses.
								String cname = Thread.currentThread().getStackTrace()[2].getClassName();
								cname.substring(cname.lastIndexOf(".") + 1);
								String mName = Thread.currentThread().getStackTrace()[2].getMethodName();
								Log.WriteLog(cname, mName, ex.toString(), Log.LogLevel.ERROR);
							}
						}

						public void onNothingSelected(AdapterView<?> arg0) {

						}
					});
				}
			}
			if (TileMatrixSpinner == null) {
				TileMatrixSpinner = (Spinner) this.findViewById(R.id.tileMatrixSpinner);
				// The set listener is attached even when the first layer fetch failed, so a
				// later fetch with the button still records the chosen set.
				if (TileMatrixSpinner != null) {
					TileMatrixSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
							// The position indexes tileMartixSetsNameList, the list the spinner's
							// adapter was built from, so both share order.
							TileMatrixSetName = tileMartixSetsNameList.get(position);
						}
						public void onNothingSelected(AdapterView<?> arg0) {

						}
					});
				}
			}
			if (PasswordEditText == null) {
				PasswordEditText = (EditText) this.findViewById(R.id.EditText_password);
				if (PasswordEditText != null) {
					PasswordEditText.setText(_WMTSConnection.getUserPassword());
				}
			}
			if (TileDPIEditText == null) {
				TileDPIEditText = (EditText) this.findViewById(R.id.EditText_tileDPI);
				TileDPIEditText.setEnabled(true);
				if (TileDPIEditText != null) {
					TileDPIEditText.setText(String.valueOf(_WMTSConnection.getDPI()));
				}
			}
			if (DisplayPassword == null) {
				DisplayPassword = (CheckBox) this.findViewById(R.id.CheckBox_DisplayPassword);
			}
			if (DisplayPassword != null) {
				// Starts masked; checking shows plain text by clearing the transformation, and
				// unchecking masks it again.
				DisplayPassword.setChecked(false);
				DisplayPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if (PasswordEditText != null) {
							if (isChecked) {
								PasswordEditText.setTransformationMethod(null);
							} else {
								PasswordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
							}
						}
					}
				});
			}
            IgnoreAxisOrientationCheckBox = (CheckBox)this.findViewById(R.id.checkBox_ignoreAxis);
            if(IgnoreAxisOrientationCheckBox!=null){
                if(_WMTSConnection.getIgnoreAxis()){
                	IgnoreAxisOrientationCheckBox.setChecked(true);
                }else{
                	IgnoreAxisOrientationCheckBox.setChecked(false);
                }
            }
			Button btnOK = (Button) this.findViewById(R.id.Button_OK);
			btnOK.setOnClickListener(new Button.OnClickListener() {
				public void onClick(View v) {
					try {
						String url =  URLEditText.getText().toString().trim();
						String account = AccountEditText.getText().toString().trim();
						String password = PasswordEditText.getText().toString().trim();
						// Layer and set start from the stored connection and then follow the
						// spinner callbacks.
						String layerName = LayerName;
						String tileMatrixSetName = TileMatrixSetName;
						// An empty or non-numeric DPI makes parseDouble throw; the catch below
						// logs it before any setter runs, and the dialog stays open with no result
						// set.
						double DPI = Double.parseDouble(TileDPIEditText.getText().toString().trim());
						boolean ignoreAxis = IgnoreAxisOrientationCheckBox.isChecked();
						_WMTSConnection.setURL(url);
						_WMTSConnection.setUserAccount(account);
						_WMTSConnection.setUserPassword(password);
						_WMTSConnection.setDPI(DPI);
						_WMTSConnection.setLayerName(layerName);
						_WMTSConnection.setTileMatrixSetName(tileMatrixSetName);
						_WMTSConnection.setIgnoreAxis(ignoreAxis);
						
						// Reuses the launching intent and its extras, replacing the connection
						// under the same key it was read from, so the caller reads the edited
						// object back from the result.
						Intent intent = getIntent();
						Bundle bundle = intent.getExtras();
						bundle.putSerializable(Constants.SPPXML_WMTSConnections, _WMTSConnection);
						intent.putExtras(bundle);
						setResult(Activity.RESULT_OK, intent);
						finish();
					} catch (Exception ex) {
						String cname = Thread.currentThread().getStackTrace()[2].getClassName();
						cname.substring(cname.lastIndexOf(".") + 1);
						String mName = Thread.currentThread().getStackTrace()[2].getMethodName();
						Log.WriteLog(cname, mName, ex.toString(), Log.LogLevel.ERROR);
					}
				}
			});

			// Declared final so the listener can compare the clicked view to it.
			final Button btnCancel = (Button) this.findViewById(R.id.Button_Cancel);
			btnCancel.setOnClickListener(new Button.OnClickListener() {
				public void onClick(View v) {
					if (v == btnCancel) {
						setResult(Activity.RESULT_CANCELED, getIntent());
						finish();
					}
				}
			});
		} catch (Exception ex) {
			String cname = Thread.currentThread().getStackTrace()[2].getClassName();
			cname.substring(cname.lastIndexOf(".") + 1);
			String mName = Thread.currentThread().getStackTrace()[2].getMethodName();
			Log.WriteLog(cname, mName, ex.toString(), Log.LogLevel.ERROR);
		}

		// Wired outside the try so a refetch stays possible even when setup failed partway; each
		// press rebuilds the adapter from the URL typed at that moment.
		Button BtnGetLayer = (Button) this.findViewById(R.id.buttonGetLayer);
		BtnGetLayer.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				setSpinnerContent();
			}
		});
	}
    private void setSpinnerContent() {
    	try {
    		String URL = URLEditText.getText().toString().trim();
    		// Each call replaces the adapter with one built from the trimmed URL currently in the
    		// field.
    		wmtsLayerAdapter = new WMTSLayerAdapter(URL, "", "", "");		
    		// With no layers, a toast is shown and the previous titleList and spinner adapter stay
    		// in place.
    		if(null== wmtsLayerAdapter  || !(wmtsLayerAdapter.getWMTSLayersName().size()>0)){
    			NormalToast.ShowNormalToast(context, getString(R.string.message_wmts_create_fail));
    			return ;
    		}
    		titleList = new ArrayList<String>();
    		// Titles are the map's keys in its iteration order; the layer names stay in the map
    		// and are looked up on selection.
    		for (Object key : wmtsLayerAdapter.getWMTSLayersName().keySet()) {
    			titleList.add(key.toString());
    		}
    		ArrayAdapter listAdapter = new ArrayAdapter(context, android.R.layout.simple_spinner_item, titleList);
    		listAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);;
    		LayerSpinner.setAdapter(listAdapter);
		} catch (Exception ex) {
			String cname = Thread.currentThread().getStackTrace()[2].getClassName();
			cname.substring(cname.lastIndexOf(".") + 1);
			String mName = Thread.currentThread().getStackTrace()[2].getMethodName();
			Log.WriteLog(cname, mName, ex.toString(), Log.LogLevel.ERROR);
		}
	}
    
	private void setTileMatrixSpinnerContent(String layerName) {
		try {
			if (wmtsLayerAdapter != null) {
				// Replaces the list the set listener indexes into, then reselects the stored
				// connection's set, falling back to position 0 when this layer lacks it.
				tileMartixSetsNameList = wmtsLayerAdapter.getTileMatrixSetsNameByLayerName(layerName);
				ArrayAdapter listAdapter = new ArrayAdapter(context, android.R.layout.simple_spinner_item,
						tileMartixSetsNameList);
				listAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				TileMatrixSpinner.setAdapter(listAdapter);
				if (_WMTSConnection != null) {
					TileMatrixSpinner.setSelection(getTileMatrixIndex(TileMatrixSpinner,
							_WMTSConnection.getTileMatrixSetName()));
				}
			}
		} catch (Exception ex) {
			String cname = Thread.currentThread().getStackTrace()[2].getClassName();
			cname.substring(cname.lastIndexOf(".") + 1);
			String mName = Thread.currentThread().getStackTrace()[2].getMethodName();
			Log.WriteLog(cname, mName, ex.toString(), Log.LogLevel.ERROR);
		}
	}
	//根据TileMatrixSetName设置TileMatrixSpinner的选中项
	private int getTileMatrixIndex(Spinner s, String tileMatrixSetName) {
		// Exact, case-sensitive match; the last matching position wins, and 0 is returned when
		// nothing matches, so the first set is chosen by default.
		int index = 0;
		for (int i = 0; i < s.getCount(); i++) {
			if (s.getItemAtPosition(i).equals(tileMatrixSetName)) {
				index = i;
			}
		}
		return index;
	}
 	//根据layerName获取其在LayerSpinner中对应项的索引
	private int getLayerIndex(Spinner s, String layerName) {
		// Checks every title whose layer name equals layerName ignoring case and finds that title
		// in the spinner; with several matches the last one found wins, and 0 stays when none
		// match or the lookup throws because no adapter exists.
		int index = 0;
		try {
			for (Object key : wmtsLayerAdapter.getWMTSLayersName().keySet()) {
				if (((String) wmtsLayerAdapter.getWMTSLayersName().get(key.toString())).equalsIgnoreCase(layerName)) {
					for (int i = 0; i < s.getCount(); i++) {
						if (s.getItemAtPosition(i).equals(key.toString())) {
							index = i;
						}
					}
				}
			}
		} catch (Exception ex) {
			String cname = Thread.currentThread().getStackTrace()[2].getClassName();
			cname.substring(cname.lastIndexOf(".") + 1);
			String mName = Thread.currentThread().getStackTrace()[2].getMethodName();
			Log.WriteLog(cname, mName, ex.toString(), Log.LogLevel.ERROR);
		}
		return index;
	}

}
