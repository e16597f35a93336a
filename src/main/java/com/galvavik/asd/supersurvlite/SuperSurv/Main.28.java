package com.galvavik.asd.supersurvlite.SuperSurv;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import com.galvavik.asd.Compass.CompassData;
import com.galvavik.asd.Dialog.Setting.ConfigToSetting;
import com.galvavik.asd.Menu.MainMenu;
import com.galvavik.asd.ScaleBar.ScaleBarData;
import com.galvavik.asd.ToolBar.NavigationBar;
import java.util.List;

import melvanix.runtime.sdk.advancedAttributeEditing.AdvancedAttribute;
import melvanix.runtime.sdk.core.FeatureLayer;
import melvanix.runtime.sdk.core.KMLFileFeatureClass;
import melvanix.runtime.sdk.core.KMLMapLayer;
import melvanix.runtime.sdk.core.MapGPSDisplay;
import melvanix.runtime.sdk.core.SGMapView;
import melvanix.runtime.sdk.dataaccess.ShapeFileFeatureClass;
import melvanix.runtime.sdk.definition.IApplication;
import melvanix.runtime.sdk.definition.IEditFeatureAdapterListener;
import melvanix.runtime.sdk.definition.IFeature;
import melvanix.runtime.sdk.definition.IFeatureClass;
import melvanix.runtime.sdk.definition.IFeatureFile;
import melvanix.runtime.sdk.definition.IFeatureLayer;
import melvanix.runtime.sdk.definition.IGestureListener;
import melvanix.runtime.sdk.definition.ILayerGroup;
import melvanix.runtime.sdk.definition.ILocationAdapterListener;
import melvanix.runtime.sdk.definition.IMapLayer;
import melvanix.runtime.sdk.definition.IMapViewListener;
import melvanix.runtime.sdk.definition.ISensorAdapterListener;
import melvanix.runtime.sdk.definition.ISpatialReference;
import melvanix.runtime.sdk.definition.ISpatialReferenceInfo;
import melvanix.runtime.sdk.definition.PointD;
import melvanix.runtime.sdk.definition.SGOGT;
import melvanix.runtime.sdk.license.IGetLicenseListener;
import melvanix.runtime.sdk.mapelement.ScaleTextElement;
import melvanix.runtime.sdk.sgs.SGSMapLayer;
import melvanix.runtime.sdk.sgsfcoms.SGPoint;
import melvanix.runtime.sdk.tool.EditFeatureAdapter;
import melvanix.runtime.sdk.tool.LayerKMLSetting;
import melvanix.runtime.sdk.tool.Log;
import melvanix.runtime.sdk.tool.Utility;
import melvanix.runtime.sdk.utility.Waypoint;
import melvanix.runtime.sdk.utility.WaypointList;
import melvanix.runtime.sdk.utility.Waypoints;
import melvanix.runtime.sdk.view.MultiTouchView;

@SuppressLint("NewApi")
public class Main extends Activity
implements
IApplication,
IGetLicenseListener,
IMapViewListener,
ISensorAdapterListener,
IGestureListener,
IEditFeatureAdapterListener,
ILocationAdapterListener,
MapGPSDisplay.OnGPSViewerChangeListener {
	public static Config _Config = null;
	public static ISpatialReferenceInfo _DataSRInfo = null;
	private Waypoints _Waypoints = null;
	/**
	 * -1 means no waypoint is selected.
	 */
	private int _WaypointSelected = -1;
	private SGMapView _SGMapView = null;
	private MapGPSDisplay _MapGPSDisplay = null;
	private MainMenu _MainMenu = null;
	private MultiTouchView _MultiTouchView = null;
	private NavigationBar _NavigationBar = null;
	private IMapLayer _TempEditingMapLayer = null;
	private IMapLayer _SelectedEditLayer = null;
	/**
	 * -1 until an editing layer has been set.
	 */
	private int _NewFeatureID = -1;
	private boolean _CreateNewFeature = true;
	private boolean _MapSnapping = false;
	/**
	 * Snap tolerance in pixels, as passed to setMapSnapTolerance.
	 */
	private int _MapSnapTolerance = 5;
	private boolean _BQuickStartGuide = true;
	private boolean _WayPointAutoUse = true;
	private CompassData _CompassData = null;
	private ScaleBarData _ScaleBarData = null;
	private ScaleTextElement _Scalebarelement = null;
	private int scaleTextXPosition = 0;
	private boolean _CompassVisible = true;
	private boolean _ScaleBarVisible = false;
	private boolean _ScaleTextVisible = false;
	private boolean _GPSDirectionVisible = true;

	private void AskSetMapCenter()
	{
		new android.app.AlertDialog.Builder(this)
		.setTitle(R.string.title_lack_reference)
		.setMessage(R.string.message_lack_reference)
		.setPositiveButton(R.string.button_OK, new DialogInterface.OnClickListener() {								
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				ShowSetMapCenterDialog();						
			}
		})
		.show();
	}

	private void setEditingMapLayer(IMapLayer iLayer)
	{
    	// A null layer is ignored.
    	if(iLayer!=null)
    	{
    		// The touch action area is recalculated before editing starts.
    		if(_MultiTouchView != null)
    			_MultiTouchView.setActionArea(calculateDrawArea());
    		
    		_NewFeatureID = -1;
    		SGOGT layerType = SGOGT.SGO_GT_Unknown;
    		boolean bAttrOK = false;
    		IFeature iLastFeature = null;
    		int nRecordCount = -1;
    		if(iLayer instanceof KMLMapLayer)
    		{
    			KMLFileFeatureClass iFC = (KMLFileFeatureClass)((KMLMapLayer) iLayer).getFeatureClass();
    			if(iFC != null) {
    				List<AdvancedAttribute> laa = iFC.getAttributes();
    				// A KML layer is editable only when its class has at least one attribute;
    				// otherwise the alert below is shown and nothing changes.
    				if(laa != null && laa.size()>0) {
    					bAttrOK = true;
    					nRecordCount = iFC.getRecordCount();
    					if(nRecordCount > 0)
    						iLastFeature = iFC.getFeature(nRecordCount-1);
    				}
    			}
    			LayerKMLSetting setting = Utility.GetLayerKMLSettings(iLayer);
        		if(setting != null)
        		{
        			if(setting.getDefaultType().equalsIgnoreCase("Point")) {
        				layerType = SGOGT.SGO_GT_Point;
        			} else if(setting.getDefaultType().equalsIgnoreCase("Line")) {
        				layerType = SGOGT.SGO_GT_LineString;
        			} else if(setting.getDefaultType().equalsIgnoreCase("Polygon")) {
        				layerType = SGOGT.SGO_GT_Polygon;
        			}
        		}
    		} else if(iLayer instanceof IFeatureLayer) {
    			bAttrOK = true;
    			// Feature layers are switched to editing before the record count is read.
    			iLayer.setEditing(true);
    			IFeatureFile iFile = ((IFeatureLayer) iLayer).getFeatureClass().getFeatureFile();
    			if(iFile != null) {
    				nRecordCount = iFile.getRecordCount();
    				if(nRecordCount > 0)
    					iLastFeature = iFile.getFeature(nRecordCount - 1);
    			}
    			layerType = ((IFeatureLayer) iLayer).getFeatureType();
    		} else if(iLayer instanceof SGSMapLayer) {
    			bAttrOK = true;
				SGSMapLayer sgsMapLayer = (SGSMapLayer)iLayer;
				// The entry chosen is the layer's currently selected SGS sub-layer index.
				SGSMapLayer.SGSLayer sgsLayer = sgsMapLayer.getSGSLayers().get(sgsMapLayer.getSeletedSGSLayerIndex());
    			layerType = sgsLayer.SGSLayerInfo.LayerType;    			
    		}
    		
    		if(bAttrOK)
    		{
    			// New feature ID follows the last feature's identifier, or the record count if it has none
    			if(nRecordCount >= 0 && iLastFeature != null) {
    				_NewFeatureID = iLastFeature.getIdentifier();
    				if(_NewFeatureID < 0) {
    					_NewFeatureID = nRecordCount;
    				} else {
        				_NewFeatureID++;
        			}
    			} else
    				_NewFeatureID = 0;
    			
    			// An unknown layer type leaves the click action unchanged, but AddPoint is still
    			// set below.
    			if(layerType == SGOGT.SGO_GT_Point)
        			ChangeClickMapActionTo(ClickMapToDo.Edit, CollectingGeometryType.Point);
        		else if(layerType == SGOGT.SGO_GT_LineString)
        			ChangeClickMapActionTo(ClickMapToDo.Edit, CollectingGeometryType.Polyline);
        		else if(layerType == SGOGT.SGO_GT_Polygon)
        			ChangeClickMapActionTo(ClickMapToDo.Edit, CollectingGeometryType.Polygon);
    			
    			SetClickMapOnEditing(ClickMapOnEditing.AddPoint);
    			EditFeatureAdapter.setEditLayer(iLayer);
    			// Read back only after setEditLayer, so it reflects the layer just registered with
    			// the adapter.
    			_SelectedEditLayer = getEditingMapLayer();
    			_CreateNewFeature = true;
    			_TempEditingMapLayer = null;
    		} else {
    			android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this, R.style.Theme_Dialog_Alert);
        		builder.setTitle(R.string.title_edit_layer);
        		builder.setMessage(R.string.message_miss_attribute_setting);
        		builder.setPositiveButton(R.string.button_OK, new DialogInterface.OnClickListener() {
    				public void onClick(DialogInterface dialog, int which) {
    				}
    			});
        		android.app.AlertDialog alert = builder.create();
        		alert.show();
    		}
    	}
	}
	
	private void setCompassVisible(boolean visible)
	{
		// The flag is only stored when the compass exists, so without one it keeps its old value.
		if (_CompassData != null) {
			_CompassData.setCompassVisible(visible);
			_CompassVisible = visible;
		}
	}

	private void setGPSDirectionVisible(boolean visible)
	{
		// Accuracy and direction fill are toggled together; the flag is kept only when the GPS
		// display exists.
		if (_MapGPSDisplay != null) {
			_MapGPSDisplay.setIsDrawAccuracy(visible);
			_MapGPSDisplay.setIsDrawDirectionFill(visible);
			_GPSDirectionVisible = visible;
		}
	}

	private void setWayPointVisible(boolean visible)
	{
		_WayPointAutoUse = visible;
	}

	private void setScaleBarVisible(boolean visible)
	{
		// Unlike the compass, the flag is stored even before the scale bar exists.
		_ScaleBarVisible = visible;
		if (_ScaleBarData != null) {
			_ScaleBarData.setVisible(_ScaleBarVisible);
		}
	}
	
	private void setScaleTextVisible(boolean visible) {
		_ScaleTextVisible = visible;

		// Scale text element begin
		if(_Scalebarelement == null) {
			// Created and added to the map only once; later calls just reposition it.
			_Scalebarelement = new ScaleTextElement(this);
			_SGMapView.addMapElement(_Scalebarelement);
		}
        SGPoint point = new SGPoint();
        point.setX(scaleTextXPosition + 20);
        // Example: a view 800 high with a menu 100 high puts the text at y = 680.
        int y = _SGMapView.getHeight() - 20;
        if (_MainMenu != null)
        	y -= _MainMenu.getHeight();
        point.setY(y);
        _Scalebarelement.SetGeometry(point);
        // Scale text element end
		_Scalebarelement.SetVisible(false);      
	}
	
	private void setMapSnap(boolean enable) {
		_MapSnapping = enable;
	}
	
	private void setMapSnapTolerance(int pixels) {
		_MapSnapTolerance = pixels;
	}
	
	private void setQuickStartGuide(boolean value)
	{
		_BQuickStartGuide = value;
		// Also persisted to the configuration, so _Config must be set before this is called.
		_Config.setSetting(ConfigToSetting.ShowQuickStartGuide, value);
	}
	
	private void StartWaypointPosition() {
		// Three outcomes: no waypoints, waypoints hidden, or the selection list.
		if(_Waypoints != null && _Waypoints.size() > 0)
		{
			if(_Waypoints.getWaypointVisible()) {
				// The current target ID is used as the preselected item; Cancel resets the
				// selection to -1.
				_WaypointSelected = _Waypoints.getTargetID();
				String[] items = new String[_Waypoints.size()];
				for(int i=0;i<items.length;i++)
					items[i] = _Waypoints.get(i).getName();
	        	AlertDialog.Builder builderMap = new AlertDialog.Builder(this, R.style.Theme_Dialog_Alert);
	        	builderMap.setTitle(R.string.title_waypoint_position);
	        	builderMap.setSingleChoiceItems(items, _WaypointSelected, new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int item) {
	                	_WaypointSelected = item;
	                }
	            });
	        	builderMap.setPositiveButton(R.string.button_OK, new DialogInterface.OnClickListener() {
	        		public void onClick(DialogInterface dialog, int which) {
	        			// Does nothing when no item has been chosen.
	        			if(_WaypointSelected >= 0)
	        			{
	        				Waypoint clickWaypoint = _Waypoints.get(_WaypointSelected);
	        				_Waypoints.setSelect(clickWaypoint);
		        			PointD pt = new PointD();
		        			pt.X = clickWaypoint.getX();
		        			pt.Y = clickWaypoint.getY();
		        			// Waypoints are stored in WGS84 and are converted to the data
		        			// reference before the map moves.
		        			Utility.ConvertCoordinateFromWGS84(pt, (ISpatialReference)_DataSRInfo, true);
		        			MoveMapTo(pt.X,pt.Y);
	        			}
	        		}
	        	});
	        	builderMap.setNegativeButton(R.string.button_Cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						_WaypointSelected = -1;
					}
				});
	        	AlertDialog alert = builderMap.create();
	        	alert.show();
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_Dialog_Alert);
				builder.setTitle(R.string.title_waypoint_position_general);
				builder.setMessage(R.string.message_waypoint_invisible);
				DialogInterface.OnClickListener OkClick = new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				};
				builder.setNeutralButton(R.string.button_Close, OkClick);
				AlertDialog alert = builder.create();
				alert.show();
			}
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_Dialog_Alert);
			builder.setTitle(R.string.title_waypoint_position_general);
			builder.setMessage(R.string.message_no_waypoint);
			DialogInterface.OnClickListener OkClick = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			};
			builder.setNeutralButton(R.string.button_Close, OkClick);
			AlertDialog alert = builder.create();
			alert.show();
		}
	}
	
	private void ResultAddWaypoint(Bundle bundle) {
		String _Name = "";
		if(bundle.containsKey("Name"))
			_Name = bundle.getString("Name");
		boolean _isWGS1984 = bundle.getBoolean("IsWGS1984");
		String _Lon84 = bundle.getString("Lon84");
		String _Lat84 = bundle.getString("Lat84");
		String _Z84 = bundle.getString("Z84");
		String _XMap = bundle.getString("XMap");
		String _YMap = bundle.getString("YMap");
		String _ZMap = bundle.getString("ZMap");
		double X=0.0,Y=0.0,Z=0.0;
		try {
			// The flag chooses which set of strings is parsed; a missing or malformed value throws
			// and is caught below.
			if(_isWGS1984) {
				X = Double.valueOf(_Lon84);
				Y = Double.valueOf(_Lat84);
				Z = Double.valueOf(_Z84);
			} else {
				X = Double.valueOf(_XMap);
				Y = Double.valueOf(_YMap);
				Z = Double.valueOf(_ZMap);
			}
			PointD pt = new PointD();
			pt.X = X;
			pt.Y = Y;
			if(!_isWGS1984)
				Utility.ConvertCoordinateFromWGS84(pt, (ISpatialReference)_DataSRInfo, false);
			X = pt.X;
			Y = pt.Y;
		}catch(Exception ex) {
			// Index 0 is getStackTrace and 1 is this method, so index 2 logs the caller's class
			// and method.
			String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
		    String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
		    String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
		    Log.WriteLog(className, methodName, ex.toString(), Log.LogLevel.ERROR);
		}
		// The waypoint is added even when parsing fails; coordinates not yet parsed stay at 0.0.
		Waypoint p = new Waypoint();
		p.setName(_Name);					
		p.setX(X);
		p.setY(Y);					
		p.setZ(Z);
		_Waypoints.add(p);
		_SGMapView.invalidate(true);
	}

	private void ResultNavigatorManager(Bundle bundle) {
		// Nothing happens unless the result carries a "Button" entry.
		if(bundle.containsKey("Button")) {
			String strAction = bundle.getString("Button");
			if(bundle.containsKey("WaypointList"))
			{
				WaypointList _WaypointList = (WaypointList)bundle.getSerializable("WaypointList");
				// The returned list replaces the current waypoints as a whole.
				_Waypoints.setWaypointList(_WaypointList);
				if(bundle.containsKey("TargetID"))
					_Waypoints.setTarget(bundle.getInt("TargetID"));
				// The navigation bar is updated only when the visibility flag comes back and the
				// bar exists.
				if(bundle.containsKey("WaypointVisible")) {
					boolean bVisible = bundle.getBoolean("WaypointVisible");
					_Waypoints.setWaypointVisible(bVisible);
					if(_NavigationBar != null)
					{
						_NavigationBar.setNavInformation(_Waypoints.getNavInformation());
						_NavigationBar.setNavInfoVisible(_Waypoints.getWaypointVisible());
						if(_NavigationBar.isNavInfoVisible())
							_NavigationBar.setVisible(true);
						if(_Waypoints.getWaypointVisible() && _Waypoints.getWaypointSize() > 0 && _Waypoints.getTargetWaypoint() != null)
						{
							// The info type switches to navigation only with visible waypoints and
							// a target; otherwise the bar falls back to GPS or indicator info.
							if (_Waypoints.getWaypointVisible() && _Waypoints.getTargetWaypoint() != null)
								_NavigationBar.changeInfoTypeToNavigation();
						}
						else if(_NavigationBar.isVisible() && _NavigationBar.getDisplayInfoType() == 1)
						{
							if(_NavigationBar.isGPSInfoVisible())
								_NavigationBar.changeInfoTypeToGPS();
							else
								_NavigationBar.changeInfoTypeToIndicator();
						}
						UpdateBars();
					}
				}
			}
			if(strAction.equalsIgnoreCase("Close")) {
			} else {
			}
			_SGMapView.invalidate(false);
		}
	}

	private int FindLayerIndexByPath(String strPathName) {
		int nLayer = -1;
		ILayerGroup iLG = _SGMapView.getMap().getLayers();
		if(iLG != null && iLG.size() > 0)
		{
			// Searches from the last index down, so the highest matching index wins; only
			// shapefile-backed feature layers are compared, case-insensitively.
			for(int i=iLG.size()-1;i>=0;i--)
			{
				IMapLayer iLayer = iLG.get(i);
				if(iLayer instanceof FeatureLayer)
				{
					IFeatureClass iFC = ((FeatureLayer)iLayer).getFeatureClass();
					if(iFC instanceof ShapeFileFeatureClass)
					{
						String strFilePath = ((ShapeFileFeatureClass)iFC).getFilePath();
						if(strFilePath.equalsIgnoreCase(strPathName))
						{
							nLayer = i;
							break;
						}
					}
				}
			}
		}
		// -1 when no layer matches or the map has no layers.
		return nLayer;
	}
	
}
