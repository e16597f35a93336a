package com.galvavik.asd.supersurvlite.SuperSurv;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.PointF;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.galvavik.asd.Menu.PopupMenu;
import com.galvavik.asd.Menu.PopupMenuItem;
import com.galvavik.asd.SGS.SGSConnection;
import com.galvavik.asd.ToolBar.NavigationBar;
import com.galvavik.asd.ToolBar.SearchBar;
import com.galvavik.asd.ToolBar.TrackingBar;
import com.galvavik.asd.Utility.ButtonsAlignment;
import com.galvavik.asd.View.NormalToast;
import com.galvavik.asd.wms.WMSConnection;
import com.galvavik.asd.wmts.WMTSConnection;
import java.util.ArrayList;
import melvanix.runtime.sdk.core.FeatureDraw;
import melvanix.runtime.sdk.core.GPSTrackLogAdapter;
import melvanix.runtime.sdk.core.MapGPSDisplay;
import melvanix.runtime.sdk.core.SGMapView;
import melvanix.runtime.sdk.core.SimpleEnvelope;
import melvanix.runtime.sdk.definition.IApplication;
import melvanix.runtime.sdk.definition.IDisplay;
import melvanix.runtime.sdk.definition.IEditFeatureAdapterListener;
import melvanix.runtime.sdk.definition.IEnvelope;
import melvanix.runtime.sdk.definition.IFeature;
import melvanix.runtime.sdk.definition.IGestureListener;
import melvanix.runtime.sdk.definition.ILocationAdapterListener;
import melvanix.runtime.sdk.definition.IMapLayer;
import melvanix.runtime.sdk.definition.IMapViewListener;
import melvanix.runtime.sdk.definition.ISensorAdapterListener;
import melvanix.runtime.sdk.definition.ISpatialReference;
import melvanix.runtime.sdk.definition.ISpatialReferenceInfo;
import melvanix.runtime.sdk.definition.Point;
import melvanix.runtime.sdk.definition.PointD;
import melvanix.runtime.sdk.license.IGetLicenseListener;
import melvanix.runtime.sdk.tool.EditFeatureAdapter;
import melvanix.runtime.sdk.tool.Log;
import melvanix.runtime.sdk.tool.Utility;
import melvanix.runtime.sdk.toolbar.CollectorBar;
import melvanix.runtime.sdk.toolbar.EditorBar;
import melvanix.runtime.sdk.utility.Design;
import melvanix.runtime.sdk.utility.Waypoint;
import melvanix.runtime.sdk.utility.Waypoints;
import melvanix.runtime.sdk.view.MultiTouchView;

@SuppressLint("NewApi")
public class Main extends Activity
    implements IApplication,
        IGetLicenseListener,
        IMapViewListener,
        ISensorAdapterListener,
        IGestureListener,
        IEditFeatureAdapterListener,
        ILocationAdapterListener,
        MapGPSDisplay.OnGPSViewerChangeListener {

    /**
     * Static, so it is shared by all instances of this activity. The timers for adding by GPS are
     * posted to it.
     */
    private static Handler handler = null;
    // not to ask GPS again when user set not using GPS to collect
    private static boolean _askedUseGPS = false;
    /**
     * Static, so it outlives the activity instance. clearSettings clears it and sets it to null.
     */
    public static GPSTrackLogAdapter _GPSTrackLogAdapter = null;
    public static Config _Config = null;
    // map datasource spatial reference
    public static ISpatialReferenceInfo _DataSRInfo = null;

    // //////////////////////////////////////////////////////////////////////////////////
    // collect point/line/polygon related //
    // //////////////////////////////////////////////////////////////////////////////////
    private boolean _AutoCollectByGPS;

    private Waypoints _Waypoints = null;
    private Waypoint _SelectedWaypoint = null;
    /**
     * -1 means no waypoint selected.
     */
    private int _WaypointSelected = -1;

    private boolean _isGotGPSLocation = false;

    private SGMapView _SGMapView = null;
    private int _ClickMapToDo = ClickMapToDo.None;
    private int _CollectingGeometryType = CollectingGeometryType.None;

    private MainMenuList _MainMenuList = null;
    private PopupMenu _DisplayedPopupMenu = null;
    private WaypointMenuList _WaypointMenuList = null;
    private SurveyMenuList _SurveyMenuList = null;
    private ManageLayerMenuList _ManageLayerMenuList = null;
    private TrackMenuList _TrackMenuList = null;

    private MultiTouchView _MultiTouchView = null;

    private TrackingBar _TrackingBar = null;
    private NavigationBar _NavigationBar = null;
    private EditorBar _EditorBar = null;
    private CollectorBar _CollectorBar = null;
    private SearchBar _SearchBar = null;

    // //////////////////////////////////////////////////////////////////////////////////
    // project variables //
    // //////////////////////////////////////////////////////////////////////////////////
    private String _DataPathRoot = "";
    private String _DataBackgroundColor = "";
    private String _DataSR = "";
    private String _DataSRWKT = "";
    private String _ProjectPath = "";
    private String _ProjectFile = "";
    /**
     * NaN marks that no map center has been stored yet.
     */
    private double _CurrentCenterX = Double.NaN;
    private double _CurrentCenterY = Double.NaN;
    private double _CurrentMapScale = 1.0; // Initialize it to 1 as a default
    private IEnvelope _CurrentEnvelope = null;
    private PointD _LastClickedMapPoint = null;
    /**
     * -1 on both axes marks that no screen click has been recorded.
     */
    private float _LastClickedX = -1f;
    private float _LastClickedY = -1f;
    private String _GPSTrackLogFilenameSHP = "";
    private String _GPSTrackLogFilenameKML = "";
    private IMapLayer _TrackRefLayer = null;
    /**
     * -1 means no track file selected.
     */
    private int _TrackFileSelected = -1;

    // //////////////////////////////////////////////////////////////////////////////////
    // query layer atrribute related //
    // //////////////////////////////////////////////////////////////////////////////////
    private double _QueryX = 0.0;
    private double _QueryY = 0.0;
    private boolean _QueryMoveMap = false;
    private SimpleEnvelope _QueryNewEnvelope = null;
    private IFeature _SelectedFeature = null;
    private FeatureDraw _SelectedFeatureDraw = null;
    private boolean _DisplaySelectedFeature = false;
    private boolean _ShowAttributeTableAfterGotFeature = true;
    private ArrayList<IFeature> _SelectedDrawFeatures = null;
    private FeatureDraw _SelectedDrawFeaturesDraw = null;
    private boolean _DisplaySelectedDrawFeatures = false;
    private boolean _CompassVisible = true;
    private boolean _ScaleBarVisible = false;
    private boolean _GPSDirectionVisible = true;

    private boolean _BExistOpenStreetMap = false;

    private AddByGPSData _AddByGPSData = null;
    private Dialog _ProgressAddByGPSDialog = null;
    private ProgressBar _ProgressAddByGPSBar = null;
    private TextView _ProgressAddByGPSText = null;

    private GPSContinuous _GPSContinuous = null;
    private long _AutoCollectionCount = 0;

    private SGSConnection _SelectedSGSConnection = null;
    private boolean _SGSMapLayerDisplayed = false;

    private WMTSConnection _WMTSConnection = null;
    private WMSConnection _WMSConnection = null;

    private boolean _TCPConnect = false;
    private boolean _SerialPort = false;

    GPSLockVertexButton _GPSLockVertexButton = null;

    /**
     * Runs on every dismiss of the popup menus created here and marks that a popup menu just
     * closed.
     */
    private final PopupWindow.OnDismissListener PopupMenuDismissHandler = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            _PopupMenuJustFinished = true;
        }
    };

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
}
