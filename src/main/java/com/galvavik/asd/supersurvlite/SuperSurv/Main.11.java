package com.galvavik.asd.supersurvlite.SuperSurv;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.location.LocationManager;
import android.os.Handler;
import android.os.PowerManager;
import android.os.Vibrator;
import android.view.Menu;
import android.widget.Toast;
import com.galvavik.asd.Dialog.Setting.ConfigToSetting;
import com.galvavik.asd.Utility.Filename;
import com.galvavik.asd.View.NormalToast;
import melvanix.runtime.sdk.core.Envelope;
import melvanix.runtime.sdk.core.MapGPSDisplay;
import melvanix.runtime.sdk.core.SGMapView;
import melvanix.runtime.sdk.core.SgtMapLayer;
import melvanix.runtime.sdk.core.SimpleEnvelope;
import melvanix.runtime.sdk.core.StcMapLayer;
import melvanix.runtime.sdk.core.TileLayerAdapter;
import melvanix.runtime.sdk.definition.IApplication;
import melvanix.runtime.sdk.definition.IDisplay;
import melvanix.runtime.sdk.definition.IDisplayTransformation;
import melvanix.runtime.sdk.definition.IEditFeatureAdapterListener;
import melvanix.runtime.sdk.definition.IEnvelope;
import melvanix.runtime.sdk.definition.IGestureListener;
import melvanix.runtime.sdk.definition.ILocationAdapter;
import melvanix.runtime.sdk.definition.ILocationAdapterListener;
import melvanix.runtime.sdk.definition.IMapLayer;
import melvanix.runtime.sdk.definition.IMapViewListener;
import melvanix.runtime.sdk.definition.ISensorAdapter;
import melvanix.runtime.sdk.definition.ISensorAdapterListener;
import melvanix.runtime.sdk.definition.ISpatialReference;
import melvanix.runtime.sdk.definition.ISpatialReferenceInfo;
import melvanix.runtime.sdk.definition.ITileLayer;
import melvanix.runtime.sdk.definition.Point;
import melvanix.runtime.sdk.definition.PointD;
import melvanix.runtime.sdk.license.IGetLicenseListener;
import melvanix.runtime.sdk.license.LicenseAdapter;
import melvanix.runtime.sdk.license.LicenseInspect;
import melvanix.runtime.sdk.sgs.SGSMapLayer;
import melvanix.runtime.sdk.tool.Log;
import melvanix.runtime.sdk.tool.Utility;
import melvanix.runtime.sdk.toolbar.CollectorBar;
import melvanix.runtime.sdk.utility.Design;
import melvanix.runtime.sdk.utility.GPSInformation;
import melvanix.runtime.sdk.utility.Location;
import melvanix.runtime.sdk.utility.SpatialAdapter;
import melvanix.runtime.sdk.view.MultiTouchView;

/**
 * Main activity of the survey app. It handles licensing and the trial, loads the project, starts
 * the location and sensor adapters, and collects feature points from GPS.
 */
@SuppressLint("NewApi")
public class Main extends Activity implements IApplication,IGetLicenseListener,IMapViewListener,ISensorAdapterListener,IGestureListener,IEditFeatureAdapterListener,
		ILocationAdapterListener,MapGPSDisplay.OnGPSViewerChangeListener{

	private static VERSION _SuperSurvVersion = VERSION.SuperSurv;
	private static Handler handler = null;
	public static Config _Config = null;
	public static ISpatialReferenceInfo _DataSRInfo = null;
	private boolean _IsDebug = false;
	private LocationManager _locationManager = null;
	private LicenseAdapter _LicenseAdapter = null;
	private boolean _licensed = false;
	private String _LicenseString = "";
	private String _LicenseAlias = "SV";
	private String _LicenseTmpFile = "";
	private String _LicenseLicFile = "";
	private TrialData _TrialData = null;
	private boolean _ConfigModified = false;
	private LoadProjectStatus _LoadProjectStatus = LoadProjectStatus.NONE;
	private boolean _Initialized = false;
	private boolean _FirstRun = false;
	private boolean _NeedToAdjustMapExtent = false;
	private SGMapView _SGMapView = null;
	private GPSInformation _GPSInformation = null;
	private int _CollectingGeometryType = CollectingGeometryType.None;
	private MultiTouchView _MultiTouchView = null;
	private CollectorBar _CollectorBar = null;
	private Bitmap _SplashBitmap = null;
	@SuppressWarnings("unused")
	private NotificationManager notificationManager = null;
	private PowerManager.WakeLock wakeLock = null;
	private Vibrator _vibrator = null;
	private ILocationAdapter _LocationAdapter = null;
	private ISensorAdapter _SensorAdapter = null;
	private String _ProjectPath = "";
	/**
	 * Index chosen in the starter dialog: 0 is new project, 1 is new online map tool project, 2 is
	 * open project. -1 means the dialog was cancelled.
	 */
	private int _ProjectSelected = -1;
	private String _SPPLastestVersion = "";
	private boolean _BQuickStartGuide = true;
	private Menu _menu = null;
	private boolean _showOptionsMenu = true;
	/**
	 * Sets the first map extent. With no layers it centres on the current position. Otherwise it
	 * uses the first tile layer found, and falls back to a padded full extent. It always returns
	 * true.
	 */
	private boolean AdjustMapExtent(){
		IDisplayTransformation iDisplay = _SGMapView.getIDisplay().getDisplayTransformation();
		boolean bAdjusted = true;
		if (_SGMapView.getMap().getLayers().size() <= 0){
			SimpleEnvelope enve = new SimpleEnvelope();
			Location location = _LocationAdapter.getLocation();
			int width = iDisplay.getViewWidth() / 2;
			int height = iDisplay.getViewHeight() / 2;
			// Converts half the view size from pixels to meters at 96 pixels per inch, then
			// multiplies by 5000. For example, 540 px gives 540 * 0.0254 / 96 * 5000 = 714.375.
			double w = width * 0.0254 / 96 * 5000;
			double h = height * 0.0254 / 96 * 5000;
			double x,y;
			// Uses the adapter's fix when there is one, and otherwise the last GPSInformation
			// values.
			if (location == null){
				x = _GPSInformation.getLongitude();
				y = _GPSInformation.getLatitude();
			}
			else{
				x = location.getLongitude();
				y = location.getLatitude();
			}
			// Geographic data is in degrees, so the meter offsets are divided by meters per degree
			// before being applied to longitude and latitude.
			if (_DataSRInfo != null && (_DataSRInfo.getName().contains("WGS 1984") || _DataSRInfo.getName().contains("WGS_1984"))) {
				double m = SpatialAdapter.getMeterPerDegree();
				enve.setMinX(x - (w / m));
				enve.setMaxX((w / m) + x);
				enve.setMinY(y - (w / m));
				enve.setMaxY((w / m) + y);
			}
			else {
				// Projected data needs projected X/Y, so the longitude and latitude read above are
				// replaced here.
				if (location == null){
					@SuppressWarnings("deprecation")
					PointD point = _GPSInformation.getLocationXY();
					x = point.getX();
					y = point.getY();
				}
				else{
					x = location.getX();
					y = location.getY();
				}
				enve.setMinX(x - w);
				enve.setMaxX(x + w);
				enve.setMinY(y - h);
				enve.setMaxY(y + h);
			}
			boolean bGotPosition = true;
			if (!bGotPosition) {
				if (_DataSRInfo != null && (_DataSRInfo.getName().contains("WGS 1984") || _DataSRInfo.getName().contains("WGS_1984"))) {
					enve.setMinX(-180);
					enve.setMaxX(180);
					enve.setMinY(-90);
					enve.setMaxY(90);
				}
				else {
					enve.setMinX(-500);
					enve.setMaxX(500);
					enve.setMinY(-500);
					enve.setMaxY(500);
				}
			}
			// There are no layers, so no tile layer is registered.
			TileLayerAdapter.setTileLayer(null);
			ChangeMapDisplay(enve);
		}
		else{
			// Layer types are tried in order: SGS first, then Sgt/Stc. Each later block runs only
			// while iLayer is still null, so the first match wins.
			IMapLayer iLayer = null;
			if (iLayer == null){
				iLayer = GetSGSMapLayer();
				if (iLayer != null){
					TileLayerAdapter.setTileLayer((ITileLayer)iLayer);
					Envelope enve = ((SGSMapLayer)iLayer).Extent(null);
					if (enve != null)
						ChangeMapDisplay(enve);
				}
			}
            if (iLayer == null){
                iLayer = GetSgtMapLayer();
                if (iLayer != null){
                	TileLayerAdapter.setTileLayer((ITileLayer)iLayer);
                	Envelope enve = null;
                	// If the layer is neither type, or has no extent, enve stays null and the
                	// display is left unchanged.
                	if (iLayer instanceof SgtMapLayer)
                		enve = ((SgtMapLayer)iLayer).Extent(null);
                	else if (iLayer instanceof StcMapLayer)
                		enve = ((StcMapLayer)iLayer).Extent(null);
                	if (enve != null)
                		ChangeMapDisplay(enve);
                }
            }
            // With no tile layer, the view zooms to full extent and is then widened by a third on
            // each side. A width of 300 becomes 300 + 100 + 100 = 500.
            if (iLayer == null){
            	TileLayerAdapter.setTileLayer(null);
            	_SGMapView.FullExtent();
            	_SGMapView.invalidate(false);
            	IEnvelope iEnve = iDisplay.getEnvelope();
            	double w = iEnve.getWidth();
            	double h = iEnve.getHeight();
            	SimpleEnvelope enve = new SimpleEnvelope();
            	enve.setMinX(iEnve.getMinX() - (w / 3));
        		enve.setMaxX(iEnve.getMaxX() + (w / 3));
        		enve.setMinY(iEnve.getMinY() - (h / 3));
        		enve.setMaxY(iEnve.getMaxY() + (h / 3));
            	ChangeMapDisplay(enve);
            }
		}
		return bAdjusted;
	}
	private void CheckAdjustMapExtent(){
		IDisplayTransformation iDisplay = _SGMapView.getIDisplay().getDisplayTransformation();
		double dCX = iDisplay.getCenterX();
		double dCY = iDisplay.getCenterY();
		double dScale = iDisplay.getMapScale();
		// The flag is set only when both centre coordinates are equal and the scale is -1. Any
		// other display state clears it.
		if (dCX == dCY && dScale == -1)
			_NeedToAdjustMapExtent = true;
		else
			_NeedToAdjustMapExtent = false;
	}
	/**
	 * Persists the current project path and clears the modified flag. It always returns true.
	 */
	private boolean updateConfig(){
		_Config.setSetting(ConfigToSetting.ProjectPath, _ProjectPath);
		_Config.saveConfig();
		_ConfigModified = false;
		return true;
	}
	/**
	 * The "open project" item is added only when at least one template directory matching
	 * "[DIR].spp" exists. The item order must match the index checks in the OK handler below.
	 */
	private void ShowStarterChoice(){
		_ProjectSelected = 0;
		int size = 2;
    	String[] files = Filename.getListOfTemplateDirectories(Main._Config.getDataPathRoot(), "[DIR].spp");
    	if (files != null && files.length > 0)
    		size++;
    	String[] items = new String[size];
    	if (size == 2){
    		items[0] = getString(R.string.menu_new_project);
    		items[1] = getString(R.string.menu_new_online_map_tool_project);
    	}
    	else{
    		items[0] = getString(R.string.menu_new_project);
    		items[1] = getString(R.string.menu_new_online_map_tool_project);
    		items[2] = getString(R.string.menu_open_project);
    	}
       
        AlertDialog.Builder builderMap = new AlertDialog.Builder(this,R.style.Theme_Dialog_Alert);        
	    builderMap.setTitle(getString(R.string.app_name));
	    builderMap.setSingleChoiceItems(items, _ProjectSelected, new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int item) {
	            _ProjectSelected = item;
	        }
	    });
	    builderMap.setPositiveButton(R.string.button_OK, new DialogInterface.OnClickListener() 
	    { 
	        public void onClick(DialogInterface dialog, int which) 
	        { 
	        	// The selection is reset to 0 each time the dialog opens, so OK without a tap
	        	// starts a new project.
	        	if (_ProjectSelected >= 0){
	        		if (_ProjectSelected == 0)
	        			ShowNewProjectDialog(false);
	        		else if (_ProjectSelected == 1)
	        			ShowNewProjectDialog(true);
	        		else if (_ProjectSelected == 2)
	        			ShowOpenProjectDialog();
	        	}
	        }
	    });  
	    builderMap.setNegativeButton(R.string.button_Cancel, new DialogInterface.OnClickListener() 
	    { 
	        public void onClick(DialogInterface dialog, int which) 
	        { 
	        	_ProjectSelected = -1;
	        } 
	    }); 
	    AlertDialog alert = builderMap.create();
	    alert.show();
	}
	private void RunAfterSplash(){
		try{
			_showOptionsMenu = true;
			// The options menu is re-prepared before the main layout is shown, so the menu is back
			// once the splash is gone.
			onPrepareOptionsMenu(_menu);
			SwitchToMainLayout();
			// The splash bitmap is recycled once the main layout is in place, so it must not be
			// drawn after this point.
			if (_SplashBitmap != null){
				_SplashBitmap.recycle();
				_SplashBitmap = null;
			}
			// The app exits when it is neither licensed nor in trial. The project is loaded only
			// when the config is loaded.
			if (!_licensed && !_TrialData.isTrial())
				ExitApplication();
			else if (_Config.isLoaded()){
				_LoadProjectStatus = LoadProjectStatus.NONE;
				_FirstRun = true;
				_LoadProjectStatus = LoadProject(Main._Config.getProjectPath());
				// The adapters start only after a successful load. On failure the user picks a new
				// or existing project instead.
				if (_LoadProjectStatus != LoadProjectStatus.OK){
					ShowStarterChoice();
				}
				else
					StartAdapter();
				if (_LoadProjectStatus == LoadProjectStatus.OK){
					
				}
				boolean bAppFirstStart = false;
				String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
				// "What's new" is shown when the stored version is empty or differs from the
				// installed versionName, ignoring case. Otherwise the quick start guide is shown
				// if it is enabled.
				if (bAppFirstStart || _SPPLastestVersion.compareToIgnoreCase(versionName) != 0 || _SPPLastestVersion.compareToIgnoreCase("") == 0)
					switchWhatsNEWsView();
				else if (_BQuickStartGuide)
					switchQuickStartView();
			}
			if (!CheckLocationProviderStatus())
				AskSetLocationProvider();
		}
		catch(Exception ex){
			// The class and method names for the log come from stack frame 2. lastIndexOf returns
			// -1 when there is no dot, so the whole name is kept.
			String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
			String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
		    String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			Log.WriteLog(className, methodName, ex.toString(), Log.LogLevel.ERROR);
			Design.ShowAlert("RunAfterSplash", ex.getMessage());
		}
	}
	/**
	 * This runs only once. createAll runs and _Initialized is set even if acquiring services
	 * threw, so a failure there is not retried.
	 */
	private void RunInitialize(){
		if (!_Initialized){
			try {
				acquireWakeLock();
				notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
				_vibrator = (Vibrator)getApplication().getSystemService(Context.VIBRATOR_SERVICE);
				setDefaultKeyMode(DEFAULT_KEYS_SEARCH_LOCAL);
			} catch (Exception ex) {
				String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
				String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
			    String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
				Log.WriteLog(className, methodName, ex.toString(), Log.LogLevel.ERROR);
				Design.ShowAlert("RunInitialize", ex.toString());
			}
			createAll();
			_Initialized = true;
		}
	}
	/**
	 * The adapter location is preferred. The GPSInformation fallback is accepted only when both
	 * longitude and latitude are non-zero. Without a location adapter, no position is read at all.
	 */
	private void AddPointFromCurrentGPS(){
		boolean bGotPosition = false;
		double longitude = 0.0;
		double latitude = 0.0;
		if (_LocationAdapter != null){
			try
			{
				Location location = _LocationAdapter.getLocation();
				if (!bGotPosition && location != null)
				{
					longitude = location.getLongitude();
					latitude = location.getLatitude();
					bGotPosition = true;
				}
				else if (_GPSInformation != null && (_GPSInformation.getLongitude() != 0.0 && _GPSInformation.getLatitude() != 0.0))
				{
					longitude = _GPSInformation.getLongitude();
					latitude = _GPSInformation.getLatitude();
					bGotPosition = true;
				}
			}
			catch (Exception ex){
				String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
				String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
			    String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
				Log.WriteLog(className, methodName, ex.toString(), Log.LogLevel.ERROR);
				Design.ShowAlert("StartWaypointsAddByGPS", ex.toString());
			}
		}
		if (bGotPosition)
		{
			double x = longitude, y = latitude;
    		final PointD pt = new PointD();
			pt.X = x;
			pt.Y = y;
			// The fix is in WGS84 and is converted in place into the data's spatial reference
			// before use.
			Utility.ConvertCoordinateFromWGS84(pt, (ISpatialReference)_DataSRInfo, true);
			x = pt.X;
			y = pt.Y;

			if (_CollectorBar != null && _CollectorBar.isVisible())
			{
				IDisplay iDisp = _SGMapView.getIDisplay();
				Point scrPoint= iDisp.getDisplayTransformation().FromMapPoint(x,y);
				// A finished collection is cleared, so this point starts a new feature instead of
				// extending the old one.
				if (_CollectorBar.isCollectFinished()){
					_CollectorBar.clearPoints();
				}
				_CollectorBar.addPoint(new PointF(scrPoint.getX(),scrPoint.getY()), new PointD(x,y));
				_CollectorBar.setNeedUpdateCoordinates(true);
				// A point feature is complete after one point, so it is finished immediately.
				if (_CollectingGeometryType == CollectingGeometryType.Point)
					FinishCollectFeatureJob();
				if (_MultiTouchView != null)
					_MultiTouchView.invalidate();
			}
		}
		else
			NormalToast.ShowNormalToast(getBaseContext(), getString(R.string.message_no_gps_position_info));
	}
	private void TrialUse(){
		_TrialData.setTrial(true);
		// LITE versions turn off trial expiry.
		if (_SuperSurvVersion == VERSION.M3_LITE || _SuperSurvVersion == VERSION.S3_LITE)
			_TrialData.EnableTrialExpired(false); //LITE
		// The pending timer is removed first, so only one trial callback stays scheduled.
		handler.removeCallbacks(updateTimerTrial);
		handler.postDelayed(updateTimerTrial, _TrialData.getTrialTimeMS());
		RunStarterContinue();
	}
	/**
	 * A lock is created and acquired only when none is stored, so repeated calls do not stack
	 * locks.
	 */
	private void acquireWakeLock(){
		if (wakeLock == null) {
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, getClass().getCanonicalName());
			wakeLock.acquire();
		}
	}
	private void releaseWakeLock(){
		// The reference is cleared only when the lock was held. A stored lock that is not held
		// blocks acquireWakeLock from creating a new one.
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
			wakeLock = null;
		}
	}
	private void StartAdapter(){
		if (_SensorAdapter != null)
			_SensorAdapter.Start();
		if (_LocationAdapter != null)
			_LocationAdapter.Start();
		// The provider toasts appear only in debug mode. They do not affect which adapters start.
		if (_IsDebug)
			NormalToast.ShowNormalToast(this, "StartAdapter()");
		if (_IsDebug){
			if (_locationManager == null)
				_locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
			if (_locationManager != null){
				if (_locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
					if (_locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
						Toast.makeText(this, "Location Provider NETWORK & GPS Enabled.", Toast.LENGTH_SHORT).show();
					}
					else {
						Toast.makeText(this, "Location Provider NETWORK Enabled (No GPS).", Toast.LENGTH_SHORT).show();
					}
				}
				else if (_locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
					Toast.makeText(this, "Location Provider GPS Enabled (No Network).", Toast.LENGTH_SHORT).show();
				}
				else {
					Toast.makeText(this, "Location Provider Disabled (None).", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	private void AfterSetLocationProvider(){
		CheckLocationProviderStatus();
		StartAdapter();
	}
	/**
	 * Runs only while unlicensed. _licensed stays false when the file is missing, the check
	 * throws, or the copy fails.
	 */
	private void CheckLicense(){
		if (!_licensed){
			boolean _found = false;
			try {
				_found = Utility.CheckExists(_LicenseLicFile);
			} catch (Exception ex) {
				String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
				String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
			    String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
				Log.WriteLog(className, methodName, ex.toString(), Log.LogLevel.ERROR);
				if (_IsDebug)
					Design.ShowAlert("CheckLicense", ex.getMessage());
			}
			if (_found){
				// The license is checked from a temporary copy, which is removed afterwards
				// whether or not InitLicense succeeded.
				String strTmpLic = Filename.combinePath(Utility.getSDCard(), "_ssvc_.lic");
				if (Utility.CopyFile(_LicenseLicFile, strTmpLic, true)){
					LicenseInspect licenseInspect = new LicenseInspect();
					_licensed = licenseInspect.InitLicense(1057833127L, -1553759268L, strTmpLic);
				}
				try {
					Thread.sleep(200);
				} catch (Exception ex) {
					String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
					String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
				    String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
					Log.WriteLog(className, methodName, ex.toString(), Log.LogLevel.ERROR);
				}
				Utility.RemoveFile(strTmpLic);
			}
		}
	}
	private void ShowLicenseAlert(){
		if (CheckNetworkStatus()){
			try {
				PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
				// The alias is "SV" plus the first character of versionName. For example, "3.1"
				// gives "SV3". An empty versionName throws here and is reported by the catch.
				String appAlias = _LicenseAlias + packageInfo.versionName.substring(0, 1);
				if (_LicenseAdapter == null)
					_LicenseAdapter = new LicenseAdapter();
				if (_LicenseAdapter != null){
					_LicenseAdapter.AddGetLicenseListener(this);
					_LicenseAdapter.showLicenseAlert(getResources().getConfiguration(), Design.getMainContext(), appAlias, _LicenseTmpFile, _LicenseString);
				}
			} catch (Exception ex) {
				String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
				String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
			    String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
				Log.WriteLog(className, methodName, ex.toString(), Log.LogLevel.ERROR);
				Design.ShowAlert("License", ex.getMessage());
			}
		}
		else
			ShowNetworkError();
	}
	/**
	 * Statuses not listed here, such as OK and NONE, show nothing.
	 */
	private void ShowProjectLoadError(LoadProjectStatus rc){
		if (rc == LoadProjectStatus.ProjectDirectoryMissing)
			ShowProjectDirectoryMissing();
		else if (rc == LoadProjectStatus.ProjectFileAlreadyExist)
			ShowProjectFileAlreadyExist();
		else if (rc == LoadProjectStatus.ProjectFileMissing)
			ShowSPPMissing();
		else if (rc == LoadProjectStatus.ProjectFileError)
			ShowSPPError();
	}
}
