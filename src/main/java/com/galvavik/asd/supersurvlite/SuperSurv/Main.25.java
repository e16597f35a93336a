package com.galvavik.asd.supersurvlite.SuperSurv;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import com.galvavik.asd.ToolBar.NavigationBar;
import com.galvavik.asd.ToolBar.TrackingBar;
import com.galvavik.asd.Utility.Filename;
import com.galvavik.asd.Utility.Tip;
import com.galvavik.asd.View.NormalToast;
import java.util.ArrayList;
import java.util.List;
import melvanix.runtime.sdk.core.GPSTrackLogAdapter;
import melvanix.runtime.sdk.core.MapGPSDisplay;
import melvanix.runtime.sdk.core.SGMapView;
import melvanix.runtime.sdk.core.SimpleEnvelope;
import melvanix.runtime.sdk.definition.GPSPositionType;
import melvanix.runtime.sdk.definition.IApplication;
import melvanix.runtime.sdk.definition.IDisplayTransformation;
import melvanix.runtime.sdk.definition.IEditFeatureAdapterListener;
import melvanix.runtime.sdk.definition.IFeature;
import melvanix.runtime.sdk.definition.IGeometry;
import melvanix.runtime.sdk.definition.IGestureListener;
import melvanix.runtime.sdk.definition.ILinearRing;
import melvanix.runtime.sdk.definition.ILocationAdapterListener;
import melvanix.runtime.sdk.definition.IMapLayer;
import melvanix.runtime.sdk.definition.IMapViewListener;
import melvanix.runtime.sdk.definition.ISensorAdapterListener;
import melvanix.runtime.sdk.definition.ISpatialReferenceInfo;
import melvanix.runtime.sdk.definition.Point;
import melvanix.runtime.sdk.definition.PointD;
import melvanix.runtime.sdk.definition.SGOGT;
import melvanix.runtime.sdk.license.IGetLicenseListener;
import melvanix.runtime.sdk.sgsfcoms.GeographicCoordinateSystem;
import melvanix.runtime.sdk.sgsfcoms.Polygon;
import melvanix.runtime.sdk.sgsfcoms.SGLineString;
import melvanix.runtime.sdk.sgsfcoms.SGPoint;
import melvanix.runtime.sdk.tool.Log;
import melvanix.runtime.sdk.tool.Utility;
import melvanix.runtime.sdk.toolbar.CollectorBar;
import melvanix.runtime.sdk.utility.Design;
import melvanix.runtime.sdk.utility.GPSInformation;
import melvanix.runtime.sdk.utility.IO;
import melvanix.runtime.sdk.utility.Location;
import melvanix.runtime.sdk.utility.LocationAdapter;
import melvanix.runtime.sdk.utility.SpatialAdapter;
import melvanix.runtime.sdk.view.MultiTouchView;

@SuppressLint("NewApi")
public class Main extends Activity implements 
			IApplication, IGetLicenseListener, 
			IMapViewListener, ISensorAdapterListener,IGestureListener,IEditFeatureAdapterListener,
			ILocationAdapterListener,MapGPSDisplay.OnGPSViewerChangeListener
{	
    public static Config _Config = null;
	private boolean _IsDebug = false;
	private boolean _IsFakeGPS = false;
	private double _FakeLongitude = 0;
	private double _FakeLatitude = 0;

	private TrialData _TrialData = null;
	
	private boolean _isGotGPSLocation = false;
	private PointD _PreLoction = null;
	
    private boolean _isGPSAutoPosition = false;  //GPS自動定位
    private int _GPSAutoPositionDistance = 10; //Meter
	
	private SGMapView _SGMapView = null;
	private MapGPSDisplay _MapGPSDisplay = null;
	private GPSInformation _GPSInformation = null;
	
	private LayoutInflater inflater = null;
	
	private MultiTouchView _MultiTouchView = null;
	private TrackingBar _TrackingBar = null;
	private NavigationBar _NavigationBar = null;
    private CollectorBar _CollectorBar = null;
	
	private Tip _Tip = null;
	private NotificationManager notificationManager = null;
	private String _NotifyExtraMessage = "";
	private String _DataSR = "";
	
    private Dialog _SetMapCenterDialog = null;    //直接設定中心點Dialog

	private IMapLayer _TempEditingMapLayer = null;	//準備要編輯的圖層
	
	private PointD _LastClickedMapPoint = null;
	
	public static GPSTrackLogAdapter _GPSTrackLogAdapter = null;
    public static String _GPSTrackLogMainFile = "";
    public static int _GPSTrackLogPointsCount = 0;
    private String _GPSTrackLogFilenameSHP = "";
    private String _GPSTrackLogFilenameKML = "";
    
    public static ISpatialReferenceInfo _DataSRInfo = null;
    
    private IFeature _SelectedFeature = null; //選擇的Feature
    
	private AddByGPSData _AddByGPSData = null;
	
	private GPSContinuous _GPSContinuous = null;
	private long _AutoCollectionCount = 0;    //自動收集次數
	
	private boolean _AutoCollectByGPS = false;
	private boolean _TCPConnect = false;
	private boolean _SerialPort = false;
    
	private void GoOnLocationChanged(Location location){  	//取得GPS定位訊號後
		try{
	        if (_IsDebug) {
	            _Tip.showText("Location:X=" + location.getX() + ", Y=" + location.getY());
	        }
			if(_IsFakeGPS){
	        	location.setLongitude(_FakeLongitude);
	        	location.setLatitude(_FakeLatitude);
	        }
	        
	        // Created on the first fix only, so the navigation bar is set up and shown once.
	        if(_GPSInformation == null){
	        	_GPSInformation = new GPSInformation();
	        	_NavigationBar.setGPSInformation(_GPSInformation);
	        	_NavigationBar.setGPSInfoVisible(true);
	        	_NavigationBar.setVisible(true);
	        }
	        
	        // A device fix fills the info from the Location. External receivers (Bluetooth, TCP,
	        // serial), or a null location, keep the GGA values already held in _GPSInformation.
	        if(location != null && !isFromNmea()){
	            _GPSInformation.clearGPSInfo();
	            _GPSInformation.setPosition(location, _DataSR);
	            _GPSInformation.setUseGGAPosition(false);
	        } 
	        else {
	            _GPSInformation.setHasGPSInfo(true);
	            _GPSInformation.setUseGGAPosition(true);
	            if(_MapGPSDisplay != null){
	            	_MapGPSDisplay.setGPSInformation(_GPSInformation);
	            }
	        }
	            
	        // When averaging by position, each fix counts as one sample toward the limit. The raw
	        // location is used when present, and the GGA info otherwise.
	        if(_AddByGPSData != null && _AddByGPSData.isAdding() 
	           && _AddByGPSData.getGPSAverage().getType() == GPSAverage.Type.Position){		//依位置平均
	            long limit = getGPSAverageLimitCount(); 
	            if (location != null){
	                _AddByGPSData.stepAddingTimeCount(location, limit);
	            } 
	            else {
	                _AddByGPSData.stepAddingTimeCount(_GPSInformation, limit);
	            }
	        }
	        
	        if (_AutoCollectByGPS){
	            if (_GPSContinuous.getType() == GPSContinuous.Type.Position){
	                 // Only every Nth fix adds a vertex. With an interval of 3, fixes 0, 3, 6, ...
	                 // add one, and the count grows after the check. The interval must be non-zero
	                 // because it is used as a modulus.
	                 if (_AutoCollectionCount % _GPSContinuous.getPositionInterval() == 0){
	                	 addVertexByGPSContinue(_GPSContinuous.getPositionDistance());
	                 }
	                 _AutoCollectionCount += 1;
	            }
	        }
	            
	        // While the map is locked, fixes still feed averaging and auto-collection, but the
	        // display is not moved or redrawn.
	        if(_SGMapView.getIsLocked() == false){	//判斷是否關閉GPS Display
	            if(_TrialData.isTrialExpired() == false){
	                // The first fix only switches the bar to GPS mode; the map is not panned until
	                // a later fix.
	                if(_isGotGPSLocation == false){
	                    _isGotGPSLocation = true;       //程式剛執行所取得的第一點定位位置
	                    if (_NavigationBar != null) {
	                        _NavigationBar.setGotGPSLocation(true);
	                        _NavigationBar.changeInfoTypeToGPS();
	                        UpdateBars();
	                    }
	                }
	                else{   //程式執行中的定位位置
	                    // The map pans only after moving at least _GPSAutoPositionDistance from
	                    // the last pan point. This keeps small jitter from re-centering the map on
	                    // every fix.
	                    if(_isGPSAutoPosition == true){  //GPS自動定位
	                        double distance = 0;
	                        PointD currentLoction = null;
	
	                        // Lon/lat needs a surface distance, because a planar distance in
	                        // degrees would not compare to a threshold in meters. XY uses plain
	                        // planar distance in the projection's units.
	                        if(_GPSTrackLogAdapter.getGPSPositionType() == GPSPositionType.LonLat){
	                            if (location == null) {
	                                // On the first auto-position fix the previous point is seeded
	                                // with the current one, so the distance is 0 and no pan
	                                // happens.
	                                if (_PreLoction == null){
	                                    _PreLoction = new PointD(_GPSInformation.getLongitude(), _GPSInformation.getLatitude());
	                                }
	                                currentLoction = new PointD(_GPSInformation.getLongitude(), _GPSInformation.getLatitude());
	                            }
	                            else {
	                                if (_PreLoction == null){
	                                    _PreLoction = new PointD(location.getLongitude(), location.getLatitude());
	                                }
	                                currentLoction = new PointD(location.getLongitude(), location.getLatitude());
	                            }
	                            distance = SpatialAdapter.GetSurfaceDistance(_PreLoction.getX(), _PreLoction.getY(), 
	                            									currentLoction.getX(), currentLoction.getY());
	                        }
	                        else {
	                            if (location == null) {
	                                if (_PreLoction == null){
	                                    _PreLoction = _GPSInformation.getLocationXY();
	                                }
	                                currentLoction = _GPSInformation.getLocationXY();
	                            }
	                            else {
	                                if (_PreLoction == null){
	                                    _PreLoction = new PointD(location.getX(), location.getY());
	                                }
	                                currentLoction = new PointD(location.getX(), location.getY());
	                            }
	                            distance = SpatialAdapter.DistanceFrom2Points(_PreLoction.getX(), _PreLoction.getY(), 
	                            									 currentLoction.getX(), currentLoction.getY());
	                        }
	                        
	                        // _PreLoction moves only when the threshold is crossed, so slow drift
	                        // adds up. Three 4 m steps pan on the third step (12 m ≥ 10 m).
	                        if (distance >= _GPSAutoPositionDistance){ //大於緩衝距離，執行GPS定位
	                            if(_GPSTrackLogAdapter.getGPSPositionType() == GPSPositionType.LonLat){
	                                if (location == null){
	                                    _PreLoction = new PointD(_GPSInformation.getLongitude(), _GPSInformation.getLatitude());
	                                }
	                                else{
	                                    _PreLoction = new PointD(location.getLongitude(), location.getLatitude());
	                                }
	                            }
	                            else {
	                                if (location == null){
	                                    _PreLoction = _GPSInformation.getLocationXY();
	                                }
	                                else {
	                                    _PreLoction = new PointD(location.getX(), location.getY());
	                                }
	                            }
	                            // The collector bar must refresh its screen coordinates before the
	                            // pan, or the drawn vertices would stay at the old screen
	                            // positions.
	                            _CollectorBar.setNeedUpdateCoordinates(true);
	                            StartPanToGPSPosition();
	                        }
	                    }
	                    else{
	                        _SGMapView.invalidate(false);   //更新位置
	                    }
	                }
	            }
	            else{
	                TrialExpired();     //試用檔已經到期
	            }
	        }
		}
		catch(Exception ex){
			Design.ShowAlert("GoOnLocationChanged", ex.toString());
			// Index 2 skips getStackTrace itself and this method, so on a typical JVM the log
			// names the caller (such as updateLocation), not GoOnLocationChanged.
			String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
		    String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
		    String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
	        Log.WriteLog(className, methodName, ex.toString(), Log.LogLevel.ERROR);
		}
	}

	/**判斷GPS位置資訊來源是否為外接的GPS的訊號
	 *
	 * @return  boolean
	 */
	private boolean isFromNmea() {
	    // A true result means position comes from NMEA sentences, not from the Location object.
	    return LocationAdapter.EnableBluetoothWorker() || _TCPConnect || _SerialPort;
	}
	
	
    private void updateLocation(Location location){
        GoOnLocationChanged(location);
    }
    
	/**設定地圖中心點對話框
	 * 
	 */
	private void ShowSetMapCenterDialog(){
		// The dialog is reused, but the layout is inflated again each time, so fields start empty
		// except the scale.
		if(_SetMapCenterDialog == null){
			_SetMapCenterDialog = new Dialog(Main.this);
		}
		View layout = inflater.inflate(R.layout.set_map_center, null);
		String strCS = _DataSR;
		TextView sr = (TextView)layout.findViewById(R.id.spatial_reference);
		if(sr != null){
			sr.setText(strCS);
		}
		final EditText X = (EditText)layout.findViewById(R.id.EditText_X);
		final EditText Y = (EditText)layout.findViewById(R.id.EditText_Y);
		final EditText Scale = (EditText)layout.findViewById(R.id.EditText_Scale);
		if(Scale != null){
			Scale.setText("5000");
		}
		Button btnOK = (Button)layout.findViewById(R.id.Button_OK);
		if(btnOK != null)
		{
			btnOK.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean bInputOK = false;
					if (X != null && Y != null && Scale != null){
						String strX = X.getText().toString();
						String strY = Y.getText().toString();
						String strScale = Scale.getText().toString();
						// Empty fields leave bInputOK false; they show a toast and keep the dialog
						// open.
						if(!strX.isEmpty() && !strY.isEmpty() && !strScale.isEmpty()){
							double x = Double.parseDouble(strX);
							double y = Double.parseDouble(strY);
							int nScale = Integer.parseInt(strScale);

							IDisplayTransformation iDisplay = _SGMapView.getIDisplay().getDisplayTransformation();
							int width = iDisplay.getViewWidth() / 2;
							int height = iDisplay.getViewHeight() / 2;
							// Half the view in pixels is turned into ground meters at 96 dpi
							// (0.0254 m per inch). With a 540 px half width at 1:5000: 540 ×
							// 0.0254 / 96 × 5000 ≈ 714.4 m on each side of the center.
							double w = width * 0.0254 / 96 * nScale;
							double h = height * 0.0254 / 96 * nScale; 
							
							SimpleEnvelope enve = new SimpleEnvelope();
							
							// For WGS 1984 data the input is in degrees, so the meter half-extent
							// is divided by meters per degree before it is added.
							if ((Main._DataSRInfo != null && (Main._DataSRInfo.getName().contains("WGS 1984") 
										|| Main._DataSRInfo.getName().contains("WGS_1984")))){
								double m = SpatialAdapter.getMeterPerDegree();
								enve.setMinX(x - (w / m));
								enve.setMaxX(x + (w / m));
								enve.setMinY(y - (w / m));
								enve.setMaxY(y + (w / m));
		                    }
		                    else {
		                    	enve.setMinX(x - w);
		                    	enve.setMaxX(x + w);
		                    	enve.setMinY(y - h);
		                    	enve.setMaxY(y + h);
		                    }
		                    ChangeMapDisplay(enve);
		                    bInputOK = true; 
						}
					}
					
					if(bInputOK){
						if(_SetMapCenterDialog != null)
							_SetMapCenterDialog.dismiss();
						
			    		// After re-centering, editing returns to the layer that was pending before
			    		// the dialog opened.
			    		setEditingMapLayer(_TempEditingMapLayer);
					}
					else{
						NormalToast.ShowNormalToast(getApplicationContext(), getString(R.string.message_mapcetner_value_not_set));
					}
				}
			});
		}
		Button btnCancel = (Button)layout.findViewById(R.id.Button_Cancel);
		if(btnCancel != null)
		{
			btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (_SetMapCenterDialog != null)
						_SetMapCenterDialog.dismiss();
				}
			});
		}
		if(_SetMapCenterDialog != null){
			_SetMapCenterDialog.setTitle(getString(R.string.title_set_map_center));
			_SetMapCenterDialog.setContentView(layout);
			_SetMapCenterDialog.show();
		}
	}
	private void StartMoveFeature(){
    	
    	if(_SelectedFeature != null){
    		List<PointD> pts = null;
    		FeatureEdited featureEdit = new FeatureEdited(_SelectedFeature);
    		// Only the part of the selected feature under the last map click is moved, not the
    		// whole feature.
    		IGeometry iGeom = featureEdit.getGeometryByPoint(_LastClickedMapPoint);
    		if(iGeom instanceof SGPoint){
    			pts = new ArrayList<PointD>();
    			PointD ptD = new PointD();
    			ptD.X = ((SGPoint)iGeom).getX();
    			ptD.Y = ((SGPoint)iGeom).getY();
    			pts.add(ptD);  
    		}
    		else if(iGeom instanceof SGLineString){
    			pts = ((SGLineString)iGeom).Points();
    		}
    		else if(iGeom instanceof Polygon){
    			ILinearRing line =  ((Polygon)iGeom).exteriorRing();
	    		pts = line.Points();
    		}
    		else if(iGeom instanceof ILinearRing){  //有可能為Polygon的iterior ring
    			ILinearRing line =  (ILinearRing)iGeom;
	    		pts = line.Points();
    		}
    		// An unsupported geometry type leaves the collector bar untouched.
    		if(pts == null){
    			return;
    		}
    		
	    	_CollectorBar.clearPoints();
    		for(int i=0; i<pts.size(); i++){
    			boolean bAdd = true;
    			PointD pt_map = new PointD();
    			pt_map.X = pts.get(i).X;
    			pt_map.Y = pts.get(i).Y;
    			
    			// A polygon exterior ring repeats its first vertex at the end. That closing vertex
    			// is dropped so the collector does not hold a duplicate point.
    			if(i == pts.size()-1 && iGeom instanceof Polygon){
    				if(pt_map.X == pts.get(0).X && pt_map.Y == pts.get(0).Y){
    					bAdd =false;
    				}
    			}
            	if(bAdd){
	    			// The collector keeps both the screen and the map position of each vertex. The
	    			// screen point comes from the current display transformation.
	    			Point pt = _SGMapView.getIDisplay().getDisplayTransformation().FromMapPoint(pt_map.X, pt_map.Y);
	            	PointF pt_screen = new PointF(pt.getX(), pt.getY());
	            	_CollectorBar.setFeatureGeo(featureEdit.getFeaure().getGeometry());
	            	_CollectorBar.setPartIndex(featureEdit.getSelPartIndex());
	            	_CollectorBar.addPoint(pt_screen, pt_map);	
            	}
        	}
            _CollectorBar.enableMoving(true);
            _MultiTouchView.setMoving(true);
            _MultiTouchView.invalidate();
    	}
    }
	private void StartTracking(){
    	if(!_TrackingBar.isTracking()){
            _NotifyExtraMessage ="";
            // The track file is named by date with a "_01"-style suffix, taking the next name not
            // yet used. The KML and the main file share the same base name.
            _GPSTrackLogFilenameSHP = Filename.nextAvailableFile(Main._Config.getTrackPath(),
                                Utility.getDate("") + ".shp", "_", "01");
            _GPSTrackLogFilenameKML = Filename.changeExtension(_GPSTrackLogFilenameSHP, ".kml");
            _GPSTrackLogMainFile = Filename.changeExtension(_GPSTrackLogFilenameSHP, "");
            // The recorded coordinate type follows the data's spatial reference. Geographic data
            // logs lon/lat, and all others log XY.
            if (_DataSRInfo instanceof GeographicCoordinateSystem){
                _GPSTrackLogAdapter.setGPSPositionType(GPSPositionType.LonLat);
            }
            else {
                //切換XY時記錄軌跡
                _GPSTrackLogAdapter.setGPSPositionType(GPSPositionType.XY);
            }
            _GPSTrackLogAdapter.setIsTracking(true);
            _GPSTrackLogAdapter.setIsDraw(true);
            // Cleared before counting, so a new track always starts at 0 points.
            _GPSTrackLogAdapter.clear();
            _GPSTrackLogPointsCount = _GPSTrackLogAdapter.size();
            if (_IsDebug == true){
                _NotifyExtraMessage = _GPSTrackLogFilenameSHP;
            }
            Notification notify = CreateTrackingNotification(TrackingFunction.Tracking);
            // Start, pause and stop all use notification id 1, so each one replaces the previous
            // one.
            notificationManager.notify(1, notify);
            
            if(_TrackingBar != null){
            	_TrackingBar.changeToRecording();
            }
            
            NormalToast.ShowNormalToast(getBaseContext(), getString(R.string.title_track_start));
        }
    	else if (_TrackingBar.isTrackingPaused()){
            NormalToast.ShowNormalToast(getBaseContext(), getString(R.string.title_track_paused));
        }
        else{
            NormalToast.ShowNormalToast(getBaseContext(),getString(R.string.title_track_logging));
        }
        
        _SGMapView.invalidate(false);
        UpdateBars();
    }
	private void PauseTracking(){
    	if (_TrackingBar.isTracking()){
            _NotifyExtraMessage = "";
            // Calling this while paused resumes recording. Points from before the pause were
            // already saved when pausing, so the buffer starts empty.
            if (_TrackingBar.isTrackingPaused()){
                _TrackingBar.changeToRecording();
                _GPSTrackLogAdapter.clear();
                _GPSTrackLogAdapter.setIsTracking(true);
                Notification notify = CreateTrackingNotification(TrackingFunction.Tracking);
                notificationManager.notify(1, notify);
                
                if(_TrackingBar != null){
                	_TrackingBar.changeToRecording();
                }
            }
            else{
                if (_IsDebug == true){
                    _NotifyExtraMessage = "點數=" + _GPSTrackLogAdapter.size();
                }
                // The count is taken before saving. Tracking is turned off only after the save has
                // written the buffer.
                _GPSTrackLogPointsCount = _GPSTrackLogAdapter.size();
                _TrackingBar.changeToPause();
                SaveTrackFileToKmlShp();
                _GPSTrackLogAdapter.setIsTracking(false);
                Notification notify = CreateTrackingNotification(TrackingFunction.Pause);
                notificationManager.notify(1, notify);
                
                if(_TrackingBar != null){
                	_TrackingBar.changeToPause();
                }
            }
            
            _SGMapView.invalidate(false);
        }
    }
	private void StopTracking(){
    	if (_TrackingBar.isTracking()){
            _NotifyExtraMessage = "";
            if (_IsDebug == true){
                _NotifyExtraMessage = "點數=" + _GPSTrackLogAdapter.size();
            }
            // A paused track was already saved at pause time, so saving again is skipped.
            if(!_TrackingBar.isTrackingPaused()){
                SaveTrackFileToKmlShp();
            }
            _GPSTrackLogAdapter.setIsTracking(false);
            _GPSTrackLogFilenameSHP = "";
            _GPSTrackLogFilenameKML = "";
            Notification notify = CreateTrackingNotification(TrackingFunction.Stop);
            notificationManager.notify(1, notify);
            // The stop notification is posted and then cancelled at once, so no tracking
            // notification stays up after stopping.
            notificationManager.cancel(1);
            
            if(_TrackingBar != null){
            	_TrackingBar.changeToStop();
            }
            
            if(_SGMapView != null){
            	// The total length is cut to whole meters for the message.
            	int length = (int)_GPSTrackLogAdapter.getTotalLengthMeter();
            	ArrayList<String> arMessage = new ArrayList<String>();
            	arMessage.add(getString(R.string.message_track_finished));
            	arMessage.add(getString(R.string.message_track_finished2) + " = " + length + " " + getString(R.string.message_track_finished3));
            	Display display = getWindowManager().getDefaultDisplay();
            	new android.graphics.Point();
            	int width = display.getWidth();
            	int height = display.getHeight();
            	_Tip.showText(arMessage,
            		width / 2, height / 2 + 30,Paint.Align.LEFT);
            	_SGMapView.invalidate(false);
            }
        }
    }
	
	private void SaveTrackFileToKmlShp(){
        _GPSTrackLogPointsCount = _GPSTrackLogAdapter.size();
        // The same points are written twice: as a line to the SHP file and as points to the KML
        // file.
        _GPSTrackLogAdapter.Save(_GPSTrackLogFilenameSHP, SGOGT.SGO_GT_LineString);
        // A .prj file is written only for a SHP file.
        if (IO.getFileExtension(_GPSTrackLogFilenameSHP).toLowerCase().equals("shp")){
            CreatePrjFile(_GPSTrackLogFilenameSHP);
        }
        _GPSTrackLogAdapter.Save(_GPSTrackLogFilenameKML, SGOGT.SGO_GT_Point);
    }
	
	
}
