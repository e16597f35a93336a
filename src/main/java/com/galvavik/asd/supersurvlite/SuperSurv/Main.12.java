package com.galvavik.asd.supersurvlite.SuperSurv;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.galvavik.asd.DragDropView.DragController;
import com.galvavik.asd.DragDropView.DragLayer;
import com.galvavik.asd.DragDropView.DragSource;
import com.galvavik.asd.DragDropView.DropSpot;
import com.galvavik.asd.ToolBar.TrackingBar;
import com.galvavik.asd.Utility.Filename;
import java.io.File;
import java.util.List;
import melvanix.runtime.sdk.core.FeatureDraw;
import melvanix.runtime.sdk.core.MapGPSDisplay;
import melvanix.runtime.sdk.core.MapViewFactory;
import melvanix.runtime.sdk.core.SGMapView;
import melvanix.runtime.sdk.definition.IApplication;
import melvanix.runtime.sdk.definition.IEditFeatureAdapterListener;
import melvanix.runtime.sdk.definition.IGestureListener;
import melvanix.runtime.sdk.definition.ILocationAdapter;
import melvanix.runtime.sdk.definition.ILocationAdapterListener;
import melvanix.runtime.sdk.definition.IMapViewListener;
import melvanix.runtime.sdk.definition.ISensorAdapterListener;
import melvanix.runtime.sdk.license.IGetLicenseListener;
import melvanix.runtime.sdk.tool.Log;
import melvanix.runtime.sdk.tool.Utility;
import melvanix.runtime.sdk.utility.Design;

/**
 * A single activity that receives license, map view, sensor, gesture, editing, location and
 * GPS-viewer callbacks.
 */
@SuppressLint("NewApi")
public class Main extends Activity implements IApplication, IGetLicenseListener, IMapViewListener,
		ISensorAdapterListener, IGestureListener, IEditFeatureAdapterListener, ILocationAdapterListener,
		MapGPSDisplay.OnGPSViewerChangeListener {

	/**
	 * Shared by all instances because it is static.
	 */
	private static Handler handler = null;
	
	//Layout
	private LinearLayout _LicenseLayout;
	private ViewGroup _MainLayout;
	private ViewGroup _MapLayout;
	private TextView _NetworkMessage;
	private Button _ButtonAuth;
	private Button _ButtonTrial;
	private Button _ButtonExit;
	
	//Drag and drop
	private DragController _DragController;
	private DragLayer _DragLayer;
	private DropSpot _DropSpot;
	private DropSpot _DropRejectHeader;
	private DropSpot _DropRejectFooter;
	
	/**
	 * false while a map job cancelled by CheckJobFinished is still finishing.
	 */
	private boolean _JobFinished = true;
	/**
	 * Action to run once the cancelled job has finished. It is read by RunNextJob.
	 */
	private int _NextAction = NextAction.None;
		
	//License
	private String _LicenseTmpFile = "";
	private String _LicenseLicFile = "";
	/**
	 * Keeps the trial-expired dialog to a single showing. The shown code never sets it back to
	 * false.
	 */
	private boolean _BShowTralAlert = false;
	private TrialData _TrialData = null;	
	private float _TextScale = 1f;

	private DisplayMetrics _DisplayMetrics = null;		
	private Resources _Resources = null;		
	
	//GPS
	private boolean _isGpsOn = false;		
	private boolean _isNetworkOn = false;
	private boolean _isBluetoothGPSOn = false;
		
	private SGMapView _SGMapView = null;
	private int _ClickMapToDo = ClickMapToDo.None;

	
	private LayoutInflater inflater = null;
	private TrackingBar _TrackingBar = null;
	private LinearLayout _LogoLayout = null;
	private ImageView _SplashImageView = null;
	
	private ConnectivityManager connectivityManager = null;
	/**
	 * true between choosing Yes in AskSetNetwork and the next ConfirmNetworkStatus call that finds
	 * the network off.
	 */
	private boolean _isReturnFromSetting = false;
		
	private ILocationAdapter _LocationAdapter = null;
	/**
	 * An empty value falls back to opaque white in CreateSGMapView.
	 */
	private String _DataBackgroundColor = "";
	
	private FeatureDraw _SelectedFeatureDraw = null;
	
	//Add by GPS
	private AddByGPSData _AddByGPSData = null;
	
	//----------------------------------------------------------------------
	//ShowProjectFileAlreadyExist
	//----------------------------------------------------------------------
	private void ShowProjectFileAlreadyExist() {
		
		// The close button's handler is empty, so the dialog is only dismissed. This themed
		// Builder constructor needs API 11, which is why NewApi lint is suppressed on the class.
		AlertDialog.Builder alertbox = new AlertDialog.Builder(this, R.style.Theme_Dialog_Alert); 
		alertbox.setTitle(R.string.title_project_file); 
		alertbox.setMessage(getString(R.string.info_project_file_already_exist));
		alertbox.setPositiveButton(R.string.button_Close,  
		    new DialogInterface.OnClickListener() { 
		        public void onClick(DialogInterface arg0, int arg1) {            	
		        }
		}); 			 
		alertbox.show();
	}

	//----------------------------------------------------------------------
	//ShowProjectDirectoryMissing
	//----------------------------------------------------------------------
	private void ShowProjectDirectoryMissing() {
	                
		AlertDialog.Builder alertbox = new AlertDialog.Builder(this, R.style.Theme_Dialog_Alert); 
		alertbox.setTitle(R.string.title_project); 
		alertbox.setMessage(getString(R.string.info_project_dont_exist));
		alertbox.setPositiveButton(R.string.button_Close,  
		    new DialogInterface.OnClickListener() { 
		        public void onClick(DialogInterface arg0, int arg1) {            	
		        }
		}); 			 
		alertbox.show();
	}
	
	//----------------------------------------------------------------------
	//ShowSPPError
	//----------------------------------------------------------------------
	private void ShowSPPError() {
		
		AlertDialog.Builder alertbox = new AlertDialog.Builder(this, R.style.Theme_Dialog_Alert); 
		alertbox.setTitle(R.string.title_project_file); 
		alertbox.setMessage(getString(R.string.info_project_file_error));
		alertbox.setPositiveButton(R.string.button_Close,  
		    new DialogInterface.OnClickListener() { 
		        public void onClick(DialogInterface arg0, int arg1) {            	
		        }
		}); 			 
		alertbox.show();
	}
	
	//----------------------------------------------------------------------
	//ShowSPPMissing
	//----------------------------------------------------------------------
	private void ShowSPPMissing() {
		
		AlertDialog.Builder alertbox = new AlertDialog.Builder(this, R.style.Theme_Dialog_Alert); 
		alertbox.setTitle(R.string.title_project_file); 
		alertbox.setMessage(getString(R.string.info_project_file_dont_exist));
		alertbox.setPositiveButton(R.string.button_Close,  
		    new DialogInterface.OnClickListener() { 
		        public void onClick(DialogInterface arg0, int arg1) {            	
		        }
		}); 			 
		alertbox.show();
	}		
	
	//----------------------------------------------------------------------
	//ShowFileExists
	//----------------------------------------------------------------------
	private void ShowFileExists() {
	
		AlertDialog.Builder alertbox = new AlertDialog.Builder(this, R.style.Theme_Dialog_Alert); 
		alertbox.setTitle(R.string.title_file); 
		alertbox.setMessage(getString(R.string.info_file_already_exist));
		alertbox.setPositiveButton(R.string.button_Close,  
		    new DialogInterface.OnClickListener() { 
		        public void onClick(DialogInterface arg0, int arg1) {            	
		        }
		}); 			 
		alertbox.show();
	}

	//----------------------------------------------------------------------
	//ShowNetworkError
	//----------------------------------------------------------------------
	private void ShowNetworkError() {
		
		AlertDialog.Builder alertbox = new AlertDialog.Builder(this, R.style.Theme_Dialog_Alert); 
		alertbox.setTitle(R.string.network_fail_title); 
		alertbox.setMessage(getString(R.string.require_network));
		alertbox.setPositiveButton(R.string.button_Close,  
		    new DialogInterface.OnClickListener() { 
		    	public void onClick(DialogInterface arg0, int arg1) {	        	
		    		
		    	}
		}); 			 
		alertbox.show();
	}
	
	//----------------------------------------------------------------------
	//ShowFileMissing
	//----------------------------------------------------------------------
	private void ShowFileMissing(String strFile) {
		
		AlertDialog.Builder alertbox = new AlertDialog.Builder(this, R.style.Theme_Dialog_Alert); 
		alertbox.setTitle(R.string.title_file); 
		// The file name comes first, followed by the localised text.
		alertbox.setMessage(strFile + " " + getString(R.string.info_file_dont_exist));
		alertbox.setPositiveButton(R.string.button_Close,  
		    new DialogInterface.OnClickListener() { 
		        public void onClick(DialogInterface arg0, int arg1) {            	
		        }
		}); 			 
		alertbox.show();
	}
	
	//----------------------------------------------------------------------
	//ShowMissingEditableLayer
	//----------------------------------------------------------------------
	private void ShowMissingEditableLayer() {		
		
			AlertDialog.Builder alertbox = new AlertDialog.Builder(this, R.style.Theme_Dialog_Alert); 
			alertbox.setTitle(R.string.title_attribute_search_layer); 
			alertbox.setMessage(getString(R.string.message_missing_editable_layer));
			alertbox.setPositiveButton(R.string.button_Close,  
			    new DialogInterface.OnClickListener() { 
			        public void onClick(DialogInterface arg0, int arg1) {            	
			        }
			}); 			 
			alertbox.show();
	}	
	
	//----------------------------------------------------------------------
	//ShowErrorLogs
	//----------------------------------------------------------------------
	private void ShowErrorLogs() {
		
		List<String> err = Design.getErrorLogs();
		// Walks the list from the last entry to the first and opens one alert per entry.
		for (int i = err.size() - 1; i >= 0; i--)
		{
			Design.ShowAlert("ErrorLogs:", err.get(i));
		}
	}
	
	//----------------------------------------------------------------------
	//CopyLicenseFile
	//----------------------------------------------------------------------
	private boolean CopyLicenseFile() {
	
		//Copy file
		return Utility.CopyFile(_LicenseTmpFile, _LicenseLicFile, true);
	}
	
	//----------------------------------------------------------------------
	//LoadLayout
	//----------------------------------------------------------------------
	private void LoadLayout() {
		
		// --------------------------------
		//	 Load license layout
		// --------------------------------
		if (_LicenseLayout == null) {
			// Each layout is inflated only while its field is null, so repeated calls reuse the
			// views already made.
			_LicenseLayout = (LinearLayout) inflater.inflate(R.layout.license, null);
			
			if (_LicenseLayout != null) {
				_NetworkMessage = (TextView) _LicenseLayout.findViewById(R.id.NetworkMessage);
				
				_ButtonAuth = (Button) _LicenseLayout.findViewById(R.id.ButtonAuth);
				if (_ButtonAuth == null) {				
					// A missing view is reported in an alert, not thrown, and the other buttons
					// are still wired.
					Design.ShowAlert(this, "onCreate", "_ButtonAuth == null");
				}
				else {
					_ButtonAuth.setOnClickListener(LicenseButtonClickedHandler);	            
				}
				
				_ButtonTrial = (Button) _LicenseLayout.findViewById(R.id.ButtonTrial);
				if (_ButtonTrial == null) {				
					Design.ShowAlert(this, "onCreate", "_ButtonTrial == null");
				}
				else {
					_ButtonTrial.setOnClickListener(LicenseButtonClickedHandler);	            
				}
				
				_ButtonExit = (Button) _LicenseLayout.findViewById(R.id.ButtonExit);
				if (_ButtonExit == null) {				
					Design.ShowAlert(this, "onCreate", "_ButtonExit == null");
				}
				else {
					_ButtonExit.setOnClickListener(LicenseButtonClickedHandler);	            
				}		
				// Called after _NetworkMessage is found, so the status text is filled when the
				// layout is first loaded.
				CheckNetworkStatus();
			}
		}
		
		// --------------------------------
		//	 Load main layout
		// --------------------------------
		if(_MainLayout==null){
			_MainLayout = (ViewGroup) inflater.inflate(R.layout.main, null);
			// If inflation fails, _MapLayout stays null.
			if(_MainLayout != null)
				_MapLayout = (ViewGroup) _MainLayout.findViewById(R.id.MapLayout);
		}
		
		// --------------------------------
		//	 Get logo layout
		// --------------------------------
		if(_LogoLayout==null){
			_LogoLayout = (LinearLayout) inflater.inflate(R.layout.splash, null);
			
			if (_LogoLayout != null) {
				
				_SplashImageView = (ImageView) _LogoLayout.findViewById(R.id.SplashImageView);				
				if (_SplashImageView == null) {				
					Design.ShowAlert(this, "onCreate", "SplashImageView == null");
				}
			}			
		}
	}
	
	//----------------------------------------------------------------------
	//CheckNetworkStatus
	//----------------------------------------------------------------------
	private boolean CheckNetworkStatus() {
		
		boolean bMobile = Utility.isMobileNetworkConnected(connectivityManager);
		boolean bWifi = Utility.isWifiNetworkConnected(connectivityManager);
		
		boolean bNetworkOn;
		// The network counts as on when either mobile data or Wi-Fi is connected.
		if( bMobile || bWifi) {
			bNetworkOn = true;
		}
		else {
			bNetworkOn = false;
		}
		
		//Show network message
		if(_NetworkMessage != null) {
			
			// The text starts with a line break and adds one line for mobile and one for Wi-Fi,
			// each ending in CRLF.
			String strNetworkMessage = "\r\n";
			if( bMobile) {
				strNetworkMessage = strNetworkMessage + getString(R.string.message_network_mobile_on) + "\r\n";
			}
			else {
				strNetworkMessage = strNetworkMessage + getString(R.string.message_network_mobile_off) + "\r\n";
			}
			if( bWifi) {
				strNetworkMessage = strNetworkMessage + getString(R.string.message_network_wifi_on) + "\r\n";
			}
			else {
				strNetworkMessage = strNetworkMessage + getString(R.string.message_network_wifi_off) + "\r\n";
			}
						
			_NetworkMessage.setText(strNetworkMessage);
			_NetworkMessage.invalidate();
		}
		
		return bNetworkOn;
	}

	//----------------------------------------------------------------------
	//AskSetNetwork
	//----------------------------------------------------------------------
	private void AskSetNetwork() {
	        
		new AlertDialog.Builder(this, R.style.Theme_Dialog_Alert)
		.setTitle(R.string.title_network_service)
		.setMessage(R.string.message_confirm_open_network_service)
		.setCancelable(false)
		.setPositiveButton(R.string.button_Yes, new DialogInterface.OnClickListener() {					
			@Override
			public void onClick(final DialogInterface dialog, final int id) {
               
				// Set before the settings screen opens, so the first offline check after returning
				// skips the prompt.
				_isReturnFromSetting = true;

	            Intent intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
	            startActivityForResult(intent, ActivityRequest.WirelessSettings);
			}
		})
		.setNegativeButton(R.string.button_No, new DialogInterface.OnClickListener() {	
            public void onClick(final DialogInterface dialog, final int id) {
            }
        })
		.show();
	}
	
	//----------------------------------------------------------------------
	//ConfirmNetworkStatus
	//----------------------------------------------------------------------
	private boolean ConfirmNetworkStatus() {
		
		//Check network
		boolean bNetworkOn = CheckNetworkStatus();
		if( !bNetworkOn) {
			
			// Coming back from the settings screen still offline does not ask again. The flag is
			// cleared either way, so the next offline check asks. While the network is on, the
			// flag is left as it is.
			if( !_isReturnFromSetting) {
				
				AskSetNetwork();
			}
			
			_isReturnFromSetting = false;
		}
		
		return bNetworkOn;
	}

	//----------------------------------------------------------------------
	//ShowLicenseFail
	//----------------------------------------------------------------------
	private void ShowLicenseFail() {
		
		AlertDialog.Builder alertbox = new AlertDialog.Builder(this, R.style.Theme_Dialog_Alert); 
		alertbox.setTitle(R.string.license_fail_title); 
		alertbox.setMessage(getString(R.string.license_fail));
		alertbox.setPositiveButton(R.string.button_Close,  
		    new DialogInterface.OnClickListener() { 
		    	public void onClick(DialogInterface arg0, int arg1) {	        	
		    		
		    	}
		}); 			 
		alertbox.show();
	}

	//----------------------------------------------------------------------
	//TrialExpired
	//----------------------------------------------------------------------
	private void TrialExpired() {
		
		if(!_BShowTralAlert) {
			
			_BShowTralAlert = true;
	
			AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_Dialog_Alert);
	
			builder.setTitle(R.string.trial_expired);
			
			builder.setMessage(R.string.message_trial_expired);
			
			// The dialog cannot be cancelled, so OK, which ends the process, is the only way out.
			builder.setCancelable(false);
			
			DialogInterface.OnClickListener OkClick = new DialogInterface.OnClickListener() {
	
				public void onClick(DialogInterface dialog, int which) {
								
					ExitApplication();
				}
	
			};
			
			builder.setNeutralButton(R.string.button_OK, OkClick);
	
			// BUILD
	
			AlertDialog alert = builder.create();
			alert.show();
		}
	}

	//----------------------------------------------------------------------
	//ExitApplication
	//----------------------------------------------------------------------
	private void ExitApplication() {			
		
		// handler is static and must be set before this runs, or this line throws. The trial timer
		// is stopped first so it cannot fire while the fields below are cleared.
		handler.removeCallbacks(updateTimerTrial);
						
		if (_TrialData != null){
			_TrialData = null;
		}
		
		if(_AddByGPSData != null) {
			_AddByGPSData.clear();
			_AddByGPSData = null;
		}
		
		if (connectivityManager != null) {
			connectivityManager = null;
		}
		
		if (_TrackingBar != null) {
			// Tracking is stopped only if it is active.
			if(_TrackingBar.isTracking())
			{
				StopTracking();
			}
		}
		
		inflater = null;
		_Resources = null;
		
		// Removes the SGSCache folder under the SD card path and everything in it.
		File CacheDir = new File(Filename.combinePath(Utility.getSDCard(), "SGSCache"));
		Utility.DeleteRecursive(CacheDir);
														
		// Killing the process ends everything at once, so no lifecycle callback or later line
		// runs. All cleanup has to happen above this call.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	
	//----------------------------------------------------------------------
	//RunNextJob
	//----------------------------------------------------------------------
	private void RunNextJob() {
		
		// Runs the action saved by CheckJobFinished. None, or an unlisted value, does nothing.
		if (_NextAction != NextAction.None) {
    		
    		if (_NextAction == NextAction.OnBackPressed){    			
    			onBackPressed();
    		}
    		else if (_NextAction == NextAction.NewProject){    			
    			ShowNewProjectDialog(false);
    		}
    		else if (_NextAction == NextAction.OpenProject){    			
    			ShowOpenProjectDialog();
    		}
    		else if (_NextAction == NextAction.CreateNewLayer){    			
    			StartCreateNewLayer();
    		}
    		else if (_NextAction == NextAction.SelectEditLayer){    			
    			ShowSelectEditLayerDialog();
    		}
    		else if (_NextAction == NextAction.AddLayer){    			
    			StartAddLayer();
    		}
    	}
	}

	//----------------------------------------------------------------------
	//CheckJobFinished
	//----------------------------------------------------------------------
	private void CheckJobFinished(int nextAction) {
		
		CheckJobFinished(nextAction, null);
	}
	
	//----------------------------------------------------------------------
	//CheckJobFinished
	//----------------------------------------------------------------------
	private void CheckJobFinished(int nextAction, String extraMessage) {
		
		// _JobFinished stays true only when no measure, edit or attribute query job is active.
		// Otherwise that job is cancelled, with extraMessage passed along, and the caller must
		// wait.
		_JobFinished = true;
    	    	
    	if( _ClickMapToDo == ClickMapToDo.Measure) {
    		_JobFinished = false;
    		CancelMeasureJob(extraMessage);
    	}
    	else if( _ClickMapToDo == ClickMapToDo.Edit) {
    		_JobFinished = false;
    		CancelEditJob(extraMessage);
    	}    	
    	else if( _ClickMapToDo == ClickMapToDo.QueryLayerAttribute) {
    		_JobFinished = false;
    		CancelQueryLayerAttributeJob(extraMessage);
    	}   
    	
        // OnBackPressed is never stored, so _NextAction keeps whatever value it held before.
        if(nextAction != NextAction.OnBackPressed)
        	_NextAction = nextAction;
	}

	//----------------------------------------------------------------------
	//CheckEditJobFinished
	//----------------------------------------------------------------------
	private void CheckEditJobFinished(int nextAction) {
		
		// Unlike CheckJobFinished, this checks only an edit job, and cancels it without a message.
		_JobFinished = true;
    	    	 	
    	if( _ClickMapToDo == ClickMapToDo.Edit) {
    		_JobFinished = false;
    		CancelEditJob();
    	}    	
    	        	
    	if(nextAction != NextAction.OnBackPressed)
        	_NextAction = nextAction;
	}
	
	//----------------------------------------------------------------------
	//createAll
	//----------------------------------------------------------------------
	private void createAll(){
		
		try {
			
			Initialize();
		} 
		catch ( Exception ex ) {
		
			// Index 0 of the trace is getStackTrace and index 1 is createAll itself, so index 2
			// logs the class and method that called createAll. Taking the text after the last dot
			// turns "a.b.Main" into "Main"; with no dot, lastIndexOf gives -1 and the whole name
			// is kept.
			String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
			String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
			String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();

			Log.WriteLog(className, methodName, ex.toString(), Log.LogLevel.ERROR);
				
			Design.ShowAlert("createAll", ex.toString());
		}
	}

	//----------------------------------------------------------------------
	//getResolution
	//----------------------------------------------------------------------
	private void getResolution() {
		
		_DisplayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(_DisplayMetrics);
	}

	//----------------------------------------------------------------------
	//CreateTrackingNotification
	//----------------------------------------------------------------------
	private Notification CreateTrackingNotification(int trackingFunction){
	
		return TrackingNotification.CreateNotification(this.getApplicationContext(), trackingFunction);
	}
	
	//----------------------------------------------------------------------
	//CheckLocationProviderStatus
	//----------------------------------------------------------------------
	private boolean CheckLocationProviderStatus(){
		
		boolean bOn = false;
		
		try {
		
			// With no adapter the three flags keep their previous values and decide the result. If
			// a check throws partway, the earlier flags are already updated.
			if (_LocationAdapter != null) {
				if (_LocationAdapter.isNetworkOn()) {
					_isNetworkOn = true;
				}
				else {
					_isNetworkOn = false;
				}
				if (_LocationAdapter.isGpsOn()) {
					_isGpsOn = true;
				}
				else {
					_isGpsOn = false;
				}
				if (_LocationAdapter.isBluetoothGPS()) {
					_isBluetoothGPSOn = true;
				}
				else {
					_isBluetoothGPSOn = false;
				}
			}
		} 
		catch ( Exception ex ) {
		
			String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
			String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
			String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();

			Log.WriteLog(className, methodName, ex.toString(), Log.LogLevel.ERROR);
				
			Design.ShowAlert("CheckLocationProviderStatus", ex.toString());
		}
		
		// true when any one source is on: network location, GPS or Bluetooth GPS.
		if( _isNetworkOn || _isGpsOn || _isBluetoothGPSOn) {
			bOn = true;
		}
		return bOn;		
	}

	//----------------------------------------------------------------------
	//CalculateTextScale
	//----------------------------------------------------------------------
	private void CalculateTextScale(){
		
		// Needs _Resources set first. The current scale is passed in and replaced by the result.
		_TextScale = Utility.CalculateTextScale(_Resources.getDisplayMetrics(), _TextScale);		
	}

	//----------------------------------------------------------------------
	//CreateDragDropComponent
	//----------------------------------------------------------------------
	private void CreateDragDropComponent(){
		
		// _MapLayout must already be set by LoadLayout, because it is used here without a null
		// check.
		_DragLayer = (DragLayer)_MapLayout.findViewById(R.id.drag_layer);
        if (_DragLayer != null)
        {
        	// The controller is made once and reused. The layer is attached to it each time this
        	// runs.
        	if( _DragController == null) {
        		_DragController = new DragController(this);
        	}
        	if (_DragController != null)
	        {
	        	_DragLayer.setDragController(_DragController);
	        	_DragController.addDropTarget(_DragLayer);
	        	
	        	_DropSpot = (DropSpot) _DragLayer.findViewById(R.id.drop_spot);
	        	_DropRejectHeader = (DropSpot)_DragLayer.findViewById(R.id.drop_spot_header);
	        	_DropRejectFooter = (DropSpot)_DragLayer.findViewById(R.id.drop_spot_footer);
	        	
	        	if (_DropSpot != null) {
	        		_DropSpot.setup(_DragLayer, _DragController, R.color.drop_target_color);
	        		_DropSpot.setDragListener(ViewDragListener);
	        		_DropSpot.setDragLayer(_DragLayer);
	        	}
	        	if (_DropRejectHeader != null) {
	        		// The header and footer spots get no drag layer, unlike _DropSpot. All three
	        		// report to ViewDragListener.
	        		_DropRejectHeader.setup(null, _DragController, R.color.drop_target_color);
	        		_DropRejectHeader.setDragListener(ViewDragListener);
	        	}
	        	if (_DropRejectFooter != null) {
	        		_DropRejectFooter.setup(null, _DragController, R.color.drop_target_color);
	        		_DropRejectFooter.setDragListener(ViewDragListener);
	        	}
	        }
        }
	}
	
	//----------------------------------------------------------------------
	//CreateSGMapView
	//----------------------------------------------------------------------
	private void CreateSGMapView(){
		
		try {
		
			// Created only once. Later calls keep the existing view and its listeners.
			if(_SGMapView==null){
				
				// "255,255,255,255" has every component at full, giving opaque white in any
				// component order.
				if( _DataBackgroundColor.length() <= 0) {
					_DataBackgroundColor = "255,255,255,255";
				}
				_SGMapView = MapViewFactory.createSGMapView(this);
				_SGMapView.setBackgroundColor(Utility.ColorStringToInt(_DataBackgroundColor));
				
				_SGMapView.AddMapViewListener(this);
				_SGMapView.AddGestureListener(this);
				
				_SGMapView.setMaskColor(Color.argb(255, 255, 192, 192));
				// With alpha 0 the mask colour set above is invisible until the alpha is raised.
				_SGMapView.setMaskAlpha(0);
				_SGMapView.setWaitColor(Color.BLUE);
				_SGMapView.setWaitTextSzie(32f);
				_SGMapView.setWaitString("");
			}
		} 
		catch ( Exception ex ) {
		
			String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
			String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
			String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();

			Log.WriteLog(className, methodName, ex.toString(), Log.LogLevel.ERROR);
				
			Design.ShowAlert("CreateSGMapView", ex.toString());
		}
	}
		
	private void CreateSelectedFeatureDraw() {
		
		try {
		
			if(_SelectedFeatureDraw == null) {

				_SelectedFeatureDraw = new FeatureDraw();
				// The field is assigned before InitialDraw. If InitialDraw throws, for example
				// while _SGMapView is still null, the object stays set and later calls do not
				// initialise it again.
				_SelectedFeatureDraw.InitialDraw(_SGMapView.getIDisplay());
			}
		} 
		catch ( Exception ex ) {
		
			String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
			String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
			String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();

			Log.WriteLog(className, methodName, ex.toString(), Log.LogLevel.ERROR);
				
			Design.ShowAlert("CreateSelectedFeatureDraw", ex.toString());
		}
	}
	
	private final DropSpot.DragListener ViewDragListener=new DropSpot.DragListener(){
		
		@Override
		public void onDragStart(DragSource source, Object info, int dragAction) {}
		
		@Override
		public void onDragEnd(View view, Object info, float x, float y) {
			
			// Passes the drop payload and coordinates to ViewDropping. Drag start is ignored.
			ViewDropping(info, x, y);
		}
	};
}
