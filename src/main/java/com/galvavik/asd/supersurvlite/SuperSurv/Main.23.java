package com.galvavik.asd.supersurvlite.SuperSurv;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.galvavik.asd.Compass.CompassDashView;
import com.galvavik.asd.Dialog.Setting.DialogSettings;
import com.galvavik.asd.Dialog.Waypoint.DialogAddWaypoint;
import com.galvavik.asd.Menu.MainMenu;
import com.galvavik.asd.SGS.SGSConnections;
import com.galvavik.asd.Utility.Filename;
import com.galvavik.asd.Utility.UnitSystem;
import com.galvavik.asd.View.NormalToast;
import com.galvavik.asd.utility.Constants;
import com.galvavik.asd.wms.WMSConnection;
import com.galvavik.asd.wmts.WMTSConnection;
import java.util.ArrayList;
import melvanix.runtime.sdk.core.MapGPSDisplay;
import melvanix.runtime.sdk.core.SGMapView;
import melvanix.runtime.sdk.definition.IApplication;
import melvanix.runtime.sdk.definition.IEditFeatureAdapterListener;
import melvanix.runtime.sdk.definition.IGestureListener;
import melvanix.runtime.sdk.definition.ILocationAdapter;
import melvanix.runtime.sdk.definition.ILocationAdapterListener;
import melvanix.runtime.sdk.definition.IMapViewListener;
import melvanix.runtime.sdk.definition.ISensorAdapter;
import melvanix.runtime.sdk.definition.ISensorAdapterListener;
import melvanix.runtime.sdk.license.IGetLicenseListener;
import melvanix.runtime.sdk.ntrip.NTRIPConnection;
import melvanix.runtime.sdk.sgsfcoms.SpatialReferenceAuthorityFactory;
import melvanix.runtime.sdk.sgsfcoms.SpatialTransform;
import melvanix.runtime.sdk.tool.Log;
import melvanix.runtime.sdk.tool.SPPDocument;
import melvanix.runtime.sdk.tool.Utility;
import melvanix.runtime.sdk.utility.Design;
import melvanix.runtime.sdk.utility.GPSInformation;
import melvanix.runtime.sdk.utility.Waypoints;

@SuppressLint("NewApi")
public class Main extends Activity implements IApplication, IGetLicenseListener, IMapViewListener,
        ISensorAdapterListener, IGestureListener, IEditFeatureAdapterListener, ILocationAdapterListener, MapGPSDisplay.OnGPSViewerChangeListener {
    // SuperSurv Version
    private static VERSION _SuperSurvVersion = VERSION.SuperSurv;
    /**
     * Application Context
     */
    public static Config _Config = null;
    private ViewGroup _MapLayout;
    /**
     * Is Debug Version
     */
    private boolean _IsDebug = false;
    /**
     * Set only when the user settings file gives both Longitude and Latitude.
     */
    private boolean _IsFakeGPS = false;
    private double _FakeLongitude = 0;
    private double _FakeLatitude = 0;

    // SuperSurv Lite Times
    private long _TiralTime = 0;

    // Project document
    private SPPDocument _SPPDocument = null;
    // Load Project Status
    private LoadProjectStatus _LoadProjectStatus = LoadProjectStatus.NONE;
    /**
     * Text scale
     */
    private float _TextScale = 1.0f;

    // Resources
    private Resources _Resources = null;

    // Waypoints
    private Waypoints _Waypoints = null;

    private boolean _isGPSAutoPosition = false;
    private int _GPSAutoPositionDistance = 10;

    // NTRIP
    private NTRIPConnection _NTRIPConnection = new NTRIPConnection();

    /**
     * SGMapView
     */
    private SGMapView _SGMapView = null;

    /**
     * MapGPSDisplay
     */
    private MapGPSDisplay _MapGPSDisplay = null;

    /**
     * GPSInformation
     */
    private GPSInformation _GPSInformation = null;

    // LayoutInflater
    private LayoutInflater inflater = null;

    /**
     * MainMenuList
     */
    private MainMenuList _MainMenuList = null;

    /**
     * MainMenu
     */
    private MainMenu _MainMenu = null;

    /**
     * CompassDashView
     */
    private CompassDashView _CompassDashView = null;

    private int _UnitSystem = UnitSystem.MetricSystem;

    /**
     * IAdapter
     */
    private ILocationAdapter _LocationAdapter = null;
    private ISensorAdapter _SensorAdapter = null;

    /**
     * ST(SpatialTransform)
     */
    private SpatialTransform _ST = null;

    /**
     * SRAF(SpatialReferenceAuthorityFactory)
     */
    private SpatialReferenceAuthorityFactory _SRAF = null;

    /**
     * MapSetting
     */
    private String _SgtMapFile = "";
    private String _DataBackgroundColor = "";
    private String _DataSR = "";
    private String _DataSRWKT = "";

    /**
     * OtherSetting
     */
    private String _ProjectPath = "";

    private boolean _MapSnapping = false;
    private int _MapSnapTolerance = 5;

    private boolean _BQuickStartGuide = true;
    private boolean _WayPointAutoUse = true;

    private boolean _CompassVisible = true;
    private boolean _ScaleBarVisible = false;
    private boolean _ScaleTextVisible = false;
    private boolean _GPSDirectionVisible = true;

    private String _BuildSerial = "";

    private SGSConnections _SGSConnections = null;
    private WMTSConnection _WMTSConnection = null;
    private WMSConnection _WMSConnection = null;
    private boolean _GoogleMapOn = false;
    private boolean _TCPConnect = false;
    private String _TCPSocket_IP = "";
    private int _TCPSocket_port = 0;
    private boolean _SerialPort = false;
    private String _DevicePath = "";
    private String _BaudRate = "";


    private void ShowSettingDialog() {
        // Get Data
        Bundle bundle = new Bundle();
        bundle.putString("Menu", "Settings");

        // Map Setting
        bundle.putBoolean("GoogleMapOn", _GoogleMapOn);
        bundle.putString(Constants.SPPXML_BackgroundColor, _DataBackgroundColor);
        bundle.putFloat(Constants.SPPXML_TextScale, _TextScale);

        bundle.putBoolean(Constants.SPPXML_TCPConnect, _TCPConnect);
        bundle.putString(Constants.SPPXML_TCP_IP, _TCPSocket_IP);
        bundle.putInt(Constants.SPPXML_TCP_Port, _TCPSocket_port);

        bundle.putBoolean(Constants.SPPXML_SerialPort, _SerialPort);
        bundle.putString(Constants.SPPXML_DevicePath, _DevicePath);
        bundle.putString(Constants.SPPXML_BaudRate, _BaudRate);

        // GPS Setting
        bundle.putBoolean(Constants.SPPXML_AutoPositionVisible, _isGPSAutoPosition);
        // Serializable extras reach the dialog as copies. Edits made there affect these fields
        // only through the returned result.
        bundle.putSerializable(Constants.SPPXML_NTRIPConncetion, _NTRIPConnection);

        // Other Setting
        bundle.putBoolean(Constants.SPPXML_QuickStartGuide, _BQuickStartGuide);
        bundle.putInt(Constants.SPPXML_AutoPositionDistance, _GPSAutoPositionDistance);

        bundle.putString(Constants.SPPXML_SgtMapFile, _SgtMapFile);
        bundle.putString(Constants.SPPXML_ProjectPath, _ProjectPath);

        bundle.putBoolean(Constants.SPPXML_CompassVisible, _CompassVisible);
        bundle.putBoolean(Constants.SPPXML_ScaleBarVisible, _ScaleBarVisible);
        bundle.putBoolean(Constants.SPPXML_SCALETEXTVisible, _ScaleTextVisible);
        bundle.putBoolean(Constants.SPPXML_GPSDirectionVisible, _GPSDirectionVisible);

        bundle.putBoolean(Constants.SPPXML_MapSnap, _MapSnapping);
        bundle.putBoolean(Constants.SPPXML_WAYPOINT_AUTO, _WayPointAutoUse);
        bundle.putInt(Constants.SPPXML_MapSnapTolerance, _MapSnapTolerance);

        bundle.putString(Constants.SPPXML_DataSRWKT, _DataSRWKT);
        bundle.putInt(Constants.SPPXML_UnitSystem, _UnitSystem);

        // Serial and Connections
        bundle.putString(Constants.SPPXML_BuildSerial, _BuildSerial);
        // The connection objects are sent as serialized copies, like the NTRIP settings.
        bundle.putSerializable(Constants.SPPXML_Connections, _SGSConnections);
        bundle.putSerializable(Constants.SPPXML_WMTSConnections, _WMTSConnection);
        bundle.putSerializable(Constants.SPPXML_WMSConnections, _WMSConnection);

        // Create Intent for Setting Dialog
        Intent myIntent = new Intent(this, DialogSettings.class);
        myIntent.putExtras(bundle);
        // The result arrives in onActivityResult under ActivityRequest.SystemSettings.
        startActivityForResult(myIntent, ActivityRequest.SystemSettings);

        // overridePendingTransition applies only when called right after starting the activity.
        overridePendingTransition(R.anim.fade, R.anim.hold);
    }

    private void ShowAddWaypointDialog(double wgs84_x, double wgs84_Y, double map_x, double map_y, double z) {
        // Waypoint data
        Bundle bundle = new Bundle();
        bundle.putString("Waypoint", "Add");
        bundle.putString("CS", _DataSR);
        // Layout: WGS84 x, y, z, then map x, y, z, with the same z in both triples.
        double[] coords = new double[]{wgs84_x, wgs84_Y, z, map_x, map_y, z};
        ArrayList<String> arNames = new ArrayList<String>();
        // Requires _Waypoints to be set. Names are passed trimmed.
        for (int i = 0; i < _Waypoints.size(); i++) {
            arNames.add(_Waypoints.get(i).getName().trim());
        }
        bundle.putDoubleArray("Coords", coords);
        bundle.putStringArrayList("NameList", arNames);

        // Create Intent for Add Waypoint Dialog
        Intent myIntent = new Intent(this, DialogAddWaypoint.class);
        myIntent.putExtras(bundle);
        startActivityForResult(myIntent, ActivityRequest.AddWaypoint);
    }

    private void ShowAboutDialog() {
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(),
                    PackageManager.GET_META_DATA);
            String versionInfo = pInfo.versionName;
            String aboutTitle = String.format(getString(R.string.about_title_prefix),
                    getString(R.string.app_name));
            String versionString = String.format(getString(R.string.about_version_prefix),
                    versionInfo);

            View layout = inflater.inflate(R.layout.about_dialog, (ViewGroup) findViewById(R.id.about_dialog));
            ImageView image = (ImageView) layout.findViewById(R.id.about_icon);
            // NONE falls back to the standard icon. Any edition not listed keeps the icon set in
            // the layout.
            if (_SuperSurvVersion==VERSION.Professional || _SuperSurvVersion==VERSION.SuperSurv || _SuperSurvVersion==VERSION.NONE) {
                image.setImageResource(R.drawable.icon_ss);
            } else if (_SuperSurvVersion==VERSION.M3 || _SuperSurvVersion==VERSION.M3_LITE) {
                image.setImageResource(R.drawable.m3_icon_ss);
            } else if (_SuperSurvVersion==VERSION.S3 || _SuperSurvVersion==VERSION.S3_LITE) {
                image.setImageResource(R.drawable.s3_icon_ss);
            }

            TextView textAboutTitle = (TextView) layout.findViewById(R.id.about_title);
            textAboutTitle.setText(aboutTitle);

            TextView textAboutVersion = (TextView) layout.findViewById(R.id.about_version);
            textAboutVersion.setText(versionString);

            TextView textCopywriteTitle = (TextView) layout.findViewById(R.id.copywrite_title);
            textCopywriteTitle.setText(R.string.copywrite_title);

            TextView textCompany = (TextView) layout.findViewById(R.id.company);
            textCompany.setText(R.string.company);

            TextView textCopywriteMessage1 = (TextView) layout.findViewById(R.id.copywrite_message1);
            textCopywriteMessage1.setText(R.string.copywrite_message1);

            TextView textCopywriteMessage2 = (TextView) layout.findViewById(R.id.copywrite_message2);
            textCopywriteMessage2.setText(R.string.copywrite_message2);

            // Trial Time for Super Surv Lite
            if (_SuperSurvVersion == VERSION.M3_LITE || _SuperSurvVersion==VERSION.SuperSurv || _SuperSurvVersion == VERSION.S3_LITE) {
                TextView textTime = (TextView) layout.findViewById(R.id.time);
                // The cast on 7 makes the whole product long arithmetic; seven days is 604,800,000
                // ms.
                long SevenDaysMileSecond = (long) 7 * 24 * 3600 * 1000;
                // _TiralTime is taken as elapsed trial milliseconds, and the remaining time is the
                // seven-day span minus it.
                long tiralTime = SevenDaysMileSecond - _TiralTime;
                int day;
                // Example: 2.5 days elapsed leaves 4.5 days, shown as 5. Exactly 3 days left
                // (259,200,000 ms) still shows 4. Zero or negative time left shows 0, never a
                // negative count.
                if (tiralTime > 0) {
                    day = (int) (tiralTime / (24 * 3600 * 1000)) + 1; // a partial last day counts as one day
                } else {
                    day = 0;
                }

                textCopywriteMessage2.setText("Trial Time: " + day + " Day(s)");
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_Dialog_Alert);
            builder.setView(layout)
                    .setCancelable(true)
                    .setNegativeButton(R.string.button_Close,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });

            AlertDialog dlg = builder.create();
            dlg.show();

            // "Click to Link"
            textCompany.setMovementMethod(LinkMovementMethod.getInstance());
        } catch (Exception ex) {
            // Element 0 of the trace is getStackTrace itself and 1 is this method, so index 2 logs
            // the class and method that called this one. The same holds in the other catch blocks.
            String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
            String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
            String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
            Log.WriteLog(className, methodName, ex.toString(), Log.LogLevel.ERROR);
            Design.ShowAlert("ShowAboutDialog", ex.toString());
        }
    }

    /**
     * Initialize the application, settings and map components
     */
    private void Initialize() {
        // Set ApplicationName
        Design.setApplicationName(getString(R.string.app_name));

        // Get Build Serial
        _BuildSerial = Settings.Secure.getString(getContentResolver(), "android_id").toUpperCase();
        // The serial is "SG" + the upper-cased Android ID + "SS". It goes to the SGS connections
        // and the settings dialog.
        _BuildSerial = "SG" + _BuildSerial + "SS";

        // Set DebugMode
        if (_IsDebug) {
            Design.setIsDebugMode(true);
        } else {
            Design.setIsDebugMode(false);
        }

        // The block below runs only while no map view exists. A repeat call only resets the app
        // name, serial and debug mode.
        if (_SGMapView == null) {
            try {
                // Get Resolution
                getResolution();

                // Get Application
                if (_Config == null) {
                    // _Config is static and shared by every instance of this activity. The cast
                    // requires the application class to be Config.
                    _Config = (Config) getApplication();
                }

                // Create Tool Instance By Safe Mode
                if (_SPPDocument == null) {
                    _SPPDocument = new SPPDocument();
                    if (_SPPDocument != null) {
                        _SPPDocument.AddDocumentAdapterListener(SPPDocumentAdapterListener);
                    }
                }
                if (_ST == null) {
                    _ST = new SpatialTransform();
                }
                if (_SRAF == null) {
                    _SRAF = new SpatialReferenceAuthorityFactory();
                }

                // Load XML and template files
                LoadXML();
                LoadTemplateFiles();

                // SGSConnections
                if (_SGSConnections == null) {
                    _SGSConnections = new SGSConnections();
                    if (_SGSConnections != null) {
                        // SGS.txt is read from <data root>/Template. The serial is set on the
                        // connections before Load runs.
                        String strPath = Filename.combinePath(_Config.getDataPathRoot(), "Template");
                        String fullName = Filename.combinePath(strPath, "SGS.txt");
                        _SGSConnections.setSerial(_BuildSerial);
                        _SGSConnections.Load(fullName);
                    }
                }

                {   // Load User Settings
                    try {
                        String strPath = _Config.getDataPathRoot();
                        String strFullName = Filename.combinePath(strPath, _Config.getSettings());
                        // The settings file is read as key=value lines, and only Longitude and
                        // Latitude are used here.
                        ArrayList<String> arText = Utility.ReadTextFile(strFullName);
                        if (arText != null && arText.size() > 0) {
                            boolean bFakeLon = false, bFakeLat = false;
                            for (String str : arText) {
                                if (str.length() > 0) {
                                    // Lines without "=" are skipped. A value that itself contains
                                    // "=" is cut at that point, since only set[1] is kept.
                                    String[] set = str.split("=");
                                    if (set.length >= 2) {
                                        String tag = set[0].trim();
                                        String val = set[1].trim();
                                        // Only the exact text "-1" disables a coordinate; "-1.0"
                                        // is parsed as a real value. A non-numeric value throws,
                                        // which ends the loop and leaves fake GPS off.
                                        if (tag.equalsIgnoreCase("Longitude") && !val.equalsIgnoreCase("-1")) {
                                            bFakeLon = true;
                                            _FakeLongitude = Double.valueOf(val);
                                        }
                                        if (tag.equalsIgnoreCase("Latitude") && !val.equalsIgnoreCase("-1")) {
                                            bFakeLat = true;
                                            _FakeLatitude = Double.valueOf(val);
                                        }
                                    }
                                }
                            }
                            // Fake GPS turns on only when both coordinates are given. A single one
                            // is stored but has no effect.
                            if (bFakeLon && bFakeLat) {
                                _IsFakeGPS = true;
                            }
                        }
                    } catch (Exception ex) {
                        String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
                        String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
                        String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
                        Log.WriteLog(className, methodName, ex.toString(), Log.LogLevel.ERROR);
                        Design.ShowAlert("LoadUserSettings", ex.toString());
                    }
                }

                // Calculate TextScale(Font Size) For Smart-Phone, Pad
                CalculateTextScale();

                // Create SGMapView
                CreateSGMapView();

                // Create Adapter
                CreateAdapter();

                // Create DragDrop Component
                CreateDragDropComponent();
                // Create Main Menu
                CreateMainMenuList();

                // Create Common Tool Bar
                CreateMeasureBar();

                // Create Function Bar
                CreateTrackingBar();
                CreateEditorBar();
                CreateCollectorBar();
                CreateSearchBar();

                // Create Waypoint
                CreateWaypoints();

                // Create Navigation Bar
                CreateNavigationBar();

                // Create TIP
                CreateTip();

                // Selected Feature and SelectedFeatures
                CreateSelectedFeatureDraw();
                CreateSelectedDrawFeaturesDraw();

                // Paint Feature
                CreatePaint();

                // Track
                CreateTrackRenderer();

                // Map GPS Position Draw
                CreateMapGPSDisplay();

                // Add the MapView to the layout
                addSGMapView();

                // Add Menu
                addMainMenu();

                // Create Quick Explorer
                CreateQuickExplorer();

                // Create Tools
                CreateTools();

                //Survey View
                CreateSurveyView();

                // Create CompassDashView
                CreateCompassDashView();

                // Show Debug State
                if (_IsDebug) {
                    NormalToast.ShowNormalToast(this, "Debug Mode!");
                }
            } catch (Exception ex) {
                String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
                String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
                String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
                Log.WriteLog(className, methodName, ex.toString(), Log.LogLevel.ERROR);
                Design.ShowAlert("Initialize", ex.toString());
            }
        }// End If MapView Not Initialize
    }

    private void switchWhatsNEWsView() {
        Bundle bundle = new Bundle();
        Intent myIntent = new Intent(getBaseContext(), WhatsNEWS.class);
        myIntent.putExtras(bundle);
        startActivityForResult(myIntent, ActivityRequest.WhatsNEWSDialog);
    }

    private void switchQuickStartView() {
        // Create Intent for QuickStart View
        Bundle bundle = new Bundle();
        Intent myIntent = new Intent(getBaseContext(), QuickStart.class);

        boolean bAppFirstStart = false;
        if (_LoadProjectStatus == LoadProjectStatus.OK) {
            bAppFirstStart = false;
        }
        bundle.putBoolean("bAppFirstStart", bAppFirstStart);
        bundle.putBoolean(Constants.SPPXML_QuickStartGuide, _BQuickStartGuide);

        // Start QuickStart View
        myIntent.putExtras(bundle);
        startActivityForResult(myIntent, ActivityRequest.QuickStart);
    }

    /**
     * Add SG Map View
     */
    private void addSGMapView() {
        if (_SGMapView != null) {
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
            param.weight = 1;
            // Index 0 places the map beneath every other child of _MapLayout, so the menu and
            // compass stay on top.
            _MapLayout.addView(_SGMapView, 0, param);
        }
    }

    /**
     * Add Main Menu
     */
    private void addMainMenu() {
        if (_MainMenuList != null) {
            _MainMenu = new MainMenu(_MapLayout, _MainMenuList.getList());
            // The bottom and centre rules take effect only if _MapLayout is a RelativeLayout.
            RelativeLayout.LayoutParams paramr = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            paramr.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            paramr.addRule(RelativeLayout.CENTER_HORIZONTAL);
            _MapLayout.addView(_MainMenu.getMenu(), paramr);
        }
    }

    /**
     * Create MapGPSDisplay
     */
    private void CreateMapGPSDisplay() {
        try {
            if (_MapGPSDisplay == null) {
                // The cast requires gps_position to decode as a bitmap drawable. Any failure here
                // is only logged, and the map then has no GPS display.
                _MapGPSDisplay = new MapGPSDisplay(_SGMapView, _LocationAdapter, _SensorAdapter, ((BitmapDrawable) _Resources.getDrawable(R.drawable.gps_position)).getBitmap());
                _MapGPSDisplay.setGPSInformation(_GPSInformation);
                // The display draws as a map overlay. DeleteMapGPSDisplay removes it from this
                // same list.
                _SGMapView.getMapViewOverlays().add(_MapGPSDisplay);

                // Set Default Type;
                ChangeGPSPositionType(_DataSRWKT, false);
            }
        } catch (Exception ex) {
            String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
            String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
            String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
            // Unlike the other handlers, this one logs the full stack trace and shows no alert.
            Log.WriteLog(className, methodName, android.util.Log.getStackTraceString(ex), Log.LogLevel.ERROR);
        }
    }// End of CreateMapGPSDisplay

    /**
     * Delete MapGPSDisplay
     */
    private void DeleteMapGPSDisplay() {
        if (_MapGPSDisplay != null) {
            // Removing the overlay before dropping the reference stops the map from drawing the
            // old display. _SGMapView is non-null whenever a display exists, because the display
            // is only created with it.
            _SGMapView.getMapViewOverlays().remove(_MapGPSDisplay);
            _MapGPSDisplay = null;
        }
    }// End of DeleteMapGPSDisplay

    /**
     * Create CompassDashView
     */
    private void CreateCompassDashView() {
        if (_CompassDashView == null) {
            _CompassDashView = new CompassDashView(getBaseContext());
        }

        if (_CompassDashView != null) {
            _CompassDashView.setCompassDashBitmap(BitmapFactory.decodeResource(_Resources, R.drawable.compass));
            _CompassDashView.setTextScale(_TextScale);
            _CompassDashView.setDirectionRectRoundSize(5.0f);
            _CompassDashView.setDirectionTextColor(Color.WHITE);
            // The colours are ARGB. 0xFF is fully opaque, and the outline's 0xCC is 204/255, about
            // 80% opacity.
            _CompassDashView.setDirectionRectColor(0xFF734517);
            _CompassDashView.setDirectionRectOutlineColor(0xCC333333);

            // MATCH_PARENT lets the compass overlay the whole map area. Added last, it draws above
            // the map and the menu.
            RelativeLayout.LayoutParams paramr = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            _MapLayout.addView(_CompassDashView, paramr);

            _CompassDashView.update();
        }
    }// End of CreateCompassDashView
}
