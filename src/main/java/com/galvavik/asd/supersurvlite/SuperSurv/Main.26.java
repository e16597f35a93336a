package com.galvavik.asd.supersurvlite.SuperSurv;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import com.galvavik.asd.Dialog.AccountPasswordDialog;
import com.galvavik.asd.Dialog.Camera.CameraExif;
import com.galvavik.asd.Dialog.DialogResult;
import com.galvavik.asd.SGS.SGSConnection;
import com.galvavik.asd.ToolBar.NavigationBar;
import com.galvavik.asd.Utility.Filename;
import com.galvavik.asd.View.NormalToast;
import java.io.File;
import melvanix.runtime.sdk.core.Envelope;
import melvanix.runtime.sdk.core.FeatureLayer;
import melvanix.runtime.sdk.core.GPSTrackLogAdapter;
import melvanix.runtime.sdk.core.MapGPSDisplay;
import melvanix.runtime.sdk.core.SGMapView;
import melvanix.runtime.sdk.core.SimpleEnvelope;
import melvanix.runtime.sdk.definition.IApplication;
import melvanix.runtime.sdk.definition.IEditFeatureAdapterListener;
import melvanix.runtime.sdk.definition.IFeatureLayer;
import melvanix.runtime.sdk.definition.IGestureListener;
import melvanix.runtime.sdk.definition.ILocationAdapter;
import melvanix.runtime.sdk.definition.ILocationAdapterListener;
import melvanix.runtime.sdk.definition.IMapLayer;
import melvanix.runtime.sdk.definition.IMapViewListener;
import melvanix.runtime.sdk.definition.ISensorAdapterListener;
import melvanix.runtime.sdk.definition.ISpatialReference;
import melvanix.runtime.sdk.definition.ISpatialReferenceInfo;
import melvanix.runtime.sdk.definition.PointD;
import melvanix.runtime.sdk.exception.MelvaNixLicenseException;
import melvanix.runtime.sdk.license.IGetLicenseListener;
import melvanix.runtime.sdk.sgrenderer.SimpleRenderer;
import melvanix.runtime.sdk.tool.Utility;
import melvanix.runtime.sdk.utility.Design;
import melvanix.runtime.sdk.utility.GPSInformation;
import melvanix.runtime.sdk.utility.Location;
import melvanix.runtime.sdk.utility.LocationAdapter;
import melvanix.runtime.sdk.utility.Waypoint;
import melvanix.runtime.sdk.utility.Waypoints;

@SuppressLint("NewApi")
public class Main extends Activity
        implements IApplication,IGetLicenseListener,
        IMapViewListener, ISensorAdapterListener , IGestureListener ,
        IEditFeatureAdapterListener ,ILocationAdapterListener,  MapGPSDisplay.OnGPSViewerChangeListener {
    public static Config _Config = null;
    public static ISpatialReferenceInfo _DataSRInfo = null;
    private boolean _isGotGPSLocation =false;
    private boolean _isGpsOn =false;
    private boolean _isBluetoothGPSOn = false;

    private AlertDialog mLocationAlertDialog = null;

    /**
     * Choosing No closes the prompt without opening the table settings.
     */
    private void AskSetTableSettings(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this ,R.style.Theme_Dialog_Alert);
        builder.setTitle(R.string.title_table_settings)
                .setMessage(R.string.message_confirm_table_settings)
                .setCancelable(false)
                .setPositiveButton(R.string.button_Yes, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        ShowTableSettingsDialog();
                    }
                })
                .setNegativeButton(R.string.button_No, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                    }
                })
                .show();
    }

    private void AskLogonInfo(int selectService, SGSConnection defaultConnection, String strServer, String initAccount, String initPassword){
        AccountPasswordDialog dlg = new AccountPasswordDialog(this, strServer, initAccount, initPassword);
        if ( dlg.showDialog() == DialogResult.OK){
            boolean bCollected = false;

            // Credentials are collected only for MelvaNix Server. Any other service never reloads
            // here.
            if( selectService == SelectedService.MelvaNixServer ){
                String strAcct = dlg.getAccount();
                String strPass = dlg.getPassword();

                // Both account and password must be non-empty. Otherwise the connection is left
                // unchanged and nothing reloads.
                if( strAcct.length() > 0 && strPass.length() > 0 ){
                    defaultConnection.setAccount(strAcct);
                    defaultConnection.setPassword(strPass);

                    bCollected = true;
                }
            }

            if( bCollected ){
                ReloadService( selectService );
            }
        }
    }

    private SGMapView _SGMapView = null;
    private NavigationBar _NavigationBar = null;

    private void AskSetGpsProvider(){
        new AlertDialog.Builder(Main.this ,R.style.Theme_Dialog_Alert)
                .setTitle(R.string.title_gps_provider)
                .setMessage(R.string.message_confirm_open_gps)
                .setCancelable(false)
                .setPositiveButton(R.string.button_Yes, new DialogInterface.OnClickListener()
                {
                    public void onClick(final DialogInterface dialog, final int id){
                        Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(intent, ActivityRequest.LocationProviderSettings);
                    }

                })
                .setNegativeButton(R.string.button_No, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        AfterSetLocationProvider();
                    }
                })
                .show();
    }

    /**
     * Static, so the value outlives this Activity instance.
     */
    private static boolean _askedUseGPS = false;

    private void SetTargetWaypoint(boolean target){
        // Passing false clears the selection, so setTarget receives null and the GPS info view is
        // restored.
        if( !target )
            _SelectedWaypoint = null;

        _Waypoints.setTarget(_SelectedWaypoint);

        if( _SelectedWaypoint != null ){
            _Waypoints.calcNavInfo();

            _NavigationBar.setVisible(true);
            _NavigationBar.setNavInfoVisible(true);
            _NavigationBar.changeInfoTypeToNavigation();
            UpdateBars();

            if( _LocationAdapter != null ){
                Location pos = null;
                pos = _LocationAdapter.getLocation();

                double tX, tY;
                // With no fix from the adapter, the last values held in _GPSInformation are used
                // instead.
                if( pos == null ) {
                    tX = _GPSInformation.getLongitude();
                    tY = _GPSInformation.getLatitude();
                }
                else {
                    tX = pos.getLongitude();
                    tY = pos.getLatitude();
                }

                PointD ptd = new PointD();
                ptd.X = tX;
                ptd.Y = tY;
                // Both the current position and the waypoint are treated as WGS84 and converted
                // into the data spatial reference, so the envelope uses one coordinate system.
                Utility.ConvertCoordinateFromWGS84(ptd, (ISpatialReference) _DataSRInfo, true);
                tX = ptd.X;
                tY = ptd.Y;

                double X, Y;
                X = _SelectedWaypoint.getX();
                Y = _SelectedWaypoint.getY();
                ptd.X = X;
                ptd.Y = Y;
                Utility.ConvertCoordinateFromWGS84(ptd, (ISpatialReference) _DataSRInfo, true);
                X = ptd.X;
                Y = ptd.Y;

                // Show both the current position and the target waypoint
                SimpleEnvelope iEnve = new SimpleEnvelope();
                // Min and max keep the envelope valid whichever point lies further west or south.
                // If the two points coincide, width and height are zero.
                iEnve.setMinX( Math.min(X, tX) );
                iEnve.setMaxX( Math.max(X, tX) );
                iEnve.setMinY( Math.min(Y, tY) );
                iEnve.setMaxY( Math.max(Y, tY) );

                ChangeMapDisplay( iEnve );

            }

        }
        else {
            _NavigationBar.changeInfoTypeToGPS();
            UpdateBars();
        }

        _SGMapView.invalidate(Boolean.valueOf(false));
    }

    private Uri imageUri;
    private Waypoints _Waypoints = null;
    private Waypoint _SelectedWaypoint = null;

    private void StartConfirmCameraCoordinate(){

        // getPath may return null, so the existence check below is guarded.
        String fileName = imageUri.getPath();
        try{
            if( fileName != null ){
                File imageFile = new File(fileName);
                if( imageFile.exists() ){

                    // These keys must match the names the CameraExif activity reads from its
                    // extras.
                    Bundle bundCamera = new Bundle();
                    bundCamera.putBoolean("Demo", _Config.isDemo());
                    bundCamera.putString("Filename", fileName);

                    Location loc = _LocationAdapter.getLocation();
                    double lon,lat;
                    if( loc == null ){
                        lon = _GPSInformation.getLongitude();
                        lat = _GPSInformation.getLatitude();
                    }
                    else{
                        lon = loc.getLongitude();
                        lat = loc.getLatitude();
                    }

                    bundCamera.putDouble("Longitude", lon);
                    bundCamera.putDouble("Latitude", lat);
                    bundCamera.putString("PhotoUploadURL", _Config.getPhotoUploadURL());

                    Intent myIntent = new Intent(this, CameraExif.class);
                    myIntent.putExtras(bundCamera);

                    startActivityForResult(myIntent, ActivityRequest.CameraExif);
                    // Called right after starting the activity so that this transition replaces
                    // the default one.
                    overridePendingTransition(R.anim.fade, R.anim.hold);
                }
            }
        }catch (Exception ex) {
            Design.ShowAlert("Before Display CameraExif", ex.toString());
            // Index 0 of the trace is getStackTrace and index 1 is this method, so index 2 is the
            // caller, whose class and method are logged.
            String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
            // Strips the package, so "a.b.Main" becomes "Main". With no dot, lastIndexOf gives -1
            // and the full name is kept.
            String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
            String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
            melvanix.runtime.sdk.tool.Log.WriteLog(className,methodName,ex.toString(), melvanix.runtime.sdk.tool.Log.LogLevel.ERROR);
        }
    }

    public static GPSTrackLogAdapter _GPSTrackLogAdapter = null;
    private ILocationAdapter _LocationAdapter = null;
    private IMapLayer _TrackRefLayer = null;
    private SimpleRenderer _trackRenderer = null;
    /**
     * -1 means no entry is selected in the track list.
     */
    private int _TrackFileSelected = -1;

    private void CloseReferenceTrackFile() { CloseReferenceTrackFile(false); }

    /**
     * The map is redrawn only when asked. The no-argument overload skips it.
     */
    private void CloseReferenceTrackFile(boolean invalidate) {
        if (_TrackRefLayer != null) {
            _SGMapView.getMap().getLayers().remove(_TrackRefLayer);
            _TrackRefLayer = null;
        }

        // The track adapter is static and shared, so its drawing is switched off here as well.
        if (_GPSTrackLogAdapter != null)
            _GPSTrackLogAdapter.setIsDraw(false);

        if( invalidate )
            _SGMapView.invalidate(true);
    }

    private SimpleEnvelope _QueryNewEnvelope = null;

    private void AddTrackFile(){
        if( _TrackRefLayer != null ){
            // The reference layer is inserted at index 0 of the layer list rather than appended.
            _SGMapView.getMap().getLayers().add(0, _TrackRefLayer);
        }

        if( _QueryNewEnvelope != null ){
            ChangeMapDisplay(_QueryNewEnvelope);
        }
    }

    private void OpenTrackFileForReference(String strFile) {
        // The old reference layer is removed first. If createMapLayer throws, _TrackRefLayer stays
        // null and no layer is added.
        CloseReferenceTrackFile();
        try {
            _TrackRefLayer = Utility.createMapLayer(strFile);
        } catch (MelvaNixLicenseException e) {
            e.printStackTrace();
        }
        if (_TrackRefLayer != null) {
            _TrackRefLayer.setName("TrackReference");
            _TrackRefLayer.setTitle("TrackReference");
            _TrackRefLayer.setVisible(true);
            IFeatureLayer shpLayer = (IFeatureLayer)_TrackRefLayer;

            shpLayer.setFeatureRenderer(_trackRenderer);

            // The layer extent is copied into the reused _QueryNewEnvelope, which AddTrackFile
            // then zooms to.
            Envelope enve = ((FeatureLayer) shpLayer).Extent(null);
            if (_QueryNewEnvelope == null)
                _QueryNewEnvelope = new SimpleEnvelope();

            _QueryNewEnvelope.setMinX(enve.getMinX());
            _QueryNewEnvelope.setMaxX(enve.getMaxX());
            _QueryNewEnvelope.setMinY(enve.getMinY());
            _QueryNewEnvelope.setMaxY(enve.getMaxY());

            AddTrackFile();
        }
    }

    private void StartOpenTrackRef(){
        // The single-choice listener writes straight into _TrackFileSelected. This copy lets
        // Cancel restore the previous choice.
        int tempTrackFileSelected = _TrackFileSelected;

        String[] files = Filename.getListOfTemplateFiles(
                _Config.getTrackPath(), "", "", ".shp");

        if( files != null && files.length > 0 ){
            // Item 0 closes the reference track, the rest are the track files
            String[] items = new String[files.length+1];
            items[0] = getString(R.string.message_close_track);

            for( int i = 0; i < files.length; i ++ ){
                items[i+1] = files[i];
            }

            AlertDialog.Builder builderMap = new AlertDialog.Builder(this ,R.style.Theme_Dialog_Alert);
            builderMap.setTitle(getString(R.string.menu_track_openref));

            // Passing _TrackFileSelected keeps the last opened file checked. At -1 no item is
            // checked.
            builderMap.setSingleChoiceItems(items, _TrackFileSelected, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                    _TrackFileSelected = item;
                }
            });

            builderMap.setPositiveButton(R.string.button_OK, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    // Item 0 of the list is the close entry, so list index n maps to files[n - 1].
                    // The value -1 means nothing was picked, and OK then does nothing.
                    if( _TrackFileSelected > 0 ) {
                        OpenTrackFileForReference(Filename.combinePath(_Config.getTrackPath(), files[_TrackFileSelected-1]));
                    }
                    else if (_TrackFileSelected == 0){
                        CloseReferenceTrackFile(true);
                    }
                }
            });
            builderMap.setNegativeButton(R.string.button_Cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    _TrackFileSelected = tempTrackFileSelected;
                }
            });
            AlertDialog alert = builderMap.create();
            alert.show();

        }
        else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this ,R.style.Theme_Dialog_Alert);
            builder.setTitle(R.string.menu_track_openref);
            builder.setMessage(R.string.message_no_track);

            DialogInterface.OnClickListener OkClick = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            };
            builder.setNeutralButton(R.string.button_Close, OkClick);

            AlertDialog alert = builder.create();
            alert.show();

        }
    }

    private ProgressDialog _ProgressDialog = null;

    private void StartWaypointsAddByGPS(){
        boolean bGotPosition = false;
        double longitude = 0;
        double latitude = 0;
        double z = 0;

        // Nothing is read until a GPS location has been received. Before that the user only gets
        // the no-position toast.
        if( _isGotGPSLocation && _LocationAdapter != null ){
            try {
                Location location = _LocationAdapter.getLocation();
                if (location != null) {
                    longitude = location.getLongitude();
                    latitude = location.getLatitude();
                    z = location.getAltitude();
                    bGotPosition = true;
                }

                // An NMEA source overrides the adapter's fix even when one exists, so the waypoint
                // takes position and Z from _GPSInformation.
                if( location == null || isFromNmea() ){
                    longitude = _GPSInformation.getLongitude();
                    latitude = _GPSInformation.getLatitude();
                    z = _GPSInformation.getZ();
                    bGotPosition = true;
                }
            } catch (Exception ex) {
                Design.ShowAlert("StartWaypointsAddByGPS", ex.toString());
                String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
                String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
                String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
                melvanix.runtime.sdk.tool.Log.WriteLog(className,methodName,ex.toString(), melvanix.runtime.sdk.tool.Log.LogLevel.ERROR);
            }
        }

        if( ! bGotPosition ){
            NormalToast.ShowNormalToast(getBaseContext(), getString(R.string.message_no_gps_position_info));
        }
        else {
            // Both the WGS84 and the converted map coordinates are passed on to the waypoint
            // dialog.
            double wgs84_x = longitude;
            double wgs84_y = latitude;

            PointD pt = new PointD();
            pt.X = wgs84_x;
            pt.Y = wgs84_y;
            Utility.ConvertCoordinateFromWGS84( pt, (ISpatialReference) _DataSRInfo, true );

            double map_x = pt.X;
            double map_y = pt.Y;

            ShowAddWaypointDialog( wgs84_x, wgs84_y, map_x, map_y, z );
        }
    }

    private GPSInformation _GPSInformation = null;

    private void StartPanToGPSPosition(){
        boolean bGotPosition = false;

        if( _LocationAdapter != null ){
            // The flag is set in both branches, so the toast shows only when there is no adapter
            // or getLocation throws.
            try {
                Location location = _LocationAdapter.getLocation();
                if (location != null) {

                    bGotPosition = true;
                    MoveMapTo(location);
                }
                else {
                    bGotPosition = true;

                    PointD ptd =_GPSInformation.getLocationXY();
                    MoveMapTo( ptd.getX(), ptd.getY() );
                }
            } catch (Exception ex) {
                Design.ShowAlert("PositionGPS", ex.toString());
                String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
                String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
                String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
                melvanix.runtime.sdk.tool.Log.WriteLog(className,methodName,ex.toString(), melvanix.runtime.sdk.tool.Log.LogLevel.ERROR);
            }
        }

        if( ! bGotPosition ){
            NormalToast.ShowNormalToast(getBaseContext(), getString(R.string.message_no_position_info));
        }
    }

    private int _TempSelectedService = SelectedService.None;

    private void ReloadService(int selectedService) {
        // The chosen service is recorded before the loading job runs.
        _TempSelectedService = selectedService;

        // The progress dialog is created once and reused. It is indeterminate and cannot be
        // cancelled by the user.
        if (_ProgressDialog == null) {
            _ProgressDialog = ProgressDialog.show(this, null,
                    getString(R.string.message_loading), true, false);
        }

        if(doLoadingJob!=null)
            doLoadingJob.run();
    }

    private void AskSetSGSConnections( int type ){

        String strTitle = "";
        String strMessage = "";
        // Type 1 asks about the server and type 2 about the service. Any other value leaves title
        // and message empty.
        if( type == 1 ){
            strTitle = getString(R.string.title_sgs_manager);
            strMessage = getString(R.string.message_confirm_sgs_set_server);
        }
        else if( type == 2 ){
            strTitle = getString(R.string.title_sgs_manager);
            strMessage = getString(R.string.message_confirm_sgs_set_service);

        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this ,R.style.Theme_Dialog_Alert);
        builder.setTitle(strTitle)
                .setMessage(strMessage)
                .setCancelable(false)
                .setPositiveButton(R.string.button_Yes, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        ShowSettingDialog();
                    }
                })
                .setNegativeButton(R.string.button_No, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                    }
                })
                .show();
    }

    private void AskToSetServerService( int selectedService, int type ){
        if( selectedService == SelectedService.MelvaNixServer ){
            AskSetSGSConnections( type );
        }
    }

    private void StartSwitchSGSMapLayer(){
        StartSwitchSGSMapLayer(false);
    }

    private void ConfirmLocationProvider(){

        try {
            // The adapter is created lazily and the listener is registered only once. If the
            // provider check fails, it is detached and dropped, so the next call builds a fresh
            // one.
            if( _LocationAdapter == null ) {
                _LocationAdapter = new LocationAdapter(this);
                _LocationAdapter.AddLocationAdapterListener(this);
            }

            if( !CheckLocationProviderStatus() ){

                if( _LocationAdapter != null ){
                    _LocationAdapter.RemoveLocationAdapterListener(this);
                    _LocationAdapter = null;
                }

                // _GPSInformation is created in both branches because position fallbacks elsewhere
                // read from it even when no adapter exists.
                if (_GPSInformation == null ) {
                    _GPSInformation = new GPSInformation();
                    _NavigationBar.setGPSInformation(_GPSInformation);
                }

                _NavigationBar.setGPSInfoVisible(false);
                _NavigationBar.setNavInfoVisible(false);

                DeleteMapGPSDisplay();
                UpdateBars();

            }
            else {

                if (_GPSInformation == null ) {
                    _GPSInformation = new GPSInformation();
                    _NavigationBar.setGPSInformation(_GPSInformation);
                }

                _NavigationBar.setGPSInfoVisible(true);
                _NavigationBar.setNavInfoVisible(true);

                UpdateBars();

                CreateMapGPSDisplay();
                // Ask only once per process whether to turn on the GPS
                if( _askedUseGPS == false ){
                    _askedUseGPS = true;

                    // Either GPS source already on skips the prompt. Otherwise No in the prompt
                    // goes on to AfterSetLocationProvider, and Yes opens the system location
                    // settings.
                    if( _isGpsOn || _isBluetoothGPSOn )
                        StartAdapter();
                    else
                        AskSetGpsProvider();
                }
                else{
                    StartAdapter();
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }

    private void AskSetLocationProvider(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this ,R.style.Theme_Dialog_Alert);
        builder.setTitle(R.string.title_location_provider);
        builder.setMessage(R.string.message_confirm_open_location_provider);
        builder.setCancelable(false);

        builder.setPositiveButton(R.string.button_Yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                Intent intent = new Intent (android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivityForResult(intent, ActivityRequest.LocationProviderSettings);
            }
        });
        builder.setNegativeButton(R.string.button_No,new  DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                _SGMapView.invalidate(true);
            }
        });
        // Dismissing the earlier dialog keeps repeated calls from stacking several location
        // prompts.
        if (mLocationAlertDialog != null) {
            mLocationAlertDialog.dismiss();
        }

        mLocationAlertDialog = builder.create();
        mLocationAlertDialog.show();

    }

}
