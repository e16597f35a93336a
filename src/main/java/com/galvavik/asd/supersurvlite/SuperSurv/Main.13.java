package com.galvavik.asd.supersurvlite.SuperSurv;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import com.galvavik.asd.Compass.CompassDashView;
import com.galvavik.asd.Compass.CompassData;
import com.galvavik.asd.DragDropView.DragController;
import com.galvavik.asd.DragDropView.DragLayer;
import com.galvavik.asd.DragDropView.DropSpot;
import com.galvavik.asd.Menu.MainMenu;
import com.galvavik.asd.Menu.PopupMenu;
import com.galvavik.asd.ScaleBar.ScaleBarData;
import com.galvavik.asd.ToolBar.MeasureBar;
import com.galvavik.asd.ToolBar.NavigationBar;
import com.galvavik.asd.ToolBar.SearchBar;
import com.galvavik.asd.ToolBar.TrackingBar;
import com.galvavik.asd.Utility.Tip;
import java.util.ArrayList;
import melvanix.runtime.sdk.core.FeatureDraw;
import melvanix.runtime.sdk.core.GPSTrackLogAdapter;
import melvanix.runtime.sdk.core.MapGPSDisplay;
import melvanix.runtime.sdk.core.SGMapView;
import melvanix.runtime.sdk.definition.IApplication;
import melvanix.runtime.sdk.definition.IEditFeatureAdapterListener;
import melvanix.runtime.sdk.definition.IFeature;
import melvanix.runtime.sdk.definition.IGestureListener;
import melvanix.runtime.sdk.definition.ILocationAdapter;
import melvanix.runtime.sdk.definition.ILocationAdapterListener;
import melvanix.runtime.sdk.definition.IMapLayer;
import melvanix.runtime.sdk.definition.IMapViewListener;
import melvanix.runtime.sdk.definition.ISensorAdapter;
import melvanix.runtime.sdk.definition.ISensorAdapterListener;
import melvanix.runtime.sdk.definition.ISimpleLineSymbol;
import melvanix.runtime.sdk.definition.ISpatialReferenceInfo;
import melvanix.runtime.sdk.definition.QuickExplorerAlignType;
import melvanix.runtime.sdk.definition.SGOSLS;
import melvanix.runtime.sdk.license.IGetLicenseListener;
import melvanix.runtime.sdk.sgrenderer.SimpleLineSymbol;
import melvanix.runtime.sdk.sgrenderer.SimpleRenderer;
import melvanix.runtime.sdk.sgsfcoms.SpatialReferenceAuthorityFactory;
import melvanix.runtime.sdk.sgsfcoms.SpatialTransform;
import melvanix.runtime.sdk.tool.EditFeatureAdapter;
import melvanix.runtime.sdk.tool.FullExtentQuickExplorerButton;
import melvanix.runtime.sdk.tool.Log;
import melvanix.runtime.sdk.tool.SPPDocument;
import melvanix.runtime.sdk.tool.SelectEditFeatureTool;
import melvanix.runtime.sdk.tool.Utility;
import melvanix.runtime.sdk.tool.ZoomInQuickExplorerButton;
import melvanix.runtime.sdk.tool.ZoomOutQuickExplorerButton;
import melvanix.runtime.sdk.toolbar.CollectorBar;
import melvanix.runtime.sdk.toolbar.EditorBar;
import melvanix.runtime.sdk.utility.Design;
import melvanix.runtime.sdk.utility.GPSInformation;
import melvanix.runtime.sdk.utility.LocationAdapter;
import melvanix.runtime.sdk.utility.SensorAdapter;
import melvanix.runtime.sdk.view.MultiTouchView;

/**
 * Main activity that owns the map view, toolbars, menus and GPS/sensor adapters, and registers
 * itself as their listener. NewApi lint warnings are suppressed for the whole class, so calls
 * above the minimum API level are not flagged here.
 */
@SuppressLint("NewApi")
public class Main extends Activity implements IApplication,
                                            IGetLicenseListener,
                                            IMapViewListener,
                                            ISensorAdapterListener,
                                            IGestureListener,
                                            IEditFeatureAdapterListener,
                                            ILocationAdapterListener,
                                            MapGPSDisplay.OnGPSViewerChangeListener {
    /**
     * Static, so this adapter and the track it is logging outlive a single Activity instance.
     * clearAll() is what resets it to null.
     */
    public static GPSTrackLogAdapter _GPSTrackLogAdapter = null;
    /**
     * Static, shared across Activity instances. CreatePaint() reads it without a null check, so it
     * must be loaded before that call.
     */
    public static Config _Config = null;//保存配置文件设置

    private static boolean bHitCompass = false;
    /**
     * Static, like _Config, so clearAll() resets it explicitly.
     */
    public static ISpatialReferenceInfo _DataSRInfo=null;
    private DragController _DragController;
    private DragLayer _DragLayer;
    private DropSpot _DropRejectFooter;
    private DropSpot _DropRejectHeader;
    private DropSpot _DropSpot;
    private ViewGroup _MainLayout;
    private ViewGroup _MapLayout;
    private boolean _licensed = false;

    private TrialData _TrialData = null;
    private boolean _ConfigModified = false;
    private SPPDocument _SPPDocument = null;
    private boolean _DocumentModified = false;
    private boolean _Initialized = false;
    private float _TextScale = 1.0f;
    private Resources _Resources = null;
    private SGMapView _SGMapView = null;
    private GPSInformation _GPSInformation = null;

    private int _SelectedLayout = SelectedLayout.None;
    private int _ClickMapToDo = ClickMapToDo.None;
    private int _ClickMapOnEditing = ClickMapOnEditing.None;
    private int _CollectingGeometryType = CollectingGeometryType.None;
    /**
     * -1 means no item is selected; clearAll() restores this value.
     */
    private int _SelectedItem =-1;
    private MainMenuList _MainMenuList = null;
    private MainMenu _MainMenu = null;
    private PopupMenu _DisplayedPopupMenu = null;
    private  WaypointMenuList _WaypointMenuList =null;
    private  SurveyMenuList _SurveyMenuList =null;
    private  ManageLayerMenuList _ManageLayerMenuList =null;
    private  TrackMenuList _TrackMenuList =null;

    private  MultiTouchView _MultiTouchView=null;
    private CompassDashView _CompassDashView = null;
    private boolean _TopCompassShown=false;

    private TitleBar _TitleBar = null;
    //ToolBar
    private MeasureBar _MeasureBar=null;
    private TrackingBar _TrackingBar=null;
    private NavigationBar _NavigationBar=null;
    private EditorBar _EditorBar=null;
    private CollectorBar _CollectorBar=null;
    private SearchBar _SearchBar=null;

    private Tip _Tip = null;
    private ArrayList<String> _MessageText = null;

    private LinearLayout _LogoLayout = null;

    private ILocationAdapter _LocationAdapter = null;
    private ISensorAdapter _SensorAdapter = null;

    private SpatialTransform _ST = null;
    private SpatialReferenceAuthorityFactory _SRAF = null;

    private Paint _KmlPaint = null;
    private SimpleRenderer _trackRenderer=null;
    private IMapLayer _SelectedSearchLayer=null;
    private IMapLayer _SelectedEditLayer=null;
    private SelectEditFeatureTool _SelectEditFeatureTool = null;

    private IFeature _SelectedFeature = null;
    private IFeature _TempSelectedFeature = null;
    //用于显示选择要素符号的draw对象，标记选择的要素
    private FeatureDraw _SelectedFeatureDraw = null;
    private boolean _DisplaySelectedFeature = false;
    //查询要素以后是否立即显示属性表
    private boolean _ShowAttributeTableAfterGotFeature = true;

    private ArrayList<IFeature> _SelectedDrawFeatures = null;
    //用于显示选择的多个要素的符号的draw对象
    private FeatureDraw _SelectedDrawFeaturesDraw=null;
    private boolean _DisplaySelectedDrawFeatures = false;

    private CompassData _CompassData = null;
    private ScaleBarData _ScaleBarData = null;
    /**
     * Set by CreateQuickExplorer() to the x offset just past the last quick-explorer button. It
     * stays 0 until the buttons are built.
     */
    private int scaleTextXPosition = 0;
    //GPS锁
    GPSLockVertexButton _GPSLockVertexButton = null;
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
}
