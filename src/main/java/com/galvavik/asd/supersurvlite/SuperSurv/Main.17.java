package com.galvavik.asd.supersurvlite.SuperSurv;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import com.galvavik.asd.DragDropView.DragLayer;
import com.galvavik.asd.Menu.PopupMenuItem;
import com.galvavik.asd.ToolBar.MeasureBar;
import com.galvavik.asd.ToolBar.NavigationBar;
import com.galvavik.asd.ToolBar.SearchBar;
import com.galvavik.asd.ToolBar.SearchBarID;
import com.galvavik.asd.Utility.Tip;
import com.galvavik.asd.View.NormalToast;
import java.util.ArrayList;
import java.util.List;
import melvanix.runtime.sdk.core.MapGPSDisplay;
import melvanix.runtime.sdk.core.SGMapView;
import melvanix.runtime.sdk.definition.IApplication;
import melvanix.runtime.sdk.definition.IEditFeatureAdapterListener;
import melvanix.runtime.sdk.definition.IFeature;
import melvanix.runtime.sdk.definition.IGestureListener;
import melvanix.runtime.sdk.definition.ILocationAdapterListener;
import melvanix.runtime.sdk.definition.IMapLayer;
import melvanix.runtime.sdk.definition.IMapViewListener;
import melvanix.runtime.sdk.definition.ISensorAdapterListener;
import melvanix.runtime.sdk.license.IGetLicenseListener;
import melvanix.runtime.sdk.sgs.SGSMapLayer;
import melvanix.runtime.sdk.tool.LayerHyperlinkSetting;
import melvanix.runtime.sdk.tool.LayerIdentifySetting;
import melvanix.runtime.sdk.tool.LayerSearchSetting;
import melvanix.runtime.sdk.tool.Log;
import melvanix.runtime.sdk.tool.Utility;
import melvanix.runtime.sdk.toolbar.CollectorBar;
import melvanix.runtime.sdk.toolbar.EditorBar;
import melvanix.runtime.sdk.toolbar.ToolBar;
import melvanix.runtime.sdk.utility.Design;
import melvanix.runtime.sdk.utility.Waypoints;
import melvanix.runtime.sdk.view.MultiTouchView;

/**
 * Main activity that hosts the map view and its toolbars and receives the SDK's map, sensor,
 * gesture, edit, location, license and GPS viewer callbacks. Only one click-map action is active
 * at a time; a different one is refused until the current one is ended.
 */
@SuppressLint("NewApi")
public class Main extends Activity implements  
		IApplication, 
		IGetLicenseListener,
		IMapViewListener, 
		ISensorAdapterListener,  		 
		IGestureListener,  
		IEditFeatureAdapterListener,
		ILocationAdapterListener,
		MapGPSDisplay.OnGPSViewerChangeListener{ 
	
	// Application configuration.
	public static Config _Config = null;
	
	// The drag layer that holds draggable views.
	private DragLayer _DragLayer;
	
	// The layout that holds the map and its toolbars.
	private ViewGroup _MapLayout;
	
	// Debug switch. When true, error logs are shown on failures.
	private boolean _IsDebug = false;
	
	// Current text scale.
	private float _TextScale = 1;	
	
	// Resources from application.
	private Resources _Resources = null;
	
	// Waypoints that provide navigation information.
	private Waypoints _Waypoints = null;
	
	// The MapView that display the map.
	private SGMapView _SGMapView = null;	

	// The clicking action that should be handled when click map view.
	private int _ClickMapToDo  = ClickMapToDo.None;	
	
	// The action when click on map in Edit mode.	
	private int _ClickMapOnEditing = ClickMapOnEditing.None;
	
	// The geometry type used for collecting or measuring: point, polyline or polygon.
	private int _CollectingGeometryType = CollectingGeometryType.None;
	
	// The menu item display those menu items of the application.
	private MainMenuList _MainMenuList = null;
		
	// True: a toolbar is dragging; False: not moving.
	private boolean _DraggingBar = false;
	
	// Measure bar instance.
	private MeasureBar _MeasureBar = null;
	
	// Navigation bar instance.
	private NavigationBar _NavigationBar = null;
	
	// Editor bar instance.
	private EditorBar _EditorBar = null;
	
	// Collector bar instance.
	private CollectorBar _CollectorBar = null;
	
	// Search bar instance.
	private SearchBar _SearchBar = null;

	// The tip instance.
	private Tip _Tip = null;
	
	// Vibrator to signal that a requested action is ignored.
	private Vibrator _vibrator = null;
	
	// The layer whose features are being edited.
	private IMapLayer _SelectedEditLayer = null;
	
	// A list that stores SGS features information when SelectedEditLayer is a SGSMapLayer instance.
	private List<SGSMapLayer.SGSFeatureInfo> _SGSFeatureInfo = null;
	
	// True: creating new feature; False: editing an exist feature.
	private boolean _CreateNewFeature = true;
	
	// The selected feature that will be edited, be displayed and attribute viewed.
	private IFeature _SelectedFeature = null;
	
	// Whether the selected feature is displayed.
	private boolean _DisplaySelectedFeature = false;
	
	// Current color for outlines on edit graphics layer.
	private int _EditingOutlineColor = Utility.ColorStringToInt("127,64,64,255");
	
	/*
	 * Switch _ClickMapOnEditing between caller given value.
	 */
	private void SetClickMapOnEditing(int editingMode){		
		// Re-selecting the current mode does nothing, so the clear and reset steps below run only
		// on a real change.
		if(editingMode == _ClickMapOnEditing)return;
		
		// The new mode is stored only at the end of this method, so the clear helpers called in
		// each branch still see the previous mode.
		if(editingMode == ClickMapOnEditing.None){
			clearInformation();
			// Leaving edit clicks keeps continuous GPS collection available but disables single
			// GPS points, and the next collection creates a new feature.
			_CollectorBar.getAddPointByGPSContinuingItem().setEnabled(true);
			_CollectorBar.getAddPointByGPSSingleItem().setEnabled(false);
			
			_CollectorBar.setAddPointByHandTool(false);
			_EditorBar.setSelectFeatureTool(false);
			
			_CreateNewFeature = true;
		}
		else if(editingMode == ClickMapOnEditing.AddPoint){
			clearTip();
			// A finished collection is dropped before new points are added; an unfinished one
			// keeps its selection so points extend it.
			if(_CollectorBar.isCollectFinished()){
				clearSelectedFeature();					
			}	
			
			_CollectorBar.getAddPointByGPSContinuingItem().setEnabled(true);
			_CollectorBar.getAddPointByGPSSingleItem().setEnabled(true);
			
			_CollectorBar.setAddPointByHandTool(true);
			// A point is complete after one vertex, so any selected feature is cleared and moving
			// is turned off.
			if(_CollectingGeometryType == CollectingGeometryType.Point){
				clearSelectedFeature();
				_EditorBar.setMoveFeatureTool(false);
			}
			_EditorBar.setSelectFeatureTool(false);
		}
		else if(editingMode == ClickMapOnEditing.SelectFeature){			
			clearInformation();
			clearSelectedFeature();
			
			_CollectorBar.getAddPointByGPSContinuingItem().setEnabled(false);
			_CollectorBar.getAddPointByGPSSingleItem().setEnabled(false);
			_CollectorBar.setAddPointByHandTool(false);			
			
			// The outline color is pushed before the select tool is enabled, so a feature picked
			// afterwards is drawn with it.
			_CollectorBar.setEditingOutlineColor(_EditingOutlineColor);			
			_EditorBar.setSelectFeatureTool(true);
			_EditorBar.setMoveFeatureTool(false);
		}
		else if(editingMode == ClickMapOnEditing.MoveFeature){
			clearTip();
			
			_CollectorBar.getAddPointByGPSContinuingItem().setEnabled(false);
			_CollectorBar.getAddPointByGPSSingleItem().setEnabled(false);
			_CollectorBar.setAddPointByHandTool(false);
			_EditorBar.setSelectFeatureTool(false);
			_EditorBar.setMoveFeatureTool(true);
			// Attributes are disabled while moving. From here the feature counts as an existing
			// one, not a new one.
			_EditorBar.getAttributeItem().setEnabled(false);
			
			// Moving starts at once only when there is a finished geometry to move.
			if(_CollectorBar.isCollectFinished()){
				StartMoveFeature();
			}			
			
			_CreateNewFeature = false;
		}			
		// Any other value is still stored here, after no branch has run.
		_ClickMapOnEditing = editingMode;	
		_SGMapView.invalidate(true);
	}
	
	/**
	 * Show a Dialog window to make sure delete the current selected feature or not.
	 */
	private void ShowConfirmDeleteFeature(){
		// Without both a layer and a feature there is nothing to delete, so no dialog is shown.
		if(_SelectedEditLayer == null || _SelectedFeature == null) return;

		String strMessage;
		// SGS server layers show a different confirmation text from local layers.
		if(_SelectedEditLayer instanceof SGSMapLayer){
			strMessage = getString(R.string.message_confirm_modify_sgsserver_feature);
		}else{
			strMessage = getString(R.string.message_confirm_delete_feature);
		}
		
		new AlertDialog.Builder(this,R.style.Theme_Dialog_Alert)
		.setTitle(R.string.title_please_confirm)
		.setMessage(strMessage)
		.setPositiveButton(R.string.button_OK, 
				new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						int nID = _SelectedFeature.getIdentifier();
						boolean flag = Utility.deleteFeature(_SelectedEditLayer,nID);
						if(flag){
							// Wait briefly after deleting before continuing.
							try
							{
								Thread.sleep(200);
							}
							catch(Exception ex)
							{
								// Only the part after the last dot is logged, e.g. "a.b.Main"
								// becomes "Main". A name without a dot stays whole, because
								// lastIndexOf returns -1 and -1 + 1 is 0.
								String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();	
								String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
								String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
								Log.WriteLog(className, methodName, ex.toString(), Log.LogLevel.ERROR);
							}
							
							if(_CollectorBar != null){
								// The pending collector task is cancelled, so its geometry is not
								// drawn or saved for the deleted feature.
								_CollectorBar.cancelTask();
							}					
							_DisplaySelectedFeature = false;
							_EditorBar.setSelectedFeature(null);
							_SelectedFeature = null;
							_SGMapView.invalidate(true);
						}else if(_SelectedEditLayer instanceof SGSMapLayer && _SGSFeatureInfo != null && _SGSFeatureInfo.size() > 0 ){
							SGSMapLayer sgsMaplayer = (SGSMapLayer)_SelectedEditLayer;
							SGSMapLayer.SGSLayer sgsLayer = sgsMaplayer.getLayers().get(sgsMaplayer.getSeletedSGSLayerIndex());
							SGSMapLayer.SGSFeatureInfo ft = _SGSFeatureInfo.get(0);
							boolean flag2 = sgsMaplayer.DeleteFeatue(sgsLayer.Name,ft.ID);
							if(flag2){					
								_DisplaySelectedFeature = false;
								_EditorBar.setSelectedFeature(null);
								_SelectedFeature = null;
								_SGMapView.invalidate(true);
							}
						}else{
							// The debug switch decides whether the full error logs are shown or
							// only the latest error.
							if(_IsDebug){
								ShowErrorLogs();
							}else{
								Design.ShowAlert("deleteFeature", Design.getLatestError());
							}
						}
					}
				}
		)
		.setNegativeButton(R.string.button_Cancel, 
				new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}
		)
		.show();
	}	
	
	/**
	 * Show a Dialog window to make sure abort collect feature or not.
	 */
	private void ShowConfirmAbortAddPoint(){
		String strMessage = getString(R.string.message_confirm_abort_editing_feature);
		
		new AlertDialog.Builder(this,R.style.Theme_Dialog_Alert)
		.setTitle(R.string.title_please_confirm)
		.setMessage(strMessage)
		.setPositiveButton(R.string.button_OK, 
				new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(_CollectorBar != null){
							_CollectorBar.cancelTask();
						}					
						// After aborting, the user returns to picking a feature rather than adding
						// points.
						SetClickMapOnEditing(ClickMapOnEditing.SelectFeature);
					}
				}
		)
		.setNegativeButton(R.string.button_Cancel, 
				new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}
		)
		.show();
	}
	
	/**
	 * Create an editorBar instance if not created, initially hidden.
	 */
	private void CreateEditorBar(){
		try
		{
			// Created once. Repeated calls keep the existing bar and its listeners.
			if(_EditorBar == null){
				_EditorBar = 
						new EditorBar(_MapLayout,_Resources);
				if(_EditorBar != null){
					_EditorBar.setID(R.id.menu_editor_bar);
					_EditorBar.setVisible(false);
					_EditorBar.setOnClickListener(EditorBarClickedHandler);
					_EditorBar.setOnLongClickListener(EditorBarLongClickedHandler);
				}
			}
		}
		catch(Exception ex)
		{			
			String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();	
			String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
			String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			Log.WriteLog(className, methodName, ex.toString(), Log.LogLevel.ERROR);
			
			Design.ShowAlert("CreateEditorBar",ex.toString());
		}
	}

	/**
	 * Create a collectorBar instance if not created, initially hidden.
	 */
	private void CreateCollectorBar(){
		try
		{
			if(_CollectorBar == null){
				// Needs _SGMapView to exist. If it is null, the exception is caught, logged and
				// shown as an alert.
				_CollectorBar = 
						new CollectorBar(_MapLayout,_Resources,_SGMapView.getIDisplay());
				if(_CollectorBar != null){
					_CollectorBar.setID(R.id.menu_collector_bar);
					_CollectorBar.setVisible(false);
					_CollectorBar.setOnClickListener(CollectorBarClickedHandler);
					_CollectorBar.setOnLongClickListener(CollectorBarLongClickedHandler);
				}
			}
		}
		catch(Exception ex)
		{			
			String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();	
			String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
			String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			Log.WriteLog(className, methodName, ex.toString(), Log.LogLevel.ERROR);
			
			Design.ShowAlert("CreateEditorBar",ex.toString());
		}
	}
	
	/**
	 * Start moving toolbar.
	 * @param toolbar : The toolbar to move.
	 */
	private void ToolBarMoving(ToolBar toolbar){
		startDragToolbar(toolbar);
	}
	
	/**
	 * Change MinimizeBar() or RestoreBar() status of this toolbar.
	 * @param toolbar : The toolbar to minimize or restore.
	 */
	private void ToolBarMinimizeOrRestore(ToolBar toolbar){
		// Toggles, so calling this twice returns the bar to its former state.
		if(toolbar.isMinimized()){
			toolbar.restoreBar();				
		}
		else{
			toolbar.minimizeBar();
		}
	}	

	/**
	 * Called after dropping the dragging view.
	 * @param info : A object represents the dragging object;
	 * @param x : The X shift from origin position to dropping position;
	 * @param y : The Y shift from origin position to dropping position.
	 */
	private void ViewDropping(Object info,float x,float y){
		if(info instanceof ToolBar){
			ToolBar toolbar = (ToolBar)info;
			if(toolbar != null){
				// The shift is truncated toward zero, e.g. 12.7 becomes 12 and -3.9 becomes -3.
				toolbar.setShift((int)x,(int)y);
			}
		}else if(info instanceof MultiTouchView){
			
		}
		// The drag flag is cleared for every dropped object, including ones that are not toolbars.
		_DraggingBar = false;
	}
	
	/**
	 * Set to Identifying mode off.
	 */
	private void IdentifyOff(){
		clearInformation();
		// The drawn selection is cleared before the mode resets, so no highlight is left on the
		// map.
		clearSelectedDrawFeatures(true);
		_ClickMapToDo = ClickMapToDo.None;
		_SearchBar.changeIdentify(false);
		_SearchBar.changeHyperlink(false);
		_SearchBar.SetSearchBarID(SearchBarID.None);		
		_SGMapView.invalidate(false);
	}
	
	/**
	 * Set Coordinate mode off.
	 */
	private void CoordinateOff(){
		_ClickMapToDo = ClickMapToDo.None;
		_SearchBar.changeCoordinate(false);
		_SearchBar.SetSearchBarID(SearchBarID.None);		
		// Every element is removed from the map, not only those added by the coordinate tool.
		_SGMapView.removeAllMapElement();	
	}
	/**
	 * Check if Identify Settings is ok(minimal requirements are satisfied).
	 * @return boolean : true: Settings ok; False: Settings not met minimal requirements, Identifying is not available.
	 */
	private boolean IdentifySettingOK(){
		boolean bOK = false;
		// Requires _Config and the map's layer list. Null or empty settings give false.
		ArrayList<LayerIdentifySetting> identifySetting 
					= Utility.getEditableLayersIdentifySettings(_SGMapView.getMap().getLayers(),_Config.getLayerPath());		

		if(identifySetting != null && identifySetting.size() > 0){
			for(int i = 0;i<identifySetting.size();i++){
				LayerIdentifySetting set = identifySetting.get(i);
				// One layer with identify enabled is enough.
				if(set.enableIdentifier()){
					bOK = true;
					break;
				}
			}
		}
		return bOK;
	}
	
	/**
	 * Check if Hyperlink Settings is ok(minimal requirements are satisfied).
	 * @return boolean : true: Settings ok; False: Settings not met minimal requirements, Hyperlink is not available.
	 */

	private boolean HyeperlinkSettingOK(){
		boolean bOK = false;
		ArrayList<LayerHyperlinkSetting> identifySetting 
					= Utility.getEditableLayersHyperlinkSettings(_SGMapView.getMap().getLayers(),_Config.getLayerPath());		

		if(identifySetting != null && identifySetting.size() > 0){
			for(int i = 0;i<identifySetting.size();i++){
				LayerHyperlinkSetting set = identifySetting.get(i);
				if(set.GetHyperlinkEnable()){
					bOK = true;
					break;
				}
			}
		}
		return bOK;
	}
	
	/**
	 * Check if Search Settings is ok(minimal requirements are satisfied).
	 * @return boolean : true: Settings ok; False: Settings not met minimal requirements, Searching is not available.
	 */
	private boolean SearchSettingOK(){
		boolean bOK = false;
		ArrayList<LayerSearchSetting> searchSetting = Utility.getEditableLayersSearchSettings(_SGMapView.getMap().getLayers(),_Config.getLayerPath());		
		if(searchSetting != null && searchSetting.size() > 0){
			for(int i = 0;i<searchSetting.size();i++){
				LayerSearchSetting set = searchSetting.get(i);
				// A layer counts only when it is searchable and its search field string is
				// non-empty.
				if(set.isSearchable() && set.getSearchFields() != null){
					String fields = set.getSearchFields();
					if(fields.length()>0){
						bOK = true;	
						break;
					}
				}
			}
		}	
		return bOK;								
	}
	
	/**
	 * Change to a map responding action.
	 * @param action : Map Responding action value.
	 */
	private void ChangeClickMapActionTo(int action){
		// Without a geometry type, the Edit and Measure actions start with polyline tools.
		ChangeClickMapActionTo(action,CollectingGeometryType.Polyline);
	}
	
	/**
	 * Change to a map responding action, use geometry type to decide the default action when click map in Edit Mode.
	 * @param action : Map Responding action value.
	 * @param geometryType : Geometry type to decide which Geometry tool is used when click map.
	 */
	private void ChangeClickMapActionTo(int action,int geometryType){
		//Modify the clicking action if needed.
		boolean bContinue = true;
		// A request for the action already active passes through again. When no action is active,
		// any request is accepted.
		if(_ClickMapToDo != ClickMapToDo.None  && _ClickMapToDo != action){
			// Vibrate to enhance telling user that current selected view menu item is ignored.
			if(_vibrator != null){
				// Vibrates for 50 ms.
				_vibrator.vibrate(50);
			}
			
			if(_ClickMapToDo == ClickMapToDo.QueryLayerAttribute){
				ArrayList<String> arMessage = new ArrayList<String>();
				arMessage.add(getString(R.string.message_confirm_quit_identify_job_first));
				arMessage.add(getString(R.string.message_press_back_to_finish));
				_Tip.showText(arMessage);
			}else if(_ClickMapToDo == ClickMapToDo.Edit){
				ArrayList<String> arMessage = new ArrayList<String>();
				arMessage.add(getString(R.string.message_confirm_quit_edit_job_first));
				arMessage.add(getString(R.string.message_press_back_to_finish));
				_Tip.showText(arMessage);
			}else if(_ClickMapToDo == ClickMapToDo.Measure){
				ArrayList<String> arMessage = new ArrayList<String>();
				arMessage.add(getString(R.string.message_confirm_quit_measure_job_first));
				arMessage.add(getString(R.string.message_press_back_to_finish));
				_Tip.showText(arMessage);
			}			
			// A refused request only redraws. _ClickMapToDo and the geometry type stay as they
			// were, and the tip stays on screen.
			_SGMapView.invalidate(false);
			bContinue = false;
		}
		if(bContinue){				
			_ClickMapToDo = action;
			// Only the search-bar mode already chosen is turned on. With no mode chosen, the
			// action is set but no tool is active.
			if(action == ClickMapToDo.QueryLayerAttribute){				
				
				if(_SearchBar.GetSearchBarID() == SearchBarID.Identify){
					_SearchBar.changeIdentify(true);
				}else if(_SearchBar.GetSearchBarID() == SearchBarID.Hyperlink){
					_SearchBar.changeHyperlink(true);
				}
				else if(_SearchBar.GetSearchBarID() == SearchBarID.Coordinate){
					_SearchBar.changeCoordinate(true);
				}
			}			
			else if(action == ClickMapToDo.Edit){
				
				if(_NavigationBar != null && _NavigationBar.isVisible()){
					// While editing, the navigation bar shows the indicator instead of its other
					// info.
					_NavigationBar.changeInfoTypeToIndicator();
				}
				
				_CollectorBar.setVisible(true);
				// The bar is restored in case it was minimized earlier, so the collect tools can
				// be seen.
				_CollectorBar.restoreBar();
				_CollectingGeometryType = geometryType;
				
				// Any other geometry type leaves the collector in its previous collect mode but
				// still records the type.
				if(geometryType == CollectingGeometryType.Point){
					_CollectorBar.changeToCollectPoint();
				}
				else if(geometryType == CollectingGeometryType.Polyline){
					_CollectorBar.changeToCollectPolyline();
				}
				else if(geometryType == CollectingGeometryType.Polygon){
					_CollectorBar.changeToCollectPolygon();
				}

				_CollectorBar.show();
				
				UpdateBars();					
			}
			else if(action == ClickMapToDo.Measure){
				_CollectingGeometryType = geometryType;
				
				_MeasureBar.setVisible(true);
				if(geometryType == CollectingGeometryType.Point){
					_MeasureBar.changeToMeasureFeature();
				}
				else if(geometryType == CollectingGeometryType.Polyline){
					_MeasureBar.changeToMeasurePolyline();
				}
				else if(geometryType == CollectingGeometryType.Polygon){
					_MeasureBar.changeToMeasurePolygon();
				}
				_MeasureBar.show();
				Object parentItem = _MeasureBar.getParentItem(); 
				// The menu item that opened the bar is marked selected only when it is a popup
				// menu item.
				if(parentItem instanceof PopupMenuItem){
					((PopupMenuItem)parentItem).setSelected(true);
				}
								
				UpdateBars();	
				// Show a hint so that user knows how to measure on the MapView.
				if(geometryType == CollectingGeometryType.Point){
					// The hint depends on the geometry type. Other types show no hint.
					NormalToast.ShowNormalToast(getApplicationContext(), getString(R.string.info_measure_feature));
				}else if(geometryType == CollectingGeometryType.Polyline){
					NormalToast.ShowNormalToast(getApplicationContext(), getString(R.string.info_measure_polyline));
				}else if(geometryType == CollectingGeometryType.Polygon){
					NormalToast.ShowNormalToast(getApplicationContext(), getString(R.string.info_measure_polygon));
				}
			}
			// The tip is cleared only when the request was accepted, so a refusal tip stays
			// visible.
			clearTip();
		}
	}	

	/**
	 * Create Search Bar instance and its event handler.
	 */
	private void CreateSearchBar(){
		try{	
			if(_SearchBar == null){
				_SearchBar = 
						new SearchBar(_DragLayer,_Resources);
				if(_SearchBar != null){
					// Needs _MainMenuList to exist. The search bar is placed on the drag layer,
					// not on the map layout as the other bars are.
					_SearchBar.setParentItem(_MainMenuList.getByID(R.id.menu_search));
					_SearchBar.setID(R.id.menu_search_bar);
					_SearchBar.setVisible(false);
					_SearchBar.setOnClickListener(SearchBarClickedHandler);
					_SearchBar.setOnLongClickListener(SearchBarLongClickedHandler);					
        		}
			}
		}
		catch(Exception ex){			
			String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();	
			String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
			String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			Log.WriteLog(className, methodName, ex.toString(), Log.LogLevel.ERROR);
			
			Design.ShowAlert("CreateSearchBar",ex.toString());
		}
	}
	
	/**
	 * Create NavigationBar instance and set its event listeners.
	 */
	private void CreateNavigationBar(){
		try{
			if(_NavigationBar == null){
				_NavigationBar = 
						new NavigationBar(_MapLayout,_Resources);
				
				//navInfoBar use the waypoints's navinformation.
				if(_Waypoints != null){
					_NavigationBar.setNavInformation(_Waypoints.getNavInformation());
				}
				
				if(_NavigationBar != null){
					_NavigationBar.setVisible(false);
					// The current text scale is applied at creation. Later scale changes need to
					// be set on the bar separately.
					_NavigationBar.setTitleTextScale(_TextScale);
					_NavigationBar.setOnClickListener(NavigationBarClickedHandler);
					_NavigationBar.setOnLongClickListener(NavigationBarLongClickHandler);		
				}
			}
		}
		catch(Exception ex){
			String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();	
			String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
			String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			Log.WriteLog(className, methodName, ex.toString(), Log.LogLevel.ERROR);
			
			Design.ShowAlert("CreateNavInfoBar",ex.toString());
		}
	}	
	
	/**
	 * Switch Measure bar as visible or invisible status on or off.
	 * @param v : Main Menu MeasureTool menu row.
	 */
	private void SwitchMeasureToolBar(View v){
		// Does nothing before the measure bar exists. Otherwise it toggles: a visible bar cancels
		// the job, a hidden one asks for Measure with the polyline default, which is refused while
		// another action is active.
		if(_MeasureBar != null){
			if(_MeasureBar.isVisible()){
				CancelMeasureJob();
			}else{
				ChangeClickMapActionTo(ClickMapToDo.Measure);		
			}
		}
	}
	

}
