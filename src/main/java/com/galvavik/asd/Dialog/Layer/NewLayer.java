/*
 * Collects the settings for a new layer (geometry type, file format, code page, file name and
 * layer name) and returns them to the caller in the launching intent's extras. onCreate binds the
 * views, fills the code-page spinner and reads DefaultPath, IsKMLSupported, CS and DisplayMode
 * from the extras, so the activity expects to be started with an extras bundle. OK builds the
 * target path with the chosen extension; if that file or its .dbf exists, it offers another name
 * before ReturnSettings runs. Cancel and the back key both pass through a confirmation dialog
 * before finishing with RESULT_CANCELED.
 */
package com.galvavik.asd.Dialog.Layer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.galvavik.asd.Dialog.FileBrowser.FolderDisplayMode;
import com.galvavik.asd.Dialog.IconifiedText;
import com.galvavik.asd.Utility.Filename;
import com.galvavik.asd.View.NormalToast;
import com.galvavik.asd.supersurvlite.SuperSurv.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

// 新規レイヤの作成
public class NewLayer extends Activity implements AdapterView.OnItemSelectedListener{
	
	private FolderDisplayMode.DISPLAYMODE displayMode = FolderDisplayMode.DISPLAYMODE.RELATIVE;
	private List<IconifiedText> directoryEntries = new ArrayList<IconifiedText>();
	private File currentDirectory = null;
	
	private EditText _FileName =null;
	private EditText _LayerName =null;
	/**
	 * Set only by ReadFileType, so it stays empty until a format radio button is checked.
	 */
	private String _SelectedFileType = "";
	private String _SelectedLayerType = "";
	
	/**
	 * Filled by onItemSelected through convertCodePage; it remains empty until the spinner reports
	 * a selection.
	 */
	private String _CodePage = "";
	/**
	 * The order must match the indices in convertCodePage, e.g. position 8 is "1252 - ANSI" and
	 * maps to "1252".
	 */
	private String[] codePageList = { "863 - French", 
			"874 - Thai",
			"932 - Japanese",
			"936 - Chinese(Simplified)",
			"949 - Korean",
			"950 - Chinese(Traditional)",
			"1250 - Latin(Central European)",
			"1251 - Russian",
			"1252 - ANSI",
			"1253 - Greek",
			"1254 - Turkish",
			"1255 - Hebrew",
			"1256 - Arabic",
			"1257 - Latin(Baltic)",
			"65000 - UTF-7",
			"65001 - UTF-8"};
	
	private RadioButton _LayerPoint = null;
	private RadioButton _LayerPolyline = null;
	private RadioButton _LayerPolygon = null;
	
	private RadioButton _FileSHP = null;
	private RadioButton _FileGEO = null;
	private RadioButton _FileKML = null;
	
	private Spinner _CodePageSpinner = null;
	
	private String _DefaultPath = "/";
	private String _AllFileType = ".shp;.geo";
	
	private String _CS ="";
	private boolean _IsKMLSupported=false;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_new_layer);
		
		if(_LayerPoint == null)
			_LayerPoint = (RadioButton)findViewById(R.id.Button_Point);
		if(_LayerPolyline == null)
			_LayerPolyline = (RadioButton)findViewById(R.id.Button_Polyline);
		if(_LayerPolygon == null)
			_LayerPolygon = (RadioButton)findViewById(R.id.Button_Polygon);
		
		if(_FileSHP == null)
			_FileSHP = (RadioButton)findViewById(R.id.Button_SHP);
		if(_FileGEO == null)
			_FileGEO = (RadioButton)findViewById(R.id.Button_GEO);
		if(_FileKML == null)
		{
			_FileKML = (RadioButton)findViewById(R.id.Button_KML);
			// Hidden here and shown again only when the extras allow KML.
			if(_FileKML != null)
				_FileKML.setVisibility(View.GONE);// Hide the KML layer by default
		}

		if (_CodePageSpinner == null) {
			this._CodePageSpinner = (Spinner) findViewById(R.id.code_page_spinner);
			ArrayAdapter<String> listAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, codePageList);
			listAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			_CodePageSpinner.setAdapter(listAdapter);
			// Index 8 selects "1252 - ANSI"; for a system language of "zh", index 5 selects "950 -
			// Chinese(Traditional)".
			int selectItem = 8;// default set ansi
			Locale.getDefault().getLanguage();
			if (Locale.getDefault().getLanguage().equalsIgnoreCase("zh")) {// zh system
				selectItem = 5;// default set chinese big5
			}

			this._CodePageSpinner.setSelection(selectItem);
			_CodePageSpinner.setOnItemSelectedListener(this);
		}

		Bundle bundle = this.getIntent().getExtras();
		//getDefaultPath
		if(bundle.containsKey("DefaultPath"))
		{
			// A default path that does not exist on disk falls back to the root "/".
			this._DefaultPath = bundle.getString("DefaultPath");
			File f = new File(this._DefaultPath);
			if(!f.exists())
				this._DefaultPath = "/";
		}
		// IsKMLSupported is read before CS on purpose, because the CS check relies on it.
		if(bundle.containsKey("IsKMLSupported"))
		{
			_IsKMLSupported = bundle.getBoolean("IsKMLSupported");
		}
		if (bundle.containsKey("CS"))//getLayerCS
		{
			_CS = bundle.getString("CS");
			// KML is offered only when the caller allows it and the coordinate system text
			// contains "WGS 1984" or "WGS_1984"; the ".kml" suffix is then appended to the
			// file-type list.
			if(_IsKMLSupported && (_CS.indexOf("WGS 1984")>=0 || _CS.indexOf("WGS_1984")>=0)) 
			{
				_AllFileType+=";.kml";
				_FileKML.setVisibility(View.VISIBLE);// Show the KML layer
			}
		}
		
		currentDirectory = new File(_DefaultPath);

		// getDisplayMode
		if (bundle.containsKey("DisplayMode")) {
			String _DisplayMode = bundle.getString("DisplayMode");
			// Enum.valueOf throws IllegalArgumentException if the string is not a DISPLAYMODE
			// constant name.
			displayMode = FolderDisplayMode.DISPLAYMODE.valueOf(_DisplayMode);
		}
		
		if(_FileName == null)
		{
			_FileName = (EditText)findViewById(R.id.FileName);
		}
		if(_LayerName == null)
		{
			_LayerName = (EditText)findViewById(R.id.LayerName);
		}
		
		// OK 按鈕
		final Button btnOK = (Button) findViewById(R.id.Button_OK);
		btnOK.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (v == btnOK) {// 確認新建檔案
					
					String strInputFileName = _FileName.getText().toString();
					// The cleaned name decides validity: if it is empty, a toast is shown and
					// nothing is returned.
					strInputFileName = Filename.getFilename(strInputFileName);
					
					final String strInputLayerName = Filename.getFilename(_LayerName.getText().toString());
					
					boolean bOK = false;
					if(strInputFileName.length() > 0)
					{
						String strFileName = Filename.combinePath(_DefaultPath, strInputFileName);

						Filename.combinePath(_DefaultPath, strInputFileName);
						ReadFileType();
						// The name gets the extension of the checked format, and the .dbf with the
						// same base name is checked too, so a clash with either file blocks the
						// name.
						strFileName = Filename.changeExtension(strFileName, _SelectedFileType);
						
						String strFileDBF = Filename.changeExtension(strFileName, ".dbf");
						File fileLayer = new File(strFileName);
						File fileDBF = new File(strFileDBF);
						
						
						if(fileLayer.exists() || fileDBF.exists())
						{
							// Files exist, offer the next available file name
							final String strNextFile = Filename.nextAvailableFile(_DefaultPath, strFileName, "_", "01");
							
							String strMainFileName = Filename.getFilenameWithoutExtension(strFileName);
							String strMainNextName = Filename.getFilenameWithoutExtension(strNextFile);
							
							String strMessage = String.format("%1$s, %2$s ?", 
									String.format(getString(R.string.title_exist_layers_with_name), strMainFileName),
									String.format(getString(R.string.message_new_filename_with_name), strMainNextName)
									);
							
							AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(NewLayer.this,R.style.Theme_Dialog_Alert);
							MyAlertDialog.setTitle(R.string.title_new_layer_exists);
							MyAlertDialog.setMessage(strMessage);
							
							DialogInterface.OnClickListener OkClick = new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									_FileName.setText(Filename.getFilenameWithoutExtension(strNextFile));
									if(strInputLayerName.length() <= 0)
										_LayerName.setText(Filename.getFilenameWithoutExtension(strNextFile));
									ReturnSettings();
								}//doForPositiveButton
							};
							MyAlertDialog.setPositiveButton(com.galvavik.asd.R.string.button_Yes,OkClick);
							DialogInterface.OnClickListener CancelClick = new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
								}//doForNegativeButton
							};
							MyAlertDialog.setNegativeButton(com.galvavik.asd.R.string.button_No,CancelClick);
							MyAlertDialog.show();
							// The return stops the outer handler here, so ReturnSettings runs only
							// from the dialog's Yes button.
							return;
						}
						else
							bOK = true;
					}
					else//_FileName.length() <= 0
					{
						NormalToast.ShowNormalToast(getBaseContext(),getString(R.string.title_new_layer_filename));
					}
					
					if(bOK)
					{
						// The field is rewritten with the cleaned name because ReturnSettings
						// reads the field again, not this local. An empty layer name defaults to
						// the same text.
						_FileName.setText(strInputFileName);
						if(strInputLayerName.length() <= 0)
							_LayerName.setText(strInputFileName);
						
						ReturnSettings();
					}
				}
			}
		});

		// Cancel 按鈕
		final Button btnCancel = (Button) findViewById(R.id.Button_Cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (v == btnCancel) {// 取消新建檔案
					CancelOperation();
				}
			}
		});
		
	}// public void onCreate(Bundle savedInstanceState)

	public void onBackPressed() {
		//使用者按下返回鍵
		CancelOperation();
	}

	/**
	 * Yes finishes with RESULT_CANCELED. No only closes the dialog and keeps the activity open.
	 */
	private void CancelOperation()
	{
		new AlertDialog.Builder(NewLayer.this,R.style.Theme_Dialog_Alert)
						.setTitle(R.string.title_cancel_create_new_layer)
						.setMessage(R.string.message_confirm_cancel_create_new_layer)
						.setPositiveButton(com.galvavik.asd.R.string.button_Yes,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface arg0,
											int arg1) {// User chose to cancel, close the dialog
										ReturnCanceled();
									}
								})
						.setNegativeButton(com.galvavik.asd.R.string.button_No,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface arg0,
											int arg1) {

									}//doforNegativeButton
								}).show();
	}
	
	/** The checked format, or the previous one if none is checked. */
	private void ReadFileType()
	{
		// Checked in the order SHP, GEO, KML, and the first checked button wins.
		if(_FileSHP.isChecked())
		{
			_SelectedFileType = ".shp";
		}
		else if(_FileGEO.isChecked())
		{
			_SelectedFileType = ".geo";
		}
		else if(_FileKML.isChecked())
		{
			_SelectedFileType = ".kml";
		}
	}
	
	/**
	 * The geometry type follows the same rule as ReadFileType and keeps its earlier value if no
	 * geometry button is checked. FileName is the default path joined with the trimmed field text,
	 * and the extension travels separately as FileType.
	 */
	private void ReturnSettings()
	{
		if(_LayerPoint.isChecked())
		{
			_SelectedLayerType = "Point";
		}
		else if(_LayerPolyline.isChecked())
		{
			_SelectedLayerType = "Polyline";
		}
		else if(_LayerPolygon.isChecked())
		{
			_SelectedLayerType = "Polygon";
		}
		
		ReadFileType();
		
		String strFileName = Filename.combinePath(_DefaultPath, _FileName.getText().toString().trim());
		
		String strLayerName = _LayerName.getText().toString().trim();
		
		// The results are added to the launching intent's own extras, so the caller gets back its
		// original keys plus FileName, FileType, LayerName, LayerType and CodePage.
		Intent intent = this.getIntent();
		Bundle bundFN = intent.getExtras();
		
		bundFN.putString("FileName", strFileName);
		bundFN.putString("FileType", _SelectedFileType);
		bundFN.putString("LayerName", strLayerName);
		bundFN.putString("LayerType", _SelectedLayerType);
		bundFN.putString("CodePage", _CodePage);
		intent.putExtras(bundFN);
		this.setResult(RESULT_OK, intent);
		finish();
	}
	
	private void ReturnCanceled()
	{
		// The original intent is returned unchanged, with no result keys added.
		Intent intent = this.getIntent();
		this.setResult(RESULT_CANCELED, intent);
		finish();
	}
	
	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// Runs on each spinner change, so _CodePage always follows the latest position.
		this._CodePage = convertCodePage(position);
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}
	
	/**
	 * Maps a spinner position to the code-page identifier sent back to the caller: positions 0 to
	 * 13 give the number alone, 14 and 15 give "UTF-7" and "UTF-8", and any other index gives "".
	 */
	private String convertCodePage(int index) {
		return index == 0 ? "863" :
			   index == 1 ? "874" :
			   index == 2 ? "932" :
			   index == 3 ? "936" :
			   index == 4 ? "949" :
			   index == 5 ? "950" :
			   index == 6 ? "1250" :
			   index == 7 ? "1251" :
			   index == 8 ? "1252" :
			   index == 9 ? "1253" :
			   index == 10 ? "1254" :
			   index == 11 ? "1255" :
			   index == 12 ? "1256" :
			   index == 13 ? "1257" :
			   index == 14 ? "UTF-7" :
			   index == 15 ? "UTF-8" :
			   "";
	}
	

}//public class NewLayer extends Activity
