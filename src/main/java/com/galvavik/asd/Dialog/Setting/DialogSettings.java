/*
 * Lets the user review and change the app's settings as a list of entries, and hands the edited
 * values back to the activity that launched it. onCreate copies the launching intent's extras into
 * fields, reads a few more values from the application's Config, and builds one list row per
 * entry. Tapping a row opens a sub-activity or dialog, and onActivityResult writes the returned
 * values back into the fields and rebuilds the rows. Pressing back then either saves (some values
 * go into Config, all values go into the result extras with RESULT_OK) or cancels with
 * RESULT_CANCELED. A hidden options menu loads or saves the whole Config as an XML file.
 */
package com.galvavik.asd.Dialog.Setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.galvavik.asd.Dialog.ColorPickerDialog;
import com.galvavik.asd.Dialog.FileBrowser.FileBrowserExport;
import com.galvavik.asd.Dialog.FileBrowser.FileBrowserImport;
import com.galvavik.asd.Dialog.Gps.GpsInfoDialog;
import com.galvavik.asd.SGS.ConnectionToolType;
import com.galvavik.asd.SGS.SGSConnections;
import com.galvavik.asd.SGS.SGSManager;
import com.galvavik.asd.Utility.Filename;
import com.galvavik.asd.Utility.UnitSystem;
import com.galvavik.asd.View.NormalToast;
import com.galvavik.asd.supersurvlite.SuperSurv.ActivityRequest;
import com.galvavik.asd.supersurvlite.SuperSurv.Config;
import com.galvavik.asd.supersurvlite.SuperSurv.DialogGPSSettings;
import com.galvavik.asd.supersurvlite.SuperSurv.DialogMapElementSettings;
import com.galvavik.asd.supersurvlite.SuperSurv.Main;
import com.galvavik.asd.supersurvlite.SuperSurv.QuickStart;
import com.galvavik.asd.supersurvlite.SuperSurv.R;
import com.galvavik.asd.supersurvlite.SuperSurv.VERSION;
import com.galvavik.asd.utility.Constants;
import com.galvavik.asd.wms.WMSConnection;
import com.galvavik.asd.wms.WMSSettingDialog;
import com.galvavik.asd.wmts.WMTSConnection;
import com.galvavik.asd.wmts.WMTSSettingDialog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import melvanix.runtime.sdk.core.LayerGroup;
import melvanix.runtime.sdk.core.SgtMapLayer;
import melvanix.runtime.sdk.core.StcMapLayer;
import melvanix.runtime.sdk.definition.IMapLayer;
import melvanix.runtime.sdk.definition.ISpatialReference;
import melvanix.runtime.sdk.definition.ISpatialReferenceInfo;
import melvanix.runtime.sdk.exception.MelvaNixLicenseException;
import melvanix.runtime.sdk.ntrip.NTRIPConnection;
import melvanix.runtime.sdk.serialport.SerialPortFinder;
import melvanix.runtime.sdk.sgsfcoms.CoordinateSystemWktReader;
import melvanix.runtime.sdk.tool.Log;
import melvanix.runtime.sdk.tool.Utility;
import melvanix.runtime.sdk.utility.Design;
import melvanix.runtime.sdk.utility.LocationAdapter;

/**
 * Most state is static, so it outlives one instance of the activity; only ReturnResults and
 * ReturnCanceled reset the session flags. The TCP, serial and NTRIP values, the list objects and
 * the pending map-file choice are instance fields, so a new instance starts them again from the
 * intent extras or their defaults.
 */
public class DialogSettings extends Activity implements ColorPickerDialog.OnColorChangedListener{ 
	/**
	 * Guards LoadInitialVar so it reads Config only once per session. It is cleared on return,
	 * after an external config file is loaded, and when _Config is first fetched.
	 */
	private static boolean _InitialVarLoaded = false;
	/**
	 * Set when an external config file is loaded or demo mode is toggled. It is returned as the
	 * "NeedReload" extra and cleared on every return.
	 */
	private static boolean _NeedReload = false;	
	/**
	 * Once true, onCreate stops reading the build serial and the three connection objects from the
	 * extras, so the static objects keep edits made in sub-activities. It only becomes true when
	 * the SGS connections deserialize to a non-null value.
	 */
	private static boolean _ConnectionsLoaded = false;
	
	/**
	 * Set by every accepted change. CancelOrFinishOperation uses it to decide whether to ask about
	 * saving.
	 */
	private static boolean _Modified = false;
	
	/**
	 * Taken from the extras and passed on to the map element dialog and the colour picker.
	 */
	private static float _TextScale = 1.0f;
	/**
	 * The Application object cast to Config. It is fetched once and then shared by every later
	 * instance.
	 */
	private static Config _Config = null;

	private static boolean _CompassVisible = true;
	private static boolean _ScaleBarVisible = false;
	private static boolean _ScaleTextVisible = false;
	private static boolean _GPSDirectionVisible = true;
	
	private static boolean _MapSnap = true;
	private static boolean _WayPointAutoUse = true;
	private static int _MapSnapTolerance = 2;
	
	private static boolean _BQuickStartGuide = true;
	
	private static boolean _TCPConnect = false;
	private static boolean _SerialPort = false;

	private static boolean _AutoPositionVisible =false;
	/**
	 * Default distance used when the extras omit it. UpdateToConfig stores it as text, so 10
	 * becomes "10".
	 */
	private static int _AutoPositionDistance= 10;
	
	private static boolean _DemoVersion = false;

	private static String _DataPathRoot = null;
	private static String _SgtMapFile = null;
	/**
	 * Comma-separated colour text. It is turned into an int for the colour picker with
	 * ColorStringToInt and back into text with IntToColorString in colorChanged.
	 */
	private static String _BackgroundColor = "255,255,255,255";
	private static String _PhotoUploadURL = null;
	private static String _ProjectPath = null;
	private static String _ProjectName = null;
	
	/**
	 * The WKT comes from the extras and is parsed into _DataSRInfo in onCreate. That parsed info
	 * is compared against a chosen map file's reference and shown in the project info dialog.
	 */
	private static String _DataSRWKT = null;
	private static ISpatialReferenceInfo _DataSRInfo = null;
	private static int _UnitSystem = UnitSystem.MetricSystem;
	
	/**
	 * Path picked in the file browser for loading or saving settings. It is read by
	 * LoadFromExternalConfigFile and SaveToExternalConfigFile.
	 */
	private static String _ExternalConfigFile = "";

	
	/**
	 * Fetched once in onCreate; ShowProjectInfo looks up its own local inflater instead.
	 */
	private LayoutInflater inflater = null;		

	private String _TCPSocket_IP =	"";
	private int _TCPSocket_port = 0;	
	private String _DevicePath = "";
	private String _BaudRate = "";

	/**
	 * Returned to the caller as the "GoogleMapOn" extra and checked in UpdateSettings.
	 */
	private boolean _GoogleMapOn = false;
	
	private static String _BuildSerial = "";
	/**
	 * The three connection objects are filled from the extras on the first onCreate of a session
	 * and replaced by results from their editor activities. ReturnResults nulls them after copying
	 * them into the result.
	 */
	private static SGSConnections _SGSConnections = null;
	private static WMTSConnection	_WMTSConnection = null;
	private static WMSConnection	_WMSConnection = null;
	
	/**
	 * Index in the unit system dialog: 0 is metric, 1 is imperial, and -1 means nothing is
	 * selected.
	 */
	private int _SelectedUnitSystem = -1;
	/**
	 * _Confirmed and _FileNameConfirmed hold a map file choice that is still pending.
	 * CheckSgtFileConfirmed commits it to _SgtMapFile only when both are set.
	 */
	private boolean _Confirmed = false;
	private String _FileNameConfirmed = "";
	
	private ListView listView = null;   
    private SettingAdapter mAdapter= null;   
    /**
     * One map per visible row, with the keys function, type, image, title, info and checked. The
     * click handler reads the "function" key, because hidden demo-only entries make row positions
     * differ from the array indices in getListItems.
     */
    private List<Map<String,Object>> listItems = null;
	/**
	 * Counts options-menu prepares so the menu only appears from the fourth press. It is reset in
	 * onCreate and on every row tap.
	 */
	private int _MenuPressedCount = 0;
	/**
	 * Starts as an empty connection and is replaced whenever the extras or the GPS settings result
	 * carry one.
	 */
	private NTRIPConnection _ntripConnection = new NTRIPConnection();
	
	/**
	 * Recomputed on each getListItems call and sent to GpsInfoDialog, so that dialog shows the
	 * status from the latest list build.
	 */
	private String gpsStatus = "";
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    // All setup runs inside one try block. Any exception is logged and shown as an alert, and
	    // the activity stays open with whatever had been set up by then.
	    try
	    {
			super.onCreate(savedInstanceState);
			
			setContentView(R.layout.settings);
				
			if (inflater == null)
			      inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			// The caller must launch this activity with extras; otherwise the containsKey calls
			// below throw and the catch block reports it.
			Bundle bundle = this.getIntent().getExtras();
			
			// Each key is optional. A missing key keeps the field's current value, which for a
			// static field may still hold the value from an earlier session.
			if (bundle.containsKey(Constants.SPPXML_CompassVisible))
				_CompassVisible = bundle.getBoolean(Constants.SPPXML_CompassVisible);
			if (bundle.containsKey(Constants.SPPXML_ScaleBarVisible))
				_ScaleBarVisible = bundle.getBoolean(Constants.SPPXML_ScaleBarVisible);
			if (bundle.containsKey(Constants.SPPXML_SCALETEXTVisible))
				_ScaleTextVisible = bundle.getBoolean(Constants.SPPXML_SCALETEXTVisible);
			if (bundle.containsKey(Constants.SPPXML_GPSDirectionVisible))
				_GPSDirectionVisible = bundle.getBoolean(Constants.SPPXML_GPSDirectionVisible);
			if (bundle.containsKey(Constants.SPPXML_WAYPOINT_AUTO))
				_WayPointAutoUse = bundle.getBoolean(Constants.SPPXML_WAYPOINT_AUTO);
			if (bundle.containsKey(Constants.SPPXML_MapSnap))
				_MapSnap = bundle.getBoolean(Constants.SPPXML_MapSnap);
			if (bundle.containsKey(Constants.SPPXML_MapSnapTolerance))
				_MapSnapTolerance = bundle.getInt(Constants.SPPXML_MapSnapTolerance);
			if (bundle.containsKey(Constants.SPPXML_QuickStartGuide))
				_BQuickStartGuide = bundle.getBoolean(Constants.SPPXML_QuickStartGuide);
			if (bundle.containsKey(Constants.SPPXML_BackgroundColor))
				_BackgroundColor = bundle.getString(Constants.SPPXML_BackgroundColor);
			if (bundle.containsKey(Constants.SPPXML_SgtMapFile))
				_SgtMapFile = bundle.getString(Constants.SPPXML_SgtMapFile);
			
			if (bundle.containsKey(Constants.SPPXML_TCPConnect))	
				_TCPConnect = bundle.getBoolean(Constants.SPPXML_TCPConnect);
			if (bundle.containsKey(Constants.SPPXML_TCP_IP))
				_TCPSocket_IP = bundle.getString(Constants.SPPXML_TCP_IP);
			if (bundle.containsKey(Constants.SPPXML_TCP_Port))
				_TCPSocket_port = bundle.getInt(Constants.SPPXML_TCP_Port);
			if (bundle.containsKey(Constants.SPPXML_SerialPort))	
				_SerialPort = bundle.getBoolean(Constants.SPPXML_SerialPort);
			if (bundle.containsKey(Constants.SPPXML_DevicePath))
				_DevicePath = bundle.getString(Constants.SPPXML_DevicePath);	
			if (bundle.containsKey(Constants.SPPXML_BaudRate))
				_BaudRate = bundle.getString(Constants.SPPXML_BaudRate);
			
			if (bundle.containsKey(Constants.SPPXML_NTRIPConncetion)) {
				_ntripConnection = (NTRIPConnection)bundle.getSerializable(Constants.SPPXML_NTRIPConncetion);
			}
			
			if (bundle.containsKey(Constants.SPPXML_AutoPositionVisible))
				_AutoPositionVisible = bundle.getBoolean(Constants.SPPXML_AutoPositionVisible);
			if (bundle.containsKey(Constants.SPPXML_AutoPositionDistance))
				_AutoPositionDistance = bundle.getInt(Constants.SPPXML_AutoPositionDistance);
		
			if (bundle.containsKey(Constants.SPPXML_TextScale))
				_TextScale = bundle.getFloat(Constants.SPPXML_TextScale);
		
			// The project name is derived from the project path, so both are set together or not
			// at all.
			if (bundle.containsKey(Constants.SPPXML_ProjectPath))
			{
				_ProjectPath = bundle.getString(Constants.SPPXML_ProjectPath);
				_ProjectName = Filename.getDirectorynameWithoutExtension(_ProjectPath);
			}
			
			// The WKT is parsed only when it is present; otherwise _DataSRInfo keeps its previous
			// value and the map file check skips the comparison.
			if (bundle.containsKey(Constants.SPPXML_DataSRWKT))
			{
				_DataSRWKT = bundle.getString(Constants.SPPXML_DataSRWKT);
				_DataSRInfo = CoordinateSystemWktReader.Parse(_DataSRWKT);
			}
			
			if (bundle.containsKey(Constants.SPPXML_UnitSystem))
				_UnitSystem = bundle.getInt(Constants.SPPXML_UnitSystem);
			
			// The connections are read only on the first creation in a session. Later creations
			// keep the static objects, which may hold edits that have not been returned yet.
			if (_ConnectionsLoaded == false)
			{
				if (bundle.containsKey(Constants.SPPXML_BuildSerial))	
					_BuildSerial = bundle.getString(Constants.SPPXML_BuildSerial);
				if (bundle.containsKey(Constants.SPPXML_Connections))
				{
					_SGSConnections = (SGSConnections)bundle.getSerializable(Constants.SPPXML_Connections);
					// If the connections deserialize to null the flag stays false, so the next
					// onCreate tries the extras again.
					if (_SGSConnections != null)
						_ConnectionsLoaded = true;
				}
				if (bundle.containsKey(Constants.SPPXML_WMTSConnections)) {
					_WMTSConnection	 = (WMTSConnection)bundle.getSerializable(Constants.SPPXML_WMTSConnections);
				}
				if (bundle.containsKey(Constants.SPPXML_WMSConnections)) {
					_WMSConnection	 = (WMSConnection)bundle.getSerializable(Constants.SPPXML_WMSConnections);
				}
			}
			
			// A null map file becomes "" so that the length() checks in getListItems and
			// StartSetSgtFile do not throw.
			if (_SgtMapFile == null)
				_SgtMapFile = "";
			
			_MenuPressedCount = 0;
			
			// Fetching Config again also clears the load guard, so LoadInitialVar below reads the
			// data path root, photo upload URL and demo flag from it.
			if (_Config == null)
			{
				_Config = (Config)this.getApplication();
				_InitialVarLoaded = false;
			}
			if (_Config != null) {
				LoadInitialVar();
			}
			
			// The ListView is looked up and made clickable once per instance.
			if (listView == null) {
				listView = (ListView) findViewById(R.id.setting_items);
				listView.setFocusable(true);
				listView.setClickable(true);
			}
			
			// The click listener reads the listItems field at click time, so it still matches the
			// rows after UpdateListItems replaces the list and adapter.
			listItems = getListItems();
			mAdapter = new SettingAdapter(this, listItems);
			
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Any row tap resets the hidden-menu counter, so three more menu presses are
					// needed before the menu shows.
					_MenuPressedCount = 0;
					
					Map<String,Object> selectedMap = (Map<String,Object>)listItems.get(position);
					Integer nFunction = (Integer)selectedMap.get("function");
					
					// Each branch sends an analytics event named after the entry and then opens
					// that entry's editor. The quick start entry sends no event.
					if (nFunction == SettingFunction.SetMapElement){
						EasyTracker easyTracker = EasyTracker.getInstance(getBaseContext());
						easyTracker.send(MapBuilder.createEvent("DialogSetting", "Map Element", null, null).build());
						
						StartSetMapElement();
					}
					else if (nFunction == SettingFunction.SetSgtMap) {
						EasyTracker easyTracker = EasyTracker.getInstance(getBaseContext());
						easyTracker.send(MapBuilder.createEvent("DialogSetting", "SGT/STC Map", null, null).build());
						
						StartSetSgtFile();
					}
					else if (nFunction == SettingFunction.SetBackgroundColor) {
						EasyTracker easyTracker = EasyTracker.getInstance(getBaseContext());
						easyTracker.send(MapBuilder.createEvent("DialogSetting", "Background Color", null, null).build());
						
						StartSetBackgroundColor();
					}
					else if (nFunction == SettingFunction.SetSgsServer) {
						EasyTracker easyTracker = EasyTracker.getInstance(getBaseContext());
						easyTracker.send(MapBuilder.createEvent("DialogSetting", "SGSServer", null, null).build());
						
						StartSetSgsServer();
					}
					else if (nFunction == SettingFunction.SetWMTSServer) {
						EasyTracker easyTracker = EasyTracker.getInstance(getBaseContext());
						easyTracker.send(MapBuilder.createEvent("DialogSetting", "WMTS Server", null, null).build());
						
						StartSetWMTSServer();
					}
					else if (nFunction == SettingFunction.SetWMSServer) {
						EasyTracker easyTracker = EasyTracker.getInstance(getBaseContext());
						easyTracker.send(MapBuilder.createEvent("DialogSetting", "WMS Server", null, null).build());
						
						StartSetWMSServer();
					}
					else if (nFunction == SettingFunction.SetPhotoUploadURL) {
						EasyTracker easyTracker = EasyTracker.getInstance(getBaseContext());
						easyTracker.send(MapBuilder.createEvent("DialogSetting", "Photo Upload URL", null, null).build());
						
						StartSetPhotoUploadURL();
					}
					else if (nFunction == SettingFunction.UseGPS) {
						EasyTracker easyTracker = EasyTracker.getInstance(getBaseContext());
						easyTracker.send(MapBuilder.createEvent("DialogSetting", "Use GPS", null, null).build());
						
						StartUseGPS();
					}
					else if (nFunction == SettingFunction.ShowGPSStatus) {
						EasyTracker easyTracker = EasyTracker.getInstance(getBaseContext());
						easyTracker.send(MapBuilder.createEvent("DialogSetting", "Show GPS Status", null, null).build());
						
						ShowGPSStatus();
					}
					else if (nFunction == SettingFunction.ShowProjectInfo) {
						EasyTracker easyTracker = EasyTracker.getInstance(getBaseContext());
						easyTracker.send(MapBuilder.createEvent("DialogSetting", "Show Project Info", null, null).build());
						
						ShowProjectInfo();
					}
					else if (nFunction == SettingFunction.SetUnitSystem) {
						EasyTracker easyTracker = EasyTracker.getInstance(getBaseContext());
						easyTracker.send(MapBuilder.createEvent("DialogSetting", "Set Unit System", null, null).build());
						
						StartSetUnitSystem();
					}
					else if (nFunction == SettingFunction.SetQuickStart) {
						ShowQuickInfo();
					}
					
					// The fade transition is applied after every tap, including taps that only
					// open an in-place dialog.
					overridePendingTransition(com.galvavik.asd.R.anim.fade, com.galvavik.asd.R.anim.hold);
				}
			});
			
			listView.setAdapter(mAdapter);
	    }
	    catch (Exception ex){
    		// Stack index 2 skips getStackTrace and the current method, so the logged class and
    		// method are those of the caller.
    		String theTrace = Thread.currentThread().getStackTrace()[2].getClassName();
        	theTrace.substring(theTrace.lastIndexOf(".") + 1);
        	String theMethod = Thread.currentThread().getStackTrace()[2].getMethodName();
        	Log.WriteLog(theTrace, theMethod, ex.toString(), Log.LogLevel.ERROR);
	    	
            Design.ShowAlert("DialogSettings", ex.toString());
	    }		
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	}	
	
	/**
	 * Back never finishes the activity directly; it always goes through the save-or-discard check.
	 */
	@Override  
    public void onBackPressed() {
		CancelOrFinishOperation();
		
		return;	
	}	
	
	/**
	 * With no changes the activity cancels at once. With changes, Yes saves and returns the
	 * results and No discards them. Dismissing the dialog in any other way leaves the activity
	 * open.
	 */
	private void CancelOrFinishOperation() {
		if (_Modified) {
			new AlertDialog.Builder(this,R.style.Theme_Dialog_Alert)
			.setTitle(R.string.title_please_confirm)
			.setMessage(R.string.message_save_setting)
			.setPositiveButton(com.galvavik.asd.R.string.button_Yes, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					ReturnSettings();
				}
			})
			.setNegativeButton(com.galvavik.asd.R.string.button_No, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					ReturnCanceled();
				}
			}).show();
		}
		else {
			ReturnCanceled();
		}
		
    }
	
    /**
     * Only a non-negative result from UpdateSettings finishes the activity; a result of 1 is
     * reported to the caller as Updated = true.
     */
    private void ReturnSettings()
    {
		int nUpdated = UpdateSettings();    	
    	if (nUpdated >=0) {
    		ReturnResults(nUpdated);	
    	}
    }
    
    /**
     * Writes into a copy of the launching intent's extras, so keys set only by the caller, such as
     * the project path, WKT, text scale and build serial, go back unchanged. All values are put
     * into the bundle before the static fields are reset, so the result still carries the
     * connection objects.
     */
    private void ReturnResults(int nUpdated)
    {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();

		bundle.putBoolean("GoogleMapOn", _GoogleMapOn);		
		bundle.putString("Function", "UpdateSettings");
		bundle.putBoolean("Updated", (nUpdated == 1));
		bundle.putString(Constants.SPPXML_SgtMapFile, _SgtMapFile);
		bundle.putString(Constants.SPPXML_BackgroundColor, _BackgroundColor);
		
		bundle.putBoolean(Constants.SPPXML_CompassVisible, _CompassVisible);
		bundle.putBoolean(Constants.SPPXML_ScaleBarVisible, _ScaleBarVisible);
		bundle.putBoolean(Constants.SPPXML_SCALETEXTVisible, _ScaleTextVisible);
		bundle.putBoolean(Constants.SPPXML_GPSDirectionVisible, _GPSDirectionVisible);
		bundle.putBoolean(Constants.SPPXML_WAYPOINT_AUTO, _WayPointAutoUse);
		bundle.putBoolean(Constants.SPPXML_MapSnap, _MapSnap);
		bundle.putInt(Constants.SPPXML_MapSnapTolerance, _MapSnapTolerance);
		bundle.putBoolean(Constants.SPPXML_QuickStartGuide, _BQuickStartGuide);
		bundle.putInt(Constants.SPPXML_UnitSystem, _UnitSystem);
		
		bundle.putSerializable(Constants.SPPXML_Connections, _SGSConnections);
		bundle.putSerializable(Constants.SPPXML_WMTSConnections, _WMTSConnection);
		bundle.putSerializable(Constants.SPPXML_WMSConnections, _WMSConnection);
		
		bundle.putSerializable(Constants.SPPXML_NTRIPConncetion	, _ntripConnection);
		bundle.putBoolean(Constants.SPPXML_AutoPositionVisible, _AutoPositionVisible);
		bundle.putInt(Constants.SPPXML_AutoPositionDistance, _AutoPositionDistance);
		
		bundle.putBoolean("DemoVersion", _DemoVersion);		
		bundle.putBoolean("NeedReload", _NeedReload);
		
		bundle.putBoolean(Constants.SPPXML_TCPConnect, _TCPConnect);
		bundle.putString(Constants.SPPXML_TCP_IP, _TCPSocket_IP);
		bundle.putInt(Constants.SPPXML_TCP_Port, _TCPSocket_port);
		bundle.putBoolean(Constants.SPPXML_SerialPort, _SerialPort);
		bundle.putString(Constants.SPPXML_DevicePath, _DevicePath);	
		bundle.putString(Constants.SPPXML_BaudRate, _BaudRate);
		
    	// Resets the session state so that the next launch reads its values from the extras and
    	// Config again.
    	_InitialVarLoaded = false;		
    	_Modified = false;
    	_NeedReload = false;	
    	_DemoVersion = false;
        _SGSConnections = null;
        _WMTSConnection = null;
        _WMSConnection = null;
    	_ConnectionsLoaded = false;
    	
		// getExtras returns a copy of the extras, so the edited bundle has to be put back into the
		// intent before setResult.
		intent.putExtras(bundle);
		setResult(Activity.RESULT_OK, intent);
			
		finish();
    }

    /**
     * Returns the launching intent unchanged with RESULT_CANCELED and clears the session flags, so
     * the next launch rereads its values.
     */
    private void ReturnCanceled()
    {
    	_InitialVarLoaded = false;		
    	_Modified = false;
    	_NeedReload = false;	
    	_DemoVersion = false;
        _SGSConnections = null;
    	_ConnectionsLoaded = false;
    	
		setResult(Activity.RESULT_CANCELED, this.getIntent());	
			
		finish();
    }    

	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		try
        {
			// Canceled results change nothing. Any OK result, including a request code not handled
			// below, marks the settings as modified.
			if (resultCode == Activity.RESULT_OK) {
				_Modified = true;
				// Only an unhandled request code clears this, which skips the list rebuild at the
				// end.
				boolean _needInvalidate = true;
		        
		        // An OK result must carry extras; otherwise containsKey throws and the catch block
		        // shows an alert.
		        Bundle bundle = data.getExtras();
	
		        if (requestCode == ActivityRequest.LoadSettingsFromSDCard){
		        	if (bundle.containsKey("FileName")){
		        		_ExternalConfigFile = bundle.getString("FileName");
		        		
		        		LoadFromExternalConfigFile();
		        		
		        		// Set after the load call whether or not the file actually loaded.
		        		_NeedReload = true;
		        	}
		        }
		        else if (requestCode == ActivityRequest.SaveSettingsToSDCard) {
		        	// Exports the current Config to the chosen path; none of the fields shown here
		        	// change.
		        	if (bundle.containsKey("FileName")){
		        		_ExternalConfigFile = bundle.getString("FileName");
		        		
		        		SaveToExternalConfigFile();
		        	}		    		
		        }	
		        else if (requestCode == ActivityRequest.SetSgtFile)
		        {
		        	// The chosen path is held as pending. When the file's spatial reference
		        	// matches the project's, CheckSgtFile returns true and the path is committed
		        	// here. When the file has no reference, the Yes button of the dialog commits
		        	// it later.
		        	_FileNameConfirmed = "";
		        	
					if (bundle.containsKey("FileName"))
					{
						_FileNameConfirmed = bundle.getString("FileName");
						if (CheckSgtFile())
							CheckSgtFileConfirmed();
					}
		        }
		        else if (requestCode == ActivityRequest.SetSgsServer)
		        {
		        	// The connections are replaced only when the result carries them.
		        	if (bundle.containsKey(Constants.SPPXML_Connections))
		        		_SGSConnections = (SGSConnections)bundle.getSerializable(Constants.SPPXML_Connections);
		        }
		        else if (requestCode == ActivityRequest.SetMapElement)
		        {
		        	// Each map element value is copied only when its key is present, using the
		        	// same keys that StartSetMapElement sent.
		        	if (bundle.containsKey(Constants.SPPXML_CompassVisible))
		        		_CompassVisible = bundle.getBoolean(Constants.SPPXML_CompassVisible);
		        	if (bundle.containsKey(Constants.SPPXML_ScaleBarVisible))
		        		_ScaleBarVisible = bundle.getBoolean(Constants.SPPXML_ScaleBarVisible);
		        	if (bundle.containsKey(Constants.SPPXML_SCALETEXTVisible))
		        		_ScaleTextVisible = bundle.getBoolean(Constants.SPPXML_SCALETEXTVisible);
		        	if (bundle.containsKey(Constants.SPPXML_GPSDirectionVisible))
		        		_GPSDirectionVisible = bundle.getBoolean(Constants.SPPXML_GPSDirectionVisible);
					
					if (bundle.containsKey(Constants.SPPXML_WAYPOINT_AUTO))
						_WayPointAutoUse = bundle.getBoolean(Constants.SPPXML_WAYPOINT_AUTO);
					if (bundle.containsKey(Constants.SPPXML_MapSnap))
						_MapSnap = bundle.getBoolean(Constants.SPPXML_MapSnap);
					if (bundle.containsKey(Constants.SPPXML_MapSnapTolerance))
						_MapSnapTolerance = bundle.getInt(Constants.SPPXML_MapSnapTolerance);
		        }
		        else if (requestCode == ActivityRequest.SetGPSSetting)
		        {
		        	// Copies the GPS source, auto-position and NTRIP values that DialogGPSSettings
		        	// returns; the keys match those sent by StartUseGPS.
		        	if (bundle.containsKey(Constants.SPPXML_TCPConnect))	
		        		_TCPConnect = bundle.getBoolean(Constants.SPPXML_TCPConnect);
		        	if (bundle.containsKey(Constants.SPPXML_TCP_IP))
		        		_TCPSocket_IP = bundle.getString(Constants.SPPXML_TCP_IP);
		        	if (bundle.containsKey(Constants.SPPXML_TCP_Port))
		        		_TCPSocket_port = bundle.getInt(Constants.SPPXML_TCP_Port);
		        	if (bundle.containsKey(Constants.SPPXML_SerialPort))	
		        		_SerialPort = bundle.getBoolean(Constants.SPPXML_SerialPort);
		        	if (bundle.containsKey(Constants.SPPXML_DevicePath))
		        		_DevicePath = bundle.getString(Constants.SPPXML_DevicePath);	
		        	if (bundle.containsKey(Constants.SPPXML_BaudRate))
		        		_BaudRate = bundle.getString(Constants.SPPXML_BaudRate);
		        	
		        	if (bundle.containsKey(Constants.SPPXML_AutoPositionVisible))
		        		_AutoPositionVisible = bundle.getBoolean(Constants.SPPXML_AutoPositionVisible);
		        	if (bundle.containsKey(Constants.SPPXML_AutoPositionDistance))
		        		_AutoPositionDistance = bundle.getInt(Constants.SPPXML_AutoPositionDistance);	
		        	
		        	if (bundle.containsKey(Constants.SPPXML_NTRIPConncetion)) {
		        		_ntripConnection = (NTRIPConnection)bundle.getSerializable(Constants.SPPXML_NTRIPConncetion);	
		        	}
		        }
		        else if (requestCode == ActivityRequest.SetWMTSServer) {
					_WMTSConnection	 = (WMTSConnection)bundle.getSerializable(Constants.SPPXML_WMTSConnections);
		        }
		        else if (requestCode == ActivityRequest.SetWMSServer) {
					_WMSConnection = (WMSConnection)bundle.getSerializable(Constants.SPPXML_WMSConnections);
		        }
		        else if (requestCode == ActivityRequest.QuickStart)
		        {
		        	if (bundle.containsKey(Constants.SPPXML_QuickStartGuide))
		        		_BQuickStartGuide = bundle.getBoolean(Constants.SPPXML_QuickStartGuide);	
		        }
		        else {
		        	_needInvalidate = false;
		        }
		        
		        // Rebuilds the rows so the info text shows the values just received.
		        if (_needInvalidate)
		        	UpdateListItems();
			}	
        } catch(Exception ex) {
    		String theTrace = Thread.currentThread().getStackTrace()[2].getClassName();
        	theTrace.substring(theTrace.lastIndexOf(".") + 1);
        	String theMethod = Thread.currentThread().getStackTrace()[2].getMethodName();
        	Log.WriteLog(theTrace, theMethod, ex.toString(), Log.LogLevel.ERROR);
        	
        	Design.ShowAlert("onActivityResult", ex.toString());
        }
	}
	
	/**
	 * Loads the chosen file as a map layer and checks each spatial reference it finds against the
	 * project's. The return value is true only when a reference matched during this call; the
	 * no-reference case is settled later by the user's dialog answer. An empty path returns false
	 * without loading anything.
	 */
	private boolean CheckSgtFile()
	{
		_Confirmed = false;
		if (_FileNameConfirmed.length() > 0)
		{
			IMapLayer iLoadLayer = null;
			// A license failure is only printed; the layer stays null and the method returns
			// false.
			try {
				iLoadLayer =  Utility.createMapLayer(_FileNameConfirmed);
			} catch (MelvaNixLicenseException e) {
				e.printStackTrace();
			}
			if (iLoadLayer != null) 
			{
				ISpatialReference iSR = null;
				if (iLoadLayer instanceof SgtMapLayer) {

					iSR = ((SgtMapLayer)iLoadLayer).getSpatialReference();
					CheckSgtFileSpatialReference(iSR);
				}
				else if (iLoadLayer instanceof StcMapLayer) {
					iSR = ((StcMapLayer)iLoadLayer).getSpatialReference();
					CheckSgtFileSpatialReference(iSR);
				}
				else if (iLoadLayer instanceof LayerGroup)
				{
					IMapLayer iMapLayer;
					LayerGroup iLoadLayerGroup = (LayerGroup)iLoadLayer;
					
					// Each member of a group is checked in turn. Because the check only ever sets
					// the flag to true, the group is accepted when any member matches.
					for (int index = 0; index< iLoadLayerGroup.getLayerList().size(); index++)
					{
						iMapLayer = (IMapLayer)iLoadLayerGroup.getLayerList().get(index);
						if (iMapLayer instanceof SgtMapLayer) {
							iSR = ((SgtMapLayer)iMapLayer).getSpatialReference();
						}
						else if (iMapLayer instanceof StcMapLayer) {
							iSR = ((StcMapLayer)iMapLayer).getSpatialReference();
						}
						CheckSgtFileSpatialReference(iSR);
					}						
				}				
			}
		}		
		return _Confirmed;
	}
	
	/**
	 * Handles three cases. A null reference asks whether to use the file anyway. A reference that
	 * differs from the project's shows an alert and leaves the flag unchanged. A matching
	 * reference sets the flag. When the project has no parsed reference, a non-null reference
	 * neither alerts nor confirms.
	 */
	private void CheckSgtFileSpatialReference(ISpatialReference iSR) {
		if (iSR != null) {
			if (_DataSRInfo != null) {
				if (!Utility.CompareISpatialReference(iSR, (ISpatialReference)_DataSRInfo ))
				{	
					AlertDialog.Builder builderMap = new AlertDialog.Builder(this,R.style.Theme_Dialog_Alert);
					builderMap.setTitle(getString(R.string.title_setting_sgt_map));
					String strMessage = getString(R.string.message_different_spatial_reference_sgt);
					builderMap.setMessage(strMessage);
					builderMap.setPositiveButton(R.string.button_OK, new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialog, int which) { }
			        });
					AlertDialog alert = builderMap.create();	
					alert.show();
				}
				else
					_Confirmed = true;
			}
		}
		else {
			AlertDialog.Builder builderMap = new AlertDialog.Builder(this,R.style.Theme_Dialog_Alert);
			builderMap.setTitle(getString(R.string.title_setting_sgt_map));
			String strMessage = getString(R.string.message_no_spatial_reference_sgt);
			// The two messages are joined with a CR LF line break into one dialog text.
			strMessage += "\r\n";
			strMessage += getString(R.string.message_add_as_map_sr);
			builderMap.setMessage(strMessage);
			builderMap.setPositiveButton(com.galvavik.asd.R.string.button_Yes, new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) { 
		            	_Confirmed = true;			            	
		            	CheckSgtFileConfirmed();
		            }
		        });
			builderMap.setNegativeButton(com.galvavik.asd.R.string.button_No, new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) { 
		            	_Confirmed = false;			
		            }
		        });
			AlertDialog alert = builderMap.create();	
			alert.show();
		}
	}
	
	/**
	 * Commits the pending file and marks the settings modified only when a path is pending and it
	 * was confirmed.
	 */
	private void CheckSgtFileConfirmed()
	{
		if (_FileNameConfirmed.length() > 0 && _Confirmed)
		{
			_Modified = true;
			_SgtMapFile = _FileNameConfirmed;
		}
	}
		
	/**
	 * Replaces the app's Config with the chosen XML file. If that file does not exist, or loading
	 * fails or throws, nothing in this activity changes. On success only the values LoadInitialVar
	 * reads are refreshed, and the list is rebuilt.
	 */
	private void LoadFromExternalConfigFile()
	{
		boolean bLoaded = false;
		
		File extConfig = new File(_ExternalConfigFile);
		if (extConfig.exists())
		{
			//If external config file exists, load from external config file
			try
			{
			   // Takes a snapshot of the current Config in the cache directory before loading, so
			   // a failed load can be rolled back from it.
			   File previous = new File(getCacheDir(), "config.xml");
			   _Config.ExportConfigToFile(previous.getPath());
			   InputStream is = new BufferedInputStream(new FileInputStream(new File(_ExternalConfigFile)));
			   bLoaded = _Config.loadConfig(is, true);
			   
			   if(bLoaded)
				   _Config.saveConfig(); //save to internal config file 
			   else // loadConfig has already copied the file over the internal config: the previous one goes back
				   _Config.loadConfig(new FileInputStream(previous), true);
			}
			catch(Exception e) { 
	    		String theTrace = Thread.currentThread().getStackTrace()[2].getClassName();
	        	theTrace.substring(theTrace.lastIndexOf(".") + 1);
	        	String theMethod = Thread.currentThread().getStackTrace()[2].getMethodName();
	        	Log.WriteLog(theTrace, theMethod, e.toString(), Log.LogLevel.ERROR);
			}			
		}	
		
		// bLoaded stays false after an exception, so nothing is refreshed in that case.
		if (bLoaded)
		{
			// The guard has to be cleared, or LoadInitialVar would keep the old values.
			_InitialVarLoaded = false;
			LoadInitialVar();	
			UpdateListItems();
		}				
	}
	
	/**
	 * Overwrites the target: an existing file is deleted first, then the current Config is
	 * exported to that path.
	 */
	private void SaveToExternalConfigFile()
	{
		File file = new File(_ExternalConfigFile);
		if (file.exists())
			file.delete();	
		
		_Config.ExportConfigToFile(_ExternalConfigFile);		
	}	

	/**
	 * Adds the load and save items; the second is given order 1 so it is listed after the first.
	 * Menu.NONE is group 0, so setGroupVisible(0, ...) covers both items.
	 */
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, R.id.menu_load_settings_from_sdcard, Menu.NONE, R.string.menu_load_settings_from_sdcard)
		    	.setIcon(R.drawable.menu_item_setup);    	
        menu.add(Menu.NONE, R.id.menu_save_settings_to_sdcard, 1, R.string.menu_save_settings_to_sdcard)
        		.setIcon(R.drawable.menu_item_setup);   
        
        menu.setGroupVisible(0, true);
		
        return super.onCreateOptionsMenu(menu);
    }
	
	/**
	 * Load and save each open a file browser filtered to .xml and starting at the storage root;
	 * the chosen path comes back through onActivityResult. The demo item flips the demo flag,
	 * marks the settings modified and asks the caller to reload.
	 */
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	int itemID =item.getItemId();    
    	
        if (itemID == R.id.menu_load_settings_from_sdcard)
        {
        	Bundle bundle = new Bundle();
			bundle.putString("Menu", "LoadSettingsFromSDCard");
			bundle.putString("Title", getString(R.string.title_load_settings_from_sdcard));
			bundle.putString("Filter", ".xml");
			bundle.putString("DefaultPath", Utility.getSDCard());
        
			Intent myIntent = new Intent(this, FileBrowserImport.class);
			myIntent.putExtras(bundle);
			startActivityForResult(myIntent, ActivityRequest.LoadSettingsFromSDCard);	
			overridePendingTransition(com.galvavik.asd.R.anim.fade, com.galvavik.asd.R.anim.hold);
        }
        else if (itemID == R.id.menu_save_settings_to_sdcard){
        	Bundle bundle = new Bundle();
			bundle.putString("Menu", "SaveSettingsToSDCard");
			bundle.putString("Title", getString(R.string.title_save_settings_to_sdcard));
			bundle.putString("Filter", ".xml");
			bundle.putString("DefaultPath", Utility.getSDCard());
		        
			Intent myIntent = new Intent(this, FileBrowserExport.class);
			myIntent.putExtras(bundle);
			startActivityForResult(myIntent, ActivityRequest.SaveSettingsToSDCard);	
			overridePendingTransition(com.galvavik.asd.R.anim.fade, com.galvavik.asd.R.anim.hold);
		}
        else if (itemID == R.id.menu_change_demo_version) {
        	_Modified = true;
			_DemoVersion = !_DemoVersion;
			_NeedReload = true;
        	NormalToast.ShowNormalToast(getApplicationContext(), "Demo Versoin " + (_DemoVersion? "On":"Off"));
        }
        return super.onOptionsItemSelected(item);
    }  

    /**
     * Returning false hides the menu. The counter goes 0→1, 1→2 and 2→3 on the first three
     * presses, so the menu only shows from the fourth press until a row tap or a new onCreate
     * resets the counter.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
    	boolean bRet=false;
    	if (_MenuPressedCount >= 3)
    		bRet = super.onPrepareOptionsMenu(menu);
    	else {
    		_MenuPressedCount++;
    		bRet=false;
    	}
    	
    	return bRet;
    }

    @Override
    public void onOptionsMenuClosed(Menu menu) {
    	super.onOptionsMenuClosed(menu);
    }
	
	/**
	 * Reads the data path root, photo upload URL and demo flag from Config once per session.
	 * _Config must already be set.
	 */
	private void LoadInitialVar()
	{
		if (_InitialVarLoaded == false)
		{
			_DataPathRoot = _Config.getDataPathRoot();

			_PhotoUploadURL = _Config.getPhotoUploadURL();
			_DemoVersion = _Config.isDemo();
			
		    _InitialVarLoaded = true;		
		}
	}		
	
	private int UpdateSettings()
	{	
		// Starting at 1 sends the flow straight into UpdateToConfig. ReturnResults then reports
		// this value as Updated = true.
		int nUpdated = 1;

		String _Message = "";

		if (_DataPathRoot != null )
		{
			File f = new File(_DataPathRoot);
			f.exists();
		}			
		if (nUpdated == 1)
			UpdateToConfig();
		else {
			if (_GoogleMapOn) {
				_Message += "是否要強制回存並返回?";
				new AlertDialog.Builder(this,R.style.Theme_Dialog_Alert)
		    	.setTitle(R.string.title_system_settings)
		    	.setMessage(_Message)
		    	.setPositiveButton(com.galvavik.asd.R.string.button_Yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						UpdateToConfig();
						ReturnResults(1);
					}
				})
				.setNegativeButton(com.galvavik.asd.R.string.button_No, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();	
			}
			else 
				new AlertDialog.Builder(this,R.style.Theme_Dialog_Alert)
				.setTitle(R.string.title_system_settings)
				.setMessage(_Message)
				.setPositiveButton(com.galvavik.asd.R.string.button_Close, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();	
		}		
		return nUpdated;
	}
	
	/**
	 * Only these six values are stored in Config, and saveConfig runs after all of them are set.
	 * Every other value reaches the caller only through the result extras.
	 */
	private void UpdateToConfig()
	{
		_Config.setSetting(ConfigToSetting.DataPathRoot, _DataPathRoot);

		_Config.setSetting(ConfigToSetting.AutoPositionGPS, _AutoPositionVisible);
		_Config.setSetting(ConfigToSetting.PhotoUploadURL, _PhotoUploadURL);
		_Config.setSetting(ConfigToSetting.DemoVersion, _DemoVersion);
		_Config.setSetting(ConfigToSetting.AutoPositionGPSDistance, ""+_AutoPositionDistance);
		_Config.setSetting(ConfigToSetting.ShowQuickStartGuide, _BQuickStartGuide);
		
		_Config.saveConfig();
	}
	
	/**
	 * Sends the current map element values. DialogMapElementSettings returns them under the same
	 * keys, which the SetMapElement branch of onActivityResult reads.
	 */
	private void StartSetMapElement()
	{
		Bundle bundle = new Bundle();
		
		bundle.putString("Dialog", "MapElementSettings");
		bundle.putFloat(Constants.SPPXML_TextScale, _TextScale);
		
		bundle.putBoolean(Constants.SPPXML_CompassVisible, _CompassVisible);
		bundle.putBoolean(Constants.SPPXML_ScaleBarVisible, _ScaleBarVisible);
		bundle.putBoolean(Constants.SPPXML_SCALETEXTVisible, _ScaleTextVisible);
		bundle.putBoolean(Constants.SPPXML_GPSDirectionVisible, _GPSDirectionVisible);
		
		bundle.putBoolean(Constants.SPPXML_MapSnap, _MapSnap);
		bundle.putBoolean(Constants.SPPXML_WAYPOINT_AUTO, _WayPointAutoUse);
		bundle.putInt(Constants.SPPXML_MapSnapTolerance, _MapSnapTolerance);
		
		Intent myIntent = new Intent(getBaseContext(), DialogMapElementSettings.class);
		myIntent.putExtras(bundle);
		startActivityForResult(myIntent, ActivityRequest.SetMapElement);			
		overridePendingTransition(com.galvavik.asd.R.anim.fade, com.galvavik.asd.R.anim.hold);
	}	
	
	private void StartSetUnitSystem()
	{
		// Any unit system other than metric preselects row 1 (imperial).
		if (_UnitSystem == UnitSystem.MetricSystem)
			_SelectedUnitSystem = 0;
		else
			_SelectedUnitSystem = 1;
		
		final CharSequence[] items = {getString(R.string.info_setting_metric_units),getString(R.string.info_setting_imperial_units)};
		
		 AlertDialog.Builder builderMap = new AlertDialog.Builder(this,R.style.Theme_Dialog_Alert);
		 builderMap.setTitle(R.string.title_setting_unit_system);
		 // A tap only records the row. For example, when the current system is imperial, row 1 is
		 // preselected; tapping metric stores 0, and OK then sets MetricSystem.
		 builderMap.setSingleChoiceItems(items, _SelectedUnitSystem, new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int item) {
			    	_SelectedUnitSystem = item;
			    }
			});
		 builderMap.setPositiveButton(R.string.button_OK, new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) 
	            {
	            	// The preselection is always 0 or 1, so OK applies a choice and marks the
	            	// settings modified even when the unit system is unchanged.
	            	if (_SelectedUnitSystem >= 0)
	            	{
	            		_UnitSystem = ((_SelectedUnitSystem==0)? UnitSystem.MetricSystem:UnitSystem.ImperialSystem);
	            		_Modified = true;
	            	}
	            	UpdateListItems();
	        	}
	        });
		 // Cancel keeps the current unit system and clears the selection.
		 builderMap.setNegativeButton(R.string.button_Cancel, new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) { 
	            	_SelectedUnitSystem = -1;
	            }
	        });
		 builderMap.show();
	}
	
	private void ShowGPSStatus()
	{
        Bundle bundle = new Bundle();

        Intent myIntent = new Intent(getBaseContext(), GpsInfoDialog.class);
        // Passes the status text from the most recent list build; nothing is queried here.
        bundle.putString("gpsStatus", gpsStatus);
        
		myIntent.putExtras(bundle);
		startActivityForResult(myIntent,ActivityRequest.GPSInfoDialog);
		overridePendingTransition(com.galvavik.asd.R.anim.fade, com.galvavik.asd.R.anim.hold);
	}	
	
	/**
	 * Fills a layout with the project name, project path and data spatial reference name. Without
	 * parsed reference info the reference field keeps the layout's default text.
	 */
	private void ShowProjectInfo()
	{
		try
		{
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.project_info_dialog,null);
	
		TextView textProjectName =  (TextView) layout.findViewById(R.id.project_name);
		textProjectName.setText(_ProjectName);
		
		TextView textProjectPath =  (TextView) layout.findViewById(R.id.project_path);
		textProjectPath.setText(_ProjectPath);
		
		TextView textDataSR =  (TextView) layout.findViewById(R.id.data_sr);
		if (_DataSRInfo != null)
			textDataSR.setText(_DataSRInfo.getName());
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.Theme_Dialog_Alert);
		builder.setTitle(R.string.title_setting_show_project_info);
		builder
			.setView(layout)
			.setCancelable(true)
			.setNegativeButton(com.galvavik.asd.R.string.button_Close, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int id) {
					dialog.dismiss();
				}
			});	
		AlertDialog welcomeAlert = builder.create();
		welcomeAlert.show();		
		}
		catch (Exception ex)
		{
			String theTrace = Thread.currentThread().getStackTrace()[2].getClassName();
        	theTrace.substring(theTrace.lastIndexOf(".") + 1);
        	String theMethod = Thread.currentThread().getStackTrace()[2].getMethodName();
        	Log.WriteLog(theTrace, theMethod, ex.toString(), Log.LogLevel.ERROR);
	    	
            Design.ShowAlert("ShowProjectInfoDialog", ex.toString());
		}
	}		
	
	/**
	 * Passes the current guide flag; QuickStart returns the new value under the same key.
	 */
	private void ShowQuickInfo()
	{
        Bundle bundle = new Bundle();

        Intent myIntent = new Intent(getBaseContext(), QuickStart.class);
        bundle.putBoolean(Constants.SPPXML_QuickStartGuide, _BQuickStartGuide);
        
		myIntent.putExtras(bundle);
		startActivityForResult(myIntent,ActivityRequest.QuickStart);
		overridePendingTransition(com.galvavik.asd.R.anim.fade, com.galvavik.asd.R.anim.hold);
	}	
	
	/**
	 * Copies the strings into an array for a simple one-line list adapter; a null list gives an
	 * empty adapter.
	 */
	private ArrayAdapter<String> LoadList(ArrayList<String> arText)
	{
		String[] candidate;
		if (arText != null)
		{
			candidate = new String[arText.size()];
			for (int i = 0; i< arText.size(); i++)
				candidate[i] = arText.get(i);
		}
		else
			candidate = new String[0];
		
		ArrayAdapter<String> MyAdapter  = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,candidate);
		
		return MyAdapter;
	}
	
	private void StartSetSgtFile()
	{
		Bundle bundle = new Bundle();
		bundle.putString("Setup", "SetFile");		
		
		bundle.putString("Title", getString(R.string.title_setting_sgt_map));
		// The browser starts in the current map file's folder, or at the storage root when no file
		// is set.
		bundle.putString("DefaultPath", _SgtMapFile.length() > 0? Filename.getPath(_SgtMapFile) 
				: Utility.getSDCard());
		// Three extensions separated by semicolons; the chosen path is checked in CheckSgtFile.
		bundle.putString("Filter", ".sgt;.xml;.stp");
		bundle.putBoolean("AllowParent", true);

		Intent myIntent = new Intent(getBaseContext(), FileBrowserImport.class);
		myIntent.putExtras(bundle);
		startActivityForResult(myIntent, ActivityRequest.SetSgtFile);			
		overridePendingTransition(com.galvavik.asd.R.anim.fade, com.galvavik.asd.R.anim.hold);
	}

	/**
	 * Passes the build serial, the current connections, the tool type and the project WKT;
	 * SGSManager returns the edited connections under the same key.
	 */
	private void StartSetSgsServer()
	{
		Bundle bundle = new Bundle();
		
		bundle.putString("Dialog", "SGSManager");
		bundle.putString(Constants.SPPXML_BuildSerial, _BuildSerial);
		bundle.putSerializable(Constants.SPPXML_Connections, this._SGSConnections);
		bundle.putInt("ConnectionToolType", ConnectionToolType.MelvaNixServer);
		bundle.putString(Constants.SPPXML_DataSRWKT, _DataSRWKT);
		
		Intent myIntent = new Intent(getBaseContext(), SGSManager.class);
		myIntent.putExtras(bundle);
		startActivityForResult(myIntent, ActivityRequest.SetSgsServer);			
		overridePendingTransition(com.galvavik.asd.R.anim.fade, com.galvavik.asd.R.anim.hold);
	}
	
	/**
	 * Sends the current WMTS connection, which may be null. The result replaces it in
	 * onActivityResult.
	 */
	private void StartSetWMTSServer()
	{
		Bundle bundle = new Bundle();
		
		bundle.putSerializable(Constants.SPPXML_WMTSConnections, _WMTSConnection);
		
		Intent myIntent = new Intent(getBaseContext(), WMTSSettingDialog.class);
		myIntent.putExtras(bundle);
		startActivityForResult(myIntent, ActivityRequest.SetWMTSServer);			
		overridePendingTransition(com.galvavik.asd.R.anim.fade, com.galvavik.asd.R.anim.hold);
	}
	
	/**
	 * Sends the current WMS connection, which may be null. The result replaces it in
	 * onActivityResult.
	 */
	private void StartSetWMSServer()
	{
		Bundle bundle = new Bundle();

		bundle.putSerializable(Constants.SPPXML_WMSConnections, _WMSConnection);
		
		Intent myIntent = new Intent(getBaseContext(), WMSSettingDialog.class);
		myIntent.putExtras(bundle);
		startActivityForResult(myIntent, ActivityRequest.SetWMSServer);			
		overridePendingTransition(com.galvavik.asd.R.anim.fade, com.galvavik.asd.R.anim.hold);
	}	
	
	/**
	 * Called by the colour picker started in StartSetBackgroundColor; the key argument is ignored.
	 */
	@Override
	public void colorChanged(String key, int color) {
		_Modified = true;
		_BackgroundColor = Utility.IntToColorString(color);
		UpdateListItems();
	}	
	
	/**
	 * The picker gets this activity as its listener and starts at the current colour converted to
	 * an int.
	 */
	private void StartSetBackgroundColor()
	{
		ColorPickerDialog cpd = new ColorPickerDialog(this, this, "SetBackgroundColor", Utility.ColorStringToInt(_BackgroundColor));
		if (cpd != null) {
			cpd.setTextScale(_TextScale);
			cpd.show();
		}	
	}
	
	private void StartSetPhotoUploadURL()
	{
		AlertDialog.Builder alert = new AlertDialog.Builder(this,R.style.Theme_Dialog_Alert);
		alert.setTitle(R.string.title_setup);
		alert.setMessage(R.string.info_setting_photo_upload_url);
		final EditText input = new EditText(this);
		input.setText(_PhotoUploadURL);
		
		alert.setView(input);
	
		alert.setPositiveButton(R.string.button_OK, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// Stores the text exactly as typed, including an empty string, and marks the
				// settings modified.
				_PhotoUploadURL = input.getText().toString();
				_Modified = true;
				UpdateListItems();
			}
		});

		alert.setNegativeButton(R.string.button_Cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
		    }
		});
	
		alert.show();				
	}
	
	/**
	 * Sends the GPS source, auto-position and NTRIP values. The SetGPSSetting branch of
	 * onActivityResult reads them back under the same keys.
	 */
	private void StartUseGPS()
	{
		Bundle bundle = new Bundle();
		
		bundle.putBoolean(Constants.SPPXML_TCPConnect, _TCPConnect);
		bundle.putString(Constants.SPPXML_TCP_IP, _TCPSocket_IP);
		bundle.putInt(Constants.SPPXML_TCP_Port, _TCPSocket_port);
		bundle.putBoolean(Constants.SPPXML_SerialPort, _SerialPort);
		bundle.putString(Constants.SPPXML_DevicePath, _DevicePath);	
		bundle.putString(Constants.SPPXML_BaudRate, _BaudRate);	
		bundle.putInt(Constants.SPPXML_AutoPositionDistance, _AutoPositionDistance);
		bundle.putBoolean(Constants.SPPXML_AutoPositionVisible, _AutoPositionVisible);		
		bundle.putSerializable(Constants.SPPXML_NTRIPConncetion, _ntripConnection);
		
		Intent myIntent = new Intent(getBaseContext(), DialogGPSSettings.class);
		myIntent.putExtras(bundle);
		startActivityForResult(myIntent, ActivityRequest.SetGPSSetting);			
		overridePendingTransition(com.galvavik.asd.R.anim.fade, com.galvavik.asd.R.anim.hold);
	}	
	
	/**
	 * Builds a new row list and a new adapter rather than notifying the old one, because the info
	 * text of every row is computed inside getListItems.
	 */
	private void UpdateListItems()
	{   
		// The old list is emptied before the field is replaced.
		listItems.clear();
		listItems = null;
		
		listItems = getListItems();
		
     	mAdapter = new SettingAdapter(this, listItems);   
        listView.setAdapter(mAdapter);
	}	
	
	/**
	 * Builds twelve parallel arrays (function, type, flag, title, info) that share one index, then
	 * keeps only the entries allowed in the current mode. For example, with a non-demo Config and
	 * a Professional build, index 3 is allowed and index 6 (photo upload URL) is dropped, which
	 * leaves 11 rows.
	 */
	private List<Map<String,Object>> getListItems(){   
		// 1 marks entries that are only listed in demo mode
		Integer[] demo = new Integer[]{0,0,0,1,0,0,1,0,0,0,0,0};
		
		// For these versions the SGS server entry (index 3) is shown even outside demo mode.
		if (Main.getSuperSurvVersion() == VERSION.Professional 
			|| Main.getSuperSurvVersion() == VERSION.SuperSurv 
			|| Main.getSuperSurvVersion() == VERSION.NONE
			|| Main.getSuperSurvVersion() == VERSION.S3
			|| Main.getSuperSurvVersion() == VERSION.S3_LITE)
			demo[3] = 0; 
		
		Integer[] settingFunction = new Integer[]
    			{SettingFunction.SetMapElement, SettingFunction.SetSgtMap, SettingFunction.SetBackgroundColor, 
				SettingFunction.SetSgsServer,SettingFunction.SetWMTSServer,SettingFunction.SetWMSServer,SettingFunction.SetPhotoUploadURL,SettingFunction.UseGPS, 
	    		SettingFunction.ShowGPSStatus, SettingFunction.ShowProjectInfo, SettingFunction.SetUnitSystem,
	    		SettingFunction.SetQuickStart};
    	Integer[] settingType = new Integer[]
    			{1,1,1,1,1,1,1,1,1,1,1,1};	
    	Integer[] checked = new Integer[]
    			{0,0,0,0,0,0,0,0,0,0,0,0};	    	
		Integer imgeID = android.R.drawable.btn_star;
		
		String[] titles = new String[]
				{	
			getString(R.string.title_setting_map_element), 
			getString(R.string.title_setting_sgt_map), 
			getString(R.string.title_setting_set_data_background_color),
			getString(R.string.title_setting_sgs_server),
			getString(R.string.title_setting_wmts_server),			
			getString(R.string.title_setting_wms_server),
			getString(R.string.title_setting_photo_upload_url),
			getString(R.string.title_setting_use_gps), 
			getString(R.string.title_setting_show_gps_status), 
			getString(R.string.title_setting_show_project_info),
			getString(R.string.title_setting_unit_system),
			getString(R.string.title_setting_quickstart)
				};
		
		gpsStatus = "";
		// The Bluetooth worker takes priority. Without it, TCP mode shows the TCP label; otherwise
		// serial is shown when a device list exists and serial is enabled, and the internal GPS
		// label is shown in every remaining case.
		if (LocationAdapter.EnableBluetoothWorker())
			gpsStatus = getResources().getString(R.string.title_setting_bluetooth_gps);
		else if(!_TCPConnect) {
		
		if ((new SerialPortFinder().getAllDevices() != null && _SerialPort)) 
			gpsStatus = getResources().getString(R.string.serial_port);	
		else
			gpsStatus = getResources().getString(R.string.title_setting_internal_gps);
		} else if (_TCPConnect) {
			gpsStatus = getResources().getString(R.string.title_setting_tcp_connection);
		}
		
		// The indices must match the titles array, because row i pairs titles[i] with infos[i].
		String[] infos = new String[12];
		infos[0] = getString(R.string.info_setting_map_element);
		
		infos[1] = getString(R.string.info_prefix) + (_SgtMapFile.length() > 0? _SgtMapFile : getString(R.string.info_setting_not_set_yet));
		infos[2] = getString(R.string.info_prefix) + _BackgroundColor;
		
		// Shows the name of the default SGS connection, or the not-set text when there are no
		// connections or no default.
		infos[3] = getString(R.string.info_prefix) + (_SGSConnections!= null && _SGSConnections.getDefault() != null? _SGSConnections.getDefault().getName() : 
			getString(R.string.info_setting_not_set_yet));
			
		infos[4] = getString(R.string.info_prefix) + (_WMTSConnection != null && _WMTSConnection.getURL() != null? _WMTSConnection.getURL() : getString(R.string.info_setting_not_set_yet));
		infos[5] = getString(R.string.info_prefix) + (_WMSConnection != null && _WMSConnection.getURL() != null? _WMSConnection.getURL() : getString(R.string.info_setting_not_set_yet));
		
		infos[6] = getString(R.string.info_prefix) + _PhotoUploadURL;
	
		infos[7] = getString(R.string.info_prefix) + gpsStatus ;
		
		infos[8] = getString(R.string.info_setting_show_gps_status);
		infos[9] = getString(R.string.info_setting_show_project_info);
		
		infos[10] = getString(R.string.info_prefix) + (_UnitSystem==UnitSystem.MetricSystem? getString(R.string.info_setting_metric_units) : getString(R.string.info_setting_imperial_units));
		infos[11] = getString(R.string.info_quickstart);
		
        // This local list shadows the field; the callers assign the returned list to the field.
        List<Map<String,Object>> listItems = new ArrayList<Map<String,Object>>();   
        for (int i = 0; i < titles.length; i++){ 
        	// Reads the demo flag from Config, not the _DemoVersion field that the menu toggles,
        	// so a menu toggle does not change which rows are shown.
        	if (demo[i] == 0 || _Config.isDemo()) {
	            Map<String,Object> map = new HashMap<String,Object>();      
	            
	            map.put("function", settingFunction[i]);
	            map.put("type", settingType[i]);
	            map.put("image", imgeID);   
	            map.put("title", titles[i]);   
	            map.put("info", infos[i]);   	
	            map.put("checked", checked[i]);
	            listItems.add(map);   	
        	}
        }  

        return listItems;   
	}

	/**
	 * Starts the analytics session for this activity; it is paired with activityStop in onStop.
	 */
	@Override
	protected void onStart() {
		super.onStart();
			
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
	  super.onStop();
	
	  EasyTracker.getInstance(this).activityStop(this);
	}

	
}
