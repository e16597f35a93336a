/*
 * Lets the user edit a WMSConnection passed in the launching Intent's extras and returns an edited
 * copy. onCreate reads the connection, or starts a blank one, and fills the text fields and button
 * labels. It also builds a WMSLayerAdapter from the stored URL and credentials. The three select
 * buttons go through onClick to getOptionList, which rebuilds the adapter when needed, lists
 * layers, SRS/CRS codes or formats, and writes the user's pick onto the button; a layer pick also
 * sets selectedlayerindex. OK builds a new connection from the fields, the button texts and that
 * index and returns it with RESULT_OK; Cancel returns RESULT_CANCELED.
 */
package com.galvavik.asd.wms;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.galvavik.asd.supersurvlite.SuperSurv.R;
import com.galvavik.asd.utility.Constants;

import java.util.ArrayList;
import java.util.List;

import melvanix.runtime.sdk.ogc.wms.WMSLayerAdapter;
import melvanix.runtime.sdk.ogc.wms.WMSLayerException;

public class WMSSettingDialog extends Activity implements View.OnClickListener {

	private WMSConnection _WMSConnection = null;
	private EditText mEditServerUrl;
	private EditText mEditUserAccount;
	private EditText mEditUserPassword;
	private Button mButtonSelectLayer;
	private Button mButtonSelectSRSorCRS;
	private Button mButtonSelectFormat;
	private Button mButtonOK;
	private Button mButtonCancel;
	private CheckBox DisplayPassword = null;

	private WMSLayerAdapter wmsLayerAdapter = null;
	private int selectedlayerindex = -1;// index into the adapter's name/title lists, -1 when no layer is chosen

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.wms_setting);


		// Callers must launch with extras; only the connection under that key may be absent, in
		// which case a blank one is used.
		Bundle bundle = getIntent().getExtras();

		_WMSConnection = (WMSConnection) bundle
				.getSerializable(Constants.SPPXML_WMSConnections);

		if (_WMSConnection == null) {
			_WMSConnection = new WMSConnection();
		}

		// On a freshly created activity every view field is still null, so each of these lookup
		// blocks runs exactly once.
		if (mEditServerUrl == null) {
			mEditServerUrl = (EditText) findViewById(R.id.edit_server_url);
			if (mEditServerUrl != null) {
				mEditServerUrl.setText(_WMSConnection.getURL());
			}
			// The adapter is built from the stored URL, not the edit field; if construction
			// throws, the error is printed and the adapter stays null until getOptionList builds
			// one.
			try {
				if (wmsLayerAdapter == null) {
					wmsLayerAdapter = new WMSLayerAdapter(_WMSConnection.getURL().trim(), _WMSConnection.getUserAccount(), _WMSConnection.getUserPassword(), "");
				}
			} catch (WMSLayerException e) {
				e.printStackTrace();
			}
		}

		if (mEditUserAccount == null) {
			mEditUserAccount = (EditText) findViewById(R.id.edit_user_account);
			if (mEditUserAccount != null) {
				mEditUserAccount.setText(_WMSConnection.getUserAccount());
			}
		}

		if (mEditUserPassword == null) {
			mEditUserPassword = (EditText) findViewById(R.id.edit_user_password);
			if (mEditUserPassword != null) {
				mEditUserPassword.setText(_WMSConnection.getUserPassword());
			}
		}

		if (mButtonSelectLayer == null) {
			mButtonSelectLayer = (Button) findViewById(R.id.button_select_layer);
			if (mButtonSelectLayer != null) {
				mButtonSelectLayer.setOnClickListener(this);
				mButtonSelectLayer.setText(_WMSConnection.getLayerTitle());
				// Restoring the stored index lets OK keep the stored layer without the user
				// reopening the layer picker.
				setlayerindex(_WMSConnection.getSelectedLayerIndex());
			}
		}

		if (mButtonSelectSRSorCRS == null) {
			mButtonSelectSRSorCRS = (Button) findViewById(R.id.button_select_SRSorCRS);
			if (mButtonSelectSRSorCRS != null) {
				mButtonSelectSRSorCRS.setOnClickListener(this);
				mButtonSelectSRSorCRS.setText(_WMSConnection.getSRSorCRS());
			}
		}

		if (mButtonSelectFormat == null) {
			mButtonSelectFormat = (Button) findViewById(R.id.button_select_format);
			if (mButtonSelectFormat != null) {
				mButtonSelectFormat.setOnClickListener(this);
				mButtonSelectFormat.setText(_WMSConnection.getFormat());
			}
		}

		if (DisplayPassword == null) {
			DisplayPassword = (CheckBox) findViewById(R.id.CheckBox_DisplayPassword);
		}
		if (DisplayPassword != null) {
			// The password always starts masked; checking the box removes the transformation to
			// show plain text, and unchecking puts the masking back.
			DisplayPassword.setChecked(false);
			DisplayPassword.setOnCheckedChangeListener(
					new CheckBox.OnCheckedChangeListener() {
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							if (mEditUserPassword != null) {
								if (isChecked)
									mEditUserPassword.setTransformationMethod(null);
								else
									mEditUserPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
							}
						}
					});
		}

		// These two buttons are used without a null check, so the layout must contain both.
		mButtonOK = (Button) findViewById(R.id.Button_OK);
		mButtonOK.setOnClickListener(this);
		mButtonCancel = (Button) findViewById(R.id.Button_Cancel);
		mButtonCancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		int id = v.getId();
		if (id == R.id.button_select_layer) {
			getOptionList("layer");
		} else if (id == R.id.button_select_SRSorCRS) {
			getOptionList("SRSorCRS");
		} else if (id == R.id.button_select_format) {
			getOptionList("format");
		} else if (id == R.id.Button_OK) {
			// The old connection is kept so its layer name and title can be copied when no layer
			// list was ever loaded.
			WMSConnection storedConnection = _WMSConnection;
			// A new object is filled, so fields not set below, such as the service name and the
			// style, come back as empty strings.
			_WMSConnection = new WMSConnection();
			_WMSConnection.setURL(mEditServerUrl.getText().toString().trim());
			_WMSConnection.setUserAccount(mEditUserAccount.getText().toString().trim());
			_WMSConnection.setUserPassword(mEditUserPassword.getText().toString().trim());

			// With no layer chosen, the layer name and title stay empty. With no layer list loaded,
			// the stored ones are kept.
			if (selectedlayerindex != -1 && wmsLayerAdapter == null) {
				_WMSConnection.setLayerName(storedConnection.getLayerName());
				_WMSConnection.setLayerTitle(storedConnection.getLayerTitle());
			} else if (selectedlayerindex != -1) {
				// The name and title lists are read at the same position. Example: index 2 takes
				// the third name and the third title, so both lists must share order and length.
				_WMSConnection.setLayerName((String) wmsLayerAdapter.getNameList().get(selectedlayerindex));
				_WMSConnection.setLayerTitle((String) wmsLayerAdapter.getTitleList().get(selectedlayerindex));
			}

			// Whatever the button shows is saved, including a prompt text left by a reset in
			// getOptionList.
			_WMSConnection.setSRSorCRS(mButtonSelectSRSorCRS.getText().toString());
			_WMSConnection.setFormat(mButtonSelectFormat.getText().toString());
			_WMSConnection.setSelectedLayerIndex(selectedlayerindex);

			Intent intent = getIntent();
			Bundle bundle = intent.getExtras();
			// The launching Intent's own extras bundle is updated in place and sent back as the
			// result.
			bundle.putSerializable(Constants.SPPXML_WMSConnections, _WMSConnection);
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			finish();
		} else if (id == R.id.Button_Cancel) {
			// Cancel hands back the launching Intent unchanged, so the caller's connection is not
			// altered.
			setResult(RESULT_CANCELED, getIntent());
			finish();
		}
	}

	/**
	 * Builds the choices for option "layer", "SRSorCRS" or "format", compared ignoring case, and
	 * shows them in a list dialog.
	 */
	private void getOptionList(final String option) {
		List<String> NameList;
		List<String> TitleList;
		final List<String> optionList = new ArrayList<String>();

		try {
			String URL = mEditServerUrl.getText().toString().trim();

			// The adapter is rebuilt when none exists, or for a layer request when the edited URL
			// differs from the stored one. Because _WMSConnection changes only on OK, each layer
			// request with an edited URL rebuilds it again.
			if ((wmsLayerAdapter == null) || (option.equalsIgnoreCase("layer") && !URL.equals(_WMSConnection.getURL()))) {
				wmsLayerAdapter = new WMSLayerAdapter(URL, mEditUserAccount.getText().toString(), mEditUserPassword.getText().toString(), "");
				// A new server invalidates earlier picks, so the layer index is cleared and all
				// three buttons return to their prompt texts.
				selectedlayerindex = -1;
				mButtonSelectLayer.setText(getString(R.string.title_wms_select_layer));
				mButtonSelectSRSorCRS.setText(getString(R.string.title_wms_select_SRSorCRS));
				mButtonSelectFormat.setText(getString(R.string.title_wms_select_format));
			}

			// If no adapter exists here or any adapter call throws, the catch below prints it and
			// the dialog still opens with whatever entries were added, possibly none.
			NameList = wmsLayerAdapter.getNameList();
			TitleList = wmsLayerAdapter.getTitleList();
			// An empty title list means nothing is offered for any option, not just for layers.
			if (wmsLayerAdapter != null && TitleList.size() > 0) {
				if (option.equalsIgnoreCase("layer")) {
					optionList.addAll(TitleList);
				} else if (option.equalsIgnoreCase("SRSorCRS")) {
					// SRS/CRS codes are looked up per layer name, so a layer must be chosen first;
					// otherwise a toast is shown and the list stays empty.
					if (selectedlayerindex != -1) {
						String layerName = NameList.get(selectedlayerindex);
						optionList.addAll((ArrayList<String>) wmsLayerAdapter.getSRSorCRSListByLayerName(layerName));
					} else {
						Toast.makeText(this, "Cannot Get LayerName", Toast.LENGTH_LONG).show();
					}
				} else if (option.equalsIgnoreCase("format")) {
					optionList.addAll((ArrayList<String>) wmsLayerAdapter.getFormat());
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// The listener captures this array, so the clicked position maps straight back to the
		// entry that was shown.
		final String[] array = optionList.toArray(new String[optionList.size()]);

		AlertDialog.Builder alertdialog = new AlertDialog.Builder(this);

		if (option.equalsIgnoreCase("layer")) {
			alertdialog.setTitle(R.string.title_select_layer);
		} else if (option.equalsIgnoreCase("SRSorCRS")) {
			alertdialog.setTitle(R.string.title_wms_select_SRSorCRS);
		} else if (option.equalsIgnoreCase("format")) {
			alertdialog.setTitle(R.string.title_wms_select_format);
		}

		alertdialog.setItems(array, new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (option.equalsIgnoreCase("layer")) {
					mButtonSelectLayer.setText(array[which]);
					// For layers, the clicked position is also the index into the title list and
					// the name list, which OK and the SRS/CRS lookup rely on.
					setlayerindex(which);
				} else if (option.equalsIgnoreCase("SRSorCRS")) {
					mButtonSelectSRSorCRS.setText(array[which]);
				} else if (option.equalsIgnoreCase("format")) {
					mButtonSelectFormat.setText(array[which]);
				}
			}

		});
		alertdialog.create().show();
	}

	/**
	 * Stores the layer position used by OK and by the SRS/CRS lookup; -1 clears the choice.
	 */
	private void setlayerindex(int index) {
		selectedlayerindex = index;
	}
}
