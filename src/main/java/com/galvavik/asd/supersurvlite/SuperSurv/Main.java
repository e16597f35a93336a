package com.galvavik.asd.supersurvlite.SuperSurv;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.SensorManager;
import android.location.GpsStatus;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import com.galvavik.asd.AR.CameraDialog;
import com.galvavik.asd.Dialog.AccountPasswordDialog;
import com.galvavik.asd.Dialog.Camera.CameraExif;
import com.galvavik.asd.Dialog.DialogResult;
import com.galvavik.asd.Dialog.FileBrowser.FolderBrowser;
import com.galvavik.asd.Dialog.Gps.GpsInfo;
import com.galvavik.asd.Dialog.Gps.GpsInfoDialog;
import com.galvavik.asd.Dialog.Layer.NewLayer;
import com.galvavik.asd.Dialog.Project.NewProject;
import com.galvavik.asd.Dialog.Setting.ConfigToSetting;
import com.galvavik.asd.Dialog.Setting.DialogSettings;
import com.galvavik.asd.Dialog.Waypoint.DialogAddWaypoint;
import com.galvavik.asd.Dialog.Waypoint.WaypointsManager;
import com.galvavik.asd.DragDropView.DragSource;
import com.galvavik.asd.Menu.PopupMenuItem;
import com.galvavik.asd.SGS.SGS;
import com.galvavik.asd.ToolBar.MeasureBarID;
import com.galvavik.asd.ToolBar.MeasureToolID;
import com.galvavik.asd.ToolBar.NavigationBarID;
import com.galvavik.asd.ToolBar.SearchBarID;
import com.galvavik.asd.ToolBar.TrackingBarID;
import com.galvavik.asd.Utility.ButtonsAlignment;
import com.galvavik.asd.Utility.Filename;
import com.galvavik.asd.View.NormalToast;
import com.galvavik.asd.utility.Constants;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.galvavik.asd.Compass.CompassDashView;
import com.galvavik.asd.Compass.CompassData;
import com.galvavik.asd.DragDropView.DragController;
import com.galvavik.asd.DragDropView.DragLayer;
import com.galvavik.asd.DragDropView.DropSpot;
import com.galvavik.asd.Menu.MainMenu;
import com.galvavik.asd.Menu.PopupMenu;
import com.galvavik.asd.SGS.SGSConnection;
import com.galvavik.asd.SGS.SGSConnections;
import com.galvavik.asd.ScaleBar.ScaleBarData;
import com.galvavik.asd.ToolBar.MeasureBar;
import com.galvavik.asd.ToolBar.NavigationBar;
import com.galvavik.asd.ToolBar.SearchBar;
import com.galvavik.asd.ToolBar.TrackingBar;
import com.galvavik.asd.Utility.Tip;
import com.galvavik.asd.Utility.UnitSystem;
import com.galvavik.asd.wms.WMSConnection;
import com.galvavik.asd.wmts.WMTSConnection;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import melvanix.runtime.sdk.advancedAttributeEditing.AdvancedAttribute;
import melvanix.runtime.sdk.advancedAttributeEditing.AdvancedAttributeAdapter;
import melvanix.runtime.sdk.advancedAttributeEditing.GPSAttribute;
import melvanix.runtime.sdk.advancedAttributeEditing.PhotoAttribute;
import melvanix.runtime.sdk.core.Envelope;
import melvanix.runtime.sdk.core.Feature;
import melvanix.runtime.sdk.core.FeatureDraw;
import melvanix.runtime.sdk.core.FeatureLayer;
import melvanix.runtime.sdk.core.GPSTrackLogAdapter;
import melvanix.runtime.sdk.core.KMLFileFeatureClass;
import melvanix.runtime.sdk.core.KMLMapLayer;
import melvanix.runtime.sdk.core.LayerGroup;
import melvanix.runtime.sdk.core.MapGPSDisplay;
import melvanix.runtime.sdk.core.MapViewFactory;
import melvanix.runtime.sdk.core.RasterLayer;
import melvanix.runtime.sdk.core.SGMapView;
import melvanix.runtime.sdk.core.SgtMapLayer;
import melvanix.runtime.sdk.core.SimpleEnvelope;
import melvanix.runtime.sdk.core.StcMapLayer;
import melvanix.runtime.sdk.core.TileLayerAdapter;
import melvanix.runtime.sdk.dataaccess.GeoFileFeatureClass;
import melvanix.runtime.sdk.dataaccess.JPEG2000RasterClass;
import melvanix.runtime.sdk.dataaccess.MrSIDFileRasterClass;
import melvanix.runtime.sdk.dataaccess.ShapeFileFeatureClass;
import melvanix.runtime.sdk.definition.GPSPositionType;
import melvanix.runtime.sdk.definition.IApplication;
import melvanix.runtime.sdk.definition.IDisplay;
import melvanix.runtime.sdk.definition.IDisplayTransformation;
import melvanix.runtime.sdk.definition.IDocumentAdapterListener;
import melvanix.runtime.sdk.definition.IEditFeatureAdapterListener;
import melvanix.runtime.sdk.definition.IEnvelope;
import melvanix.runtime.sdk.definition.IExtension;
import melvanix.runtime.sdk.definition.IExtensionCollection;
import melvanix.runtime.sdk.definition.IExtensionContainer;
import melvanix.runtime.sdk.definition.IFeature;
import melvanix.runtime.sdk.definition.IFeatureClass;
import melvanix.runtime.sdk.definition.IFeatureClassEdit;
import melvanix.runtime.sdk.definition.IFeatureFile;
import melvanix.runtime.sdk.definition.IFeatureLayer;
import melvanix.runtime.sdk.definition.IFeatureRenderer;
import melvanix.runtime.sdk.definition.IField;
import melvanix.runtime.sdk.definition.IFields;
import melvanix.runtime.sdk.definition.IFilePermissions;
import melvanix.runtime.sdk.definition.IFillSymbol;
import melvanix.runtime.sdk.definition.IGPSNmea;
import melvanix.runtime.sdk.definition.IGeometry;
import melvanix.runtime.sdk.definition.IGestureListener;
import melvanix.runtime.sdk.definition.ILayerGroup;
import melvanix.runtime.sdk.definition.ILineString;
import melvanix.runtime.sdk.definition.ILineSymbol;
import melvanix.runtime.sdk.definition.ILinearRing;
import melvanix.runtime.sdk.definition.ILocationAdapter;
import melvanix.runtime.sdk.definition.ILocationAdapterListener;
import melvanix.runtime.sdk.definition.IMap;
import melvanix.runtime.sdk.definition.IMapElement;
import melvanix.runtime.sdk.definition.IMapLayer;
import melvanix.runtime.sdk.definition.IMapView;
import melvanix.runtime.sdk.definition.IMapViewListener;
import melvanix.runtime.sdk.definition.IPersistXML;
import melvanix.runtime.sdk.definition.IPoint;
import melvanix.runtime.sdk.definition.IPointSymbol;
import melvanix.runtime.sdk.definition.IPolygon;
import melvanix.runtime.sdk.definition.IRasterClass;
import melvanix.runtime.sdk.definition.IRasterLayer;
import melvanix.runtime.sdk.definition.ISensorAdapter;
import melvanix.runtime.sdk.definition.ISensorAdapterListener;
import melvanix.runtime.sdk.definition.ISimpleFillSymbol;
import melvanix.runtime.sdk.definition.ISimpleLineSymbol;
import melvanix.runtime.sdk.definition.ISimplePointSymbol;
import melvanix.runtime.sdk.definition.ISimpleSymbol;
import melvanix.runtime.sdk.definition.ISpatialReference;
import melvanix.runtime.sdk.definition.ISpatialReferenceInfo;
import melvanix.runtime.sdk.definition.ITileLayer;
import melvanix.runtime.sdk.definition.IWks;
import melvanix.runtime.sdk.definition.Point;
import melvanix.runtime.sdk.definition.PointD;
import melvanix.runtime.sdk.definition.QuickExplorerAlignType;
import melvanix.runtime.sdk.definition.SGOFT;
import melvanix.runtime.sdk.definition.SGOGT;
import melvanix.runtime.sdk.definition.SGOSLS;
import melvanix.runtime.sdk.definition.SLSST;
import melvanix.runtime.sdk.exception.MelvaNixLicenseException;
import melvanix.runtime.sdk.license.IGetLicenseListener;
import melvanix.runtime.sdk.license.LicenseAdapter;
import melvanix.runtime.sdk.license.LicenseInspect;
import melvanix.runtime.sdk.mapelement.HyperlinkTextElement;
import melvanix.runtime.sdk.mapelement.ScaleTextElement;
import melvanix.runtime.sdk.ntrip.NTRIPConnection;
import melvanix.runtime.sdk.ogc.wms.WMSLayer;
import melvanix.runtime.sdk.ogc.wms.WMSLayerAdapter;
import melvanix.runtime.sdk.ogc.wms.WMSLayerException;
import melvanix.runtime.sdk.ogc.wms.WMSXMLRootLayer;
import melvanix.runtime.sdk.ogc.wmts.WMTSLayer;
import melvanix.runtime.sdk.ogc.wmts.WMTSLayerAdapter;
import melvanix.runtime.sdk.ogc.wmts.WMTSLayerException;
import melvanix.runtime.sdk.onlinemap.CommonImpl;
import melvanix.runtime.sdk.onlinemap.GoogleMapLayer;
import melvanix.runtime.sdk.onlinemap.OpenStreetMapLayer;
import melvanix.runtime.sdk.sgrenderer.SimpleLineSymbol;
import melvanix.runtime.sdk.sgrenderer.SimpleRenderer;
import melvanix.runtime.sdk.sgs.SGSFeature;
import melvanix.runtime.sdk.sgs.SGSMapLayer;
import melvanix.runtime.sdk.sgsfcoms.CoordinateSystemWktReader;
import melvanix.runtime.sdk.sgsfcoms.GeographicCoordinateSystem;
import melvanix.runtime.sdk.sgsfcoms.GeometryWktReader;
import melvanix.runtime.sdk.sgsfcoms.Polygon;
import melvanix.runtime.sdk.sgsfcoms.SGLineString;
import melvanix.runtime.sdk.sgsfcoms.SGMultiLineString;
import melvanix.runtime.sdk.sgsfcoms.SGMultiPoint;
import melvanix.runtime.sdk.sgsfcoms.SGPoint;
import melvanix.runtime.sdk.sgsfcoms.SpatialReferenceAuthorityFactory;
import melvanix.runtime.sdk.sgsfcoms.SpatialTransform;
import melvanix.runtime.sdk.tool.ActivityAdapter;
import melvanix.runtime.sdk.tool.EditFeatureAdapter;
import melvanix.runtime.sdk.tool.FullExtentQuickExplorerButton;
import melvanix.runtime.sdk.tool.IntentAdapter;
import melvanix.runtime.sdk.tool.LayerHyperlinkSetting;
import melvanix.runtime.sdk.tool.LayerIdentifySetting;
import melvanix.runtime.sdk.tool.LayerKMLSetting;
import melvanix.runtime.sdk.tool.LayerSearchSetting;
import melvanix.runtime.sdk.tool.Log;
import melvanix.runtime.sdk.tool.OnlineMapToolDocument;
import melvanix.runtime.sdk.tool.SPPDocument;
import melvanix.runtime.sdk.tool.SelectEditFeatureTool;
import melvanix.runtime.sdk.tool.SnapAdapter;
import melvanix.runtime.sdk.tool.Utility;
import melvanix.runtime.sdk.tool.XMLAdapter;
import melvanix.runtime.sdk.tool.ZoomInQuickExplorerButton;
import melvanix.runtime.sdk.tool.ZoomOutQuickExplorerButton;
import melvanix.runtime.sdk.toolbar.CollectorBar;
import melvanix.runtime.sdk.toolbar.CollectorBarID;
import melvanix.runtime.sdk.toolbar.EditorBar;
import melvanix.runtime.sdk.toolbar.EditorBarID;
import melvanix.runtime.sdk.toolbar.ToolBar;
import melvanix.runtime.sdk.toolbar.ToolBarID;
import melvanix.runtime.sdk.utility.DBFAdapter;
import melvanix.runtime.sdk.utility.Design;
import melvanix.runtime.sdk.utility.GPSInformation;
import melvanix.runtime.sdk.utility.IO;
import melvanix.runtime.sdk.utility.JDBFException;
import melvanix.runtime.sdk.utility.Location;
import melvanix.runtime.sdk.utility.LocationAdapter;
import melvanix.runtime.sdk.utility.NavInformation;
import melvanix.runtime.sdk.utility.Net;
import melvanix.runtime.sdk.utility.NumberFormatAdapter;
import melvanix.runtime.sdk.utility.SensorAdapter;
import melvanix.runtime.sdk.utility.SpatialAdapter;
import melvanix.runtime.sdk.utility.Waypoint;
import melvanix.runtime.sdk.utility.WaypointList;
import melvanix.runtime.sdk.utility.Waypoints;
import melvanix.runtime.sdk.utility.XML;
import melvanix.runtime.sdk.utility.nmea.GPGGA;
import melvanix.runtime.sdk.utility.nmea.GPGSA;
import melvanix.runtime.sdk.utility.nmea.NMEAParser;
import melvanix.runtime.sdk.view.MultiTouchView;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Suppresses lint's NewApi check for the whole class, so calls to APIs above the minimum SDK level
 * are not flagged here and need their own runtime version checks.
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

	/**
	 * Static, so one Handler is shared by every Main instance and outlives any single activity
	 * object; it starts null until assigned.
	 */
	/**
	 * Static and null until assigned. The delayed GPS timers are posted through it.
	 */
	/**
	 * Shared by all instances because it is static.
	 */
	/**
	 * Static, so it is shared by all instances of this activity. The timers for adding by GPS are
	 * posted to it.
	 */
	//region Field(s)
	private static Handler handler = null;

	/**
	 * Dialog ID to get date
	 */
	private static final int DATE_DIALOG_ID = 2;
	/**
	 * Dialog ID to get time
	 */
	private static final int TIME_DIALOG_ID = 3;

	/**
	 * Posting another notification with this same ID replaces the tracking notification instead of
	 * adding one, so other notifications from this class need different IDs.
	 */
	private static final int ID_TRACKING_NOTIFICATION = 1;

	/**
	 * The <code>Config</code> object
	 */
	/**
	 * Static, so the same configuration is shared by every instance of this activity.
	 */
	// GO参数配置信息
	/**
	 * Static, shared across Activity instances. CreatePaint() reads it without a null check, so it
	 * must be loaded before that call.
	 */
	//保存配置文件设置
	// Application configuration.
	// ---------------------------------------------------------------------------------------
	// Static Variables
	// ----------------------------------------------------------------------------------------
	// Global Object
	// config object.
	/**
	 * Application Context
	 */
	public static Config _Config = null;

	/**
	 * Static flags like this keep their value for the whole process, so they survive the activity
	 * being destroyed and recreated, for example on rotation.
	 */
	private static boolean _ServerEnabled = false;

	/**
	 * Set the app version.
	 */
	/**
	 * Static, so every instance shares the same version and trial rules.
	 */
	/**
	 * This static value decides the display language, the licensing outcome and which time file is
	 * used.
	 */
	// SuperSurv Version
	private static VERSION _SuperSurvVersion = VERSION.SuperSurv;

	private static boolean _DisplayingLogo = false;
	/**
	 * Static, so once set it stays set for the life of the process, even across activity
	 * recreation.
	 */
	// not to ask GPS again when user set not using GPS to collect
	/**
	 * Static, so the value outlives this Activity instance.
	 */
	private static boolean _askedUseGPS = false;

	/**
	 * -1 is not a real pixel size, so width and height start as values no measured layout can
	 * report.
	 */
	/**
	 * These start at -1, so the first real layout size always differs and triggers a refresh.
	 * Because they are static, the last size is kept across Main instances in the same process.
	 */
	private static int _LayoutWidth = -1;
	private static int _LayoutHeight = -1;

	/**
	 * Public and static, so the track log adapter, its main file name and its point count are
	 * shared process-wide and can be changed from outside this class.
	 */
	/**
	 * Static, so this adapter and the track it is logging outlive a single Activity instance.
	 * clearAll() is what resets it to null.
	 */
	/**
	 * Static, so it outlives the activity instance. clearSettings clears it and sets it to null.
	 */
	public static GPSTrackLogAdapter _GPSTrackLogAdapter = null;
	public static String _GPSTrackLogMainFile = "";
	public static int _GPSTrackLogPointsCount = 0;

	//是否有效标识
	private boolean _AppTimeEffectiveFlag;
	// //////////////////////////////////////////////////////////////////////////////////
	// collect point/line/polygon related //
	// //////////////////////////////////////////////////////////////////////////////////
	private boolean _AutoCollectByGPS;

	/**
	 * The Drag and Drop Controller
	 */
	//Drag and drop
	private DragController _DragController;
	/**
	 * The Drag and Drop Layer
	 */
	// The drag layer that holds draggable views.
	// ---------------------------------------------------------------------------------------
	// Member Variables
	// ----------------------------------------------------------------------------------------
	/* Layout */
	private DragLayer _DragLayer;
	/**
	 * The source DropSpot
	 */
	private DropSpot _DropSpot;

	/**
	 * The Catch DropSpot
	 */
	private DropSpot _DropRejectHeader;
	/**
	 * The Catch DropSpot
	 */
	private DropSpot _DropRejectFooter;

	private OrientationEventListener _OrientationEventListener;

	/**
	 * The adapter for the Tip list
	 */
	private ArrayAdapter<String> _TipAdapter;

	private Uri imageUri;

	/**
	 * Static, so its value is shared by every Main instance.
	 */
	/**
	 * This field is static, so it is shared by every Main instance. ACTION_UP always resets it to
	 * false.
	 */
	private static boolean bHitCompass = false;

	/**
	 * Public and static, so the data spatial reference is shared across activity instances and
	 * starts null.
	 */
	/**
	 * Public and static. Clicked map coordinates are converted against this reference when adding
	 * a waypoint.
	 */
	//数据的空间参考
	//数据的坐标系
	/**
	 * Static, like _Config, so clearAll() resets it explicitly.
	 */
	// map datasource spatial reference
	/**
	 * This is the spatial reference the length and area routines pass when converting points. They
	 * read it without a null check.
	 */
	/**
	 * Static, so it is shared by every instance; FinishMeasureJob passes it to the measure bar.
	 */
	public static ISpatialReferenceInfo _DataSRInfo = null;

	private DisplayMetrics _DisplayMetrics = null;
	// Resources from application.
	// 資源
	// Resources
	private Resources _Resources = null;

	/**
	 * java.text.NumberFormat is not synchronized, so this instance must only be used from one
	 * thread at a time.
	 */
	//数字分割
	NumberFormat _numberFormat = NumberFormatAdapter.NumberFormatAdapter();

	// 是否關閉程式(按License Button)
	private boolean _isUserClose = false;
	/**
	 * Starts true, so at launch no job counts as pending.
	 */
	/**
	 * false while a map job cancelled by CheckJobFinished is still finishing.
	 */
	// Job Finished Flag.
	private boolean _JobFinished = true;
	/**
	 * Starts at NextAction.None.
	 */
	/**
	 * Action to run once the cancelled job has finished. It is read by RunNextJob.
	 */
	/* Test Status */
	/**
	 * Holds a NextAction value; None when nothing is waiting.
	 */
	private int _NextAction = NextAction.None;

	// Debug switch. When true, error logs are shown on failures.
	/**
	 * Is Debug Version
	 */
	private boolean _IsDebug = false;

	private LocationManager _locationManager = null;

	private boolean _IsKMLSupported = false;
	/**
	 * Set only when the user settings file gives both Longitude and Latitude.
	 */
	private boolean _IsFakeGPS = false;
	/**
	 * 0 is a valid coordinate, so the default pair of 0 and 0 cannot show whether a fake position
	 * was ever given; the _IsFakeGPS flag is the only marker of that.
	 */
	private double _FakeLongitude = 0;
	private double _FakeLatitude = 0;

	private LicenseAdapter _LicenseAdapter = null;

	private boolean _licensed = false;
	private String _LicenseString = "";
	private String _LicenseAlias = "SV";
	//License
	private String _LicenseTmpFile = "";
	private String _LicenseLicFile = "";

	private SuperSurvPluginAdapter _SuperSurvPluginAdapter = null;
	
	/**
	 * Keeps the trial-expired dialog to a single showing. The shown code never sets it back to
	 * false.
	 */
	private boolean _BShowTralAlert = false;

	// 試用資料
	//---------试用-------------------
	// 試用資料處理
	private TrialData _TrialData = null;
	private String _AppTimeFile = "";
	// SuperSurv Lite Times
	private long _TiralTime = 0L;

	/**
	 * The Main layout
	 */
	private ViewGroup _MainLayout = null;

	/**
	 * The Map layout
	 */
	// The layout that holds the map and its toolbars.
	private ViewGroup _MapLayout;

	/**
	 * Text message for network listener
	 */
	private TextView _NetworkMessage;

	/**
	 * The LicenseLayout
	 */
	//Layout
	private LinearLayout _LicenseLayout;
	/**
	 * App Button
	 */
	private Button _ButtonAuth, _ButtonTrial, _ButtonExit;

	/**
	 * Indicate the Config file or Document is modified
	 */
	/* Modified */
	// 設定已經修改
	private boolean _ConfigModified = false;
	/**
	 * This is set to true whenever ReloadLayers or UpdateLayerGroup adds a layer to the map.
	 */
	// 專案已經修改
	private boolean _DocumentModified = false;

	/**
	 * The SPPDocument
	 */
	// Project document
	private SPPDocument _SPPDocument = null;

	/**
	 * Starts as NONE, before any project load has been tried.
	 */
	// Load Project Status
	private LoadProjectStatus _LoadProjectStatus = LoadProjectStatus.NONE;

	// Indicate the Main activity had been finished initialized
	// 地圖是否初始化完成(根據Project)
	private boolean _Initialized = false;
	// perform very first run
	private boolean _FirstRun = false;

	/**
	 * 1 means text is shown at its normal size, with no scaling.
	 */
	//给所有UI的尺寸计算以及文字尺寸计算的基
	// Current text scale.
	// Display
	// 字型縮放倍率
	/**
	 * Text scale
	 */
	private float _TextScale = 1;

	private Tracker _GoogleTracker = null;

	/**
	 * The way points and the selected way point
	 */
	// Waypoints that provide navigation information.
	// 航點
	// Waypoints
	//---------------------------Guiding------------------------------
	private Waypoints _Waypoints = null;
	private Waypoint _SelectedWaypoint = null;
	/**
	 * Starts at -1, which no list position can hold.
	 */
	/**
	 * -1 means no waypoint selected.
	 */
	/**
	 * Holds a waypoint guide dialog position, not a waypoint index; -1 means none.
	 */
	// none
	/**
	 * -1 means no waypoint is selected.
	 */
	private int _WaypointSelected = -1;

	// Application status information
	//GPS
	private boolean _isGotGPSLocation = false, _isGpsOn = false;
	private boolean _isNetworkOn = false, _isBluetoothGPSOn = false;

	private PointD _PreLocation = null;
	//GPS自動定位
	private boolean _isGPSAutoPosition = false;
	//Meter
	private int _GPSAutoPositionDistance = 10;

	/**
	 * Created together with the activity object rather than later, so the field starts non-null.
	 */
	//Other Controls//
	// NTRIP
	private NTRIPConnection _NTRIPConnection = new NTRIPConnection();

	private boolean _GPSViewChange = false;

	private boolean _NeedToAdjustMapExtent = false;
	// Progress dialog
	//进度条
	private ProgressDialog _ProgressDialog = null;

	/**
	 * The SGMapView object
	 */
	// 地图显示控件
	// Map, used to display layer and symbol,query,select,view...
	// The MapView that display the map.
	/* Map */
	// GalvaVik Mobile 地圖
	// Main Display widgets.
	/**
	 * SGMapView
	 */
	//---------------------------Map Click Function------------------------------
	private SGMapView _SGMapView = null;

	/**
	 * The GPS display object
	 */
	/**
	 * MapGPSDisplay
	 */
	private MapGPSDisplay _MapGPSDisplay = null;

	/**
	 * The GPS information object
	 */
	/**
	 * GPSInformation
	 */
	private GPSInformation _GPSInformation = null;

	/**
	 * The GPS NMEA parser
	 */
	private NMEAParser _NMEAParser = new NMEAParser();

	/**
	 * The selected layout index
	 */
	private int _SelectedLayout = SelectedLayout.None;

	/**
	 * Indicate the map clicked action to do
	 */
	/**
	 * Decides what a tap on the map does. Each toolbar mode sets it, and turning a mode off puts
	 * it back to None.
	 */
	//Marks ClickMap to do: Collect Features;or Query Features
	// The clicking action that should be handled when click map view.
	// ---------------------------------------------------------------------------------------
	// Config Variables
	// ----------------------------------------------------------------------------------------
	/* What to do when click on Screen */
	// 記錄要對地圖進行何種操作 (查詢、進行編輯等等)
	private int _ClickMapToDo = ClickMapToDo.None;

	/**
	 * The map clicked action on Editing collecting action to do:<br />
	 * None
	 */
	/**
	 * Current map-click editing mode. It starts as None and is changed through
	 * SetClickMapOnEditing.
	 */
	// The action when click on map in Edit mode.	
	private int _ClickMapOnEditing = ClickMapOnEditing.None;

	/**
	 * The map clicked action on Collecting collecting action <br />
	 * None
	 */
	//Marks which kind of geometry is collecting: Point;Polyline;Polygon
	// The geometry type used for collecting or measuring: point, polyline or polygon.
	// 記錄使用新增點工具要收集何種幾何資料
	private int _CollectingGeometryType = CollectingGeometryType.None;

	/**
	 * The LayoutInflater object
	 */
	// LayoutInflater
	private LayoutInflater inflater = null;

	/**
	 * User-selected item index
	 */
	/**
	 * -1 means no item is selected; clearAll() restores this value.
	 */
	/**
	 * Stays -1 until a create-layer result sets it; that handler always leaves it at 0 because
	 * _TempCustomizeFields is set to true just before.
	 */
	private int _SelectedItem = -1;

	/**
	 * The List view for Tip
	 */
	private ListView _TipListView = null;

	private SimpleEnvelope _TipEnvelope = null;

	/**
	 * Tip Items
	 */
	private ArrayList<String> _TipListItems = new ArrayList<String>();

	/**
	 * The select feature in Tip List View
	 */
	private IFeature _TipListSelectFeature = null;

	/**
	 * The Main menu list object
	 */
	// The menu item display those menu items of the application.
	/* Menu */
	// Main Menu List
	/**
	 * MainMenuList
	 */
	private MainMenuList _MainMenuList = null;

	/**
	 * The Main menu
	 */
	/**
	 * MainMenu
	 */
	private MainMenu _MainMenu = null;

	/**
	 * The PopupMenu already displayed
	 */
	private PopupMenu _DisplayedPopupMenu = null;

	/**
	 * A Flag to identify PopupMenu just finished
	 */
	private boolean _PopupMenuJustFinished = false;

	/**
	 * The WayPoint menu list object
	 */
	private WaypointMenuList _WaypointMenuList = null;

	/**
	 * The Survey menu list object
	 */
	private SurveyMenuList _SurveyMenuList = null;

	/**
	 * The Manage Layer menu list object
	 */
	private ManageLayerMenuList _ManageLayerMenuList = null;

	/**
	 * The Track menu list object
	 */
	private TrackMenuList _TrackMenuList = null;

	/**
	 * The Multi-touch view
	 */
	// Multi-Touch View,used to find mutli-touch action like Move,ZoomIn,ZoomOut, Undo,Redo
	// MultiTouch View
	private MultiTouchView _MultiTouchView = null;

	/**
	 * The multi-touch points' x coordinate
	 */
	/**
	 * These hold the touch-down position used to measure drag distance in onTouch.
	 */
	private float[] _TouchX = new float[1];
	/**
	 * The multi-touch points' y coordinate
	 */
	private float[] _TouchY = new float[1];

	/**
	 * The compass dash view
	 */
	/**
	 * CompassDashView
	 */
	// 指南針
	private CompassDashView _CompassDashView = null;

	/**
	 * Indicate the dash view is shown or hidden
	 */
	private boolean _TopCompassShown = false;
	/**
	 * The top compass show state is switched (show to hide or hide to show)
	 */
	private boolean _TopCompassSwitched = false;

	/**
	 * if in moving bar.
	 */
	// True: a toolbar is dragging; False: not moving.
	private boolean _DraggingBar = false;

	private PopupMenu _DisplayedCloseBar = null;

	//标题栏
	// Top Tool Layout
	private TitleBar _TitleBar = null;
	/**
	 * The MeasureBar object
	 */
	// 测量工具栏
	//ToolBar
	//测量栏
	// Measure bar instance.
	private MeasureBar _MeasureBar = null;
	/**
	 * The TrackingBar object
	 */
	//追踪栏
	private TrackingBar _TrackingBar = null;
	/**
	 * The NavigationBar object
	 */
	//导航栏
	// Navigation bar instance.
	private NavigationBar _NavigationBar = null;
	/**
	 * The EditorBar object
	 */
	//编辑栏
	//EditorBar
	// Editor bar instance.
	private EditorBar _EditorBar = null;
	/**
	 * The CollectorBar object
	 */
	//属性采集栏
	//CollectorBar
	// Collector bar instance.
	private CollectorBar _CollectorBar = null;
	/**
	 * The SearchBar object
	 */
	// 查询工具栏
	//查询栏
	// Search bar instance.
	private SearchBar _SearchBar = null;
	// 消息条
	//Tip
	// The tip instance.
	private Tip _Tip = null;
	/**
	 * The unit system
	 */
	private int _UnitSystem = UnitSystem.MetricSystem;

	//要素查询信息对话框信息
	//Message Text
	/**
	 * FinishMeasureJob clears and fills this list, so it must be non-null before a measurement
	 * finishes.
	 */
	private ArrayList<String> _MessageText = null;
	//Mark if show message 
	private boolean _ShowMessage = false;

	private boolean _SplashFinished = false;
	private LinearLayout _LogoLayout = null;
	// ImageView for set logo image
	private ImageView _SplashImageView = null;
	private Bitmap _SplashBitmap = null;
	private int _Logo_Image_ID = 0;

	private BroadcastReceiver _ConnReceiver = null;

	private ConnectivityManager connectivityManager = null;
	private NotificationManager notificationManager = null;

	/**
	 * While held, a wake lock keeps the device awake and draining power until it is released.
	 */
	private PowerManager.WakeLock wakeLock = null;

	// Vibrator to signal that a requested action is ignored.
	private Vibrator _vibrator = null;

	/**
	 * true between choosing Yes in AskSetNetwork and the next ConfirmNetworkStatus call that finds
	 * the network off.
	 */
	private boolean _isReturnFromSetting = false;

	/**
	 * The <code>_LocationAdapter</code> object
	 */
	/* GPS */
	/**
	 * IAdapter
	 */
	private ILocationAdapter _LocationAdapter = null;
	/**
	 * The <code>_SensorAdapter</code> object
	 */
	private ISensorAdapter _SensorAdapter = null;

	/**
	 * Extra message for show in Notify
	 */
	private String _NotifyExtraMessage = "";

	/**
	 * ST(SpatialTransform)
	 */
	private SpatialTransform _ST = null;
	/**
	 * SRAF(SpatialReferenceAuthorityFactory)
	 */
	private SpatialReferenceAuthorityFactory _SRAF = null;
	// //////////////////////////////////////////////////////////////////////////////////
	// project variables //
	// //////////////////////////////////////////////////////////////////////////////////
	private String _DataPathRoot = "";
	/* Project Information */
	/* 底圖檔案 */
	/**
	 * MapSetting
	 */
	private String _SgtMapFile = "";
	/**
	 * An empty value falls back to opaque white in CreateSGMapView.
	 */
	//Map background color
	private String _DataBackgroundColor = "";
	//数据的坐标系
	private String _DataSR = "";
	private String _DataSRWKT = "";

	//工程文件夹路径
	/* 專案路徑 */
	// Project Setting.
	/**
	 * OtherSetting
	 */
	private String _ProjectPath = "";
	//工程文件完整路径，用来加载到SPP里面
	/* 專案檔案 */
	private String _ProjectFile = "";
	/**
	 * Starts at -1, which no list position can hold.
	 */
	/**
	 * Index chosen in the starter dialog: 0 is new project, 1 is new online map tool project, 2 is
	 * open project. -1 means the dialog was cancelled.
	 */
	/**
	 * Index into the open-project list; -1 when nothing is chosen.
	 */
	/**
	 * -1 means no project type is selected.
	 */
	private int _ProjectSelected = -1;

	/**
	 * Hold a create-layer request between the chooser result and AskCustomizeAttrTable.
	 */
	//When create a new layer, use these variables
	private String _TempFileName = null;
	private String _TempFileType = null;
	private String _TempLayerName = null;
	private String _TempLayerType = null;
	//Code Page
	private String _TempCodePage = null;
	/**
	 * Unlike the other temporary fields, which start null, this one starts true.
	 */
	private boolean _TempCustomizeFields = true;

	//直接設定中心點Dialog
	private Dialog _SetMapCenterDialog = null;

	//準備要編輯的圖層
	private IMapLayer _TempEditingMapLayer = null;
	private ArrayList<IMapLayer> _TempLoadedLayers = null;
	private ArrayList<IMapLayer> _TempNeedAskLayers = null;
	private ArrayList<IMapLayer> _TempCandidateFiles = null;
	private ArrayList<IMapLayer> _TempNeedAskFiles = null;
	private ArrayList<String> _TempNeedAskFileName = null;
	private ArrayList<String> _TempRemovedFileName = null;

	// Use a preallocated string builder
	StringBuilder _TextStringBuilder = new StringBuilder();

	private String _SelectedSR = "";
	private double[] _PositionXYcoords = null;
	/**
	 * NaN compares unequal to everything, itself included, so any test for an unset centre must
	 * use Double.isNaN rather than ==.
	 */
	/**
	 * NaN marks that no map center has been stored yet.
	 */
	// 現在地圖中心點
	private double _CurrentCenterX = Double.NaN;
	/**
	 * Same NaN start as the X centre; test it with Double.isNaN.
	 */
	private double _CurrentCenterY = Double.NaN;

	/**
	 * A scale of 1 is the starting value, held before any map scale has been read.
	 */
	// Initialize it to 1 as a default
	private double _CurrentMapScale = 1;
	private IEnvelope _CurrentEnvelope = null;

	//最后点击的测量点位置坐标
	// 紀錄上一次點選的地圖點
	private PointD _LastClickedMapPoint = null;
	/**
	 * -1 on both axes marks that no screen click has been recorded.
	 */
	/**
	 * -1 means no long press has been recorded yet.
	 */
	// 紀錄上一次點選畫面位置
	private float _LastClickedX = -1;
	private float _LastClickedY = -1;

	/**
	 * GPS track filenames
	 */
	private String _GPSTrackLogFilenameSHP = "";
	private String _GPSTrackLogFilenameKML = "";

	/**
	 * Draw track use
	 */
	private Paint _KmlPaint = null;

	/**
	 * The track renderer.
	 */
	private SimpleRenderer _trackRenderer = null;

	/**
	 * The track reference layer
	 */
	private IMapLayer _TrackRefLayer = null;

	/**
	 * Starts at -1, which no list position can hold.
	 */
	/**
	 * -1 means no track file selected.
	 */
	/**
	 * -1 means no entry is selected in the track list.
	 */
	private int _TrackFileSelected = -1;

	/**
	 * Set before the query job runs. The job reads these as the tapped map coordinates.
	 */
	// 查询的X坐标
	// //////////////////////////////////////////////////////////////////////////////////
	// query layer atrribute related //
	// //////////////////////////////////////////////////////////////////////////////////
	private double _QueryX = 0;
	// 查询的Y坐标
	private double _QueryY = 0;
	private boolean _QueryMoveMap = false;
	/**
	 * Union of the extents of all features found by the last query. It is null when the query
	 * found nothing to frame.
	 */
	//查询的简单视图范围参数
	private SimpleEnvelope _QueryNewEnvelope = null;
	private ArrayList<String> _QueryParameters = null;

	//Attribute Searching dialog.
	private Dialog _AttributeSearchDialog = null;
	/**
	 * One entry per search field. Index 1 holds the two picker buttons and index 2 holds the
	 * chosen start and end values, created on first use.
	 */
	/**
	 * Each entry is one search field, held as a list. Index 0 is [field name, column index]. Index
	 * 1 holds the input widgets: start and end ImageButtons for DATE or TIME, one EditText
	 * otherwise. An optional index 2 holds the entered values. After a successful OK the widget
	 * list is removed, so the values list then sits at index 1.
	 */
	private ArrayList<Object> _SearchCondition = null;

	/**
	 * The selected layer for searching
	 */
	private IMapLayer _SelectedSearchLayer = null;

	/**
	 * Set by the date or time button just before its dialog opens, and read by the picker
	 * callback. It must be "field,S" or "field,E".
	 */
	private String _TempItemTag = null;

	/**
	 * The selected layer for editing
	 */
	//Layer being edited
	// The layer whose features are being edited.
	private IMapLayer _SelectedEditLayer = null;

	/**
	 * The SelectEditFeatureTool object
	 */
	private SelectEditFeatureTool _SelectEditFeatureTool = null;

	/**
	 * New FeatureID
	 */
	//Record latest feature ID when create new feature in local feature class(not SGAServer feature). 
	/**
	 * -1 until an editing layer has been set.
	 */
	private int _NewFeatureID = -1;

	AlertDialog alertMap = null;

	//Feature finished new collect
	private IFeature collectFinishedFeature = null;

	/**
	 * The SGSFeatureInfo
	 */
	//SGS Feature information
	// A list that stores SGS features information when SelectedEditLayer is a SGSMapLayer instance.
	//When using SGS Connection, we add a new feature to SGS, we will get this information
	private List<SGSMapLayer.SGSFeatureInfo> _SGSFeatureInfo = null;

	/**
	 * The select flag:<br />
	 * true: create a new feature <br />
	 * false, select the existing feature
	 */
	//Mark if user want to create a new feature.true: collect a new feature. false: modify a exist feature(include move, undo and redo)
	// True: creating new feature; False: editing an exist feature.
	private boolean _CreateNewFeature = true;

	/**
	 * The selected feature
	 */
	//Currently selected feature
	// The selected feature that will be edited, be displayed and attribute viewed.
	//選擇的Feature
	private IFeature _SelectedFeature = null;
	
	private IFeature _TempSelectedFeature = null;

	/**
	 * The IFeatureDraw on the selected feature
	 */
	//用于显示选择要素符号的draw对象，标记选择的要素
	private FeatureDraw _SelectedFeatureDraw = null;

	//Mark if the selected feature is displayed
	// Whether the selected feature is displayed.
	private boolean _DisplaySelectedFeature = false;

	/**
	 * To control show attribute table when got feature
	 */
	//查询要素以后是否立即显示属性表
	//Mark if the attribute table is shown after a new feature is created
	//---------------------------Editing------------------------------
	//Show attribute table directly after getting a new feature(point/line/polygon)
	private boolean _ShowAttributeTableAfterGotFeature = true;

	/**
	 * The colour string is turned into an int once, when each activity object is constructed.
	 */
	// Current color for outlines on edit graphics layer.
	private int _EditingOutlineColor = Utility
			.ColorStringToInt("127,64,64,255");

	/**
	 * The SimpleEnvelope object for view extent
	 */
	private Envelope _ViewEnvelope = null;

	/**
	 * The lastest SPP project version.
	 */
	private String _SPPLastestVersion = "";

	/**
	 * Indicate whether to enable snapping during editing
	 */
	private boolean _EditingSnapping = false;

	/**
	 * The tolerance for snapping during editing
	 */
	/**
	 * This tolerance and the map one below are passed unchanged to SnapAdapter with screen
	 * coordinates.
	 */
	private int _EditingSnapTolerance = 100;

	/**
	 * Indicate whether it is the first time to edit the attribute
	 */
	//是否正在編輯屬性
	private boolean _EditingAttribute = false;

	/**
	 * Indicate whether to enable snapping for map
	 */
	//判断是否开启自动捕捉功能
	private boolean _MapSnapping = false;

	/**
	 * The tolerance for snapping for map
	 */
	/**
	 * Used only when _MapSnapping is true, as a multiplier of the map scale for the search
	 * tolerance.
	 */
	//自动捕捉快照容差
	/**
	 * Snap tolerance in pixels, as passed to setMapSnapTolerance.
	 */
	private int _MapSnapTolerance = 5;

	/**
	 * Indicate whether it is the first time to run the QuickStartGuide
	 */
	private boolean _BQuickStartGuide = true;

	/**
	 * Indicate whether the way point is auto selected and enabled.
	 */
	private boolean _WayPointAutoUse = true;

	/**
	 * Edited Geometry
	 */
	//Finished edit feature      
	private IGeometry _FinishedEditGeom = null;

	/**
	 * Selected features for draw
	 */
	/**
	 * Features found by the last query, created on first use and cleared at the start of each
	 * query.
	 */
	private ArrayList<IFeature> _SelectedDrawFeatures = null;

	/**
	 * IFeatureDraw on the selected feature for draw
	 */
	//用于显示选择的多个要素的符号的draw对象
	private FeatureDraw _SelectedDrawFeaturesDraw = null;

	/**
	 * Set whenever the last query added a hit.
	 */
	private boolean _DisplaySelectedDrawFeatures = false;

	private CompassData _CompassData = null;

	private ScaleBarData _ScaleBarData = null;
	/**
	 * The ScaleTextElement object
	 */
	private ScaleTextElement _Scalebarelement = null;

	/**
	 * The x position of the scale text
	 */
	/**
	 * Set by CreateQuickExplorer() to the x offset just past the last quick-explorer button. It
	 * stays 0 until the buttons are built.
	 */
	private int scaleTextXPosition = 0;

	private boolean _CompassVisible = true;

	private boolean _ScaleBarVisible = false;
	private boolean _ScaleTextVisible = false;
	private boolean _GPSDirectionVisible = true;

	private boolean _BExistOpenStreetMap = false;

	/**
	 * The AddByGPSData object
	 */
	//GPS Data
	//GPS采集数据
	//Add by GPS
	private AddByGPSData _AddByGPSData = null;

	/**
	 * The dialog to show add-by-GPS progress
	 */
	private Dialog _ProgressAddByGPSDialog = null;

	/**
	 * The progress bar used in '_ProgressAddByGPSDialog'
	 */
	private ProgressBar _ProgressAddByGPSBar = null;

	/**
	 * The TextView for details in progress dialog
	 */
	private TextView _ProgressAddByGPSText = null;

	/**
	 * GPSContinuous
	 */
	private GPSContinuous _GPSContinuous = null;

	/**
	 * -1000 lies outside both ranges a real fix can take (longitude -180 to 180, latitude -90 to
	 * 90), so a comparison against this starting value can never match an actual previous
	 * location.
	 */
	/**
	 * -1000 lies outside any valid longitude or latitude and marks that no reference position is
	 * set yet.
	 */
	private double preLocationLon = -1000;
	/**
	 * Same out-of-range starting value as the longitude: -1000 is below the lowest valid latitude
	 * of -90.
	 */
	private double preLocationLat = -1000;

	/**
	 * Declared long, so the count cannot realistically overflow during one session.
	 */
	//自動收集次數
	private long _AutoCollectionCount = 0;

	private String _BuildSerial = "";

	//---------------------------View SGSMapLayer------------------------------
	//SGS Connections
	private SGSConnections _SGSConnections = null;
	private SGSConnection _SelectedSGSConnection = null;

	private boolean _SGSMapLayerDisplayed = false;

	//WMTS WMS
	private WMTSConnection _WMTSConnection = null;
	private WMSConnection _WMSConnection = null;

	private int _TempSelectedService = SelectedService.None;

	private boolean _GoogleMapOn = false;

	/**
	 * Kept outside the layer list so SaveProject can add it back after clearing all layers.
	 */
	private IMapLayer _OnlineMapLayer = null;
	private String _OnlineMapSDFolder = "";

	private boolean _TCPConnect = false;
	/**
	 * All three connection strings start empty, not null.
	 */
	private String _TCPSocket_IP = "", _DevicePath = "", _BaudRate = "";
	/**
	 * Port 0 is reserved in TCP and cannot be connected to, so this starting value never stands
	 * for a real server port.
	 */
	private int _TCPSocket_port = 0;
	private boolean _SerialPort = false;
	private Menu _menu = null;
	private boolean _showOptionsMenu = true;
	/**
	 * Created together with the activity object, so it starts as an empty list rather than null.
	 */
	private ArrayList<String> _coordinateMsg = new ArrayList<String>();
	
	// Splash Image Change
	private Runnable updateTimerLogo = new Runnable() {
		public void run() {
			// The flag blocks a nested run, and while it stays set every later run returns at
			// once.
			if (!_DisplayingLogo) {
				try {
					_showOptionsMenu = false;
					// Clears any pending copy of this runnable so only one frame timer is queued
					// at a time.
					handler.removeCallbacks(updateTimerLogo);
					_DisplayingLogo = true;
					// Counts 1 to 8 over the splash frames; the ninth run marks the splash
					// finished instead of drawing.
					_Logo_Image_ID++;
					if (_Logo_Image_ID <= 8) {
						// Recycles the previous frame before decoding the next, so only one splash
						// bitmap is held at a time.
						if (_SplashBitmap != null) {
							_SplashBitmap.recycle();
							_SplashBitmap = null;
						}
						// 置換分隔畫面
						if (_SuperSurvVersion == VERSION.Professional || _SuperSurvVersion == VERSION.SuperSurv || _SuperSurvVersion == VERSION.NONE) {
							if (_Logo_Image_ID == 1) {_SplashBitmap = BitmapFactory.decodeResource(_Resources, R.drawable.ss0001);}					
							else if (_Logo_Image_ID == 2) {_SplashBitmap = BitmapFactory.decodeResource(_Resources, R.drawable.ss0002);}
							else if (_Logo_Image_ID == 3) {_SplashBitmap = BitmapFactory.decodeResource(_Resources, R.drawable.ss0003);}
							else if (_Logo_Image_ID == 4) {_SplashBitmap = BitmapFactory.decodeResource(_Resources, R.drawable.ss0004);}
							else if (_Logo_Image_ID == 5) {_SplashBitmap = BitmapFactory.decodeResource(_Resources, R.drawable.ss0005);}
							else if (_Logo_Image_ID == 6) {_SplashBitmap = BitmapFactory.decodeResource(_Resources, R.drawable.ss0006);}
							else if (_Logo_Image_ID == 7) {_SplashBitmap = BitmapFactory.decodeResource(_Resources, R.drawable.ss0007);}		
							else if (_Logo_Image_ID == 8) {_SplashBitmap = BitmapFactory.decodeResource(_Resources, R.drawable.ss0008);}	
						} else if (_SuperSurvVersion == VERSION.M3 || _SuperSurvVersion == VERSION.M3_LITE) {
							if (_Logo_Image_ID == 1) {_SplashBitmap = BitmapFactory.decodeResource(_Resources, R.drawable.m3_ss0001);}					
							else if (_Logo_Image_ID == 2) {_SplashBitmap = BitmapFactory.decodeResource(_Resources, R.drawable.m3_ss0002);}
							else if (_Logo_Image_ID == 3) {_SplashBitmap = BitmapFactory.decodeResource(_Resources, R.drawable.m3_ss0003);}
							else if (_Logo_Image_ID == 4) {_SplashBitmap = BitmapFactory.decodeResource(_Resources, R.drawable.m3_ss0004);}
							else if (_Logo_Image_ID == 5) {_SplashBitmap = BitmapFactory.decodeResource(_Resources, R.drawable.m3_ss0005);}
							else if (_Logo_Image_ID == 6) {_SplashBitmap = BitmapFactory.decodeResource(_Resources, R.drawable.m3_ss0006);}
							else if (_Logo_Image_ID == 7) {_SplashBitmap = BitmapFactory.decodeResource(_Resources, R.drawable.m3_ss0007);}		
							else if (_Logo_Image_ID == 8) {_SplashBitmap = BitmapFactory.decodeResource(_Resources, R.drawable.m3_ss0008);}	
						} else if (_SuperSurvVersion == VERSION.S3 || _SuperSurvVersion == VERSION.S3_LITE) {
							if (_Logo_Image_ID == 1) {_SplashBitmap = BitmapFactory.decodeResource(_Resources, R.drawable.s3_ss0001);}					
							else if (_Logo_Image_ID == 2) {_SplashBitmap = BitmapFactory.decodeResource(_Resources, R.drawable.s3_ss0002);}
							else if (_Logo_Image_ID == 3) {_SplashBitmap = BitmapFactory.decodeResource(_Resources, R.drawable.s3_ss0003);}
							else if (_Logo_Image_ID == 4) {_SplashBitmap = BitmapFactory.decodeResource(_Resources, R.drawable.s3_ss0004);}
							else if (_Logo_Image_ID == 5) {_SplashBitmap = BitmapFactory.decodeResource(_Resources, R.drawable.s3_ss0005);}
							else if (_Logo_Image_ID == 6) {_SplashBitmap = BitmapFactory.decodeResource(_Resources, R.drawable.s3_ss0006);}
							else if (_Logo_Image_ID == 7) {_SplashBitmap = BitmapFactory.decodeResource(_Resources, R.drawable.s3_ss0007);}		
							else if (_Logo_Image_ID == 8) {_SplashBitmap = BitmapFactory.decodeResource(_Resources, R.drawable.s3_ss0008);}	
						}
						
						// Versions outside the three branches decode nothing, so the view is not
						// updated for them.
						if(_SplashBitmap != null){
							_SplashImageView.setImageBitmap(_SplashBitmap);
						}
					} else {
						_SplashFinished = true;
					}					

					_DisplayingLogo = false;
					// Leaves the splash only when the frames are done and the map is initialized,
					// whichever happens last.
					if (_SplashFinished && _Initialized) {
						RunAfterSplash();
					} else {
						// every splash image shows 120 ms, afterwards wait 500 ms for initialization
						if (_Logo_Image_ID <= 8) {
							handler.postDelayed(updateTimerLogo, 120);
						} else {
							handler.postDelayed(updateTimerLogo, 500);
						}
					}
				} catch (Exception ex) {
					// Nothing is reposted after an exception, so the splash loop stops here.
					String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
					String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
					String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
					Log.WriteLog(className, methodName, ex.toString(), Log.LogLevel.ERROR);
					Design.ShowAlert("updateTimerLogo", ex.toString());
				}
			}
		}
	};

	private Runnable updateTimerInit = new Runnable() {
		public void run() {
			handler.removeCallbacks(updateTimerInit);
			RunInitialize();
		}
	};

	private Runnable updateTimerTrial= new Runnable() {
		public void run() {
			// Clears any queued copy so the trial tick is never scheduled twice.
			handler.removeCallbacks(updateTimerTrial);
			try {
				_TrialData.stepTrialTimeCount();
			} catch (Exception ex) {
				String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
				String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
				String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
				Log.WriteLog(className, methodName, ex.toString(), Log.LogLevel.ERROR);
				Design.ShowAlert("updateTimerTrial", ex.toString());
			}
			// Reposts even when the step threw, so the trial count keeps ticking at the interval
			// TrialData reports.
			handler.postDelayed(updateTimerTrial, _TrialData.getTrialTimeMS());
		}
	};
	private Runnable updateTimerAddByGPSSingle = new Runnable() {
		public void run() {
			handler.removeCallbacks(updateTimerAddByGPSSingle);
			try {
				// Only the Time averaging type advances the counter here; other types just refresh
				// the progress window.
				if(_AddByGPSData.getGPSAverage().getType() == GPSAverage.Type.Time) {
					// Uses the location adapter's fix when it has one, otherwise falls back to
					// _GPSInformation.
					if(_LocationAdapter.getLocation() != null){
						_AddByGPSData.stepAddingTimeCount(_LocationAdapter.getLocation(), _AddByGPSData.getGPSAverage().getTimeSec());	
					}else{
						_AddByGPSData.stepAddingTimeCount(_GPSInformation, _AddByGPSData.getGPSAverage().getTimeSec());	
					}	
				}			
				ShowAddByGPSProgressWindow();
			} catch (Exception ex) {
				String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
				String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
				String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
				Log.WriteLog(className, methodName, ex.toString(), Log.LogLevel.ERROR);
				Design.ShowAlert("updateTimerAddByGPS", ex.toString());
			}
			// Runs after the catch, so a failed step still either reschedules or finishes the
			// point.
			if(!_AddByGPSData.isAddingFinished()){
				handler.postDelayed(updateTimerAddByGPSSingle, _AddByGPSData.getAddingTimeMS());
			}else{
				// Ends the single-point capture once the required readings are collected.
				FinishAddPointByGPSSingle(true);
			}
		}
	};
	private Runnable updateTimerAddByGPSContinuing = new Runnable() {
		public void run() {
			handler.removeCallbacks(updateTimerAddByGPSContinuing);		
			// Clearing _AutoCollectByGPS stops the loop, because nothing is reposted without it.
			if(_AutoCollectByGPS){
				// Skips the vertex while attributes are being edited, but keeps the timer running.
				if((_CollectorBar.isCollectFinished() || _CollectorBar.isCollecting()) && !_EditingAttribute){
					try {
						addVertexByGPSContinue(_GPSContinuous.getTimeDistance());
					} catch (Exception ex) {
						String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
						String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
						String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
						Log.WriteLog(className, methodName, ex.toString(), Log.LogLevel.ERROR);
						Design.ShowAlert("updateTimerAddByGPSContinuing", ex.toString());
					}
				}			
				// The interval is in seconds, so 5 becomes 5000 ms.
				handler.postDelayed(updateTimerAddByGPSContinuing, _GPSContinuous.getTimeSec() * 1000);	
			}			
		}
	};
	// License button on click event
	private final View.OnClickListener LicenseButtonClickedHandler = new View.OnClickListener() {
		public void onClick(View v) {
			if (v == _ButtonAuth) {
				ShowLicenseAlert();
			}
			else if (v == _ButtonTrial) {
				// 取消網路監聽
				if(_ConnReceiver != null){
					unregisterReceiver(_ConnReceiver); //釋放網路連結偵測
					_ConnReceiver = null;
				}
				TrialUse();
			}
			else if (v == _ButtonExit) {
				// Marks the close as user-initiated before the application exits.
				_isUserClose = true;
				if(_ConnReceiver != null){
					unregisterReceiver(_ConnReceiver); //釋放網路連結偵測
					_ConnReceiver = null;
				}
				ExitApplication();
			}
		}
	};

    // Reads the project settings from the document XML on open and writes them back on save.
    private final IDocumentAdapterListener SPPDocumentAdapterListener = new IDocumentAdapterListener() {

        @Override
        public void OnLoadXMLNode(Document document, Node node) {

        }

        @Override
        public void BeforeOpenDoc(Document document, Node node) {

        }

        @Override
        public void AfterOpenDoc(Document document, Node itemXML) {
            _DataSR = "";
            _DataSRWKT = "";
            _DataBackgroundColor = "255,255,255,255";
            _CompassVisible = true;
            _ScaleBarVisible = false;
            _GPSDirectionVisible = true;
            _UnitSystem = UnitSystem.MetricSystem;
            _EditingOutlineColor = Utility.ColorStringToInt("127,64,64,255");
            _EditingSnapping = false;
            _EditingSnapTolerance = 5;
            _MapSnapping = false;
            _ViewEnvelope = null;
            _MapSnapTolerance = 5;
            _TCPConnect = false;
            _SerialPort = false;
            if (itemXML != null) {
                try {
                    if (itemXML.hasChildNodes()) {
                        NodeList nl = itemXML.getChildNodes();
                        for (int ii = 0; ii < nl.getLength(); ii++) {
                            Node nd = nl.item(ii);
                            if (nd.getNodeName().equalsIgnoreCase(Constants.SPPXML_SRWKT)) {
                                _DataSRWKT = nd.getTextContent();
                                ISpatialReferenceInfo spatialInfo = CoordinateSystemWktReader.Parse(_DataSRWKT);
                                if (spatialInfo != null) {
                                    _DataSR = spatialInfo.getName();
                                }
                            }
                            if (nd.getNodeName().equalsIgnoreCase(Constants.SPPXML_ViewEnvelope)) {
                                String envlope = nd.getTextContent();
                                _ViewEnvelope = Utility.EnvelopeStringToEnvelope(envlope);
                            }
                            if (nd.getNodeName().equalsIgnoreCase(Constants.SPPXML_BackgroundColor)) {
                                _DataBackgroundColor = nd.getTextContent();
                                if (_DataBackgroundColor != null) {
                                    if (_SGMapView != null) {
                                        _SGMapView.setBackgroundColor(Utility.ColorStringToInt(_DataBackgroundColor));
                                    }
                                }
                            }

                            if (nd.getNodeName().equalsIgnoreCase(Constants.SPPXML_AddByGPSDuration)) {
                                nd.getTextContent();
                                GPSAverage value = new GPSAverage();
                                nd.getAttributes().getLength();
                                for (int kk = 0; kk < nd.getAttributes().getLength(); kk++) {
                                    if (nd.getAttributes().item(kk).getNodeName().equals("TimeSec")) {
                                        value.setTimeSec(Integer.parseInt(nd.getAttributes().item(kk).getTextContent()));
                                    } else if (nd.getAttributes().item(kk).getNodeName().equals("PositionPoint")) {
                                        value.setPositionPoint(Integer.parseInt(nd.getAttributes().item(kk).getTextContent()));
                                    } else if (nd.getAttributes().item(kk).getNodeName().equals("PositionVertex")) {
                                        value.setPositionVertex(Integer.parseInt(nd.getAttributes().item(kk).getTextContent()));
                                    } else if (nd.getAttributes().item(kk).getNodeName().equals("Type")) {
                                        value.setType(GPSAverage.Type.valueOf(nd.getAttributes().item(kk).getTextContent()));
                                    }
                                }
                                if (!SuperSurvPluginAdapter.EnableGPSPlugin()) {
                                    value.setType(GPSAverage.Type.Time);
                                }
                                _AddByGPSData.setGPSAverage(value);
                            }
                            if (nd.getNodeName().equalsIgnoreCase(Constants.SPPXML_ShowAttributeTableAfterGotFeature)) {
                                String showAttr = nd.getTextContent();
                                _ShowAttributeTableAfterGotFeature = Boolean.valueOf(showAttr);
                            }
                            if (nd.getNodeName().equalsIgnoreCase(Constants.SPPXML_AutoCollectByGPSContinuous)) {
                                nd.getTextContent();
                                GPSContinuous value = new GPSContinuous();
                                nd.getAttributes().getLength();
                                for (int kk = 0; kk < nd.getAttributes().getLength(); kk++) {
                                    if (nd.getAttributes().item(kk).getNodeName().equals("TimeSec")) {
                                        value.setTimeSec(Integer.parseInt(nd.getAttributes().item(kk).getTextContent()));
                                    } else if (nd.getAttributes().item(kk).getNodeName().equals("TimeDistance")) {
                                        value.setTimeDistance(Double.parseDouble(nd.getAttributes().item(kk).getTextContent()));
                                    } else if (nd.getAttributes().item(kk).getNodeName().equals("PositionIntervale")) {
                                        value.setPositionInterval(Integer.parseInt(nd.getAttributes().item(kk).getTextContent()));
                                    } else if (nd.getAttributes().item(kk).getNodeName().equals("PositionDistance")) {
                                        value.setPositionDistance(Double.parseDouble(nd.getAttributes().item(kk).getTextContent()));
                                    } else if (nd.getAttributes().item(kk).getNodeName().equals("Type")) {
                                        value.setType(GPSContinuous.Type.valueOf(nd.getAttributes().item(kk).getTextContent()));
                                    }
                                }
                                if (!SuperSurvPluginAdapter.EnableGPSPlugin()) {
                                    value.setType(GPSContinuous.Type.Time);
                                }
                                _GPSContinuous = value;
                            }
                            if (_GPSContinuous == null) {
                                _GPSContinuous = new GPSContinuous();
                            }
                            if (nd.getNodeName().equalsIgnoreCase(Constants.SPPXML_CompassVisible)) {
                                String visible = nd.getTextContent();
                                _CompassVisible = Boolean.valueOf(visible);
                            }

                            if (nd.getNodeName().equalsIgnoreCase(Constants.SPPXML_ScaleBarVisible)) {
                                String visible = nd.getTextContent();
                                _ScaleBarVisible = Boolean.valueOf(visible);
                            }

                            if (nd.getNodeName().equalsIgnoreCase(Constants.SPPXML_SCALETEXTVisible)) {
                                String visible = nd.getTextContent();
                                _ScaleTextVisible = Boolean.valueOf(visible);
                            }

                            if (nd.getNodeName().equalsIgnoreCase(Constants.SPPXML_GPSDirectionVisible)) {
                                String visible = nd.getTextContent();
                                _GPSDirectionVisible = Boolean.valueOf(visible);
                            }
                            if (nd.getNodeName().equalsIgnoreCase(Constants.SPPXML_UnitSystem)) {
                                String sUnitSystem = nd.getTextContent();
                                _UnitSystem = Integer.valueOf(sUnitSystem);
                            }
                            if (nd.getNodeName().equalsIgnoreCase(Constants.SPPXML_Editing_Outline_Color)) {
                                String sColor = nd.getTextContent();
                                _EditingOutlineColor = Utility.ColorStringToInt(sColor);
                            }
                            if (nd.getNodeName().equalsIgnoreCase(Constants.SPPXML_EditingSnapping)) {
                                String sSnapping = nd.getTextContent();
                                _EditingSnapping = Boolean.valueOf(sSnapping);
                            }
                            if (nd.getNodeName().equalsIgnoreCase(Constants.SPPXML_EditingSnapTolerance)) {
                                String sTolerance = nd.getTextContent();
                                _EditingSnapTolerance = Integer.valueOf(sTolerance);
                            }
                            if (nd.getNodeName().equalsIgnoreCase("MapSnapping")) {
                                String sSnapping = nd.getTextContent();
                                _MapSnapping = Boolean.valueOf(sSnapping);
                            }
                            if (nd.getNodeName().equalsIgnoreCase(Constants.SPPXML_MapSnapTolerance)) {
                                String sTolerance = nd.getTextContent();
                                _MapSnapTolerance = Integer.valueOf(sTolerance);
                            }
                            if (nd.getNodeName().equalsIgnoreCase(Constants.SPPXML_LatestVersion)) {
                                String lastestVersion = nd.getTextContent();
                                _SPPLastestVersion = lastestVersion;
                            }
                            if (nd.getNodeName().equalsIgnoreCase(Constants.SPPXML_WAYPOINT_AUTO)) {
                                String sWayPointauto = nd.getTextContent();
                                _WayPointAutoUse = Boolean.valueOf(sWayPointauto);
                            }
                            //region NTRIPConnection
                            if (nd.getNodeName().equalsIgnoreCase(Constants.SPPXML_NTRIPConncetion)) {
                                _NTRIPConnection = new NTRIPConnection();
                                for (int kk = 0; kk < nd.getAttributes().getLength(); kk++) {
                                    if (nd.getAttributes().item(kk).getNodeName().equals("ChipName")) {
                                        _NTRIPConnection.setChipName(nd.getAttributes().item(kk).getTextContent());
                                    } else if (nd.getAttributes().item(kk).getNodeName().equals("MountPoint")) {
                                        _NTRIPConnection.setMountPoint(nd.getAttributes().item(kk).getTextContent());
                                    } else if (nd.getAttributes().item(kk).getNodeName().equals("RTCMVersion")) {
                                        _NTRIPConnection.setRTCMVersion(nd.getAttributes().item(kk).getTextContent());
                                    } else if (nd.getAttributes().item(kk).getNodeName().equals("Password")) {
                                        _NTRIPConnection.setPassword(nd.getAttributes().item(kk).getTextContent());
                                    } else if (nd.getAttributes().item(kk).getNodeName().equals("Server")) {
                                        _NTRIPConnection.setServer(nd.getAttributes().item(kk).getTextContent());
                                    } else if (nd.getAttributes().item(kk).getNodeName().equals("Username")) {
                                        _NTRIPConnection.setUserName(nd.getAttributes().item(kk).getTextContent());
                                    } else if (nd.getAttributes().item(kk).getNodeName().equals("port")) {
                                        _NTRIPConnection.setPort(Integer.parseInt(nd.getAttributes().item(kk).getTextContent()));
                                    } else if (nd.getAttributes().item(kk).getNodeName().equals("Lat")) {
                                        _NTRIPConnection.setLat(nd.getAttributes().item(kk).getTextContent());
                                    } else if (nd.getAttributes().item(kk).getNodeName().equals("Long")) {
                                        _NTRIPConnection.setLong(nd.getAttributes().item(kk).getTextContent());
                                    } else if (nd.getAttributes().item(kk).getNodeName().equals("isSendDefaultGGA")) {
                                        _NTRIPConnection.setSendDefaultGGA(Boolean.parseBoolean(nd.getAttributes().item(kk).getTextContent()));
                                    }
                                }
                            }
                            //endregion

                            if (nd.getNodeName().equalsIgnoreCase("OnlineMapSDFolder")) {
                                String strOnlineMapSDFolder = nd.getTextContent();
                                _OnlineMapSDFolder = strOnlineMapSDFolder;
                                CommonImpl.SetOnlineMapToolSDFolder(_OnlineMapSDFolder);
                            }

                            if (nd.getNodeName().equalsIgnoreCase("WMTSConnetion")) {
                                _WMTSConnection = new WMTSConnection();
                                nd.getAttributes().getLength();
                                for (int i = 0; i < nd.getAttributes().getLength(); i++) {
                                    if (nd.getAttributes().item(i).getNodeName().equals("URL")) {
                                        _WMTSConnection.setURL(nd.getAttributes().item(i).getTextContent());
                                    } else if (nd.getAttributes().item(i).getNodeName().equals("LayerName")) {
                                        _WMTSConnection.setLayerName(nd.getAttributes().item(i).getTextContent());
                                    } else if (nd.getAttributes().item(i).getNodeName().equals("Account")) {
                                        _WMTSConnection.setUserAccount(nd.getAttributes().item(i).getTextContent());
                                    } else if (nd.getAttributes().item(i).getNodeName().equals("Password")) {
                                        _WMTSConnection.setUserPassword(nd.getAttributes().item(i).getTextContent());
                                    } else if (nd.getAttributes().item(i).getNodeName().equals("DPI")) {
                                        _WMTSConnection.setDPI(Double.parseDouble(nd.getAttributes().item(i).getTextContent()));
                                    } else if (nd.getAttributes().item(i).getNodeName().equals("tileMatrixSetName")) {
                                        _WMTSConnection.setTileMatrixSetName(nd.getAttributes().item(i).getTextContent());
                                    } else if (nd.getAttributes().item(i).getNodeName().equals("IgnoreAxis")) {
                                        _WMTSConnection.setIgnoreAxis(Boolean.parseBoolean(nd.getAttributes().item(i).getTextContent()));
                                    }
                                }
                            }

                            if (nd.getNodeName().equalsIgnoreCase("WMSConnetion")) {
                                _WMSConnection = new WMSConnection();

                                for (int i = 0; i < nd.getAttributes().getLength(); i++) {
                                    if (nd.getAttributes().item(i).getNodeName().equals("URL")) {
                                        _WMSConnection.setURL(nd.getAttributes().item(i).getTextContent());
                                    } else if (nd.getAttributes().item(i).getNodeName().equals("TitleName")) {
                                        _WMSConnection.setLayerTitle(nd.getAttributes().item(i).getTextContent());
                                    } else if (nd.getAttributes().item(i).getNodeName().equals("LayerName")) {
                                        _WMSConnection.setLayerName(nd.getAttributes().item(i).getTextContent());
                                    } else if (nd.getAttributes().item(i).getNodeName().equals("Account")) {
                                        _WMSConnection.setUserAccount(nd.getAttributes().item(i).getTextContent());
                                    } else if (nd.getAttributes().item(i).getNodeName().equals("Password")) {
                                        _WMSConnection.setUserPassword(nd.getAttributes().item(i).getTextContent());
                                    } else if (nd.getAttributes().item(i).getNodeName().equals("SRSorCRS")) {
                                        _WMSConnection.setSRSorCRS(nd.getAttributes().item(i).getTextContent());
                                    } else if (nd.getAttributes().item(i).getNodeName().equals("Format")) {
                                        _WMSConnection.setFormat(nd.getAttributes().item(i).getTextContent());
                                    } else if (nd.getAttributes().item(i).getNodeName().equals("SelectedLayerIndex")) {
                                        _WMSConnection.setSelectedLayerIndex(Integer.valueOf(nd.getAttributes().item(i).getTextContent()));
                                    }
                                }
                            }
                            if (nd.getNodeName().equalsIgnoreCase("TCPConnection")) {

                                for (int i = 0; i < nd.getAttributes().getLength(); i++) {
                                    if (nd.getAttributes().item(i).getNodeName().equals(Constants.SPPXML_TCP_IP)) {
                                        _TCPSocket_IP = nd.getAttributes().item(i).getTextContent();
                                    } else if (nd.getAttributes().item(i).getNodeName().equals(Constants.SPPXML_TCP_Port)) {
                                        _TCPSocket_port = Integer.valueOf(nd.getAttributes().item(i).getTextContent());
                                    }
                                }

                            }
                            if (nd.getNodeName().equalsIgnoreCase(Constants.SPPXML_SerialPort)) {

                                for (int i = 0; i < nd.getAttributes().getLength(); i++) {
                                    if (nd.getAttributes().item(i).getNodeName().equals(Constants.SPPXML_DevicePath)) {
                                        _DevicePath = nd.getAttributes().item(i).getTextContent();
                                    } else if (nd.getAttributes().item(i).getNodeName().equals(Constants.SPPXML_BaudRate)) {
                                        _BaudRate = nd.getAttributes().item(i).getTextContent();
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception ex) {
                    String className0 = Thread.currentThread().getStackTrace()[2].getClassName();
                    String className = className0.substring(className0.lastIndexOf(".") + 1);
                    String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
                    Log.WriteLog(className, methodName, ex.toString(), Log.LogLevel.ERROR);
                }
            }
            SnapAdapter.setEnable(_MapSnapping);
            if (_CollectorBar != null) {
                _CollectorBar.setSnap(_EditingSnapping);
                _CollectorBar.setSnapTolerance(_EditingSnapTolerance);
            }
        }

        @Override
        public void BeforeSaveDoc(Document document, Node node) {

        }

        @Override
        public void AfterSaveDoc(Document document, Node itemXML) {
            try {
                Element ele = (Element) itemXML;
                Element mapNode;
                mapNode = document.createElement(Constants.SPPXML_SRWKT);
                mapNode.setTextContent(_DataSRWKT);
                ele.appendChild(mapNode);
                mapNode = document.createElement(Constants.SPPXML_BackgroundColor);
                mapNode.setTextContent(_DataBackgroundColor);
                ele.appendChild(mapNode);

                if (_AddByGPSData != null) {
                    mapNode = document.createElement(Constants.SPPXML_AddByGPSDuration);
                    mapNode.setAttribute("TimeSec", String.valueOf(_AddByGPSData.getGPSAverage().getTimeSec()));

                    mapNode.setAttribute("PositionPoint", String.valueOf(_AddByGPSData.getGPSAverage().getPositionPoint()));
                    mapNode.setAttribute("PositionVertex", String.valueOf(_AddByGPSData.getGPSAverage().getPositionVertex()));
                    mapNode.setAttribute("Type", String.valueOf(_AddByGPSData.getGPSAverage().getType()));
                    ele.appendChild(mapNode);
                }
                mapNode = document.createElement(Constants.SPPXML_ShowAttributeTableAfterGotFeature);
                mapNode.setTextContent(String.valueOf(_ShowAttributeTableAfterGotFeature));
                ele.appendChild(mapNode);

                if (_GPSContinuous != null) {
                    mapNode = document.createElement(Constants.SPPXML_AutoCollectByGPSContinuous);
                    mapNode.setAttribute("TimeSec", String.valueOf(_GPSContinuous.getTimeSec()));
                    mapNode.setAttribute("TimeDistance", String.valueOf(_GPSContinuous.getTimeDistance()));
                    mapNode.setAttribute("PositionIntervale", String.valueOf(_GPSContinuous.getPositionInterval()));
                    mapNode.setAttribute("PositionDistance", String.valueOf(_GPSContinuous.getPositionDistance()));
                    mapNode.setAttribute("Type", String.valueOf(_GPSContinuous.getType()));
                    ele.appendChild(mapNode);
                }

                mapNode = document.createElement(Constants.SPPXML_CompassVisible);
                mapNode.setTextContent(String.valueOf(_CompassVisible));
                ele.appendChild(mapNode);
                mapNode = document.createElement(Constants.SPPXML_ScaleBarVisible);
                mapNode.setTextContent(String.valueOf(_ScaleBarVisible));
                ele.appendChild(mapNode);
                mapNode = document.createElement(Constants.SPPXML_SCALETEXTVisible);
                mapNode.setTextContent(String.valueOf(_ScaleTextVisible));
                ele.appendChild(mapNode);
                mapNode = document.createElement(Constants.SPPXML_GPSDirectionVisible);
                mapNode.setTextContent(String.valueOf(_GPSDirectionVisible));
                ele.appendChild(mapNode);
                mapNode = document.createElement(Constants.SPPXML_WAYPOINT_AUTO);
                mapNode.setTextContent(String.valueOf(_WayPointAutoUse));
                ele.appendChild(mapNode);
                mapNode = document.createElement(Constants.SPPXML_UnitSystem);
                mapNode.setTextContent(String.valueOf(_UnitSystem));
                ele.appendChild(mapNode);
                mapNode = document.createElement(Constants.SPPXML_Editing_Outline_Color);
                mapNode.setTextContent(Utility.IntToColorString(_EditingOutlineColor));
                ele.appendChild(mapNode);

                //Add ViewEnvelope
                mapNode = document.createElement(Constants.SPPXML_ViewEnvelope);
                mapNode.setTextContent(Utility.EnvelopeToEnvelopeString(_SGMapView.getIDisplay().getDisplayTransformation().getEnvelope()));
                ele.appendChild(mapNode);
                //Add LastestVersion
                mapNode = document.createElement(Constants.SPPXML_LatestVersion);
                String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;

                mapNode.setTextContent(versionName);
                ele.appendChild(mapNode);
                //Add Editing Snapping
                mapNode = document.createElement(Constants.SPPXML_EditingSnapping);
                mapNode.setTextContent(String.valueOf(_EditingSnapping));
                ele.appendChild(mapNode);
                //Add Editing Snap Tolerance
                mapNode = document.createElement(Constants.SPPXML_EditingSnapTolerance);
                mapNode.setTextContent(String.valueOf(_EditingSnapTolerance));
                ele.appendChild(mapNode);

                //Add Map Snapping
                mapNode = document.createElement("MapSnapping");
                mapNode.setTextContent(String.valueOf(_MapSnapping));
                ele.appendChild(mapNode);
                //Add Map Snap Tolerance
                mapNode = document.createElement(Constants.SPPXML_MapSnapTolerance);
                mapNode.setTextContent(String.valueOf(_MapSnapTolerance));
                ele.appendChild(mapNode);

                if (!"".equals(_OnlineMapSDFolder)) {
                    mapNode = document.createElement("OnlineMapSDFolder");
                    mapNode.setTextContent(_OnlineMapSDFolder);
                    ele.appendChild(mapNode);
                }

                //NTRIPCONNECTION
                if (!_NTRIPConnection.getServer().equals("")) {
                    mapNode = document.createElement(Constants.SPPXML_NTRIPConncetion);
                    mapNode.setAttribute("ChipName", _NTRIPConnection.getChipName());
                    mapNode.setAttribute("MountPoint", _NTRIPConnection.getMountPoint());
                    mapNode.setAttribute("RTCMVersion", _NTRIPConnection.getRTCMVersion());
                    mapNode.setAttribute("Password", _NTRIPConnection.getPassword());
                    mapNode.setAttribute("Server", _NTRIPConnection.getServer());
                    mapNode.setAttribute("Username", String.valueOf(_NTRIPConnection.getUserName()));
                    mapNode.setAttribute("port", String.valueOf(_NTRIPConnection.getPort()));
                    mapNode.setAttribute("Lat", String.valueOf(_NTRIPConnection.getLat()));
                    mapNode.setAttribute("Long", String.valueOf(_NTRIPConnection.getLong()));
                    mapNode.setAttribute("isSendDefaultGGA", String.valueOf(_NTRIPConnection.getSendDefaultGGA()));
                    ele.appendChild(mapNode);

                }
                // Add WMTSConnection
                if (_WMTSConnection != null) {
                    mapNode = document.createElement("WMTSConnetion");
                    mapNode.setAttribute("URL", _WMTSConnection.getURL());
                    mapNode.setAttribute("LayerName", _WMTSConnection.getLayerName());
                    mapNode.setAttribute("Account", _WMTSConnection.getUserAccount());
                    mapNode.setAttribute("Password", _WMTSConnection.getUserPassword());
                    mapNode.setAttribute("DPI", String.valueOf(_WMTSConnection.getDPI()));
                    mapNode.setAttribute("tileMatrixSetName", String.valueOf(_WMTSConnection.getTileMatrixSetName()));
                    mapNode.setAttribute("IgnoreAxis", String.valueOf(_WMTSConnection.getIgnoreAxis()));
                    ele.appendChild(mapNode);
                }

                // Add WMSConnection
                if (_WMSConnection != null) {
                    mapNode = document.createElement("WMSConnetion");
                    mapNode.setAttribute("URL", _WMSConnection.getURL());
                    mapNode.setAttribute("TitleName", _WMSConnection.getLayerTitle());
                    mapNode.setAttribute("LayerName", _WMSConnection.getLayerName());
                    mapNode.setAttribute("Account", _WMSConnection.getUserAccount());
                    mapNode.setAttribute("Password", _WMSConnection.getUserPassword());
                    mapNode.setAttribute("SRSorCRS", _WMSConnection.getSRSorCRS());
                    mapNode.setAttribute("Format", _WMSConnection.getFormat());
                    mapNode.setAttribute("SelectedLayerIndex", String.valueOf(_WMSConnection.getSelectedLayerIndex()));
                    ele.appendChild(mapNode);
                }

                // Add TCPConnection
                if (_TCPConnect) {
                    mapNode = document.createElement("TCPConnection");
                    mapNode.setAttribute(Constants.SPPXML_TCP_IP, _TCPSocket_IP);
                    mapNode.setAttribute(Constants.SPPXML_TCP_Port, String.valueOf(_TCPSocket_port));
                    ele.appendChild(mapNode);
                }
                if (_SerialPort) {
                    mapNode = document.createElement(Constants.SPPXML_SerialPort);
                    mapNode.setAttribute(Constants.SPPXML_DevicePath, _DevicePath);
                    mapNode.setAttribute(Constants.SPPXML_BaudRate, _BaudRate);
                    ele.appendChild(mapNode);
                }
            } catch (Exception ex) {
                String className0 = Thread.currentThread().getStackTrace()[2].getClassName();
                String className = className0.substring(className0.lastIndexOf(".") + 1);
                String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
                Log.WriteLog(className, methodName, ex.toString(), Log.LogLevel.ERROR);
                Design.ShowAlert("AfterSaveDoc", ex.getMessage());
            }
            SnapAdapter.setEnable(_MapSnapping);
            if (_CollectorBar != null) {
                _CollectorBar.setSnap(_EditingSnapping);
                _CollectorBar.setSnapTolerance(_EditingSnapTolerance);
            }
        }
    };

	//GPS锁
	GPSLockVertexButton _GPSLockVertexButton = null;
	
	private final PopupWindow.OnDismissListener CloseBarDismissHandler = new PopupWindow.OnDismissListener() 
	{
		@Override
		public void onDismiss()
		{
		}
	};
	private final View.OnClickListener CloseBarItemOnClickHandler = new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			// The menu is dismissed and its reference cleared before the item runs, so the action
			// starts with no menu showing and a later click cannot dismiss it twice.
			if(_DisplayedCloseBar != null)
			{
				_DisplayedCloseBar.dismiss();
				_DisplayedCloseBar = null;
			}

			// Every item view must carry an Integer tag. A missing tag fails unboxing with
			// NullPointerException, and any other type throws ClassCastException.
			int id = (Integer)v.getTag();
			if(id == R.id.menu_editor_bar)
			{
				if(_EditorBar != null) _EditorBar.hide();
			}
			if(id == R.id.menu_search_bar)
			{
				if(_SearchBar != null) _SearchBar.hide();
			}
		}
	};
	/**
	 * Runs on every dismiss of the popup menus created here and marks that a popup menu just
	 * closed.
	 */
	private final PopupWindow.OnDismissListener PopupMenuDismissHandler = 
		new PopupWindow.OnDismissListener() 
		{
			@Override
			public void onDismiss()
			{
				// This listener only ever sets the flag to true, on every dismissal, including
				// those caused by item clicks.
				_PopupMenuJustFinished = true;
			}
		};
	private final View.OnClickListener PopupMenuItemOnClickHandler = 
		new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				if(_DisplayedPopupMenu != null)
				{
					_DisplayedPopupMenu.dismiss();
					_DisplayedPopupMenu = null;
				}

				int id = (Integer)v.getTag();
				if(id == R.id.menu_waypoint_add_by_gps)
				{
					//GA
					EasyTracker tracker = EasyTracker.getInstance(getBaseContext());
					tracker.send(MapBuilder.
							 createEvent("Home",  // Event category (required) 
								 "Way Point",   // Event action (required)
								 "add waypoint by GPS", // Event label
								 null)            // Event value
							      .build());
					
					StartWaypointsAddByGPS();
				}else if(id == R.id.menu_waypoint_manager)
				{
					
					//GA
					EasyTracker tracker = EasyTracker.getInstance(getBaseContext());
					tracker.send(MapBuilder.
							 createEvent("Home",  // Event category (required)
								 "Way Point",   // Event action (required)
								 "waypoint manager", // Event label
								 null)            // Event value
							      .build());
					StartWaypointsManager();
				}else if(id == R.id.menu_waypoint_position)
				{
					EasyTracker tracker = EasyTracker.getInstance(getBaseContext());
					tracker.send(MapBuilder.
							 createEvent("Home",  // Event category (required)
								 "Way Point",   // Event action (required)
								 "waypoint position", // Event label
								 null)            // Event value
							      .build());
					StartWaypointPosition();
				}else if(id == R.id.menu_waypoint_guide)
				{
					EasyTracker tracker = EasyTracker.getInstance(getBaseContext());
					tracker.send(MapBuilder.
							 createEvent("Home",  // Event category (required)
								 "Way Point",   // Event action (required)
								 "waypoint guide", // Event label
								 null)            // Event value
							      .build());
					
					StartWaypointGuide();
				}else if(id == R.id.menu_waypoint_ar)
				{
					EasyTracker tracker = EasyTracker.getInstance(getBaseContext());
					tracker.send(MapBuilder.
							 createEvent("Home",  // Event category (required)
								 "Way Point",   // Event action (required)
								 "waypoint AR", // Event label
								 null)            // Event value
							      .build());
					
					StartWaypointAR();
				}
				else if(id == R.id.menu_context_add_waypoint)//增加航点
				{
					EasyTracker tracker = EasyTracker.getInstance(getBaseContext());
					tracker.send(MapBuilder.
							 createEvent("Home",  // Event category (required)
								 "Way Point",   // Event action (required)
								 "Add waypoint by click", // Event label
								 null)            // Event value
							      .build());
					
					// _LastClickedMapPoint must be set by an earlier map click before this item is
					// chosen; if it is null, this line throws NullPointerException.
					double map_x = _LastClickedMapPoint.X;//增加航点位置
					double map_y = _LastClickedMapPoint.Y;
					// The conversion works on a copy because it rewrites pt in place. This keeps
					// _LastClickedMapPoint unchanged and passes both map and converted coordinates
					// to the dialog.
					PointD pt = new PointD();
					pt.X = map_x; pt.Y = map_y;
					Utility.ConvertCoordinateFromWGS84(pt, (ISpatialReference) _DataSRInfo, false);
					double wgs84_x = pt.X; 
					double wgs84_y = pt.Y;

					// A clicked point carries no height, so the altitude passed is always 0.
					double z = 0;//海拔高度
					
					ShowAddWaypointDialog(wgs84_x, wgs84_y, map_x, map_y, z);
				}
					else if(id == R.id.menu_new_edit_layer)//创建新图层
					{
						EasyTracker tracker = EasyTracker.getInstance(getBaseContext());
						tracker.send(MapBuilder.
								 createEvent("Home",  // Event category (required)
									 "Way Point",   // Event action (required)
									 "Add waypoint by click", // Event label
									 null)            // Event value
								      .build());
						
						StartCreateNewLayer();
					}
					else if(id == R.id.menu_track_toolbar)//跟踪管理工具条
					{
						EasyTracker tracker = EasyTracker.getInstance(getBaseContext());
						tracker.send(MapBuilder.
								 createEvent("Home",  // Event category (required)
									 "Track",   // Event action (required)
									 "Track ", // Event label
									 null)            // Event value
								      .build());
						SwitchTrackingToolBar(v);
					}else if(id == R.id.menu_track_openref)//加载跟踪历史数据库
					{
						StartOpenTrackRef();
					}
					else if(id == R.id.menu_select_edit_layer)
					{
						EasyTracker tracker = EasyTracker.getInstance(getBaseContext());
						tracker.send(MapBuilder.
								 createEvent("Home",  // Event category (required)
									 "Edit Layer",   // Event action (required)
									 "Edit Layer", // Event label
									 null)            // Event value
								      .build());
						
						ShowSelectEditLayerDialog();
					}else if(id == R.id.menu_add_layer)
					{
						StartAddLayer();
					}else if(id == R.id.menu_layer_setting)
					{
						ShowLayerSettingDialog();
					}else if(id == R.id.menu_custom_attr_table)
					{
						ShowSelectLayerDialog();
					}
			}
	};
	
	private final View.OnClickListener MainMenuItemOnClickHandler = new View.OnClickListener() 
	{
		@Override
		public void onClick(View v)
		{
			// Any visible tip is cleared on every main menu tap, before the tapped item is
			// checked.
			clearTip();
			int id = (Integer)v.getTag();
			if(id == R.id.menu_survey)
			{
				// The trial-time gate applies only to these three versions and only to survey,
				// waypoint and measure. Other versions and the other menus skip it.
				if((_SuperSurvVersion == VERSION.M3_LITE || _SuperSurvVersion == VERSION.SuperSurv || _SuperSurvVersion == VERSION.S3_LITE) && _AppTimeEffectiveFlag == false)
				{
					ShowTrivalTimeAlertDialog();
				}
				else
				{
					CreateMenuSurvey(v);
				}
			}
			else if(id == R.id.menu_manage_layer)
			{
				CreateMenuManageLayer(v);
			}
			else if(id == R.id.menu_waypoint)
			{
				if((_SuperSurvVersion == VERSION.M3_LITE || _SuperSurvVersion == VERSION.SuperSurv || _SuperSurvVersion == VERSION.S3_LITE) && _AppTimeEffectiveFlag == false)
				{
					ShowTrivalTimeAlertDialog();
				}
				else
				{
					CreateMenuWaypoint(v);
				}
			}
			else if(id == R.id.menu_search)
			{
				SwitchSearchToolBar(v);
			}
			else if(id == R.id.menu_track)
			{
				CreateMenuTrack(v);
			}
			else if(id == R.id.menu_measure)
			{
				if((_SuperSurvVersion == VERSION.M3_LITE || _SuperSurvVersion == VERSION.SuperSurv || _SuperSurvVersion == VERSION.S3_LITE) && _AppTimeEffectiveFlag == false)
				{
					ShowTrivalTimeAlertDialog();
				}
				else
				{
					SwitchMeasureToolBar(v);
				}
			}
		}
	};

	private final View.OnClickListener TitleBarClickedHandler = new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			int id = (Integer)v.getTag();
			if(id == 0)
			{
				// A tag of 0 marks the bar itself rather than an item. The part that was hit is
				// then read from a second tag keyed by the layout's id.
				int itemID = (Integer)v.getTag(_MapLayout.getId());
				if(itemID == ToolBarID.Bar || itemID == ToolBarID.Title)
				{
				}
				else if(itemID == ToolBarID.Items)
				{
					//非自定义的菜单，不需要切换
				}
			}
			else
			{
				if(id == TitleBarID.Camera)
				{
					ShowCamera();
				}
				else if(id == TitleBarID.PanToGPS)
				{
					StartPanToGPSPosition();
				}
				else if(id == TitleBarID.SwitchSGSMapLayer)
				{
					StartSwitchSGSMapLayer();
				}
			}
			// The title bar is shown again after every click, including taps on the bar itself.
			_TitleBar.show();
		}
	};
	private final View.OnClickListener TrackingBarClickedHandler = new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			int id = (Integer)v.getTag();
			if(id == 0)
			{
				// This handler reads the second tag under the drag layer's id, while the tracking
				// long-click handler uses the map layout's id.
				int itemID = (Integer)v.getTag(_DragLayer.getId());
				if(itemID == ToolBarID.Bar || itemID == ToolBarID.Title)
				{
				}
				else if(itemID == ToolBarID.Items)
				{
					//非自定义的菜单，不需要切换
				}
			}
			else
			{
				if(id == _TrackingBar.getHeaderButtonID())//控件伸缩
				{
					// A click on the tracking header minimizes or restores the bar. A long press
					// on the header moves it.
					ToolBarMinimizeOrRestore(_TrackingBar);
				}
				else if(id == TrackingBarID.Stop)//停止
				{
					StopTracking();
				}
				else if(id == TrackingBarID.Pause)//暂停
				{
					// The pause button toggles. It pauses while tracking and otherwise resumes
					// through StartTracking.
					if(_TrackingBar.isTracking())
					{
						PauseTracking();
					}
					else
					{
						StartTracking();
					}
				}
			}
		}
	};
	private final View.OnLongClickListener TrackingBarLongClickedHandler = new View.OnLongClickListener() 
	{
		@Override
		public boolean onLongClick(View v) 
		{
			int id = (Integer)v.getTag();
			if(id == 0)
			{
				int itemID = (Integer)v.getTag(_MapLayout.getId());
				if(itemID == ToolBarID.Bar || itemID == ToolBarID.Title)
				{
				}
				else if(itemID == ToolBarID.Items)
				{
					//非自定义的菜单，不需要切换
				}
			}
			else
			{
				if(id == _TrackingBar.getHeaderButtonID())
				{
					ToolBarMoving(_TrackingBar);
				}
			}
			// Returning false leaves the long press unconsumed, so Android still delivers the
			// normal click for the same touch.
			return false;
		}
	};
	private final View.OnClickListener EditorBarClickedHandler = new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			int id = (Integer)v.getTag();
			if(id == 0)
			{
				int itemID = (Integer)v.getTag(_MapLayout.getId());
				if(itemID == ToolBarID.Bar || itemID == ToolBarID.Title)
				{
				}
				else if(itemID == ToolBarID.Items)
				{
					//非自定义的菜单，不需要切换
				}
			}
			else if(id == _EditorBar.getHeaderButtonID())
			{
				//控件伸缩
			}
			else if(id == EditorBarID.SelectFeature)
			{//选择控件
				if(_EditorBar.getSelectFeatureItem().isEnabled() == true)
				{
					boolean bContinue = true;
					// Leaving AddPoint or MoveFeature while the collector has an unfinished
					// feature asks the user to confirm the abort. The mode is switched only when
					// collection is finished.
					if(_ClickMapOnEditing == ClickMapOnEditing.AddPoint || _ClickMapOnEditing == ClickMapOnEditing.MoveFeature)
					{
						if(!_CollectorBar.isCollectFinished())
						{
							bContinue = false;
						}
					}
					
					if(bContinue)
					{
						SetClickMapOnEditing(ClickMapOnEditing.SelectFeature);
					}
					else
					{
						ShowConfirmAbortAddPoint();
					}
				}
			}
			else if(id == EditorBarID.Delete)
			{//删除
				if(_EditorBar.getDeleteItem().isEnabled() == true)
				{
					ShowConfirmDeleteFeature();
				}
			}
			else if(id == EditorBarID.Move)
			{//移动
				if(_EditorBar.getMoveItem().isEnabled() == true)
				{
					SetClickMapOnEditing(ClickMapOnEditing.MoveFeature);
				}
			}
			else if(id == EditorBarID.Attribute)
			{//编辑属性
				if(_EditorBar.getAttributeItem().isEnabled() == true)
				{
					ShowAttributeTableDialog();
				}
			}
			else if(id == EditorBarID.Locate)
			{//定位
				if(_EditorBar.getLocateItem().isEnabled() == true)
				{
					ShowSelectFeatureDialog();
				}
			}
			else if(id == EditorBarID.Set)
			{//设置
				if(_EditorBar.getSetItem().isEnabled() == true)
				{
					ShowSurveySettingDialog();
				}
			}
			else if(id == EditorBarID.SelectLayer)
			{//设置编辑图层
				if(_EditorBar.getSelectLayerItem().isEnabled() == true)
				{
					ShowSelectEditLayerDialog();
				}
			}
		}
	};
	private final View.OnLongClickListener EditorBarLongClickedHandler = new View.OnLongClickListener() 
	{
		@Override
		public boolean onLongClick(View v) 
		{
			int id = (Integer)v.getTag();
			if(id == 0)
			{
				int itemID = (Integer)v.getTag(_MapLayout.getId());
				if(itemID == ToolBarID.Bar || itemID == ToolBarID.Title)
				{
				}
				else if(itemID == ToolBarID.Items)
				{
					//非自定义的菜单，不需要切换
				}
			}
			else
			{
				if(id == _EditorBar.getHeaderButtonID())
				{
				}
			}
			return false;
		}
	};
	private final View.OnClickListener CollectorBarClickedHandler = new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			int id = (Integer)v.getTag();
			if(id == 0)
			{
				int itemID = (Integer)v.getTag(_MapLayout.getId());
				if(itemID == ToolBarID.Bar || itemID == ToolBarID.Title)
				{
				}
				else if(itemID == ToolBarID.Items)
				{
					//非自定义的菜单，不需要切换
				}
			}
			else
			{
				if(id == _CollectorBar.getHeaderButtonID())
				{
					//控件伸缩，显示或隐藏
					if(_EditorBar != null)
					{
						if(_EditorBar.isVisible())
						{
							_EditorBar.hide();
						}
						else
						{
							// The bar is restored before it is shown so it reappears at full size.
							// Layout and map are refreshed after either branch.
							_EditorBar.restoreBar();
							_EditorBar.show();
						}

						UpdateBars();
						_SGMapView.invalidate(false);
					}
				}
				else if(id == CollectorBarID.AddPointByHand)
				{//手工采集
					if(_CollectorBar.getAddPointByHandItem().isEnabled() == true)
					{
						SetClickMapOnEditing(ClickMapOnEditing.AddPoint);
					}
				}else if(id == CollectorBarID.AddPointByGPSContinuing)
				{
					if(_CollectorBar.getAddPointByGPSContinuingItem().isEnabled() == true &&
							_ClickMapOnEditing == ClickMapOnEditing.AddPoint)
					{
						StartAddPointByGPSContinuing();
					}
				}
				else if(id == CollectorBarID.AddPointByGPSSingle)
				{//直接增加采集点
					// GPS collection buttons only act in AddPoint mode. In any other mode the tap
					// does nothing, even when the item is enabled.
					if(_CollectorBar.getAddPointByGPSSingleItem().isEnabled() == true &&
							_ClickMapOnEditing == ClickMapOnEditing.AddPoint)
					{
						// The editor bar is marked as collecting by GPS even when _AddByGPSData is
						// null.
						_EditorBar.setCollectingByGPS(true);
						if(_AddByGPSData != null)
						{
							_AddByGPSData.setAdding(true);

							Location pos = null;
							if(_LocationAdapter != null)
							{
								pos = _LocationAdapter.getLocation();
								// If the adapter has no fix, the step falls back to the last
								// _GPSInformation. If there is no location adapter at all, no step
								// is counted before the progress window opens.
								long limit = getGPSAverageLimitCount();
								if(pos != null)
								{
									_AddByGPSData.stepAddingTimeCount(pos, limit);
								}else
								{
									_AddByGPSData.stepAddingTimeCount(_GPSInformation, limit);
								}
							}
						}
						
						ShowAddByGPSProgressWindow();
						handler.removeCallbacks(updateTimerAddByGPSSingle);
						// Any pending single-shot GPS timer is removed first, so repeated taps
						// restart the wait instead of stacking timers. The delay comes from
						// _AddByGPSData and the shared static handler, so both must already be set
						// when this button is enabled.
						handler.postDelayed(updateTimerAddByGPSSingle, _AddByGPSData.getAddingTimeMS());
					}
				}
				else if(id == CollectorBarID.Undo)
				{//后退
					SurveyUndo();
				}
				else if(id == CollectorBarID.Redo)
				{//前进
					SurveyRedo();
				}
				else if(id == CollectorBarID.OK)
				{//完成
					if(_CollectorBar.getOKItem().isEnabled() == true)
					{
						FinishCollectFeatureJob();
					}
				}
			}
		}
	};
	
	private final View.OnLongClickListener CollectorBarLongClickedHandler = new View.OnLongClickListener() 
	{
		@Override
		public boolean onLongClick(View v)
		{
			int id = (Integer)v.getTag();
			if(id == 0)
			{
				int itemID = (Integer)v.getTag(_MapLayout.getId());
				if(itemID == ToolBarID.Bar || itemID == ToolBarID.Title)
				{
				}
				else if(itemID == ToolBarID.Items)
				{
					//非自定义的菜单，不需要切换
				}
			}
			else
			{
				if(id == _CollectorBar.getHeaderButtonID())
				{
					CancelEditJob();
					// Returning true consumes the long press, so the header's normal click (the
					// editor bar toggle) does not also run after the edit job is cancelled.
					return true;
				}
			}
			return false;
		}
	};
	private final DropSpot.DragListener ViewDragListener = new DropSpot.DragListener() {
		public void onDragStart(DragSource source, Object info, int dragAction) {}
		// Only the end of a drag is handled. The drop position and drag info go to ViewDropping,
		// and drag start is ignored.
		public void onDragEnd(View v, Object info, float x, float y) 
		{
			ViewDropping(info, x, y);
		}
	};

	// SearchBar 事件指定
	private final View.OnClickListener SearchBarClickedHandler = new View.OnClickListener() {
		public void onClick(View v) {
			// Every toolbar view must carry an Integer tag; a missing tag fails on unboxing. An id
			// of 0 marks an item without its own id, and its kind is then read from a second tag.
			int id = (Integer) v.getTag();
			if (id == 0) {
				int parent = (Integer) v.getTag(_DragLayer.getId());
				if (parent != ToolBarID.Bar && parent != ToolBarID.Title) {
					int item = ToolBarID.Items;
				}
			} else if (id == _SearchBar.getHeaderButtonID()) { // 最大化與最小化
				ToolBarMinimizeOrRestore(_SearchBar);
			} else if (id == SearchBarID.Identify) { // 地物查詢
				if (_SearchBar.GetSearchBarID() != SearchBarID.Identify) {
					if(!IdentifySettingOK())
						AskSetTableSettings();
					else {
						// Only one of Identify, Hyperlink and Coordinate may be active, so the
						// other two are switched off before Identify takes over map taps.
						CoordinateOff();					
						_SearchBar.changeHyperlink(false);
						_SearchBar.SetSearchBarID(SearchBarID.Identify);
						ChangeClickMapActionTo(ClickMapToDo.QueryLayerAttribute);
						// Google Analytics
						EasyTracker MyTracker = EasyTracker.getInstance(getBaseContext());
						MyTracker.send(MapBuilder.createEvent("Home", "Search", "Identify", null).build());
					}
				} else
					IdentifyOff();
			} else if (id == SearchBarID.Table) { // Table
				if(SearchSettingOK()) {
					// The table search leaves identify mode so that map taps no longer query
					// attributes while the dialog is in use.
					IdentifyOff();
					_SearchBar.SetSearchBarID(SearchBarID.Table);
					ShowSearchTableDialog();
					// Google Analytics
					EasyTracker MyTracker = EasyTracker.getInstance(getBaseContext());
					MyTracker.send(MapBuilder.createEvent("Home", "Search", "Table", null).build());
				}
				else
					AskSetTableSettings();
			} else if (id == SearchBarID.Hyperlink) { // 超連結
				if (_SearchBar.GetSearchBarID() != SearchBarID.Hyperlink) {
					if(!HyperlinkSettingOK())
						AskSetTableSettings();
					else {
						_SearchBar.changeIdentify(false);
						_SearchBar.SetSearchBarID(SearchBarID.Hyperlink);
						ChangeClickMapActionTo(ClickMapToDo.QueryLayerAttribute);
						// Google Analytics
						EasyTracker MyTracker = EasyTracker.getInstance(getBaseContext());
						MyTracker.send(MapBuilder.createEvent("Home", "Search", "Hyperlink", null).build());
					}
				} else {
					// Turning Hyperlink off clears the result, the selection and both toggles, and
					// redraws, so that no highlighted feature is left on the map.
					clearInformation();
					clearSelectedDrawFeatures(true);
					_ClickMapToDo = ClickMapToDo.None;
					_SearchBar.changeIdentify(false);
					_SearchBar.changeHyperlink(false);
					_SGMapView.invalidate(false);
					_SearchBar.SetSearchBarID(SearchBarID.None);
					}
				
			}
			else if(id == SearchBarID.Coordinate) { // Coordinate
				if(_SearchBar.GetSearchBarID()!=SearchBarID.Coordinate) {
					IdentifyOff();
					_SearchBar.SetSearchBarID(SearchBarID.Coordinate);
					ChangeClickMapActionTo(ClickMapToDo.QueryLayerAttribute);
				}
				else
					CoordinateOff();
			} else if (id == SearchBarID.Setting) { // Setting
				// Map taps are disabled while settings are edited.
				_ClickMapToDo = ClickMapToDo.None;
				_SearchBar.changeIdentify(false);
				_SearchBar.changeHyperlink(false);
				_SearchBar.SetSearchBarID(SearchBarID.Setting);
				ShowTableSettingsDialog();
			}
		}
	};

	private final View.OnLongClickListener SearchBarLongClickedHandler = new View.OnLongClickListener() {
		public boolean onLongClick(View v) {
			int id = (Integer) v.getTag();
			if (id == 0) {
				int parent = (Integer) v.getTag(_MapLayout.getId());
				if (parent != ToolBarID.Bar && parent != ToolBarID.Title) {
					int item = ToolBarID.Items;
				}
			} else if (id == _SearchBar.getHeaderButtonID()) // 拖曳
				ToolBarMoving(_SearchBar);
			// Returning false leaves the long press unconsumed, so releasing the header after a
			// drag can still deliver a normal click.
			return false;
		}
	};

	// NavigationBar事件指定
	private final View.OnClickListener NavigationBarClickedHandler = new View.OnClickListener() {
		public void onClick(View v) {
			int id = (Integer) v.getTag();
			if (id == 0) {
				int parent = (Integer) v.getTag(_MapLayout.getId());
				if (parent == ToolBarID.Bar) {
				} else if (parent == ToolBarID.Title) {
					_NavigationBar.selectNextInfo();
				} else {
					int item = ToolBarID.Items;
				}
			} else if (id == NavigationBarID.GPS || id == NavigationBarID.NAV || id == NavigationBarID.IND) {
				// The GPS, NAV and IND buttons share one handler that moves to the next display
				// type. The bars are then refreshed to match.
				_NavigationBar.switchDisplayType();
				UpdateBars();
			}
		}
	};

	private final View.OnLongClickListener NavigationBarLongClickHandler = new View.OnLongClickListener() {
		public boolean onLongClick(View v) {
			int id = (Integer) v.getTag();
			if (id == 0) {

			} else if (id == NavigationBarID.GPS || id == NavigationBarID.NAV || id == NavigationBarID.IND) {
				// 開啟 GPS 資訊頁面
				Intent intent = new Intent(getBaseContext(), GpsInfoDialog.class);
				Bundle bundle = new Bundle();
				bundle.putInt("page", 3);
				intent.putExtras(bundle);
				// The result of the GPS info screen is not used here.
				startActivityForResult(intent, ActivityRequest.None);
			}
			return false;
		}
	};

	// MeasureBar 事件指定
	private final View.OnClickListener MeasureBarClickedHandler = new View.OnClickListener() {
		public void onClick(View v) {
			int id = (Integer) v.getTag();
			if (id == 0) {
				int parent = (Integer) v.getTag(_DragLayer.getId());
				if (parent != ToolBarID.Bar && parent != ToolBarID.Title) {
					int item = ToolBarID.Items;
				}
			} else if (id == _MeasureBar.getHeaderButtonID()) { // 最大化與最小化
				ToolBarMinimizeOrRestore(_MeasureBar);
			} else if (id == MeasureBarID.Polygon) { // 直接量測面
				// Google Analytics
				EasyTracker MyTracker = EasyTracker.getInstance(getBaseContext());
				MyTracker.send(MapBuilder.createEvent("Home", "Measure", "Polygon", null).build());
					
				ChangeToMeasurePolygon();
			} else if (id == MeasureBarID.Polyline) { // 直接量測線
				// Google Analytics
				EasyTracker MyTracker = EasyTracker.getInstance(getBaseContext());
				MyTracker.send(MapBuilder.createEvent("Home", "Measure", "Polyline", null).build());
				
				ChangeToMeasurePolyline();
			} else if (id == MeasureBarID.Feature) { // 量測物件
				// Google Analytics
				EasyTracker MyTracker = EasyTracker.getInstance(getBaseContext());
				MyTracker.send(MapBuilder.createEvent("Home", "Measure", "Feature", null).build());
				
				ChangeToMeasureFeature();
			} else if (id == MeasureBarID.OK) { // 結束
				FinishMeasureJob();
			} else if (id == MeasureBarID.Undo) { // 復原
				MeasureUndo();
			} else if (id == MeasureBarID.Cancel) { // 取消
				CancelMeasureJob();
			}
		}
	};

	private final View.OnLongClickListener MeasureBarLongClickedHandler = new View.OnLongClickListener() {
		public boolean onLongClick(View v) {
			int id = (Integer) v.getTag();
			if (id == 0) {
				int parent = (Integer) v.getTag(_DragLayer.getId());
				if (parent != ToolBarID.Bar && parent != ToolBarID.Title) {
					int item = ToolBarID.Items;
				}
			} else if (id == _MeasureBar.getHeaderButtonID()) // 拖曳及移動
				ToolBarMoving(_MeasureBar);
			return false;
		}
	};
	
	// 地物查詢 - 日期選擇元件對話框
	private final View.OnClickListener dateOnClickHandler = new View.OnClickListener() {
		public void onClick(View v) {
			_TempItemTag = (String) v.getTag();
			// The dialog id picks the date picker (2) or the time picker (3). The tag saved above
			// tells the callback where to store the value.
			showDialog(DATE_DIALOG_ID);
		}
	};
	
	// 地物查詢 - 時間選擇元件對話框
	private final View.OnClickListener timeOnClickHandler = new View.OnClickListener() {
		public void onClick(View v) {
			_TempItemTag = (String) v.getTag();
			showDialog(TIME_DIALOG_ID);
		}
	};

	// 地物查詢 - the callback received when the user "sets" the date in the dialog
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			Integer nField;
			String strItem, date_selected;
			ImageButton button;
			if (_TempItemTag != null) {
				// DatePicker months count from zero, hence the +1: month index 0 is written as
				// "01".
				date_selected = String.format("%04d/%02d/%02d", year, monthOfYear + 1, dayOfMonth);
				String[] strPara = _TempItemTag.split(",");
				if (strPara.length > 0) {
					// A first part that is not a number throws NumberFormatException. A negative
					// index is ignored.
					nField = Integer.valueOf(strPara[0]);
					if (nField >= 0) {
						ArrayList<Object> oneSet = (ArrayList) _SearchCondition.get(nField.intValue());
						if (strPara.length > 1) {
							strItem = String.valueOf(strPara[1]);
							ArrayList<Object> arVal = (ArrayList) oneSet.get(1);
							// Both start and end buttons must exist before any value is stored.
							if ((arVal != null) && (arVal.size() > 1)) {
								ArrayList<Object> arInput = null;

								// An entry without an input list (size 2) gets one appended at
								// index 2.
								if (oneSet.size() <= 2) {
									arInput = new ArrayList<Object>();
									oneSet.add(arInput);
								} else
									arInput = (ArrayList) oneSet.get(2);
								if (strItem.compareToIgnoreCase("S") == 0) { // 第一個數值
									button = (ImageButton) arVal.get(0);
									if (arInput.size() < 1)
										arInput.add(date_selected);
									else
										arInput.set(0, date_selected);
								} else if (strItem.compareToIgnoreCase("E") == 0) { // 第二個數值
									button = (ImageButton) arVal.get(1);
									// Pads index 0 with null so that an end value chosen before
									// any start value still lands at index 1.
									if (arInput.size() < 1)
										arInput.add(null);
									if (arInput.size() < 2)
										arInput.add(date_selected);
									else
										arInput.set(1, date_selected);
								}
							}
						}
					}

				}
			}
		}
	};

	// 地物查詢 - the callback received when the user "sets" the time in the dialog
	private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			Integer nField;
			String strItem, time_selected;
			ImageButton button;
			if (_TempItemTag != null) {
				// Zero-padded 24-hour time. For example, 9 h 5 min becomes "09:05".
				time_selected = String.format("%02d:%02d", hourOfDay, minute);
				String[] strPara = _TempItemTag.split(",");
				if (strPara.length > 0) {
					nField = Integer.valueOf(strPara[0]);
					if (nField >= 0) {
						ArrayList<Object> oneSet = (ArrayList) _SearchCondition.get(nField.intValue());

						if (strPara.length > 1) {
							strItem = String.valueOf(strPara[1]);
							ArrayList<Object> arVal = (ArrayList) oneSet.get(1);
							if ((arVal != null) && (arVal.size() > 1)) {
								ArrayList<Object> arInput = null;
								if (oneSet.size() <= 2) {
									arInput = new ArrayList<Object>();
									oneSet.add(arInput);
								} else
									arInput = (ArrayList) oneSet.get(2);
								if (strItem.compareToIgnoreCase("S") == 0) { // 第一個數值
									button = (ImageButton) arVal.get(0);
									if (arInput.size() < 1)
										arInput.add(time_selected);
									else
										arInput.set(0, time_selected);
								} else if (strItem.compareToIgnoreCase("E") == 0) { // 第二個數值
									button = (ImageButton) arVal.get(1);
									// Same padding as for dates, so the end time always sits at
									// index 1.
									if (arInput.size() < 1)
										arInput.add(null);
									if (arInput.size() < 2)
										arInput.add(time_selected);
									else
										arInput.set(1, time_selected);
								}
							}
						}
					}
				}
			}
		}
	};

	/**
	 * MultiTouchView Long-Clicked事件，此事件執行時完成幾何編修物件的整形工作
	 */
	private final View.OnLongClickListener MultiTouchViewLongClickedHandler = new View.OnLongClickListener() {
		public boolean onLongClick(View v) {
			if (v instanceof MultiTouchView) {
				MultiTouchView view = (MultiTouchView) v;
				// Reshaping only counts while a vertex, a feature or the rotation anchor is held
				// and marking is on. Other long presses are ignored.
				if (view.isHold() && (view.getHoldObject() == MultiTouchView.HoldObject.MoveVertex
						|| view.getHoldObject() == MultiTouchView.HoldObject.InsertVertex 
						|| view.getHoldObject() == MultiTouchView.HoldObject.MoveFeature
						|| view.getHoldObject() == MultiTouchView.HoldObject.RotatingAnchor) 
						&& view.isMarking()) {
					if (_vibrator != null)
						_vibrator.vibrate(50);
					view.setLongClicked(true);
				}
			}
			// Not consumed, so the view keeps processing the touch after setLongClicked.
			return false;
		}
	};

	/**
	 * 設定幾何物件更新時要完成的工作
	 */
	private MultiTouchView.UpdatePointListener updatePointListener = new MultiTouchView.UpdatePointListener() {
		@Override
		public void update() {
			// Every geometry update from the touch view completes the current feature collection.
			FinishCollectFeatureJob();
		}
	};
	ISpatialReference SR = null;

    /// <summary>
    /// 地图点击查询，点击后通过点类
    /// </summary>
    private Runnable                          doQueryLayerAttributeByXYJob = new Runnable()
    {
        @Override
        public void run()
        {
            // Each run of this job starts its own thread. Results reach the UI only through the
            // empty message sent to handleQueryLayerAttributeByXYJobFinished, never by touching
            // views here.
            new Thread()
            {
                public void run()
                {
                    try
                    {
                        // _MessageText is reused across queries and emptied here. It must already
                        // exist when the job runs.
                        _MessageText.clear();
                        _QueryNewEnvelope=null;
                        _QueryNewEnvelope=new SimpleEnvelope();
                        // The query envelope starts inverted (min at Double.MAX_VALUE, max at
                        // -Double.MAX_VALUE), so the first feature's extent replaces all four
                        // bounds. Each later feature can only widen it. If no feature is found it
                        // stays inverted, and the check near the end sets it to null.
                        _QueryNewEnvelope.setMinX(Double.MAX_VALUE);
                        _QueryNewEnvelope.setMinY(Double.MAX_VALUE);
                        _QueryNewEnvelope.setMaxX(-Double.MAX_VALUE);
                        _QueryNewEnvelope.setMaxY(-Double.MAX_VALUE);

                        List<IMapLayer> arLayers = null;                                            // 图层列表
                        IMapLayer iLayer           = null;                                          // 图层列
                        IFeature iFeature          = null;                                          // 要素类

                        arLayers=Utility.getSearchableLayers(_SGMapView.getMap().getLayers(), _Config.getLayerPath());//图层列表可查询图层
                        // Any previous selection is cleared before a new one is built from this
                        // tap.
                        clearSelectedDrawFeatures(false);
                        if (_MeasureBar.getMeasuringTool() == MeasureToolID.MeasureFeature
                                && _MeasureBar.isVisible())        //测量工具判断
                        {
                            // With no searchable layers there is nothing to frame, so the envelope
                            // is set to null.
                            if (arLayers.size() > 0)
                            {
                                for(int i=0;i<arLayers.size();i++)                             // 遍历可查询图层
                                {
                                    iLayer= arLayers.get(i);
                                    String strLayerName = iLayer.getName();                    // 指定当前图层名
                                    iFeature = null;                                           // 清空要素
                                    if (iLayer instanceof SGSMapLayer)                         // 是否为SGS数据
                                    {
                                        SGSMapLayer sgsMapLayer = (SGSMapLayer)iLayer;             // 将图层类视图转化为SGS图层类
                                        // Sub-layers are tried in order, and the first one with a
                                        // hit ends the loop. The label then shows that sub-layer's
                                        // name instead of the map layer's name.
                                        for (int sgsMapLayerIndex = 0; sgsMapLayerIndex < sgsMapLayer.getSGSLayers().size(); sgsMapLayerIndex++) // 遍历该图层中图层内容数
                                        {
                                            iFeature = IdentifySGSServerFeature(iLayer, new PointD(_QueryX, _QueryY), sgsMapLayerIndex);//识别点击位置的要素
                                            if (iFeature != null)                          //判断是否识别到要素
                                            {
                                                strLayerName = ((SGSMapLayer.SGSLayer)sgsMapLayer.getSGSLayers().get(sgsMapLayerIndex)).Name;
                                                break;
                                            }
                                        }
                                    }
                                    else
                                    {
                                        iFeature = IdentifyFeature(iLayer, new PointD(_QueryX, _QueryY));//识别点击位置的要素
                                    }
                                    if (iFeature != null)
                                    {
                                        IEnvelope iEnve = iFeature.getEnvelope();          //获得该要素的范围值
                                        // Falls back to the geometry's own envelope when the
                                        // feature carries none.
                                        if (iEnve == null)
                                        {
                                            iEnve = (IEnvelope)iFeature.getGeometry().Envelope(); //将范围值参数转化
                                        }
                                        //扩展查询范围以包含该要素
                                        if(iEnve.getMinX()<_QueryNewEnvelope.getMinX())
                                        {
                                            _QueryNewEnvelope.setMinX(iEnve.getMinX());
                                        }
                                        if(iEnve.getMinY()<_QueryNewEnvelope.getMinY())
                                        {
                                            _QueryNewEnvelope.setMinY(iEnve.getMinY());
                                        }
                                        if(iEnve.getMaxX()>_QueryNewEnvelope.getMaxX())
                                        {
                                            _QueryNewEnvelope.setMaxX(iEnve.getMaxX());
                                        }
                                        if(iEnve.getMaxY()>_QueryNewEnvelope.getMaxY())
                                        {
                                            _QueryNewEnvelope.setMaxY(iEnve.getMaxY());
                                        }

                                        _MessageText.add(strLayerName + ":");
                                        // Measurement runs on a cloned geometry. The spatial
                                        // reference is set on the clone explicitly before it is
                                        // passed to the measure bar.
                                        IGeometry iGeom = iFeature.getGeometry().clone();
                                        iGeom.setSpatialReference(iFeature.getGeometry().getSpatialReference());
                                        _MeasureBar.generateMeasureFeatureOutput(_MessageText, iGeom);

                                        // Any hit marks the selection for drawing. The list is
                                        // created on first use.
                                        _DisplaySelectedDrawFeatures = true;
                                        if(_SelectedDrawFeatures == null)
                                        {
                                            _SelectedDrawFeatures = new ArrayList<IFeature>();
                                        }
                                        _SelectedDrawFeatures.add(iFeature);
                                    }
                                }
                            }
                            else
                            {
                                _QueryNewEnvelope=null;
                            }
                        }
                        //如果查询参数为Identify(识别）
                        else if(_SearchBar.GetSearchBarID()== SearchBarID.Identify)   //属性数据查询
                        {
                            int tempCount = 0;                                        //查询到的要素计数
                            //查询所有被允许的图层
                            for(int layerIndex=0;layerIndex<arLayers.size();layerIndex++)
                            {
                                ArrayList<LayerIdentifySetting> identifySetting = Utility.getEditableLayersIdentifySettings(arLayers.get(layerIndex), _Config.getLayerPath());
                                // A layer without identify settings sets the query envelope to
                                // null.
                                if (identifySetting != null)
                                {
                                    for(int identifyIndex=0; identifyIndex<identifySetting.size();identifyIndex++)
                                    {
                                        LayerIdentifySetting oneSetting = identifySetting.get(identifyIndex);
                                        if(oneSetting.enableIdentifier())
                                        {
                                            StringBuilder messageText = new StringBuilder();
                                            iLayer= arLayers.get(layerIndex);
                                            if(iLayer instanceof SGSMapLayer)                         // 是否为SGS数据
                                            {
                                                // Field names are lower-cased here so the match
                                                // against SGS field names further down ignores case.
                                                // They are split on "," without trimming, so a space
                                                // after a comma stays part of the name.
                                                String[] fields = oneSetting.getIdentifyFields().split(",");
                                                ArrayList<String> fieldNames = new ArrayList<String>();

                                                for(int f = 0; f<fields.length; f++)
                                                {
                                                    fieldNames.add(fields[f].toLowerCase());
                                                }

                                                SGSMapLayer sgsMapLayer = (SGSMapLayer)iLayer;             // 将图层类视图转化为SGS图层类

                                                double dThresh = 0;
                                                IDisplayTransformation iDT = _SGMapView.getIDisplay().getDisplayTransformation();
                                                if (iDT != null)                                //判断显示转换是否存在
                                                {
                                                    IEnvelope iEnve = iDT.getEnvelope();
                                                    if(iEnve.getWidth() < iEnve.getHeight())
                                                    {
                                                        // The search half-width is one twentieth of the
                                                        // shorter side of the visible extent. For example, a
                                                        // 2000 x 1000 map-unit view gives 1000 / 20 = 50, so
                                                        // the square searched around the tap is 100 units
                                                        // wide.
                                                        dThresh = iEnve.getWidth()/20;
                                                    }
                                                    else
                                                    {
                                                        dThresh = iEnve.getHeight()/20;
                                                    }

                                                    // Only when snapping is on and the computed
                                                    // half-width is below _MapSnapTolerance is it
                                                    // replaced by tolerance times map scale. For
                                                    // example, 5 * 2.0 = 10.
                                                    if (dThresh < _MapSnapTolerance && _MapSnapping)
                                                    {
                                                        dThresh = _MapSnapTolerance * iDT.getMapScale();
                                                    }
                                                }

                                                double minX = _QueryX - dThresh;
                                                double maxX = _QueryX + dThresh;
                                                double minY = _QueryY - dThresh;
                                                double maxY = _QueryY + dThresh;
                                                // The WKT ring runs top-left, top-right,
                                                // bottom-right, bottom-left and repeats the first
                                                // point to close it. For example, _QueryX = 100,
                                                // _QueryY = 200 and dThresh = 50 give "POLYGON
                                                // ((50.0 250.0,150.0 250.0,150.0 150.0,50.0
                                                // 150.0,50.0 250.0))", because doubles concatenate
                                                // with a trailing ".0".
                                                String wktGeo = "POLYGON ((" + minX + " " + maxY+","+maxX + " " + maxY +","+maxX + " " + minY+","+minX + " " + minY+","+minX + " " + maxY+"))";

                                                // The setting's layer name picks which sub-layer of
                                                // the SGS layer is queried with the box.
                                                String layerName = oneSetting.getLayerName();
                                                List<SGSMapLayer.SGSFeatureInfo> sgsFeauteInfos = sgsMapLayer.QueryFeatureInfoByGeo(layerName,wktGeo);
                                                for(int sgsFeauteInfoIndex = 0; sgsFeauteInfoIndex < sgsFeauteInfos.size(); sgsFeauteInfoIndex++)
                                                {
                                                    SGSMapLayer.SGSFeatureInfo sgsFeatureInfo = sgsFeauteInfos.get(sgsFeauteInfoIndex);
                                                    IGeometry geometry = GeometryWktReader.Parse(sgsFeatureInfo.geoWKT);

                                                    // A feature whose WKT does not parse is skipped; the
                                                    // query goes on and still reports its end.
                                                    if(geometry == null)
                                                    {
                                                        continue;
                                                    }
                                                    SGSFeature sgsfeature=new SGSFeature();
                                                    sgsfeature.setGeometry(geometry);
                                                    sgsfeature.setEnvelope((IEnvelope)geometry.Envelope());
                                                    //构造要素的属性字段列表
                                                    for (int sgsMapLayerIndex = 0; sgsMapLayerIndex < sgsMapLayer.getSGSLayers().size(); sgsMapLayerIndex++)
                                                    {
                                                        // Attribute definitions come from the sub-layer
                                                        // whose name equals the setting's layer name,
                                                        // ignoring case. If several sub-layers match, the
                                                        // last one wins.
                                                        if(((SGSMapLayer.SGSLayer)sgsMapLayer.getSGSLayers().get(sgsMapLayerIndex)).Name.equalsIgnoreCase(layerName)==true)
                                                        {
                                                            sgsfeature.setFields(((SGSMapLayer.SGSLayer)sgsMapLayer.getSGSLayers().get(sgsMapLayerIndex)).SGSLayerInfo.fields);
                                                        }
                                                    }
                                                    // Values are taken in the order of SGSFieldInfo, and
                                                    // the SGS ID becomes the feature's GID.
                                                    sgsfeature.setValues(sgsFeatureInfo.SGSFieldInfo.toArray());
                                                    sgsfeature.setGID(sgsFeatureInfo.ID);

                                                    //更新查询视图范围
                                                    if(_QueryNewEnvelope==null)
                                                    {
                                                        _QueryNewEnvelope = new SimpleEnvelope();		//初始化查询范围
                                                        _QueryNewEnvelope.setMinX(Double.MAX_VALUE);      //清空之前的坐标信息
                                                        _QueryNewEnvelope.setMinY(Double.MAX_VALUE);
                                                        _QueryNewEnvelope.setMaxX(-Double.MAX_VALUE);
                                                        _QueryNewEnvelope.setMaxY(-Double.MAX_VALUE);
                                                    }
                                                    //获得该要素的范围值
                                                    IEnvelope iEnve = (IEnvelope)geometry.Envelope(); //将范围值参数转化
                                                    //扩展查询范围以包含该要素
                                                    if(iEnve.getMinX()<_QueryNewEnvelope.getMinX())
                                                    {
                                                        _QueryNewEnvelope.setMinX(iEnve.getMinX());
                                                    }
                                                    if(iEnve.getMinY()<_QueryNewEnvelope.getMinY())
                                                    {
                                                        _QueryNewEnvelope.setMinY(iEnve.getMinY());
                                                    }
                                                    if(iEnve.getMaxX()>_QueryNewEnvelope.getMaxX())
                                                    {
                                                        _QueryNewEnvelope.setMaxX(iEnve.getMaxX());
                                                    }
                                                    if(iEnve.getMaxY()>_QueryNewEnvelope.getMaxY())
                                                    {
                                                        _QueryNewEnvelope.setMaxY(iEnve.getMaxY());
                                                    }
                                                    // A fresh builder per SGS feature gives each feature
                                                    // its own entry in _MessageText, headed by the layer
                                                    // name.
                                                    messageText = new StringBuilder();
                                                    messageText.append(layerName);
                                                    String strMessage ="";

                                                    for(int sgsFieldIndex = 0; sgsFieldIndex<sgsFeatureInfo.SGSFieldInfo.size(); sgsFieldIndex++)
                                                    {
                                                        // Only fields listed in the identify setting are
                                                        // shown, compared in lower case. Name and value are
                                                        // trimmed for display.
                                                        if (fieldNames.contains(sgsFeatureInfo.SGSFieldInfo.get(sgsFieldIndex).fieldName.toLowerCase()))
                                                        {
                                                            messageText.append("\n");
                                                            strMessage = sgsFeatureInfo.SGSFieldInfo.get(sgsFieldIndex).fieldName.trim() + ": ";
                                                            strMessage = strMessage + sgsFeatureInfo.SGSFieldInfo.get(sgsFieldIndex).fieldValue.trim();
                                                            messageText.append(strMessage);
                                                        }
                                                    }
                                                    if (messageText.length() > 0)
                                                    {
                                                        _MessageText.add(messageText.toString());
                                                    }
                                                    //更新要素选择列表
                                                    _DisplaySelectedDrawFeatures = true;
                                                    if(_SelectedDrawFeatures == null)
                                                    {
                                                        _SelectedDrawFeatures = new ArrayList<IFeature>();
                                                    }
                                                    _SelectedDrawFeatures.add(sgsfeature);
                                                    tempCount++;
                                                }
                                            }
                                            else
                                            {
                                                // Non-SGS layers are identified at the tapped point
                                                // itself. No tolerance box is used here.
                                                String layerName = iLayer.getName();
                                                // 指定当前图层名
                                                iFeature = null;                                            // 清空要素类视图
                                                //根据点类查询要素

                                                iFeature = IdentifyFeature(iLayer, new PointD(_QueryX, _QueryY));
                                                if (iFeature != null)                            //判断要素类是否为空
                                                {
                                                    IEnvelope iEnve = iFeature.getEnvelope();      //获得子要素类的范围视图
                                                    //扩展查询范围以包含该要素
                                                    if (iEnve.getMinX() < _QueryNewEnvelope.getMinX())
                                                    {
                                                        _QueryNewEnvelope.setMinX(iEnve.getMinX());
                                                    }
                                                    if (iEnve.getMinY() < _QueryNewEnvelope.getMinY())
                                                    {
                                                        _QueryNewEnvelope.setMinY(iEnve.getMinY());
                                                    }
                                                    if (iEnve.getMaxX() > _QueryNewEnvelope.getMaxX())
                                                    {
                                                        _QueryNewEnvelope.setMaxX(iEnve.getMaxX());
                                                    }
                                                    if (iEnve.getMaxY() > _QueryNewEnvelope.getMaxY())
                                                    {
                                                        _QueryNewEnvelope.setMaxY(iEnve.getMaxY());
                                                    }

                                                    LayerIdentifySetting set = identifySetting.get(identifyIndex);
                                                    String[] fields = set.getIdentifyFields().split(",");
                                                    String[] values = Utility.getFeatureFieldValues(iFeature, fields);
                                                    messageText.append(layerName + ":");

                                                    if (fields != null && values != null)
                                                    {
                                                        String strMessage = "";
                                                        // Fields and values are read in parallel by index f.
                                                        // The type is that of the layer field of that name.
                                                        for (int f = 0; f < values.length; f++)
                                                        {
                                                            int index = Utility.getFieldIndex(iFeature.getFields(), fields[f]);
                                                            SGOFT type = index < 0 ? null : iFeature.getFields().get(index).getType();
                                                            // Double values are reformatted with _numberFormat.
                                                            // Other types are shown as returned.
                                                            if(type == SGOFT.SGO_FT_Double || type == SGOFT.SGO_FT_Double)
                                                            {
                                                                String valMessage=String.valueOf(values[f]);
                                                                strMessage = fields[f];
                                                                strMessage += ": ";
                                                                try
                                                                {
                                                                    strMessage += _numberFormat.format(Double.parseDouble(valMessage));
                                                                }
                                                                catch(Exception ex)
                                                                {
                                                                    // Class and method names are taken from the stack
                                                                    // frame at index 2 and logged together with the
                                                                    // exception text.
                                                                    String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
                                                                    String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
                                                                    String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
                                                                    Log.WriteLog(className, methodName, ex.toString(), Log.LogLevel.ERROR);
                                                                    // A value that cannot be parsed as a double is shown
                                                                    // as the text "null" instead of aborting the whole
                                                                    // query.
                                                                    strMessage += "null";
                                                                }
                                                            }
                                                            else
                                                            {
                                                                strMessage = fields[f];
                                                                strMessage += ": ";
                                                                strMessage += values[f];
                                                            }
                                                            messageText.append("\n");
                                                            messageText.append(strMessage);
                                                        }
                                                    }
                                                    tempCount++;
                                                    //更新要素选择列表
                                                    _DisplaySelectedDrawFeatures = true;
                                                    if(_SelectedDrawFeatures == null)
                                                    {
                                                        _SelectedDrawFeatures = new ArrayList<IFeature>();
                                                    }
                                                    _SelectedDrawFeatures.add(iFeature);
                                                }
                                                if (messageText.length() > 0)
                                                {
                                                    _MessageText.add(messageText.toString());
                                                }
                                            }
                                        }
                                    }
                                }
                                else
                                {
                                    _QueryNewEnvelope=null;
                                }
                            }
                        }
                        else if(_SearchBar.GetSearchBarID() == SearchBarID.Hyperlink)
                        {
                            LayerHyperlinkSetting selHyperlinkSetting = null;
                            // Both hyperlink loops stop as soon as a setting has produced content.
                            // Layers and settings after the first hit are never identified.
                            for(int layerIndex=0;layerIndex<arLayers.size() && selHyperlinkSetting==null;layerIndex++)
                            {
                                ArrayList<LayerHyperlinkSetting> hyperlinkSettings = Utility.getEditableLayersHyperlinkSettings(arLayers.get(layerIndex), _Config.getLayerPath());
                                if (hyperlinkSettings != null)
                                {
                                    for(int identifyIndex=0; identifyIndex<hyperlinkSettings.size() && selHyperlinkSetting==null;identifyIndex++)
                                    {
                                        LayerHyperlinkSetting hyperlinkSetting = hyperlinkSettings.get(identifyIndex);
                                        if(hyperlinkSetting.GetHyperlinkEnable())
                                        {
                                            iLayer= arLayers.get(layerIndex);
                                            iFeature = null;   // 清空要素
                                            iFeature = IdentifyFeature(iLayer, new PointD(_QueryX, _QueryY));
                                            if (iFeature != null)  //判断是否识别到要素
                                            {
                                                IEnvelope iEnve = iFeature.getEnvelope();   //获得该要素的范围值
                                                if (iEnve.getMinX() < _QueryNewEnvelope.getMinX())//扩展查询范围以包含该要素
                                                {
                                                    _QueryNewEnvelope.setMinX(iEnve.getMinX());
                                                }
                                                if (iEnve.getMinY() < _QueryNewEnvelope.getMinY())
                                                {
                                                    _QueryNewEnvelope.setMinY(iEnve.getMinY());
                                                }
                                                if (iEnve.getMaxX() > _QueryNewEnvelope.getMaxX())
                                                {
                                                    _QueryNewEnvelope.setMaxX(iEnve.getMaxX());
                                                }
                                                if (iEnve.getMaxY() > _QueryNewEnvelope.getMaxY())
                                                {
                                                    _QueryNewEnvelope.setMaxY(iEnve.getMaxY());
                                                }

                                                String[] fields = hyperlinkSetting.GetHyperlinkField().split(",");
                                                String[] values = Utility.getFeatureFieldValues(iFeature, fields);

                                                if (fields != null && values != null)
                                                {
                                                    // Every value overwrites the hyperlink content, so
                                                    // the last listed field wins. For example, fields
                                                    // "a,b" leave the value of b.
                                                    for (int f = 0; f < values.length; f++)
                                                    {
                                                        String valMessage = String.valueOf(values[f]);
                                                        hyperlinkSetting.SetHyperlinkContent(valMessage);
                                                        selHyperlinkSetting = hyperlinkSetting;
                                                    }
                                                }

                                                //更新要素选择列表
                                                _DisplaySelectedDrawFeatures = true;
                                            }
                                        }
                                    }
                                }
                                else
                                {
                                    _QueryNewEnvelope=null;
                                }
                            }

                            // The first hyperlink found ends the query. The progress dialog is
                            // dismissed and nulled before the intent starts. The return skips the
                            // "not found" text and the finished message below.
                            if(selHyperlinkSetting != null)
                            {
                                //选择超链接
                                if(_ProgressDialog!=null)
                                {
                                    _ProgressDialog.dismiss();
                                    _ProgressDialog=null;
                                }

                                StartHyperlinkIntent(selHyperlinkSetting);
                                return;
                            }
                        }
                        // When nothing was collected, the envelope is dropped and a single "not
                        // found" line is added, so the finished handler always receives at least
                        // one line.
                        if (_MessageText.size() <= 0)
                        {
                            _QueryNewEnvelope=null;
                            _MessageText.add(getString(R.string.message_identify_not_foud));
                        }
                        handleQueryLayerAttributeByXYJobFinished.sendEmptyMessage(0);
                    }
                    catch (Exception ex)
                    {
                        // The finished message is sent before logging, so whatever waits on it is
                        // released even when the query throws.
                        handleQueryLayerAttributeByXYJobFinished.sendEmptyMessage(0);
                        String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
                        String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
                        String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
                        Log.WriteLog(className, methodName, ex.toString(), Log.LogLevel.ERROR);
                    }
                }
            }.start();
        }
    };

	/* 属性查询 */
	private Runnable doSearchLayerFeaturesByAttributeJob = new Runnable() {
		@Override
		public void run() {
			new Thread() {
				public void run() {
					try {
						StringBuilder messageText = new StringBuilder();
						// Results are reset before every query. The handler chooses between list
						// display and plain tip text by whether _QueryNewEnvelope is null.
						_MessageText.clear();
						_QueryNewEnvelope = null;
						// With no layer or no conditions nothing is queried, so the not-found text
						// is shown.
						if ((_SelectedSearchLayer == null) || (_SearchCondition == null) || (_SearchCondition.size() <= 0)) {
							//参数不够，不执行查询
						} else {
							clearSelectedDrawFeatures(false);
							if (_SelectedSearchLayer instanceof SGSMapLayer) {
								//sds图层
								SGSMapLayer sgsMapLayer = (SGSMapLayer) _SelectedSearchLayer;
								String exp = "";
								ArrayList<String> fieldNames = new ArrayList<String>();
								for (int searchCondiIndex = 0; searchCondiIndex < _SearchCondition.size(); searchCondiIndex++) {
									// Each condition is a list. Element 0 is the field list (name
									// first, then column position), and element 1, when present,
									// is the value list.
									ArrayList<Object> sets = (ArrayList<Object>) _SearchCondition.get(searchCondiIndex);
									ArrayList<Object> firstSet = (ArrayList<Object>) sets.get(0);
									// The field name is kept even when it has no value, so that
									// field still appears in the result text.
									fieldNames.add(firstSet.get(0).toString().toLowerCase());
									if (sets.size() <= 1) {
										//没有值，不读取，不加入
									} else {
										// Conditions are joined with AND, e.g. two conditions give
										// [NAME]="A" AND [TYPE]="B".
										if (exp.length() > 0) {
											exp = exp + " AND ";
										}
										ArrayList<Object> SecondSet = (ArrayList<Object>) sets.get(1);
										if ((firstSet != null) && (SecondSet != null) && (firstSet.size() > 0) && (SecondSet.size() > 0)) {
											String strFieldName = "[" + firstSet.get(0).toString() + "]";
											String sFieldValue = "\"" + SecondSet.get(0).toString() + "\"";
											exp = exp + strFieldName + "=" + sFieldValue;
										}
									}
								}
								//过滤出可查询图层
								IExtensionCollection iExtCollection = ((IExtensionContainer) _SelectedSearchLayer).getExtensionCollection();
								if (iExtCollection != null && iExtCollection.size() > 0) {
									for (int c = 0; c < iExtCollection.size(); c++) {
										IExtension _ext = iExtCollection.get(c);
										// Only extensions whose Searchable property parses as true
										// are queried. A missing or other value counts as false.
										if (Boolean.valueOf(_ext.getPropertyValue("Searchable"))) {
											String layerName = _ext.getPropertyValue("LayerName");
											List<SGSMapLayer.SGSFeatureInfo> sgsFeauteInfos = sgsMapLayer.QueryFeatureInfoByExp(layerName, exp);
											for (int sgsFeauteInfoIndex = 0; sgsFeauteInfoIndex < sgsFeauteInfos.size(); sgsFeauteInfoIndex++) {
												SGSMapLayer.SGSFeatureInfo sgsFeatureInfo = sgsFeauteInfos.get(sgsFeauteInfoIndex);
												IGeometry geometry = GeometryWktReader.Parse(sgsFeatureInfo.geoWKT);
												SGSFeature sgsfeature = new SGSFeature();
												sgsfeature.setEnvelope((IEnvelope) geometry.Envelope());
												sgsfeature.setGeometry(geometry);
												// Fields come from the SGS layer whose name matches
												// ignoring case. If several match, the last one
												// wins.
												for (int sgsMapLayerIndex = 0; sgsMapLayerIndex < sgsMapLayer.getSGSLayers().size(); sgsMapLayerIndex++) {
													if (((SGSMapLayer.SGSLayer) sgsMapLayer.getSGSLayers().get(sgsMapLayerIndex)).Name.equalsIgnoreCase(layerName)) {
														sgsfeature.setFields(((SGSMapLayer.SGSLayer) sgsMapLayer.getSGSLayers().get(sgsMapLayerIndex)).SGSLayerInfo.fields);
													}
												}
												sgsfeature.setValues(sgsFeatureInfo.SGSFieldInfo.toArray());
												sgsfeature.setGID(sgsFeatureInfo.ID);
												// The envelope starts inverted (min at
												// Double.MAX_VALUE, max at -Double.MAX_VALUE), so
												// the first feature's bounds replace all four sides.
												// Double.MIN_VALUE would not work here because it is
												// positive.
												if (_QueryNewEnvelope == null) {
													_QueryNewEnvelope = new SimpleEnvelope();
													_QueryNewEnvelope.setMinX(Double.MAX_VALUE);
													_QueryNewEnvelope.setMinY(Double.MAX_VALUE);
													_QueryNewEnvelope.setMaxX(-Double.MAX_VALUE);
													_QueryNewEnvelope.setMaxY(-Double.MAX_VALUE);
												}
												IEnvelope iEnve = (IEnvelope) geometry.Envelope();
												if (iEnve.getMinX() < _QueryNewEnvelope.getMinX()) {
													_QueryNewEnvelope.setMinX(iEnve.getMinX());
												}
												if (iEnve.getMinY() < _QueryNewEnvelope.getMinY()) {
													_QueryNewEnvelope.setMinY(iEnve.getMinY());
												}
												if (iEnve.getMaxX() > _QueryNewEnvelope.getMaxX()) {
													_QueryNewEnvelope.setMaxX(iEnve.getMaxX());
												}
												if (iEnve.getMaxY() > _QueryNewEnvelope.getMaxY()) {
													_QueryNewEnvelope.setMaxY(iEnve.getMaxY());
												}
												messageText = new StringBuilder();
												messageText.append(layerName + ":");
												for (int sgsFieldIndex = 0; sgsFieldIndex < sgsFeatureInfo.SGSFieldInfo.size(); sgsFieldIndex++) {
													// Only fields named in the conditions are listed,
													// compared in lower case.
													if (fieldNames.contains(sgsFeatureInfo.SGSFieldInfo.get(sgsFieldIndex).fieldName.toLowerCase())) {
														messageText.append("\n");
														messageText
																.append(sgsFeatureInfo.SGSFieldInfo.get(sgsFieldIndex).fieldName + ": " + sgsFeatureInfo.SGSFieldInfo.get(sgsFieldIndex).fieldValue);
													}
												}
												_MessageText.add(messageText.toString());
												_DisplaySelectedDrawFeatures = true;
												if (_SelectedDrawFeatures == null) {
													_SelectedDrawFeatures = new ArrayList<IFeature>();
												}
												_SelectedDrawFeatures.add(sgsfeature);
											}
										}
									}
								}
							} else {
								// Any layer that is not SGS is treated as a FeatureLayer. Its
								// attributes are read from the .dbf file beside the layer file.
								String strLayerFile = Utility.GetLayerFilePath(_SelectedSearchLayer);
								String strDbfFile = Filename.changeExtension(strLayerFile, ".dbf");
								IField[] fields = Utility.getDbfFields(strDbfFile);
								IFeatureFile _FeatureFile = ((FeatureLayer) _SelectedSearchLayer).getFeatureClass().getFeatureFile();
								EnumSet<IFilePermissions.FilePermissionEnum> _FilePermissionEnum = EnumSet.of(IFilePermissions.FilePermissionEnum.r, IFilePermissions.FilePermissionEnum.w);
								DBFAdapter _DBFAdapter = new DBFAdapter(strDbfFile, _FilePermissionEnum);
								int _recordCount = _FeatureFile.getRecordCount();
								// Every record is scanned. It is selected only when at least one
								// condition applies and every applying condition matches.
								for (int f = 0; f < _recordCount; f++) {
									messageText = new StringBuilder();
									IFeature iFeature = new Feature();
									iFeature.setValues(_DBFAdapter.getRecord(f));
									int nSelected = 0;
									ArrayList<String> arMessage = new ArrayList<String>();
									for (int i = 0; i < _SearchCondition.size(); i++) {
										ArrayList<Object> oneSet = (ArrayList<Object>) _SearchCondition.get(i);
										if (oneSet != null) {
											ArrayList<Object> arField = (ArrayList<Object>) oneSet.get(0);
											String strFieldName = (String) arField.get(0);
											// Element 1 of the field list is the column index into
											// both the record values and the fields array.
											int FieldPos = (Integer) arField.get(1);
											String strFeatureValue = String.valueOf(iFeature.getValues()[FieldPos]).trim();
											arMessage.add(strFieldName + ": " + strFeatureValue);
											boolean bCandidate = false;
											boolean bAdd = false;
											if (oneSet.size() < 2) {
											} else {
												// A blank value leaves this condition out of the
												// decision, so it neither selects nor rejects the
												// record.
												if (strFeatureValue == null || strFeatureValue.length() <= 0) {
													//无有效值，我也加进去，表示当前要素也满足比较条件
												} else {
													bCandidate = true;
													ArrayList<Object> oneValue = (ArrayList<Object>) oneSet.get(1);
													// DATE and TIME are compared as plain strings with
													// inclusive bounds, where either bound may be
													// absent. This orders correctly only for
													// fixed-width, zero-padded values. With both bounds
													// absent the condition never matches, so the record
													// is rejected.
													if (strFieldName.compareToIgnoreCase("DATE") == 0) {
														String strMin = null;
														String strMax = null;
														if (oneValue.size() > 0) {
															strMin = (String) oneValue.get(0);
															if (oneValue.size() > 1) {
																strMax = (String) oneValue.get(1);
															}
														}
														if (strMin != null) {
															if (strMax != null) {
																if (strFeatureValue.compareTo(strMin) >= 0 && strFeatureValue.compareTo(strMax) <= 0) {
																	bAdd = true;
																}
															} else {
																if (strFeatureValue.compareTo(strMin) >= 0) {
																	bAdd = true;
																}
															}
														} else {
															if (strMax != null && strFeatureValue.compareTo(strMax) <= 0) {
																bAdd = true;
															}
														}
													} else if (strFieldName.compareToIgnoreCase("TIME") == 0) {
														String strMin = null;
														String strMax = null;
														if (oneValue.size() > 0) {
															strMin = (String) oneValue.get(0);
															if (oneValue.size() > 1) {
																strMax = (String) oneValue.get(1);
															}
														}
														if (strMin != null) {
															if (strMax != null) {
																if (strFeatureValue.compareTo(strMin) >= 0 && strFeatureValue.compareTo(strMax) <= 0) {
																	bAdd = true;
																}
															} else {
																if (strFeatureValue.compareTo(strMin) >= 0) {
																	bAdd = true;
																}
															}
														} else {
															if (strMax != null && strFeatureValue.compareTo(strMax) <= 0) {
																bAdd = true;
															}
														}
													} else {
														String strVal = (String) oneValue.get(0);
														IField fld = fields[FieldPos];
														// Text fields match on a case-sensitive substring.
														// Integer and double fields need exact equality. A
														// non-numeric stored value throws and ends the whole
														// query in the catch below. An empty search value,
														// or any other field type, never matches and so
														// rejects the record.
														if (fld.getType() == SGOFT.SGO_FT_BSTR) {
															if (strFeatureValue.contains(strVal)) {
																bAdd = true;
															}
														} else if (fld.getType() == SGOFT.SGO_FT_Integer) {
															int nFeatureValue = Integer.valueOf(strFeatureValue);
															if (strVal != null && strVal.length() > 0) {
																int nVal = Integer.valueOf(strVal);
																if (nFeatureValue == nVal) {
																	bAdd = true;
																}
															}
														} else if (fld.getType() == SGOFT.SGO_FT_Double) {
															double dFeatureValue = Double.valueOf(strFeatureValue);
															if (strVal != null && strVal.length() > 0) {
																double dVal = Double.valueOf(strVal);
																if (dFeatureValue == dVal) {
																	bAdd = true;
																}
															}
														}
													}
												}
											}
											// nSelected: 0 means no condition has applied yet, 1
											// means all applied conditions matched, and -1 means
											// one failed. The loop stops at the first failure.
											if (bCandidate) {
												if (nSelected == 0) {
													if (!bAdd) {
														nSelected = -1;
													} else {
														nSelected = 1;
													}
												} else {
													if (!bAdd) {
														nSelected = -1;
													}
												}
											}
										}
										if (nSelected == -1) {
											break;
										}
									}
									if (nSelected == 1) {
										if (_QueryNewEnvelope == null) {
											_QueryNewEnvelope = new SimpleEnvelope();
											_QueryNewEnvelope.setMinX(Double.MAX_VALUE);
											_QueryNewEnvelope.setMinY(Double.MAX_VALUE);
											_QueryNewEnvelope.setMaxX(-Double.MAX_VALUE);
											_QueryNewEnvelope.setMaxY(-Double.MAX_VALUE);
										}
										// The record was built from attributes only. It is
										// reloaded from the feature file to get its geometry and
										// envelope.
										iFeature = _FeatureFile.getFeature(f);
										IEnvelope iEnve = iFeature.getEnvelope();
										if (iEnve.getMinX() < _QueryNewEnvelope.getMinX()) {
											_QueryNewEnvelope.setMinX(iEnve.getMinX());
										}
										if (iEnve.getMinY() < _QueryNewEnvelope.getMinY()) {
											_QueryNewEnvelope.setMinY(iEnve.getMinY());
										}
										if (iEnve.getMaxX() > _QueryNewEnvelope.getMaxX()) {
											_QueryNewEnvelope.setMaxX(iEnve.getMaxX());
										}
										if (iEnve.getMaxY() > _QueryNewEnvelope.getMaxY()) {
											_QueryNewEnvelope.setMaxY(iEnve.getMaxY());
										}
										messageText.append(_SelectedSearchLayer.getName());
										for (String str : arMessage) {
											messageText.append("\n");
											messageText.append(str);
										}
										_MessageText.add(messageText.toString());
										_DisplaySelectedDrawFeatures = true;
										if (_SelectedDrawFeatures == null) {
											_SelectedDrawFeatures = new ArrayList<IFeature>();
										}
										_SelectedDrawFeatures.add(iFeature);
									}
								}
							}
						}
						// With no results the envelope is cleared, so the handler shows the
						// not-found text instead of a result list.
						if (_MessageText.size() <= 0) {
							_QueryNewEnvelope = null;
							_MessageText.add(getString(R.string.message_search_not_foud));
						}
						handleSearchLayerFeaturesByAttributeJobFinished.sendEmptyMessage(0);
					} catch (Exception ex) {
						// The handler is signalled even on failure, so the progress dialog is
						// still dismissed. Results gathered before the exception are kept.
						handleSearchLayerFeaturesByAttributeJobFinished.sendEmptyMessage(0);
						String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
						String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
						String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
						Log.WriteLog(className, methodName, ex.toString(), Log.LogLevel.ERROR);
					}
				}
			}.start();
		}
	};

	/*按坐标查询属性结束*/
	private Handler handleQueryLayerAttributeByXYJobFinished = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (_ProgressDialog != null) {
				_ProgressDialog.dismiss();
				_ProgressDialog = null;
			}
			// The map is only moved when something was found. The 200 ms sleep blocks the
			// handler's thread after the display change.
			if (_QueryMoveMap) {
				if (_QueryNewEnvelope != null) {
					ChangeMapDisplay(_QueryNewEnvelope, false);
					try {
						Thread.sleep(200);
					} catch (Exception ex) {
						String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
						String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
						String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
						Log.WriteLog(className, methodName, ex.toString(), Log.LogLevel.ERROR);
					}
				}
			}
			// A non-null envelope means features were found, so they are listed and drawn.
			// Otherwise only the message text is shown.
			if (_QueryNewEnvelope != null) {
				SetTipListViewContent(_MessageText);
				_SGMapView.invalidate(true);
			} else {
				_Tip.showText(_MessageText);
				_SGMapView.invalidate(false);
			}
		}
	};
	/**
	 * Also drops the search conditions and layer, so every search must set them again before it
	 * runs.
	 */
	private Handler handleSearchLayerFeaturesByAttributeJobFinished = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (_ProgressDialog != null) {
				_ProgressDialog.dismiss();
				_ProgressDialog = null;
			}
			if (_SearchCondition != null) {
				_SearchCondition.clear();
				_SearchCondition = null;
			}
			if (_SelectedSearchLayer != null) {
				_SelectedSearchLayer = null;
			}
			if (_QueryMoveMap) {
				if (_QueryNewEnvelope != null) {
					ChangeMapDisplay(_QueryNewEnvelope, false);
					try {
						Thread.sleep(200);
					} catch (Exception ex) {
						String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
						String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
						String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
						Log.WriteLog(className, methodName, ex.toString(), Log.LogLevel.ERROR);
					}
				}
			}
			if (_QueryNewEnvelope != null) {
				SetTipListViewContent(_MessageText);
				_SGMapView.invalidate(true);
			} else {
				_Tip.showText(_MessageText);
				_SGMapView.invalidate(false);
			}
		}
	};

	private AlertDialog mLocationAlertDialog = null;

    private Runnable doLoadingJob = new Runnable() {

        public void run() {
            // Server loading runs off the UI thread. The result reaches the UI only through
            // handleLoadingJobFinished.
            new Thread() {
                public void run() {
                    if (_TempSelectedService != SelectedService.None) {
                        if (_TempSelectedService == SelectedService.MelvaNixServer) {
                            // The reload only happens when an SGS layer was already on the map.
                            // Otherwise _SGSMapLayerDisplayed stays false and the finish handler
                            // shows the service error toast.
                            if (_SGSMapLayerDisplayed) {
                                _SGSMapLayerDisplayed = ReloadSGSMapLayer(_SelectedSGSConnection);
                            }
                        } else if (_TempSelectedService == SelectedService.MelvaNixOnline) {
                        } else if (_TempSelectedService == SelectedService.WMS) {
                        }
                    }
                    // This message is sent on every path, so the progress dialog is always
                    // dismissed.
                    handleLoadingJobFinished.sendEmptyMessage(0);
                }
            }.start();
        }
    };

    /**
     * The no-argument Handler binds to the looper of the thread that builds this Activity, so
     * handleMessage can touch the dialog and the map view.
     */
    private Handler handleLoadingJobFinished = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (_ProgressDialog != null) {
                _ProgressDialog.dismiss();
                _ProgressDialog = null;
            }
            if (_SGSMapLayerDisplayed) {
                _SGMapView.invalidate(true);
            } else {
                NormalToast.ShowNormalToast(getBaseContext(), getString(R.string.message_get_service_error));
            }
            UpdateBars(true);
        }
    };

    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.location.PROVIDERS_CHANGED")) {
                ConfirmLocationProvider();
                Intent pushIntent = new Intent(context, Main.class);
                context.startService(pushIntent);
            }
        }
    };

    String lastlong = "";
    String lastlat = "";

    @SuppressWarnings("unused")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This call comes before super.onCreate, and the language is switched before any layout is
        // inflated.
        Net.enableNetwork();
        super.onCreate(savedInstanceState);
        setDisplayLanguage();
        try {
            ActivityAdapter.setMainAppPackageName(this.getPackageName());
            Log.enableRecord(true);
            Log.SetLogFolderName("SuperSurv/log");
            // The class and method names in the log come from the stack frame at index 2.
            String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
            String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
            String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
            Log.WriteLog(fullClassName, methodName, "SuperSurv APP Start !!", Log.LogLevel.DEBUG);

            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            activityManager.getMemoryInfo(mi);
            // 1048576 is 1024 × 1024 bytes. Integer division truncates, so 1,610,612,736 bytes
            // logs as 1536.
            long availableMegs = mi.availMem / 1048576L;
            long largeMemory = activityManager.getLargeMemoryClass();
            Log.WriteLog(fullClassName, methodName, "availableMegs(MB) is " + availableMegs, Log.LogLevel.DEBUG);
            Log.WriteLog(fullClassName, methodName, "largeMemory(MB) is " + largeMemory, Log.LogLevel.DEBUG);

            // The handler is static, so it is created once and shared by later instances of this
            // Activity. It binds to the looper of the thread running onCreate.
            if (handler == null) {
                handler = new Handler();
            }
            _TrialData = new TrialData(getString(R.string.message_trial));
            _AddByGPSData = new AddByGPSData();
            Design.setMainContext(this);
            LicenseInspect.AppendLicense(-549117563l);
            LicenseInspect.AppendLicense(-1618069986l);
            LicenseInspect.AppendLicense(-752491866l);
            RunStarterCreate();
        } catch (Exception ex) {
            String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
            String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
            String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
            Log.WriteLog(className, methodName, ex.toString(), Log.LogLevel.ERROR);

        }
    }

    private void setDisplayLanguage() {
        // A device language of "zh", matched case-insensitively, is replaced by English unless the
        // version is NONE. The application object must be a Config.
        if (Locale.getDefault().getLanguage().equalsIgnoreCase("zh") && _SuperSurvVersion != VERSION.NONE) {
            String lang = "en";
            Locale locale = new Locale(lang);
            Locale.setDefault(locale);
            if (_Config == null) {
                _Config = (Config) getApplication();
            }
            _Config.setLanguage(lang);
            final Configuration config = new Configuration();
            config.locale = locale;
            // Updating the base context's resources makes strings loaded afterwards use the new
            // locale.
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration config) {
        super.onConfigurationChanged(config);
    }

    private void SwitchToLicenseLayout() {
        try {
            _showOptionsMenu = false;
            // _showOptionsMenu is cleared even when the license layout is already showing. The
            // content view is set only on a real switch and only if the layout exists.
            if (_SelectedLayout != SelectedLayout.License) {
                _SelectedLayout = SelectedLayout.License;
                if (_LicenseLayout != null) {
                    setContentView(_LicenseLayout);
                }
            }
        } catch (Exception ex) {
            String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
            String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
            String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
            Log.WriteLog(className, methodName, ex.toString(), Log.LogLevel.ERROR);

            Design.ShowAlert("SwitchToLicenseLayout", ex.toString());
        }
    }

    private void SwitchToLogoLayout() {
        try {
            if (_SelectedLayout != SelectedLayout.Logo) {
                _SelectedLayout = SelectedLayout.Logo;
                if (_LogoLayout != null) {
                    setContentView(_LogoLayout);
                    if (_Resources != null) {
                        if (_SplashBitmap != null) {
                            // The previous splash bitmap is recycled before a new one is decoded,
                            // so only one splash bitmap is held at a time.
                            _SplashBitmap.recycle();
                            _SplashBitmap = null;
                        }
                        _SplashBitmap = BitmapFactory.decodeResource(_Resources, R.drawable.ss0001);
                        if (_SplashBitmap != null) {
                            _SplashImageView.setImageBitmap(_SplashBitmap);
                        }
                        // The logo image index is reset to 0 together with loading the first
                        // splash image.
                        _Logo_Image_ID = 0;
                    }
                }
            }
        } catch (Exception ex) {
            String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
            String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
            String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
            Log.WriteLog(className, methodName, ex.toString(), Log.LogLevel.ERROR);

            Design.ShowAlert("SwitchToLogoLayout", ex.toString());
        }
    }

    private void SwitchToMainLayout() {
        try {
            if (_SelectedLayout != SelectedLayout.Main) {
                _SelectedLayout = SelectedLayout.Main;
                if (_MainLayout != null) {
                    setContentView(_MainLayout);
                }
                // UpdateBars runs even when _MainLayout is null.
                UpdateBars();
            }
        } catch (Exception ex) {
            String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
            String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
            String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
            Log.WriteLog(className, methodName, ex.toString(), Log.LogLevel.ERROR);

            Design.ShowAlert("SwitchToMapLayout", ex.toString());
        }
    }

    private void CreateBroadcastReceiver() {
        // The receiver is created once and reused, so later registrations reuse this same object.
        if (_ConnReceiver == null) {
            _ConnReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    CheckNetworkStatus();
                }
            };
        }
    }

    private void RunStarterCreate() {
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        _Resources = this.getResources();
        if (_OrientationEventListener == null) {
            _OrientationEventListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_UI) {

                @Override
                public void onOrientationChanged(int i) {
                    UpdateBarsByOrientation();
                }
            };
        }
        if (_OrientationEventListener != null) {
            // The listener is enabled only when the device can report orientation. Otherwise
            // UpdateBarsByOrientation is never triggered from here.
            if (_OrientationEventListener.canDetectOrientation()) {
                _OrientationEventListener.enable();
            }
        }
        if (connectivityManager == null) {
            connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        CreateBroadcastReceiver();
        _SuperSurvPluginAdapter = new SuperSurvPluginAdapter(this);
        registerReceiver(_ConnReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        _Initialized = false;
        _SplashFinished = false;
        LoadLayout();
        // The license file lives in the app's private files directory. The temporary license file
        // lives on the SD card.
        _LicenseLicFile = Filename.combinePath(this.getApplicationContext().getFilesDir().getAbsolutePath(), "supersurv.lic");
        _LicenseTmpFile = Filename.combinePath(Utility.getSDCard(), "_ssv_.lic");
        CheckLicense();
        // _licensed is forced true for every version other than NONE, whatever CheckLicense set.
        // The license layout is shown only for VERSION.NONE.
        if (_SuperSurvVersion != VERSION.NONE) {
            _licensed = true;
        }
        if (!_licensed) {
            SwitchToLicenseLayout();
        } else {
            RunStarterContinue();
        }

        // Only M3_LITE uses su.t. SuperSurv and S3_LITE use su.st. Any other version leaves
        // _AppTimeFile empty and _AppTimeEffectiveFlag false.
        if (_SuperSurvVersion == VERSION.M3_LITE || _SuperSurvVersion == VERSION.SuperSurv || _SuperSurvVersion == VERSION.S3_LITE) {
            if (_SuperSurvVersion == VERSION.M3_LITE) {
                _AppTimeFile = Filename.combinePath(Utility.getSDCard(), "su.t");
            } else if (_SuperSurvVersion == VERSION.SuperSurv || _SuperSurvVersion == VERSION.S3_LITE) {
                _AppTimeFile = Filename.combinePath(Utility.getSDCard(), "su.st");
            }
            _AppTimeEffectiveFlag = CheckTime(_AppTimeFile);
        }
    }

    private void RunStarterContinue() {
        SwitchToLogoLayout();
        try {
            // This sleep blocks the calling thread for 200 ms. The logo runnable is posted
            // immediately and the init runnable 100 ms later, so the logo always runs first. The
            // matching removeCallbacks calls stop repeated starts from queuing duplicates.
            Thread.sleep(200);
            handler.removeCallbacks(updateTimerLogo);
            handler.post(updateTimerLogo);
            handler.removeCallbacks(updateTimerInit);
            handler.postDelayed(updateTimerInit, 100);
        } catch (Exception ex) {
            String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
            String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
            String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
            Design.ShowAlert("RunStarterContinue", ex.getMessage());
        }
    }

    private void ReloadMain() {
        // Order matters. The layout is rebuilt before RunInitialize uses it, the license is
        // checked afterwards, and the splash follow-up runs last.
        clearAll();
        _Resources = this.getResources();
        LoadLayout();
        RunInitialize();
        CheckLicense();
        RunAfterSplash();
    }

    private boolean RemoveSGSMapLayer() {
        boolean bRemoved = false;
        ILayerGroup iLG = _SGMapView.getMap().getLayers();
        if (iLG != null) {
            IMapLayer iSgtLayer = null;
            // The loop counts down so that removing an entry does not shift the entries still to
            // be checked. iSgtLayer keeps the lowest-index tile file layer.
            for (int i = iLG.size() - 1; i >= 0; i--) {
                IMapLayer iLayer = iLG.get(i);
                if (iLayer instanceof SGSMapLayer) {
                    iLG.remove(iLayer);
                    bRemoved = true;
                } else if (iLayer instanceof SgtMapLayer || iLayer instanceof StcMapLayer) {
                    iSgtLayer = iLayer;
                }
            }
            // The tile adapter is pointed back at the remaining SGT or STC layer. If none exists,
            // the adapter is left as it was.
            if (iSgtLayer != null) {
                if (iSgtLayer instanceof SgtMapLayer || iSgtLayer instanceof StcMapLayer) {
                    TileLayerAdapter.setTileLayer((ITileLayer) iSgtLayer);
                }
            }
        }
        return bRemoved;
    }

    private boolean ReloadSGSMapLayer(SGSConnection defaultConnection) {
        boolean bLoaded = false;
        IMapLayer iSgtLayer = null;
        ILayerGroup iLG = _SGMapView.getMap().getLayers();
        ArrayList<IMapLayer> arLayers = new ArrayList<IMapLayer>();
        if (iLG != null) {
            int i = 0;
            // The scan runs from the top index down. The last match wins, so iSgtLayer ends up as
            // the lowest-index SGT or STC layer.
            for (i = iLG.size() - 1; i >= 0; i--) {
                IMapLayer iLayer = iLG.get(i);
                if (iLayer instanceof SGSMapLayer) {
                    arLayers.add(iLayer);
                } else if (iLayer instanceof SgtMapLayer || iLayer instanceof StcMapLayer) {
                    iSgtLayer = iLayer;
                }
            }
            // The layers are removed only after the scan, so removing entries never shifts indices
            // the scan still has to visit.
            for (i = 0; i < arLayers.size(); i++) {
                IMapLayer iLayer = arLayers.get(i);
                iLG.remove(iLayer);
            }

            // By this point every SGS layer has already been taken out of the map. A null or empty
            // default service therefore leaves the map with no SGS layer and returns false.
            // defaultConnection must not be null.
            String strService = defaultConnection.getDefaultService();
            if (strService != null && strService.length() > 0) {
                String strServer = SGS.getSGSConnectionString(defaultConnection);
                String strAccount = defaultConnection.getAccount();
                String strPassword = defaultConnection.getPassword();
                try {
                    // The regex character class matches one literal backslash, so a service path
                    // like "Folder\Map" yields the entries "Folder" and "Map". Each entry is
                    // trimmed before it is passed to the layer.
                    String[] services = strService.split("[\\\\]");

                    List<String> paths = new ArrayList<String>();
                    for (i = 0; i < services.length; i++) {
                        paths.add(services[i].trim());
                    }

                    SGSMapLayer iLoadLayer = null;
                    try {
                        iLoadLayer = new SGSMapLayer(strServer, strAccount, strPassword, paths);
                        CreateLayerExtension(iLoadLayer);
                    } catch (Exception e) {
                        iLoadLayer = null;
                        String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
                        String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
                        String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
                        Log.WriteLog(className, methodName, e.toString(), Log.LogLevel.ERROR);
                    }
                    if (iLoadLayer != null) {
                        if (iSgtLayer != null) {
                            // The new layer goes in before the current last element, so whatever
                            // is last stays last. Only when no tile file layer was found is it
                            // appended at the end. The size is read after the old SGS layers were
                            // removed.
                            iLG.add(iLG.size() - 1, iLoadLayer);
                        } else {
                            iLG.add(iLoadLayer);
                        }
                        TileLayerAdapter.setTileLayer(iLoadLayer);
                        bLoaded = true;
                    }
                } catch (Exception ex) {
                    Design.ShowAlert("ReloadSGServerLayer", ex.getMessage());
                    String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
                    String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
                    String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
                    Log.WriteLog(className, methodName, ex.toString(), Log.LogLevel.ERROR);
                }
            }
        }
        return bLoaded;
    }

    /**
     * This returns an empty string when there is no SGT or STC layer.
     */
    private String GetSgtLayerFilePath() {
        String strSgtMap = "";
        IMapLayer iLayer = GetSgtMapLayer();
        if (iLayer != null) {
            if (iLayer instanceof SgtMapLayer) {
                strSgtMap = ((SgtMapLayer) iLayer).getFilePath();
            } else if (iLayer instanceof StcMapLayer) {
                strSgtMap = ((StcMapLayer) iLayer).getFilePath();
            }
        }
        return strSgtMap;
    }

	private void ReloadWMTSMapLayer(WMTSConnection wmtsConnection) {
		// The guard tests the stored field, not the argument, so with no stored connection nothing
		// is removed or added. Once it passes, every WMTS layer is removed first, so a failed
		// create leaves the map with no WMTS layer.
		if (_WMTSConnection != null)
		{
			ILayerGroup iLG = _SGMapView.getMap().getLayers();
			if (iLG != null)
			{
				// The walk goes from the end so that removing an item does not shift indices still
				// to be visited. Each layer's thread is stopped before it leaves the group.
				for (int i=iLG.size()-1;i>=0;i--)
				{
					IMapLayer iLayer = iLG.get(i); 
					if (iLayer instanceof WMTSLayer)
					{
						((WMTSLayer) iLayer).onStopThread();
						iLG.remove(iLayer);
					}
				}
			}

			if (wmtsConnection != null) {
				/**
				 * WMTS
				 */
				try {
					WMTSLayerAdapter wmtsLayerAdapter = new WMTSLayerAdapter(wmtsConnection.getURL(), "", "", "");
					WMTSLayer wmtsLayer = wmtsLayerAdapter.CreateWMTSLayer(wmtsConnection.getLayerName(), wmtsConnection.getTileMatrixSetName(), wmtsConnection.getIgnoreAxis());

					if (wmtsLayer == null) {
						if (wmtsConnection.getURL() != null && wmtsConnection.getURL().length() != 0) {
							NormalToast.ShowNormalToast(getBaseContext(), getString(R.string.message_wmts_create_fail));
						}
					} else {
						// The layer is added only if its spatial reference name equals the map's,
						// ignoring case, or CompareISpatialReference accepts the pair. Otherwise
						// an informational dialog is shown and the layer is not added. The map's
						// spatial reference and its name must be non-null here.
						String wmtsLayerSpatialName = "";
						if (wmtsLayer.getSpatialReference() != null) {
							wmtsLayerSpatialName = wmtsLayer.getSpatialReference().getName();
						}
						/** 相同 相同 */
						if (wmtsLayerSpatialName.equalsIgnoreCase(_SGMapView.getMap().getSpatialReference().getName())) {
							wmtsLayer.setDPI(wmtsConnection.getDPI());
							_SGMapView.getMap().getLayers().add(wmtsLayer);
						} else {
							boolean bResult = Utility.CompareISpatialReference(_SGMapView.getMap().getSpatialReference(), wmtsLayer.getSpatialReference());
							if (bResult) {
								wmtsLayer.setDPI(wmtsConnection.getDPI());
								_SGMapView.getMap().getLayers().add(wmtsLayer);
							} else {
								new AlertDialog.Builder(this, R.style.Theme_Dialog_Alert).setTitle("WMTS2131230958")
										.setMessage(String.format(getString(R.string.message_different_sr), wmtsLayerSpatialName, _SGMapView.getMap().getSpatialReference().getName()))
										.setCancelable(false)
										.setPositiveButton(R.string.button_OK, new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int id) {
											}
										}).show();
							}
						}
					}
				}
				catch(WMTSLayerException ex) {
					String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
					String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
					String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();

					Log.WriteLog(className, methodName, ex.toString(), Log.LogLevel.ERROR);

					NormalToast.ShowNormalToast(getBaseContext(), getString(R.string.message_wmts_error_spatial_reference));
					ex.printStackTrace();
				}catch(Exception ex) {
					String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
					String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
					String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();

					Log.WriteLog(className, methodName, ex.toString(), Log.LogLevel.ERROR);
				}
			}
		}
	}

	private void ReloadWMSMapLayer(WMSConnection wmsConnection){
		if (_WMSConnection != null) {

			ILayerGroup iLG = _SGMapView.getMap().getLayers();
			if (iLG != null) {
				// The walk goes backwards so removals do not shift unvisited indices, and each
				// thread is stopped before removal.
				for (int i = iLG.size() - 1; i >= 0; i--) {
					IMapLayer iLayer = iLG.get(i);
					if (iLayer instanceof WMSLayer) {
						((WMSLayer) iLayer).onStopThread();
						iLG.remove(iLayer);
					}
				}
			}

			if (wmsConnection != null) {
				/**
				 * WMS
				 */
				try {
					WMSLayerAdapter wmsLayerAdapter = new WMSLayerAdapter(wmsConnection.getURL(), wmsConnection.getUserAccount(), wmsConnection.getUserPassword(), "");
					WMSXMLRootLayer _WMSXMLRootLayer = wmsLayerAdapter.getWMSXMLRootLayer();

					if (_WMSXMLRootLayer != null) {
						// When the chosen entry has children, every layer whose parent title
						// matches the connection's layer title is created and added. A null result
						// returns at once, so children added before it stay on the map and the
						// invalidate below is skipped.
						if (_WMSXMLRootLayer.IsParent(wmsConnection.getSelectedLayerIndex())) {
							//選到的這個WMS裡面還有下一階,必須一層一層的找
							for (int index = 0; index < _WMSXMLRootLayer.getWMSLayerSize(); index++) {
								if (_WMSXMLRootLayer.getParentLayerTitle(index).equalsIgnoreCase(wmsConnection.getLayerTitle())) {
									WMSLayer wmsLayer = wmsLayerAdapter.CreateWMSLayer(_WMSXMLRootLayer.getLayerName(index), wmsConnection.getSRSorCRS(), wmsConnection.getFormat());
									if (wmsLayer == null) {
										if (wmsConnection.getURL() != null && wmsConnection.getURL().length() != 0) {
											NormalToast.ShowNormalToast(getBaseContext(), getString(R.string.message_wms_create_fail));
										}
										return;
									} else {
										AddWMSLayer(wmsLayer, wmsConnection);
									}
								}
							}
						} else {
							//選到的這個WMS是最底層
							WMSLayer wmsLayer = wmsLayerAdapter.CreateWMSLayer(wmsConnection.getLayerName(), wmsConnection.getSRSorCRS(), wmsConnection.getFormat());
							if (wmsLayer == null) {

								if (wmsConnection.getURL() != null && wmsConnection.getURL().length() != 0) {
									NormalToast.ShowNormalToast(getBaseContext(), getString(R.string.message_wms_create_fail));
								}
								return;
							} else {
								AddWMSLayer(wmsLayer, wmsConnection);
							}
						}

						// This runs only when capabilities were returned and every requested layer
						// was created, because the early returns skip it.
						_SGMapView.invalidate(true);
					}
				} catch (WMSLayerException ex) {

					String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
					String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
					String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();

					Log.WriteLog(className, methodName, ex.toString(), Log.LogLevel.ERROR);

					NormalToast.ShowNormalToast(getBaseContext(), getString(R.string.message_wms_error_spatial_reference));
				} catch (Exception ex) {

					String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
					String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
					String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();

					Log.WriteLog(className, methodName, ex.toString(), Log.LogLevel.ERROR);
				}
			}
		}
	}

	private void AddWMSLayer(WMSLayer wmsLayer,WMSConnection wmsConnection)
	{
		// The display transformation is attached before the layer joins the map.
		IDisplay display =  _SGMapView.getIDisplay();
		IDisplayTransformation _DispTrans = display.getDisplayTransformation();
		wmsLayer.setIDisplayTransformation(_DispTrans);
		// This follows the same acceptance rule as the WMTS path. A rejected layer is only
		// reported and never added.
		String wmsLayerSpatialName = "";
		if (wmsLayer.getSpatialReference() != null) {
			wmsLayerSpatialName = wmsLayer.getSpatialReference().getName();
		}


		/** 相同 相同 */
		if(wmsLayerSpatialName.equalsIgnoreCase(_SGMapView.getMap().getSpatialReference().getName()))
		{
			_SGMapView.getMap().getLayers().add(wmsLayer);
		}else{
			boolean bResult = Utility.CompareISpatialReference(_SGMapView.getMap()
					.getSpatialReference(),wmsLayer.getSpatialReference());
			if(bResult)
			{
				_SGMapView.getMap().getLayers().add(wmsLayer);
			}else{

				new AlertDialog.Builder(this,R.style.Theme_Dialog_Alert)
						.setTitle("WMS2131230958")
						.setMessage(String.format(getString(R.string.message_different_sr), wmsLayerSpatialName, _SGMapView.getMap().getSpatialReference().getName()))
						.setCancelable(false)
						.setPositiveButton(R.string.button_OK, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
							}
						})
						.show();

			}

		}

	}

	private boolean ReloadSgtMapLayer(String strSgtMapFile)
	{
		boolean bLoaded = false;
		ILayerGroup iLG = _SGMapView.getMap().getLayers();
		ArrayList<IMapLayer> arLayers = new ArrayList<IMapLayer>();
		if (iLG != null)
		{
			// This is cleared before anything loads and set again only on success. After a failed
			// or licence-blocked load it stays null, and the old tile layers have already been
			// removed.
			_SgtMapFile = null;
			// Matching layers are collected first and removed in a second pass, so the group is
			// not changed while it is being walked.
			for (int i=iLG.size()-1;i>=0;i--)
			{
				IMapLayer iLayer = iLG.get(i);
				if (iLayer instanceof SgtMapLayer || iLayer instanceof StcMapLayer)
				{
					arLayers.add(iLayer);
				}
			}
			for (int i=0;i<arLayers.size();i++)
			{
				IMapLayer iLayer = arLayers.get(i);
				iLG.remove(iLayer);
			}
			IMapLayer iLoadLayer = null;
			try {
				iLoadLayer = Utility.createMapLayer(strSgtMapFile);
			} catch (MelvaNixLicenseException e) {
				e.printStackTrace();
			}
			if (iLoadLayer != null)
			{
				ISpatialReference iSR = null;

				if (iLoadLayer instanceof SgtMapLayer || iLoadLayer instanceof StcMapLayer)
				{
					if (iLoadLayer instanceof SgtMapLayer)
						iSR = ((SgtMapLayer)iLoadLayer).getSpatialReference();
					else if (iLoadLayer instanceof StcMapLayer)
						iSR = ((StcMapLayer)iLoadLayer).getSpatialReference();
					if (iSR == null)
					{
						CreatePrjFile(strSgtMapFile);
					}
					iLG.add(iLoadLayer);
					TileLayerAdapter.setTileLayer((ITileLayer)iLoadLayer);
					bLoaded = true;
					_SgtMapFile = strSgtMapFile;
       
				} else 
				{
					if (iLoadLayer instanceof LayerGroup)
					{
						LayerGroup iLoadLayerGroup = (LayerGroup)iLoadLayer;
						// Every child is cast to ITileLayer, so a group returned here must hold
						// only tile layers. bLoaded and _SgtMapFile are set again for each child.
						for (int index=0;index<iLoadLayerGroup.getLayerList().size();index++)
						{
							IMapLayer iMapLayer = (IMapLayer)iLoadLayerGroup.getLayerList().get(index);
							if (iMapLayer instanceof SgtMapLayer)
								iSR = ((SgtMapLayer)iMapLayer).getSpatialReference();
							else if (iMapLayer instanceof StcMapLayer)
								iSR = ((StcMapLayer)iMapLayer).getSpatialReference();
							if (iSR == null)
							{
								CreatePrjFile(strSgtMapFile);
							}
							iLG.add(iMapLayer);
							TileLayerAdapter.setTileLayer((ITileLayer)iMapLayer);
							bLoaded = true;
							_SgtMapFile = strSgtMapFile;
						}
					}
				}
			}
		}
		return bLoaded;
	}

	/**
	 * The temp lists are built here and filled by CheckEditableLayers and CheckFilesInLayerPath.
	 * They live until ClearTempLayerInfo runs, either at the end of this call or after the
	 * no-spatial-reference dialog is answered.
	 */
	private void ReloadLayers()
	{
		_TempLoadedLayers = new ArrayList<IMapLayer>();
		_TempCandidateFiles = new ArrayList<IMapLayer>();
		_TempNeedAskLayers = new ArrayList<IMapLayer>();
		_TempNeedAskFiles = new ArrayList<IMapLayer>();
		_TempNeedAskFileName = new ArrayList<String>();
		_TempRemovedFileName = new ArrayList<String>();

		ILayerGroup iLG = _SGMapView.getMap().getLayers();

		CheckEditableLayers(iLG);

		if (_TempLoadedLayers != null && _TempLoadedLayers.size() > 0)
		{
			_DocumentModified = true;
			for (int i=0;i<_TempLoadedLayers.size();i++)
			{
				IMapLayer iLayer = _TempLoadedLayers.get(i);
				CreateLayerExtension(iLayer);
				// Inserting at index 0 reverses the list order. For a list [A, B], the group then
				// starts B, A, followed by the layers already present.
				iLG.add(0,iLayer);
			}
		}

		/** check 是否有還沒加入的圖層*/
		CheckFilesInLayerPath(iLG);


		/** 需要加入的圖層*/
		if (_TempCandidateFiles != null && _TempCandidateFiles.size() > 0)
		{
			_DocumentModified = true;
			for (int i=0;i<_TempCandidateFiles.size();i++)
			{
				IMapLayer iLayer = _TempCandidateFiles.get(i);
				CreateLayerExtension(iLayer);
				if (iLayer instanceof KMLMapLayer)
				{
					LayerKMLSetting setting = Utility.GetLayerKMLSettings(iLayer);
					SetKMLSymbol(iLayer,setting.getDefaultType(),true);
				}
				else if (iLayer instanceof FeatureLayer)
				{
					IFeatureRenderer iRenderer = CheckFeatureRenderer(iLayer,true);
					((IFeatureLayer)iLayer).setFeatureRenderer(iRenderer);
				}
				// Layers found in the layer path are added hidden, after their KML symbol or
				// feature renderer has been set.
				iLayer.setVisible(false);
				iLG.add(0,iLayer);
			}
		}

		// This notice only lists file names; nothing in this method adds those files.
		if(_TempRemovedFileName.size() > 0)
		{
			ShowDifferentSRLayer();
		}

		if(_TempNeedAskFileName.size() > 0)
		{
			// Clearing is left to the dialog buttons so the lists survive until the user answers.
			ShowAskNoSRLayer();
		}else{
			/** 清空 */
			ClearTempLayerInfo();
		}
	}

	private void ShowDifferentSRLayer(){

		AlertDialog.Builder builderMap = new AlertDialog.Builder(this,R.style.Theme_Dialog_Alert);
		builderMap.setTitle(getString(R.string.title_project));
		String strMessage = getString(R.string.message_different_spatial_reference);
		for(String str :_TempRemovedFileName)
		{
			// File names are appended one per line with CRLF separators.
			strMessage += "\r\n"+str;
		}
		builderMap.setMessage(strMessage);
		builderMap.setPositiveButton(R.string.button_OK, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which) {}
		});
		AlertDialog alert = builderMap.create();
		alert.show();
	}

	private void ShowAskNoSRLayer()
	{
		AlertDialog.Builder builderMap = new AlertDialog.Builder(this,R.style.Theme_Dialog_Alert);
		builderMap.setTitle(getString(R.string.title_please_confirm));
		String strMessage = getString(R.string.message_no_spatial_reference);
		for(String str :_TempNeedAskFileName)
		{
			strMessage += "\r\n"+str;
		}
		strMessage += "\r\n"+getString(R.string.message_add_as_map_sr);
		builderMap.setMessage(strMessage);
		builderMap.setPositiveButton(R.string.button_Yes, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which) {UpdateLayerGroup(true);}
		});
		builderMap.setNegativeButton(R.string.button_No, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which) {UpdateLayerGroup(false);}
		});
		// An AlertDialog is cancelable by default. Dismissing it without a button calls neither
		// handler, so the temp lists stay until the next ReloadLayers replaces them.
		AlertDialog alert = builderMap.create();
		alert.show();
	}

	/**
	 * Yes writes a projection file for each waiting layer and file and adds them. Layers from
	 * _TempNeedAskLayers are made visible, while files from _TempNeedAskFiles are added hidden. No
	 * adds nothing, but the lists are still cleared.
	 */
	private void UpdateLayerGroup(boolean loadExtra)
	{
		ILayerGroup iLG = _SGMapView.getMap().getLayers();
		if (loadExtra)
		{
			_DocumentModified = true;
			for (int i=0;i<_TempNeedAskLayers.size();i++)
			{
				IMapLayer iLayer = _TempNeedAskLayers.get(i);
				CreatePrjFile(iLayer);
				CreateLayerExtension(iLayer);
				iLayer.setVisible(true);
				iLG.add(0,iLayer);
			}

		}

		if (loadExtra)
		{
			_DocumentModified = true;
			for (int i=0;i<_TempNeedAskFiles.size();i++)
			{
				IMapLayer iLayer = _TempNeedAskFiles.get(i);
				CreatePrjFile(iLayer);
				CreateLayerExtension(iLayer);
				if (iLayer instanceof FeatureLayer)
				{
					IFeatureRenderer iRenderer = CheckFeatureRenderer(iLayer,true);
					((IFeatureLayer)iLayer).setFeatureRenderer(iRenderer);
				}
				iLayer.setVisible(false);
				iLG.add(0,iLayer);
			}
		}

		/** 清空 */
		ClearTempLayerInfo();
	}
	/**
	 * Null lists are skipped, so this can run more than once.
	 */
	private void ClearTempLayerInfo()
	{
		if (_TempLoadedLayers != null)
		{
			_TempLoadedLayers.clear();
			_TempLoadedLayers = null;
		}
		if (_TempCandidateFiles != null)
		{
			_TempCandidateFiles.clear();
			_TempCandidateFiles = null;
		}
		if (_TempNeedAskLayers != null)
		{
			_TempNeedAskLayers.clear();
			_TempNeedAskLayers = null;
		}
		if (_TempNeedAskFiles != null)
		{
			_TempNeedAskFiles.clear();
			_TempNeedAskFiles = null;
		}
		if (_TempNeedAskFileName != null)
		{
			_TempNeedAskFileName.clear();
			_TempNeedAskFileName = null;
		}
		if (_TempRemovedFileName != null)
		{
			_TempRemovedFileName.clear();
			_TempRemovedFileName = null;
		}
	}

	/**
	 * Takes every feature, KML and SGS layer out of the group; WMS and other layers stay. Visible
	 * ones that pass the checks go to _TempLoadedLayers to be added back. An invisible layer is
	 * dropped and recorded nowhere.
	 */
	private void CheckEditableLayers(ILayerGroup iLG) {
		if (iLG != null && iLG.size() > 0) {
			String strEditLayerPath = _Config.getLayerPath();
			// Walk the group from the end because layers are removed inside the loop; going
			// forward would skip the layer after each removal.
			for (int i = iLG.size() - 1; i >= 0; i--) {
				String strFilePath = null;
				ISpatialReference iSR = null;
				Boolean bNeedRemove = false;
				Boolean bNeedReload = false;
				IMapLayer iLayer = iLG.get(i);
				if (iLayer instanceof FeatureLayer) {
					bNeedRemove = true;
					if (iLayer.getVisible()) {
						iSR = ((FeatureLayer) iLayer).getSpatialReference();
						IFeatureClass iFC = ((FeatureLayer) iLayer).getFeatureClass();
						if (iFC instanceof ShapeFileFeatureClass) {
							strFilePath = ((ShapeFileFeatureClass) iFC).getFilePath();
						} else if (iFC instanceof GeoFileFeatureClass) {
							strFilePath = ((GeoFileFeatureClass) iFC).getFilePath();
						}
					}
				} else if (iLayer instanceof KMLMapLayer) {
					bNeedRemove = true;
					if (iLayer.getVisible()) {
						iSR = ((KMLMapLayer) iLayer).getSpatialReference();
						IFeatureClass iFC = ((KMLMapLayer) iLayer).getFeatureClass();
						if (iFC instanceof KMLFileFeatureClass) {
							strFilePath = ((KMLFileFeatureClass) iFC).getFilePath();
						}
					}
				} else if (iLayer instanceof SGSMapLayer) {
					bNeedRemove = true;
					if (iLayer.getVisible()) {
						iSR = ((SGSMapLayer) iLayer).getSpatialReference();
						strFilePath = ((SGSMapLayer) iLayer).getName();
						// SGS layers are reloaded whenever they are visible. Their name stands in
						// for the path and is never checked against the layer path or for
						// existence.
						bNeedReload = true;
					}
				} else if (iLayer instanceof WMSLayer) {
					IDisplay display = _SGMapView.getIDisplay();
                    IDisplayTransformation _DispTrans = display.getDisplayTransformation();
                    ((WMSLayer) iLayer).setIDisplayTransformation(_DispTrans);
				}
				// This is a plain prefix test, so files in subfolders match, and so does any path
				// whose folder name merely starts with the layer path text.
				if (strFilePath != null && strFilePath.length() > 0 && strFilePath.startsWith(strEditLayerPath) && Utility.CheckExists(strFilePath))
					bNeedReload = true;
				if (bNeedReload) {
					// KML layers skip the spatial reference comparison. They reload only when KML
					// is supported and the data reference is unset or named WGS 1984, with a space
					// or an underscore.
					if (Filename.getExtension(strFilePath).compareToIgnoreCase(".kml") == 0) {
						if (_DataSRInfo != null){
							if (!_DataSRInfo.getName().contains("WGS 1984")&& !_DataSRInfo.getName().contains("WGS_1984"))
								bNeedReload = false;
						}
						if (!_IsKMLSupported)
							bNeedReload = false;
					} else if (iSR != null) {
						// Reference names are compared case-insensitively. A mismatch records the
						// file name so it can be reported, and the layer is dropped.
						if (_DataSRInfo != null && iSR.getName().compareToIgnoreCase(_DataSRInfo.getName()) != 0) {
							_TempRemovedFileName.add(Filename.getFilename(strFilePath));
							bNeedReload = false;
						}
					} else {
						bNeedReload = false;
						_TempNeedAskFileName.add(Filename.getFilename(strFilePath));
						_TempNeedAskLayers.add(iLayer);
					}
				}
				if (bNeedRemove) {
					if(bNeedReload)
						_TempLoadedLayers.add(iLayer);
					iLG.remove(iLayer);
				}
			}
		}
	}
		
	/**
	 * Lists .shp, .geo, .sid, .jp2 and, when supported, .kml files in the layer folder. It opens
	 * those not already in the group and sorts them into candidates, mismatched names and names to
	 * ask about.
	 */
	private void CheckFilesInLayerPath(ILayerGroup iLG) {
		if (iLG != null) {
			ArrayList<String> arFiles = new ArrayList<String>();
			String[] shpFiles = Filename.getListOfTemplateFiles(_Config.getLayerPath(), "", "", ".shp");
			String[] kmlFiles = Filename.getListOfTemplateFiles(_Config.getLayerPath(), "", "", ".kml");
			String[] geoFiles = Filename.getListOfTemplateFiles(_Config.getLayerPath(), "", "", ".geo");
			String[] sidFiles = Filename.getListOfTemplateFiles(_Config.getLayerPath(), "", "", ".sid");
			String[] jp2Files = Filename.getListOfTemplateFiles(_Config.getLayerPath(), "", "", ".jp2");
			int i;
			if (shpFiles != null && shpFiles.length > 0) {
				for (i = 0; i < shpFiles.length; i++) {
					arFiles.add(shpFiles[i]);
				}
			}
			if (geoFiles != null && geoFiles.length > 0) {
				for (i = 0; i < geoFiles.length; i++) {
					arFiles.add(geoFiles[i]);
				}
			}
			if (sidFiles != null && sidFiles.length > 0) {
				for (i = 0; i < sidFiles.length; i++) {
					arFiles.add(sidFiles[i]);
				}
			}
			if (jp2Files != null && jp2Files.length > 0) {
				for (i = 0; i < jp2Files.length; i++) {
					arFiles.add(jp2Files[i]);
				}
			}
			if (_IsKMLSupported && kmlFiles != null && kmlFiles.length > 0) {
				for (i = 0; i < kmlFiles.length; i++) {
					arFiles.add(kmlFiles[i]);
				}
			}
			// Sorting by natural String order gives a fixed load order. Uppercase names come
			// first, so "B.shp" loads before "a.shp".
			Collections.sort(arFiles);
			for (i = 0; i < arFiles.size(); i++) {
				String strFile = Filename.combinePath(_Config.getLayerPath(), arFiles.get(i));
				boolean bAdd = true;
				if (bAdd) {
					String strExt = Filename.getExtension(strFile);
					if (strExt.compareToIgnoreCase(".kml") == 0) {
						// An unset data reference lets every KML file through.
						if (_DataSRInfo != null && !_DataSRInfo.getName().contains("WGS 1984") && !_DataSRInfo.getName().contains("WGS_1984"))
							bAdd = false;
					}
				}
				if (bAdd) {
					for (int j = 0; j < iLG.size(); j++) {
						String strFilePath = null;
						IMapLayer iLayer = iLG.get(j);
						if (iLayer instanceof FeatureLayer) {
							IFeatureClass iFC = ((FeatureLayer) iLayer).getFeatureClass();
							if (iFC instanceof ShapeFileFeatureClass) {
								strFilePath = ((ShapeFileFeatureClass) iFC).getFilePath();
							} else if (iFC instanceof GeoFileFeatureClass) {
								strFilePath = ((GeoFileFeatureClass) iFC).getFilePath();
							}
						} else if (iLayer instanceof KMLMapLayer) {
							IFeatureClass iFC = ((KMLMapLayer) iLayer).getFeatureClass();
							if (iFC instanceof KMLFileFeatureClass) {
								strFilePath = ((KMLFileFeatureClass) iFC).getFilePath();
							}
						} else if (iLayer instanceof IRasterLayer) {
							RasterLayer mrsidRasterLayer = (RasterLayer) iLayer;
							IRasterClass rasterClass = mrsidRasterLayer.getRasterClass();
							if (rasterClass instanceof MrSIDFileRasterClass) {
								strFilePath = ((MrSIDFileRasterClass) rasterClass).getFilePath();
							} else if (rasterClass instanceof JPEG2000RasterClass) {
								strFilePath = ((JPEG2000RasterClass) rasterClass).getFilePath();
							}
						}
						// A file counts as already loaded when a layer in the group has the same
						// path, ignoring case.
						if (strFilePath != null && strFilePath.length() > 0 && strFilePath.compareToIgnoreCase(strFile) == 0) {
							bAdd = false;
						}
						if (!bAdd)
							break;
					}
				}
				if (bAdd) {
					IMapLayer iLayer = null;
					try {
						// A license failure is only printed. The file is then skipped like any
						// file that yields no layer.
						iLayer = Utility.createMapLayer(strFile);
					} catch (MelvaNixLicenseException e) {
						e.printStackTrace();
					}
					if (iLayer != null) {
						boolean bContinue = true;
						ISpatialReference iSR = null;
						if (iLayer instanceof KMLMapLayer) {
							iSR = ((KMLMapLayer) iLayer).getSpatialReference();
						} else if (iLayer instanceof FeatureLayer) {
							iSR = ((FeatureLayer) iLayer).getSpatialReference();
						} else if (iLayer instanceof RasterLayer) {
							iSR = ((RasterLayer) iLayer).getSpatialReference();
						}
						if (iSR != null) {
							if (_DataSRInfo != null && iSR.getName().compareToIgnoreCase(_DataSRInfo.getName())!=0) {
								String strLayer = Filename.getFilename(strFile);
								// Names are checked for duplicates because the editable-layer pass
								// may already have recorded the same file.
								if (!_TempRemovedFileName.contains(strLayer))
									_TempRemovedFileName.add(strLayer);
								bContinue = false;
							}
						} else {
							bContinue = false;
							String strLayer = Filename.getFilename(strFile);
							// The layer is added only with a new name, so the name and layer lists
							// grow together here.
							if (!_TempNeedAskFileName.contains(strLayer)) {
								_TempNeedAskFileName.add(strLayer);
								_TempNeedAskFiles.add(iLayer);
							}
						}
						if (bContinue) {
							_TempCandidateFiles.add(iLayer);
						}
					}
				}
			}
		}
	}

	/**
	 * Creates default search, identify and hyperlink settings only where none exist, whether null
	 * or empty. KML settings are created only when null. Existing settings are kept.
	 */
	private void CreateLayerExtension(IMapLayer iLayer) {
		List<LayerSearchSetting> searchSetting = Utility.GetLayerSearchSettings(iLayer);
		List<LayerIdentifySetting> identifySetting = Utility.GetLayerIdentifySettings(iLayer);
		List<LayerHyperlinkSetting> hyperlinkSetting = Utility.GetLayerHyperlinkSettings(iLayer);
		if (searchSetting == null || searchSetting.size() == 0) {
			Utility.CreateLayerSearchSettings(iLayer);
		}
		if (identifySetting == null || identifySetting.size() == 0) {
			Utility.CreateLayerIdentifySettings(iLayer);
		}
		if (hyperlinkSetting == null || hyperlinkSetting.size() == 0) {
			Utility.CreateLayerHyperlinkSettings(iLayer);
		}
		if (iLayer instanceof KMLMapLayer) {
			LayerKMLSetting kmlSetting = Utility.GetLayerKMLSettings(iLayer);
			if (kmlSetting == null) {
				Utility.CreateLayerKMLSettings(iLayer);
			}
		}
	}

	/**
	 * Returns the layer's renderer unless createDefault is set or it has none. Then a default is
	 * built for point, line and polygon layers. Any other geometry type keeps the existing
	 * renderer, which may be null. Non-feature layers always give null.
	 */
	private IFeatureRenderer CheckFeatureRenderer(IMapLayer iLayer, boolean createDefault) {
		IFeatureRenderer featureRenderer;
		if (iLayer instanceof FeatureLayer) {
			featureRenderer = ((IFeatureLayer) iLayer).getFeatureRenderer();
			if (createDefault || featureRenderer == null) {
				SGOGT sgogt = SGOGT.SGO_GT_Unknown;
				SGOGT layerType = ((IFeatureLayer) iLayer).getFeatureType();
				if (layerType == SGOGT.SGO_GT_Point) {
					featureRenderer = Utility.CreatePointFeatureRenderer();
				} else if (layerType == SGOGT.SGO_GT_LineString) {
					featureRenderer = Utility.CreatePolylineFeatureRenderer();
				} else if (layerType == SGOGT.SGO_GT_Polygon) {
					featureRenderer = Utility.CreatePolygonFeatureRenderer();
				}
			}
		} else {
			featureRenderer = null;
		}
		return featureRenderer;
	}

	/**
	 * iLayer must be a KMLMapLayer, or the casts throw. The type is matched ignoring case, and any
	 * other text sets all three symbols. Returns true only when createDefault is set and every
	 * needed symbol was created; otherwise the layer is left as it was.
	 */
	private boolean SetKMLSymbol(IMapLayer iLayer, String strLayerType, boolean createDefault) {
		boolean bSet = false;
		if (strLayerType.equalsIgnoreCase("Point")) {
			ISimplePointSymbol pointSymbol = (ISimplePointSymbol) ((KMLMapLayer) iLayer).getPointSymbol();
			if (createDefault) {
				ISimplePointSymbol iSym = Utility.CreatePointSymbol(); 
				if (iSym != null) {
					((KMLMapLayer) iLayer).setPointSymbol((IPointSymbol) iSym);
					bSet = true;
				}
			}
		} else if (strLayerType.equalsIgnoreCase("Line")) {
			ISimpleLineSymbol lineSymbol = (ISimpleLineSymbol) ((KMLMapLayer) iLayer).getLineSymbol();
			if (createDefault) {
				ISimpleLineSymbol iSym = Utility.CreateLineSymbol();
				if (iSym != null) {
					((KMLMapLayer) iLayer).setLineSymbol((ILineSymbol) iSym);
					bSet = true;
				}
			}
		} else if (strLayerType.equalsIgnoreCase("Polygon")) {
			ISimpleFillSymbol fillSymbol = (ISimpleFillSymbol) ((KMLMapLayer) iLayer).getFillSymbol();
			if (createDefault) {
				ISimpleFillSymbol iSym = Utility.CreateFillSymbol();
				if (iSym != null) {
					((KMLMapLayer) iLayer).setFillSymbol((IFillSymbol) iSym);
					bSet = true;
				}
			}
		} else {
			ISimplePointSymbol pointSymbol = (ISimplePointSymbol) ((KMLMapLayer) iLayer).getPointSymbol();
			ISimpleLineSymbol lineSymbol = (ISimpleLineSymbol) ((KMLMapLayer) iLayer).getLineSymbol(); 
			ISimpleFillSymbol fillSymbol = (ISimpleFillSymbol) ((KMLMapLayer) iLayer).getFillSymbol();
			if (createDefault) {
				ISimplePointSymbol iSymPt = Utility.CreatePointSymbol();
				ISimpleLineSymbol iSymLn = Utility.CreateLineSymbol();
				ISimpleFillSymbol iSymPg = Utility.CreateFillSymbol();
				// All three symbols are set together or none at all.
				if (iSymPt != null && iSymLn != null && iSymPg != null) {
					((KMLMapLayer) iLayer).setPointSymbol((IPointSymbol) iSymPt);
					((KMLMapLayer) iLayer).setLineSymbol((ILineSymbol) iSymLn);
					((KMLMapLayer) iLayer).setFillSymbol((IFillSymbol) iSymPg);
					bSet = true;
				}
			}
		}
		return bSet;
	}

	/**
	 * Expects a folder holding an .spp named after it, for example ".../Survey1" opens
	 * ".../Survey1/Survey1.spp".
	 */
	private LoadProjectStatus LoadProject(String strPath) {
		// Set on every call, including failed loads.
		_NeedToAdjustMapExtent = true;
		LoadProjectStatus status = LoadProjectStatus.NONE;
		LoadProjectStatus rc;
		if (Utility.isDirectory(strPath)) {
			String strSppFile = Filename.getFilename(strPath) + ".spp";
			String strProjectFile = Filename.combinePath(strPath, strSppFile);
			if (Utility.CheckExists(strProjectFile)) {
				_ConfigModified = true;
				// The map is cleared before Open, so if Open fails the map stays empty.
				_SGMapView.getMap().getLayers().clear();
				_SGMapView.removeAllMapElement();
				TileLayerAdapter.setTileLayer(null);
				if (_SPPDocument.Open(this, strProjectFile)) {
					_ProjectPath = strPath;
					_ProjectFile = strProjectFile;
					_SgtMapFile = GetSgtLayerFilePath();
					ChangeGPSPositionType();
					setCompassVisible(_CompassVisible);
					setGPSDirectionVisible(_GPSDirectionVisible);
					setScaleBarVisible(_ScaleBarVisible);
					updateConfig();
					ReloadLayers();
					// Online map settings apply only to Pseudo-Mercator data. A missing .sud file
					// turns the Google map off.
					if (_DataSR.equalsIgnoreCase("WGS 84 / Pseudo-Mercator")) {
						String strSudFile = Filename.getFilename(strPath) + ".sud";
						strSudFile = Filename.combinePath(strPath, strSudFile);
						boolean openGooelMap = false;
						if (Utility.CheckExists(strSudFile)) {
							OnlineMapToolDocument mapToolDocument = new OnlineMapToolDocument(strSudFile);
							openGooelMap = mapToolDocument.getGoogleMapVisible();
						}
						for (int layerIndex = 0; layerIndex < _SGMapView.getMap().getLayers().size(); layerIndex++) {
							IMapLayer mapLayer = _SGMapView.getMap().getLayers().get(layerIndex);
							if (mapLayer instanceof OpenStreetMapLayer) {
								OpenStreetMapLayer osm = (OpenStreetMapLayer) mapLayer;
								osm.setOpenGoogleMap(openGooelMap);
								_BExistOpenStreetMap = true;
							}
						}
					}
					// Runs after the layers are reloaded. A saved view is restored; otherwise the
					// map zooms to the full extent of those layers.
					if (_ViewEnvelope == null) {
						_SGMapView.FullExtent();
					} else {
						ChangeMapDisplay(_ViewEnvelope, false);
					}
					ConfirmLocationProvider();
					_SGMapView.invalidate(true);
					rc = LoadProjectStatus.OK;
				} else {
					rc = LoadProjectStatus.ProjectFileError;
				}
			} else {
				rc = LoadProjectStatus.ProjectFileMissing;
			}
		} else {
			rc = LoadProjectStatus.ProjectDirectoryMissing;
		}
		return rc;
	}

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

    //创建显示选择要素的多个要素符号的draw
    private void CreateSelectedDrawFeaturesDraw(){
        // Created once and reused. _SGMapView must already exist, otherwise the exception is
        // caught, logged and shown as an alert.
        try {
            if (_SelectedDrawFeaturesDraw == null) {
                _SelectedDrawFeaturesDraw = new FeatureDraw();
                _SelectedDrawFeaturesDraw.InitialDraw(_SGMapView.getIDisplay());
            }
        }
        catch(Exception ex) {
            // Every catch block here builds the log tag the same way, from stack frame index 2 of
            // the current thread.
            String className = Thread.currentThread().getStackTrace()[2].getClassName();
            // Keeps only the simple class name. If the name has no dot, lastIndexOf returns -1 and
            // the whole name is kept.
            className = className.substring(className.lastIndexOf(".") + 1);
            String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
            Log.WriteLog(className, methodName, ex.toString(), Log.LogLevel.ERROR);
            Design.ShowAlert("CreateSelectedDrawFeaturesDraw", ex.toString());

        }
    }
    //创建屏幕标注对象,比例代表对象
    private void CreatePaint(){
        // Compass, scale bar and KML paint are created only once. The trial symbol is rebuilt on
        // every call, so _TrialData must be non-null. Any failure is caught, logged and alerted,
        // and whatever was created before it is kept.
        try {
            //创建指南针对象
            if(_CompassData==null){
                // Reads _Config, so the config must be loaded before the first call.
                _CompassData=new CompassData(getAssets(),
                                             "fonts/GalvaVikCompass.ttf",
                                              _Config.getNorthArrowCharCode(),
                                              Utility.ColorStringToInt(_Config.getNorthArrowColorString()),
                                              _Config.isNorthArrowVisible());
                if(_CompassData !=null){
                    _CompassData.setOutlineColor(Utility.ColorStringToInt("210,255,255,255"));
                    _CompassData.setCompassOutline(true);
                    // The symbol is sized by _TextScale. Changing the scale later has no effect
                    // because the compass is never rebuilt while non-null.
                    _CompassData.CreateSymbol(_TextScale);
                }
            }
            //创建比例尺对象
            if(_ScaleBarData==null){
                _ScaleBarData =new ScaleBarData(_Resources,"Simple",Color.RED, Color.WHITE,_TextScale,false);
            }
            //创建试用期警告对象
            _TrialData.CreateTrialSymbol(_TextScale);
            //创建用于显示Kml的Paint对象
            if(_KmlPaint ==null){
                _KmlPaint = new Paint();
                if(_KmlPaint !=null) {
                    // ARGB colour with alpha 0xaa, so KML lines are drawn about two-thirds opaque.
                    _KmlPaint.setColor(0xaaeb3ce6);
                    _KmlPaint.setAntiAlias(true);
                    _KmlPaint.setStyle(Paint.Style.STROKE);
                    _KmlPaint.setStrokeCap(Paint.Cap.ROUND);
                    _KmlPaint.setStrokeJoin(Paint.Join.ROUND);
                    _KmlPaint.setStrokeWidth(2.0f);
                }
            }
        }
        catch(Exception ex) {
            String className = Thread.currentThread().getStackTrace()[2].getClassName();
            className = className.substring(className.lastIndexOf(".") + 1);
            String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
            Log.WriteLog(className, methodName, ex.toString(), Log.LogLevel.ERROR);
            Design.ShowAlert("CreatePaint", ex.toString());

        }
    }
    //创建绘制gps轨迹线所用renderer
    private void CreateTrackRenderer(){
        try {
            // Built once. Every track is then drawn as a solid 2-pixel line in this single colour.
            if(_trackRenderer==null){
                _trackRenderer = new SimpleRenderer();
                if(_trackRenderer!=null){
                    ISimpleLineSymbol iLineSym = new SimpleLineSymbol();
                    iLineSym.setSimpleLineStyle(SGOSLS.SGO_SLS_Solid);
                    iLineSym.setColor(Color.rgb(146, 48, 141));
                    iLineSym.setWidth(2.0f);
                    _trackRenderer.setSymbol(iLineSym);
                }
            }
        }
        catch(Exception ex) {
            String className = Thread.currentThread().getStackTrace()[2].getClassName();
            className = className.substring(className.lastIndexOf(".") + 1);
            String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
            Log.WriteLog(className, methodName, ex.toString(), Log.LogLevel.ERROR);
            Design.ShowAlert("CreateTrackRenderer", ex.toString());

        }
    }
    //创建GPS位置适配器和传感器适配器
    private void CreateAdapter(){
        // The order matters. The location adapter must exist before the track-log adapter, which
        // is constructed with it. Each adapter is created and registered only when null, so
        // repeated calls do not register this activity twice.
        try {
            if (_LocationAdapter == null) {
                _LocationAdapter = new LocationAdapter(this);
                _LocationAdapter.AddLocationAdapterListener(this);
            }
            if (_SensorAdapter == null) {
                _SensorAdapter = new SensorAdapter(this);
                _SensorAdapter.AddSensorAdapterListener(this);
            }
            if(_GPSTrackLogAdapter==null){
                // The track-log adapter is static and is only created if none exists, so a later
                // activity reuses the earlier one until clearAll() clears it.
                _GPSTrackLogAdapter=new GPSTrackLogAdapter(_SGMapView,_LocationAdapter);
                _GPSTrackLogAdapter.setIsDraw(true);
            }
            // EditFeatureAdapter is used statically, so this activity is registered with it only
            // once a map view exists to attach.
            if (_SGMapView != null) {
                EditFeatureAdapter.AddEditFeatureAdapterListener(this);
                EditFeatureAdapter.setMapView(_SGMapView);
            }
        }
        catch(Exception ex){
            String className = Thread.currentThread().getStackTrace()[2].getClassName();
            className = className.substring(className.lastIndexOf(".") + 1);
            String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
            Log.WriteLog(className, methodName, ex.toString(), Log.LogLevel.ERROR);
            Design.ShowAlert("CreateAdapter", ex.toString());

        }
    }
    /**
     * Lazily creates the feature-selection tool; clearAll() sets it back to null.
     */
    private void CreateTools(){
        //创建选择要素的Tool
        if(_SelectEditFeatureTool ==null){
            _SelectEditFeatureTool=new SelectEditFeatureTool();
        }
    }

    private void CreateQuickExplorer(){
        try {
            // Buttons are added only when the list is empty, so calling this again does not stack
            // duplicate buttons.
            if(_SGMapView.getQuickExplorer().size()<=0) {
                int X,Y,XStart;
                // Buttons are laid out left to right from x = 15, anchored bottom-left. Each x gap
                // is the sum of the widths of the bitmaps before it. With 48-pixel bitmaps the x
                // gaps are 15, 63, 111 and 159, and scaleTextXPosition becomes 207.
                X = 15;

                Y = 10;
                XStart=X;
                if(_MainMenu !=null){
                    // The buttons sit 10 pixels plus the main menu's height above the bottom edge.
                    // If the menu is not built yet, only the 10 pixels are used.
                    Y+=_MainMenu.getHeight();
                }

                Bitmap bmpZoomIn = BitmapFactory.decodeResource(_Resources, R.drawable.fixedzoomin);
                Bitmap bmpZoomIn_disabled  = BitmapFactory.decodeResource(_Resources, R.drawable.fixedzoomin_disabled);
                ZoomInQuickExplorerButton _ZoomInQuickExplorerButton = new ZoomInQuickExplorerButton();
                _ZoomInQuickExplorerButton.setBitmap(bmpZoomIn);
                _ZoomInQuickExplorerButton.setDisableBitmap(bmpZoomIn_disabled);
                _ZoomInQuickExplorerButton.setAlign(QuickExplorerAlignType.LeftBottom);
                _ZoomInQuickExplorerButton.setXGap(XStart);
                _ZoomInQuickExplorerButton.setYGap(Y);
                _SGMapView.getQuickExplorer().add(_ZoomInQuickExplorerButton);

                XStart=XStart+bmpZoomIn.getWidth();

                Bitmap bmpFullExtent = BitmapFactory.decodeResource(_Resources, R.drawable.full_extent);
                FullExtentQuickExplorerButton _FullExtentQuickExplorerButton = new FullExtentQuickExplorerButton();
                _FullExtentQuickExplorerButton.setBitmap(bmpFullExtent);
                _FullExtentQuickExplorerButton.setAlign(QuickExplorerAlignType.LeftBottom);
                _FullExtentQuickExplorerButton.setXGap(XStart);
                _FullExtentQuickExplorerButton.setYGap(Y);
                _SGMapView.getQuickExplorer().add(_FullExtentQuickExplorerButton);

                XStart=XStart+bmpFullExtent.getWidth();

                Bitmap bmpZoomOut = BitmapFactory.decodeResource(_Resources, R.drawable.fixedzoomout);
                Bitmap bmpZoomOut_disabled  = BitmapFactory.decodeResource(_Resources, R.drawable.fixedzoomout_disabled);
                ZoomOutQuickExplorerButton _ZoomOutQuickExplorerButton = new ZoomOutQuickExplorerButton();
                _ZoomOutQuickExplorerButton.setBitmap(bmpZoomOut);
                _ZoomOutQuickExplorerButton.setDisableBitmap(bmpZoomOut_disabled);
                _ZoomOutQuickExplorerButton.setAlign(QuickExplorerAlignType.LeftBottom);
                _ZoomOutQuickExplorerButton.setXGap(XStart);
                _ZoomOutQuickExplorerButton.setYGap(Y);
                _SGMapView.getQuickExplorer().add(_ZoomOutQuickExplorerButton);
                //添加GPS锁功能
                XStart=XStart+bmpZoomOut.getWidth();

                Bitmap bmpLock = BitmapFactory.decodeResource(_Resources, R.drawable.lock);
                Bitmap bmpUnlock  = BitmapFactory.decodeResource(_Resources, R.drawable.unlock);

                // The GPS lock button starts hidden and locked. Other code decides when to show
                // it.
                _GPSLockVertexButton = new GPSLockVertexButton(bmpLock, bmpUnlock);
                _GPSLockVertexButton.setVisible(false);
                _GPSLockVertexButton.setLockStatus(true);

                _GPSLockVertexButton.setAlign(QuickExplorerAlignType.LeftBottom);
                _GPSLockVertexButton.setXGap(XStart);
                _GPSLockVertexButton.setYGap(Y);
                _SGMapView.getQuickExplorer().add(_GPSLockVertexButton);

                // The advance past the lock button uses the zoom-out bitmap's width; the result
                // becomes the scale text's x offset.
                XStart=XStart+bmpZoomOut.getWidth();
                scaleTextXPosition=XStart;
            }
        }
        catch(Exception ex){
            String className = Thread.currentThread().getStackTrace()[2].getClassName();
            className = className.substring(className.lastIndexOf(".") + 1);
            String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
            Log.WriteLog(className, methodName, ex.toString(), Log.LogLevel.ERROR);
            Design.ShowAlert("CreateQuickExplorer", ex.toString());
        }
    }
    private void clearTip(){
        // Requires _Tip to be non-null. clearAll() sets it to null.
        _Tip.clearText();
    }
    private void clearInformation(){
       //清空标注信息
        clearTip();
    }

    /**
     * Does nothing unless a selected feature is currently displayed. When it is, _EditorBar must
     * still exist, because its reference is cleared first.
     */
    private void clearSelectedFeature(){
        if(_DisplaySelectedFeature==true){
            //取消EditorBar对选择要素的引用
            _EditorBar.setSelectedFeature(null);
            _DisplaySelectedFeature=false;
            _SelectedFeature =null;
            EditFeatureAdapter.setEditFeature(null);
            // Ends the display's drawing so the selection symbol no longer shows.
            _SGMapView.getIDisplay().FinishDrawing();
        }
    }
    //清除多要素显示的符号draw对象
    private void clearSelectedDrawFeatures(boolean invalidate){
        // Does nothing unless the multi-feature symbols are shown. The map is redrawn only when
        // invalidate is true and a feature list existed, but drawing is always finished.
        if(_DisplaySelectedDrawFeatures==true){
            _DisplaySelectedDrawFeatures=false;
            if(_SelectedDrawFeatures !=null){
                _SelectedDrawFeatures.clear();
                _SelectedDrawFeatures=null;
                if(invalidate){
                    _SGMapView.invalidate(true);
                }
            }
            _SGMapView.getIDisplay().FinishDrawing();
        }

    }

    /**
     * Tears down everything the activity holds so objects can be recreated from scratch. Static
     * fields (_Config, _GPSTrackLogAdapter, _DataSRInfo, bHitCompass) are reset here too, since
     * they would otherwise carry over to the next instance.
     */
    private void clearAll(){
        clearSettings();
        // Cleared after clearSettings(), which runs first while the other fields are still set.
        _Resources = null;
        if (_Config != null) {
            _Config.clear();
            _Config = null;
        }
        _ConfigModified = false;
        if (_SPPDocument != null) {
            _SPPDocument.ClearDocumentAdapterListener();
            _SPPDocument = null;
        }
        _DocumentModified = false;
        if (_MessageText != null) {
            _MessageText.clear();
            _MessageText = null;
        }
        if (_TitleBar != null) {
            _TitleBar.clear();
            _TitleBar = null;
        }
        //清空Tracking条
        if (_TrackingBar != null) {
            _TrackingBar.clear();
            _TrackingBar = null;
        }
        //清空Navigation条
        if (_NavigationBar != null) {
            _NavigationBar.clear();
            _NavigationBar = null;
        }
        //清空Measure条
        if (_MeasureBar != null) {
            _MeasureBar.clear();
            _MeasureBar = null;
        }
        //清空Editor条
        if (_EditorBar != null) {
            _EditorBar.clear();
            _EditorBar = null;
        }
        //清空Collector条
        if (_CollectorBar != null) {
            _CollectorBar.clear();
            _CollectorBar = null;
        }
         //清空Search条
        if (_SearchBar != null) {
            _SearchBar.clear();
            _SearchBar = null;
        }
        if (_DragController != null) {
            _DragController = null;
        }
        if (_DragLayer != null) {
            _DragLayer = null;
        }
        if (_DropSpot != null) {
            _DropSpot = null;
        }
        if (_DropRejectHeader != null) {
            _DropRejectHeader = null;
        }
        if (_DropRejectFooter != null) {
            _DropRejectFooter = null;
        }
        if (_Tip != null) {
            _Tip.clearText();
            _Tip= null;
        }
        _GPSInformation = null;
        _SelectedFeatureDraw=null;
        _DisplaySelectedFeature=false;
        _SelectedFeature =null;
        _TempSelectedFeature =null;
        _ShowAttributeTableAfterGotFeature =true;
        _SelectedEditLayer=null;
        _SelectedSearchLayer=null;
        _SelectEditFeatureTool =null;
        _SelectedDrawFeaturesDraw=null;
        _DisplaySelectedDrawFeatures=false;
        if(_SelectedDrawFeatures !=null){
            _SelectedDrawFeatures.clear();
            _SelectedDrawFeatures =null;
        }
        _KmlPaint =null;
        _trackRenderer =null;
        // Listeners are removed before the references are dropped, so the adapters stop calling
        // back into this activity.
        if (_LocationAdapter != null) {
            _LocationAdapter.RemoveLocationAdapterListener(this);
            _LocationAdapter = null;
        }
        if (_SensorAdapter != null) {
            _SensorAdapter.RemoveSensorAdapterListener(this);
            _SensorAdapter = null;
        }
        if (_GPSTrackLogAdapter != null) {
            _GPSTrackLogAdapter.clear();
            _GPSTrackLogAdapter = null;
        }

        // Quick-explorer buttons are cleared so the next CreateQuickExplorer() call sees an empty
        // list and rebuilds them. The map and gesture listeners are detached before the view
        // reference is dropped.
        if (_SGMapView != null) {
            _SGMapView.getQuickExplorer().clear();
            _SGMapView.RemoveMapViewListener(this);
            _SGMapView.RemoveGestureListener(this);
            _SGMapView = null;
        }
        if(_MultiTouchView!=null){
            _MultiTouchView=null;
        }
        // The compass flags are reset only when a compass view existed.
        if(_CompassDashView!=null){
            _CompassDashView=null;
            _TopCompassShown=false;
            bHitCompass=false;
        }

        if (_MainMenuList !=null) {
            _MainMenuList.clear();
            _MainMenuList =null;
        }
        if (_WaypointMenuList != null) {
            _WaypointMenuList.clear();
            _WaypointMenuList = null;
        }
        if (_SurveyMenuList != null) {
            _SurveyMenuList.clear();
            _SurveyMenuList = null;
        }
        if (_ManageLayerMenuList != null) {
            _ManageLayerMenuList.clear();
            _ManageLayerMenuList = null;
        }
        if (_TrackMenuList != null) {
            _TrackMenuList.clear();
            _TrackMenuList = null;
        }

        _MainMenu = null;
        _DisplayedPopupMenu=null;

        _MapLayout = null;
        _MainLayout = null;
        _LogoLayout = null;
        _SelectedLayout = SelectedLayout.None;
        _ClickMapToDo = ClickMapToDo.None;
        _ClickMapOnEditing = ClickMapOnEditing.None;
        _CollectingGeometryType = CollectingGeometryType.None;
        _SelectedItem =-1;
        _ST = null;
        _SRAF = null;
        _DataSRInfo=null;
        // Reset last, so the activity reads as uninitialised and unlicensed only after every
        // resource has been released.
        _Initialized = false;
        _licensed = false;
    }

    /**
     * Resets per-project state to defaults for a new or reopened project. The _Waypoints object is
     * kept but emptied, and any running tracking connection is stopped before the connection
     * fields are dropped.
     */
    private void clearProjectVariable() {
        _GPSTrackLogFilenameSHP = "";
        _GPSTrackLogFilenameKML = "";
        _SelectedWaypoint = null;
        _WaypointSelected = -1;
        // _Waypoints remains
        if (_Waypoints != null) {
            _Waypoints.clear();
        }
        _TrackRefLayer = null;
        _TrackFileSelected = -1;
        _ClickMapToDo = ClickMapToDo.None;// need choose what you are going
        // to do after app start
        _LastClickedMapPoint = null;
        _LastClickedX = -1f;
        _LastClickedY = -1f;
        _CurrentCenterX = Double.NaN;
        _CurrentCenterY = Double.NaN;
        _CurrentMapScale = 1;
        _CurrentEnvelope = null;
        _QueryX = 0.0;
        _QueryY = 0.0;
        _QueryMoveMap = false;
        _QueryNewEnvelope = null;
        _DisplaySelectedFeature = false;
        _SelectedFeature = null;
        // The edit layer and feature are static on EditFeatureAdapter, so they are cleared here as
        // well.
        EditFeatureAdapter.setEditLayer(null);
        EditFeatureAdapter.setEditFeature(null);
        _DisplaySelectedDrawFeatures = false;
        if (_SelectedDrawFeatures != null) {
            _SelectedDrawFeatures.clear();
            _SelectedDrawFeatures = null;
        }
        _DataPathRoot = "";
        _DataSR = "";
        _DataSRWKT = "";
        _ProjectPath = "";
        _ProjectFile = "";
        _ShowAttributeTableAfterGotFeature = true;
        _CompassVisible = true;
        _ScaleBarVisible = false;
        _GPSDirectionVisible = true;
        // Tracking is stopped here, while _TrackingBar still reports it, so the connection is
        // closed before the SGS, WMTS and WMS references below are cleared.
        if (_TrackingBar != null && _TrackingBar.isTracking()) {
            // disconnect the connection
            StopTracking();
        }
        _SelectedSGSConnection = null;
        _SGSMapLayerDisplayed = false;
        _WMTSConnection = null;
        _WMSConnection = null;

        // assign default background color
        _DataBackgroundColor = "255,255,255,255";
        _BExistOpenStreetMap = false;
        if (_SGMapView != null)
            _SGMapView.setBackgroundColor(Utility.ColorStringToInt(_DataBackgroundColor));
        _TCPConnect = false;
        _SerialPort = false;
        if (_NavigationBar != null) {
            if (_NavigationBar.isVisible()) {
                _NavigationBar.changeInfoTypeToGPS();
            }
        }
    }

    /**
     * clearProjectVariable must run first. The fields it empties (such as _Waypoints) are only
     * then set to null here. It also paints the map with the default background, and afterwards
     * _DataBackgroundColor is left as an empty string.
     */
    private void clearSettings() {
        clearProjectVariable();
        if (_Config != null) {
            _Config.clear();
        }
        if (_SGMapView != null) {
            // Removes every layer from the map, not only project layers.
            _SGMapView.getMap().getLayers().clear();
        }
        if (_GPSTrackLogAdapter != null) {
            _GPSTrackLogAdapter.clear();
            _GPSTrackLogAdapter = null;
        }
        _Waypoints = null;
        _askedUseGPS = false;
        _isGotGPSLocation = false;
        _SelectedFeatureDraw = null;
        _SelectedDrawFeaturesDraw = null;
        _DataBackgroundColor = "";
    }


    /**
     * Always dismisses the progress dialog and clears the averaging data, including on cancel. A
     * point is added only when bAdd is true, at least one GPS reading was averaged and neither
     * latitude nor longitude is exactly 0. Returns true only in that case.
     */
    private boolean FinishAddPointByGPSSingle(boolean bAdd){
        boolean bAdded = false;
        // dismiss the counter window
        if (_ProgressAddByGPSDialog != null) {
            _ProgressAddByGPSDialog.dismiss();
            _ProgressAddByGPSDialog = null;
        }
        if (bAdd) {
            if (_AddByGPSData.getGPSCount() > 0) {
                double dLat = _AddByGPSData.getLatitude();
                double dLon = _AddByGPSData.getLongitude();
                // add new points to the collection window
                if (dLat != 0 && dLon != 0) {
                    bAdded = true;
                    // PointD takes X first, so longitude is X and latitude is Y.
                    PointD point = new PointD(dLon, dLat);
                    Utility.ConvertCoordinateFromWGS84(point, (ISpatialReference) _DataSRInfo, true);
                    IDisplay iDisp = _SGMapView.getIDisplay();
                    // The collector needs both the screen position for drawing and the map point
                    // for the geometry.
                    Point scrPoint = iDisp.getDisplayTransformation().FromMapPoint(point.X, point.Y);
                    // A finished shape is discarded so this point starts a new one instead of
                    // extending it.
                    if (_CollectorBar.isCollectFinished()) {
                        _CollectorBar.clearPoints();
                    }
                    _CollectorBar.addPoint(new PointF(scrPoint.getX(), scrPoint.getY()), point);
                    _CollectorBar.setNeedUpdateCoordinates(false);
                    // A point geometry is complete after one vertex, so the job finishes at once.
                    // Lines and polygons keep collecting.
                    if (_CollectingGeometryType == CollectingGeometryType.Point) {
                        FinishCollectFeatureJob();
                    }
                    if (_MultiTouchView != null) {
                        _MultiTouchView.invalidate();
                    }
                }
                _AddByGPSData.setAdding(false);
        }

            // Shown only when adding was requested and nothing was added.
            if (!bAdded)
                NormalToast
                        .ShowNormalToast(getBaseContext(), getString(R.string.message_no_position_info));
        }

        _AddByGPSData.clear();
        _EditorBar.setCollectingByGPS(false);

        return bAdded;
    }

    /**
     * Toggles continuous GPS collection. When off, it asks for confirmation before starting. When
     * on, it stops without asking.
     */
    private void StartAddPointByGPSContinuing() {
        if (!_AutoCollectByGPS) {
            String strMessage = getString(R.string.title_gps_continuing_collect);
            new AlertDialog.Builder(this, R.style.Theme_Dialog_Alert)
                    .setTitle(R.string.title_please_confirm).setMessage(strMessage)
                    .setPositiveButton(R.string.button_OK, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            _GPSLockVertexButton.setVisible(true);
                            _GPSLockVertexButton.setLockStatus(true);
                            _SGMapView.invalidate(false);

                            _AutoCollectByGPS = true;
                            _AutoCollectionCount = 0;
                            _CollectorBar.getAddPointByGPSContinuingItem().setSelected(true);
                            // Only the time-based mode is driven by this timer.
                            if (_GPSContinuous.getType() == GPSContinuous.Type.Time) {
                                // Removing first keeps a repeated start from scheduling the timer
                                // twice. The first tick comes after getTimeSec() seconds, for
                                // example 5 s gives 5000 ms.
                                handler.removeCallbacks(updateTimerAddByGPSContinuing);
                                handler.postDelayed(updateTimerAddByGPSContinuing,
                                        _GPSContinuous.getTimeSec() * 1000);
                            }
                        }
                    })
                    .setNegativeButton(R.string.button_Cancel, new DialogInterface.OnClickListener() {
                        // Cancel leaves collection off and changes nothing.
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    }).show();
        } else {
            clearGPSAutoCollect();
            _SGMapView.invalidate(false);
        }
    }
    /**
     * The dialog is built only on the first call. Later calls only move the progress bar to the
     * current adding count.
     */
    private void ShowAddByGPSProgressWindow() {
        if (_ProgressAddByGPSDialog == null) {
            try {
                _ProgressAddByGPSDialog = new Dialog(this);
                _ProgressAddByGPSDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                _ProgressAddByGPSDialog.setContentView(R.layout.progress_add_by_gps_window);

                _ProgressAddByGPSBar = (ProgressBar) _ProgressAddByGPSDialog
                        .findViewById(R.id.progressBar);
                _ProgressAddByGPSText = (TextView) _ProgressAddByGPSDialog
                        .findViewById(R.id.progressText);
                _ProgressAddByGPSText.setText(R.string.message_processing);
                _ProgressAddByGPSText.setTextSize(18);

                // set max progress
                if (_AddByGPSData.getGPSAverage().getType() == GPSAverage.Type.Time) {
                    _ProgressAddByGPSBar.setMax(_AddByGPSData.getGPSAverage().getTimeSec());
                } else if (_AddByGPSData.getGPSAverage().getType() == GPSAverage.Type.Position
                        && _CollectingGeometryType == CollectingGeometryType.Point) {
                    _ProgressAddByGPSBar.setMax(_AddByGPSData.getGPSAverage().getPositionPoint());
                } else if (_AddByGPSData.getGPSAverage().getType() == GPSAverage.Type.Position
                        && _CollectingGeometryType != CollectingGeometryType.Point) {
                    _ProgressAddByGPSBar.setMax(_AddByGPSData.getGPSAverage().getPositionVertex());
                }

                Button buttonCancel = (Button) _ProgressAddByGPSDialog.findViewById(R.id.btnCancel);
                buttonCancel.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // The pending single-add timer is removed before finishing, so it cannot
                        // fire after the dialog and data are cleared.
                        handler.removeCallbacks(updateTimerAddByGPSSingle);
                        FinishAddPointByGPSSingle(false);
                    }
                });

                Button buttonAdd = (Button) _ProgressAddByGPSDialog.findViewById(R.id.btnAdd);
                buttonAdd.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        handler.removeCallbacks(updateTimerAddByGPSSingle);
                        FinishAddPointByGPSSingle(true);
                    }
                });

                Window window = _ProgressAddByGPSDialog.getWindow();
                // Touches outside the dialog pass through to the map, and clearing the dim keeps
                // the map fully visible while averaging runs.
                window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

                // put the dialog close to app bottom right corner
                window.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
                _ProgressAddByGPSDialog.show();
            } catch (Exception ex) {
                // The stack frame at index 2 supplies the class and method names written to the
                // log.
                String strClassName = Thread.currentThread().getStackTrace()[2].getClassName();
                String strShortClassName = strClassName.substring(strClassName.lastIndexOf(".") + 1);
                String strMethodName = Thread.currentThread().getStackTrace()[2].getMethodName();
                Log.WriteLog(strShortClassName, strMethodName, ex.toString(), Log.LogLevel.ERROR);
                Design.ShowAlert("ShowProgressAddByGPSDialog", ex.getMessage());
            }
        }
        // update progress bar
        if (_ProgressAddByGPSBar != null)
            _ProgressAddByGPSBar.setProgress(_AddByGPSData.getAddingTimeCount());
    }
    // make the tracking toolbar visible/invisible

    private void SwitchTrackingToolBar(View v) {
        if (_TrackingBar != null) {
            if (_TrackingBar.isVisible()) {
                _TrackingBar.hide();
                Object objItem = _TrackingBar.getParentItem();
                if (objItem instanceof PopupMenuItem) {
                    PopupMenuItem parentItem = (PopupMenuItem) objItem;
                    parentItem.setSelected(false);
                }
            } else {
                _TrackingBar.restoreBar();
                _TrackingBar.show();
                Object objItem = _TrackingBar.getParentItem();
                if (objItem instanceof PopupMenuItem) {
                    ((PopupMenuItem) objItem).setSelected(true);
                }
            }
            // update top bar
            UpdateBars();
        }
    }

    // make the Search toolbar visible/invisible

    private void SwitchSearchToolBar(View v) {
        if (_SearchBar != null) {
            if (_SearchBar.isVisible()) {
                // The identify status is saved before hiding so that showing the bar again can
                // restore query mode.
                _SearchBar.keepIdentifyStatus();
                _SearchBar.hide();
                // Hiding the search bar also turns off the coordinate display and cancels any
                // pending attribute query.
                CoordinateOff();
                CancelQueryLayerAttributeJob();
                Object objItem = _SearchBar.getParentItem();
                if (objItem instanceof PopupMenuItem) {
                    PopupMenuItem parentItem = (PopupMenuItem) objItem;
                    parentItem.setSelected(false);
                }
            } else {
                _SearchBar.restoreBar();
                _SearchBar.show();
                // Query mode is restored only if no other map-click action is active.
                if (_ClickMapToDo == ClickMapToDo.None && _SearchBar.getIdentifyStatus()) {
                    ChangeClickMapActionTo(ClickMapToDo.QueryLayerAttribute);
                }
                Object objItem = _SearchBar.getParentItem();
                if (objItem instanceof PopupMenuItem) {
                    ((PopupMenuItem) objItem).setSelected(true);
                }
                // update top bar
                UpdateBars();
            }
        }
    }

    /**
     * The menu list is built once and reused. A new PopupMenu is created on every call and
     * replaces _DisplayedPopupMenu.
     */
    private void CreateMenuSurvey(View v) {
        if (_SurveyMenuList == null) {
            _SurveyMenuList = new SurveyMenuList(getBaseContext());
            if (_SurveyMenuList != null)
                _SurveyMenuList.setOnClickListener(PopupMenuItemOnClickHandler);
        }
        // show pop up menu
        _DisplayedPopupMenu = new PopupMenu(v);
        _DisplayedPopupMenu.setMenuItems(_SurveyMenuList.getList());
        // Every popup shares one dismiss handler, which sets _PopupMenuJustFinished.
        _DisplayedPopupMenu.setOnDismissListener(PopupMenuDismissHandler);
        ShowPopupMenu(_DisplayedPopupMenu);
    }

    private void CreateMenuManageLayer(View v) {
        if (_ManageLayerMenuList == null) {
            _ManageLayerMenuList = new ManageLayerMenuList(getBaseContext());
            if (_ManageLayerMenuList != null)
                _ManageLayerMenuList.setOnClickListener(PopupMenuItemOnClickHandler);
        }
        // show pop up menu
        _DisplayedPopupMenu = new PopupMenu(v);
        _DisplayedPopupMenu.setMenuItems(_ManageLayerMenuList.getList());
        _DisplayedPopupMenu.setOnDismissListener(PopupMenuDismissHandler);
        ShowPopupMenu(_DisplayedPopupMenu);
    }

    /**
     *
     * Add create new waypoints menu
     *
     * @param v
     */
    private void CreateMenuWaypoint(View v) {
        if (_WaypointMenuList == null) {
            _WaypointMenuList = new WaypointMenuList(getBaseContext());
            if (_WaypointMenuList != null) {
                // The demo flag is read only when the list is first built, and _Config must be
                // non-null at that point.
                _WaypointMenuList.setDemoVersion(_Config.isDemo());
                _WaypointMenuList.setOnClickListener(PopupMenuItemOnClickHandler);
            }
        }
        // show pop up menu
        _DisplayedPopupMenu = new PopupMenu(v);
        _DisplayedPopupMenu.setMenuItems(_WaypointMenuList.getList());
        _DisplayedPopupMenu.setOnDismissListener(PopupMenuDismissHandler);
        ShowPopupMenu(_DisplayedPopupMenu);
    }

    private void CreateMenuTrack(View v) {
        if (_TrackMenuList == null) {
            _TrackMenuList = new TrackMenuList(getBaseContext());
            if (_TrackMenuList != null)
                _TrackMenuList.setOnClickListener(PopupMenuItemOnClickHandler);
            // The tracking bar is linked to its menu item only when the track menu list is first
            // built. A tracking bar created later stays unlinked, so its toggle does not update
            // that item.
            if (_TrackingBar != null) {
                _TrackingBar.setParentItem(_TrackMenuList.getByID(R.id.menu_track_toolbar));
            }
        }
        // show pop up menu
        _DisplayedPopupMenu = new PopupMenu(v);
        _DisplayedPopupMenu.setMenuItems(_TrackMenuList.getList());
        _DisplayedPopupMenu.setOnDismissListener(PopupMenuDismissHandler);
        ShowPopupMenu(_DisplayedPopupMenu);
    }

    /**
     * A one-item context menu for adding a waypoint, placed at the touch position with its
     * top-left corner there and no grip.
     */
    private void CreateWayPointMenuContext(View v, float fX, float fY) {
        PopupMenuItem item = new PopupMenuItem();
        item.setIcon(getResources().getDrawable(R.drawable.add_waypoint));
        item.setID(R.id.menu_context_add_waypoint);
        item.setOnClickListener(PopupMenuItemOnClickHandler);
        item.setTextViewBackgroundDrawable(getResources().getDrawable(R.drawable.popup_menu_bottom_frame2));
        // create popup menu to ask user add point or not
        _DisplayedPopupMenu = new PopupMenu(v, fX, fY, ButtonsAlignment.LeftTop);
        _DisplayedPopupMenu.setGripVisible(false);
        _DisplayedPopupMenu.addMenuItem(item);
        _DisplayedPopupMenu.setOnDismissListener(PopupMenuDismissHandler);
        ShowPopupMenu(_DisplayedPopupMenu);
    }

    private void ShowPopupMenu(PopupMenu popupMenu) {
        popupMenu.show();
    }

    /**
     * Built once on first use. It uses the main-menu click handler rather than the popup handler.
     */
    private void CreateMainMenuList() {
        if (_MainMenuList == null) {
            _MainMenuList = new MainMenuList(getBaseContext());
            if (_MainMenuList != null)
                _MainMenuList.setOnClickListener(MainMenuItemOnClickHandler);
        }
    }
	
	/**
	 * 初始化Tip
	 */
	private void CreateTip()
	{
		try
		{
			// The tip is created only once. The title bar offset is read at creation time, so
			// later changes to the title bar do not move it.
			if (_Tip == null)
			{
				_MessageText = new ArrayList<String>();
				_Tip = new Tip();
				_Tip.setParentBoundary(0, 0, _DisplayMetrics.widthPixels, _DisplayMetrics.heightPixels);
				if( _TitleBar != null && _TitleBar.isVisible() )
					_Tip.setOffsetY(_TitleBar.getHeight());
				_Tip.setTextScale(_TextScale);
			}
		}
		catch (Exception ex)
    	{
    		String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
    		String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
    		String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
    		Log.WriteLog(className, methodName, ex.toString(), Log.LogLevel.ERROR);
    		Design.ShowAlert("CreateTip", ex.toString());
    	}

	}
	
	/*
	 * 重新定位
	 */
	
	private void UpdateBarsByOrientation()
	{
		if( _MapLayout != null )
		{
			int width  = _MapLayout.getWidth();
			int height = _MapLayout.getHeight();
			// A zero size means layout has not happened yet, so nothing is stored or refreshed.
			if( width > 0 && height > 0 )
			{
				if( _LayoutWidth != width || _LayoutHeight != height )
				{
					_LayoutWidth  = width;
					_LayoutHeight = height;
					
					UpdateBars( true );		
				}
			}
		}
	}
	
	private void UpdateBars()
	{
		UpdateBars( false );
	}
	
	/*
	 * 重新定位
	 */
	private void UpdateBars(boolean refresh)
	{
		// The order matters. Each bar is placed using the bars updated before it. The draw area is
		// computed last, so it reads the final bar positions.
		UpdateDropSpotBound();
		
		UpdateBar.UpdateTitleBar(refresh, _TitleBar, _CollectorBar);
		
		UpdateBar.UpdateCollectorBar(refresh, _CollectorBar, _TitleBar);
		
		UpdateBar.UpdateEditorBar(refresh, _EditorBar, _TitleBar, _CollectorBar);
		
		UpdateBar.UpdateNavigationBar(refresh, _NavigationBar, _TitleBar, _CollectorBar, _EditorBar);
		
		// While a bar is being dragged, the measure, tracking and search bars are left where they
		// are.
		if( !_DraggingBar )
		{
			UpdateBar.UpdateMeasureBar(refresh, _MeasureBar, _TitleBar, _NavigationBar, _CollectorBar, _EditorBar);
			
			UpdateBar.UpdateTrackingBar(refresh, _TrackingBar, _TitleBar, _NavigationBar, _CollectorBar, _EditorBar);
			
			UpdateBar.UpdateSearchBar(refresh, _SearchBar, _TitleBar, _NavigationBar, _CollectorBar, _EditorBar);
			
		}
		
		calculateDrawArea();
	}
	
	private void UpdateDropSpotBound()
	{
		if (_DropSpot == null || _DropRejectHeader == null || _DropRejectFooter == null) return;
		
		int mapHeight = _MapLayout.getHeight();
		if (mapHeight <= 0) return;
		
		int top = 0;
		int bottom = mapHeight;
		
		// Bar heights count toward top only when _MainMenu exists. Without it, _DropSpot covers
		// the whole map height and both reject spots get zero height.
		if (_MainMenu != null)
		{
			bottom -= _MainMenu.getHeight();
			
			if (_TitleBar != null && _TitleBar.isVisible())
				top += _TitleBar.getHeight();
			
			if (_NavigationBar != null && _NavigationBar.isVisible() && !_NavigationBar.isMinimized())
				top += _NavigationBar.getHeight();
			
			if (_CollectorBar != null && _CollectorBar.isVisible() && !_CollectorBar.isMinimized())
				top += _CollectorBar.getHeight();
			
			if (_EditorBar != null && _EditorBar.isVisible() && !_EditorBar.isMinimized())
				top += _EditorBar.getHeight();
		}
		
		// Splits the map height into three bands. For mapHeight 1000, a menu of 100 and only a
		// title bar of 60, top is 60 and bottom is 900. _DropSpot gets margins 60/100, the header
		// spans 0..60 (bottomMargin 940), and the footer spans 900..1000.
		RelativeLayout.LayoutParams paramr = (RelativeLayout.LayoutParams) _DropSpot.getLayoutParams();
		paramr.topMargin = top;
		paramr.bottomMargin = mapHeight - bottom;
		_DropSpot.setLayoutParams(paramr);
		
		paramr = (RelativeLayout.LayoutParams) _DropRejectHeader.getLayoutParams();
		paramr.topMargin = 0;
		paramr.bottomMargin = mapHeight - top;
		_DropRejectHeader.setLayoutParams(paramr);
		
		paramr = (RelativeLayout.LayoutParams) _DropRejectFooter.getLayoutParams();
		paramr.topMargin = bottom;
		paramr.bottomMargin = 0;
		_DropRejectFooter.setLayoutParams(paramr);
	}
	
	private RectF calculateDrawArea()
	{
		RectF rect = new RectF();
		
		int left = 0;
		int top = 0;
		int right = 0;
		int bottom = 0;
		
		right = _MapLayout.getWidth();
		int mapHeight = _MapLayout.getHeight();
		if (mapHeight > 0)
		{
			top = 0;
			bottom = mapHeight;
			
			// Unlike UpdateDropSpotBound, visible bars are counted even when _MainMenu is null. If
			// the map height is still 0, the rectangle has top and bottom both 0.
			if (_MainMenu != null)
				bottom -= _MainMenu.getHeight();
			
			if (_TitleBar != null && _TitleBar.isVisible())
				top += _TitleBar.getHeight();
			
			if (_NavigationBar != null && _NavigationBar.isVisible() && !_NavigationBar.isMinimized())
				top += _NavigationBar.getHeight();
			
			if (_CollectorBar != null && _CollectorBar.isVisible() && !_CollectorBar.isMinimized())
				top += _CollectorBar.getHeight();
			
			if (_EditorBar != null && _EditorBar.isVisible() && !_EditorBar.isMinimized())
				top += _EditorBar.getHeight();
		}
		
		rect.left = left;
		rect.right = right;
		rect.top = top;
		rect.bottom = bottom;
		Design.setDrawArea(rect);
		
		return rect;
	}
	
	/*
	 * 画指北针
	 */
	private void DrawCompass(Canvas canvas)
	{
		if (_CompassData == null) return;
		
		if (!_CompassData.isCompassVisible()) return;
		
		PointF p = new PointF();
		p.x = 15;
		p.y = _CompassData.getRect().height() + 10;
		
		// Visible bars push the compass down even when minimized. This differs from the draw area,
		// which skips minimized bars.
		if (_TitleBar != null && _TitleBar.isVisible())
			p.y += _TitleBar.getHeight();
		
		if (_NavigationBar != null && _NavigationBar.isVisible())
			p.y += _NavigationBar.getHeight();
		
		if (_CollectorBar != null && _CollectorBar.isVisible())
			p.y += _CollectorBar.getHeight();
		
		if (_EditorBar != null && _EditorBar.isVisible())
			p.y += _EditorBar.getHeight();
		
		_CompassData.drawCompass(canvas, p.x, p.y);
	}
		
	/*
	 * 比例尺
	 */
	private void DrawScaleBar(Canvas canvas)
	{
		if (_ScaleBarData == null) return;
		
		if (!_ScaleBarData.isVisible()) return;
		
		PointF p = new PointF();
		// The x position is 15 px inside the right edge of the map layout.
		p.x = _MapLayout.getWidth() - 15;
		p.y = _ScaleBarData.getRect().height() + 10;
			
		// As in DrawCompass, minimized bars still count toward the offset.
		if (_TitleBar != null && _TitleBar.isVisible())
			p.y += _TitleBar.getHeight();
			
		if (_NavigationBar != null && _NavigationBar.isVisible())
			p.y += _NavigationBar.getHeight();
			
		if (_CollectorBar != null && _CollectorBar.isVisible())
			p.y += _CollectorBar.getHeight();
			
		if (_EditorBar != null && _EditorBar.isVisible())
			p.y += _EditorBar.getHeight();
			
		_ScaleBarData.drawScaleBar(canvas, p.x, p.y, _SGMapView.getIDisplay().getDisplayTransformation());
	}
	
	/*
	 * 画APK是试用版本的字样
	 * _TrialData
	 */
	private void DrawTrialMessage(Canvas canvas)
	{
		if (_TrialData == null) return;
		PointF p = new PointF();
		// Horizontally, the message sits at two thirds of the map width. Vertically, it sits 10 px
		// above the bottom, raised by the menu height when a menu exists.
		p.x = _SGMapView.getWidth() * 2 / 3;
		p.y = _SGMapView.getHeight() - _TrialData.getRect().height() - 10;
		
		if (_MainMenu != null)
			p.y -= _MainMenu.getHeight();
		
		_TrialData.drawMessage(canvas, p.x, p.y);
	}
	
	/*
	 * 画选中要素
	 */
	private void DrawSelectedFeature()
	{
		if (_SelectedFeatureDraw == null || _SelectedFeature == null) return;
		
		ISimpleSymbol _Symbol = null;
		// Picks the highlight symbol from the geometry type. Any other geometry type leaves the
		// symbol null and draws nothing.
		if (_SelectedFeature.getGeometry() instanceof IPoint ||
			_SelectedFeature.getGeometry() instanceof SGMultiPoint)
		{
			_Symbol = Utility.CreatePointSymbol(false);
		}
		else if (_SelectedFeature.getGeometry() instanceof ILineString ||
				_SelectedFeature.getGeometry() instanceof SGMultiLineString)
		{
			_Symbol = Utility.CreateLineSymbol(false);
		}
		else if (_SelectedFeature.getGeometry() instanceof IPolygon)
		{
			_Symbol = Utility.CreateFillSymbol(false);
		}
		
		if (_Symbol != null)
		{
			_SelectedFeatureDraw.DrawFeature(_SelectedFeature, (ISimpleSymbol)_Symbol, true);
		}
	}
	
	/*
	 * 画选中要素们
	 */
	private void DrawSelectedDrawFeatures()
	{
		// Does nothing when there is no drawer or the list is null or empty.
		if (_SelectedDrawFeaturesDraw == null || _SelectedDrawFeatures == null || _SelectedDrawFeatures.size() <= 0) return;
		
		ISimpleSymbol _Symbol = null;
		for (int i = 0; i < _SelectedDrawFeatures.size(); i++)
		{
			IFeature iFeature = _SelectedDrawFeatures.get(i);
			if (iFeature.getGeometry() instanceof IPoint ||
				iFeature.getGeometry() instanceof SGMultiPoint)
			{
				_Symbol = Utility.CreateDrawPointSymbol();
			}
			else if (iFeature.getGeometry() instanceof ILineString ||
					iFeature.getGeometry() instanceof SGMultiLineString)
			{
				_Symbol = Utility.CreateDrawLineSymbol();
			}
			else if (iFeature.getGeometry() instanceof IPolygon)
			{
				_Symbol = Utility.CreateDrawFillSymbol();
			}
			
			if (_Symbol != null)
			{
				_SelectedDrawFeaturesDraw.DrawFeature(iFeature, (ISimpleSymbol)_Symbol, true);
			}
		}
	}
	
	/*
	 * 画测量
	 */
	private void DrawMeasureGraphics(Canvas canvas)
	{
		if( _ClickMapToDo == ClickMapToDo.Measure )
		{
			IDisplay iDisp = _SGMapView.getIDisplay();
			// Screen coordinates are recomputed only when flagged. The flag is set again after
			// every draw, so the next frame recomputes unless something clears it in between.
			if( _MeasureBar.isNeedUpdateCoordinates() )
				_MeasureBar.updateScreenCoordinates(iDisp);
			
			_MeasureBar.setNeedUpdateCoordinates(true);
			
			_MeasureBar.drawGraphicsOnMap(canvas);
		}	
	}
	/*
	 * 创建Titlebar工具条
	 */
	private void CreateTitleBar()
	{
		try{
			if (_TitleBar == null)
			{
				// The title bar is the only bar made visible on creation. Its text size is 20
				// before _TextScale is applied.
				_TitleBar = new TitleBar(_MapLayout, _Resources);

				if (_TitleBar != null)
				{
					_TitleBar.setVisible(true);
					_TitleBar.setTitleTextSize(20.0f);
					_TitleBar.setTitleTextScale(_TextScale);
					_TitleBar.setOnClickListener(TitleBarClickedHandler);
				}
			}
    	}
    	catch (Exception ex)
    	{
    		String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
    		String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
    		String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
    		Log.WriteLog(className, methodName, ex.toString(), Log.LogLevel.ERROR);
    		Design.ShowAlert("CreateTitleBar", ex.toString());
    	}
	}
	
	private void CreateMenuCloseSearchBar(View view)
	{
		PopupMenuItem itemClose = new PopupMenuItem();
        
        itemClose.setIcon(getResources().getDrawable(R.drawable.close_bar));
        itemClose.setName( getString(R.string.menu_close_toolbar));
        // The item's ID names the search bar, so the shared close handler can tell which bar to
        // close.
        itemClose.setID(R.id.menu_search_bar);
        itemClose.setOnClickListener( CloseBarItemOnClickHandler );
        
        _DisplayedCloseBar = new PopupMenu( view, ButtonsAlignment.RightTop);
        _DisplayedCloseBar.setFrameVisible( false );
        _DisplayedCloseBar.setGripVisible(  false );
        
        _DisplayedCloseBar.addMenuItem(itemClose);
        
        _DisplayedCloseBar.setOnDismissListener( CloseBarDismissHandler );
        
        ShowPopupMenu( _DisplayedCloseBar );
	}
	
	/*
	 * 创建TrackingBar工具条
	 */
	private void CreateTrackingBar()
	{
		try
		{
			if (_TrackingBar == null)
			{
				_TrackingBar = new TrackingBar(_DragLayer, _Resources);

				if (_TrackingBar != null)
				{
					if( _TrackMenuList != null )
						_TrackingBar.setParentItem( _TrackMenuList.getByID(R.id.menu_track_toolbar) );
					
					_TrackingBar.setID(R.id.menu_tracking_bar);
					
					// The tracking bar starts hidden and in its stop state. It is linked to its
					// menu item only if the track menu list already exists.
					_TrackingBar.setVisible(false);
					_TrackingBar.setTitleTextScale(_TextScale);
					_TrackingBar.setOnClickListener(TrackingBarClickedHandler);
					_TrackingBar.setOnLongClickListener(TrackingBarLongClickedHandler);
					
					_TrackingBar.changeToStop();
				}
			}
		}
		catch (Exception ex)
    	{
    		String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
    		String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
    		String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
    		Log.WriteLog(className, methodName, ex.toString(), Log.LogLevel.ERROR);
    		Design.ShowAlert("CreateTrackingBar", ex.toString());
    	}
	}
	
	/*
	 * 计算长度，这个是大地线长度。
	 */
	private double CalculateLength(IGeometry iGeom)
	{
		double dLength = 0;
		
		if (iGeom instanceof SGLineString)
		{
			SGLineString line = (SGLineString) iGeom;
			List<PointD> points = line.Points();
				
			// Copies the points so the conversion below gets objects separate from the line's own.
			ArrayList<PointD> _pts = new ArrayList<PointD>();
			for( int i = 0; i < points.size(); i++)
			{
				PointD pt = new PointD(points.get(i).X, points.get(i).Y);
				_pts.add(pt);
			}
			
			Utility.ConvertCoordinateFromWGS84(_pts, (ISpatialReference) _DataSRInfo, false);
			
			// Adds the surface distance of each consecutive pair of points. With fewer than two
			// points the loop never runs and the length is 0. Any geometry that is not an
			// SGLineString also gives 0.
			for( int p = 0; p < _pts.size()-1; p++ )
			{
				double _dist = SpatialAdapter.GetSurfaceDistance(_pts.get(p).X, _pts.get(p).Y, _pts.get(p + 1).X, _pts.get(p + 1).Y);
				dLength += _dist;
			}
				
			return dLength;
		}
		
		return dLength;
	}
	
	/*
	 * 面积
	 */
	private double CalculateArea(IGeometry iGeom)
	{
		double dSumArea = 0;
		
		if (iGeom instanceof Polygon)
		{
			Polygon poly = (Polygon) iGeom;
			ILinearRing ring = poly.exteriorRing();
			List<PointD> points = ring.Points();
				
			double dMinX = Double.MAX_VALUE;
			double dMinY = Double.MAX_VALUE;
			double dMaxX = -Double.MAX_VALUE;
			double dMaxY = -Double.MAX_VALUE;

			ArrayList<PointD> _pts = new ArrayList<PointD>();
			// Points are copied into new PointD objects so the conversion below works on objects
			// separate from the ring's own.
			for( int i = 0; i < points.size(); i++)
			{
				PointD pt = new PointD(points.get(i).X, points.get(i).Y);
				_pts.add(pt);
			}
			// The first point is appended again so the last edge back to the start is included. If
			// the ring is already closed, the extra edge has zero length and adds 0. An empty ring
			// throws here.
			PointD pt = new PointD(points.get(0).X, points.get(0).Y);
			_pts.add(pt);
			
			Utility.ConvertCoordinateFromWGS84(_pts, (ISpatialReference) _DataSRInfo, false);
			
			for( int i = 0; i < _pts.size(); i++)
			{
				PointD pt1 = _pts.get(i);
				
				if( pt1.X < dMinX )
					dMinX = pt1.X;
					
				if( pt1.Y < dMinY )
					dMinY = pt1.Y;
					
				if( pt1.X > dMaxX )
					dMaxX = pt1.X;
					
				if( pt1.Y > dMaxY )
					dMaxY = pt1.Y;
			}
			
			// 以中间纬度处一个单位X的地表距离作为面积换算比例。
			double _dist = SpatialAdapter.GetSurfaceDistance(dMinX, (dMinY + dMaxY) / 2, dMinX + 1, (dMinY + dMaxY) / 2);
			// The shoelace sum below runs on coordinates shifted by the minimum corner, and the
			// result is scaled by the squared surface length of one X unit at the middle latitude.
			// For the closed ring (0,0),(2,0),(2,1),(0,1), the edge terms sum to -4, half of that
			// is -2, the absolute value is 2, and the area is 2 * _dist * _dist.
			double dOneArea = 0;
			double dX0 = _pts.get(0).X - dMinX;
			double dY0 = _pts.get(0).Y - dMinY;
			
			for( int i = 1; i < _pts.size(); i++)
			{
				PointD pt1 = _pts.get(i);
				double dX1 = pt1.X - dMinX;
				double dY1 = pt1.Y - dMinY;
				
				double dArea = (dX1 - dX0) * (dY1 + dY0);
				
				dOneArea += dArea;
				
				dX0 = dX1;
				dY0 = dY1;
			}
			
			dOneArea *= 0.5;
			// The sign depends on the ring's winding order. Clockwise and counter-clockwise rings
			// give the same magnitude, so only the absolute value is kept.
			if( dOneArea < 0 )
				dOneArea *= -1;
			
			dSumArea = dOneArea * _dist * _dist;
				
			return dSumArea;
		}
		
		return dSumArea;
	}
	
	/**
	 * Ends the current collection. It takes the finished geometry from the collector and creates a
	 * new feature or updates the selected one. Length, area, point X/Y, ID, date and time fields
	 * are filled from that geometry. Geometry is taken only in Edit mode. Otherwise nothing is
	 * saved, but the point-count tip is still checked.
	 */
	private void FinishCollectFeatureJob() {
		_ShowMessage = false;
		_MessageText.clear();
		boolean bCollected = false;		
		_FinishedEditGeom = null;		
		collectFinishedFeature = null;
		// These stay 0 unless a polyline or polygon was collected, so LENGTH and AREA of other
		// geometry types get 0.
		double dLength = 0.0d,dArea = 0.0d;
		
		if (_ClickMapToDo == ClickMapToDo.Edit){
			if( _CollectingGeometryType == CollectingGeometryType.Point){
				bCollected = _CollectorBar.finishCollectPoint();
				if(bCollected){
					_FinishedEditGeom = _CollectorBar.getPoint();
				}
			} else if(_CollectingGeometryType == CollectingGeometryType.Polyline){
				bCollected = _CollectorBar.finishCollectPolyline();
				if(bCollected){
					_FinishedEditGeom = _CollectorBar.getPolyline();
					dLength = CalculateLength(_FinishedEditGeom);			
				}
			} else if(_CollectingGeometryType == CollectingGeometryType.Polygon){
				bCollected = _CollectorBar.finishCollectPolygon();
				if(bCollected){
					_FinishedEditGeom = _CollectorBar.getPolygon();
					dArea = CalculateArea(_FinishedEditGeom);
				}		
			} 
			if(!bCollected){
				Log.WriteLog("main", "FinishCollectFeatureJob","[Error] bCollected is false");
			}
			
			//GPS auto-collect mode is kept when collecting points.
			if(_CollectingGeometryType != CollectingGeometryType.Point){
				// Polylines and polygons stop GPS auto-collect once finished.
				clearGPSAutoCollect();
			}
		}
		//Create or Save updated feature after user to edit a geometry.
		boolean bCreate = false;
		if(_FinishedEditGeom != null){
			// The collector is emptied before saving, so the next collection starts with no
			// points.
			_CollectorBar.clearPoints();
			if(_CreateNewFeature){ //If this geomeotry comes from new feature editing. create a new feature
				bCreate = true;
			} else {
				//If this geomeotry is comes from updating geometry,save these changes to the layer.
				//Do nothing here, update layer later is fine.
				if(_SelectedFeature == null) {//If Features is new collect one ,which have no feature.
					bCreate = true;
				} else {
					collectFinishedFeature = _SelectedFeature;
				}
			}
			//New feature
			if(bCreate){
				collectFinishedFeature = Utility.createEmptyFeature(_SelectedEditLayer);				
				if(collectFinishedFeature != null){
					IFields iFields = collectFinishedFeature.getFields();					
					Object[] values =  collectFinishedFeature.getValues();
					// A fresh array gets defaults only for string, double and integer fields.
					// Other field types stay null.
					if(values == null) values = new Object[iFields.size()];
						
					int i = 0;					
					for(i = 0; i< iFields.size();i++){
						if(iFields.get(i).getType() == SGOFT.SGO_FT_BSTR){
							values[i] = "";
						}else if(iFields.get(i).getType() == SGOFT.SGO_FT_Double){
							values[i] = 0.0d;
						}else if(iFields.get(i).getType() == SGOFT.SGO_FT_Integer){
							values[i] = 0;
						}
					}

					if (iFields != null) {
						IFeatureFile iFF = ((FeatureLayer) _SelectedEditLayer).getFeatureClass().getFeatureFile();
						String strFilePath = iFF.getFilePath();
						String strCmfFile = Filename.changeExtension(strFilePath, ".cmf");
						List<AdvancedAttribute> advancedAttributes = AdvancedAttributeAdapter.LoadAdvancedAttributes(strCmfFile);						
						for (i = 0; i < iFields.size(); i++) {
							IField field = iFields.get(i);
							AdvancedAttribute advancedAttribute = null;
							// A non-empty .cmf attribute list is read by field index, so it must
							// hold at least one entry per field, in field order. An empty list
							// means no field gets GPS handling.
							if (advancedAttributes.size() != 0) {
								advancedAttribute = advancedAttributes.get(i);
							}							
							// Integer, Double 
							
							if (field.getType() == SGOFT.SGO_FT_Integer
									|| field.getType() == SGOFT.SGO_FT_Double) {
								// ID
								if (field.getName().compareToIgnoreCase("ID") == 0) {
									// Branch order decides which value wins. A field named ID, X
									// or Y is filled before any GPS attribute is checked, and
									// LENGTH or AREA is reached only when the field has no GPS
									// attribute.
									if (_NewFeatureID >= 0) {
										// _NewFeatureID starts at -1, so the first added feature
										// keeps the default 0 or "". The counter then becomes 0,
										// and the next feature gets ID 0.
										values[i] = _NewFeatureID;
									}
								}
								// X
								else if (field.getName().compareToIgnoreCase("X") == 0) {
									if (_FinishedEditGeom instanceof SGPoint) {
										values[i] = ((SGPoint) _FinishedEditGeom).getX();
									}
								}
								// Y
								else if (field.getName().compareToIgnoreCase("Y") == 0) {
									if (_FinishedEditGeom instanceof SGPoint) {
										values[i] = ((SGPoint) _FinishedEditGeom).getY();
									}
								}
								// Gps-X
								else if (advancedAttribute instanceof GPSAttribute) {
									// ShowX is tested first, so a GPS attribute with both flags
									// set gets X only. Non-point geometry leaves the default
									// value.
									GPSAttribute gpsAttribute = (GPSAttribute) advancedAttribute;
									if (gpsAttribute.getShowX()) {
										if (_FinishedEditGeom instanceof SGPoint) {
											values[i] = ((SGPoint) _FinishedEditGeom).getX();
										}
									}
									// Gps-Y
									else if (gpsAttribute.getShowY()) {
										if (_FinishedEditGeom instanceof SGPoint) {
											values[i] = ((SGPoint) _FinishedEditGeom).getY();
										}
									}
								}
								// Line-Length
								else if (field.getName().compareToIgnoreCase("LENGTH") == 0) {
									if (_FinishedEditGeom instanceof SGLineString) {
										values[i] = dLength;
									}
								}

								// Polygon-Area
								else if (field.getName().compareToIgnoreCase("AREA") == 0) {
									if (_FinishedEditGeom instanceof Polygon) {
										values[i] = dArea;
									}
								}
							}
							// String
							else if (field.getType() == SGOFT.SGO_FT_BSTR) {
								// ID
								if (field.getName().compareToIgnoreCase("ID") == 0) {
									if (_NewFeatureID >= 0) {
										values[i] = String.valueOf(_NewFeatureID);
									}
								}
								// Gps-X
								else if (advancedAttribute instanceof GPSAttribute) {
									GPSAttribute gpsAttribute = (GPSAttribute) advancedAttribute;
									if (gpsAttribute.getShowX()) {
										if (_FinishedEditGeom instanceof SGPoint) {
											values[i] = String.valueOf(((SGPoint) _FinishedEditGeom).getX());
										}
									}
									// Gps-Y
									else if (gpsAttribute.getShowY()) {
										if (_FinishedEditGeom instanceof SGPoint) {
											values[i] = String.valueOf(((SGPoint) _FinishedEditGeom).getY());
										}
									}
								}
								// Date
								else if (field.getName().compareToIgnoreCase("DATE") == 0) {
									// DATE and TIME are filled only for string fields, using "/"
									// and ":" as separators.
									values[i] = Utility.getDate("/");									
								}
								// Time
								else if (field.getName().compareToIgnoreCase("TIME") == 0) {
									values[i] = Utility.getTime(":");
								}
								// Line-Length
								else if (field.getName().compareToIgnoreCase("LENGTH") == 0) {
									if (_FinishedEditGeom instanceof SGLineString) {
										values[i] = String.valueOf(dLength);
									}
								}

								// Polygon-Area
								else if (field.getName().compareToIgnoreCase("AREA") == 0) {
									if (_FinishedEditGeom instanceof Polygon) {
										values[i] = String.valueOf(dArea);
									}
								}
							}
						}
					}
					collectFinishedFeature.setGeometry(_FinishedEditGeom);
					collectFinishedFeature.setValues(values);	
					if(Utility.addFeature(_SelectedEditLayer, collectFinishedFeature)){
						// The ID counter advances only after the layer accepts the feature. A
						// failed add keeps the same ID for the next try.
						_NewFeatureID++;
						try {
							// Pauses the calling thread 200 ms after a successful add.
							Thread.sleep(200);
						} catch (Exception ex) {
							String fullClassName = Thread.currentThread()
						  	        .getStackTrace()[2].getClassName();
						  	String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
						  	String methodName = Thread.currentThread()
						  	        .getStackTrace()[2].getMethodName();
						  	String log = ex.toString();	
						  	Log.WriteLog(className,methodName, log, Log.LogLevel.ERROR);
						}
					}else{
						Design.ShowAlert("addFeature", Design.getLatestError() );
					}
				}else{ //_collectFinishedFeature == null,create new feature through SGS Server
					//Create feature online
					if (_SelectedEditLayer instanceof SGSMapLayer) {						
						// The confirmation dialog does not block. This method goes on and reaches
						// the attribute-table step while collectFinishedFeature is still null, so
						// clearSelectedFeature runs first. Only a later OK selects the server
						// feature and opens its table.
						final SGSMapLayer sgsMapLayer = (SGSMapLayer) _SelectedEditLayer;						
						String strMessage = getString(R.string.message_confirm_modify_sgsserver_feature);
						new AlertDialog.Builder(this, R.style.Theme_Dialog_Alert)
								.setTitle(R.string.title_please_confirm)
								.setMessage(strMessage)
								.setPositiveButton(R.string.button_OK,
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(DialogInterface dialog, int which) {											
												// Stays empty when the geometry cannot export WKT,
												// and the server is then asked to create a feature
												// with an empty geometry string.
												String wktGeo = "";												
												if (_FinishedEditGeom instanceof IWks) {
													wktGeo = ((IWks) _FinishedEditGeom).ExportToWKT();
												}
												// The reply is kept in _SGSFeatureInfo. The online
												// update branch later needs it non-empty and takes
												// the server ID from its first entry.
												_SGSFeatureInfo = sgsMapLayer.CreateFeature(
																	sgsMapLayer.getLayers().get(sgsMapLayer.getSeletedSGSLayerIndex()).Name,
																	wktGeo, null, null);
												// An empty or null server reply leaves the selection
												// unchanged.
												if (_SGSFeatureInfo != null && _SGSFeatureInfo.size() > 0) {
													IGeometry geometry = GeometryWktReader.Parse(_SGSFeatureInfo.get(0).geoWKT);
													SGSFeature sgsfeature = new SGSFeature();
													sgsfeature.setGeometry(geometry);
													sgsfeature.setFields(sgsMapLayer.getSGSLayers().get(sgsMapLayer.getSeletedSGSLayerIndex()).SGSLayerInfo.fields);
													sgsfeature.setValues(_SGSFeatureInfo.get(0).SGSFieldInfo.toArray());
													sgsfeature.setGID(_SGSFeatureInfo.get(0).ID);
													collectFinishedFeature = sgsfeature;													
													if (collectFinishedFeature != null) {
														_EditorBar.setSelectedFeature(collectFinishedFeature);
														_SelectedFeature = collectFinishedFeature;
														_DisplaySelectedFeature = true;
														ShowAttributeTableDialog();
													} else {
														collectFinishedFeature = null;
														clearSelectedFeature();
													}				
												}
											}
										})
								.setNegativeButton(R.string.button_Cancel,
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(DialogInterface dialog, int which) {												
												// Cancel leaves nothing created online and drops the
												// selection.
												collectFinishedFeature = null;
												clearSelectedFeature();
											}
										}).show();
					}
				}
			}else{//Update feature 
				// Reached only when _CreateNewFeature is false and _SelectedFeature is not null,
				// so collectFinishedFeature is that selected feature and is never null here.
				IFields iFields = collectFinishedFeature.getFields();
				Object[] values =  collectFinishedFeature.getValues();
				// Only X, Y, LENGTH and AREA are refreshed on update. ID, DATE, TIME and GPS
				// fields keep their stored values.
				if( iFields != null && values != null){
					for(int i = 0;i< iFields.size();i++){
						IField field = iFields.get(i);
							// X
						if (field.getType() == SGOFT.SGO_FT_Integer || 
							field.getType() == SGOFT.SGO_FT_Double ) {
							if (field.getName().compareToIgnoreCase("X") == 0) {
								if (_FinishedEditGeom instanceof SGPoint) {
									values[i] = ((SGPoint) _FinishedEditGeom).getX();
								}
							}
							// Y
							else if (field.getName().compareToIgnoreCase("Y") == 0) {
								if (_FinishedEditGeom instanceof SGPoint) {
									values[i] = ((SGPoint) _FinishedEditGeom).getY();
								}
							}
							// Line-Length
							else if (field.getName().compareToIgnoreCase("LENGTH") == 0) {
								if (_FinishedEditGeom instanceof SGLineString) {
									values[i] = dLength;
								}
							}

							// Polygon-Area
							else if (field.getName().compareToIgnoreCase("AREA") == 0) {
								if (_FinishedEditGeom instanceof Polygon) {
									values[i] = dArea;
								}
							}
						} else if (field.getType() == SGOFT.SGO_FT_BSTR) {
							
							if (field.getName().compareToIgnoreCase("X") == 0) {
								if (_FinishedEditGeom instanceof SGPoint) {
									values[i] = String.valueOf(((SGPoint) _FinishedEditGeom).getX());
								}
							}
							// Y
							else if (field.getName().compareToIgnoreCase("Y") == 0) {
								if (_FinishedEditGeom instanceof SGPoint) {
									values[i] = String.valueOf(((SGPoint) _FinishedEditGeom).getY());
								}
							}
							// Line-Length
							else if (field.getName().compareToIgnoreCase("LENGTH") == 0) {
								if (_FinishedEditGeom instanceof SGLineString) {
									values[i] =String.valueOf(dLength);
								}
							}

							// Polygon-Area
							else if (field.getName().compareToIgnoreCase("AREA") == 0) {
								if (_FinishedEditGeom instanceof Polygon) {
									values[i] = String.valueOf(dArea);
								}
							}
						}
					}
					
					collectFinishedFeature.setValues(values);
				}
				collectFinishedFeature.setGeometry(_FinishedEditGeom);				
				// A local update is tried first. Only when it fails, and the layer is an SGS layer
				// with a reply from the last server call, is the change sent online after
				// confirmation.
				if(Utility.updateFeature(_SelectedEditLayer, collectFinishedFeature)){
					try {
						Thread.sleep(200);
					} catch (Exception ex) {
						String fullClassName = Thread.currentThread()
					  	        .getStackTrace()[2].getClassName();
					  	String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
					  	String methodName = Thread.currentThread()
					  	        .getStackTrace()[2].getMethodName();
					  	String log = ex.toString();	
					  	Log.WriteLog(className,methodName, log, Log.LogLevel.ERROR);
					}
					_EditorBar.setSelectedFeature(null);
					_SelectedFeature = null;
					_DisplaySelectedFeature = false;
					//set moving false in the case that we use moving mode.
					_MultiTouchView.setMoving(false);
					// Move mode is switched off in both views so the next tap selects a feature
					// instead of moving one.
					_CollectorBar.enableMoving(false);
					SetClickMapOnEditing(ClickMapOnEditing.SelectFeature);
				}else if(_SelectedEditLayer instanceof SGSMapLayer && _SGSFeatureInfo != null
						&& _SGSFeatureInfo.size()>0){//Update SGSfeature online
					if (_SelectedEditLayer != null && _SelectedFeature != null) {						
						
						String strMessage = getString(R.string.message_confirm_modify_sgsserver_feature);
							new AlertDialog.Builder(this, R.style.Theme_Dialog_Alert)
									.setTitle(R.string.title_please_confirm)
									.setMessage(strMessage)
									.setPositiveButton(R.string.button_OK,
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(DialogInterface dialog, int which) {

													SGSMapLayer sgsMapLayer = (SGSMapLayer) _SelectedEditLayer;
													// With a geometry that cannot export WKT, OK changes
													// nothing and the feature stays selected.
													if (_FinishedEditGeom instanceof IWks) {														
														String wktGeo = ((IWks) _FinishedEditGeom).ExportToWKT();														
														_SGSFeatureInfo = sgsMapLayer.UpdateFeature(sgsMapLayer.getLayers().get(sgsMapLayer.getSeletedSGSLayerIndex()).Name,
																								    _SGSFeatureInfo.get(0).ID, 
																								    wktGeo, "");
														if (_SGSFeatureInfo != null && _SGSFeatureInfo.size() > 0) {															
															IGeometry geometry = GeometryWktReader.Parse(_SGSFeatureInfo.get(0).geoWKT);
															SGSFeature sgsfeature = new SGSFeature();
															sgsfeature.setGeometry(geometry);
															sgsfeature.setFields(sgsMapLayer.getSGSLayers().get(sgsMapLayer.getSeletedSGSLayerIndex()).SGSLayerInfo.fields);
															sgsfeature.setValues(_SGSFeatureInfo.get(0).SGSFieldInfo.toArray());
															sgsfeature.setGID(_SGSFeatureInfo.get(0).ID);															
														}														
														// After an online update, the selection and move
														// mode are cleared whether or not the server reply
														// was empty.
														_EditorBar.setSelectedFeature(null);
														_SelectedFeature = null;
														_DisplaySelectedFeature = false;
														//set moving false in the case that we use moving mode.
														_MultiTouchView.setMoving(false);
														_CollectorBar.enableMoving(false);
														SetClickMapOnEditing(ClickMapOnEditing.SelectFeature);
														_SGMapView.invalidate(true);
													}
												}
											})
									.setNegativeButton(R.string.button_Cancel,
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(DialogInterface dialog, int which) {
													// Cancel drops the selection and move mode without
													// sending the change, so the edited geometry is not
													// saved to the server.
													_EditorBar.setSelectedFeature(null);
													_SelectedFeature = null;
													_DisplaySelectedFeature = false;
													//set moving false in the case that we use moving mode.
													_MultiTouchView.setMoving(false);
													_CollectorBar.enableMoving(false);
													SetClickMapOnEditing(ClickMapOnEditing.SelectFeature);
												}
											}).show();
				}					
				} else {
					// Shown only when the local update failed and no online update applies.
					Design.ShowAlert("updateFeature", Design.getLatestError());
				}
			}
			_MultiTouchView.invalidate();
		}		

		// Checked in every mode. It warns when the collector holds too few points to finish the
		// geometry.
		if (!_CollectorBar.isCollectFinished()) {
			_ShowMessage = true;
			_MessageText.add(getString(R.string.message_confirm_point_not_enough));
		}

		if(_ShowMessage){
			_Tip.showText(_MessageText);
		}
		//Select the new feature and show its attribute table.
		if(bCreate && _ShowAttributeTableAfterGotFeature){
			// Runs only for a new feature. A null result, from a failed empty-feature creation or
			// the pending SGS dialog, clears the selection instead.
			if(collectFinishedFeature != null){
				_EditorBar.setSelectedFeature(collectFinishedFeature);
				_SelectedFeature = collectFinishedFeature;
				_DisplaySelectedFeature = true;
				ShowAttributeTableDialog();
			}else{
				clearSelectedFeature();
			}
		}
  			// Each finish falls back to create mode, so a modify request covers only one finished
  			// geometry.
  			_CreateNewFeature = true;
			_SGMapView.invalidate(true);
	}
	
	/**
	 * Redraws only when the collector actually undid a step.
	 */
	private void SurveyUndo() {
		if(_CollectorBar.undo()){
			_MultiTouchView.invalidate();}
	}

	/**
	 * Redraws only when the collector actually redid a step.
	 */
	private void SurveyRedo() {
		if(_CollectorBar.redo()){
			_MultiTouchView.invalidate();}
	}
	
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

	private boolean HyperlinkSettingOK(){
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
	
	private void ChangeToMeasurePolyline() {
		// With unfinished points the switch waits for the dialog's OK and this method returns
		// first; with no points or a finished measurement it switches at once.
		boolean bContinue = false;
		if (_MeasureBar.isMeasureFinished()) {
			bContinue = true;
		} else {
			if (_MeasureBar.getPointsCount() > 0) {
				String strMessage = getString(R.string.message_confirm_abort_measure_job);
				new AlertDialog.Builder(this,R.style.Theme_Dialog_Alert)
				.setTitle(R.string.title_please_confirm)
				.setMessage(strMessage)
				.setPositiveButton(R.string.button_OK,
				new DialogInterface.OnClickListener() {
					// 按下確定鍵後的事件
					public void onClick(DialogInterface dialog, int which) {
						ChangeClickMapActionTo(ClickMapToDo.Measure,CollectingGeometryType.Polyline);
					}
					}).setNegativeButton(R.string.button_Cancel,new DialogInterface.OnClickListener() {
						// 按下取消鍵後的事件
						public void onClick(DialogInterface dialog, int which) {
						}
					}).show();
			} else {
				bContinue = true;
			}
		}
		if (bContinue)
			ChangeClickMapActionTo(ClickMapToDo.Measure,CollectingGeometryType.Polyline);
	}

	private void ChangeToMeasurePolygon() {
		// Same flow as ChangeToMeasurePolyline, switching to Polygon.
		boolean bContinue = false;
		if (_MeasureBar.isMeasureFinished()) {
			bContinue = true;
		} else {
			if (_MeasureBar.getPointsCount() > 0) {
				String strMessage = getString(R.string.message_confirm_abort_measure_job);
				new AlertDialog.Builder(this,R.style.Theme_Dialog_Alert)
				.setTitle(R.string.title_please_confirm)
				.setMessage(strMessage)
				.setPositiveButton(R.string.button_OK,
				new DialogInterface.OnClickListener() {
					// 按下確定鍵後的事件
					public void onClick(DialogInterface dialog, int which) {
						ChangeClickMapActionTo(ClickMapToDo.Measure,CollectingGeometryType.Polygon );
					}
					}).setNegativeButton(R.string.button_Cancel,new DialogInterface.OnClickListener() {
						// 按下取消鍵後的事件
						public void onClick(DialogInterface dialog, int which) {
						}
					}).show();
			} else {
				bContinue = true;
			}
		}
		if (bContinue)
			ChangeClickMapActionTo(ClickMapToDo.Measure,CollectingGeometryType.Polygon );
	}

	private void ChangeToMeasureFeature() {
		// Same flow as ChangeToMeasurePolyline, switching to Point.
		boolean bContinue = false;
		if (_MeasureBar.isMeasureFinished()) {
			bContinue = true;
		} else {
			if (_MeasureBar.getPointsCount() > 0) {
				String strMessage = getString(R.string.message_confirm_abort_measure_job);
				new AlertDialog.Builder(this,R.style.Theme_Dialog_Alert)
				.setTitle(R.string.title_please_confirm)
				.setMessage(strMessage)
				.setPositiveButton(R.string.button_OK,
				new DialogInterface.OnClickListener() {
					// 按下確定鍵後的事件
					public void onClick(DialogInterface dialog, int which) {
						ChangeClickMapActionTo(ClickMapToDo.Measure,CollectingGeometryType.Point );
					}
					}).setNegativeButton(R.string.button_Cancel,new DialogInterface.OnClickListener() {
						// 按下取消鍵後的事件
						public void onClick(DialogInterface dialog, int which) {
						}
					}).show();
			} else {
				bContinue = true;
			}
		}
		if (bContinue)
			ChangeClickMapActionTo(ClickMapToDo.Measure,CollectingGeometryType.Point );
	}

	private void MeasureUndo() {
		if (_MeasureBar.undo()) {
			_SGMapView.invalidate(false);
		}
	}

	private void FinishMeasureJob() {
		// Does nothing unless a measure task is active on the map.
		if (_ClickMapToDo == ClickMapToDo.Measure) {
			// The spatial reference is set before finishing so results use the current data
			// reference.
			_MeasureBar.setSRInfo(_DataSRInfo);
			// Cleared first so text from an earlier measurement never carries over.
			_MessageText.clear();
			if (_CollectingGeometryType == CollectingGeometryType.Polyline) {
				_ShowMessage = _MeasureBar.finishMeasurePolyline(_MessageText);
			} else if (_CollectingGeometryType == CollectingGeometryType.Polygon) {
				_ShowMessage = _MeasureBar.finishMeasurePolygon(_MessageText);
			} else  if( _CollectingGeometryType == CollectingGeometryType.Point){
				_ShowMessage = _MeasureBar.finishMeasureFeature(_MessageText);
			}
			// Finishing may still leave the measurement unfinished (too few points); the warning
			// is then always shown, even if the finish call reported nothing.
			if (_MeasureBar.isMeasureFinished() != true) {
				_ShowMessage = true;
				_MessageText.add(getString(R.string.message_confirm_point_not_enough));
			}
			if (_ShowMessage)
				_Tip.showText(_MessageText);
			_SGMapView.invalidate(false);
		}
}

	private void CancelMeasureTask() {
		_MeasureBar.cancelTask();
		_MeasureBar.hide();
		Object parentItem = _MeasureBar.getParentItem();
		// Unselects the measure menu entry; only a PopupMenuItem parent is touched.
		if (parentItem instanceof PopupMenuItem) {
			((PopupMenuItem) parentItem).setSelected(false);
		}
		_ClickMapToDo = ClickMapToDo.None;
		_CollectingGeometryType = CollectingGeometryType.None;
	}

	private void OnCancelMeasureJob() {
		clearInformation();
		clearSelectedDrawFeatures(true);
		CancelMeasureTask();
		UpdateBars();
		_SGMapView.invalidate(false);
		// Runs last, so the queued action starts only after the measure state, bars and map are
		// reset.
		RunNextJob();
	}

	private boolean CancelMeasureJob() {
		return CancelMeasureJob(null);
	}

	private boolean CancelMeasureJob(String extraMessage) {
		boolean bContinue = false;
		if (_MeasureBar.isMeasureFinished()) {
			bContinue = true;
		} else {
			if (_MeasureBar.getPointsCount() > 0) {
				String strMessage = getString(R.string.message_confirm_abort_measure_job);
				if (extraMessage != null)
					strMessage += extraMessage;
				new AlertDialog.Builder(this,R.style.Theme_Dialog_Alert)
				.setTitle(R.string.title_please_confirm)
				.setMessage(strMessage)
				.setPositiveButton(R.string.button_OK,
				new DialogInterface.OnClickListener() {
					// 按下確定鍵後的事件
					public void onClick(DialogInterface dialog, int which) {
						OnCancelMeasureJob();
					}
					}).setNegativeButton(R.string.button_Cancel,new DialogInterface.OnClickListener() {
						// 按下取消鍵後的事件
						public void onClick(DialogInterface dialog, int which) {
							// Clearing the queued action keeps a later RunNextJob from starting
							// what the user just declined.
							_NextAction = NextAction.None;
						}
					}).show();
			} else {
				bContinue = true;
			}
		}
		if (bContinue)
			OnCancelMeasureJob();
		// Unlike CancelEditJob, true means OnCancelMeasureJob has already run; false means the
		// user is still being asked.
		return bContinue;
	}

	private void CancelEditorTask() {
		_CollectorBar.cancelTask();
		_EditorBar.hide();
		_CollectorBar.hide();
		clearEditingMapLayer();
		_ClickMapToDo = ClickMapToDo.None;
		_CollectingGeometryType = CollectingGeometryType.None;
		// The next collection defaults to creating a new feature.
		_CreateNewFeature = true;
		clearGPSAutoCollect();
	}

	private void OnCancelEditorJob() {
		clearInformation();
		clearSelectedFeature();
		CancelEditorTask();
		UpdateBars();
		_SGMapView.invalidate(true);
		// Runs last, so the queued action starts only after the editor state, bars and map are
		// reset.
		RunNextJob();
	}

	private void CancelQueryLayerAttributeTask() {
		_SearchBar.changeIdentify(false);
		_SearchBar.changeHyperlink(false);
		_SearchBar.changeCoordinate(false);
		_ClickMapToDo = ClickMapToDo.None;
		_CollectingGeometryType = CollectingGeometryType.None;
	}

	private void OnCancelQueryLayerAttributeJob() {
		clearInformation();
		clearSelectedDrawFeatures(true);
		CancelQueryLayerAttributeTask();
		UpdateBars();
		RunNextJob();
	}

	private boolean CancelEditJob(String extraMessage) {
		boolean bContinue = false;
		if (_CollectorBar.isCollectFinished()) {
			bContinue = true;
		} else {
			if (_CollectorBar.getPointsCount() > 0) {
				String strMessage = getString(R.string.message_confirm_abort_editor_job);
				if (extraMessage != null)
					strMessage += extraMessage;
				new AlertDialog.Builder(this,R.style.Theme_Dialog_Alert)
				.setTitle(R.string.title_please_confirm)
				.setMessage(strMessage)
				.setPositiveButton(R.string.button_OK,
				new DialogInterface.OnClickListener() {
					// 按下確定鍵後的事件
					public void onClick(DialogInterface dialog, int which) {
						OnCancelEditorJob();
					}
					}).setNegativeButton(R.string.button_Cancel,new DialogInterface.OnClickListener() {
						// 按下取消鍵後的事件
						public void onClick(DialogInterface dialog, int which) {
							// Declining keeps the edit and drops the queued action.
							_NextAction = NextAction.None;
						}
					}).show();
			} else {
				bContinue = true;
			}
		}
		// A finished or empty collection still needs a second confirmation, so a true return here
		// only means a dialog was shown, not that the editor job has ended.
		if (bContinue) {
			String strMessage = getString(R.string.message_confirm_finish_editor_job);
			if (extraMessage != null)
				strMessage += extraMessage;
			new AlertDialog.Builder(this,R.style.Theme_Dialog_Alert)
			.setTitle(R.string.title_please_confirm)
			.setMessage(strMessage)
			.setPositiveButton(R.string.button_OK,
			new DialogInterface.OnClickListener() {
				// 按下確定鍵後的事件
				public void onClick(DialogInterface dialog, int which) {
					OnCancelEditorJob();
				}
				}).setNegativeButton(R.string.button_Cancel,new DialogInterface.OnClickListener() {
					// 按下取消鍵後的事件
					public void onClick(DialogInterface dialog, int which) {
						// Declining keeps the edit and drops the queued action.
						_NextAction = NextAction.None;
					}
				}).show();
		}
		// False means the abort dialog is open; the cancel and the queued next job happen only if
		// the user presses OK.
		return bContinue;
	}

	private boolean CancelEditJob() {
		return CancelEditJob(null);
	}

	private boolean CancelQueryLayerAttributeJob(String extraMessage) {
		// Always cancels with no confirmation and ignores extraMessage.
		OnCancelQueryLayerAttributeJob();
		return true;
	}

	private boolean CancelQueryLayerAttributeJob() {
		return CancelQueryLayerAttributeJob(null);
	}

	private void CreateMeasureBar() {
		try {
 			if (_MeasureBar == null) {
				_MeasureBar = new MeasureBar(_DragLayer, _Resources);
				if (_MeasureBar != null) {
					// The parent item lets CancelMeasureTask unselect the menu entry, so
					// _MainMenuList must exist before this runs.
					_MeasureBar.setParentItem(_MainMenuList.getByID(R.id.menu_measure));
					_MeasureBar.setID(R.id.menu_measure_bar);
					_MeasureBar.setVisible(false);
					_MeasureBar.setTitleTextScale(_TextScale);
					_MeasureBar.setOnClickListener(MeasureBarClickedHandler);
					_MeasureBar.setOnLongClickListener(MeasureBarLongClickedHandler);
					_MeasureBar.setMeasureFeatureOn(true);
				}
			}
		} catch (Exception ex) {
			// Reads frame 2 of the stack trace for the logged class and method names.
			String className = Thread.currentThread().getStackTrace()[2].getClassName();
			// Keeps only the simple class name, e.g. "a.b.Main" becomes "Main".
			className = className.substring(className.lastIndexOf(".") + 1);
			String functionName = Thread.currentThread().getStackTrace()[2].getMethodName();
			Log.WriteLog(className, functionName, ex.toString(),Log.LogLevel.ERROR);
			Design.ShowAlert("CreateTitleBar", ex.toString());
		}
	}

	private void CreateWaypoints() {
		try {
			if (_Waypoints == null) {
				// Creation is separate so the adapters and symbols below are re-applied on every
				// call, even to an existing object.
				CreateWaypointsObject();
			}
			if (_Waypoints != null) {
				_Waypoints.setLocationAdapter(_LocationAdapter);
				_Waypoints.setSensorAdapter(_SensorAdapter);										
				// Both drawables must be BitmapDrawable; any other type throws and is reported
				// through the catch block.
				_Waypoints.setWaypointSymbol(((BitmapDrawable)getResources().getDrawable(R.drawable.waypoint_sign)).getBitmap());
				_Waypoints.setSelectedWaypointSymbol(((BitmapDrawable)getResources().getDrawable(R.drawable.waypoint_sign2)).getBitmap());				
			}
		} catch (Exception ex) {
			String className = Thread.currentThread().getStackTrace()[2].getClassName();
			className = className.substring(className.lastIndexOf(".") + 1);
			String functionName = Thread.currentThread().getStackTrace()[2].getMethodName();
			Log.WriteLog(className, functionName, ex.toString(),Log.LogLevel.ERROR);
			Design.ShowAlert("CreateWaypoints", ex.toString());
		}
	}

	private void CreateWaypointsObject() {
		_Waypoints = new Waypoints();
		if (_Waypoints != null) {
			NavInformation navInfo = _Waypoints.getNavInformation();
			if (navInfo != null) {
				// All navigation text comes from string resources so it follows the app's locale.
				navInfo.setNavigatorInfoDirectionFormat(getString(R.string.navigator_info_direction_format));
				navInfo.setNavigatorInfoUnitKiloMeter(getString(R.string.navigator_info_unit_km));
				navInfo.setNavigatorInfoUnitMeter(getString(R.string.navigator_info_unit_m));

				navInfo.setNavigatorInfoCourseUnknown(getString(R.string.navigator_info_course));
				navInfo.setNavigatorInfoCourseNorth(getString(R.string.navigator_info_course_n));
				navInfo.setNavigatorInfoCourseNorthNorthEast(getString(R.string.navigator_info_course_nne));
				navInfo.setNavigatorInfoCourseEastNorth(getString(R.string.navigator_info_course_en));
				navInfo.setNavigatorInfoCourseEastNotrhEast(getString(R.string.navigator_info_course_ene));
				navInfo.setNavigatorInfoCourseEast(getString(R.string.navigator_info_course_e));
				navInfo.setNavigatorInfoCourseEastSouthEast(getString(R.string.navigator_info_course_ese));
				navInfo.setNavigatorInfoCourseEastSouth(getString(R.string.navigator_info_course_es));
				navInfo.setNavigatorInfoCourseSouthSouthEast(getString(R.string.navigator_info_course_sse));
				navInfo.setNavigatorInfoCourseSouth(getString(R.string.navigator_info_course_s));
				navInfo.setNavigatorInfoCourseSouthSouthWest(getString(R.string.navigator_info_course_ssw));
				navInfo.setNavigatorInfoCourseWestSouth(getString(R.string.navigator_info_course_ws));
				navInfo.setNavigatorInfoCourseWestSouthWest(getString(R.string.navigator_info_course_wsw));
				navInfo.setNavigatorInfoCourseWest(getString(R.string.navigator_info_course_w));
				navInfo.setNavigatorInfoCourseWestNorthWest(getString(R.string.navigator_info_course_wnw));
				navInfo.setNavigatorInfoCourseWestNotrh(getString(R.string.navigator_info_course_wn));
				navInfo.setNavigatorInfoCourseNorthNorthWest(getString(R.string.navigator_info_course_nnw));

				navInfo.setNavigatorInfoDirectionUnknown(getString(R.string.navigator_info_direction));
				navInfo.setNavigatorInfoDirectionForward(getString(R.string.navigator_info_direction_f));
				navInfo.setNavigatorInfoDirectionRightForward(getString(R.string.navigator_info_direction_rf));
				navInfo.setNavigatorInfoDirectionRight(getString(R.string.navigator_info_direction_r));
				navInfo.setNavigatorInfoDirectionRightBack(getString(R.string.navigator_info_direction_rb));
				navInfo.setNavigatorInfoDirectionBack(getString(R.string.navigator_info_direction_b));
				navInfo.setNavigatorInfoDirectionLeftBack(getString(R.string.navigator_info_direction_lb));
				navInfo.setNavigatorInfoDirectionLeft(getString(R.string.navigator_info_direction_l));
				navInfo.setNavigatorInfoDirectionLeftForward(getString(R.string.navigator_info_direction_lf));
			}
		}
	}

	private LoadProjectStatus SaveProject(String strPath, String strWKT, boolean clearLayer) {
		// Defaults to overwriting an existing project file.
		return SaveProject(strPath, strWKT, clearLayer, true);
	}

	private LoadProjectStatus SaveProject(String strPath, String strWKT, boolean clearLayer, boolean overwrite) {
		// 其他設定
		_NeedToAdjustMapExtent = true;
		// 設定專案資料
		LoadProjectStatus rc = LoadProjectStatus.NONE;
		if (Utility.isDirectory(strPath)) { // 若路徑存在
			// 專案檔：<目錄名稱>.spp
			String strSppFile = Filename.getFilename(strPath);
			// The project file is the directory name plus ".spp", placed inside that directory.
			strSppFile += ".spp";
			String strProjectFile = Filename.combinePath(strPath, strSppFile);
			boolean bContinue = true;
			// 若已存在且不可覆寫，停止
			if (Utility.CheckExists(strProjectFile) == true) {
				if (overwrite == false) {
					// An existing file with overwrite off returns ProjectFileAlreadyExist and
					// leaves layers, config and folders untouched.
					bContinue = false;
					rc = LoadProjectStatus.ProjectFileAlreadyExist;
				}
			}
			if (bContinue) {
				// The GPS position type changes before any layer is cleared or saved.
				ChangeGPSPositionType(strWKT, false);
				if (clearLayer) {
					_SGMapView.getMap().getLayers().clear();
					// With clearLayer the base map file is dropped, but the online layer is put
					// back.
					_SgtMapFile = "";
					if (_OnlineMapLayer != null)
						_SGMapView.getMap().getLayers().add(_OnlineMapLayer);
				}
				_ProjectPath = strPath;
				_ProjectFile = strProjectFile;
				_ConfigModified = true;
				// Runs after _ProjectPath and _ProjectFile are set; the folders below are read
				// from _Config only after this call.
				updateConfig();

				Utility.CreateDirectory(_Config.getTrackPath());
				Utility.CreateDirectory(_Config.getWaypointsPath());
				Utility.CreateDirectory(_Config.getPhotoPath());
				Utility.CreateDirectory(_Config.getLayerPath());
				// Marked modified so the save below writes the document.
				_DocumentModified = true;
				// Save
				if (SaveDocumentToSPP(strProjectFile))
					rc = LoadProjectStatus.OK;
				// Compass, GPS direction and scale bar are re-applied whether or not the save
				// succeeded; a failed save leaves rc as NONE.
				setCompassVisible(_CompassVisible);
				setGPSDirectionVisible(_GPSDirectionVisible);
				setScaleBarVisible(_ScaleBarVisible);
			}
		} else {
			// Nothing is created when the directory does not exist.
			rc = LoadProjectStatus.ProjectDirectoryMissing;
		}
		return rc;
	}

	private boolean SaveDocumentToSPP() {
		return SaveDocumentToSPP(_ProjectFile);
	}

    /**
     * Writes the document only when it has unsaved changes. Returns false both when nothing was
     * modified and when no document is loaded, so false does not always mean a failed save.
     */
    private boolean SaveDocumentToSPP(String strProjectFile) {
        boolean bRc = false;
        if (_DocumentModified) {
            try {
                if (_SPPDocument != null) {
                    bRc = _SPPDocument.Save(this, strProjectFile);
                    if (bRc) {
                        // The modified flag is cleared only after a successful save, so a failed
                        // save stays pending and is tried again on the next call.
                        _DocumentModified = false;
                    } else {
                        ShowErrorLogs();
                    }
                }
            } catch (Exception ex) {
                // The class and method for the log entry come from the current thread's stack
                // trace. The class name is cut after its last dot, which drops the package.
                String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
                String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
                String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
                Log.WriteLog(className, methodName, ex.toString(), Log.LogLevel.ERROR);
                Design.ShowAlert("SaveDocumentToSPP", ex.getMessage());
            }
        }

        return bRc;
    }

    private void StartNewProject(String strPath, String strWKT) {
        // The status stays NONE until the new project is saved, so any failure leaves it NONE
        // rather than OK.
        _LoadProjectStatus = LoadProjectStatus.NONE;

        // Project state is cleared before the new project is written, so nothing from the previous
        // project carries over.
        clearProjectVariable();

        LoadProjectStatus rc = SaveProject(strPath, strWKT, true, false);
        if (rc != LoadProjectStatus.OK) {
            ShowProjectLoadError(rc);
        } else {
            _LoadProjectStatus = LoadProjectStatus.OK;
            // The adapter starts only after the project step returns OK.
            StartAdapter();
        }
    }

    private void StartOpenProject(String strPath) {
        _LoadProjectStatus = LoadProjectStatus.NONE;

        clearProjectVariable();

        // The flag is set before loading, so code that runs during the load already sees it.
        _FirstRun = true;

        LoadProjectStatus rc = LoadProject(strPath);
        if (rc != LoadProjectStatus.OK) {
            ShowProjectLoadError(rc);
        } else {
            _LoadProjectStatus = LoadProjectStatus.OK;
            StartAdapter();
        }
    }

    private void StartSaveProject(String strPath) {
        _LoadProjectStatus = LoadProjectStatus.NONE;

        // A save-as keeps the current project state and reuses the data spatial reference WKT;
        // nothing is cleared first.
        LoadProjectStatus rc = SaveProject(strPath, _DataSRWKT, false);
        if (rc != LoadProjectStatus.OK) {
            ShowProjectLoadError(rc);
        } else {
            _LoadProjectStatus = LoadProjectStatus.OK;
            StartAdapter();
        }
    }

    private void ShowNewLayerDialog() {
        Bundle bundle = new Bundle();
        // The default folder for the new layer is the configured layer path under the project
        // path. The result comes back in onActivityResult under SelectCreateNewLayer.
        bundle.putString("DefaultPath", Filename.combinePath(_ProjectPath, _Config.getLayerPath()));
        bundle.putString("CS", _DataSR);
        bundle.putBoolean("IsKMLSupported", _IsKMLSupported);
        Intent myIntent = new Intent(getBaseContext(), NewLayer.class);
        myIntent.putExtras(bundle);
        startActivityForResult(myIntent, ActivityRequest.SelectCreateNewLayer);
        overridePendingTransition(R.anim.fade, R.anim.hold);
    }

    private void ShowAddLayerDialog() {
        final ArrayList<IMapLayer> arLayers = getAllLayers();
        final boolean bSgtMapLayerExist = false;
        final boolean bWMTSLayerExist = false;
        final boolean bWMSLayerExist = false;

        // With at least one layer the user toggles visibility; with none the user is offered to
        // create a layer.
        if (arLayers.size() > 0) {
            int nSize = arLayers.size();

            // Each extra-entry flag that is set adds one row. While all three are false, nSize
            // equals the layer count, so three layers give arrays of length 4.
            if (bSgtMapLayerExist) {
                nSize++;
            }
            if (bWMTSLayerExist) {
                nSize++;
            }
            if (bWMSLayerExist) {
                nSize++;
            }

            // Row 0 is the "select all" entry; layer rows start at 1.
            final SGOGT[] types = new SGOGT[nSize + 1];
            final String[] items = new String[nSize + 1];
            final boolean[] checkFlags = new boolean[nSize + 1];
            // Select-all starts checked and is cleared below as soon as any layer is hidden.
            checkFlags[0] = true;
            // This is the same array, not a copy. The row listeners and the OK handler all read
            // and write this one array.
            final boolean[] checks = checkFlags;

            for (int i = 0; i < arLayers.size(); i++) {
                IMapLayer iLayer = arLayers.get(i);
                int j = i + 1;
                if (iLayer instanceof KMLMapLayer) {
                    LayerKMLSetting setting = Utility.GetLayerKMLSettings(iLayer);

                    // KML layers take their geometry from the layer's KML setting. The compare
                    // ignores case, "Line" maps to LineString, and any other value shows the
                    // generic icon.
                    if (setting.getDefaultType().equalsIgnoreCase("Point")) {
                        types[j] = SGOGT.SGO_GT_Point;
                    } else if (setting.getDefaultType().equalsIgnoreCase("Line")) {
                        types[j] = SGOGT.SGO_GT_LineString;
                    } else if (setting.getDefaultType().equalsIgnoreCase("Polygon")) {
                        types[j] = SGOGT.SGO_GT_Polygon;
                    } else {
                        types[j] = SGOGT.SGO_GT_Unknown;
                    }
                } else if (iLayer instanceof FeatureLayer) {
                    types[j] = ((FeatureLayer) iLayer).getFeatureType();
                } else {
                    types[j] = SGOGT.SGO_GT_Unknown;
                }

                items[j] = iLayer.getName();
                // Layer i is stored at row i + 1 because row 0 is select-all.
                checks[j] = iLayer.getVisible();

                if (!checks[j]) {
                    checks[0] = false;
                }
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_Dialog_Alert);
            builder.setTitle(R.string.title_select_layers);
            builder.setCancelable(true);

            ListAdapter adapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.list_row_icon_text_check, items) {
                class ViewHolder {
                    ImageView icon;
                    TextView title;
                    CheckBox check;
                }

                // The holder is a field of the adapter and is reassigned on every getView call. It
                // only refers to the row being bound at that moment.
                ViewHolder holder;
                Drawable type;

                @Override
                public View getView(final int position, View convertView, final ViewGroup parent) {
                    try {
                        LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        if (convertView == null) {
                            convertView = inflater.inflate(R.layout.list_row_icon_text_check, null);
                            holder = new ViewHolder();
                            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
                            holder.title = (TextView) convertView.findViewById(R.id.title);
                            holder.check = (CheckBox) convertView.findViewById(R.id.check);

                            convertView.setTag(holder);
                        } else {
                            holder = (ViewHolder) convertView.getTag();
                        }

                        // Rows are not clickable themselves, so taps go to the row's checkbox.
                        convertView.setClickable(false);

                        // types[0] is never set, so row 0 falls to the generic icon, but row 0
                        // shows no icon anyway.
                        if (types[position] == SGOGT.SGO_GT_Point) {
                            type = getResources().getDrawable(R.drawable.icon_sgo_point);
                        } else if (types[position] == SGOGT.SGO_GT_LineString) {
                            type = getResources().getDrawable(R.drawable.icon_sgo_polyline);
                        } else if (types[position] == SGOGT.SGO_GT_Polygon) {
                            type = getResources().getDrawable(R.drawable.icon_sgo_polygon);
                        } else {
                            type = getResources().getDrawable(R.drawable.icon_sgo_sgt);
                        }

                        if (position == 0) {
                            holder.title.setText(R.string.checkbox_select_all);
                            holder.icon.setImageDrawable(null);
                            holder.check.setChecked(checks[position]);

                            holder.check.setTag(position);
                            holder.check.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // Select-all copies its state into every entry, including
                                    // itself. getChildAt counts only rows currently attached to
                                    // the list. A row that is not attached is logged here and
                                    // picks up its state from checks when it is next bound.
                                    for (int i = 0; i < checks.length; i++) {
                                        checks[i] = ((CheckBox) v).isChecked();
                                        View view = parent.getChildAt(i);
                                        if (view == null) {
                                            String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
                                            String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
                                            String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
                                            Log.WriteLog(className, methodName, "parent.getChildAt(" + i + ") is null", Log.LogLevel.ERROR);
                                        } else {
                                            ViewHolder otherHolder = (ViewHolder) view.getTag();
                                            otherHolder.check.setChecked(checks[i]);
                                        }
                                    }
                                }
                            });
                        } else {
                            holder.title.setText(items[position]);
                            holder.icon.setImageDrawable(type);
                            holder.check.setChecked(checks[position]);

                            holder.check.setTag(position);
                            holder.check.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The row position was stored in the checkbox tag when the row
                                    // was bound, so it follows recycled views.
                                    Integer nWhich = (Integer) v.getTag();

                                    checks[nWhich] = ((CheckBox) v).isChecked();

                                    // Unchecking any layer clears the select-all box. Checking a
                                    // layer never sets select-all back on.
                                    if (!checks[nWhich]) {
                                        View view = parent.getChildAt(0);
                                        ViewHolder selectAllHolder = (ViewHolder) view.getTag();
                                        selectAllHolder.check.setChecked(false);
                                    }
                                }
                            });
                        }
                    } catch (Exception ex) {
                        String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
                        String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
                        String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
                        Log.WriteLog(className, methodName, ex.toString(), Log.LogLevel.ERROR);
                    }

                    return convertView;
                }
            };

            // Row taps do nothing here; choices are made through the checkboxes and applied only
            // by OK.
            builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                }
            });

            builder.setPositiveButton(R.string.button_OK, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Row i + 1 belongs to layer i. Row 0 is only a helper and is never applied.
                    for (int i = 0; i < arLayers.size(); i++) {
                        IMapLayer iLayer = arLayers.get(i);
                        iLayer.setVisible(checks[i + 1]);
                    }

                    // The document is marked modified on every OK, even when no visibility
                    // changed.
                    _DocumentModified = true;

                    // Redraws the map so that hidden and shown layers take effect at once.
                    _SGMapView.invalidate(true);
                }
            });

            // Cancel applies nothing, because the checks array is read only by the OK handler.
            builder.setNegativeButton(R.string.button_Cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                }
            });

            AlertDialog alert = builder.create();
            alert.show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_Dialog_Alert);
            builder.setTitle(R.string.title_add_layer);
            builder.setMessage(R.string.message_no_avaiable_layer);

            builder.setPositiveButton(R.string.button_Yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Offers to create a layer when the project has none to list.
                    StartCreateNewLayer();
                }
            });

            builder.setNegativeButton(R.string.button_No, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                }
            });

            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    private void ShowSelectLayerDialog() {
        // Only editable layers are listed. Here the rows map one to one onto layers, with no
        // select-all row.
        final ArrayList<IMapLayer> arLayers = getEditableLayers();
        if (arLayers.size() > 0) {
            final SGOGT[] types = new SGOGT[arLayers.size()];
            final String[] items = new String[arLayers.size()];

            for (int i = 0; i < arLayers.size(); i++) {
                IMapLayer iLayer = arLayers.get(i);
                // A layer that is neither KML nor a feature layer leaves types[i] null and gets
                // the generic icon.
                if (iLayer instanceof KMLMapLayer) {
                    LayerKMLSetting setting = Utility.GetLayerKMLSettings(iLayer);

                    if (setting.getDefaultType().equalsIgnoreCase("Point")) {
                        types[i] = SGOGT.SGO_GT_Point;
                    } else if (setting.getDefaultType().equalsIgnoreCase("Line")) {
                        types[i] = SGOGT.SGO_GT_LineString;
                    } else if (setting.getDefaultType().equalsIgnoreCase("Polygon")) {
                        types[i] = SGOGT.SGO_GT_Polygon;
                    } else {
                        types[i] = SGOGT.SGO_GT_Unknown;
                    }
                } else if (iLayer instanceof FeatureLayer) {
                    types[i] = ((FeatureLayer) iLayer).getFeatureType();
                }

                items[i] = iLayer.getName();
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_Dialog_Alert);
            builder.setTitle(R.string.title_select_layer);
            builder.setCancelable(true);

            ListAdapter adapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.list_row_icon_text_radio, items) {
                class ViewHolder {
                    ImageView icon;
                    CheckedTextView title;
                }

                ViewHolder holder;
                Drawable type;

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    if (convertView == null) {

                        convertView = inflater.inflate(R.layout.list_row_icon_text_radio, null);
                        holder = new ViewHolder();
                        holder.icon = (ImageView) convertView.findViewById(R.id.icon);
                        holder.title = (CheckedTextView) convertView.findViewById(R.id.text1);

                        convertView.setTag(holder);
                    } else {
                        holder = (ViewHolder) convertView.getTag();
                    }

                    convertView.setClickable(false);

                    if (types[position] == SGOGT.SGO_GT_Point) {
                        type = getResources().getDrawable(R.drawable.icon_sgo_point);
                    } else if (types[position] == SGOGT.SGO_GT_LineString) {
                        type = getResources().getDrawable(R.drawable.icon_sgo_polyline);
                    } else if (types[position] == SGOGT.SGO_GT_Polygon) {
                        type = getResources().getDrawable(R.drawable.icon_sgo_polygon);
                    } else {
                        type = getResources().getDrawable(R.drawable.icon_sgo_sgt);
                    }

                    holder.title.setText(items[position]);
                    holder.icon.setImageDrawable(type);

                    return convertView;
                }
            };

            // Picking a row opens the attribute table for that layer. which matches the arLayers
            // index directly.
            builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    ShowCustomAttributeTableDialog(arLayers.get(which));
                }
            });

            AlertDialog alert = builder.create();
            alert.show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_Dialog_Alert);
            builder.setTitle(R.string.title_add_layer);
            builder.setMessage(R.string.message_no_avaiable_layer);

            builder.setPositiveButton(R.string.button_Yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    StartCreateNewLayer();
                }
            });

            builder.setNegativeButton(R.string.button_No, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });

            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    private void ShowTableSettingsDialog() {
        // Layer paths and the three setting lists are all built from the same map layers and layer
        // path, and are read here as parallel lists by index.
        final ArrayList<String> arLayers = Utility.getEditableLayersPath(_SGMapView.getMap().getLayers(), _Config.getLayerPath());

        if (arLayers.size() > 0) {
            ArrayList<String> searchSettings = new ArrayList<String>();
            ArrayList<String> identifySettings = new ArrayList<String>();
            // -1 means no layer is searchable. When several are searchable, the last one found
            // wins.
            Integer searchLayer = -1;
            // Sized by the layer path count. Entries past the identify settings stay false, and
            // the identify list must not be longer than the path list.
            boolean[] identityLayers = new boolean[arLayers.size()];
            boolean[] flags = new boolean[arLayers.size()];

            ArrayList<LayerSearchSetting> searchSetting = Utility.getEditableLayersSearchSettings(_SGMapView.getMap().getLayers(), _Config.getLayerPath());
            ArrayList<LayerIdentifySetting> identifySetting = Utility.getEditableLayersIdentifySettings(_SGMapView.getMap().getLayers(), _Config.getLayerPath());
            ArrayList<LayerHyperlinkSetting> hyperlinkSetting = Utility.getEditableLayersHyperlinkSettings(_SGMapView.getMap().getLayers(), _Config.getLayerPath());

            if (searchSetting != null) {
                for (int i = 0; i < searchSetting.size(); i++) {
                    LayerSearchSetting oneSetting = searchSetting.get(i);

                    // Search fields are added for every layer, searchable or not, so that index i
                    // keeps matching layer i.
                    searchSettings.add(oneSetting.getSearchFields());
                    if (oneSetting.isSearchable()) {
                        searchLayer = i;
                    }
                }
            }

            if (identifySetting != null) {
                for (int i = 0; i < identifySetting.size(); i++) {
                    LayerIdentifySetting oneSetting = identifySetting.get(i);

                    identifySettings.add(oneSetting.getIdentifyFields());
                    identityLayers[i] = oneSetting.enableIdentifier();
                }
            }

            Bundle bundle = new Bundle();
            bundle.putString("Table", "Table Settings");
            bundle.putStringArrayList("Layers", arLayers);
            bundle.putStringArrayList("SearchSettings", searchSettings);
            bundle.putStringArrayList("IdentifySettings", identifySettings);
            // The hyperlink list goes as a Serializable and may be null, since it is not checked
            // here.
            bundle.putSerializable("HyperlinkSettings", hyperlinkSetting);
            bundle.putInt(Constants.SPPXML_Search_Layer, searchLayer);
            bundle.putBooleanArray(Constants.SPPXML_Identify_Layers, identityLayers);

            Intent myIntent = new Intent(this, DialogTableSettings.class);
            myIntent.putExtras(bundle);
            startActivityForResult(myIntent, ActivityRequest.TableSettings);
            overridePendingTransition(R.anim.fade, R.anim.hold);
        } else {
            // Without editable layers the settings dialog is not opened.
            this.ShowMissingEditableLayer();
        }
    }
    
    /**
     * Lists every feature of the edit layer in a single-choice dialog and, on OK, pans the map to
     * the first coordinate of the chosen feature. Does nothing if no edit layer is selected.
     */
    private void ShowSelectFeatureDialog()
    {
    	if (_SelectedEditLayer != null)
    	{
    		ArrayList<IFeature> tempARFeature = new ArrayList<IFeature>();
    		if (_SelectedEditLayer instanceof SGSMapLayer)
			{
				SGSMapLayer sgsMapLayer = (SGSMapLayer)_SelectedEditLayer;
				// For SGS layers only the GIDs of the currently selected sub-layer are queried.
				// Each entry is a bare SGSFeature holding just its GID; geometry, fields and
				// values are filled in later, when OK is pressed.
				SGSMapLayer.SGSLayer sgsLayer = sgsMapLayer.getSGSLayers().get(sgsMapLayer.getSeletedSGSLayerIndex());
				List<String> GIDs = sgsMapLayer.QueryAllFeaturesID(sgsLayer.Name);
				for (int i = 0; i < GIDs.size(); i ++)
				{
					SGSFeature feature = new SGSFeature();
					feature.setGID(GIDs.get(i));
					tempARFeature.add(feature);
				}
			}else
			{
				tempARFeature = Utility.getAllFeature(_SelectedEditLayer);
			}
            final ArrayList<IFeature> arFeatures = tempARFeature;
    		if (arFeatures.size() > 0)
    		{
    			// Cleared so that pressing OK without picking an item leaves the map where it is.
    			_TempSelectedFeature = null;
    			String[] items = new String[arFeatures.size()];
    			
    			// The label field is taken from the first feature only and applied to all rows. It
    			// is the first string field named NAME or 名稱, matched case-insensitively; -1 means
    			// none was found. The null checks cover SGS entries, which carry no fields or
    			// values yet.
    			int nShowField = -1;
    	    	IFeature iFeature = arFeatures.get(0);
    	    	Object[] objs = iFeature.getValues();
    	    	IFields flds = iFeature.getFields();
    	    	if (flds != null && objs != null)
    	    	{
    	    		for (int f = 0; f < flds.size(); f ++)
    	    		{
    	    			IField fld = flds.get(f);
    	    			if (fld.getType() == SGOFT.SGO_FT_BSTR)
    	    			{
    	    				if (fld.getName().compareToIgnoreCase("NAME") == 0 || fld.getName().compareToIgnoreCase("名稱") == 0)
    	    				{
    	    					nShowField = f;
    	    					break;
    	    				}
    	    			}
    	    		}	    		
    	    	}
    			

    	    	for(int i = 0; i < items.length; i ++)
    	    	{
    	    		IFeature iFeature1 = arFeatures.get(i);
    	    		Object[] objs1 = iFeature1.getValues();
    	    		if (nShowField >= 0)
    	    		{
    	    			// SGS entries are always labelled by GID, whether or not a label field was
    	    			// found.
    	    			if (iFeature1 instanceof SGSFeature)
    	    			{
    	    				items[i] = ((SGSFeature)iFeature1).getGID();
    	    			}else
    	    			{
	    	    			// For example, a NAME value of "Well A" and identifier 7 give "Well A
	    	    			// (7)".
	    	    			items[i] = String.valueOf(objs1[nShowField]) + " (" + iFeature1.getIdentifier() + ")";
    	    			}
    	    		}else
    	    		{
    	    			if (iFeature1 instanceof SGSFeature)
	    				{
	    					items[i] = ((SGSFeature)iFeature1).getGID();
	    				}else
	    				{
	    					items[i] = String.valueOf(iFeature1.getIdentifier());
	    				}
    	    		}
    	    	}
    	    	
    	    	// Stays -1 when nothing is being edited or the current feature is not found in the
    	    	// list. Android then shows the list with no item checked.
    	    	int nowEditingFeature = -1;
    	    	if (_SelectedFeature != null)
    	    	{
    	    		nowEditingFeature = arFeatures.indexOf(_SelectedFeature);
    	    	}
    	    	
    	    	AlertDialog.Builder builderMap = new AlertDialog.Builder(this, R.style.Theme_Dialog_Alert);
    	    	builderMap.setTitle(R.string.title_select_feature);
    	    	
    	    	builderMap.setSingleChoiceItems(items, nowEditingFeature, new DialogInterface.OnClickListener() {
    				public void onClick(DialogInterface dialog, int item) {
    					_TempSelectedFeature = arFeatures.get(item);
    				}
    			});
    	    	
    	    	builderMap.setPositiveButton(R.string.button_OK, new DialogInterface.OnClickListener() {
    				public void onClick(DialogInterface dialog, int which) {
    					if (_TempSelectedFeature != null)
    					{
    						// An SGSFeature only exists here when the edit layer is an
    						// SGSMapLayer, so the cast below holds.
    						if (_TempSelectedFeature instanceof SGSFeature)
    						{
    							SGSMapLayer sgsMapLayer = (SGSMapLayer)_SelectedEditLayer;
    							SGSMapLayer.SGSLayer sgsLayer = sgsMapLayer.getSGSLayers().get(sgsMapLayer.getSeletedSGSLayerIndex());
    							List<SGSMapLayer.SGSFeatureInfo> sgsFeatureInfo = sgsMapLayer.QueryFeatureInfoByGID(sgsLayer.Name, ((SGSFeature)_TempSelectedFeature).getGID());
    							// With no matching record the feature keeps no geometry, falls
    							// through every branch below and the map does not move.
    							if(sgsFeatureInfo.size() > 0){
    								IGeometry geometry = GeometryWktReader.Parse(sgsFeatureInfo.get(0).geoWKT);
	    							_TempSelectedFeature.setGeometry(geometry);
	    							_TempSelectedFeature.setFields(sgsMapLayer.getSGSLayers().get(sgsMapLayer.getSeletedSGSLayerIndex()).SGSLayerInfo.fields);
	    							_TempSelectedFeature.setValues(sgsFeatureInfo.get(0).SGSFieldInfo.toArray());	
    							}
    						}
    					
    						List<PointD> pts = null; 
    						
    						IGeometry iGeom = _TempSelectedFeature.getGeometry();
    						if (iGeom instanceof SGPoint)
    						{
    							pts = new ArrayList<PointD>();
    							PointD ptD = new PointD();
    							ptD.X = ((SGPoint)iGeom).getX();
    							ptD.Y = ((SGPoint)iGeom).getY();
    							pts.add(ptD);

    						}else if (iGeom instanceof SGLineString)
    						{
    							pts = ((SGLineString)iGeom).Points();
    						}else if (iGeom instanceof Polygon)
    						{
    							// For polygons only the exterior ring is used, so the map pans to
    							// its first vertex.
    							ILinearRing line = ((Polygon)iGeom).exteriorRing();
    							pts = line.Points();
    						}
    						
    						if (pts != null)
    						{
    							// Move to first coordinate
    							double xStart = pts.get(0).X;
    							double yStart = pts.get(0).Y;
    							MoveMapTo(xStart, yStart);
    						}		
    					}
    				}
    			});
    	    	
    	    	builderMap.setNegativeButton(R.string.button_Cancel, new DialogInterface.OnClickListener() {
    				public void onClick(DialogInterface dialog, int which) {

    				}
    			});

    			builderMap.create().show();
    		}else
    		{
	            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_Dialog_Alert);
	            builder.setTitle(R.string.title_layer_feature);
	            builder.setMessage(R.string.message_no_feature_in_layer);
	
	            builder.setNegativeButton(R.string.button_OK, new DialogInterface.OnClickListener() {
	                @Override
	                public void onClick(DialogInterface dialog, int which) {
	                    
	                }
	            });
	
	            AlertDialog alert = builder.create();
	            alert.show();    			
    		}
    	}
    }    
    
    /**
     * Opens the attribute editor for the selected feature. The editing flag is set before the
     * editor opens.
     */
    private void ShowAttributeTableDialog()
    {
    	if (_SelectedEditLayer != null && _SelectedFeature != null)
    	{
    			_EditingAttribute = true;
    			
    			//以目前時間設定為相片名稱
    	    	String fileName = Filename.combinePath(_Config.getPhotoPath(), Utility.getDate("") + Utility.getTime("") + ".jpg");
    	    	// The default photo name is the date string followed directly by the time string
    	    	// plus ".jpg", placed in the configured photo folder.
    	    	PhotoAttribute.setDefaultFilePath(fileName);
    	    	
    	    	//帶入目前GPS位置
    	    	if (_LocationAdapter != null)
    	    	{
    	    		if (_LocationAdapter.getLocation() != null)
    	    		{
    	    			// Longitude is passed first, then latitude. This only happens when a fix
    	    			// is available.
    	    			ActivityAdapter.setLoacationInformation(_LocationAdapter.getLocation().getLongitude(), _LocationAdapter.getLocation().getLatitude());
    	    		}
    	    	}
    	    
    			//開啟屬性表
    			ActivityAdapter.openAdvancedAttributeEditing(this, _SelectedEditLayer, _SelectedFeature);
    	}
    }
    
    /**
     * Opens the field-definition dialog, but only for a layer that has a record count and no
     * records. A layer with records gets a message instead.
     */
    private void ShowCustomAttributeTableDialog(IMapLayer iLayer)
    {
    	// -1 marks that no count could be read, either because the layer type is not handled or
    	// because it has no file or class. That case ends in a toast.
    	int nRecordCount = -1;
    	String strFilePath = null;
    	if (iLayer instanceof FeatureLayer)
    	{
    		IFeatureFile iFF = ((FeatureLayer)iLayer).getFeatureClass().getFeatureFile();
    		if (iFF != null)
    		{
    			nRecordCount = iFF.getRecordCount();
    			strFilePath = iFF.getFilePath();
    		}
    	}else if (iLayer instanceof KMLMapLayer)
    	{
    		KMLFileFeatureClass iFC = (KMLFileFeatureClass)((KMLMapLayer)iLayer).getFeatureClass();
    		if (iFC != null)
    		{
    			nRecordCount = iFC.getRecordCount();
    			strFilePath = iFC.getFilePath();
    		}
    	}
    	
    	if (nRecordCount >= 0)
    	{
    		// Here the count is non-negative, so this branch means exactly zero records.
    		if (nRecordCount <= 0)
    		{
    			String CodePage = null;
    			
    			try{
	    			// The code page is read from the .dbf with the same base name as the layer
	    			// file. If reading it throws, CodePage stays null and the dialog still opens.
	    			String strDbfFile = Filename.changeExtension(strFilePath, ".dbf");
	    			DBFAdapter _DBFAdapter = new DBFAdapter(strDbfFile, true);
	    			CodePage = _DBFAdapter.getCodePage();
    			}   			
    			catch (JDBFException e) {
                    e.printStackTrace();
                }

    			ActivityAdapter.openFieldsSettingDialog(this, strFilePath, CodePage);
    		}else
    		{
				AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_Dialog_Alert);
	            builder.setTitle(R.string.title_set_attr_fields);
	            builder.setMessage(R.string.message_has_feature_in_layer);

	            builder.setPositiveButton(R.string.button_OK, new DialogInterface.OnClickListener() {
	                @Override
	                public void onClick(DialogInterface dialog, int which) {
	                    
	                }
	            });


	            AlertDialog alert = builder.create();
	            alert.show();
    		}
    	}else
    	{
    		NormalToast.ShowNormalToast(getBaseContext(), getString(R.string.message_miss_record_count));
    	}
    	
    }
    
    /**
     * Opens layer settings when at least one visible layer exists. Otherwise the user is asked
     * whether to add layers, and Yes opens the add-layer dialog.
     */
    private void ShowLayerSettingDialog()
    {
    	ArrayList<IMapLayer> arLayers = getAllVisibleLayers();
    	if (arLayers.size() > 0)
        {
    		ActivityAdapter.openLayerSettingDialog(this, _SGMapView.getMap(), SLSST.All.type, false);
        }else
        {
        	AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_Dialog_Alert);
            builder.setTitle(R.string.title_project_add_layers);
            builder.setMessage(R.string.message_no_layer_in_project);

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
        }
    }       

    private void ShowSearchTableDialog()
    {
        try
        {
            // Earlier results and selection are cleared, and the conditions are rebuilt from
            // scratch on every opening.
            clearInformation();
            clearSelectedDrawFeatures(true);
            _SGMapView.invalidate(false);

            if (_SearchCondition != null)
            {
                _SearchCondition.clear();
                _SearchCondition = null;
            }
            if (_SelectedSearchLayer != null)
            {
                _SelectedSearchLayer = null;
            }

            FrameLayout.LayoutParams lp;
            TableLayout.LayoutParams rowLp;
            TableRow.LayoutParams cellLp;
            // The Dialog object is kept and reused; its content is replaced below with a freshly
            // inflated layout.
            if (_AttributeSearchDialog == null) {_AttributeSearchDialog = new Dialog(this);}
            View searchLayout = inflater.inflate(R.layout.attribute_search, null);
            String strFileName = "";
            String strField = "";

            TableLayout fields = (TableLayout) searchLayout.findViewById(R.id.fields);
            if (fields != null)
            {
                lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
                rowLp = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.FILL_PARENT, 1.0f);
                cellLp = new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.FILL_PARENT, 1.0f);
                fields.setLayoutParams(lp);
                fields.setStretchAllColumns(true);

                ArrayList<IMapLayer> arLayers = Utility.getSearchableLayers(_SGMapView.getMap().getLayers(), _Config.getLayerPath());
                if (arLayers != null)
                {
                    for (int i = 0; i < arLayers.size(); i++)
                    {
                        ArrayList<LayerSearchSetting> searchSetting = Utility.getEditableLayersSearchSettings(arLayers.get(i), _Config.getLayerPath());
                        if (searchSetting != null)
                        {
                            for (int j = 0; j < searchSetting.size(); j++)
                            {
                                LayerSearchSetting oneSet = searchSetting.get(j);
                                if (oneSet.isSearchable())
                                {
                                    _SelectedSearchLayer = arLayers.get(i);
                                    if (_SelectedSearchLayer instanceof SGSMapLayer)
                                    {
                                        // For SGS layers the stored index is the field's position
                                        // in the search setting, not a table column, e.g.
                                        // "NAME,TYPE" gives NAME 0 and TYPE 1.
                                        String[] searches = oneSet.getSearchFields().split(",");
                                        if (searches.length > 0)
                                        {
                                            for (int s = 0; s < searches.length; s++)
                                            {
                                                strField = searches[s];
                                                ArrayList<Object> arOne = new ArrayList<Object>();
                                                ArrayList<Object> arField = new ArrayList<Object>();
                                                arField.add(strField);
                                                arField.add(s);
                                                arOne.add(arField);
                                                if (_SearchCondition == null) {_SearchCondition = new ArrayList<Object>();}
                                                _SearchCondition.add(arOne);
                                            }
                                        }
                                    }
                                    else
                                    {
                                        String strFile = Utility.GetLayerFilePath(_SelectedSearchLayer);
                                        // The attribute columns are read from the .dbf file next
                                        // to the layer file, e.g. roads.shp gives roads.dbf.
                                        String strDBFFile = Filename.changeExtension(strFile, ".dbf");
                                        String[] dbfFieldsName = Utility.getDbfFieldsName(strDBFFile);
                                        // strFileName is set only for non-SGS layers, so for an
                                        // SGS layer the title shows the label with nothing after
                                        // it.
                                        strFileName = Filename.getFilenameWithoutExtension(strFile);
                                        String[] searches = oneSet.getSearchFields().split(",");
                                        if (searches.length > 0)
                                        {
                                            for (int s = 0; s < searches.length; s++)
                                            {
                                                strField = searches[s].trim();
                                                // A search field is kept only when a .dbf column of
                                                // the same name exists, compared case-insensitively
                                                // after trimming. The stored index is that column's
                                                // position in the .dbf; a field matching no column
                                                // adds no condition.
                                                for (int d = 0; d < dbfFieldsName.length; d++)
                                                {
                                                    String strDBFField = dbfFieldsName[d].trim();
                                                    if (strField.compareToIgnoreCase(strDBFField) == 0)
                                                    {
                                                        ArrayList<Object> arOne = new ArrayList<Object>();
                                                        ArrayList<Object> arField = new ArrayList<Object>();
                                                        arField.add(strField);
                                                        arField.add(d);
                                                        arOne.add(arField);
                                                        if (_SearchCondition == null) {_SearchCondition = new ArrayList<Object>();}
                                                        _SearchCondition.add(arOne);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                if (_SearchCondition != null && _SearchCondition.size() > 0)
                {
                    for (int i = 0; i < _SearchCondition.size(); i++)
                    {
                    	ArrayList<Object> oneSet = (ArrayList<Object>) _SearchCondition.get(i);
                        if (oneSet != null)
                        {
                            ArrayList<?> arField = (ArrayList<?>) oneSet.get(0);
                            String strFieldName = (String) arField.get(0);
                            
                            LinearLayout itemLayout;
                            // Only names equal to DATE or TIME, ignoring case, get start and end
                            // picker buttons; every other field gets a text box.
                            if (strFieldName.compareToIgnoreCase("DATE") == 0)
                            {//Init date
                                itemLayout = (LinearLayout) inflater.inflate(R.layout.attribute_item_date, null);

                                TextView fieldName = (TextView) itemLayout.findViewById(R.id.field_name);
                                if (fieldName != null)
                                {
                                    fieldName.setText(strFieldName);
                                }
                                ImageButton fieldStart = (ImageButton) itemLayout.findViewById(R.id.field_start);
                                ImageButton fieldEnd = (ImageButton) itemLayout.findViewById(R.id.field_end);
                                if (fieldStart != null && fieldEnd != null)
                                {
                                    ArrayList<Object> arVal = new ArrayList<Object>();
                                    arVal.add(fieldStart);
                                    arVal.add(fieldEnd);
                                    oneSet.add(arVal);

                                    fieldStart.setBackgroundDrawable(getResources().getDrawable(R.drawable.calendar));
                                    fieldStart.setOnClickListener(dateOnClickHandler);
                                    // The tag is the condition's position in _SearchCondition plus
                                    // S or E for the start or end bound, e.g. "3,S". Because this
                                    // position is passed on through _TempItemTag, the order of
                                    // _SearchCondition must not change while the dialog is open.
                                    fieldStart.setTag(String.valueOf(i) + ",S");
                                    fieldEnd.setBackgroundDrawable(getResources().getDrawable(R.drawable.calendar));
                                    fieldEnd.setOnClickListener(dateOnClickHandler);
                                    fieldEnd.setTag(String.valueOf(i) + ",E");
                                }
                            }
                            else if (strFieldName.compareToIgnoreCase("TIME") == 0)
                            {//Init Time
                                itemLayout = (LinearLayout) inflater.inflate(R.layout.attribute_item_time, null);

                                TextView fieldName = (TextView) itemLayout.findViewById(R.id.field_name);
                                if (fieldName != null)
                                {
                                    fieldName.setText(strFieldName);
                                }
                                ImageButton fieldStart = (ImageButton) itemLayout.findViewById(R.id.field_start);
                                ImageButton fieldEnd = (ImageButton) itemLayout.findViewById(R.id.field_end);
                                if (fieldStart != null && fieldEnd != null)
                                {
                                    ArrayList<Object> arVal = new ArrayList<Object>();
                                    arVal.add(fieldStart);
                                    arVal.add(fieldEnd);
                                    oneSet.add(arVal);

                                    fieldStart.setBackgroundDrawable(getResources().getDrawable(R.drawable.time));
                                    fieldStart.setOnClickListener(timeOnClickHandler);
                                    fieldStart.setTag(String.valueOf(i) + ",S");
                                    fieldEnd.setBackgroundDrawable(getResources().getDrawable(R.drawable.time));
                                    fieldEnd.setOnClickListener(timeOnClickHandler);
                                    fieldEnd.setTag(String.valueOf(i) + ",E");
                                }
                            }
                            else
                            {//Init Editor
                                itemLayout = (LinearLayout) inflater.inflate(R.layout.attribute_item_text, null);

                                TextView fieldName = (TextView) itemLayout.findViewById(R.id.field_name);
                                if (fieldName != null)
                                {
                                    fieldName.setText(strFieldName);
                                }
                                EditText fieldValue = (EditText) itemLayout.findViewById(R.id.field_value);
                                if (fieldValue != null)
                                {
                                    ArrayList<Object> arVal = new ArrayList<Object>();
                                    arVal.add(fieldValue);
                                    oneSet.add(arVal);

                                    fieldValue.setTag(String.valueOf(i));
                                }
                            }
                            // Each condition becomes one stretched row of the table.
                            if (itemLayout != null)
                            {
                                TableRow tr = new TableRow(this);
                                tr.addView(itemLayout, cellLp);
                                fields.addView(tr, rowLp);
                            }
                        }
                    }
                }
            }

            TextView layerName = (TextView) searchLayout.findViewById(R.id.querylayer);
            if (layerName != null)
            {
                layerName.setText(getString(R.string.title_attribute_search_layer) + strFileName);
            }
            //Button onClick Event
            Button btnOK = (Button) searchLayout.findViewById(R.id.Button_OK);
            if (btnOK != null)
            {
                btnOK.setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                        boolean bInputOK = false;
                        ArrayList<?> arOneField;
                        ArrayList<Object> arOneValue;

                        if (_SearchCondition != null && _SearchCondition.size() > 0)
                        {
                            for (int i = 0; i < _SearchCondition.size(); i++)
                            {
                            	ArrayList<Object> oneSet = (ArrayList<Object>) _SearchCondition.get(i);
                                if (oneSet != null)
                                {
                                    ArrayList<?> arField = (ArrayList<?>) oneSet.get(0);
                                    String strFieldName = (String) arField.get(0);
                                    arOneField = (ArrayList<?>) oneSet.get(1);

                                    // A set without an index 2 has no stored value yet; an empty
                                    // list lets the checks below treat it the same way.
                                    if (oneSet.size() <= 2)
                                    {
                                        arOneValue = new ArrayList<Object>();
                                    }
                                    else
                                    {
                                        arOneValue = (ArrayList<Object>) oneSet.get(2);
                                    }
                                    if (arOneValue != null)
                                    {
                                        if (strFieldName.compareToIgnoreCase("DATE") == 0)
                                        {
                                            // DATE and TIME count as given only when a non-empty
                                            // value list was already stored at index 2 before OK
                                            // was pressed.
                                            if (arOneValue.size() > 0){bInputOK = true;}
                                        }
                                        else if (strFieldName.compareToIgnoreCase("TIME") == 0)
                                        {
                                            if (arOneValue.size() > 0){bInputOK = true;}
                                        }
                                        else
                                        {
                                        	EditText fieldValue = (EditText) arOneField.get(0);
                                            if (fieldValue != null)
                                            {
                                                // The old text value is dropped first and re-added
                                                // only when the field is non-empty, so clearing a
                                                // field leaves that condition with no value entry.
                                                if (oneSet.contains(arOneValue)){
                                                	oneSet.remove(arOneValue);}
                                                String strValue = fieldValue.getText().toString();
                                                if (strValue.length() > 0)
                                                {
                                                    bInputOK = true;
                                                    arOneValue.clear();
                                                    arOneValue.add(strValue);
                                                    oneSet.add(arOneValue);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // One filled field is enough to run the search; blank fields simply carry
                        // no value.
                        if (bInputOK)
                        {
                            // Widget lists are detached only on success, so after a failed OK the
                            // rows keep their widgets and the user can try again.
                            for (int i = 0; i < _SearchCondition.size(); i++)
                            {
                            	ArrayList<Object> oneSet = (ArrayList<Object>) _SearchCondition.get(i);
                                if (oneSet != null)
                                {
                                    arOneField = (ArrayList<?>) oneSet.get(1);
                                    if (arOneField != null)
                                    {
                                        oneSet.remove(arOneField);
                                        arOneField.clear();
                                    }
                                }
                            }
                            if (_AttributeSearchDialog != null){_AttributeSearchDialog.dismiss();}
                            SearchLayerFeatureByAttribute(true);
                        }
                        else
                        {
                        	NormalToast.ShowNormalToast(getApplicationContext(),getString(R.string.message_attribute_value_not_set));
                        }
                    }
                });
            }
            //Button Cancel Event
            Button btnCancel = (Button) searchLayout.findViewById(R.id.Button_Cancel);
            if (btnCancel != null)
            {
                btnCancel.setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                        // Cancel drops all conditions, so nothing from this session carries into
                        // the next search.
                        if (_SearchCondition != null)
                        {
                            _SearchCondition.clear();
                            _SearchCondition = null;
                        }
                        if (_SelectedSearchLayer != null)
                        {
                            _SelectedSearchLayer = null;
                        }

                        if (_AttributeSearchDialog != null){_AttributeSearchDialog.dismiss();}
                    }
                });
            }

            if (_AttributeSearchDialog != null)
            {
                _AttributeSearchDialog.setTitle(getString(R.string.title_attribute_search));
                _AttributeSearchDialog.setContentView(searchLayout);
                _AttributeSearchDialog.show();
            }
        }
        catch (Exception ex)
        {
            // Only the simple class name is logged, e.g. "a.b.Main" gives "Main".
            String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
            String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
            String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
            Log.WriteLog(className, methodName, ex.toString(), Log.LogLevel.ERROR);
            Log.WriteLog("SuperSurv Main", "ShowSearchTableDialog", "Excpetion: " + ex.toString());
        }
    }
    
    @Override
    protected Dialog onCreateDialog(int id) {
    	//Calendar received the current date and time
    	Calendar c = Calendar.getInstance();
    	int cyear = c.get(Calendar.YEAR);
    	int cmonth = c.get(Calendar.MONTH);
    	int cday = c.get(Calendar.DAY_OF_MONTH);
    	int chour = c.get(Calendar.HOUR_OF_DAY);
    	int cminute = c.get(Calendar.MINUTE);

	    // The ids match the showDialog calls in the date and time click handlers. Dialogs
	    // shown through showDialog are created once and then reused, so the initial date or time
	    // is the one current when that picker was first opened.
	    switch (id) {
			case DATE_DIALOG_ID:
				DatePickerDialog date = new DatePickerDialog(this, mDateSetListener, cyear, cmonth, cday);
				// The picker is its own positive-button listener, so pressing OK still delivers
				// the chosen date to mDateSetListener; only the button label changes.
				date.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.button_OK), date);
				return date;
	
			case TIME_DIALOG_ID:
				// The last argument selects 24-hour display.
				TimePickerDialog time = new TimePickerDialog(this, mTimeSetListener, chour, cminute, true);
				// As with the date picker, the dialog itself handles OK, so mTimeSetListener still
				// receives the chosen time.
				time.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.button_OK), time);
				return time;
	    }
	    return null;
    }
	
    private void ShowNewProjectDialog(boolean useOnlineMapToolProject)
    {
        // The new-project form opens only if _JobFinished is still true after this check; any
        // pending action is then cleared.
        CheckJobFinished(NextAction.NewProject);
        if (_Config != null)
        {
            if (_JobFinished)
            {
                _NextAction = NextAction.None;

                boolean openGoogleMap = false;
                Bundle bundle = new Bundle();
                bundle.putString("DefaultPath", _Config.getDataPathRoot());
                bundle.putBoolean("UseOnlineMapToolProject", useOnlineMapToolProject);
                
                // The .sud file lies inside the project folder and is named after it. When it
                // exists, its Google Map visibility is passed to the new project form as the
                // default; otherwise false is sent.
                String strSudFile = Filename.getFilename(_ProjectPath) + ".sud";
                strSudFile = Filename.combinePath(_ProjectPath, strSudFile);
                if (Utility.CheckExists(strSudFile))
                {
                    OnlineMapToolDocument mapToolDocument = new OnlineMapToolDocument(strSudFile);
                    openGoogleMap = mapToolDocument.getGoogleMapVisible();
                }
       
                bundle.putBoolean("OpenGoogleMap", openGoogleMap);
                Intent myIntent = new Intent(getBaseContext(), NewProject.class);
                myIntent.putExtras(bundle);
                startActivityForResult(myIntent, ActivityRequest.SelectNewProjectDirectory);
                // This must directly follow the activity start so the fade applies to this
                // transition.
                overridePendingTransition(R.anim.fade, R.anim.hold);
            }
        }
        else
        {
            // Without a config there is no data root to offer, so only a notice is shown.
            AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.Theme_Dialog_Alert);
            builder.setTitle(R.string.title_project);
            builder.setMessage(R.string.info_project_dont_exist);
            DialogInterface.OnClickListener OkClick = new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                }
            };
            builder.setNeutralButton(R.string.button_Close, OkClick);
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    private void ShowOpenProjectDialog()
    {
        CheckJobFinished(NextAction.OpenProject);
        if (_JobFinished)
        {
            _NextAction = NextAction.None;
            // -1 means no item is preselected. It becomes the current project's index when its
            // directory name matches a listed entry, ignoring case.
            _ProjectSelected = -1;
            String[] iniFiles = null;
            if (_Config != null)
            {
                iniFiles = Filename.getListOfTemplateDirectories(_Config.getDataPathRoot(), "[DIR].spp");
            }
            if (iniFiles != null && iniFiles.length > 0)
            {
                // A final copy lets the OK listener turn the chosen index back into a path.
                final String[] files = iniFiles;
                String strProjectPathMain = Filename.getDirectorynameWithoutExtension(_ProjectPath);
                String[] items = new String[files.length];
                for (int i = 0; i < files.length; i++)
                {
                    items[i] = files[i];
                    if (strProjectPathMain.compareToIgnoreCase(items[i]) == 0)
                    {
                        _ProjectSelected = i;
                    }
                }

                AlertDialog.Builder builderMap = new AlertDialog.Builder(this,R.style.Theme_Dialog_Alert);
                builderMap.setTitle(getString(R.string.title_open_project));
                builderMap.setSingleChoiceItems(items, _ProjectSelected, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int item)
                    {
                        _ProjectSelected = item;
                    }
                });
                builderMap.setPositiveButton(R.string.button_OK, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which){
                        if (_ProjectSelected >= 0)
                        {
                            String strNewSelected = Filename.combinePath(_Config.getDataPathRoot(), files[_ProjectSelected]);
                            // Choosing the project that is already open, compared ignoring case,
                            // does nothing.
                            if (strNewSelected.compareToIgnoreCase(_ProjectPath) != 0)
                            {
                                StartOpenProject(strNewSelected);
                            }
                        }
                    }
                });
                builderMap.setNegativeButton(R.string.button_Cancel, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Cancel forgets the choice so the next opening starts from the current
                        // project again.
                        _ProjectSelected = -1;
                    }
                });
                AlertDialog alert = builderMap.create();
                alert.show();
            }
            else
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.Theme_Dialog_Alert);
                builder.setTitle(R.string.title_project);
                builder.setMessage(R.string.message_no_project);
                DialogInterface.OnClickListener OkClick = new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                    }
                };
                builder.setNeutralButton(R.string.button_Close, OkClick);
                AlertDialog alert = builder.create();
                alert.show();
            }
        }
    }

    private void ShowSaveAsProjectDialog()
    {
        Bundle bundle = new Bundle();
        bundle.putString("Menu", "SaveProject");
        bundle.putString("Title", getString(R.string.title_save_project));
        // Needs _Config to be non-null.
        bundle.putString("DefaultPath", _Config.getDataPathRoot());
        bundle.putBoolean("AllowCreate", true);
        bundle.putBoolean("AllowLeaveDefaultPath", false);
        Intent myIntent = new Intent(getBaseContext(), FolderBrowser.class);
        myIntent.putExtras(bundle);
        startActivityForResult(myIntent, ActivityRequest.SelectSaveProjectDirectory);
        // Must directly follow the activity start for the fade to apply.
        overridePendingTransition(R.anim.fade, R.anim.hold);
    }      

	/**
	 * shapeType 0, 1 and 2 become point, line and polygon; any other value leaves the type
	 * unknown. shapeType must not be null because the comparisons unbox it.
	 */
	private void CreateNewFeatureFile(String fileName, String layerName, Integer shapeType, boolean customizeFields) {
		SGOGT fileType = SGOGT.SGO_GT_Unknown;
		if (shapeType == 0) {
			fileType = SGOGT.SGO_GT_Point;
		} else if (shapeType == 1) {
			fileType = SGOGT.SGO_GT_LineString;
		} else if (shapeType == 2) {
			fileType = SGOGT.SGO_GT_Polygon;
		}
		
		String CodePage = null;
		// Reads the code page from the .dbf beside fileName. If JDBFException is thrown, CodePage
		// stays null and the dialog still opens.
		try {
			String strDbfFile = Filename.changeExtension(fileName, ".dbf");
			DBFAdapter _DBFAdapter = new DBFAdapter(strDbfFile, true);
			CodePage = _DBFAdapter.getCodePage();
		} catch (JDBFException e) {
			e.printStackTrace();
		}
		
		// Both dialog flags follow customizeFields, so they are either both true or both false.
		if (customizeFields) {
			ActivityAdapter.openNewLayerDialog(this, fileName, layerName, fileType, true, true, CodePage);
		} else {
			ActivityAdapter.openNewLayerDialog(this, fileName, layerName, fileType, false, false, CodePage);
		}
	}

	/**
	 * Writes the current data WKT to a .prj beside the file. Returns false without writing when
	 * the WKT is null or empty, or when writing fails.
	 */
	private boolean CreatePrjFile(String strShapeFile) {
		boolean bCreated = false;
		String strPrjFile = Filename.changeExtension(strShapeFile, ".prj");
		String strWKT = _DataSRWKT;
		if (strWKT != null && strWKT.length() > 0) {
			try {
				FileWriter writer = new FileWriter(strPrjFile);
				writer.write(strWKT);
				writer.flush();
				writer.close();
				bCreated = true;
			} catch (IOException ex) {
				// Stack frame 2 is the caller of this method, so the log names the caller and not
				// this method.
				String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
				String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
				String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
				Log.WriteLog(className, methodName, ex.toString(), Log.LogLevel.ERROR);

				ex.printStackTrace();
			}
		}
		return bCreated;
	}

	/**
	 * Only feature layers backed by a shapefile or a .geo file get a .prj. Any other layer returns
	 * false.
	 */
	private boolean CreatePrjFile(IMapLayer iLayer) {
		boolean bCreated = false;
		String strFileName = null;
		if (iLayer instanceof FeatureLayer) {
			IFeatureClass iFC = ((FeatureLayer) iLayer).getFeatureClass();
			if (iFC instanceof ShapeFileFeatureClass) {
				strFileName = ((ShapeFileFeatureClass) iFC).getFilePath();
			} else if (iFC instanceof GeoFileFeatureClass) {
				strFileName = ((GeoFileFeatureClass) iFC).getFilePath();
			}
		}
		if (strFileName != null) {
			bCreated = CreatePrjFile(strFileName);
		}
		return bCreated;
	}
	
	/**
	 * Same rules as CreatePrjFile: nothing is written for a null or empty code page, and an
	 * IOException returns false.
	 */
	private boolean createCodePageFile(String filePath, String codePage) {
		boolean bCreated = false;
		String strCPGFile = Filename.changeExtension(filePath, ".cpg");
		if (codePage != null && codePage.length() > 0) {
			try {
				FileWriter writer = new FileWriter(strCPGFile);
				writer.write(codePage);
				writer.flush();
				writer.close();
				bCreated = true;
			} catch (IOException ex) {
				String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
				String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
				String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
				Log.WriteLog(className, methodName, ex.toString(), Log.LogLevel.ERROR);

				ex.printStackTrace();
			}
		}
		return bCreated;
	}	
	
	/**
	 * _SelectedItem lasts between showings, so reopening the dialog keeps the last choice checked.
	 * At -1 nothing is checked, and OK then keeps the previous _TempCustomizeFields, which starts
	 * as true.
	 */
	private void AskCustomizeAttrTable() {
		String[] items = { getString(R.string.message_start_customize_attr_table), getString(R.string.message_ignore_customize_attr_table) };
		
        AlertDialog.Builder builderMap = new AlertDialog.Builder(this, R.style.Theme_Dialog_Alert);
        builderMap.setTitle(getString(R.string.title_set_attr_fields));
        builderMap.setSingleChoiceItems(items, _SelectedItem, new DialogInterface.OnClickListener() { 
                    public void onClick(DialogInterface dialog, int item) { 
                    			_SelectedItem = item;
                           }
                       });
        builderMap.setPositiveButton(R.string.button_OK, new DialogInterface.OnClickListener() {
        	   public void onClick(DialogInterface dialog, int which) {
        		   if (_SelectedItem == 0) {
        			   _TempCustomizeFields = true;
        		   } else if (_SelectedItem == 1) {
        			   _TempCustomizeFields = false;
        		   }
        		   StartCreateNewLayerFile();
        	   }
           });        
        // Cancel and the back key both ask for confirmation instead of closing silently.
        builderMap.setNegativeButton(R.string.button_Cancel, new DialogInterface.OnClickListener() {
 		   		public void onClick(DialogInterface dialog, int which) {
 		   			AskCancelCreateNewLayer();
 		   		}
        });
        builderMap.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			  public void onCancel(DialogInterface dialog) {
				AskCancelCreateNewLayer();
			 }
        });
		
		AlertDialog alert = builderMap.create();
		
		alert.show();	
	}
	
	/**
	 * Yes drops the selection so the next prompt starts unchecked. No reopens the field prompt.
	 */
	private void AskCancelCreateNewLayer() {
		new AlertDialog.Builder(this)
    	.setTitle(R.string.title_cancel_create_new_layer)
    	.setMessage(R.string.message_confirm_cancel_create_new_layer)
    	.setPositiveButton(R.string.button_Yes, new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int which) {
    			_SelectedItem = -1;
    		}
    	})
    	.setNegativeButton(R.string.button_No, new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int which) {
    			AskCustomizeAttrTable();
    		}
    	}).show();
	}
	
	private IMapLayer AddFeatureFileToLayerGroup(String strFeatureFile) {
		return AddFeatureFileToLayerGroup(strFeatureFile, "", "", 0);
	}
	
	private IMapLayer AddFeatureFileToLayerGroup(String strFeatureFile, String strLayerType) {
		return AddFeatureFileToLayerGroup(strFeatureFile, strLayerType, "", 0);
	}
	
	private IMapLayer AddFeatureFileToLayerGroup(String strFeatureFile, String strLayerType, String strLayerName) {
		return AddFeatureFileToLayerGroup(strFeatureFile, strLayerType, strLayerName, 0);
	}
	
	private IMapLayer AddFeatureFileToLayerGroup(String strFeatureFile, int nPosition) {
		return AddFeatureFileToLayerGroup(strFeatureFile, "", "", nPosition);
	}
	
	/**
	 * Returns null and changes nothing if the layer cannot be created, including on a license
	 * exception. A negative position is treated as 0.
	 */
	private IMapLayer AddFeatureFileToLayerGroup(String strFeatureFile, String strLayerType, String strLayerName, int nPosition) {
		IMapLayer iLayer = null;
		try {
			iLayer = Utility.createMapLayer(strFeatureFile);
		} catch (MelvaNixLicenseException e) {
			e.printStackTrace();
		}

		if (iLayer != null) {
			_DocumentModified = true;
			// An empty or null name keeps the name and title that the layer was created with.
			if (strLayerName != null && strLayerName.length() > 0) {
				iLayer.setName(strLayerName);
				iLayer.setTitle(strLayerName);
			}
			Utility.CreateLayerSearchSettings(iLayer);
			Utility.CreateLayerIdentifySettings(iLayer);

			// KML settings must exist before they are set and before the symbol is applied.
			if (iLayer instanceof KMLMapLayer) {
				Utility.CreateLayerKMLSettings(iLayer);
				Utility.SetLayerKMLSettings(iLayer, strLayerType);

				SetKMLSymbol(iLayer, strLayerType, true);
			} else if (iLayer instanceof FeatureLayer) {
				IFeatureRenderer iRenderer = CheckFeatureRenderer(iLayer, true);
				((IFeatureLayer)iLayer).setFeatureRenderer(iRenderer);
			}
			
			if (nPosition >= 0) {
				_SGMapView.getMap().getLayers().add(nPosition, iLayer);
			} else {
				_SGMapView.getMap().getLayers().add(0, iLayer);
			}

			// The document is saved after every successful add, not only when the app closes.
			SaveDocumentToSPP();
		}
		return iLayer;
	}
	
	private void StartAddLayer() {
		CheckEditJobFinished(NextAction.AddLayer);
		// Runs only when _JobFinished is true after the check. The pending action is then cleared
		// and the dialog opens.
		if (_JobFinished) {
			_NextAction = NextAction.None;
			ShowAddLayerDialog();
		}
	}
	
	private void StartCreateNewLayer() {
		CheckJobFinished(NextAction.CreateNewLayer);
		if (_JobFinished) {
			_NextAction = NextAction.None;
			ShowNewLayerDialog();
		}
	}
	
	private void StartCreateNewLayerFile() {
		String fileName = _TempFileName;
		String fileType = _TempFileType;
		String layerName = _TempLayerName;
		String layerType = _TempLayerType;
		String codePage = _TempCodePage;
		boolean customizeFields = _TempCustomizeFields;
		
		// Every temp value except the layer name must be non-empty. Otherwise nothing happens and
		// no message is shown.
		if (fileName != null && fileName.length() > 0 &&
			fileType != null && fileType.length() > 0 &&
			layerType != null && layerType.length() > 0 &&
			codePage != null && codePage.length() > 0) {
			
			// A layer type other than Point, Polyline or Polygon falls back to 0, a point layer.
			Integer shapeType = 0;
			if (layerType.compareToIgnoreCase("Point") == 0) {
				shapeType = 0;
			} else if (layerType.compareToIgnoreCase("Polyline") == 0) {
				shapeType = 1;
			} else if (layerType.compareToIgnoreCase("Polygon") == 0) {
				shapeType = 2;
			}
			
			// The .cpg is written before the existence checks, whatever the file type.
			createCodePageFile(fileName, codePage);
			
			if (fileType.compareToIgnoreCase(".shp") == 0) {
				String strFileSHP = Filename.changeExtension(fileName, ".shp");
				String strFileSHX = Filename.changeExtension(fileName, ".shx");
				String strFileDBF = Filename.changeExtension(fileName, ".dbf");
				// Creation stops if any one of the .shp, .shx or .dbf already exists.
				if (!Utility.CheckExists(strFileSHP) && !Utility.CheckExists(strFileSHX) && !Utility.CheckExists(strFileDBF)) {
					CreateNewFeatureFile(strFileSHP, layerName, shapeType, customizeFields);
				} else {
					ShowFileExists();
				}
				
			} else if (fileType.compareToIgnoreCase(".geo") == 0) {
				String strFileGEO = Filename.changeExtension(fileName, ".geo");
				String strFileDBF = Filename.changeExtension(fileName, ".dbf");
				if (!Utility.CheckExists(strFileGEO) && (!Utility.CheckExists(strFileDBF))) {
					CreateNewFeatureFile(strFileGEO, layerName, shapeType, customizeFields);
				} else {
					ShowFileExists();
				}
				
			} else if (fileType.compareToIgnoreCase(".kml") == 0) {
				String strFileKML = Filename.changeExtension(fileName, ".kml");
				if (!Utility.CheckExists(strFileKML)) {
					CreateNewFeatureFile(strFileKML, layerName, shapeType, customizeFields);
				} else {
					ShowFileExists();
				}
			}
		}
	}

	private void ShowARDialog() {
		// The sensor adapter is force-stopped before the camera activity takes over.
		if (_SensorAdapter != null) {
			((SensorAdapter)_SensorAdapter).setIsForceStop(true);
		}
		Bundle bundle = new Bundle();
		// _Waypoints must be set here because the list is read without a null check.
		bundle.putSerializable("WaypointList", _Waypoints.getWaypointList());
		Intent myIntent = new Intent(this, CameraDialog.class);
		myIntent.putExtras(bundle);
		startActivityForResult(myIntent, ActivityRequest.AR); 
		
		overridePendingTransition(R.anim.fade, R.anim.hold);
	}

	private void ShowWaypointsManagerDialog() {
		Bundle bundle = new Bundle();
		
		bundle.putString("Dialog", "NavigatorManager");
		bundle.putString("DataSR", _DataSR);
		
		bundle.putSerializable("WaypointList", _Waypoints.getWaypointList());
		bundle.putBoolean("WaypointVisible", _Waypoints.getWaypointVisible());
		bundle.putInt("TargetID", _Waypoints.getTargetID());
        
		bundle.putString("WaypointPath", _Config.getWaypointsPath());
        
		Intent myIntent = new Intent(this, WaypointsManager.class);
		myIntent.putExtras(bundle);
		startActivityForResult(myIntent, ActivityRequest.NavigatorManager); 
		
		overridePendingTransition(R.anim.fade, R.anim.hold);
	}
	
	private void ChangeGPSPositionType() {
		ChangeGPSPositionType(_DataSRWKT, true);
	}
	
	private void ChangeGPSPositionType(String strWKT, boolean bRefresh) {
		if (_DataSRInfo != null) {
			_DataSRInfo = null;
		}
        // Parse can return null. The map, the location adapter and the GPS display then keep their
        // previous reference, while _DataSRInfo stays null.
        _DataSRInfo = CoordinateSystemWktReader.Parse(strWKT);
        if (_DataSRInfo != null) {
			_SGMapView.getMap().setSpatialReference((ISpatialReference)_DataSRInfo);
			
			_DataSR = _DataSRInfo.getName();
					
			if (_LocationAdapter != null) {
		    	_LocationAdapter.setSpatialReference((ISpatialReference)_DataSRInfo);
			}		
			if (_MapGPSDisplay != null) {
				// Geographic systems show positions as longitude and latitude. Projected systems
				// show them as X and Y.
				if (_DataSRInfo != null && _DataSRInfo instanceof GeographicCoordinateSystem) {
					_MapGPSDisplay.setGPSPositionType(GPSPositionType.LonLat);
				} else {
					_MapGPSDisplay.setGPSPositionType(GPSPositionType.XY);
				}
			}
		}
        // The WKT is stored even when parsing failed, so a later .prj is written from this string.
        _DataSRWKT = strWKT;
        if (_LocationAdapter != null) {
	        Location location = _LocationAdapter.getLocation();
			if (location != null) {
				// Reproject the current WGS84 position into the data coordinate system
				double x = location.getLongitude();
				double y = location.getLatitude();
				PointD pt = new PointD();
				pt.X = x;
				pt.Y = y;
				Utility.ConvertCoordinateFromWGS84(pt, (ISpatialReference)_DataSRInfo, true);
				location.setX(pt.X);
				location.setY(pt.Y);
				_LocationAdapter.setLocation(location);
		    }
        }
        // The measure bar and the scale bar receive the new reference info, which is null when
        // parsing failed.
        if (_MeasureBar != null) {
        	_MeasureBar.setUnitSystem(_UnitSystem);
        	_MeasureBar.setSRInfo(_DataSRInfo);
        }
        if (_ScaleBarData != null) {
        	_ScaleBarData.setVisible(_ScaleBarVisible);
        	_ScaleBarData.setSRInfo(_DataSRInfo);
        }
        if (_Waypoints != null) {
        	_Waypoints.setMap(_SGMapView.getMap());
        }
        
        // A refresh zooms to the full extent and redraws. Callers that pass false have to redraw
        // the map themselves.
        if (bRefresh) {
        	_SGMapView.FullExtent();
        	_SGMapView.invalidate(true);
        }
	}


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
                        // The settings file is read as key=value lines: Longitude and Latitude,
                        // and TileServer, the base address that replaces the online tile hosts.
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
                                        if (tag.equalsIgnoreCase("TileServer"))
                                            CommonImpl.SetTileServer(val);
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
	
	private void CreateSurveyView(){

		// An existing view is reused rather than recreated.
		if (_MultiTouchView == null) {

			_MultiTouchView = new MultiTouchView(getBaseContext());
		}

		if (_MultiTouchView != null) {

			_MultiTouchView.setLongClickable(true);

			_MultiTouchView.setOnLongClickListener(MultiTouchViewLongClickedHandler);
			_MultiTouchView.setUpdatePointListener(updatePointListener);

			RelativeLayout.LayoutParams paramr = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.FILL_PARENT);
			_MapLayout.addView(_MultiTouchView, paramr);

			// The collector bar and display are attached only if they already exist, so create
			// them before this view.
			if (_CollectorBar != null) {

				_MultiTouchView.setCollectorBar(_CollectorBar);
			}

			if (_SGMapView != null) {

				_MultiTouchView.setDisplay(_SGMapView.getIDisplay());
			}
		}
	}
	
	public boolean startDragToolbar(ToolBar toolbar) {

		// The flag is set before the drag starts and stays set here.
		_DraggingBar = true;

		ToolBar info = toolbar;
		_DragController.startDrag(toolbar.getRootView(), _DragLayer,
				info, DragController.DRAG_ACTION_MOVE);
		return true;
	}
	
	private void LoadXML() {

		try {

			// Settings are cleared before reading, so a failed load leaves the cleared values in
			// place.
			clearSettings();

			String appPath = getApplicationContext().getFilesDir()
					.getAbsolutePath();

			if (_Config != null) {

				PackageInfo packageInfo = getPackageManager()
						.getPackageInfo(getPackageName(), 0);

				_Config.SetVersionInfo(packageInfo.versionCode,	packageInfo.versionName);
				_Config.setAppPath(appPath);

				InputStream is = getResources().openRawResource(R.raw.config);

				if (_Config.loadConfig(is)) {

					_DataPathRoot = _Config.getDataPathRoot();
					_ProjectPath = _Config.getProjectPath();
					// The project file sits inside the project folder and takes its name from
					// Filename.getFilename of that folder plus ".spp".
					String strSppFile = Filename.getFilename(_ProjectPath) + ".spp";
					_ProjectFile = Filename.combinePath(_ProjectPath, strSppFile);

					_isGPSAutoPosition = _Config.isAutoPosition();
					_BQuickStartGuide = _Config.isShowQuickStartGuide();
					_GPSAutoPositionDistance = _Config.getGPSPositionDistance();

					// Once debug mode is on it is never turned off by a later load.
					if (_IsDebug == false) {
						_IsDebug = _Config.isDebugMode();
					}
				}
			} else {

				Design.ShowAlert("LoadXML", "Config Error");
			}
		} catch (Exception ex) {

			// Index 2 skips getStackTrace and the current method, so the log records the caller's
			// class and method.
			String className = Thread.currentThread().getStackTrace()[2].getClassName();
			className = className.substring(className.lastIndexOf(".") + 1);

			String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();

			Log.WriteLog(className, methodName, ex.toString(), Log.LogLevel.ERROR);

			Design.ShowAlert("LoadXML", ex.toString());
		}
	}

	private void LoadTemplateFiles() {

		try {

			String strPath = Filename.combinePath(_Config.getDataPathRoot(), "Template");
			Utility.CreateDirectory(strPath);
			String strFullName = Filename.combinePath(strPath, "SGS" + ".txt");
			File fileTemplate = new File(strFullName);

			// Existing templates are left untouched and only missing ones are copied from the
			// assets.
			if (fileTemplate.exists() == false) {

				InputStream is = getAssets().open("templates/" + "SGS" + ".txt");
				
				if (is != null) {

					CopyTemplateToSDCard(fileTemplate, is);
				}
			}

		} catch (Exception ex) {

			String className = Thread.currentThread().getStackTrace()[2].getClassName();
			className = className.substring(className.lastIndexOf(".") + 1);

			String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();

			Log.WriteLog(className, methodName, ex.toString(), Log.LogLevel.ERROR);
			Design.ShowAlert("LoadTemplateSGS", ex.toString());
		}

		// A separate try block keeps a failure on the SGS template from skipping the WMS template.
		try {

			String strPath = Filename.combinePath(_Config.getDataPathRoot(), "Template");
			Utility.CreateDirectory(strPath);
			String strFullName = Filename.combinePath(strPath, "WMS" + ".txt");
			File fileTemplate = new File(strFullName);

			if (fileTemplate.exists() == false) {

				InputStream is = getAssets().open("templates/" + "WMS" + ".txt");

				if (is != null) {

					CopyTemplateToSDCard(fileTemplate, is);
				}
			}

		} catch (Exception ex) {

			String className = Thread.currentThread().getStackTrace()[2].getClassName();
			className = className.substring(className.lastIndexOf(".") + 1);

			String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();

			Log.WriteLog(className, methodName, ex.toString(), Log.LogLevel.ERROR);
			Design.ShowAlert("LoadTemplateWMS", ex.toString());
		}
	}

	private void CopyTemplateToSDCard(File fileTemplate, InputStream is) {

		try {

			fileTemplate.createNewFile();
			FileOutputStream fc = new FileOutputStream(fileTemplate);
 
			if (is != null) {

				byte[] buffer = new byte[1024];
				int len1 = 0;
 
				// read returns -1 at end of stream, which ends the loop.
				while ((len1 = is.read(buffer)) > 0) {

					fc.write(buffer, 0, len1); // Writeout file
				}

				fc.flush();
				fc.close();
			}
		} catch (Exception ex) {

			String className = Thread.currentThread().getStackTrace()[2].getClassName();
			className = className.substring(className.lastIndexOf(".") + 1);

			String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();

			Log.WriteLog(className, methodName, ex.toString(),Log.LogLevel.ERROR);
			Design.ShowAlert("CopyTemplateToSDCard", ex.toString());
		}
	}

	private void ShowCamera() {

		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.TITLE, R.string.app_name);
		values.put(MediaStore.Images.Media.DISPLAY_NAME, R.string.app_name);
		values.put(MediaStore.Images.Media.DESCRIPTION, R.string.app_name);

		String fileName = Filename.combinePath(_Config.getPhotoPath(), Utility.getDate("") + Utility.getTime("") + ".jpg");
	    File imageFile = new File(fileName);
	    // The URI is kept in a field so it outlives this call. The photo is named from the current
	    // date and time in the configured photo folder.
	    imageUri = Uri.fromFile(imageFile);

	    Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	    imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
	    imageCaptureIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
	    
	    startActivityForResult(imageCaptureIntent, ActivityRequest.CallCamera);
	}    
	private IFeature IdentifySGSServerFeature(IMapLayer iLayer, PointD point, int sgsLayerIndex) {

		// Reset on every call so an earlier layer's reference is not reused.
		SR = null;
		
		IFeature feature = null;

		IDisplayTransformation iDT = _SGMapView.getIDisplay().getDisplayTransformation();
		if (iDT != null) {

			IEnvelope iEnve = iDT.getEnvelope();
			if (iEnve != null) {

				// Search half-width is one twentieth of the shorter side of the visible extent.
				// For a 2000 by 1000 view the threshold is 50, so the query box is 100 units
				// square around the point.
				double dThresh = (iEnve.getWidth() < iEnve.getHeight()) ? (iEnve.getWidth() / 20) : (iEnve.getHeight() / 20);
				// With snapping on, a threshold below the tolerance is replaced by the tolerance
				// in pixels times the map scale in units per pixel. At a scale of 0.5 that gives 5
				// * 0.5 = 2.5.
				if (dThresh < _MapSnapTolerance && _MapSnapping) {

					dThresh = _MapSnapTolerance * iDT.getMapScale();
				}

				SimpleEnvelope _Enve = new SimpleEnvelope();
				_Enve.setMinX(point.X - dThresh);
				_Enve.setMinY(point.Y - dThresh);
				_Enve.setMaxX(point.X + dThresh);
				_Enve.setMaxY(point.Y + dThresh);

				if (iLayer instanceof SGSMapLayer) {

					SGSMapLayer sgsMapLayer = (SGSMapLayer)iLayer;

					// The ring runs from the top-left corner through the other three corners and
					// repeats the first point, because WKT polygons must be closed.
					String wktGeo = "POLYGON ((" + _Enve.getMinX() + " " + _Enve.getMaxY() + ","
							+ _Enve.getMaxX() + " " + _Enve.getMaxY() + ","
							+ _Enve.getMaxX() + " " + _Enve.getMinY() + ","
							+ _Enve.getMinX() + " " + _Enve.getMinY() + ","
							+ _Enve.getMinX() + " " + _Enve.getMaxY() + "))";

					// sgsLayerIndex must be a valid index into the layer's SGS layer list.
					String layerName = sgsMapLayer.getSGSLayers().get(sgsLayerIndex).Name;
					_SGSFeatureInfo = sgsMapLayer.QueryFeatureInfoByGeo(layerName, wktGeo);
					// Only the first result whose WKT parses becomes the returned feature. The
					// remaining results stay in _SGSFeatureInfo.
					for (int i = 0; i < _SGSFeatureInfo.size(); i++) {

						IGeometry geometry = GeometryWktReader.Parse(_SGSFeatureInfo.get(i).geoWKT);
						if (geometry != null) {

							SR = sgsMapLayer.getSGSLayers().get(sgsLayerIndex).SGSLayerInfo.SpatialReference;
							
							if (SR == null) {
								
								AlertDialog.Builder builderMap = new AlertDialog.Builder(this, R.style.Theme_Dialog_Alert);
								builderMap.setTitle(getString(R.string.title_setting_sgt_map));
								String strMessage = getString(R.string.message_no_spatial_reference);
								strMessage += "\r\n" + layerName;
								strMessage += "\r\n" + getString(R.string.message_add_as_map_sr);
								builderMap.setMessage(strMessage);
								builderMap.setPositiveButton(R.string.button_Yes, new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog, int which) {

										SR = (ISpatialReference) CoordinateSystemWktReader.Parse(_DataSRWKT);
										geometry.setSpatialReference(SR);
									}
								});
								
								builderMap.setNegativeButton(R.string.button_No, new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog, int which) {
									}
								});
								// The identify query also runs this on its worker thread; the question is
								// asked on the UI thread, and Yes gives the returned geometry the map's
								// reference when it is answered.
								runOnUiThread(new Runnable() {
									public void run() {
										builderMap.create().show();
									}
								});
							}
							
							geometry.setSpatialReference(SR);

							SGSFeature sgsfeature = new SGSFeature();

							sgsfeature.setGeometry(geometry);
							sgsfeature.setFields(sgsMapLayer.getSGSLayers().get(sgsLayerIndex).SGSLayerInfo.fields);
							sgsfeature.setValues(_SGSFeatureInfo.get(i).SGSFieldInfo.toArray());
							sgsfeature.setGID(_SGSFeatureInfo.get(i).ID);
							feature = sgsfeature;

							break;
						}
					}
				}
			}
		}

		return feature;
	}

	private IFeature IdentifyFeature(IMapLayer iLayer, PointD point) {

		IFeature feature = null;

		IDisplayTransformation iDT = _SGMapView.getIDisplay().getDisplayTransformation();
		if (iDT != null) {

			IEnvelope iEnve = iDT.getEnvelope();
			if (iEnve != null) {

				double dThresh = (iEnve.getWidth() < iEnve.getHeight()) ? (iEnve.getWidth() / 20) : (iEnve.getHeight() / 20);
				if (dThresh < _MapSnapTolerance && _MapSnapping) {

					dThresh = _MapSnapTolerance * iDT.getMapScale();
				}

				SimpleEnvelope _Enve = new SimpleEnvelope();
				_Enve.setMinX(point.X - dThresh);
				_Enve.setMinY(point.Y - dThresh);
				_Enve.setMaxX(point.X + dThresh);
				_Enve.setMaxY(point.Y + dThresh);

				// Only FeatureLayer and KMLMapLayer are searched; any other layer type yields
				// null.
				if (iLayer instanceof FeatureLayer) {

					FeatureLayer featureLayer = (FeatureLayer)iLayer;

						feature = Utility.FindNearestFeatureByEnvelope(
								(IFeatureLayer) iLayer, _Enve, point.X, point.Y);

						if (feature != null) {

							// The found geometry is tagged with its layer's spatial reference.
							feature.getGeometry().setSpatialReference(
									featureLayer.getSpatialReference());
						}
				}else if (iLayer instanceof KMLMapLayer) {

					KMLMapLayer kmlMapLayer = (KMLMapLayer)iLayer;

					feature = Utility.FindNearestFeatureByEnvelope((IFeatureLayer) iLayer, _Enve, point.X, point.Y);
					if (feature != null) {

						feature.getGeometry().setSpatialReference(kmlMapLayer.getSpatialReference());
					}
				}
			}
		}

		return feature;
	}

	private void QueryLayerAttributeByXY(double X, double Y) {

		QueryLayerAttributeByXY(X, Y, false);
	}

	private void QueryLayerAttributeByXY(double X, double Y, boolean moveMap) {

		// The query is kept in fields because the job's run method takes no arguments.
		_QueryX = X;
		_QueryY = Y;
		_QueryMoveMap = moveMap;


			// One progress dialog is shown at most; a dialog that is already open is reused.
			if (_ProgressDialog == null) {

				_ProgressDialog = ProgressDialog.show(this, null, getString(R.string.message_querying), true, false);
			}

			// run is called directly, so the job executes on the calling thread.
			if (doQueryLayerAttributeByXYJob != null) doQueryLayerAttributeByXYJob.run();

    }

	private void SearchLayerFeatureByAttribute(boolean moveMap) {

		_QueryMoveMap = moveMap;

		if (_ProgressDialog == null) {

			_ProgressDialog = ProgressDialog.show(this, null, getString(R.string.message_querying), true, false);
		}

		if (doSearchLayerFeaturesByAttributeJob != null) doSearchLayerFeaturesByAttributeJob.run();
    }

	private void ChangeMapDisplay(IEnvelope iEnve){

		ChangeMapDisplay(iEnve, true);
	}
	
	private void ChangeMapDisplay(IEnvelope iEnve, boolean invalidate){

		// The IEnvelope is copied into a SimpleEnvelope so the SimpleEnvelope overload does the
		// work.
		SimpleEnvelope enve = new SimpleEnvelope();
		enve.setMinX(iEnve.getMinX());
		enve.setMaxX(iEnve.getMaxX());
		enve.setMinY(iEnve.getMinY());
		enve.setMaxY(iEnve.getMaxY());
		ChangeMapDisplay(enve, invalidate);
	}
	
	private void ChangeMapDisplay(SimpleEnvelope iEnve){

		ChangeMapDisplay(iEnve, true);
		
	}
	private void ChangeMapDisplay(SimpleEnvelope iEnve, boolean invalidate){

		if (iEnve != null) {

			IDisplayTransformation iDT = _SGMapView.getIDisplay().getDisplayTransformation();

			double xScale = iEnve.getWidth() / iDT.getViewWidth();
			double yScale = iEnve.getHeight() / iDT.getViewHeight();

			// The larger of the two scales wins so the whole envelope fits the view. A 1000 by 500
			// envelope in a 500 by 500 view gives scales 2 and 1, so 2 is used.
			if (xScale >= yScale) {
				
				yScale = xScale;
			} else {
				xScale = yScale;
			}

			iDT.setCenterX((iEnve.getMaxX() + iEnve.getMinX()) / 2.0);
			iDT.setCenterY((iEnve.getMaxY() + iEnve.getMinY()) / 2.0);
			// A zero-width and zero-height envelope gives scale 0. The map is then only recentred
			// and keeps its current scale.
			if (xScale > 0)	iDT.setMapScale(xScale);

			_SGMapView.invalidate(invalidate);
		}
	}

	private void MoveMapTo(Location location){

		MoveMapTo(location.getX(), location.getY());
	}

	private void MoveMapTo(double X, double Y){

		// Does nothing until the map view exists; the scale is left unchanged.
		if (_SGMapView != null){

			IDisplayTransformation iDisplay = _SGMapView.getIDisplay().getDisplayTransformation();
			iDisplay.setCenterX(X);
			iDisplay.setCenterY(Y);

			_SGMapView.invalidate(true);
		}
	}
    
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
	                        PointD currentLocation = null;
	
	                        // Lon/lat needs a surface distance, because a planar distance in
	                        // degrees would not compare to a threshold in meters. XY uses plain
	                        // planar distance in the projection's units.
	                        if(_GPSTrackLogAdapter.getGPSPositionType() == GPSPositionType.LonLat){
	                            if (location == null) {
	                                // On the first auto-position fix the previous point is seeded
	                                // with the current one, so the distance is 0 and no pan
	                                // happens.
	                                if (_PreLocation == null){
	                                    _PreLocation = new PointD(_GPSInformation.getLongitude(), _GPSInformation.getLatitude());
	                                }
	                                currentLocation = new PointD(_GPSInformation.getLongitude(), _GPSInformation.getLatitude());
	                            }
	                            else {
	                                if (_PreLocation == null){
	                                    _PreLocation = new PointD(location.getLongitude(), location.getLatitude());
	                                }
	                                currentLocation = new PointD(location.getLongitude(), location.getLatitude());
	                            }
	                            distance = SpatialAdapter.GetSurfaceDistance(_PreLocation.getX(), _PreLocation.getY(), 
	                            									currentLocation.getX(), currentLocation.getY());
	                        }
	                        else {
	                            if (location == null) {
	                                if (_PreLocation == null){
	                                    _PreLocation = _GPSInformation.getLocationXY();
	                                }
	                                currentLocation = _GPSInformation.getLocationXY();
	                            }
	                            else {
	                                if (_PreLocation == null){
	                                    _PreLocation = new PointD(location.getX(), location.getY());
	                                }
	                                currentLocation = new PointD(location.getX(), location.getY());
	                            }
	                            distance = SpatialAdapter.DistanceFrom2Points(_PreLocation.getX(), _PreLocation.getY(), 
	                            									 currentLocation.getX(), currentLocation.getY());
	                        }
	                        
	                        // _PreLocation moves only when the threshold is crossed, so slow drift
	                        // adds up. Three 4 m steps pan on the third step (12 m ≥ 10 m).
	                        if (distance >= _GPSAutoPositionDistance){ //大於緩衝距離，執行GPS定位
	                            if(_GPSTrackLogAdapter.getGPSPositionType() == GPSPositionType.LonLat){
	                                if (location == null){
	                                    _PreLocation = new PointD(_GPSInformation.getLongitude(), _GPSInformation.getLatitude());
	                                }
	                                else{
	                                    _PreLocation = new PointD(location.getLongitude(), location.getLatitude());
	                                }
	                            }
	                            else {
	                                if (location == null){
	                                    _PreLocation = _GPSInformation.getLocationXY();
	                                }
	                                else {
	                                    _PreLocation = new PointD(location.getX(), location.getY());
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
            notificationManager.notify(ID_TRACKING_NOTIFICATION, notify);
            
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
                notificationManager.notify(ID_TRACKING_NOTIFICATION, notify);
                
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
                notificationManager.notify(ID_TRACKING_NOTIFICATION, notify);
                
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
            notificationManager.notify(ID_TRACKING_NOTIFICATION, notify);
            // The stop notification is posted and then cancelled at once, so no tracking
            // notification stays up after stopping.
            notificationManager.cancel(ID_TRACKING_NOTIFICATION);
            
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
		_Scalebarelement.SetVisible(visible);      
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
									_OnlineMapLayer = OSM;
								}								
								
							}
						}
						
						
						String strPath = bundle.getString("FolderName");
						String strWKT = bundle.getString("SpatialReferenceWKT");   
						// The folder is created before StartNewProject writes into it.
						Utility.CreateDirectory(strPath);
						StartNewProject(strPath,strWKT);
						// Set after StartNewProject, whose clearProjectVariable resets it.
						_BExistOpenStreetMap = _OnlineMapLayer instanceof OpenStreetMapLayer;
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
	        	        			String nVersion = _NTRIPConnection.getRTCMVersion();        	                	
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

    // =====================================================================================
    //    Override method

    @Override
    public void BeforeDisplay(IMapView sender, Canvas canvas) {

        // 繪製 Waypoints
        try {
            // Waypoints are drawn in their own try block, so a failure here still lets the tip,
            // compass and scale bar draw.
            if (_Waypoints != null && _Waypoints.getWaypointVisible() && _Waypoints.getWaypointSize() > 0)
                _Waypoints.Draw(_SGMapView.getIDisplay(), canvas);
        } catch (Exception ex) {
            Design.ShowAlert("Waypoints.Draw", ex.toString());
            String MethodNamestr = Thread.currentThread().getStackTrace()[2].getClassName();
            String ClassName = MethodNamestr.substring(MethodNamestr.lastIndexOf(".") + 1);
            String MethodName = Thread.currentThread().getStackTrace()[2].getMethodName();
            Log.WriteLog(ClassName, MethodName, ex.toString(), Log.LogLevel.ERROR);
        }

        try {

            if (_ClickMapToDo == ClickMapToDo.Measure) {
                DrawMeasureGraphics(canvas);
            } else if (_ClickMapToDo == ClickMapToDo.Edit) {

            }

            // 畫地圖小提示
            if (_Tip.isVisible()) {
                // The tip area lies below the visible title and navigation bars and above the main
                // menu. For example, with a view height of 1000, an 80 px title bar, a 60 px
                // navigation bar and a 120 px menu, top is 140 and the height passed on is 1000 -
                // 120 - 140 = 740.
                float top = 0, bottom = _SGMapView.getHeight();
                if (_TitleBar != null && _TitleBar.isVisible())
                    top += _TitleBar.getHeight();
                if (_NavigationBar != null && _NavigationBar.isVisible())
                    top += _NavigationBar.getHeight();
                if (_MainMenu != null)
                    bottom -= _MainMenu.getHeight();

                _Tip.setTextScale(4);
                // The last argument is a height (bottom - top), not a bottom coordinate.
                _Tip.setParentBoundary(0, top, _SGMapView.getWidth(), bottom - top);
                _Tip.Draw(_SGMapView.getIDisplay(), canvas);
            }

            DrawCompass(canvas);

            DrawScaleBar(canvas);

            if (_TrialData.isTrial())
                DrawTrialMessage(canvas);
        } catch (Exception ex) {
            Design.ShowAlert("BeforeDisplay", ex.toString());
            String MethodNamestr = Thread.currentThread().getStackTrace()[2].getClassName();
            String ClassName = MethodNamestr.substring(MethodNamestr.lastIndexOf(".") + 1);
            String MethodName = Thread.currentThread().getStackTrace()[2].getMethodName();
            Log.WriteLog(ClassName, MethodName, ex.toString(), Log.LogLevel.ERROR);
        }
    }

    @Override
    public void BeforeDraw(IMapView sender) {
        // Non-map tips are cleared on each redraw so their text does not carry over to the next
        // frame.
        if (!_Tip.isMapTip())
            _Tip.clearText();
    }

    @Override
    public void DrawCacheFinished(IMapView sender, Canvas canvas) {
        if (_DisplaySelectedDrawFeatures)
            DrawSelectedDrawFeatures();
        if (_DisplaySelectedFeature)
            DrawSelectedFeature();

        // The display envelope, centre and scale are cached after every cache draw; snapping reads
        // _CurrentEnvelope.
        _CurrentEnvelope = _SGMapView.getIDisplay().getDisplayTransformation().getEnvelope();
        _CurrentCenterX = _SGMapView.getIDisplay().getDisplayTransformation().getCenterX();
        _CurrentCenterY = _SGMapView.getIDisplay().getDisplayTransformation().getCenterY();
        _CurrentMapScale = _SGMapView.getIDisplay().getDisplayTransformation().getMapScale();

        // 試用版次數
        if (_TrialData.isTrialExpired())
            TrialExpired();

        // 程式開始執行時，把地圖畫到畫面以最大
        if (_FirstRun) {
            // With no saved envelope the map opens at full extent; otherwise the saved view is
            // restored.
            if (_ViewEnvelope == null) {
                _SGMapView.FullExtent();
            } else
                ChangeMapDisplay(_ViewEnvelope, false);

            _SGMapView.invalidate(true);
            // Clearing the flag limits the initial extent setup to the first cache draw.
            _FirstRun = false;
        }

        setScaleTextVisible(_ScaleTextVisible);
    }

    @Override
    public void DrawStarting(IMapView sender, Canvas canvas) {
    }

    private boolean getMapSnapPoint(float x, float y) {
        return getSnapPoint(x, y, _MapSnapTolerance);
    }

    private boolean getEditingSnapPoint(float x, float y) {
        // SnapAdapter's flag is the map-snapping switch; as in MultiTouchView, the editing setting
        // holds for this one lookup.
        boolean mapSnapping = SnapAdapter.getEnable();
        SnapAdapter.setEnable(_EditingSnapping);
        boolean bRc = getSnapPoint(x, y, _EditingSnapTolerance);
        SnapAdapter.setEnable(mapSnapping);
        return bRc;
    }

    private boolean getSnapPoint(float x, float y, float tolerance) {
        boolean bRc = false;
        List<PointD> _others = new ArrayList<PointD>();
        _others.add(new PointD(_CurrentEnvelope.getMinX(), _CurrentEnvelope.getMinY()));
        _others.add(new PointD(_CurrentEnvelope.getMinX(), _CurrentEnvelope.getMaxY()));
        _others.add(new PointD(_CurrentEnvelope.getMaxX(), _CurrentEnvelope.getMaxY()));
        _others.add(new PointD(_CurrentEnvelope.getMaxX(), _CurrentEnvelope.getMinY()));

        // Candidate snap targets include the four corners of _CurrentEnvelope, so this needs a
        // completed cache draw first; until then _CurrentEnvelope is null.
        _SGMapView.getIDisplay().getDisplayTransformation().ToMapPoint(x, y);

        PointD _pointD = SnapAdapter.getSnapPoint(
                _SGMapView.getIDisplay(),
                x,
                y,
                tolerance,
                _others);

        // On a snap hit, both the map point and the screen position of the last click are
        // overwritten in place, so code after the call uses the snapped location. With no hit, the
        // raw click position is kept. _LastClickedMapPoint must already be non-null, which onClick
        // ensures by setting it before any snap call.
        if (_pointD != null) {
            _LastClickedMapPoint.X = _pointD.X;
            _LastClickedMapPoint.Y = _pointD.Y;
            Point _point = _SGMapView.getIDisplay().getDisplayTransformation().FromMapPoint(_pointD);
            _LastClickedX = (float) _point.getX();
            _LastClickedY = (float) _point.getY();

            bRc = true;
        }
        return bRc;
    }

    @Override
    public void onClick(IMapView sender, float x, float y) {
        clearInformation();
        // The first click after a popup menu closes, or after a compass tap toggles the dash view,
        // is swallowed and only clears its flag. clearInformation above still runs for that click.
        if(_PopupMenuJustFinished){
            _PopupMenuJustFinished = false;
        }else if(_TopCompassSwitched){
            _TopCompassSwitched = false;
        }else {
            // 將X Y畫面轉換成地圖座標
            _LastClickedX = x;
            _LastClickedY = y;
            _LastClickedMapPoint = _SGMapView.getIDisplay().getDisplayTransformation().ToMapPoint(x, y);
            if (_ClickMapToDo == ClickMapToDo.QueryLayerAttribute) {

                // 將點選的點轉換成以WGS84為基準的經緯度顯示
                if (_SearchBar.GetSearchBarID() == SearchBarID.Coordinate) {
                    PointD pt = new PointD();
                    pt.setX(_LastClickedMapPoint.X);
                    pt.setY(_LastClickedMapPoint.Y);
                    // The first conversion writes the longitude and latitude into pt. For a
                    // non-geographic reference, the second conversion at the projected step reuses
                    // the same pt, so the longitude and latitude text must be appended before it
                    // runs.
                    Utility.ConvertCoordinateFromWGS84(pt, (ISpatialReference) _DataSRInfo, false);

                    _coordinateMsg.clear();
                    StringBuilder messageText = new StringBuilder();
                    // Geographic references show only longitude and latitude to 8 decimals. Other
                    // references also show the projected X and Y to 3 decimals, labelled with the
                    // reference name.
                    if (_DataSRInfo != null && _DataSRInfo instanceof GeographicCoordinateSystem) {

                        messageText.append("Longitude: " + String.format("%.8f", pt.X) + "\n");
                        messageText.append("Latitude: " + String.format("%.8f", pt.Y));
                        _coordinateMsg.add(messageText.toString());
                        SetTipListViewContent(_coordinateMsg);
                    } else {
                        messageText.append("Longitude: " + String.format("%.8f", pt.X) + "\n");
                        messageText.append("Latitude: " + String.format("%.8f", pt.Y) + "\n");
                        messageText.append(_DataSRInfo.getName() + ":\n");
                        Utility.ConvertCoordinateFromWGS84(pt, (ISpatialReference) _DataSRInfo, true);
                        messageText.append("X: " + String.format("%.3f", pt.X) + "\n");
                        messageText.append("Y: " + String.format("%.3f", pt.Y));
                        _coordinateMsg.add(messageText.toString());
                        SetTipListViewContent(_coordinateMsg);
                    }
                } else {
                    clearSelectedFeature();

                    // Snapping runs before the query, so the query uses the snapped coordinates
                    // when a snap target is hit.
                    if (_MapSnapping)
                        getMapSnapPoint(x, y);

                    // 查詢的點,並進行屬性查詢
                    QueryLayerAttributeByXY(_LastClickedMapPoint.X, _LastClickedMapPoint.Y);
                }
            } else if (_ClickMapToDo == ClickMapToDo.Edit) {
                // 目前資料進行編輯時
                if (_CollectorBar != null && _CollectorBar.isVisible()) {
                    // 點選地圖新增幾何點
                    if (_ClickMapOnEditing == ClickMapOnEditing.AddPoint) {
                        // 如果蒐集幾何完成，再點一次按鈕就清除之前收集好的物件
                        if (_CollectorBar.isCollectFinished() && _SelectedFeature != null) {
                            clearSelectedFeature();
                            _SGMapView.invalidate(true);
                        }

                        // Single-point collection never snaps; the tap location is used as is.
                        if (_CollectingGeometryType != CollectingGeometryType.Point)
                            if (_EditingSnapping) {
                                getEditingSnapPoint(x, y);
                            }


                        // The tapped vertex is added only when the lock button is hidden or not
                        // locked. While it is locked, taps add no vertex here.
                        if (!_GPSLockVertexButton.getVisible() || _GPSLockVertexButton.getVisible() && !_GPSLockVertexButton.getLockStatus()) {

                            _CollectorBar.addPoint(new PointF(_LastClickedX, _LastClickedY), _LastClickedMapPoint);

                        }

                        _CollectorBar.setNeedUpdateCoordinates(false);

                        // A point geometry needs only one tap, so collection finishes right away.
                        if (_CollectingGeometryType == CollectingGeometryType.Point)
                            FinishCollectFeatureJob();

                        if (_MultiTouchView != null)
                            _MultiTouchView.invalidate();
                    }
                    // 選擇要編輯的某物件
                    else if (_ClickMapOnEditing == ClickMapOnEditing.SelectFeature) {
                        IFeature feature = null;
                        // For SGS server layers, the feature is identified within the currently
                        // selected sub-layer index.
                        if (_SelectedEditLayer instanceof SGSMapLayer) {
                            SGSMapLayer sgsMapLayer = (SGSMapLayer) _SelectedEditLayer;
                            feature = IdentifySGSServerFeature((IMapLayer) _SelectedEditLayer, _LastClickedMapPoint, sgsMapLayer.getSeletedSGSLayerIndex());
                        } else
                            feature = IdentifyFeature((IMapLayer) _SelectedEditLayer, _LastClickedMapPoint);

                        if (feature != null) {
                            _DisplaySelectedFeature = true;
                            _EditorBar.setSelectedFeature(feature);
                            _SelectedFeature = feature;
                        } else
                            clearSelectedFeature();

                        _SGMapView.invalidate(true);
                    }
                    // 移動某物件
                    else if (_ClickMapOnEditing == ClickMapOnEditing.MoveFeature) {
                        StartMoveFeature();
                    }
                }
            } else if (_ClickMapToDo == ClickMapToDo.Measure) {
                // 清空先前點選查詢資訊
                clearSelectedFeature();

                // 清空自訂地徵
                clearSelectedDrawFeatures(true);

                // 使用量測工具時
                if (_MeasureBar != null && _MeasureBar.isVisible()) {
                    // Once a measurement is finished, the next tap clears it and starts a new one.
                    if (_MeasureBar.isMeasureFinished())
                        _MeasureBar.clearPoints();

                    if (_MapSnapping) {
                        getMapSnapPoint(x, y);
                    }

                    // Feature measuring queries the feature under the tap and finishes at once
                    // instead of adding a vertex.
                    if (_MeasureBar.getMeasuringTool() == MeasureToolID.MeasureFeature) {
                        QueryLayerAttributeByXY(_LastClickedMapPoint.X, _LastClickedMapPoint.Y);
                        FinishMeasureJob();
                    } else {

                        _MeasureBar.addPoint(new PointF(x, y), _LastClickedMapPoint);
                    }

                    _MeasureBar.setNeedUpdateCoordinates(false);
                    _SGMapView.invalidate(false);
                }
            } else {
                clearSelectedFeature();

                // 清空自訂地徵
                clearSelectedDrawFeatures(true);

                _SGMapView.invalidate(false);

                // 判斷使否點到地圖中已有標記的vertex to goto
                if (_Waypoints.getWaypointVisible()) {
                    _SelectedWaypoint = _Waypoints.hitTest(x, y);
                    if (_SelectedWaypoint != null) {
                        // Waypoint guidance is offered only after a GPS location has been
                        // received. Otherwise a dialog explains that navigation is unavailable.
                        if (_isGotGPSLocation) {
                            try {
                                AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(Design.getMainContext(), R.style.Theme_Dialog_Alert);

                                MyAlertDialog.setTitle(R.string.title_waypoint_guide);

                                MyAlertDialog.setMessage(_SelectedWaypoint.getName() + ":" + getString(R.string.message_confirm_waypoint_guide));

                                MyAlertDialog.setPositiveButton(R.string.button_Yes, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        SetTargetWaypoint(true);
                                    }
                                });

                                MyAlertDialog.setNegativeButton(R.string.button_No, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        SetTargetWaypoint(false);
                                    }
                                });

                                MyAlertDialog.show();
                            } catch (Exception ex) {
                                Design.ShowAlert("Waypoint Selected", ex.toString());
                                String MethodNamestr = Thread.currentThread().getStackTrace()[2].getClassName();
                                String ClassName = MethodNamestr.substring(MethodNamestr.lastIndexOf(".") + 1);
                                String MethodName = Thread.currentThread().getStackTrace()[2].getMethodName();
                                Log.WriteLog(ClassName, MethodName, ex.toString(), Log.LogLevel.ERROR);
                            }
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_Dialog_Alert);
                            builder.setTitle(R.string.title_waypoint_guide);
                            builder.setMessage(R.string.message_no_gps_no_navigator);

                            final DialogInterface.OnClickListener OkClick = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            };

                            builder.setNeutralButton(R.string.button_Close, OkClick);

                            builder.create().show();
                        }
                    }
                } else {
                    // test
                    if (_IsDebug) {
                        Toast.makeText(this,
                                "點選螢幕 X=" + x + ", Y=" + y,
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
        return;
    }

    @Override
    public boolean onTouch(View sender, MotionEvent event) {
        // Masking strips the pointer-index bits, so multi-pointer variants compare equal to the
        // base actions.
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        int pointCnt = event.getPointerCount();

        // Only single-pointer events are handled; multi-touch gestures fall through untouched.
        if (pointCnt <= 1)
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // The cast truncates toward zero, so for example 12.7 becomes 12.
                    _TouchX[0] = (int) event.getX(0);
                    _TouchY[0] = (int) event.getY(0);

                    // The compass is tested only on touch-down; the result decides what
                    // ACTION_MOVE and ACTION_UP do with this gesture.
                    if (_CompassData != null && _CompassData.isCompassVisible())
                        bHitCompass = _CompassData.hitTest(_TouchX[0], _TouchY[0]);
                    else
                        bHitCompass = false;

                    if (_TipListView != null)
                        _TipListView.setVisibility(View.INVISIBLE);
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (!bHitCompass && !_TopCompassShown && _CollectorBar.getGraphicVisible()) {
                        int newx = (int) event.getX(0);
                        int newy = (int) event.getY(0);

                        // Dragging at least 5 px on either axis hides the collector graphic. For
                        // example, moving from (100,100) to (104,105) qualifies because dy = 5.
                        if (Math.abs(newx - _TouchX[0]) >= 5 || Math.abs(newy - _TouchY[0]) >= 5) {
                            _CollectorBar.setGraphicVisible(false);
                            _MultiTouchView.invalidate();
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (bHitCompass) {
                        if (_TopCompassShown) {
                            if (_CompassDashView != null) {
                                _CompassDashView.setVisible(false);
                                _TopCompassShown = false;
                            }
                        } else {
                            if (_CompassDashView != null) {
                                _CompassDashView.setVisible(true);
                                _TopCompassShown = true;
                            }
                        }

                        _CompassDashView.update();
                        // Setting this flag makes the onClick that follows this compass tap be
                        // ignored, so the tap does not also act on the map.
                        _TopCompassSwitched = true;
                    } else if (!_TopCompassShown) {
                        _CollectorBar.setGraphicVisible(true);
                        _MultiTouchView.invalidate();
                    }
                    bHitCompass = false;
                    break;
            }

        // Returning false leaves the event unconsumed, so map gestures and onClick still receive
        // it.
        return false;
    }

    @Override
    public void EditFeatureChanged(IMapLayer iLayer, IFeature iFeature) {
    }
	
    @Override
    public void GetLicenseComplete(GetLicenseResult result)
    {
        if (_LicenseAdapter != null)
        {
            _LicenseAdapter.RemoveGetLicenseListener(this);
            _LicenseAdapter = null;
        }
        if (result == GetLicenseResult.Cancel) return;

        if (result == GetLicenseResult.Success)
        {
        	try
        	{
        		if (Utility.CheckExists(_LicenseTmpFile))
        		{
        			if (CopyLicenseFile()) CheckLicense();  
        			
        			try
        			{
        			    Thread.sleep(200);
        			}
        			catch(Exception ex)
        			{
        			  String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
        			  String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
        			  String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
        			  Log.WriteLog(className, methodName, ex.toString(), Log.LogLevel.ERROR);
        			}
        			
        			Utility.RemoveFile(_LicenseTmpFile);
        		}
        		
        		if (_licensed)
                {
                	if (_ConnReceiver != null)
                	{
                		unregisterReceiver(_ConnReceiver);
                		_ConnReceiver = null;
                	}
                	
                	RunStarterContinue();
                }
        	}
        	catch(Exception ex)
        	{
        		Design.ShowAlert("GetLicenseComplete",ex.toString());
        		String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
        		String  className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
        		String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
        		Log.WriteLog(className, methodName, ex.toString(), Log.LogLevel.ERROR);
        	}
        	
        }
        else
        {
        	ShowLicenseFail();
        }
    	
    }

    @Override
    public Activity getActivity()
    {
        return this;
    }

    @Override
    public ILocationAdapter getLocationAdapter()
    {
        return _LocationAdapter;
    }

    @Override
    public IMapView getMapView()
    {
        return _SGMapView;
    }

    @Override
    public ISensorAdapter getSensorAdapter()
    {
        return _SensorAdapter;
    }

    @Override
    public WaypointList getWaypointList()
    {
        WaypointList waypointList = null;
        if (_Waypoints != null)
        {
            waypointList = _Waypoints.getWaypointList();
        }
        return waypointList;
    }

    @Override
    public void setWaypointList(WaypointList list)
    {
        if (_Waypoints == null)
        {
            CreateWaypointsObject();
        }

        if (_Waypoints != null)
        {
            _Waypoints.setWaypointList(list);
        }
    }

	
	private String GetStringMaxLength(ArrayList<String> TipListItems)
	{
		String sResult = "";
		for (int i = 0; i < TipListItems.size(); i++)
		{
			String[] tmps = ((String) TipListItems.get(i)).split("\n");
			for(int j = 0; j < tmps.length; ++j)
			{
				if(tmps[j].trim().length() > sResult.length())
				{
					sResult = tmps[j];
				}
			}
		}
		return sResult;
	}

	private void SetTipListViewContent(ArrayList<String> TipListItems)
	{
		String sMaxString = GetStringMaxLength(TipListItems);

		final Dialog dialog = new Dialog(this, R.style.Dialog_Transparent);
		Window dialogWindow = dialog.getWindow();
		dialog.setContentView(R.layout.query_result);
		ListView lv = (ListView) dialog.findViewById(R.id.listView);
		TextView lvTv = (TextView) dialog.findViewById(R.id.titleTextView);
		Rect r = new Rect();
		lvTv.getPaint().getTextBounds(sMaxString, 0, sMaxString.length(), r);

		WindowManager.LayoutParams p = dialogWindow.getAttributes();
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		if (r.width() > display.getWidth() * 0.65)
		{
			p.width = (int) (display.getWidth() * 0.65);
		}
		else
		{
			p.width = (int) (r.width() * 1.3);
		} 
		 
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView arg0, View view,
					int arg2, long arg3)
			{
				view.setSelected(true);
				if(_SearchBar.GetSearchBarID() == SearchBarID.Table)
				{
					_TipListSelectFeature = _SelectedDrawFeatures.get((int)arg3);
				}
			}
		});
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1, TipListItems)
		{
			public View getView(int position, View convertView,ViewGroup parent)
			{
				View view = super.getView(position, convertView, parent);
				TextView textView = (TextView) view.findViewById(android.R.id.text1);
				textView.setTextColor(Color.BLACK);
				return view;
			}
		};
		lv.setAdapter(adapter);
		dialog.setCancelable(true);
		Button btnCancel = (Button) dialog.findViewById(R.id.Button_OK);
		btnCancel.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				if(_SearchBar.GetSearchBarID() == SearchBarID.Table)
				{
					if(_TipListSelectFeature!=null)
					{
						_SelectedDrawFeatures.clear();
						_SelectedDrawFeatures.add(_TipListSelectFeature);
						
						double widthBuffer = _TipListSelectFeature.getEnvelope().getWidth() / 5;
						double heightBuffer = _TipListSelectFeature.getEnvelope().getHeight() / 5;
						double xMax = _TipListSelectFeature.getEnvelope().getMaxX();
						double xMin = _TipListSelectFeature.getEnvelope().getMinX();
						double yMax = _TipListSelectFeature.getEnvelope().getMaxY();
						double yMin = _TipListSelectFeature.getEnvelope().getMinY();
						xMax += widthBuffer;
						xMin -= widthBuffer;
						yMax += heightBuffer;
						yMin -= heightBuffer;
						_TipListSelectFeature.getEnvelope().setMaxX(xMax);
						_TipListSelectFeature.getEnvelope().setMinX(xMin);
						_TipListSelectFeature.getEnvelope().setMaxY(yMax);
						_TipListSelectFeature.getEnvelope().setMinY(yMin);

						ChangeMapDisplay(_TipListSelectFeature.getEnvelope(), true);
					}						
				}
				dialog.cancel();
			}
		});
		dialog.show();
	}

	 
	private void SetTipListViewContent(android.graphics.Point p, String content,int lines, SimpleEnvelope env)
	{
		if (_TipListView == null)
		{
			_TipListView = (ListView) findViewById(R.id.TipListView);
			_TipListView.setBackgroundColor(0xcc333333);
			_TipAdapter = new ArrayAdapter<String>(this, R.layout.tip_list_view_item, _TipListItems);
			_TipListView.setAdapter(_TipAdapter);
		}
		ViewGroup.LayoutParams lp = _TipListView.getLayoutParams();
		if (lines >= 5)
		{
			lp.height =  120;
		}
		else
		{
			lp.height = (lines + 1) * 20;
		}
		_TipListView.smoothScrollToPosition(0);
		_TipListView.setVisibility(View.VISIBLE);
		_TipEnvelope = env;
		_TipListItems.clear();
		_TipListItems.add(content);
		_TipAdapter.notifyDataSetChanged();
		
		RelativeLayout.LayoutParams mlp = (RelativeLayout.LayoutParams) _TipListView.getLayoutParams();
		mlp.leftMargin = p.x;
		mlp.topMargin = p.y;
	}

	private void LaunchOtherActivity()
	{
		String method = "LaunchOtherActivity";
		Intent launchNewIntent = new Intent();
		launchNewIntent.setClassName("somitsolutions.training.android.colorpicker",
			"somitsolutions.training.android.colorpicker.ColorPicker");
		launchNewIntent.setAction("somitsolutions.training.android.colorpicker.android.intent.action.COLORPICKER");
		launchNewIntent.addCategory("CATEGORY_DEFAULT");
		launchNewIntent.setType("vnd.somitsolutions.color/vnd.somitsolutions.color-value");
		try
		{
			startActivityForResult(launchNewIntent,ActivityRequest.None);
		}
		catch (android.content.ActivityNotFoundException e)
		{
		  String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
		  String  className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
		  String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
		  Log.WriteLog(className, methodName, e.toString(), Log.LogLevel.ERROR);
		  Design.ShowAlert(method, "Activity could not be started...");
		}
	}
  
	public static void UpdateBundleValues(Bundle bundle, IMapLayer mapLayer, IFeature feature)
	{
		String geoMethod = "UpdateBundleValues";
		try
		{
			if (feature == null || feature.getFields()==null) return;
				
			IFields _fields = feature.getFields();					
			String[] _Values = bundle.getStringArray("Values");
			for (int i = 0; i < _fields.size(); i++)
			{
			  String _value = _Values[i];
				if (_fields.get(i).getType() == SGOFT.SGO_FT_BSTR)
				{
					feature.getValues()[i] = _value;
				}
				else if (_fields.get(i).getType() == SGOFT.SGO_FT_Double)
				{
				  feature.getValues()[i] = Double.parseDouble(String.valueOf(_value));
				}
				else if (_fields.get(i).getType() == SGOFT.SGO_FT_Integer)
				{
				  feature.getValues()[i] = Integer.parseInt(String.valueOf(_value));
				}

			}			
			
			if (feature.getIdentifier() == -1)
			{
				if (mapLayer instanceof FeatureLayer)
				{
					((FeatureLayer) mapLayer).getFeatureClass().getFeatureFile().addFeature(feature);
				}
				else if (mapLayer instanceof KMLMapLayer)
				{
					((IFeatureClassEdit)((KMLMapLayer) mapLayer).getFeatureClass()).addFeature(feature);
				}
			}
			else
			{
				if (mapLayer instanceof FeatureLayer)
				{
					((FeatureLayer) mapLayer).getFeatureClass().getFeatureFile().updateFeature(feature);
				}
				else if (mapLayer instanceof KMLMapLayer)
				{
					((IFeatureClassEdit)((KMLMapLayer) mapLayer).getFeatureClass()).updateFeature(feature);
				}
			}

		}
		catch (Exception e)
		{
		  String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
		  String  className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
		  String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
		  Log.WriteLog(className, methodName, e.toString(), Log.LogLevel.ERROR);
		  Design.ExportException(geoMethod, e.toString());
		}
	}
	
	@Override
	public void onGPSViewerChange(boolean change)
	{
		_GPSViewChange = change;
	}

	public static VERSION getSuperSurvVersion()
	{
		return _SuperSurvVersion;
	}

	private boolean CheckTimeStampFile(String appTimeFile)
	{
		boolean bReturn = true;
		try
		{
			if (!Utility.CheckExists(appTimeFile))
			{
				// prefer the network clock, fall back to the local clock
				Date date = Utility.GetNetworkClockDate();
				if (date == null)
				{
					date = new Date(System.currentTimeMillis());
				}

				File myFile = new File(appTimeFile);
				BufferedWriter writer = new BufferedWriter(new FileWriter(myFile, true));
				writer.write(date.getTime() + "");
				writer.flush();
				writer.close();
			}
		}
		catch (Exception e)
		{
			String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
			String  className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
			String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			Log.WriteLog(className, methodName, e.toString(), Log.LogLevel.ERROR);
			bReturn = false;
		}
		return bReturn;
	}

	private boolean CheckTime(String appTimeFile)
	{
		boolean bReturn = true;
		try
		{
			long appTimeStamp = GetTimeStamp(appTimeFile);
			long appCurrentTimeStamp = GetCurrentTimeStamp();
			_TiralTime = appCurrentTimeStamp - appTimeStamp;
			long SevenDaysMileSecond = 7 * 24 * 60 * 60 * 1000;
			if (_TiralTime <= SevenDaysMileSecond && appTimeStamp <= appCurrentTimeStamp)
			{
				return true;
			}
			bReturn = false;
		}
		catch (Exception e)
		{
			String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
			String  className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
			String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			Log.WriteLog(className, methodName, e.toString(), Log.LogLevel.ERROR);
			bReturn = false;
		}
		return bReturn;
	}

	private long GetTimeStamp(String appTimeFile)
	{
		long appTimeStamp = 0;
		if (CheckTimeStampFile(appTimeFile))
		{
			String fileTime = IO.getTextFromFile(appTimeFile, "utf-8");
			appTimeStamp = Long.valueOf(fileTime);
		}

		return appTimeStamp;
	}
	
	private long GetCurrentTimeStamp()
	{
		Date date = null;
		try
		{
			// the network clock is queried, but the local clock is used
			Utility.GetNetworkClockDate();
			date = new Date(System.currentTimeMillis());
		}
		catch (Exception e)
		{
		  String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
		  String  className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
		  String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
		  Log.WriteLog(className, methodName, e.toString(), Log.LogLevel.ERROR);    
			date = new Date(System.currentTimeMillis());
		}

		return date.getTime();
	}
	
	private void ShowTrivalTimeAlertDialog()
	{
		final AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.Theme_Dialog_Alert);
		builder.setTitle("Trial Time Expired");
		builder.setMessage("The function is available in the paid version.\n Would you like to use this function?");
		builder.setCancelable(false);
		builder.setPositiveButton("Yes, I need this", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int id)
			{
				dialog.dismiss();
				try
				{
					String marketString = "";
					if (_SuperSurvVersion == VERSION.SuperSurv)
					{
					    marketString = "com.galvavik.asd.supersurv_pro.SuperSurv";
					}
					else if (_SuperSurvVersion == VERSION.M3_LITE)
					{
					    marketString = "com.galvavik.asd.m3.SuperSurv";
					}		
					else if (_SuperSurvVersion == VERSION.S3_LITE)
					{
					    marketString = "com.galvavik.asd.s3.SuperSurv";
					}
									 
					Intent intent = IntentAdapter.getIntent(IntentAdapter.IntentType.MARKET, "market://details?id=" + marketString);
					startActivity(intent);
				}
				catch (Exception ex)
				{
				  String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
				  String  className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
				  String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
				  Log.WriteLog(className, methodName, ex.toString(), Log.LogLevel.ERROR);
					Design.ShowAlert("SwitchToLicenseLayout", ex.toString());
				}
			}
		});
		
		builder.setNegativeButton("No, I don't need this", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int id)
			{
				dialog.dismiss();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	private void StartHyperlinkIntent(LayerHyperlinkSetting hyperlinkSetting)
	{
		Intent intent;
		try
		{
			 intent = 
					IntentAdapter.getIntent(hyperlinkSetting.getFieldType(),
							hyperlinkSetting.GetHyperlinkContent());
			startActivity(intent);
		}
		catch (Exception ex)
		{
		  String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
		  String  className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
		  String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
		  Log.WriteLog(className, methodName, ex.toString(), Log.LogLevel.ERROR);
			Design.ShowAlert("SwitchToLicenseLayout", ex.toString());
		}

	}
	

	@Override
	public void DrawFinished(IMapView mapView, Canvas canvas)
	{
		ActivityManager activityManager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(memInfo);
		String message = "";
		message = "available memory : "+String.valueOf(memInfo.availMem) +"\n"+
		          "currently be in a low memory : "+String.valueOf(memInfo.lowMemory) +"\n"+
				  "threshold low memory : "+String.valueOf(memInfo.threshold) +"\n";						
	}

	// 更新GPS位置和NMEA 信息
	@Override
	public void NmeaReceived(long nmeaTime, String nmea)
	{
		IGPSNmea gpsNmea = _NMEAParser.parseNmeaSentenceToGPSNmea(nmea);
		// NMEA sentences are ignored until GPS information has been created.
		if (_GPSInformation != null)
		{
			if (gpsNmea instanceof GPGSA)
			{
				_GPSInformation.setGPGSA((GPGSA) gpsNmea);
			} else if (gpsNmea instanceof GPGGA)
			{
				_GPSInformation.setGPGGA((GPGGA) gpsNmea);

				// Runs only when no adapter location exists or the source is NMEA, and both the
				// longitude and latitude strings differ from the previous GGA sentence.
				if ((_LocationAdapter.getLocation() == null || isFromNmea())
						&& !lastlong.equals(((GPGGA) gpsNmea).getLongitude())
						&& !lastlat.equals(((GPGGA) gpsNmea).getLatitude()))
				{
					if (_GPSInformation == null) {
						_GPSInformation = new GPSInformation();
						_NavigationBar.setGPSInformation(_GPSInformation);
						_NavigationBar.setGPSInfoVisible(true);
						_NavigationBar.setVisible(true);
					}
					_GPSInformation.setHasGPSInfo(true);
					_GPSInformation.setUseGGAPosition(true);
					_MapGPSDisplay.setGPSInformation(_GPSInformation);

					// 给添加图形添加GPS数据
					if (_AddByGPSData != null && _AddByGPSData.isAdding())
					{
						// Only position averaging is stepped per GGA sentence here.
						if (_AddByGPSData.getGPSAverage().getType() == GPSAverage.Type.Position) // 如果是距离平均类型
						{
							long limitCount = getGPSAverageLimitCount();
							_AddByGPSData.stepAddingTimeCount(_GPSInformation, limitCount);
						}
					}

					// 是否进行了持续GPS
					if (_AutoCollectByGPS)
					{
						if (_GPSContinuous.getType() == GPSContinuous.Type.Position)
						{
							// Adds on every Nth GGA sentence. The counter starts at 0, so the
							// first sentence adds; with interval 3, sentences 0, 3, 6 add. An
							// interval of 0 throws ArithmeticException.
							if ((_AutoCollectionCount % _GPSContinuous.getPositionInterval()) == 0)
							{
								addVertexByGPSContinue(_GPSContinuous.getPositionDistance());
							}
							_AutoCollectionCount++;
						}
					}

					// 如果不是锁定状态
					if (!_SGMapView.getIsLocked())
					{
						if (!_TrialData.isTrialExpired())
						{
							// 更新定位状态
							if (!_isGotGPSLocation)
							{
								_isGotGPSLocation = true;
								if (_NavigationBar != null)
								{
									_NavigationBar.setGotGPSLocation(_isGotGPSLocation);
									_NavigationBar.changeInfoTypeToGPS();
									UpdateBars();
								}
							}
							// 如果是不需要定位到中心
							else if (!_isGPSAutoPosition)
							{
								_SGMapView.invalidate(false);
							}
							// 需要定位到定心
							else
							{
								PointD currentLocation;
								double distance = 0;
								// 查找上一个定位点
								if (_GPSTrackLogAdapter.getGPSPositionType() == GPSPositionType.LonLat)
								{
									// The first fix seeds the reference with the current position,
									// so the distance is 0 and no pan happens.
									if (_PreLocation == null)
									{
										_PreLocation = new PointD(_GPSInformation.getLongitude(), _GPSInformation.getLatitude());
									}
									currentLocation = new PointD(_GPSInformation.getLongitude(),
											_GPSInformation.getLatitude());
									distance = SpatialAdapter.GetSurfaceDistance(_PreLocation.getX(), _PreLocation.getY(),
											currentLocation.getX(), currentLocation.getY());
								} else
								{
									if (_PreLocation == null)
									{
										_PreLocation = _GPSInformation.getLocationXY();
									}
									currentLocation = _GPSInformation.getLocationXY();
									distance = SpatialAdapter.DistanceFrom2Points(_PreLocation.getX(), _PreLocation.getY(),
											currentLocation.getX(), currentLocation.getY());
								}
								// The reference point moves only when a pan occurs, so small
								// drifts add up against a fixed anchor until they reach the
								// threshold (10 by default).
								if (distance >= _GPSAutoPositionDistance)
								{
									if (_GPSTrackLogAdapter.getGPSPositionType() == GPSPositionType.LonLat)
									{
										_PreLocation = new PointD(_GPSInformation.getLongitude(), _GPSInformation.getLatitude());
									} else
									{
										_PreLocation = _GPSInformation.getLocationXY();
									}
									_CollectorBar.setNeedUpdateCoordinates(true);
									this.StartPanToGPSPosition();
								}
							}
						} else
						// 如果试用期过了
						{
							TrialExpired();
						}
					}
				}
				// Stored for every GGA sentence, even skipped ones, so the check above always
				// compares against the immediately preceding sentence.
				lastlong = ((GPGGA) gpsNmea).getLongitude();
				lastlat = ((GPGGA) gpsNmea).getLatitude();
			}
		}
	}

	@Override
	public void GPSStatusChanged(String provider, int status, Bundle extras, GpsStatus gpsStatus)
	{
	}
	
	/**
	 * 获取GPS平均限制
	 */
	public long getGPSAverageLimitCount()
	{
		// Stays 0 when the averaging type is neither Time nor Position.
		long limitCount = 0;
		if (_AddByGPSData.getGPSAverage().getType() == GPSAverage.Type.Time)
			// 时间类型
			limitCount = _AddByGPSData.getGPSAverage().getTimeSec();
		else if (_AddByGPSData.getGPSAverage().getType() == GPSAverage.Type.Position)
		{
			if (_CollectingGeometryType == CollectingGeometryType.Point)
				// 点类型
				limitCount = _AddByGPSData.getGPSAverage().getPositionPoint();
			else
				// 线面类型
				limitCount = _AddByGPSData.getGPSAverage().getPositionVertex();
		}
		return limitCount;
	}
	
	/**
	 * 添加一个点
	 */
	private void addVertexByGPSContinue(double limitLength)
	{
		boolean firstPoint = false; // 是第一个点
		// For lines and areas the first call adds a vertex at once. For points it only seeds the
		// reference, and later calls measure from it.
		if (preLocationLon == -1000 && preLocationLat == -1000)
		{
			if (!this.isFromNmea() && this._LocationAdapter.getLocation() != null)
			{
				if (_LocationAdapter.getLocation() != null)
				{
					preLocationLon = _LocationAdapter.getLocation().getLongitude();
					preLocationLat = _LocationAdapter.getLocation().getLatitude();
				}
			} else
			{
				// A zero longitude or latitude is treated as having no fix.
				if (_GPSInformation != null && _GPSInformation.getLongitude() != 0
						&& _GPSInformation.getLatitude() != 0)
				{
					preLocationLon = _GPSInformation.getLongitude();
					preLocationLat = _GPSInformation.getLatitude();
				}
			}
			if (_CollectingGeometryType != CollectingGeometryType.Point)
			{
				firstPoint = true;
			}
		}
		if (firstPoint)
		{
			AddPointFromCurrentGPS();
		} else
		{
			if (!this.isFromNmea() && this._LocationAdapter.getLocation() != null)
			{
				double length = SpatialAdapter.GetSurfaceDistance(preLocationLon, preLocationLat,
						_GPSInformation.getLongitude(), _GPSInformation.getLatitude());
				// Strictly greater, so a move exactly equal to the limit adds nothing.
				if (length > limitLength)
				{
					AddPointFromCurrentGPS();
					// The reference advances only after a point is added.
					preLocationLon = _GPSInformation.getLongitude();
					preLocationLat = _GPSInformation.getLatitude();
				}
			} else
			{
				if (_GPSInformation != null && _GPSInformation.getLongitude() != 0
						&& _GPSInformation.getLatitude() != 0)
				{
					double length = SpatialAdapter.GetSurfaceDistance(preLocationLon, preLocationLat,
							_GPSInformation.getLongitude(), _GPSInformation.getLatitude());
					if (length > limitLength)
					{
						AddPointFromCurrentGPS();
						preLocationLon = _GPSInformation.getLongitude();
						preLocationLat = _GPSInformation.getLatitude();
					}
				}
			}
		}
	}

	@Override
	public void GPSStatusChanged(IGPSNmea gpgsv)
	{
	}
	
	/**
	 * 清除GPS自动收集状态
	 */
	private void clearGPSAutoCollect()
	{
		// Hides the lock button and clears its lock, so a later session starts unlocked.
		_GPSLockVertexButton.setVisible(false);
		_GPSLockVertexButton.setLockStatus(false);
		_AutoCollectByGPS = false;
		_CollectorBar.getAddPointByGPSContinuingItem().setSelected(false);
	}
	
	/**
	 * 添加OpenStreetMap的超链接元素
	 */
	private void addOpenStreetMapHyperlinkElement()
	{
		_SGMapView.getIDisplay().getDisplayTransformation().getCenterX();
		HyperlinkTextElement hyperlinkTextElement = new HyperlinkTextElement(this);
		SGPoint sgPoint = new melvanix.runtime.sdk.sgsfcoms.SGPoint();
		int y = _SGMapView.getIDisplay().getDisplayTransformation().getViewHeight();
		
		
		// 放在快速浏览控件的上方
		{
			// Assumes at least one quick explorer control exists and uses the first one.
			int yGap = this._SGMapView.getQuickExplorer().get(0).getYGap();
			int bottom = this._SGMapView.getQuickExplorer().get(0).getSrcRect().bottom;
			// Example: view height 800, gap 10, bottom 60 gives y = 730, and the margin below
			// makes it 700.
			y = (y - yGap - bottom);
		}
		
		
		// Extra 30-pixel margin so the text sits clear of the control.
		y = y - 30;
		// The element is anchored at the left edge, with y in view pixels.
		sgPoint.setX(0.0);
		sgPoint.setY(y);
		hyperlinkTextElement.SetGeometry(sgPoint);
		hyperlinkTextElement.setText("@OpenStreetMap Contributors");
		hyperlinkTextElement.SetHyperlinkURL("http://www.openstreetmap.org/copyright");
		_SGMapView.addMapElement(hyperlinkTextElement);
	}
}
