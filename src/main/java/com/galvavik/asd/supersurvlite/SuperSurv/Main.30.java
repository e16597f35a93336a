package com.galvavik.asd.supersurvlite.SuperSurv;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Vibrator;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.ViewGroup;

import com.google.analytics.tracking.android.EasyTracker;
import com.galvavik.asd.Compass.CompassDashView;
import com.galvavik.asd.ToolBar.MeasureBar;
import com.galvavik.asd.ToolBar.NavigationBar;
import com.galvavik.asd.Utility.Tip;
import com.galvavik.asd.View.NormalToast;
import java.util.ArrayList;
import java.util.List;
import org.w3c.dom.Node;
import melvanix.runtime.sdk.core.GPSTrackLogAdapter;
import melvanix.runtime.sdk.core.MapGPSDisplay;
import melvanix.runtime.sdk.core.SGMapView;
import melvanix.runtime.sdk.definition.IApplication;
import melvanix.runtime.sdk.definition.IEditFeatureAdapterListener;
import melvanix.runtime.sdk.definition.IGestureListener;
import melvanix.runtime.sdk.definition.ILocationAdapter;
import melvanix.runtime.sdk.definition.ILocationAdapterListener;
import melvanix.runtime.sdk.definition.IMap;
import melvanix.runtime.sdk.definition.IMapElement;
import melvanix.runtime.sdk.definition.IMapLayer;
import melvanix.runtime.sdk.definition.IMapView;
import melvanix.runtime.sdk.definition.IMapViewListener;
import melvanix.runtime.sdk.definition.IPersistXML;
import melvanix.runtime.sdk.definition.ISensorAdapter;
import melvanix.runtime.sdk.definition.ISensorAdapterListener;
import melvanix.runtime.sdk.definition.PointD;
import melvanix.runtime.sdk.license.IGetLicenseListener;
import melvanix.runtime.sdk.mapelement.HyperlinkTextElement;
import melvanix.runtime.sdk.ntrip.NTRIPConnection;
import melvanix.runtime.sdk.onlinemap.GoogleMapLayer;
import melvanix.runtime.sdk.onlinemap.OpenStreetMapLayer;
import melvanix.runtime.sdk.tool.Log;
import melvanix.runtime.sdk.tool.XMLAdapter;
import melvanix.runtime.sdk.utility.Design;
import melvanix.runtime.sdk.utility.Location;
import melvanix.runtime.sdk.utility.XML;

@SuppressLint("NewApi")
public class Main extends Activity implements  IApplication, IGetLicenseListener,
	IMapViewListener, ISensorAdapterListener, IGestureListener, IEditFeatureAdapterListener,
	ILocationAdapterListener, MapGPSDisplay.OnGPSViewerChangeListener 
{
	//region Field(s)
	private static Handler handler = null;
	private OrientationEventListener _OrientationEventListener;
	public static GPSTrackLogAdapter _GPSTrackLogAdapter = null;
	public static Config _Config = null;
	private boolean _isUserClose = false;	
	private boolean _JobFinished = true;
	private int _NextAction = NextAction.None;
	private boolean _IsDebug = false, _IsFakeGPS = false;
	private LoadProjectStatus _LoadProjectStatus = LoadProjectStatus.NONE;	
	private boolean _Initialized = false;
	private boolean _isGpsOn = false;
	private NTRIPConnection _NTRIPConnection = new NTRIPConnection();
	private SGMapView _SGMapView = null;	
	private ViewGroup _MapLayout;
	private int _ClickMapToDo = ClickMapToDo.None;
	private CompassDashView _CompassDashView  = null;
	private MeasureBar _MeasureBar = null;
	private NavigationBar _NavigationBar = null;
	private Tip _Tip = null;	
	private boolean _SplashFinished = false;
	private Vibrator _vibrator = null;
	private ILocationAdapter _LocationAdapter = null;
	private ISensorAdapter _SensorAdapter = null;
	private String _ProjectPath = "";
	/**
	 * -1 means no project type is selected.
	 */
	private int _ProjectSelected = -1;
	private PointD _LastClickedMapPoint = null;
	/**
	 * -1 means no long press has been recorded yet.
	 */
	private float _LastClickedX = -1, _LastClickedY = -1;
	private boolean _WayPointAutoUse = true;
	private boolean _BExistOpenStreetMap = false;
	private Menu _menu = null;
	private boolean _showOptionsMenu = true;
	//endregion
	
	public static void updateLayersSetting(String xmlSettings, IMap map)
	{
		// Rebuilds the map's layer list in the order of the XML child nodes. Only a layer whose
		// name matches an existing layer, and whose existing class is assignable from the parsed
		// one, is added back. Parsed layers with no match and existing layers not named in the XML
		// both end up off the map.
		Node mapNode = XML.getNodeFromString(xmlSettings);
				
		IMapLayer layer;
		// The current layers are copied before the clear below, because the clear would leave
		// nothing to match against.
		List<IMapLayer> _tmpLayers = new ArrayList<IMapLayer>();
		for(int j=0;j<map.getLayers().size();j++)
		{
			_tmpLayers.add(map.getLayers().get(j));
		}
		map.getLayers().clear();
		// The lock is set for the whole rebuild. Failures are caught per node inside the loop, so
		// the unlock after it is still reached for them.
		Design.setIsLockOpenLayer(true);
		for(int i=0;i<mapNode.getChildNodes().getLength();i++)
		{		
			try
			{
				// A node that fails to parse or match is logged and skipped. The remaining nodes
				// are still processed.
				layer = XMLAdapter.getMapLayerFromXMLNode(null, mapNode.getChildNodes().item(i));
				for(int j=0;j<_tmpLayers.size();j++)
				{
					// If two existing layers share a name, a match can add more than one layer for
					// the same node.
					if(_tmpLayers.get(j).getName().equals(layer.getName()))
					{
						if(_tmpLayers.get(j).getClass().isAssignableFrom(layer.getClass()))
						{
							// Online map layers take the freshly parsed object. Every other layer
							// keeps its existing instance and reloads its settings from this node.
							if(layer instanceof OpenStreetMapLayer || layer instanceof GoogleMapLayer)
							{
								map.getLayers().add(layer);
							}
							else
							{
								((IPersistXML)_tmpLayers.get(j)).LoadXML(null,mapNode.getChildNodes().item(i));
								map.getLayers().add(_tmpLayers.get(j));
							}
						}
					}
				}
			}
			catch(Exception ex)
			{	
				String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
				String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
				String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
				Log.WriteLog(className, methodName, ex.toString(),Log.LogLevel.ERROR);
			}
		}			
		Design.setIsLockOpenLayer(false);
	}	
	
	@Override
	protected void onStart() 
	{
		try
		{
			super.onStart();
			EasyTracker.getInstance(this).activityStart(this);
			// The location provider is confirmed only after initialization, the splash and a
			// successful project load have all completed.
			if(_Initialized && _SplashFinished && _LoadProjectStatus == LoadProjectStatus.OK)
			{
				ConfirmLocationProvider();
			}
		}
		catch(Exception ex)
		{
			Design.ShowAlert("onStart", ex.toString());
			String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
			String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
			String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			Log.WriteLog(className, methodName, ex.toString(),Log.LogLevel.ERROR);
		}
	}

	@Override
	protected void onRestart()
	{
		try
		{
			super.onRestart();
		}
		catch(Exception ex)
		{
			Design.ShowAlert("onRestart", ex.toString());
			String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
			String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
			String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			Log.WriteLog(className, methodName, ex.toString(),Log.LogLevel.ERROR);
		}
	}
	
	@Override
	protected void onResume()
	{
		try
		{
			super.onResume();	
			if(_LocationAdapter != null){
				_LocationAdapter.Start();
			}
			if(_GPSTrackLogAdapter != null){
				// Re-read on every resume, so a change to the NMEA setting made while paused takes
				// effect.
				_GPSTrackLogAdapter.setUseGGAPosition(isFromNmea());
			}
			IntentFilter filter = new IntentFilter();
			filter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
			// Registered on every resume and unregistered in onPause. Both must stay in these
			// paired callbacks so the receiver is registered only once at a time.
			this.registerReceiver(receiver,filter);
			// The wake lock is released in onStop, not in onPause.
			acquireWakeLock();
			UpdateBars(true);
		}
		catch(Exception ex)
		{
			Design.ShowAlert("onResume",ex.toString());
			String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
			String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
			String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			Log.WriteLog(className, methodName, ex.toString(),Log.LogLevel.ERROR);
		}
	}
	
	@Override
	protected void onPause()
	{
		try
		{
			super.onPause();			
			if(_LocationAdapter != null)
			{
				_LocationAdapter.Stop();
			}
			unregisterReceiver(receiver);
		}
		catch(Exception ex)
		{
			Design.ShowAlert("onPause", ex.toString());
			String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
			String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
			String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			Log.WriteLog(className, methodName, ex.toString(),Log.LogLevel.ERROR);
		}
	}
	
	@Override
	protected void onStop()
	{
		try
		{
			// The wake lock is always released here. GPS, sensor and track logging are stopped
			// only when the user confirmed exit, so tracking keeps running in the background
			// otherwise.
			releaseWakeLock();
			if(_isUserClose)
			{
				if(_isGpsOn && _LocationAdapter != null)
				{
					_LocationAdapter.Stop();
				}
				if(_SensorAdapter != null)
				{
					_SensorAdapter.Stop();
				}
				if(_GPSTrackLogAdapter != null)
				{
					StopTracking();
				}
			}			
			super.onStop();
			EasyTracker.getInstance(this).activityStop(this);
		}
		catch(Exception ex)
		{
			Design.ShowAlert("onStop",ex.toString());
			String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
			String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
			String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			Log.WriteLog(className, methodName, ex.toString(),Log.LogLevel.ERROR);
		}
	}
	
	@Override
	protected void onDestroy() 
	{
		try
		{
			if(_OrientationEventListener != null)
			{
				_OrientationEventListener.disable();
				_OrientationEventListener = null;
			}
			clearAll();
			// The handler is static, so it is cleared here to stop it outliving this instance.
			if(handler != null)
			{
				handler = null;
			}
			super.onDestroy();
		}
		catch(Exception ex)
		{
			Design.ShowAlert("onDestroy", ex.toString());
			String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
			String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
			String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			Log.WriteLog(className, methodName, ex.toString(),Log.LogLevel.ERROR);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		// Kept for showOptionsMenu and hideOptionsMenu, which change item visibility in
		// onPrepareOptionsMenu.
		_menu = menu;
		
		MenuItem item = menu.add(0,R.id.menu_new_project,0,R.string.menu_new_project);
		item.setIcon(R.drawable.menu_item_new_project);
		
		item = menu.add(0,R.id.menu_open_project,1,R.string.menu_open_project);
		item.setIcon(R.drawable.menu_item_open_project);
		
		item = menu.add(0,R.id.menu_save_project,2,R.string.menu_save_project);
		item.setIcon(R.drawable.menu_item_save_project);
		
		item = menu.add(0,R.id.menu_system_setup,3,R.string.menu_system_setup);
		item.setIcon(R.drawable.menu_item_setup);
		
		item = menu.add(0,R.id.menu_item_about,4,R.string.menu_item_about);
		item.setIcon(R.drawable.menu_item_about);
		
		item = menu.add(0,R.id.menu_switch_sgsmaplayer,5,R.string.menu_switch_sgsmaplayer);
		item.setIcon(R.drawable.layerselection_sgserver);
		// The last three items always show in the action bar. The order arguments 0 to 7 fix their
		// display order.
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		
		item = menu.add(0,R.id.menu_pan_to_gps,6,R.string.menu_pan_to_gps);
		item.setIcon(R.drawable.pan_to_gps);
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		
		item = menu.add(0,R.id.menu_camera,7,R.string.menu_camera);
		item.setIcon(R.drawable.camera);
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		
        menu.setGroupVisible(0,true);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int itemID = item.getItemId();
		if(itemID == R.id.menu_new_project)
		{			
			final String[] items = { getString(R.string.menu_new_project), getString(R.string.menu_new_online_map_tool_project)};
			android.app.AlertDialog.Builder builderMap = new android.app.AlertDialog.Builder(this,R.style.Theme_Dialog_Alert);
			builderMap.setTitle(getString(R.string.app_name));
			// _ProjectSelected survives between openings and preselects the previous choice. -1
			// leaves nothing checked.
			builderMap.setSingleChoiceItems(items, _ProjectSelected, new DialogInterface.OnClickListener() 
			{				
				@Override
				public void onClick(DialogInterface dialog, int item) 
				{					
					_ProjectSelected = item;
				}
			});
			builderMap.setPositiveButton(R.string.button_OK, new DialogInterface.OnClickListener() 
			{		
				@Override
				public void onClick(DialogInterface dialog, int which) 
				{				
					// OK with no choice does nothing. Index 0 makes a regular project and 1 an
					// online map tool project.
					if(_ProjectSelected >= 0)
					{
						// Each new project starts with a fresh NTRIP connection.
						_NTRIPConnection = new NTRIPConnection();	
						if(_ProjectSelected == 0)
						{
							ShowNewProjectDialog(false);
						}
						else if(_ProjectSelected == 1)
						{
							ShowNewProjectDialog(true);
						}
					}
				}		
			});
			builderMap.setNegativeButton(R.string.button_Cancel, new DialogInterface.OnClickListener()
			{				
				@Override
				public void onClick(DialogInterface dialog, int which)
				{				
					// Cancel clears the choice, so the next opening shows nothing checked.
					_ProjectSelected = -1;
				}
			});
			android.app.AlertDialog alert = builderMap.create();
			alert.show();
		}	
		else if(itemID == R.id.menu_open_project)
		{
			ShowOpenProjectDialog();
		}
		else if(itemID == R.id.menu_save_project)
		{
			StartSaveProject(_ProjectPath);
		}	
		else if(itemID == R.id.menu_open_project)
		{
			ShowOpenProjectDialog();
		}
		else if(itemID == R.id.menu_save_project)
		{
			StartSaveProject(_ProjectPath);
		}
		else if(itemID == R.id.menu_system_setup)
		{
			ShowSettingDialog();
		}
		else if(itemID == R.id.menu_item_about)
		{
			ShowAboutDialog();
		}
		else if(itemID == R.id.menu_camera)
		{
			ShowCamera();
		}		
		else if(itemID == R.id.menu_pan_to_gps)
		{
			StartPanToGPSPosition();
		}
		else if(itemID == R.id.menu_switch_sgsmaplayer)
		{
			StartSwitchSGSMapLayer();
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{		
		boolean rtn = true;
		try
		{
			if(_showOptionsMenu)
			{
				showOptionsMenu();
				// With none of these four set, rtn stays true and the menu opens without calling
				// super.
				if(_MeasureBar != null || _vibrator != null || _Tip != null || _SGMapView != null)
				{
					// Only an existing, hidden measure bar lets the menu open. Otherwise the
					// device vibrates for 50 ms, a tip is shown and false is returned, which keeps
					// the menu closed.
					if(_MeasureBar != null && !_MeasureBar.isVisible())
					{
						rtn = super.onPrepareOptionsMenu(menu);
					}
					else
					{
						// Block the menu while a measure job is running
						if(_vibrator != null){
							_vibrator.vibrate(50);
						}
						if(_Tip != null){
							_Tip.showText(getString(R.string.message_confirm_quit_measure_job_first));
						}
						if(_SGMapView != null){
							_SGMapView.invalidate(false);
						}
						rtn = false;
					}
				}
			}
			else
			{
				hideOptionsMenu();
			}
		}
		catch(Exception ex)
		{
			String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
			String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
			String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			Log.WriteLog(className, methodName, ex.toString(),Log.LogLevel.ERROR);
			rtn = false;
		}
		return rtn;
	}
	
	private void hideOptionsMenu()
	{
		if(_menu != null)
		{
			for(int i=0;i<_menu.size();i++)
			{
				_menu.getItem(i).setVisible(false);
				_menu.getItem(i).setEnabled(false);
			}
		}
	}

	private void showOptionsMenu()
	{		
		if(_menu != null)
		{
			for(int i=0;i<_menu.size();i++)
			{
				_menu.getItem(i).setVisible(true);
				_menu.getItem(i).setEnabled(true);
			}
		}
	}
	
	@Override
	public void onOptionsMenuClosed(Menu menu) 
	{
		super.onOptionsMenuClosed(menu);
	}
	
	@Override
	public void onBackPressed() 
	{
		// Back is ignored until the splash has finished.
		if(_SplashFinished)
		{
			CheckJobFinished(NextAction.OnBackPressed);
			if(_JobFinished)
			{
				// Document and config are saved before the exit prompt, so they stay saved even if
				// the user cancels.
				SaveDocumentToSPP();
				_Config.saveConfig();
				_NextAction = NextAction.None;
				
				AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.Theme_Dialog_Alert);
				builder.setTitle(R.string.app_name)
					.setMessage(R.string.message_confirm_exit)
					.setPositiveButton(R.string.button_OK,
					new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface arg0, int arg1) 
						{
							// Setting this lets onStop stop GPS, sensor and track logging.
							_isUserClose = true;
							ExitApplication();
						}
					}).setNegativeButton(R.string.button_Cancel,
						new DialogInterface.OnClickListener()
						{				
							@Override
							public void onClick(DialogInterface arg0, int arg1) 
							{
								if(_IsFakeGPS)
								{
									// With fake GPS, cancelling replays the adapter's current
									// location through the normal update path.
									LocationChanged(_LocationAdapter, _LocationAdapter.getLocation());
								}
							}
						}).show();
			}
		}
	}
	
	@Override
	public void InvalidateStarting(IMapView mapview, Boolean forceInvalidate) 
	{		
	}	
	
	@Override
	public boolean onDoubleTap(MotionEvent event) 
	{
		return false;
	}
	
	@Override
	public boolean onDoubleTapEvent(MotionEvent arg0)
	{
		return false;
	}
	
	@Override
	public boolean onDown(MotionEvent arg0) 
	{
		return false;
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		return false;
	}
	
	@Override
	public void onLongPress(MotionEvent event)
	{
		// Screen and map positions are stored before branching, so the waypoint context menu can
		// use them. In measure or edit mode no waypoint menu is shown.
		_LastClickedX = event.getX();
		_LastClickedY = event.getY();
		_LastClickedMapPoint = _SGMapView.getIDisplay().getDisplayTransformation().ToMapPoint(event.getX(), event.getY());
		if(_ClickMapToDo == ClickMapToDo.Measure || _ClickMapToDo == ClickMapToDo.Edit)
		{
			if(_ClickMapToDo == ClickMapToDo.Edit)
			{
				int editAction = ClickMapOnEditing.MoveFeature;
			}
		}
		else
		{		
			if(_WayPointAutoUse)
			{
				CreateWayPointMenuContext(_MapLayout, _LastClickedX, _LastClickedY);				
			}
		}		
	}
	
	@Override
	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) 
	{
		return false;
	}
	
	@Override
	public void onShowPress(MotionEvent arg0) 
	{	
	}
	
	@Override
	public boolean onSingleTapConfirmed(MotionEvent arg0) 
	{
		return false;
	}
	
	@Override
	public boolean onSingleTapUp(MotionEvent arg0) 
	{
		return false;
	}	
	
	@Override
	public void SensorChanged(ISensorAdapter sender)
	{
		float azimuth = sender.getAzimuth();
		if(_NavigationBar != null)
		{
			_NavigationBar.setAzimuth(azimuth);
		}
		if(_SGMapView != null)
		{
			// A locked map view is neither redrawn nor has its hyperlink elements refreshed.
			if(!_SGMapView.getIsLocked())
			{
				_SGMapView.invalidate(false);
				if(_BExistOpenStreetMap)
				{
					IMapElement element;
					// Iterates from the last index down, so removing an element never shifts
					// indices still to be visited.
					for(int index=_SGMapView.getMapElementSize()-1;index >=0;index--)
					{						
						element = _SGMapView.getMapElement(index);
						if(element instanceof HyperlinkTextElement)
						{
							_SGMapView.removeMapElement(index);
						}
					}
					// When an OpenStreetMap layer exists, hyperlink text elements are removed and
					// added again on every sensor change.
					addOpenStreetMapHyperlinkElement();
				}
			}
		}
		if(_CompassDashView != null)
		{
			// The compass is only updated while visible.
			if(_CompassDashView.isVisible())
				_CompassDashView.updateDirection(azimuth);
		}
	}
	
	@Override
	public void LocationChanged(ILocationAdapter sender, Location location) 
	{
		try
		{
			if(_IsDebug){
				NormalToast.ShowNormalToast(this,"LocationChanged");
			}
			// instanceof also filters out a null location.
			if(location instanceof Location)
			{
				updateLocation(location);				
			}
		}
		catch(Exception ex)
		{
			// Exceptions are shown, logged and not rethrown to the adapter that called this
			// listener.
			Design.ShowAlert("LocationChanged", ex.toString());
			String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
			String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
			String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			Log.WriteLog(className, methodName, ex.toString(),Log.LogLevel.ERROR);
		}
	}
}
