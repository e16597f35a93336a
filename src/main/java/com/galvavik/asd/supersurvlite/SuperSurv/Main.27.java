package com.galvavik.asd.supersurvlite.SuperSurv;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import com.galvavik.asd.SGS.SGS;
import com.galvavik.asd.SGS.SGSConnection;
import com.galvavik.asd.SGS.SGSConnections;
import com.galvavik.asd.View.NormalToast;
import com.galvavik.asd.utility.Constants;
import java.util.ArrayList;
import melvanix.runtime.sdk.core.MapGPSDisplay;
import melvanix.runtime.sdk.core.SGMapView;
import melvanix.runtime.sdk.core.SgtMapLayer;
import melvanix.runtime.sdk.core.StcMapLayer;
import melvanix.runtime.sdk.definition.IApplication;
import melvanix.runtime.sdk.definition.IEditFeatureAdapterListener;
import melvanix.runtime.sdk.definition.IFeatureLayer;
import melvanix.runtime.sdk.definition.IGestureListener;
import melvanix.runtime.sdk.definition.ILayerGroup;
import melvanix.runtime.sdk.definition.ILocationAdapterListener;
import melvanix.runtime.sdk.definition.IMapLayer;
import melvanix.runtime.sdk.definition.IMapViewListener;
import melvanix.runtime.sdk.definition.ISensorAdapterListener;
import melvanix.runtime.sdk.license.IGetLicenseListener;
import melvanix.runtime.sdk.ogc.wms.WMSLayer;
import melvanix.runtime.sdk.ogc.wmts.WMTSLayer;
import melvanix.runtime.sdk.sgs.SGSMapLayer;
import melvanix.runtime.sdk.tool.EditFeatureAdapter;
import melvanix.runtime.sdk.tool.Utility;
import melvanix.runtime.sdk.utility.Design;
import melvanix.runtime.sdk.utility.Waypoint;
import melvanix.runtime.sdk.utility.Waypoints;

@SuppressLint("NewApi")
public	class				Main
		extends 			Activity
		implements			IApplication,
							IGetLicenseListener,
							IMapViewListener,
		 					ISensorAdapterListener,
							IGestureListener,
							IEditFeatureAdapterListener,
							ILocationAdapterListener,
							MapGPSDisplay.OnGPSViewerChangeListener
{
	private boolean 		_JobFinished = true;
	private int 			_NextAction = NextAction.None;
	private	float			_TextScale = 1.0f;
	
	//---------------------------Guiding------------------------------
	private	Waypoints		_Waypoints = null;
	private	Waypoint		_SelectedWaypoint = null;
	/**
	 * Holds a waypoint guide dialog position, not a waypoint index; -1 means none.
	 */
	private	int				_WaypointSelected = -1; // none
	private	boolean			_isGotGPSLocation = false;
	
	private boolean			_NeedToAdjustMapExtent = false;
	//---------------------------Map Click Function------------------------------
	private	SGMapView		_SGMapView = null;
	private	int				_ClickMapToDo = ClickMapToDo.None;
	private	boolean			_PopupMenuJustFinished = false;
	private	IMapLayer		_TempEditingMapLayer = null;
	private	IMapLayer		_SelectedEditLayer = null;
	AlertDialog 			alertMap = null;
	
	//---------------------------Editing------------------------------
	private	boolean			_ShowAttributeTableAfterGotFeature = true;
	private int				_EditingOutlineColor = Utility.ColorStringToInt("127,64,64,255");
	private	boolean			_EditingSnapping = false;
	private int				_EditingSnapTolerance = 100;
	private	AddByGPSData	_AddByGPSData = null;
	private	GPSContinuous	_GPSContinuous = null;
	
	//---------------------------View SGSMapLayer------------------------------
	private	SGSConnections	_SGSConnections = null;
	private	SGSConnection	_SelectedSGSConnection = null;
	private	boolean			_SGSMapLayerDisplayed = false;

	private void StartSwitchSGSMapLayer(boolean forceon)
	{
		// With forceon, nothing happens while the flag is true; otherwise any SGS layer is removed
		// and the selection cleared, and the flag stays false.
		if(forceon)
		{
			if(!_SGSMapLayerDisplayed)
			{
				RemoveSGSMapLayer();
				_SelectedSGSConnection = null;
				_SGSMapLayerDisplayed = false;
			}
		}
		else
		{
			// Without forceon this is a toggle: a displayed SGS layer is removed, otherwise a
			// connection is attempted.
			if(_SGSMapLayerDisplayed)
			{
				RemoveSGSMapLayer();
				_SelectedSGSConnection = null;
				_SGSMapLayerDisplayed = false;
				// Only the toggle-off path redraws, so the removed layer disappears at once.
				_SGMapView.invalidate(true);				
			}
			else
			{
				if(ConfirmNetworkStatus())
				{
					// The flag is set before any connection check, so it stays true even when the
					// server is unreachable or setup is requested; the next toggle then takes the
					// removal branch.
					_SGSMapLayerDisplayed = true;
					//check if connection ready
					if(_SGSConnections != null)
					{
						boolean bDefaultServerSetted = false;
						boolean bServerAlive = false;
						boolean bDefaultServiceSetted = false;
						boolean bGotAcctPass = false; 
						
						String strServer = "";
						String strAcct = "";
						String strPass = "";
						
						_SelectedSGSConnection = _SGSConnections.getDefault();
						if(_SelectedSGSConnection!=null)
						{
							bDefaultServerSetted = true;
							
							//confirm server availability
							strServer = SGS.getSGSConnectionString(_SelectedSGSConnection);
							strAcct = _SelectedSGSConnection.getAccount();
							strPass = _SelectedSGSConnection.getPassword();
							bServerAlive = SGS.CheckSGSServerAlive(strServer);
							
							String strService = _SelectedSGSConnection.getDefaultService();
							if(strService != null && strService.length()>0)
								bDefaultServiceSetted = true;
							
							// The logon prompt is skipped only when both account and password are
							// non-empty; a null or empty value in either triggers AskLogonInfo.
							if(strAcct!=null && strPass!=null && strAcct.length()>0 && strPass.length()>0)
								bGotAcctPass = true;
						}//if(_SelectedSGSConnection!=null)
						
						//check if connection ready 's
						if(bDefaultServerSetted)
						{
							// An unreachable server only shows a toast; no setup dialog is offered
							// in that case.
							if(!bServerAlive)
							{
						    	//Notify user that the server cannot be reached
						    	NormalToast.ShowNormalToast(getBaseContext(), getString(R.string.message_connect_server_error)+": "+strServer+"\r\n"+getString(R.string.message_setup_again));						    	
							}
							else
							{							
								if(bDefaultServiceSetted)
								{
									if(bGotAcctPass)
									{//do not ask user to input account, password
						    			ReloadService(SelectedService.MelvaNixServer);									
									}
									else
									{//ask user to input account, password
										AskLogonInfo(SelectedService.MelvaNixServer, _SelectedSGSConnection, strServer, strAcct, strPass);									
									}
								}
								else
								{
									//Ask to setup
									int type = 2;
									// Type 2 means a default connection exists but has no default
									// service.
									AskToSetServerService(SelectedService.MelvaNixServer, type);
								}								
							}
						}
						else
						{
							//Ask to setup
							int type = 1;
							// Type 1 means no default connection is set at all.
							AskToSetServerService(SelectedService.MelvaNixServer, type);
						}						
					}					
				}				
			}
		}
	}
	
	//---------------------------Waypoints------------------------------
	private	void			StartWaypointsManager()
	{
		ShowWaypointsManagerDialog();		
	}
	
	private	void			StartWaypointGuide()
	{
	 	// Guidance needs at least one waypoint, visible waypoints and a GPS fix; each missing
	 	// condition gets its own dialog.
	 	if(_Waypoints!=null && _Waypoints.size()>0)
    	{
    		if(_Waypoints.getWaypointVisible())
    		{
    			if(_isGotGPSLocation)
    			{
    	    		_WaypointSelected = _Waypoints.getTargetID();
    	    		String[]	items = new String[_Waypoints.size() + 1];
    	    		// Entry 0 is the close option, so dialog index = waypoint index + 1 and a
    	    		// stored -1 preselects the close entry.
    	    		items[0] = getString(R.string.message_close_waypoint_guide);
    	    		for(int i=0; i<_Waypoints.size(); i++)
    	    			items[i+1] = _Waypoints.get(i).getName();
    	    		
    				AlertDialog.Builder builderMap=new AlertDialog.Builder(this, R.style.Theme_Dialog_Alert);
    				builderMap.setTitle(R.string.title_waypoint_guide);
    				builderMap.setSingleChoiceItems(items, _WaypointSelected+1, new DialogInterface.OnClickListener() {
    					@Override
    					public void onClick(DialogInterface dialog, int item) {
    						_WaypointSelected = item;
    					}
    				});
    				
    				builderMap.setPositiveButton(R.string.button_OK, new DialogInterface.OnClickListener() {
    					@Override
    					public void onClick(DialogInterface dialog, int which) {
    						
    						// Above 0 selects waypoint item-1; 0 turns guidance off; -1, left by
    						// Cancel, changes nothing.
    						if(_WaypointSelected > 0)
    						{
    							_SelectedWaypoint = _Waypoints.get(_WaypointSelected-1);
    							SetTargetWaypoint(true);
    						}
    						else if(_WaypointSelected == 0)
    						{
    							_WaypointSelected = -1;
    							_SelectedWaypoint = null;
    							SetTargetWaypoint(false);
    						}
    					}
    				});
    				
    				builderMap.setNegativeButton(R.string.button_Cancel, new DialogInterface.OnClickListener() {
    					@Override
    					public void onClick(DialogInterface dialog, int which) {
    						_WaypointSelected = -1;//none
    					}
    				});
    				
    				AlertDialog alert = builderMap.create();
                    alert.show();			    			
    			}//if(_isGotGPSLocation)
    			else
    			{
    		    	//Notify user that no GPS location is available
    		    	DialogInterface.OnClickListener	OkClick = new DialogInterface.OnClickListener()
    		    	{
    		    		@Override
    		    		public void onClick(DialogInterface dialog,int which)
    		    		{
    		    		}
    		    	};//OnClickListener
    		    	
    		    	AlertDialog.Builder	confirm_dlg = new AlertDialog.Builder(this, R.style.Theme_Dialog_Alert);
    		    	confirm_dlg.setTitle(R.string.title_waypoint_guide);
    		    	confirm_dlg.setMessage(R.string.message_no_gps_no_navigator);
    		    	confirm_dlg.setNeutralButton(R.string.button_Close, OkClick);
                    AlertDialog alert = confirm_dlg.create();
                    alert.show();	    					    				
    			}	    		
    		}
    		else
    		{
    	    	//Notify user that waypoints are invisible
    	    	DialogInterface.OnClickListener	OkClick = new DialogInterface.OnClickListener()
    	    	{
    	    		@Override
    	    		public void onClick(DialogInterface dialog,int which)
    	    		{
    	    		}
    	    	};//OnClickListener
    	    	
    	    	AlertDialog.Builder	confirm_dlg = new AlertDialog.Builder(this, R.style.Theme_Dialog_Alert);
    	    	confirm_dlg.setTitle(R.string.title_waypoint_guide);
    	    	confirm_dlg.setMessage(R.string.message_waypoint_invisible);
    	    	confirm_dlg.setNeutralButton(R.string.button_Close, OkClick);
                AlertDialog alert = confirm_dlg.create();
                alert.show();	    					    				
    		}
    	}
    	else
    	{
	    	//Notify user that there is no waypoint
	    	DialogInterface.OnClickListener	OkClick = new DialogInterface.OnClickListener()
	    	{
	    		@Override
	    		public void onClick(DialogInterface dialog,int which)
	    		{
	    		}
	    	};//OnClickListener
	    	
	    	AlertDialog.Builder	confirm_dlg = new AlertDialog.Builder(this, R.style.Theme_Dialog_Alert);
	    	confirm_dlg.setTitle(R.string.title_waypoint_guide);
	    	confirm_dlg.setMessage(R.string.message_no_waypoint);
	    	confirm_dlg.setNeutralButton(R.string.button_Close, OkClick);
            AlertDialog alert = confirm_dlg.create();
            alert.show();	    					    				    		
    	}
	}//StartWaypointGuide
	
	private	void			StartWaypointAR()
	{
		ShowARDialog();
	}
	
	//---------------------Get Layers----------------------------
	private	IMapLayer		GetSGSMapLayer()
	{
		IMapLayer iSgsLayer = null;
		
		if(_SGMapView != null)
		{
			ILayerGroup iLG = _SGMapView.getMap().getLayers();
			if(iLG!=null && iLG.size()>0)
			{
				// The loop does not stop at a match, so the last matching layer in group order is
				// returned; null when the view is null or nothing matches.
				for(int i=0; i<iLG.size(); i++)
				{
					IMapLayer	iLayer = iLG.get(i);
					if(iLayer instanceof SGSMapLayer)
					{
						iSgsLayer = iLayer;
					}
				}							
			}
		}
		return iSgsLayer;		
	}//GetSGSMapLayer

	private	IMapLayer		GetSgtMapLayer()
	{
		IMapLayer iSgtLayer = null;
		
		if(_SGMapView != null)
		{
			ILayerGroup iLG = _SGMapView.getMap().getLayers();
			if(iLG!=null && iLG.size()>0)
			{
				// Both SgtMapLayer and StcMapLayer count; the last of either type in group order
				// wins.
				for(int i=0; i<iLG.size(); i++)
				{
					IMapLayer	iLayer = iLG.get(i);
					if(iLayer instanceof SgtMapLayer)
					{
						iSgtLayer = iLayer;
					}
					else if(iLayer instanceof StcMapLayer)
					{
						iSgtLayer = iLayer;
						((StcMapLayer)iLayer).setIgnoreScaleLevel(true);
					}
				}							
			}
		}
		return iSgtLayer;		
	}//GetSgtMapLayer

	private	IMapLayer		GetWMTSLayer()
	{
		IMapLayer iWMTSLayer = null;
		
		if(_SGMapView != null)
		{
			ILayerGroup iLG = _SGMapView.getMap().getLayers();
			if(iLG!=null && iLG.size()>0)
			{
				for(int i=0; i<iLG.size(); i++)
				{
					IMapLayer	iLayer = iLG.get(i);
					if(iLayer instanceof WMTSLayer)
					{
						iWMTSLayer = iLayer;
					}
				}							
			}
		}
		return iWMTSLayer;		
	}//GetWMTSLayer

	private	IMapLayer		GetWMSLayer()
	{
		IMapLayer iWMSLayer = null;
		
		if(_SGMapView != null)
		{
			ILayerGroup iLG = _SGMapView.getMap().getLayers();
			if(iLG!=null && iLG.size()>0)
			{
				for(int i=0; i<iLG.size(); i++)
				{
					IMapLayer	iLayer = iLG.get(i);
					if(iLayer instanceof WMSLayer)
					{
						iWMSLayer = iLayer;
					}
				}							
			}
		}
		return iWMSLayer;		
	}//GetWMSLayer

    private	ArrayList<IMapLayer>	getEditableLayers()
    {
    	// _SGMapView must be non-null here, unlike the Get*Layer lookups, which check it.
    	return Utility.getEditableLayers(_SGMapView.getMap().getLayers());
    }
    
    private	ArrayList<IMapLayer>	getAllLayers()
    {
    	return Utility.getAllLayers(_SGMapView.getMap().getLayers());
    }
    
    private	ArrayList<IMapLayer>	getAllVisibleLayers()
    {
    	return Utility.getAllVisibleLayers(_SGMapView.getMap().getLayers());
    }
    
    //------------Survey Setting----------------
	private	void			ShowSurveySettingDialog()
	{
	    Bundle  bundle = new Bundle();
	    bundle.putFloat(Constants.SPPXML_TextScale, _TextScale);
	    bundle.putBoolean(Constants.SPPXML_ShowAttributeTableAfterGotFeature, _ShowAttributeTableAfterGotFeature);
	    // _AddByGPSData must be non-null, or building the bundle throws NullPointerException.
	    bundle.putSerializable(Constants.SPPXML_AddVertexByGPSAverage, _AddByGPSData.getGPSAverage());
	    // putSerializable requires GPSContinuous to implement Serializable.
	    bundle.putSerializable(Constants.SPPXML_AutoCollectByGPSContinuous, _GPSContinuous);
	    bundle.putInt(Constants.SPPXML_Editing_Outline_Color, _EditingOutlineColor);
	    bundle.putBoolean(Constants.SPPXML_EditingSnapping, _EditingSnapping);
	    bundle.putInt(Constants.SPPXML_EditingSnapTolerance, _EditingSnapTolerance);

    	Intent myIntent = new Intent(this, DialogSurveySettings.class);
    	myIntent.putExtras(bundle);
        // Results return through onActivityResult with request code
        // ActivityRequest.SurveySettings.
        startActivityForResult(myIntent, ActivityRequest.SurveySettings);
        // overridePendingTransition takes effect only when called right after startActivity.
        overridePendingTransition(R.anim.fade, R.anim.hold);
	}
		
    private	void			ShowSelectEditLayerDialog()
    {
		//if Selecting layer, not need to confirm to finish adding
    	//else
		//to Confirm to finish adding    	
    	if(_ClickMapToDo == ClickMapToDo.None || _ClickMapToDo == ClickMapToDo.Edit)
    	{
    		CheckJobFinished(NextAction.SelectEditLayer, getString(R.string.message_swtich_to_another));
    		// The dialog opens only if _JobFinished is true after CheckJobFinished; the pending
    		// action is then cleared.
    		if(_JobFinished)
    		{
    			_NextAction = NextAction.None;
    			//Editable layers
    	    	final	ArrayList<IMapLayer>	arLayers = getEditableLayers();
    	    	if(arLayers.size()>0)
    	    	{
    	    		// -1 leaves no item checked; indexOf also gives -1 when the editing layer is
    	    		// not among the editable layers.
    	    		int nowEditingLayer = -1;
    	    		String[]	items = new String[arLayers.size()];
    	    		for(int i=0; i<items.length; i++)
    	    			items[i] = arLayers.get(i).getName();
    	    		
    	    		_SelectedEditLayer = getEditingMapLayer();
    	    		if(_SelectedEditLayer != null)
    	    			nowEditingLayer = arLayers.indexOf(_SelectedEditLayer);
    	    			
    				AlertDialog.Builder builderMap=new AlertDialog.Builder(this, R.style.Theme_Dialog_Alert);
    				builderMap.setTitle(R.string.title_select_editable_layer);
    				builderMap.setSingleChoiceItems(items, nowEditingLayer, new DialogInterface.OnClickListener() {
    					@Override
    					public void onClick(DialogInterface dialog, int item) {
    						_SelectedEditLayer = arLayers.get(item);
    						if(_SelectedEditLayer instanceof SGSMapLayer)
    						{
    							SGSMapLayer	sgsmaplayer = (SGSMapLayer)_SelectedEditLayer;

    							int	tempEditableCount = 0;
    							for(int i=0; i< sgsmaplayer.getSGSLayers().size(); i++)
    							{
    								if(sgsmaplayer.getSGSLayers().get(i).Editable)
    									tempEditableCount += 1;
    							}
    							
    							// With no editable sublayer the selection is dropped and the outer
    							// dialog stays open on its previous state.
    							if(tempEditableCount == 0)
    							{//if no editable layer in SGSMapLayerProperty
    								_SelectedEditLayer = null;
    								
    						    	AlertDialog.Builder	noEditLayerDialog = new AlertDialog.Builder(Design.getMainContext(), R.style.Theme_Dialog_Alert);
    						    	noEditLayerDialog.setTitle(R.string.title_edit_layer);
    						    	noEditLayerDialog.setMessage(R.string.message_no_editable_sgslayer);
    								noEditLayerDialog.setPositiveButton(R.string.button_OK, new DialogInterface.OnClickListener() {
    									@Override
    									public void onClick(DialogInterface dialog, int which) {
    						                dialog.dismiss();
    									}
    								});
    								
    						        AlertDialog alert = noEditLayerDialog.create();
    						        alert.show();								
    								return;
    							}
    							final String[] sgsMapLayerItems = new String[tempEditableCount];
    							tempEditableCount = 0;
    							for(int i=0; i< sgsmaplayer.getSGSLayers().size(); i++)
    							{
    								if(sgsmaplayer.getSGSLayers().get(i).Editable)
    								{
    									sgsMapLayerItems[tempEditableCount] = sgsmaplayer.getSGSLayers().get(i).Name;
    									tempEditableCount += 1;
    								}
    							}    							
    							
    							// A negative index is set to 0 so the sublayer dialog always
    							// starts with a valid SGS layer index.
    							if(sgsmaplayer.getSeletedSGSLayerIndex() < 0)
    								sgsmaplayer.setSelectedSGSLayerIndex(0);

    							AlertDialog.Builder builderSGSMapLayer=new AlertDialog.Builder(Design.getMainContext(), R.style.Theme_Dialog_Alert);
    		    				builderSGSMapLayer.setTitle(R.string.title_select_editable_server_layer);
    		    				// The checked item is the stored value plus one, matching the
    		    				// shifted list built above.
    		    				builderSGSMapLayer.setSingleChoiceItems(sgsMapLayerItems, sgsmaplayer.getSeletedSGSLayerIndex(), new DialogInterface.OnClickListener() {
    		    					@Override
    		    					public void onClick(DialogInterface dialog, int item) {
    		    						String selectedName = sgsMapLayerItems[item];
    		    						
    		    						SGSMapLayer	sgsmaplayer = (SGSMapLayer)_SelectedEditLayer;
    		    						for(int i=0; i< sgsmaplayer.getSGSLayers().size(); i++)
    		    						{
    		    							if(sgsmaplayer.getSGSLayers().get(i).Name.equalsIgnoreCase(selectedName))
    		    							{
    		    								sgsmaplayer.setSelectedSGSLayerIndex(i);
    		    								break;
    		    							}
    		    						}
    		    					}//public void onClick(DialogInterface dialog, int item)
    		    				});
    		    				
    		    				builderSGSMapLayer.setPositiveButton(R.string.button_OK, new DialogInterface.OnClickListener() {
    		    					@Override
    		    					public void onClick(DialogInterface dialog, int which) {
    		    		                dialog.dismiss();
    		    		                // alertMap must still hold the outer layer dialog;
    		    		                // confirming here closes both dialogs and applies the
    		    		                // layer at once.
    		    		                alertMap.dismiss();
    		    		                CheckEditingMapLayer(_SelectedEditLayer);
    		    					}//public void onClick(DialogInterface dialog, int which)
    		    				});
    		    				
    		    				builderSGSMapLayer.setNegativeButton(R.string.button_Cancel, new DialogInterface.OnClickListener() {
    		    					@Override
    		    					public void onClick(DialogInterface dialog, int which) {
    		    		                dialog.dismiss();
    		    					}
    		    				});// builderSGSMapLayer.setNegativeButton(                		    				
    		    				
    		    				AlertDialog alert = builderSGSMapLayer.create();
    		                    alert.show();    							
    						}
    					}
    				});
    				
    				builderMap.setPositiveButton(R.string.button_OK, new DialogInterface.OnClickListener() {
    					@Override
    					public void onClick(DialogInterface dialog, int which) {
    						// A null selection, left by an SGS layer without editable sublayers,
    						// stops editing instead of starting it.
    						if(_SelectedEditLayer == null)
    							clearEditingMapLayer();
    						else
    							CheckEditingMapLayer(_SelectedEditLayer);
    					}
    				});
    				
    				builderMap.setNegativeButton(R.string.button_Cancel, new DialogInterface.OnClickListener() {
    					@Override
    					public void onClick(DialogInterface dialog, int which) {
    						// Cancel restores the selection from the adapter, discarding any layer
    						// clicked in the list.
    						_SelectedEditLayer = getEditingMapLayer();    						
    					}
    				});						
    				
    				// alertMap is assigned before show so the nested sublayer dialog can dismiss
    				// it.
    				alertMap = builderMap.create();
                    alertMap.show();			    			
    	    	}//if(arLayers.size()>0)
    	    	else
    	    	{
    				AlertDialog.Builder builder=new AlertDialog.Builder(this, R.style.Theme_Dialog_Alert);
    				builder.setTitle(R.string.title_project_layers);
    				builder.setMessage(R.string.message_no_editable_layer);
    				builder.setPositiveButton(R.string.button_Yes, new DialogInterface.OnClickListener() {
    					@Override
    					public void onClick(DialogInterface dialog, int which) {
    						ShowAddLayerDialog();
    					}
    				});
    				
    				builder.setNegativeButton(R.string.button_No, new DialogInterface.OnClickListener() {
    					@Override
    					public void onClick(DialogInterface dialog, int which) {
    					}
    				});
    				
    				AlertDialog alert = builder.create();
                    alert.show();
	    	    }//else
    		}//if(_JobFinished)
    	}//if(_ClickMapToDo == ClickMapToDo.None || _ClickMapToDo == ClickMapToDo.Edit)
    	else
    	{
    		ChangeClickMapActionTo(ClickMapToDo.Edit);
    		_SGMapView.invalidate(false);
    	}
    }
    
    private IMapLayer	getEditingMapLayer()
    {
    	return EditFeatureAdapter.getEditLayer();
    }
    
    private void clearEditingMapLayer()
    {
        _SelectedEditLayer = getEditingMapLayer();
		if( _SelectedEditLayer != null)
		{
			// Only feature layers get setEditing(false); other layer types are just detached from
			// the adapter.
			if(_SelectedEditLayer instanceof IFeatureLayer)
				_SelectedEditLayer.setEditing(false);
			EditFeatureAdapter.setEditLayer(null);
			_SelectedEditLayer = null;
			// Click modes are reset only when a layer was being edited, but the popup flag is
			// reset in every case.
			SetClickMapOnEditing(ClickMapOnEditing.None);
			_ClickMapToDo = ClickMapToDo.None;
		}
		_PopupMenuJustFinished = false;    	
    }
    
    private	void	CheckEditingMapLayer(IMapLayer iLayer)
    {
    	//Stop editing the current layer
    	clearEditingMapLayer();
    	//1. Check Coordinate
    	_TempEditingMapLayer = iLayer;
    	CheckAdjustMapExtent();
    	// The flag is read right after CheckAdjustMapExtent runs; editing is enabled directly only
    	// when no adjustment is needed.
    	if(_NeedToAdjustMapExtent)
    	{//Ask user to set center of map to current location
    		AskSetMapCenter();
    	}    	
    	else
    	{
    		//set selected item as editable
    		setEditingMapLayer(iLayer);			    					    		
    	}
    }
}
