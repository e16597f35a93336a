package com.galvavik.asd.supersurvlite.SuperSurv;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;
import com.galvavik.asd.Compass.CompassDashView;
import com.galvavik.asd.Compass.CompassData;
import com.galvavik.asd.Menu.MainMenu;
import com.galvavik.asd.ToolBar.MeasureBar;
import com.galvavik.asd.ToolBar.MeasureToolID;
import com.galvavik.asd.ToolBar.NavigationBar;
import com.galvavik.asd.ToolBar.SearchBar;
import com.galvavik.asd.ToolBar.SearchBarID;
import com.galvavik.asd.Utility.Tip;
import java.util.ArrayList;
import java.util.List;
import melvanix.runtime.sdk.core.Envelope;
import melvanix.runtime.sdk.core.MapGPSDisplay;
import melvanix.runtime.sdk.core.SGMapView;
import melvanix.runtime.sdk.definition.IApplication;
import melvanix.runtime.sdk.definition.IEditFeatureAdapterListener;
import melvanix.runtime.sdk.definition.IEnvelope;
import melvanix.runtime.sdk.definition.IFeature;
import melvanix.runtime.sdk.definition.IGestureListener;
import melvanix.runtime.sdk.definition.ILocationAdapterListener;
import melvanix.runtime.sdk.definition.IMapLayer;
import melvanix.runtime.sdk.definition.IMapView;
import melvanix.runtime.sdk.definition.IMapViewListener;
import melvanix.runtime.sdk.definition.ISensorAdapterListener;
import melvanix.runtime.sdk.definition.ISpatialReference;
import melvanix.runtime.sdk.definition.ISpatialReferenceInfo;
import melvanix.runtime.sdk.definition.Point;
import melvanix.runtime.sdk.definition.PointD;
import melvanix.runtime.sdk.license.IGetLicenseListener;
import melvanix.runtime.sdk.sgs.SGSMapLayer;
import melvanix.runtime.sdk.sgsfcoms.GeographicCoordinateSystem;
import melvanix.runtime.sdk.tool.Log;
import melvanix.runtime.sdk.tool.SnapAdapter;
import melvanix.runtime.sdk.tool.Utility;
import melvanix.runtime.sdk.toolbar.CollectorBar;
import melvanix.runtime.sdk.toolbar.EditorBar;
import melvanix.runtime.sdk.utility.Design;
import melvanix.runtime.sdk.utility.Waypoint;
import melvanix.runtime.sdk.utility.Waypoints;
import melvanix.runtime.sdk.view.MultiTouchView;

@SuppressLint("NewApi")
public class Main extends Activity implements  IApplication, IGetLicenseListener, IMapViewListener, ISensorAdapterListener,
                                              IGestureListener, IEditFeatureAdapterListener, ILocationAdapterListener, MapGPSDisplay.OnGPSViewerChangeListener {

    /**
     * This field is static, so it is shared by every Main instance. ACTION_UP always resets it to
     * false.
     */
    private static boolean bHitCompass = false;
    public static ISpatialReferenceInfo _DataSRInfo = null;
    private boolean _IsDebug = false;

    // 試用資料處理
    private TrialData _TrialData = null;
    private boolean _FirstRun = false;
    private Waypoints _Waypoints = null;
    private Waypoint _SelectedWaypoint = null;
    private boolean _isGotGPSLocation = false;
    private SGMapView _SGMapView = null;

    // 記錄要對地圖進行何種操作 (查詢、進行編輯等等)
    private int _ClickMapToDo = ClickMapToDo.None;
    private int _ClickMapOnEditing = ClickMapOnEditing.None;

    // 記錄使用新增點工具要收集何種幾何資料
    private int _CollectingGeometryType = CollectingGeometryType.None;
    private ListView _TipListView = null;
    private MainMenu _MainMenu = null;
    private boolean _PopupMenuJustFinished = false;

    // MultiTouch View
    private MultiTouchView _MultiTouchView = null;
    /**
     * These hold the touch-down position used to measure drag distance in onTouch.
     */
    private float[] _TouchX = new float[1];
    private float[] _TouchY = new float[1];

    // 指南針
    private CompassDashView _CompassDashView = null;
    private boolean _TopCompassShown = false;
    private boolean _TopCompassSwitched = false;

    // Top Tool Layout
    private TitleBar _TitleBar = null;
    private MeasureBar _MeasureBar = null;
    private NavigationBar _NavigationBar = null;
    private EditorBar _EditorBar = null;
    private CollectorBar _CollectorBar = null;
    private SearchBar _SearchBar = null;
    private Tip _Tip = null;

    // 現在地圖中心點
    private double _CurrentCenterX = Double.NaN;
    private double _CurrentCenterY = Double.NaN;
    private double _CurrentMapScale = 1.0;
    private IEnvelope _CurrentEnvelope = null;

    // 紀錄上一次點選的地圖點
    private PointD _LastClickedMapPoint = null;

    // 紀錄上一次點選畫面位置
    private float _LastClickedX = -1.0F;
    private float _LastClickedY = -1.0F;
    private IMapLayer _SelectedEditLayer = null;
    private IFeature _SelectedFeature = null;
    private boolean _DisplaySelectedFeature = false;
    private Envelope _ViewEnvelope = null;
    private boolean _EditingSnapping = false;
    /**
     * This tolerance and the map one below are passed unchanged to SnapAdapter with screen
     * coordinates.
     */
    private int _EditingSnapTolerance = 100;
    private boolean _MapSnapping = false;
    private int _MapSnapTolerance = 5;
    private boolean _DisplaySelectedDrawFeatures = false;
    private CompassData _CompassData = null;
    private boolean _ScaleTextVisible = false;
    private ArrayList<String> _coordinateMsg = new ArrayList<>();
    GPSLockVertexButton _GPSLockVertexButton = null;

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
        return getSnapPoint(x, y, _EditingSnapTolerance);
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

}
