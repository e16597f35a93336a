package com.galvavik.asd.supersurvlite.SuperSurv;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Handler;
import android.os.PowerManager;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.OrientationEventListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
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
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import melvanix.runtime.sdk.core.Envelope;
import melvanix.runtime.sdk.core.FeatureDraw;
import melvanix.runtime.sdk.core.GPSTrackLogAdapter;
import melvanix.runtime.sdk.core.MapGPSDisplay;
import melvanix.runtime.sdk.core.SGMapView;
import melvanix.runtime.sdk.core.SimpleEnvelope;
import melvanix.runtime.sdk.definition.IApplication;
import melvanix.runtime.sdk.definition.IEditFeatureAdapterListener;
import melvanix.runtime.sdk.definition.IEnvelope;
import melvanix.runtime.sdk.definition.IFeature;
import melvanix.runtime.sdk.definition.IGeometry;
import melvanix.runtime.sdk.definition.IGestureListener;
import melvanix.runtime.sdk.definition.ILocationAdapter;
import melvanix.runtime.sdk.definition.ILocationAdapterListener;
import melvanix.runtime.sdk.definition.IMapLayer;
import melvanix.runtime.sdk.definition.IMapViewListener;
import melvanix.runtime.sdk.definition.ISensorAdapter;
import melvanix.runtime.sdk.definition.ISensorAdapterListener;
import melvanix.runtime.sdk.definition.ISpatialReferenceInfo;
import melvanix.runtime.sdk.definition.PointD;
import melvanix.runtime.sdk.license.IGetLicenseListener;
import melvanix.runtime.sdk.license.LicenseAdapter;
import melvanix.runtime.sdk.mapelement.ScaleTextElement;
import melvanix.runtime.sdk.ntrip.NTRIPConnection;
import melvanix.runtime.sdk.sgrenderer.SimpleRenderer;
import melvanix.runtime.sdk.sgs.SGSMapLayer;
import melvanix.runtime.sdk.sgsfcoms.SpatialReferenceAuthorityFactory;
import melvanix.runtime.sdk.sgsfcoms.SpatialTransform;
import melvanix.runtime.sdk.tool.SPPDocument;
import melvanix.runtime.sdk.tool.SelectEditFeatureTool;
import melvanix.runtime.sdk.tool.Utility;
import melvanix.runtime.sdk.toolbar.CollectorBar;
import melvanix.runtime.sdk.toolbar.EditorBar;
import melvanix.runtime.sdk.utility.GPSInformation;
import melvanix.runtime.sdk.utility.NumberFormatAdapter;
import melvanix.runtime.sdk.utility.Waypoint;
import melvanix.runtime.sdk.utility.Waypoints;
import melvanix.runtime.sdk.utility.nmea.NMEAParser;
import melvanix.runtime.sdk.view.MultiTouchView;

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
	public static Config _Config = null;

	/**
	 * Static flags like this keep their value for the whole process, so they survive the activity
	 * being destroyed and recreated, for example on rotation.
	 */
	private static boolean _ServerEnabled = false;

	/**
	 * Set the app version.
	 */
	private static VERSION _SuperSurvVersion = VERSION.SuperSurv;

	private static boolean _DisplayingLogo = false;
	/**
	 * Static, so once set it stays set for the life of the process, even across activity
	 * recreation.
	 */
	private static boolean _askedUseGPS = false;

	/**
	 * -1 is not a real pixel size, so width and height start as values no measured layout can
	 * report.
	 */
	private static int _LayoutWidth = -1;
	private static int _LayoutHeight = -1;

	/**
	 * Public and static, so the track log adapter, its main file name and its point count are
	 * shared process-wide and can be changed from outside this class.
	 */
	public static GPSTrackLogAdapter _GPSTrackLogAdapter = null;
	public static String _GPSTrackLogMainFile = "";
	public static int _GPSTrackLogPointsCount = 0;

	private boolean _AppTimeEffectiveFlag;
	private boolean _AutoCollectByGPS;

	/**
	 * The Drag and Drop Controller
	 */
	private DragController _DragController;
	/**
	 * The Drag and Drop Layer
	 */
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
	private static boolean bHitCompass = false;

	/**
	 * Public and static, so the data spatial reference is shared across activity instances and
	 * starts null.
	 */
	public static ISpatialReferenceInfo _DataSRInfo = null;

	private DisplayMetrics _DisplayMetrics = null;
	private Resources _Resources = null;

	/**
	 * java.text.NumberFormat is not synchronized, so this instance must only be used from one
	 * thread at a time.
	 */
	NumberFormat _numberForamt = NumberFormatAdapter.NumberFormatAdapter();

	private boolean _isUserClose = false;
	/**
	 * Starts true, so at launch no job counts as pending.
	 */
	private boolean _JobFinished = true;
	/**
	 * Starts at NextAction.None.
	 */
	private int _NextAction = NextAction.None;

	private boolean _IsDebug = false;

	private LocationManager _locationManager = null;

	private boolean _IsKMLSupported = false;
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
	private String _LicenseTmpFile = "";
	private String _LicenseLicFile = "";

	private SuperSurvPluginAdapter _SuperSurvPluginAdapter = null;
	
	private boolean _BShowTralAlert = false;

	private TrialData _TrialData = null;
	private String _AppTimeFile = "";
	private long _TiralTime = 0L;

	/**
	 * The Main layout
	 */
	private ViewGroup _MainLayout = null;

	/**
	 * The Map layout
	 */
	private ViewGroup _MapLayout;

	/**
	 * Text message for network listener
	 */
	private TextView _NetworkMessage;

	/**
	 * The LicenseLayout
	 */
	private LinearLayout _LicenseLayout;
	/**
	 * App Button
	 */
	private Button _ButtonAuth, _ButtonTrial, _ButtonExit;

	/**
	 * Indicate the Config file or Document is modified
	 */
	private boolean _ConfigModified = false;
	private boolean _DocumentModified = false;

	/**
	 * The SPPDocument
	 */
	private SPPDocument _SPPDocument = null;

	/**
	 * Starts as NONE, before any project load has been tried.
	 */
	private LoadProjectStatus _LoadProjectStatus = LoadProjectStatus.NONE;

	// Indicate the Main activity had been finished initialized
	private boolean _Initialized = false;
	// perform very first run
	private boolean _FirstRun = false;

	/**
	 * 1 means text is shown at its normal size, with no scaling.
	 */
	private float _TextScale = 1;

	private Tracker _GoogleTracker = null;

	/**
	 * The way points and the selected way point
	 */
	private Waypoints _Waypoints = null;
	private Waypoint _SelectedWaypoint = null;
	/**
	 * Starts at -1, which no list position can hold.
	 */
	private int _WaypointSelected = -1;

	// Application status information
	private boolean _isGotGPSLocation = false, _isGpsOn = false;
	private boolean _isNetworkOn = false, _isBluetoothGPSOn = false;

	private PointD _PreLoction = null;
	private boolean _isGPSAutoPosition = false;
	private int _GPSAutoPositionDistance = 10;

	/**
	 * Created together with the activity object rather than later, so the field starts non-null.
	 */
	private NTRIPConnection _NTRIPConnection = new NTRIPConnection();

	private boolean _GPSViewChange = false;

	private boolean _NeedToAdjustMapExtent = false;
	// Progress dialog
	private ProgressDialog _ProgressDialog = null;

	/**
	 * The SGMapView object
	 */
	private SGMapView _SGMapView = null;

	/**
	 * The GPS display object
	 */
	private MapGPSDisplay _MapGPSDisplay = null;

	/**
	 * The GPS information object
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
	private int _ClickMapToDo = ClickMapToDo.None;

	/**
	 * The map clicked action on Editing collecting action to do:<br />
	 * None
	 */
	private int _ClickMapOnEditing = ClickMapOnEditing.None;

	/**
	 * The map clicked action on Collecting collecting action <br />
	 * None
	 */
	private int _CollectingGeometryType = CollectingGeometryType.None;

	/**
	 * The LayoutInflater object
	 */
	private LayoutInflater inflater = null;

	/**
	 * User-selected item index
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
	private MainMenuList _MainMenuList = null;

	/**
	 * The Main menu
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
	private MultiTouchView _MultiTouchView = null;

	/**
	 * The multi-touch points' x coordinate
	 */
	private float[] _TouchX = new float[1];
	/**
	 * The multi-touch points' y coordinate
	 */
	private float[] _TouchY = new float[1];

	/**
	 * The compass dash view
	 */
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
	private boolean _DraggingBar = false;

	private PopupMenu _DisplayedCloseBar = null;

	private TitleBar _TitleBar = null;
	/**
	 * The MeasureBar object
	 */
	private MeasureBar _MeasureBar = null;
	/**
	 * The TrackingBar object
	 */
	private TrackingBar _TrackingBar = null;
	/**
	 * The NavigationBar object
	 */
	private NavigationBar _NavigationBar = null;
	/**
	 * The EditorBar object
	 */
	private EditorBar _EditorBar = null;
	/**
	 * The CollectorBar object
	 */
	private CollectorBar _CollectorBar = null;
	/**
	 * The SearchBar object
	 */
	private SearchBar _SearchBar = null;
	private Tip _Tip = null;
	/**
	 * The unit system
	 */
	private int _UnitSystem = UnitSystem.MetricSystem;

	private ArrayList<String> _MessageText = null;
	private boolean _ShowMessage = false;

	private boolean _SplashFinished = false;
	private LinearLayout _LogoLayout = null;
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

	private Vibrator _vibrator = null;

	private boolean _isReturnFromSetting = false;

	/**
	 * The <code>_LocationAdapter</code> object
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

	private SpatialTransform _ST = null;
	private SpatialReferenceAuthorityFactory _SRAF = null;
	private String _DataPathRoot = "";
	private String _SgtMapFile = "";
	private String _DataBackgroundColor = "";
	private String _DataSR = "";
	private String _DataSRWKT = "";

	private String _ProjectPath = "";
	private String _ProjectFile = "";
	/**
	 * Starts at -1, which no list position can hold.
	 */
	private int _ProjectSelected = -1;

	private String _TempFileName = null;
	private String _TempFileType = null;
	private String _TempLayerName = null;
	private String _TempLayerType = null;
	private String _TempCodePage = null;
	/**
	 * Unlike the other temporary fields, which start null, this one starts true.
	 */
	private boolean _TempCustomizeFields = true;

	private Dialog _SetMapCenterDialog = null;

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
	private double _CurrentCenterX = Double.NaN;
	/**
	 * Same NaN start as the X centre; test it with Double.isNaN.
	 */
	private double _CurrentCenterY = Double.NaN;

	/**
	 * A scale of 1 is the starting value, held before any map scale has been read.
	 */
	private double _CurrentMapScale = 1;
	private IEnvelope _CurrentEnvelope = null;

	private PointD _LastClickedMapPoint = null;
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
	private int _TrackFileSelected = -1;

	private double _QueryX = 0;
	private double _QueryY = 0;
	private boolean _QueryMoveMap = false;
	private SimpleEnvelope _QueryNewEnvelope = null;
	private ArrayList<String> _QueryParameters = null;

	private Dialog _AttributeSearchDialog = null;
	private ArrayList<Object> _SearchCondition = null;

	/**
	 * The selected layer for searching
	 */
	private IMapLayer _SelectedSearchLayer = null;

	private String _TempItemTag = null;

	/**
	 * The selected layer for editing
	 */
	private IMapLayer _SelectedEditLayer = null;

	/**
	 * The SelectEditFeatureTool object
	 */
	private SelectEditFeatureTool _SelectEditFeatureTool = null;

	/**
	 * New FeatureID
	 */
	private int _NewFeatureID = -1;

	AlertDialog alertMap = null;

	private IFeature collectFinishedFeature = null;

	/**
	 * The SGSFeatureInfo
	 */
	private List<SGSMapLayer.SGSFeatureInfo> _SGSFeatureInfo = null;

	/**
	 * The select flag:<br />
	 * true: create a new feature <br />
	 * false, select the existing feature
	 */
	private boolean _CreateNewFeature = true;

	/**
	 * The selected feature
	 */
	private IFeature _SelectedFeature = null;
	
	private IFeature _TempSelectedFeature = null;

	/**
	 * The IFeatureDraw on the selected feature
	 */
	private FeatureDraw _SelectedFeatureDraw = null;

	private boolean _DisplaySelectedFeature = false;

	/**
	 * To control show attribute table when got feature
	 */
	private boolean _ShowAttributeTableAfterGotFeature = true;

	/**
	 * The colour string is turned into an int once, when each activity object is constructed.
	 */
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
	private int _EditingSnapTolerance = 100;

	/**
	 * Indicate whether it is the first time to edit the attribute
	 */
	private boolean _EditingAttribute = false;

	/**
	 * Indicate whether to enable snapping for map
	 */
	private boolean _MapSnapping = false;

	/**
	 * The tolerance for snapping for map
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
	private IGeometry _FinsihedEditGeom = null;

	/**
	 * Selected features for draw
	 */
	private ArrayList<IFeature> _SelectedDrawFeatures = null;

	/**
	 * IFeatureDraw on the selected feature for draw
	 */
	private FeatureDraw _SelectedDrawFeaturesDraw = null;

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
	private int scaleTextXPosition = 0;

	private boolean _CompassVisible = true;

	private boolean _ScaleBarVisible = false;
	private boolean _ScaleTextVisible = false;
	private boolean _GPSDirectionVisible = true;

	private boolean _BExistOpenStreetMap = false;

	/**
	 * The AddByGPSData object
	 */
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
	private double preLocationLon = -1000;
	/**
	 * Same out-of-range starting value as the longitude: -1000 is below the lowest valid latitude
	 * of -90.
	 */
	private double preLocationLat = -1000;

	/**
	 * Declared long, so the count cannot realistically overflow during one session.
	 */
	private long _AutoCollectionCount = 0;

	private String _BuildSerial = "";

	private SGSConnections _SGSConnections = null;
	private SGSConnection _SelectedSGSConnection = null;

	private boolean _SGSMapLayerDisplayed = false;

	private WMTSConnection _WMTSConnection = null;
	private WMSConnection _WMSConnection = null;

	private int _TempSelectedService = SelectedService.None;

	private boolean _GoogleMapOn = false;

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
}
