package com.galvavik.asd.supersurvlite.SuperSurv;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import com.galvavik.asd.Dialog.Gps.GpsInfo;
import com.galvavik.asd.SGS.SGSConnection;
import com.galvavik.asd.SGS.SGSConnections;
import com.galvavik.asd.ToolBar.MeasureBar;
import com.galvavik.asd.Utility.UnitSystem;
import com.galvavik.asd.utility.Constants;
import com.galvavik.asd.wms.WMSConnection;
import com.galvavik.asd.wmts.WMTSConnection;
import java.util.ArrayList;
import java.util.List;
import melvanix.runtime.sdk.core.MapGPSDisplay;
import melvanix.runtime.sdk.core.SGMapView;
import melvanix.runtime.sdk.definition.IApplication;
import melvanix.runtime.sdk.definition.IEditFeatureAdapterListener;
import melvanix.runtime.sdk.definition.IFeature;
import melvanix.runtime.sdk.definition.IGeometry;
import melvanix.runtime.sdk.definition.IGestureListener;
import melvanix.runtime.sdk.definition.ILayerGroup;
import melvanix.runtime.sdk.definition.ILocationAdapter;
import melvanix.runtime.sdk.definition.ILocationAdapterListener;
import melvanix.runtime.sdk.definition.IMapLayer;
import melvanix.runtime.sdk.definition.IMapViewListener;
import melvanix.runtime.sdk.definition.ISensorAdapter;
import melvanix.runtime.sdk.definition.ISensorAdapterListener;
import melvanix.runtime.sdk.definition.IWks;
import melvanix.runtime.sdk.license.IGetLicenseListener;
import melvanix.runtime.sdk.ntrip.NTRIPConnection;
import melvanix.runtime.sdk.onlinemap.GoogleMapLayer;
import melvanix.runtime.sdk.onlinemap.OpenStreetMapLayer;
import melvanix.runtime.sdk.sgs.SGSMapLayer;
import melvanix.runtime.sdk.tool.ActivityAdapter;
import melvanix.runtime.sdk.tool.EditFeatureAdapter;
import melvanix.runtime.sdk.tool.LayerHyperlinkSetting;
import melvanix.runtime.sdk.tool.Log;
import melvanix.runtime.sdk.tool.Utility;
import melvanix.runtime.sdk.toolbar.CollectorBar;
import melvanix.runtime.sdk.utility.Design;
import melvanix.runtime.sdk.utility.SensorAdapter;

/**
 * Main activity that hosts the map view and receives every sub-activity result through
 * onActivityResult; the listener interfaces it implements are handled elsewhere in the class.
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
		MapGPSDisplay.OnGPSViewerChangeListener {
	
	
    private boolean		_DocumentModified = false;
    private boolean		_isGPSAutoPosition = false;
    private int 		_GPSAutoPositionDistance = 10;
    private NTRIPConnection _NTRIPConnection = new NTRIPConnection();
	private SGMapView 	_SGMapView = null;
	/**
	 * Stays -1 until a create-layer result sets it; that handler always leaves it at 0 because
	 * _TempCustomizeFields is set to true just before.
	 */
	private int			_SelectedItem = -1;
	private WaypointMenuList _WaypointMenuList = null;
	private MeasureBar   _MeasureBar = null;
	private CollectorBar _CollectorBar = null;  
	private int    		_UnitSystem = UnitSystem.MetricSystem; 
	private ILocationAdapter _LocationAdapter = null;
	private ISensorAdapter _SensorAdapter = null;	
	private String		_DataBackgroundColor = "";					//Map background color    
	/**
	 * Hold a create-layer request between the chooser result and AskCustomizeAttrTable.
	 */
	private String 		_TempFileName = null;						//When create a new layer, use these variables
	private String 		_TempFileType = null;
	private String 		_TempLayerName = null;
	private String 		_TempLayerType = null;
	private String		_TempCodePage = null;						//Code Page
	private boolean 	_TempCustomizeFields = true;
	private IMapLayer 	_SelectedEditLayer = null;
	private List<SGSMapLayer.SGSFeatureInfo> _SGSFeatureInfo = null;            //When using SGS Connection, we add a new feature to SGS, we will get this information
	private IFeature	_SelectedFeature = null;
	private boolean  	_ShowAttributeTableAfterGotFeature = true;    //Show attribute table directly after getting a new feature(point/line/polygon)
	private int    		_EditingOutlineColor = Utility.ColorStringToInt("127,64,64,255");    
	private boolean		_EditingSnapping = false;
	private int   		_EditingSnapTolerance = 100;
	private boolean    	_EditingAttribute = false;
	private boolean     _BQuickStartGuide = true;
	private boolean 	_BExistOpenStreetMap = false;
	
	private AddByGPSData 		_AddByGPSData = null;
	private GPSContinuous 		_GPSContinuous = null;
	
	private SGSConnections 		_SGSConnections = null;				//SGS Connections
	private SGSConnection 		_SelectedSGSConnection = null;
	private WMTSConnection 		_WMTSConnection = null;	
	private WMSConnection 		_WMSConnection = null;	
	private boolean				_GoogleMapOn = false;
	private IMapLayer 			_OnlineMapLayer = null;
	
	private boolean _TCPConnect = false;    
	private String _TCPSocket_IP = "";    
	private int _TCPSocket_port = 0;
	private boolean _SerialPort = false;
	private String _DevicePath = "";	  
	private String _BaudRate = "";

	/**
	 * Dispatches results from every activity this one starts. Request-code branches for NewLayer,
	 * WhatsNEWSDialog, QuickStart, FieldsSetting, LayerSetting and AdvancedAttributeEditing are
	 * tested first, whatever the result code. The RESULT_OK, RESULT_CANCELED and 1 branches below
	 * are reached only for other request codes, so a cancel from those six never runs the cancel
	 * handling. Any exception is logged and shown as an alert, so a failure here does not close
	 * the activity.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// nLineNum is reassigned as steps run, so the generic catch can report how far the handler
		// got before failing.
		int nLineNum = Thread.currentThread().getStackTrace()[2].getLineNumber();
		try{   
			
			
			// Any accepted result, whatever the request, marks the document modified before
			// dispatch.
			if (resultCode == RESULT_OK){
				_DocumentModified = true; 
			}
		if (requestCode==ActivityAdapter.NewLayer){
			
			if (resultCode == RESULT_OK){
				String strFeatureFileName = null;
				String strLayerName = null;
				String strLayerType = null;				
								
		    	nLineNum = Thread.currentThread().getStackTrace()[2].getLineNumber();
				if (data != null){  
					Bundle bundle = data.getExtras();
					if (bundle != null){
						if (bundle.containsKey("FilePath")){
							strFeatureFileName = bundle.getString("FilePath");
						}
						if (bundle.containsKey("LayerName")){
							strLayerName = bundle.getString("LayerName");
						}
						if (bundle.containsKey("LayerType")){
							strLayerType = bundle.getString("LayerType");
						}
					}
				}
				if (strFeatureFileName != null && strFeatureFileName.length() > 0){
					// The layer is added only when the projection file could be created; otherwise
					// the result is silently dropped.
					if (CreatePrjFile(strFeatureFileName)){
						IMapLayer iLayer = AddFeatureFileToLayerGroup(strFeatureFileName,strLayerType, strLayerName);
						Utility.CreateLayerHyperlinkSettings(iLayer);
						// AddFeatureFileToLayerGroup may return null, so the edit-layer check is
						// skipped in that case.
						if (iLayer != null){
							CheckEditingMapLayer(iLayer);
						}
					} 
				}
		    	nLineNum = Thread.currentThread().getStackTrace()[2].getLineNumber();
			}		
		}else if (requestCode==ActivityRequest.WhatsNEWSDialog)	{
			// Runs on any result code: closing the news dialog always leads on to the quick start
			// guide if it is enabled.
			if (_BQuickStartGuide){
				switchQuickStartView();
			}
			
		}else if (requestCode==ActivityRequest.QuickStart)	{
			if (resultCode == Activity.RESULT_OK){
				Bundle bundle = data.getExtras();
				if (bundle != null){
					nLineNum = Thread.currentThread().getStackTrace()[2].getLineNumber();
					if (bundle.containsKey(Constants.SPPXML_QuickStartGuide)){
						boolean bQuickStartGuide = bundle.getBoolean(Constants.SPPXML_QuickStartGuide);
						// Stores the guide preference returned by the quick start screen.
						setQuickStartGuide(bundle.getBoolean(Constants.SPPXML_QuickStartGuide));
					}
					nLineNum = Thread.currentThread().getStackTrace()[2].getLineNumber();
				}
			}

		}else if (requestCode==ActivityAdapter.FieldsSetting)	{
			
			if (resultCode == RESULT_OK){
				String strFeatureFileName = null;
				String strLayerType = null;
		    	nLineNum = Thread.currentThread().getStackTrace()[2].getLineNumber();

				if (data != null){
					Bundle bundle = data.getExtras();
					if (bundle != null){
						if (bundle.containsKey("FilePath")){
							strFeatureFileName = bundle.getString("FilePath");
						}
						if (bundle.containsKey("LayerType")){
							strLayerType = bundle.getString("LayerType");
						}
					}
				}
				if (strFeatureFileName != null && strFeatureFileName.length() > 0){
					//Replace the layer with the reloaded feature file at the same index
					int nLayer = FindLayerIndexByPath(strFeatureFileName);
					// Removal must come before the re-add so nLayer still names the old slot and
					// the layer order is kept.
					_SGMapView.getMap().getLayers().remove(nLayer);
					
					IMapLayer iLayer = AddFeatureFileToLayerGroup(strFeatureFileName,nLayer);
					CheckEditingMapLayer(iLayer);
				}
		    	nLineNum = Thread.currentThread().getStackTrace()[2].getLineNumber();
			}				
		}else if (requestCode==ActivityAdapter.LayerSetting)	{
			if (resultCode == RESULT_OK){
				String strXMLSettings = null;
		    	nLineNum = Thread.currentThread().getStackTrace()[2].getLineNumber();
				if (data != null){
					Bundle bundle = data.getExtras();
					if (bundle != null ){
						if (bundle.containsKey("XMLSettings")){
							strXMLSettings = bundle.getString("XMLSettings");
						}
					}
				}
				if (strXMLSettings != null && strXMLSettings.length() > 0){
					// Layer settings come back serialized as XML and are applied to the live map;
					// an empty or missing string leaves the layers unchanged.
					updateLayersSetting(strXMLSettings, _SGMapView.getMap());
					ILayerGroup iLG = _SGMapView.getMap().getLayers();
					int nCount = iLG.size();
				}
		    	nLineNum = Thread.currentThread().getStackTrace()[2].getLineNumber();
			}
			
		}else if (requestCode==ActivityAdapter.AdvancedAttributeEditing){

			if (resultCode == RESULT_OK){

		    	nLineNum = Thread.currentThread().getStackTrace()[2].getLineNumber();

				if (data != null){  
					Bundle bundle = data.getExtras();
					if (bundle != null){	
						// SGS layers are updated on the server from a comma-joined value string;
						// all other layers write the bundle values into the local feature.
						if (_SelectedEditLayer instanceof SGSMapLayer){							
							String strFields = "";				
							String[] values = bundle.getStringArray("Values");
							// Values must hold one entry per field, in field order; the string
							// gets no trailing comma. Three fields with values "1", "x" and ""
							// give "1,x,".
							for (int i=0;i<_SelectedFeature.getFields().size();i++){
								strFields = strFields + values[i];
								if (i != _SelectedFeature.getFields().size() -1){
									strFields = strFields + ",";
								}
							}						
							IGeometry iGeom = _SelectedFeature.getGeometry();
							String wktGeo = "";
							// Geometry is sent as WKT only when it implements IWks; otherwise an
							// empty string is sent.
							if (iGeom instanceof IWks){
								wktGeo = ((IWks)iGeom).ExportToWKT();
							}						
							SGSMapLayer sgsMapLayer = (SGSMapLayer)_SelectedEditLayer;
							// Uses the ID of the first entry from the last SGS response, and the
							// new response replaces the list for the next update.
							_SGSFeatureInfo = sgsMapLayer.UpdateFeature(((SGSMapLayer.SGSLayer)sgsMapLayer.getLayers().get(sgsMapLayer.getSeletedSGSLayerIndex())).Name,
									_SGSFeatureInfo.get(0).ID, wktGeo, strFields);							
						}else{						
							// Both updates run, the local one first, then the adapter's.
							UpdateBundleValues(bundle,_SelectedEditLayer,_SelectedFeature);
							EditFeatureAdapter.UpdateBundleValues(bundle,_SelectedEditLayer,_SelectedFeature);						
						}
						try{                     
							// Pauses 200 ms before the selection is cleared; an interruption is
							// only logged, and the selection is still cleared after it.
							Thread.sleep(200);
						}catch(Exception err){
						    //Print Log
						    String strClassName = Thread.currentThread().getStackTrace()[2].getClassName();
						    // Keeps only the simple class name after the last dot for the log
						    // entry.
						    strClassName = strClassName.substring(strClassName.lastIndexOf(".") + 1);
						    String strMethodName = Thread.currentThread().getStackTrace()[2].getMethodName();
						    Log.WriteLog(strClassName, strMethodName, err.toString(), Log.LogLevel.ERROR);                
						}
						clearSelectedFeature();					
					}
				}
		    	nLineNum = Thread.currentThread().getStackTrace()[2].getLineNumber();
			}	

			// Attribute editing ends whatever the result code, so a cancelled edit also clears the
			// flag.
			_EditingAttribute = false;
		}else if(resultCode == RESULT_OK){	    	
			Bundle bundle = null;		
			if(requestCode == ActivityRequest.SelectNewProjectDirectory){
		    	nLineNum = Thread.currentThread().getStackTrace()[2].getLineNumber();
				if (data != null){
					bundle = data.getExtras();				
				}
				if (bundle != null){
					if (bundle.containsKey("FolderName") && bundle.containsKey("SpatialReferenceWKT")){
						
						// Cleared first so a new project never inherits the previous project's
						// online layer; it is set again only when all three keys are present and
						// the flag is true.
						_OnlineMapLayer = null;
						if (bundle.containsKey("UseOnlineMapToolProject") && bundle.containsKey("SelectedOnlineMapType") && bundle.containsKey("SelectedGoogleOrOpenStreet")) {
							boolean UseOnlineMapToolProject = bundle.getBoolean("UseOnlineMapToolProject");
							if (UseOnlineMapToolProject) {
								String googleOrOpenStreet =  bundle.getString("SelectedGoogleOrOpenStreet");
								String SelectedOnlineMapType = bundle.getString("SelectedOnlineMapType");
								
								if (googleOrOpenStreet.equalsIgnoreCase("GoogleMap")) {
									GoogleMapLayer googleMapLayer = new GoogleMapLayer();
									// Type names match case-insensitively; an unknown name falls
									// back to ROADMAP here and to STANDARD for OpenStreetMap.
									GoogleMapLayer.MapType mapType = GoogleMapLayer.MapType.ROADMAP;
									if (SelectedOnlineMapType.equalsIgnoreCase("ROADMAP")) {
										mapType = GoogleMapLayer.MapType.ROADMAP;					
									}else if (SelectedOnlineMapType.equalsIgnoreCase("SATELLITE")) {
										mapType = GoogleMapLayer.MapType.SATELLITE;
									}else if (SelectedOnlineMapType.equalsIgnoreCase("TERRAIN")) {
										mapType = GoogleMapLayer.MapType.TERRAIN;
									}else if (SelectedOnlineMapType.equalsIgnoreCase("HYBRID")) {
										mapType = GoogleMapLayer.MapType.HYBRID;					
									}									
									googleMapLayer.setMaptype(mapType);	
									_OnlineMapLayer = googleMapLayer;
									
								}else if(googleOrOpenStreet.equalsIgnoreCase("OpenStreetMap")){
									
									OpenStreetMapLayer OSM = new OpenStreetMapLayer();

									OpenStreetMapLayer.MapType mapType = OpenStreetMapLayer.MapType.STANDARD;						
									
									if (SelectedOnlineMapType.equalsIgnoreCase("STANDARD")) {
										mapType = OpenStreetMapLayer.MapType.STANDARD;					
									}else if (SelectedOnlineMapType.equalsIgnoreCase("CYCLEMAP")) {
										mapType = OpenStreetMapLayer.MapType.CYCLE_MAP;
									}else if (SelectedOnlineMapType.equalsIgnoreCase("TRANSPORTMAP")) {
										mapType = OpenStreetMapLayer.MapType.TRANSPORT_MAP;
									}else if (SelectedOnlineMapType.equalsIgnoreCase("CARTODBLIGHT")) {
										mapType = OpenStreetMapLayer.MapType.CARTODB_LIGHT;
									}else if (SelectedOnlineMapType.equalsIgnoreCase("CARTODBDARK")) {
										mapType = OpenStreetMapLayer.MapType.CARTODB_DARK;																
									}else if (SelectedOnlineMapType.equalsIgnoreCase("BLACK&WHITE")) {
										mapType = OpenStreetMapLayer.MapType.BLACK_AND_WHITE;													
									} 
									
									OSM.setMaptype(mapType);
									// This handler only ever sets the flag to true.
									_BExistOpenStreetMap = true;
									_OnlineMapLayer = OSM;
								}								
								
							}
						}
						
						
						String strPath = bundle.getString("FolderName");
						String strWKT = bundle.getString("SpatialReferenceWKT");   
						// The folder is created before StartNewProject writes into it.
						Utility.CreateDirectory(strPath);
						StartNewProject(strPath,strWKT);
						//after START, update map scale for GPS center postion
						
						_SGMapView.getIDisplay().getDisplayTransformation().setMapScale(0.5971642834779395);
						// Panning runs after the scale is set, so the GPS position is shown at
						// that scale.
						StartPanToGPSPosition();
					}
				}  	
				nLineNum = Thread.currentThread().getStackTrace()[2].getLineNumber();
			}else if(requestCode == ActivityRequest.SelectOpenProjectDirectory){
				nLineNum = Thread.currentThread().getStackTrace()[2].getLineNumber();
				if (data != null){
					bundle = data.getExtras();				
				}
				if (bundle != null){
					if (bundle.containsKey("FolderName")){
						String strPath = bundle.getString("FolderName");					  
						StartOpenProject(strPath);	
					}
				}
				nLineNum = Thread.currentThread().getStackTrace()[2].getLineNumber();
			}else if(requestCode == ActivityRequest.SelectSaveProjectDirectory){
				nLineNum = Thread.currentThread().getStackTrace()[2].getLineNumber();
				if (data != null){
					bundle = data.getExtras();				
				}
				if (bundle != null){
					if (bundle.containsKey("FolderName")){
						String strPath = bundle.getString("FolderName");
						StartSaveProject(strPath);
					}
				}
				nLineNum = Thread.currentThread().getStackTrace()[2].getLineNumber();
			}else if(requestCode == ActivityRequest.SelectCreateNewLayer){
				nLineNum = Thread.currentThread().getStackTrace()[2].getLineNumber();
				if (data != null){
					bundle = data.getExtras();				
				}
				if (bundle != null){
					if (bundle.containsKey("FileName") && 
							bundle.containsKey("FileType") && 
							bundle.containsKey("LayerName") && 
							bundle.containsKey("LayerType") ){
						_TempFileName = bundle.getString("FileName");
						_TempFileType = bundle.getString("FileType");
						_TempLayerName = bundle.getString("LayerName");
						_TempLayerType = bundle.getString("LayerType");
						// CodePage is not among the required keys; when it is absent, getString
						// returns null.
						_TempCodePage = bundle.getString("CodePage");
						
						_TempCustomizeFields = true;
						_SelectedItem = -1;
						if (_TempCustomizeFields){
							_SelectedItem = 0;
						}else{
							_SelectedItem = 1;
						}
						// The Temp fields and _SelectedItem must be set before this call, which
						// asks whether to customise the attribute table.
						AskCustomizeAttrTable();
					}
				}
				nLineNum = Thread.currentThread().getStackTrace()[2].getLineNumber();
			}else if (requestCode == ActivityRequest.LocationProviderSettings){
				nLineNum = Thread.currentThread().getStackTrace()[2].getLineNumber();
				// Runs only when the provider screen returns RESULT_OK.
				AfterSetLocationProvider();
				nLineNum = Thread.currentThread().getStackTrace()[2].getLineNumber();
			}else if(requestCode == ActivityRequest.CallCamera){
				nLineNum = Thread.currentThread().getStackTrace()[2].getLineNumber();
				StartConfirmCameraCoordinate();
				nLineNum = Thread.currentThread().getStackTrace()[2].getLineNumber();
			}else if(requestCode==ActivityRequest.NavigatorManager){
				nLineNum = Thread.currentThread().getStackTrace()[2].getLineNumber();
				if (data != null){
					bundle = data.getExtras();				
				}

				if (bundle != null){
					ResultNavigatorManager(bundle);
				}           
				nLineNum = Thread.currentThread().getStackTrace()[2].getLineNumber();
			}else if (requestCode==ActivityRequest.AddWaypoint)	{
				nLineNum = Thread.currentThread().getStackTrace()[2].getLineNumber();
				if (data != null){
					bundle = data.getExtras();				
				}

				if (bundle != null){				
					ResultAddWaypoint(bundle);
				}
				nLineNum = Thread.currentThread().getStackTrace()[2].getLineNumber();
			}else if (requestCode==ActivityRequest.SystemSettings){
				nLineNum = Thread.currentThread().getStackTrace()[2].getLineNumber();
				if (data != null){
					bundle = data.getExtras();				
				}

				if (bundle != null){ 
					if (bundle.containsKey("GoogleMapOn")){
						bundle.getBoolean("GoogleMapOn");
					}
					if (bundle.containsKey(Constants.SPPXML_WMTSConnections)){
						_WMTSConnection = (WMTSConnection)bundle.getSerializable(Constants.SPPXML_WMTSConnections);									
						ReloadWMTSMapLayer(_WMTSConnection);
					}					
					if (bundle.containsKey(Constants.SPPXML_WMSConnections)){
						_WMSConnection = (WMSConnection)bundle.getSerializable(Constants.SPPXML_WMSConnections);									
						ReloadWMSMapLayer(_WMSConnection);
					}
					if (bundle.containsKey("Function")){
						String strAction = bundle.getString("Function");
						// The GPS status dialog force-stops the sensor adapter; the
						// RESULT_CANCELED branch below sets the force-stop back to false.
						if (strAction.equalsIgnoreCase("GPSStatus")){
							GpsInfo _GpsStatus = new GpsInfo();
								if (_GpsStatus != null){
									_GpsStatus.setActivity(Main.this);    
									_GpsStatus.setLocationAdapter(_LocationAdapter);
									_GpsStatus.ShowDialog();
									if (_SensorAdapter != null){
										((SensorAdapter)_SensorAdapter).setIsForceStop(true);
									}
								}
						}else if (strAction.equalsIgnoreCase("UpdateSettings")){
							// Settings are applied only when the "Updated" key is present,
							// whatever its value; its value is read again below to choose between
							// a reload and a redraw.
							if(bundle.containsKey("Updated")){	
								if(bundle.containsKey(Constants.SPPXML_TCPConnect)){									
									_TCPConnect = bundle.getBoolean(Constants.SPPXML_TCPConnect);									
								}
								if(bundle.containsKey(Constants.SPPXML_TCP_IP)){									
									_TCPSocket_IP = bundle.getString(Constants.SPPXML_TCP_IP);									
								}
								if(bundle.containsKey(Constants.SPPXML_TCP_Port)){									
									_TCPSocket_port = bundle.getInt(Constants.SPPXML_TCP_Port);									
								}
								if(bundle.containsKey(Constants.SPPXML_SerialPort)){									
									_SerialPort = bundle.getBoolean(Constants.SPPXML_SerialPort);									
								}
								if(bundle.containsKey(Constants.SPPXML_DevicePath)){									
									_DevicePath = bundle.getString(Constants.SPPXML_DevicePath);									
								}
								if(bundle.containsKey(Constants.SPPXML_BaudRate)){									
									_BaudRate = bundle.getString(Constants.SPPXML_BaudRate);									
								}
								
								if(bundle.containsKey(Constants.SPPXML_AutoPositionVisible)){
	        	        	        boolean bUseGPS = bundle.getBoolean(Constants.SPPXML_AutoPositionVisible);
	        	        	        if (bUseGPS){
			        					_isGPSAutoPosition = true;			        					 
			        				}else{
			        					_isGPSAutoPosition = false;
			        				}
	        	                }
	        	                if(bundle.containsKey(Constants.SPPXML_NTRIPConncetion)){
	        	                	_NTRIPConnection = (NTRIPConnection)bundle.getSerializable(Constants.SPPXML_NTRIPConncetion);
	        	        			int nVersion = _NTRIPConnection.getRTCMVersion();        	                	
	        	                }
	        	                if(bundle.containsKey(Constants.SPPXML_AutoPositionDistance)){
	        	        	        _GPSAutoPositionDistance = bundle.getInt(Constants.SPPXML_AutoPositionDistance);
	        	                }
	        	                if(bundle.containsKey(Constants.SPPXML_BackgroundColor)){
	        	        	        _DataBackgroundColor = bundle.getString(Constants.SPPXML_BackgroundColor);
	        	        	        // The colour is stored even when the map view does not exist
	        	        	        // yet; it is applied to the view only when one is present.
	        	        	        if (_DataBackgroundColor != null && _SGMapView != null){
	        	        	        	_SGMapView.setBackgroundColor(Utility.ColorStringToInt(_DataBackgroundColor));
	        	        	        }
	        	                }
	           	        	    if (bundle.containsKey(Constants.SPPXML_UnitSystem)){
		       	        	        _UnitSystem = bundle.getInt(Constants.SPPXML_UnitSystem);
		       	        	        if (_MeasureBar != null){
		       	        	        	_MeasureBar.setUnitSystem(_UnitSystem);
		       	        	        }
	           				}
		       				if (bundle.containsKey(Constants.SPPXML_CompassVisible)){
		       		 	        setCompassVisible(bundle.getBoolean(Constants.SPPXML_CompassVisible));
		       				}
		       	 	        if (bundle.containsKey(Constants.SPPXML_ScaleBarVisible)){
		       	 	        	setScaleBarVisible(bundle.getBoolean(Constants.SPPXML_ScaleBarVisible));
		       				}
		       	 	     	if (bundle.containsKey(Constants.SPPXML_SCALETEXTVisible)){
		       	 	     		setScaleTextVisible(bundle.getBoolean(Constants.SPPXML_SCALETEXTVisible));
		       				}
		       	 	     	if (bundle.containsKey(Constants.SPPXML_GPSDirectionVisible)){
		       	 	     		setGPSDirectionVisible(bundle.getBoolean(Constants.SPPXML_GPSDirectionVisible));			
		       				}
		       	 	     	if (bundle.containsKey(Constants.SPPXML_WAYPOINT_AUTO)){
		       	 	     	    setWayPointVisible(bundle.getBoolean(Constants.SPPXML_WAYPOINT_AUTO));
		       				}
						    if (bundle.containsKey(Constants.SPPXML_MapSnap)){
							    setMapSnap(bundle.getBoolean(Constants.SPPXML_MapSnap));                  
						    }
				            if (bundle.containsKey(Constants.SPPXML_MapSnapTolerance)){
				            	setMapSnapTolerance(bundle.getInt(Constants.SPPXML_MapSnapTolerance));
				            }            
				            if(bundle.containsKey(Constants.SPPXML_QuickStartGuide)){
							    setQuickStartGuide(bundle.getBoolean(Constants.SPPXML_QuickStartGuide));
						    }
				            
				            if (bundle.containsKey("DemoVersion")){
								boolean bDemo = bundle.getBoolean("DemoVersion");
								if (_WaypointMenuList != null){
									_WaypointMenuList.setDemoVersion(bDemo);
								}
							}
				            
	        	        	// Becomes true only when a non-empty sgt file was reloaded into an
	        	        	// existing map view; the extent is adjusted only in that case.
	        	        	boolean bGotBaseLayer = false;
	                		if(bundle.containsKey(Constants.SPPXML_SgtMapFile)){
	                            String strSgtFile = bundle.getString(Constants.SPPXML_SgtMapFile);
	                            if (strSgtFile!= null && !strSgtFile.equals("")){
	                            	if (_SGMapView != null){
	                            		ReloadSgtMapLayer(strSgtFile);
	                            		bGotBaseLayer = true;
	                            	}
	                            }
	                    	}
	                		if(bundle.containsKey(Constants.SPPXML_Connections)){
	                    	    _SGSConnections = (SGSConnections)bundle.getSerializable(Constants.SPPXML_Connections);
	                    	    if (_SGSConnections != null && _SGMapView != null){
	                    	    	if (_SGSConnections.getDefault() != null){
	                    	    		_SelectedSGSConnection = _SGSConnections.getDefault();
	                    	    		// The default SGS connection is switched in only while the
	                    	    		// Google map flag is off.
	                    	    		if (_SelectedSGSConnection != null && 
	                    	    				!_GoogleMapOn){
                    	    				StartSwitchSGSMapLayer(true);
	                    	    		}
	                    	    	}
	                    	    }
	                    	}
	                		if (bGotBaseLayer){
	                            if (AdjustMapExtent()){
	                            	CheckAdjustMapExtent(); 
	                            } 
	                		} 
					        //Save Document Settings
					        SaveDocumentToSPP();
					        
					        // Updated true with NeedReload true rebuilds the main view; every
					        // other combination only redraws the map.
					        boolean bUpdated = bundle.getBoolean("Updated");
					        if(bUpdated){
					        	boolean bNeedReload = false;
					        	if(bundle.containsKey("NeedReload")){
					        		bNeedReload = bundle.getBoolean("NeedReload");
					        	}
					        	if(bNeedReload){
					        		ReloadMain();
					        	}else{            
					        		_SGMapView.invalidate(true);
					        	}
					        }else{
				                _SGMapView.invalidate(true);
					        }
						}
					}   
					}
				}
				nLineNum = Thread.currentThread().getStackTrace()[2].getLineNumber();
			}else if (requestCode==ActivityRequest.TableSettings){
				nLineNum = Thread.currentThread().getStackTrace()[2].getLineNumber();
				if (data != null){
					bundle = data.getExtras();				
				}
				if (bundle != null ){
					if (bundle.containsKey("Layers")){
						ArrayList<String> arLayers = bundle.getStringArrayList("Layers");
						if (arLayers != null){
							// Stays -1 unless both search keys are present; it is used only inside
							// that branch.
							Integer searchLayer = -1;
							if (bundle.containsKey("SearchSettings") && bundle.containsKey(Constants.SPPXML_Search_Layer)){								
								ArrayList<String> arSearchSettings = bundle.getStringArrayList("SearchSettings");
								searchLayer = bundle.getInt(Constants.SPPXML_Search_Layer);										
								// Each call runs only when both of its keys are present, so a
								// partial result leaves the other settings as they were.
								Utility.SetLayersSearchSettings(_SGMapView.getMap().getLayers(),arLayers,arSearchSettings,searchLayer);    		
							}            	
							if (bundle.containsKey("IdentifySettings") && bundle.containsKey(Constants.SPPXML_Identify_Layers)){
								ArrayList<String> arIdentifySettings = bundle.getStringArrayList("IdentifySettings");
								boolean[] identifyLayers = bundle.getBooleanArray(Constants.SPPXML_Identify_Layers);
								Utility.SetLayersIdentifySettings(_SGMapView.getMap().getLayers(),arLayers,arIdentifySettings,identifyLayers);
							}
							if (bundle.containsKey("HyperlinkSettings")){				
								// The hyperlink settings arrive as one serialized list and are
								// matched against arLayers.
								ArrayList<LayerHyperlinkSetting> arHyperlinkSettings = (ArrayList<LayerHyperlinkSetting>)bundle.getSerializable("HyperlinkSettings");
								Utility.SetLayersHyperlinkSettings(_SGMapView.getMap().getLayers(),arLayers,arHyperlinkSettings);
							}
						}
					}
				}
				nLineNum = Thread.currentThread().getStackTrace()[2].getLineNumber();
			}else if (requestCode==ActivityRequest.SurveySettings){
				nLineNum = Thread.currentThread().getStackTrace()[2].getLineNumber();
				if (data != null){
					bundle = data.getExtras();				
				}
				if (bundle != null){
					if (bundle.containsKey(Constants.SPPXML_ShowAttributeTableAfterGotFeature)){
						_ShowAttributeTableAfterGotFeature = bundle.getBoolean(Constants.SPPXML_ShowAttributeTableAfterGotFeature);						
					}
					if (bundle.containsKey(Constants.SPPXML_AddVertexByGPSAverage)){
						_AddByGPSData.setGPSAverage((GPSAverage)bundle.getSerializable(Constants.SPPXML_AddVertexByGPSAverage));
					}
					if (bundle.containsKey(Constants.SPPXML_AutoCollectByGPSContinuous)){
						// Replaces the continuous-collection settings with the deserialized object
						// as a whole, rather than merging them.
						_GPSContinuous = (GPSContinuous)bundle.getSerializable(Constants.SPPXML_AutoCollectByGPSContinuous);
					}
					if (bundle.containsKey(Constants.SPPXML_EditingSnapping)){
						_EditingSnapping = bundle.getBoolean(Constants.SPPXML_EditingSnapping);
						if (_CollectorBar != null){
							_CollectorBar.setSnap(_EditingSnapping);
						}
					}
					if (bundle.containsKey(Constants.SPPXML_EditingSnapTolerance)){
						// Stored even without a collector bar; it is pushed to the bar only when
						// one exists.
						_EditingSnapTolerance = bundle.getInt(Constants.SPPXML_EditingSnapTolerance);					
						if (_CollectorBar != null){
							_CollectorBar.setSnapTolerance(_EditingSnapTolerance);
						}
					}
					if (bundle.containsKey(Constants.SPPXML_Editing_Outline_Color)){
						_EditingOutlineColor = bundle.getInt(Constants.SPPXML_Editing_Outline_Color);
						if (_CollectorBar != null){
							_CollectorBar.setEditingOutlineColor(_EditingOutlineColor);
							// Redraws at once so the new outline colour shows on the current edit
							// graphics.
							_CollectorBar.drawGraphicsOnMap();                
						}
					}
				}
				nLineNum = Thread.currentThread().getStackTrace()[2].getLineNumber();
			}		
		}else if(resultCode == RESULT_CANCELED){
	    	// The display language is reapplied after a cancelled screen, before the sensor
	    	// adapter is released and the map redrawn.
	    	setDisplayLanguage();	    			
	    	nLineNum = Thread.currentThread().getStackTrace()[2].getLineNumber();
	    	if (_SensorAdapter != null){
				((SensorAdapter)_SensorAdapter).setIsForceStop(false);
	    	}
	    	nLineNum = Thread.currentThread().getStackTrace()[2].getLineNumber();
	    	if (_SGMapView != null){
	    		_SGMapView.invalidate(false);
	    	}
			nLineNum = Thread.currentThread().getStackTrace()[2].getLineNumber();
		}else if (resultCode == 1){
	    	nLineNum = Thread.currentThread().getStackTrace()[2].getLineNumber();
	    	_SGMapView.invalidate(false);
			nLineNum = Thread.currentThread().getStackTrace()[2].getLineNumber();
		}            
		}catch(OutOfMemoryError OME){	
		    //Print Log
		    String strClassName = Thread.currentThread().getStackTrace()[2].getClassName();
		    strClassName.substring(strClassName.lastIndexOf(".") + 1);
		    String strMethodName = Thread.currentThread().getStackTrace()[2].getMethodName();
		    Log.WriteLog(strClassName,strMethodName,OME.toString(), true, Log.LogLevel.ERROR);                
		}catch(Exception err){
		    // The message carries the last recorded line and the request code, so the alert and
		    // the log show which result failed and about where.
		    String strException = "Line: " + nLineNum +  ", " + err.toString();
		    strException = strException + " requestCode:" + requestCode;
		    //Print Log
		    String strClassName = Thread.currentThread().getStackTrace()[2].getClassName();
		    strClassName = strClassName.substring(strClassName.lastIndexOf(".") + 1);
		    String strMethodName = Thread.currentThread().getStackTrace()[2].getMethodName();
		    Log.WriteLog(strClassName,strMethodName,strException,Log.LogLevel.ERROR);     
		    Design.ShowAlert("onActivityResult ", strException);
		}                      
	}
	
	
	
}
