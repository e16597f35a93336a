/*
 * A map view that renders map layers into an off-screen cache bitmap owned by the display object,
 * then paints that bitmap onto its surface along with overlays, graphic elements, quick explorer
 * buttons and listener drawing. invalidate(true) rebuilds the cache and invalidate(false) only
 * repaints it. Touches pass through onTouch to the current tool, then to map view listeners, then
 * to the down/up/move handlers and finally to a GestureDetector, whose callbacks come back through
 * the IGestureListener methods. Thread layers report through RunComplete. That either sets a flag,
 * which a 500 ms timer task turns into a repaint from the cache, or forces a full redraw.
 * _IsDrawing and the static _IsLocked gate both drawing and input.
 */
package melvanix.runtime.sdk.core;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import melvanix.runtime.sdk.definition.IDisplay;
import melvanix.runtime.sdk.definition.IDisplayBuffer;
import melvanix.runtime.sdk.definition.IDisplayListener;
import melvanix.runtime.sdk.definition.IDisplayTransformation;
import melvanix.runtime.sdk.definition.IDispose;
import melvanix.runtime.sdk.definition.IEnvelope;
import melvanix.runtime.sdk.definition.IGeoDataset;
import melvanix.runtime.sdk.definition.IGestureListener;
import melvanix.runtime.sdk.definition.ILayerGroup;
import melvanix.runtime.sdk.definition.IMap;
import melvanix.runtime.sdk.definition.IMapElement;
import melvanix.runtime.sdk.definition.IMapLayer;
import melvanix.runtime.sdk.definition.IMapView;
import melvanix.runtime.sdk.definition.IMapViewListener;
import melvanix.runtime.sdk.definition.IMapViewOverlays;
import melvanix.runtime.sdk.definition.IThreadListener;
import melvanix.runtime.sdk.definition.IThreadMapLayer;
import melvanix.runtime.sdk.definition.ITool;
import melvanix.runtime.sdk.exception.MelvaNixLicenseException;
import melvanix.runtime.sdk.license.LicenseInspect;
import melvanix.runtime.sdk.mapelement.GraphicsOverlay;
import melvanix.runtime.sdk.tool.Log;
import melvanix.runtime.sdk.tool.MapEffects;
import melvanix.runtime.sdk.tool.MapExplorerTool;
import melvanix.runtime.sdk.tool.ZoomInQuickExplorerButton;
import melvanix.runtime.sdk.tool.ZoomOutQuickExplorerButton;
import melvanix.runtime.sdk.utility.Design;

/**
 * 顯示地圖資料的容器
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
@SuppressWarnings("deprecation")
public class SGMapView extends SurfaceView implements IMapView,
        SurfaceHolder.Callback, IDisplayListener, View.OnTouchListener,
        IGestureListener, IThreadListener,IDispose {

    //<editor-fold desc="Field">
    public static Boolean _IsLocked = false;// 是否被Lork住
    /**
     * Each SGMapView has its own. RunComplete sets it and task_ThreadLayer clears it.
     */
    public volatile Boolean _IsNeedRefreshThread = false;
    /**
     * Holds this view so that the anonymous Runnable below can pass the view, not itself, as the
     * sender to onClick.
     */
    private IMapView _ThisInstance = null;
    /**
     * Gets the first look at each touch in onTouch: if it returns false, handling stops there. It
     * starts as _MapExplorerTool, and setCurrentTool can replace it or set it to null.
     */
    private ITool _CurrentTool = null;//紀錄屬於哪一個工具
    private MapExplorerTool _MapExplorerTool = new MapExplorerTool();
    private SurfaceHolder _SurfaceHolder = null;
    /**
     * Set by invalidate when redraw is true and cleared in its finally block. The touch handlers
     * and task_ThreadLayer read it so they don't act while the cache is being rendered.
     */
    private Boolean _IsDrawing = false;// 紀錄目前是否在繪製中
    private IMap _Map = null;// 繪製Map物件
    /**
     * Drawn on the surface canvas after the cache bitmap and the BeforeDisplay listeners; only
     * overlays whose getVisible() is true are drawn.
     */
    private IMapViewOverlays _MapViewOverlays = new MapViewOverlays();// 繪製Overlays物件
    /**
     * Also registered as a map view listener in the constructor, so it receives the invalidate
     * events as well as drawing its elements after the overlays.
     */
    private GraphicsOverlay _GraphicsOverlay = new GraphicsOverlay(); //繪圖容器
    /**
     * Fed every touch that gets past the tool gate and the down/up/move handlers; long press is
     * switched off on it while a multi-touch is in progress.
     */
    private GestureDetector _GestureDetector;// 指令辨認
    // 按下時紀錄位置
    private float _DownX;
    private float _DownY;
    // 移動中紀錄座標
    private float _OffsetX;
    private float _OffsetY;
    private long countI = 0;
    private long sum = 0;
    // 紀錄按下事件是否在運作
    private Boolean _IsACTION_DOWN = false;
    private Boolean _IsACTION_DOWN2 = false;
    // 是否多指觸控
    private Boolean _IsMultiTouch = false;

    /**
     * Coordinates of the pending single click, delivered to listeners by updateTimerClick after
     * the 600 ms delay.
     */
    private float _LastClickX = -1;
    private float _LastClickY = -1;

    /**
     * Owns the cache bitmap, its canvas and the display transformation (view size, center, scale,
     * envelope) used throughout.
     */
    private IDisplay _Display;// 繪圖裝置
    /**
     * Starts gray with alpha 0, so invalidate skips the mask rectangle until setMaskAlpha raises
     * the alpha.
     */
    private Paint _PaintMask = null;// 繪製等待的面板Color
    /**
     * Shown centered on the surface while a full redraw runs; null or empty disables the wait
     * frame entirely.
     */
    private String _WaitString = "Drawing...";// 繪製等待時顯示的文字
    private Paint _PaintWait = null;// 繪製等待時顯示的文字顏色Paint

    /**
     * Last surface size seen by surfaceChanged, compared against the new size to detect a resize
     * or a soft keyboard.
     */
    private int _OldWidth = 0;
    private int _OldHeight = 0;
    /**
     * Set by onDoubleTapEvent; updateTimerClick checks it so that a double tap suppresses the
     * single click that is already pending.
     */
    private Boolean _IsDoubleClick = false;
    /**
     * Bound to the thread that builds the view; it runs the delayed single-click Runnable there.
     */
    private Handler _DoubleClickHandler = new android.os.Handler();
    /**
     * Runs task_ThreadLayer on its own background thread; dispose cancels it.
     */
    private Timer _ThreadLayerTimer = new Timer();
    private List<IMapViewListener> _MapViewListeners = new ArrayList<IMapViewListener>();
    private List<IGestureListener> _GestureListeners = new ArrayList<IGestureListener>();
    /**
     * Its buttons are drawn last before DrawFinished, and its rectangles are hit-tested on every
     * ACTION_DOWN.
     */
    private QuickExplorer _QuickExplorer = new QuickExplorer();// 快速瀏覽按鈕圖層
    /**
     * CheckMapScale is called on it during each full redraw.
     */
    private TileLayerAdapter _TileLayerAdapter = new TileLayerAdapter();

    //</editor-fold>

    protected SGMapView(final Context context) {
        super(context);
        // If the query fails, the exception is thrown and caught at once, so only a stack trace is
        // printed and construction continues.
        if (!LicenseInspect.QueryLicense(-752491866L)) {
            try {
                throw new MelvaNixLicenseException("Please Check MelvaNixRutiimeSDK License");
            } catch (MelvaNixLicenseException e) {
                e.printStackTrace();
            }
        }
        try {
            _ThisInstance = this;
            Design.setMainContext(context);

            // The view is its own touch listener, so every touch reaches onTouch, which fans it
            // out to the tool, the listeners and the gesture detector.
            setOnTouchListener(this);

            // 建立手勢辨識
            _GestureDetector = new GestureDetector(
                    new SGGestureDectector(_GestureListeners));

            // 加入手勢監聽
            _GestureListeners.add(this);

            // 加入監聽MapViewLister
            AddMapViewListener(_GraphicsOverlay);

            // 建立繪圖裝置
            _Display = new Display();
            // The display calls back through the IDisplayListener methods below, and
            // BeforeFinishDrawing forwards DrawCacheFinished to the map view listeners.
            _Display.AddDisplayListener(this);

            // 建立 MAP
            _Map = new GeneralMap();

            // 設定預設工具
            _CurrentTool = (ITool) _MapExplorerTool;

            // 建立繪圖效果
            MapEffects _MapEffects = new MapEffects();
            // The effects object is initialized with this view and is not kept in a field.
            _MapEffects.Initialize(this);// 淡化效果

            _SurfaceHolder = getHolder();
            // setType is deprecated in the Android SDK and is ignored on newer API levels; the
            // class-level suppression covers it.
            _SurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
            // 註冊回應事件
            _SurfaceHolder.addCallback(this);
            // 初始化等待背景繪圖元件
            _PaintMask = new Paint();
            _PaintMask.setColor(Color.GRAY);
            // Alpha 0 keeps the gray mask from being drawn until setMaskAlpha is called with a
            // nonzero value.
            _PaintMask.setAlpha(0);
            // 等待文字的繪圖元件
            _PaintWait = new Paint();
            _PaintWait.setColor(Color.BLACK);
            _PaintWait.setTextAlign(Paint.Align.CENTER);
            // After the paints are set up, the timer starts task_ThreadLayer: the first run comes
            // after 1000 ms and later runs every 500 ms.
            _PaintWait.setTextSize(32);

            // 開始計時器，每半秒檢查是否需要重繪
            _ThreadLayerTimer.schedule(task_ThreadLayer, 1000, 500);

        } catch (Exception ex) {
            // Takes frame 2 of the current thread's stack trace as the class and method name for
            // the log, then shows the error in an alert; the view is left partly built.
            String strClassAndFunction = Thread.currentThread()
                    .getStackTrace()[2].getClassName();
            strClassAndFunction.substring(strClassAndFunction.lastIndexOf(".") + 1);
            String strFunctionName = Thread.currentThread().getStackTrace()[2]
                    .getMethodName();
            Log.WriteLog(strClassAndFunction, strFunctionName, ex.toString());
            Design.ShowAlert("SGMapView", ex.toString());
        }

    }

    @Override
    public IDisplay getIDisplay() {
        return _Display;
    }

    @Override
    public Boolean getIsLocked() {
        return _IsLocked;
    }

    @Override
    public void setIsLocked(boolean isLocked) {
        // Writes the static field, so locking one view locks every SGMapView. invalidate,
        // RunComplete and task_ThreadLayer all read it.
        _IsLocked = isLocked;
    }

    @Override
    public SurfaceHolder getSurfaceHolder() {
        return _SurfaceHolder;
    }

    @Override
    protected void onDraw(Canvas paramCanvas) {
        Paint myPaint = new Paint();
        myPaint.setTextSize(20);
        myPaint.setColor(Color.RED);
    }

    /** Built against android-all, invalidate(true) binds to View's hidden invalidate(boolean); it means the map's. */
    @Override
    public void invalidate(boolean redraw) {
        // the View's own call while the view is still being built (TGOnlineMap reads the display)
        if (_Display == null) {
            super.invalidate(redraw);
            return;
        }
        // Boxing selects the synchronized Boolean overload that renders the map; passing the
        // primitive would call this method again.
        invalidate(Boolean.valueOf(redraw));
    }

    /**
     * Redraw true re-renders all layers into the display's cache bitmap and fires the cache
     * events; false reuses the existing cache. Both then paint the cache, overlays, elements,
     * buttons and DrawFinished onto the surface. The method is synchronized on the view, the same
     * monitor that task_ThreadLayer takes.
     */
    @Override
    public synchronized void invalidate(Boolean redraw) {

        // Declared outside the try so that the finally block can unlock a canvas left locked by an
        // exception.
        Canvas viewcanvas = null;
        try {
            long StartTime = System.nanoTime();
            Paint myPaint = new Paint();
            myPaint.setTextSize(20);
            myPaint.setColor(Color.RED);

            // A view with zero width or height draws nothing, but the finally block still clears
            // _IsDrawing.
            if ((this.getWidth() > 0) && (this.getHeight() > 0)) {
                if (_SurfaceHolder == null) return;


                // While _IsDrawing is true, the down, up and move handlers swallow touches. It is
                // cleared after the cache is rendered, and again when this call ends.
                if (redraw == true) _IsDrawing = true;
                Log.WriteLog("SGMapView", "invalidate", "renderer start", Log.LogLevel.DEBUG);

                // The current view size is pushed into the transformation before listeners, the
                // initial extent and checkExtent use it.
                _Display.getDisplayTransformation().setViewWidth(this.getWidth());
                _Display.getDisplayTransformation().setViewHeight(this.getHeight());
                Log.WriteLog("SGMapView", "invalidate", " call InvalidateStarting", Log.LogLevel.DEBUG);
                int i;
                // InvalidateStarting receives the caller's redraw flag, before any resize below
                // can force it to true.
                for (i = 0; i < _MapViewListeners.size(); i++) {
                    _MapViewListeners.get(i).InvalidateStarting(this, redraw);
                }
                // A map scale of -1 is treated as not yet set, so the extent is fitted to the
                // visible layers on the first pass.
                if (_Display.getDisplayTransformation().getMapScale() == -1) {
                    Log.WriteLog("SGMapView", "invalidate", "GetInitialExtent", Log.LogLevel.DEBUG);
                    GetInitialExtent(_Display.getDisplayTransformation());
                }
                // A cache whose size differs from the view is replaced with a new blank bitmap,
                // which forces a full redraw; for example, a rotation from 1080x1920 to 1920x1080
                // takes this branch.
                if ((_Display.getCacheWidth() != getWidth() || _Display.getCacheHeight() != getHeight())) {
                    redraw = true;
                    Log.WriteLog("SGMapView", "invalidate", "Display setBitmap", Log.LogLevel.DEBUG);
                    Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(),
                            Bitmap.Config.ARGB_8888);
                    _Display.setBitmap(bitmap);
                }
                // 建立繪圖物件 Canvas 作為繪圖裝置
                viewcanvas = _SurfaceHolder.lockCanvas();

                if (viewcanvas != null) {
                    // Only for a full redraw while unlocked: the mask and text are posted as their
                    // own frame, so the wait message stays visible while the map renders, and then
                    // a fresh canvas is locked for the real frame.
                    if (redraw == true && _IsLocked == false) {
                        if (null != _WaitString && _WaitString.length() != 0) {
                            // 繪圖等待圖示

                            // 繪馬賽克圖層

                            if (0 != _PaintMask.getAlpha()) {
                                // The mask covers the whole view.
                                viewcanvas.drawRect(0, 0, _Display.getDisplayTransformation().getViewWidth(), _Display.getDisplayTransformation().getViewHeight(), _PaintMask);

                            }
                            // 繪文字
                            if (_WaitString.length() != 0) {
                                // With Align.CENTER the text is centered horizontally at half the
                                // width, and its baseline sits at half the height.
                                viewcanvas.drawText(_WaitString,
                                        _Display.getDisplayTransformation().getViewWidth() / 2,
                                        _Display.getDisplayTransformation().getViewHeight() / 2, _PaintWait);
                            }

                            _SurfaceHolder.unlockCanvasAndPost(viewcanvas);
                            // 需要交換
                            viewcanvas = _SurfaceHolder.lockCanvas();
                        }
                    }

                    // 清除(繪製最低底色)
                    viewcanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    // The surface is cleared to transparent first and then filled with the
                    // display's background color, so no earlier frame shows through.
                    viewcanvas.drawColor(_Display.getBackgroundColor());


                        // Full render path; the else branch only repaints from an existing buffer.
                        if (redraw == true && _IsLocked == false)  {
                            Log.WriteLog("SGMapView", "invalidate", "checkExtent", Log.LogLevel.DEBUG);
                            // Pads the envelope to the view's aspect ratio before layers draw
                            // against it.
                            checkExtent();
                            // 替執行緒圖層註冊完成通知
                            for (i = 0; i < _Map.getLayers().size(); i++) {
                                // The view registers itself only on thread layers that have no
                                // listener yet, so repeated redraws never add it twice. A layer
                                // that already has some other listener will not report to this
                                // view.
                                if (_Map.getLayers().get(i) instanceof IThreadMapLayer) {
                                    IThreadMapLayer _IThreadMapLayer = (IThreadMapLayer) _Map
                                            .getLayers().get(i);
                                    if (_IThreadMapLayer.getThreadListenerCount() == 0) {
                                        _IThreadMapLayer.AddThreadListener(this);
                                    }
                                }
                            }

                        // Runs on each full redraw, after the extent has been adjusted and before
                        // the listeners and layers draw.
                        _TileLayerAdapter.CheckMapScale(this);

                            // 呼叫 BeforeDraw 事件
                            for (i = 0; i < _MapViewListeners.size(); i++) {
                                // A listener that throws in BeforeDraw is skipped silently, so it
                                // cannot stop the render.
                                try {
                                    _MapViewListeners.get(i).BeforeDraw(this);
                                } catch (Exception ex) {

                                }
                            }

                            // Start DrawCache
                            _Display.StartDrawing();

                            // 正式開始 Renderer Cache
                            Canvas myCanvas = _Display.getCanvas();

                            // 呼叫 DrawStarting事件
                            for (i = 0; i < _MapViewListeners.size(); i++) {
                                // DrawStarting receives the cache canvas, not the surface canvas,
                                // so anything a listener draws here becomes part of the cached
                                // bitmap.
                                try {
                                    _MapViewListeners.get(i).DrawStarting(this, myCanvas);
                                }catch (Exception ex){

                                }
                            }



                            Log.WriteLog("SGMapView", "invalidate", "renderer map start", Log.LogLevel.DEBUG);
                            // Renders every map layer into the display between StartDrawing and
                            // FinishDrawing.
                            _Map.RendererMap(_Display);
                            // Finish DrawCache
                            _Display.FinishDrawing();
                            Log.WriteLog("SGMapView", "invalidate", "renderer map finish", Log.LogLevel.DEBUG);


                            // 呼叫 DrawCacheFinished 事件
                            for (i = 0; i < _MapViewListeners.size(); i++) {
                                try {
                                    // DrawCacheFinished receives the same cache canvas after
                                    // FinishDrawing, so listeners can add to the cache before it
                                    // is copied to the surface.
                                    _MapViewListeners.get(i).DrawCacheFinished(this, myCanvas);
                                }catch (Exception ex){

                                }
                            }
                            // Clears the flag as soon as the cache is done, so touches are
                            // accepted again while overlays are still being painted.
                            _IsDrawing = false;
                        } else {
                            // Repaint path: if the display keeps a separate buffer, that buffer is
                            // painted first and the cache bitmap is then drawn over it.
                            if (_Display instanceof IDisplayBuffer) {
                                IDisplayBuffer _DisplayBuffer = (IDisplayBuffer) _Display;

                                if (_DisplayBuffer.isHasBuffer()) {
                                    viewcanvas
                                            .drawBitmap(_DisplayBuffer.getBufferBitmap(), 0, 0, null);
                                }
                            }
                        }
                    // 繪製圖層的繪圖函式，顯示在 Override 之前(一次繪製用來防止閃爍)

                    long a2    =   System.currentTimeMillis(); //開始時間

                    // Both paths paint the cache bitmap at the origin; everything below draws on
                    // top of it on the surface canvas.
                    viewcanvas.drawBitmap(_Display.getBitmap(), 0, 0, null);

                    long b2    =   System.currentTimeMillis(); //結束時間

                    Log.WriteLog("SGMapView", "invalidate", "call MapViewListeners", Log.LogLevel.DEBUG);
                    for (i = 0; i < _MapViewListeners.size(); i++) {
                        try {
                            Log.WriteLog("SGMapView", "invalidate", "BeforeDisplay", Log.LogLevel.DEBUG);
                            // BeforeDisplay listeners draw above the map but below overlays,
                            // graphic elements and buttons; a failing listener is logged and the
                            // loop continues.
                            _MapViewListeners.get(i).BeforeDisplay(this, viewcanvas);

                        } catch (Exception ex) {
                            Log.WriteLog("SGMapView", "invalidate", "(MapViewListeners)Exception:" + ex.toString(), Log.LogLevel.ERROR);
                        }
                    }

                    Log.WriteLog("SGMapView", "invalidate", "call MapViewOverlays",Log.LogLevel.DEBUG);

                    // Each overlay is drawn in index order, so a later overlay covers an earlier
                    // one; a failure is logged per overlay.
                    for (i = 0; i < _MapViewOverlays.size(); i++) {
                        try {
                            Log.WriteLog("SGMapView", "invalidate", "_MapViewOverlays DrawOverlay",Log.LogLevel.DEBUG);
                            if (_MapViewOverlays.get(i).getVisible())
                                _MapViewOverlays.get(i).DrawOverlay(this, viewcanvas);
                        } catch (Exception ex) {
                            Log.WriteLog("SGMapView", "invalidate", "(MapViewOverlays)Exception:" + ex.toString(),Log.LogLevel.ERROR);
                        }
                    }

                    Log.WriteLog("SGMapView", "invalidate", "call GraphicsOverlay",Log.LogLevel.DEBUG);
                    // Graphic elements are drawn after the overlays and appear above them; only
                    // elements whose IsVisible() is true are drawn.
                    for (i= 0; i < _GraphicsOverlay.getElementSize(); i++) {
                        try {
                            Log.WriteLog("SGMapView", "invalidate", "_GraphicsOverlay OnDraw",Log.LogLevel.DEBUG);
                            if (_GraphicsOverlay.getElement(i).IsVisible())
                                _GraphicsOverlay.getElement(i).OnDraw(this, viewcanvas);
                        } catch (Exception ex) {
                            Log.WriteLog("SGMapView", "invalidate", "(GraphicsOverlay)Exception:" + ex.toString(),Log.LogLevel.ERROR);
                        }
                    }

                    // 快速瀏覽圖層
                    Log.WriteLog("SGMapView", "invalidate", "_QuickExplorer Draw",Log.LogLevel.DEBUG);

                    // Refreshes the zoom buttons' enabled states before they are drawn, so they
                    // match the current scale.
                    quickExplorerButton();
                    _QuickExplorer.Draw(viewcanvas, _Display.getDisplayTransformation());

                    // 呼叫 DrawFinished 事件
                    for (i = 0; i < _MapViewListeners.size(); i++) {
                        try {
                            Log.WriteLog("SGMapView", "invalidate", "_MapViewListeners DrawFinished",Log.LogLevel.DEBUG);
                            // DrawFinished is the last step on the surface canvas, so listener
                            // drawing here lands above everything else.
                            _MapViewListeners.get(i).DrawFinished(this, viewcanvas);
                        } catch (Exception ex) {
                            Log.WriteLog("SGMapView", "invalidate", "(MapViewListeners DrawFinished)Exception:" + ex.toString(),Log.LogLevel.ERROR);
                        }
                    }

                    long EndTime = System.nanoTime();
                    // Converts nanoseconds to seconds: 25,000,000 ns logs as 0.025.
                    android.util.Log.i("Draw Time", "Time: " + ((EndTime - StartTime) / 1000000000.0));
                    // 還原繪圖裝置
                    _SurfaceHolder.unlockCanvasAndPost(viewcanvas);
                    // Nulling the canvas after posting stops the finally block from unlocking it a
                    // second time.
                    viewcanvas = null;
                    Log.WriteLog("SGMapView", "invalidate", "renderer finish",Log.LogLevel.DEBUG);
                }
            }
        } catch (Exception ex) {
            Log.WriteLog("SGMapView", "invalidate","[Error]" + ex.toString(),Log.LogLevel.ERROR);
        } finally {
            // Reached with a non-null canvas only when an exception interrupted drawing after
            // lockCanvas.
            if (viewcanvas != null) {
                try {
                    _SurfaceHolder.unlockCanvasAndPost(viewcanvas);
                } catch (Exception ex) {
                    Log.WriteLog("SGMapView", "invalidate","[Error]" + ex.toString(),Log.LogLevel.ERROR);
                }
            }
            // Cleared on every exit, including the early return and any exception.
            _IsDrawing = false;
        }
    }

    /**
     * Sets the zoom in and zoom out buttons from each visible StcMapLayer or SgtMapLayer. CalLevel
     * -1 disables zoom in, -2 disables zoom out, and any other value enables both. The loop runs
     * from the last index down to 0, so the matching layer with the lowest index decides the final
     * state. With no matching layer, the buttons keep their previous states.
     */
    private void quickExplorerButton() {
        try {
            IDisplayTransformation _dispTrans = _Display.getDisplayTransformation();
            ILayerGroup iLG = getMap().getLayers();
            ZoomInQuickExplorerButton zoomInQuickExplorerButton = _QuickExplorer.getZoomInQuickExplorerButton();
            ZoomOutQuickExplorerButton zoomOutQuickExplorerButton = _QuickExplorer.getZoomOutQuickExplorerButton();
            if (iLG != null) {
                for (int i = iLG.size()-1; i >=0; i--) {
                    IMapLayer iLayer = iLG.get(i);
                    if (iLayer instanceof StcMapLayer && iLayer.getVisible()) {
                        int calLevel = ((StcMapLayer) iLayer).CalLevel(_dispTrans);
                        if (zoomInQuickExplorerButton != null) {
                            if (calLevel == -1) {
                                zoomInQuickExplorerButton.setEnable(false);
                            }
                            else {
                                zoomInQuickExplorerButton.setEnable(true);
                            }
                        }
                        if (zoomOutQuickExplorerButton != null) {
                            if (calLevel == -2) {
                                zoomOutQuickExplorerButton.setEnable(false);
                            }
                            else {
                                zoomOutQuickExplorerButton.setEnable(true);
                            }
                        }
                    }
                    else if (iLayer instanceof  SgtMapLayer && iLayer.getVisible()) {
                        int calLevel = ((SgtMapLayer) iLayer).CalLevel(_dispTrans);
                        if (zoomInQuickExplorerButton != null) {
                            if (calLevel == -1) {
                                zoomInQuickExplorerButton.setEnable(false);
                            }
                            else {
                                zoomInQuickExplorerButton.setEnable(true);
                            }
                        }
                        if (zoomOutQuickExplorerButton != null) {
                            if (calLevel == -2) {
                                zoomOutQuickExplorerButton.setEnable(false);
                            }
                            else {
                                zoomOutQuickExplorerButton.setEnable(true);
                            }
                        }
                    }
                }
            }
        }
        catch (Exception ex){
            Log.WriteLog("SGMapView", "quickExplorerButton", ex.toString(),Log.LogLevel.ERROR);
        }
    }

    /**
     * 設定 MapViewLister
     *
     * @param event IMapViewListener
     */
    @Override
    public void AddMapViewListener(IMapViewListener event) {
        // Duplicates are allowed, and listeners are called in the order they were added.
        _MapViewListeners.add(event);
    }

    /**
     * 移除 MapViewLister
     *
     * @param event IMapViewListener
     */
    @Override
    public void RemoveMapViewListener(IMapViewListener event) {
        // List.remove(Object) drops only the first matching entry.
        _MapViewListeners.remove(event);
    }

    @Override
    public void ClearMapViewListener() {
        _MapViewListeners.clear();
    }

    /**
     * 取得 Gis Map View Overlays
     *
     * @return IMapViewOverlays
     */
    public IMapViewOverlays getMapViewOverlays() {
        return _MapViewOverlays;
    }

    @Override
    public void AddGestureListener(IGestureListener event) {
        _GestureListeners.add(event);
    }

    @Override
    public void RemoveGestureListener(IGestureListener event) {
        _GestureListeners.remove(event);
    }

    @Override
    public void ClearGestureListener() {
        _GestureListeners.clear();
    }

    @Override
    public IMap getMap() {
        return _Map;
    }

    /**
     * @param map Gis Map
     */
    @Override
    public void setMap(IMap map) {
        // Thread listeners for the new map's layers are registered on its next full redraw.
        _Map = map;
    }

    /**
     * 設定背景顏色
     *
     * @param color 顏色
     */
    @Override
    public void setBackgroundColor(int color) {
        // The null check covers calls that arrive before the constructor body assigns _Display.
        if (_Display != null)
            _Display.setBackgroundColor(color);
    }

    /**
     * 取得背景顏色
     * @return 顏色
     */
    @Override
    public int getBackgroundColor() {
        if (_Display != null)
            return _Display.getBackgroundColor();

        // Fallback used when no display exists yet.
        return Color.BLACK;
    }

    /**
     * 設定工具
     *
     * @param tool tool
     */
    @Override
    public void setCurrentTool(ITool tool) {
        // Null is allowed: onTouch then skips the tool gate, long presses are ignored, and double
        // taps go straight to the gesture listeners.
        _CurrentTool = tool;
    }

    @Override
    public ITool getCurrentTool() {
        return _CurrentTool;
    }

    /**
     * 等待時列表的透明度
     *
     * @return int (0-255)
     */
    public int getMaskAlpha() {
        return _PaintMask.getAlpha();
    }

    /**
     * 設定等待時列表的透明度
     *
     * @param alpha int (0-255)
     */
    public void setMaskAlpha(int alpha) {
        // Alpha 0 removes the mask rectangle from the wait frame entirely.
        _PaintMask.setAlpha(alpha);
    }

    /**
     * 等待時列表的顏色
     *
     * @return Color
     */
    public int getMaskColor() {
        return _PaintMask.getColor();
    }

    /**
     * 設定等待時列表的顏色
     *
     * @param color Color
     */
    public void setMaskColor(int color) {
        _PaintMask.setColor(color);
    }

    /**
     * 取得等待時文字訊息
     *
     * @return String
     */
    public String getWaitString() {
        return _WaitString;
    }

    /**
     * 設定等待時文字訊息
     *
     * @param waitstring String
     */
    public void setWaitString(String waitstring) {
        // Null or an empty string disables the wait frame, so a full redraw goes straight to
        // rendering.
        _WaitString = waitstring;
    }

    /**
     * 取得等待時文字顏色
     *
     * @return Color
     */
    public int getWaitColor() {
        return _PaintWait.getColor();
    }

    /**
     * 設定等待時文字顏色
     *
     * @param color Color
     */
    public void setWaitColor(int color) {
        _PaintWait.setColor(color);
    }

    /**
     * 取得文字訊息大小
     *
     * @return float
     */
    public float getWaitTextSzie() {
        return _PaintWait.getTextSize();
    }

    /**
     * 設定文字訊息大小
     *
     * @param size float
     */
    public void setWaitTextSzie(float size) {
        _PaintWait.setTextSize(size);
    }


    // ============== 繪圖容器 ================
    /**
     * 取得繪圖容器大小
     *
     * @return int
     */
    public int getMapElementSize() {
        return _GraphicsOverlay.getElementSize();
    }

    /**
     * 加入繪圖容器
     *
     * @param mapElement IMapElement
     */
    public void addMapElement(IMapElement mapElement) {
        _GraphicsOverlay.addElement(mapElement);
    }

    /**
     * 取得繪圖容器物件
     *
     * @param index 索引
     * @return IMapElement
     */
    public IMapElement getMapElement(long index) {
        // The long index is narrowed to int before the lookup.
        return _GraphicsOverlay.getElement((int) index);
    }

    /**
     * 刪除所有繪圖容器物件
     */
    public void removeAllMapElement() {
        _GraphicsOverlay.removeAllMapElement();
    }

    /**
     * 移除繪圖容器物件
     *
     * @param index 索引
     */
    public void removeMapElement(long index) {
        _GraphicsOverlay.removeElement(index);
    }
    /**
     * 移除繪圖容器物件
     *
     * @param mapElement IMapElement
     */
    public void removeMapElement(IMapElement mapElement) {
        _GraphicsOverlay.removeElement(mapElement);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View arg0, MotionEvent arg1) {
        try {

            // Coordinates are relative to this view and are used for the button hit tests and the
            // click tolerance.
            float _curX = arg1.getX();
            float _curY = arg1.getY();

            // 快速瀏覽按鈕
            if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
                // Recomputed on each ACTION_DOWN; it records whether the gesture started on a
                // quick explorer button.
                _TouchDownQE = false;
                if (_QuickExplorer.IsInRect((int) _curX, (int) _curY)) {
                    _TouchDownQE = true;
                }
            }
            // 不在快速瀏覽按鈕上時交由目前工具處理，工具未處理則不繼續
            if (!(_TouchDownQE  && _QuickExplorer.IsInRect((int) _curX, (int) _curY))
                    && null != _CurrentTool && !_CurrentTool.onTouch(this, arg0, arg1)) {
                // The tool is skipped only while the touch started on a button and is still over
                // one. Otherwise a tool that returns false ends handling here, and listeners and
                // the gesture detector never see the event.
                return false;
            }

            // Map view listeners see every touch that passes the tool gate; their exceptions are
            // swallowed.
            for (int i = 0; i < _MapViewListeners.size(); i++) {
                try {
                    _MapViewListeners.get(i).onTouch(arg0, arg1);
                } catch (Exception ex) {
                    ex.getMessage();
                    ex.toString();
                }
            }

            // 取得目前顯示的 ITransformation
            IDisplayTransformation _dispTrans = _Display.getDisplayTransformation();

            // getAction is not masked, so ACTION_POINTER_2_DOWN matches only a second finger going
            // down (pointer index 1), not later fingers.
            switch (arg1.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The down, up and move handlers return true while drawing, which consumes the
                    // event before the gesture detector sees it.
                    if (On_ACTION_DOWN(arg1, _dispTrans, _curX, _curY))
                        return true;
                    break;
                case MotionEvent.ACTION_UP:
                    if (On_ACTION_UP(arg1, _dispTrans, _curX, _curY))
                        return true;
                    break;
                case MotionEvent.ACTION_POINTER_2_DOWN:
                    // Marks a multi-touch: long press is disabled on the detector below, and the
                    // next ACTION_UP resets the flag instead of producing a click.
                    _IsMultiTouch = true;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (On_ACTION_MOVE(arg1, _dispTrans, _curX, _curY))
                        return true;
                    break;
                default:
                    break;
            }
            _GestureDetector.setIsLongpressEnabled(!_IsMultiTouch);

            // 分析各手勢拆解事件
            _GestureDetector.onTouchEvent(arg1);

        } catch (Exception ex) {
            // Logs the failure and releases the static lock, so an error in touch handling cannot
            // leave every view locked.
            String strClassAndFunction = Thread.currentThread()
                    .getStackTrace()[2].getClassName();
            strClassAndFunction.substring(strClassAndFunction.lastIndexOf(".") + 1);
            String strFunctionName = Thread.currentThread().getStackTrace()[2]
                    .getMethodName();
            Log.WriteLog(strClassAndFunction, strFunctionName, ex.toString());
            Design.ExportException("SGMapView.onTouchEvent", ex.toString());
            _IsLocked = false;
            return false;
        }

        // Reached for every event that was not stopped earlier, so the view keeps receiving the
        // rest of the gesture.
        return true;
    }

    boolean _TouchDownQE = false;

    /**
     * Swallowed while drawing; otherwise it records the down position and resets
     * SGGestureDectector's static switches for the new gesture.
     */
    Boolean On_ACTION_DOWN(MotionEvent arg1, IDisplayTransformation _dispTrans,
                           float _curX, float _curY) {
        if (_IsDrawing) {
            return true;
        }

        _DownX = _curX;
        _DownY = _curY;
        _IsACTION_DOWN = true;
        SGGestureDectector.enableUseDoubleTap(true);
        SGGestureDectector.enableUseLongPress(true);
        SGGestureDectector.enableLongPress(false);

        return false;
    }

    Boolean On_ACTION_UP(MotionEvent arg1, IDisplayTransformation _dispTrans,
                         float _curX, float _curY) {
        if (_IsDrawing) {
            return true;
        }
        _IsACTION_DOWN = false;
        // Clears the move offsets at the end of each gesture.
        _OffsetX = _OffsetY = 0;

        if (!_IsMultiTouch) {
            // Click tolerance of 20 pixels per axis: down at (100,100) and up at (115,90) counts
            // as a click, but up at (125,100) does not.
            if (Math.abs(_curX - _DownX) < 20
                    && Math.abs(_curY - _DownY) < 20) {
                 // 快速瀏覽按鈕
                if (_TouchDownQE) {
                    // If the button does not handle the click, the double-tap and long-press
                    // switches are turned off and the event is consumed, so the detector never
                    // sees this up.
                    if (!_QuickExplorer.onClick(this, _DownX, _DownY)) {
                        SGGestureDectector.enableUseDoubleTap(false);
                        SGGestureDectector.enableUseLongPress(false);
                        return true;
                    }
                }
                else {
                    _LastClickX = _DownX;
                    _LastClickY = _DownY;
                    _IsDoubleClick = false;
                    // A new click cancels any pending one and schedules delivery in 600 ms; if
                    // onDoubleTapEvent sets _IsDoubleClick first, the click is never delivered.
                    _DoubleClickHandler.removeCallbacks(updateTimerClick);
                    _DoubleClickHandler.postDelayed(updateTimerClick, 600);
                }
            }
        }
        // 單跟多指混雜，所以要加上這行
        else {
            // The first ACTION_UP after a multi-touch only clears the flag, so lifting fingers
            // does not produce a click.
            _IsMultiTouch = false;
        }

        return false;
    }

    /**
     * Moves are swallowed only while drawing; otherwise they go on to the gesture detector.
     */
    Boolean On_ACTION_MOVE(MotionEvent arg1,
                           IDisplayTransformation _dispTrans, float _curX, float _curY) {
        if (_IsDrawing)
            return true;
        else
            return false;
    }

    /**
     * Runs on the handler's thread after the delay and delivers the click to every map view
     * listener, unless a double tap intervened.
     */
    private Runnable updateTimerClick = new Runnable() {
        @Override
        public void run() {
            try {
                if (!_IsDoubleClick) {
                    for (int i = 0; i < _MapViewListeners.size(); i++) {
                        _MapViewListeners.get(i).onClick(_ThisInstance, _LastClickX, _LastClickY);
                    }
                }
            } catch (Exception ex) {
                String strClassAndFunction = Thread.currentThread().getStackTrace()[2].getClassName();
                strClassAndFunction.substring(strClassAndFunction.lastIndexOf(".") + 1);
                String strFunctionName = Thread.currentThread().getStackTrace()[2].getMethodName();
                Log.WriteLog(strClassAndFunction, strFunctionName, ex.toString());
                Design.ExportException("onClick", ex.toString());
            }
        }
    };


    /**
     * Pads the shorter side of the envelope so its aspect ratio matches the view's. Example: an
     * envelope 100 wide and 50 high in a 200x200 view gives 0.5 and 0.25 units per pixel, so the
     * else branch adds 25 above and below and the height becomes 100. invalidate calls it only
     * after confirming the view size is positive.
     */
    void checkExtent() {
        IDisplayTransformation _dispTrans = _Display.getDisplayTransformation();
        IEnvelope _Envelope = _dispTrans.getEnvelope();
        int _ViewWidth = _dispTrans.getViewWidth();
        int _ViewHeight = _dispTrans.getViewHeight();

        float _pVScale = (float)(_Envelope.getMaxX() - _Envelope.getMinX()) / _ViewWidth;
        float _pHScale = (float)(_Envelope.getMaxY() - _Envelope.getMinY()) / _ViewHeight;
        if (_pVScale < _pHScale) {
            double addX = (_Envelope.getHeight() * _ViewWidth / _ViewHeight - _Envelope.getWidth()) / 2;
            _Envelope.setMinX(_Envelope.getMinX() - addX);
            _Envelope.setMaxX(_Envelope.getMaxX() + addX);
        } else {

            double addY = (_Envelope.getWidth() * _ViewHeight / _ViewWidth - _Envelope.getHeight()) / 2;
            _Envelope.setMinY(_Envelope.getMinY() - addY);
            _Envelope.setMaxY(_Envelope.getMaxY() + addY);
        }
    }

    /**
     * Refits the transformation to the visible layers without redrawing; call invalidate
     * afterwards to see the result.
     */
    public void FullExtent() {
        GetInitialExtent(_Display.getDisplayTransformation());
    }

    /**
     * 取得預設顯示範圍
     *
     */
    void GetInitialExtent(IDisplayTransformation DT) {
        // 合併後的範圍
        IEnvelope _gEnvelope = new Envelope(-1, -1, -1, -1);
        if (_gEnvelope != null) {
            try {
                // 有無一個範圍曾被加入
                Boolean _isEver = false;

                // 掃描所有可用圖層中的範圍
                for (int i = 0; i < _Map.getLayers().size(); i++) {
                    // Only visible layers that implement IGeoDataset contribute an extent.
                    IMapLayer _Layer = _Map.getLayers().get(i);
                    if (_Layer.getVisible() && _Layer instanceof IGeoDataset) {

                        // 掃描一個圖層取得其範圍
                        IEnvelope _pEnvelope = ((IGeoDataset) _Layer)
                                .Extent(null);
                        // Null extents and extents that collapse to a single point are skipped.
                        if (_pEnvelope != null) {
                            // 此範圍不是一個點
                            if (_pEnvelope.getMinX() != _pEnvelope.getMaxX()
                                    || _pEnvelope.getMinY() != _pEnvelope.getMaxY()) {
                                _isEver = true;

                                // Merges the extents into their bounding box; a side still at -1,
                                // or the first layer, is overwritten. Example: [0,10]x[0,5] and
                                // [5,20]x[-3,4] merge to [0,20]x[-3,5].
                                if (i == 0 || _gEnvelope.getMinY() == -1
                                        || _gEnvelope.getMinY() > _pEnvelope.getMinY())
                                    _gEnvelope.setMinY(_pEnvelope.getMinY());
                                if (i == 0 || _gEnvelope.getMaxY() == -1
                                        || _gEnvelope.getMaxY() < _pEnvelope.getMaxY())
                                    _gEnvelope.setMaxY(_pEnvelope.getMaxY());
                                if (i == 0 || _gEnvelope.getMinX() == -1
                                        || _gEnvelope.getMinX() > _pEnvelope.getMinX())
                                    _gEnvelope.setMinX(_pEnvelope.getMinX());
                                if (i == 0 || _gEnvelope.getMaxX() == -1
                                        || _gEnvelope.getMaxX() < _pEnvelope.getMaxX())
                                    _gEnvelope.setMaxX(_pEnvelope.getMaxX());
                            }
                        }
                    }
                }

                // Uses the larger units-per-pixel so the whole box fits. Example: a 20x8 box in a
                // 200x100 view gives 0.1 and 0.08, so the scale is 0.1, centered on the middle of
                // the box.
                if (_isEver) {
                    double xScale = (_gEnvelope.getMaxX() - _gEnvelope.getMinX())
                            / DT.getViewWidth();
                    double yScale = (_gEnvelope.getMaxY() - _gEnvelope.getMinY())
                            / DT.getViewHeight();
                    if (!(xScale >= yScale))
                        xScale = yScale;
                    double centerX = (_gEnvelope.getMaxX() + _gEnvelope.getMinX()) / 2;
                    double centerY = (_gEnvelope.getMaxY() + _gEnvelope.getMinY()) / 2;
                    DT.setCenterX(centerX);
                    DT.setCenterY(centerY);
                    // A scale of zero or less leaves the current map scale unchanged, although the
                    // center has already moved.
                    if (xScale > 0)
                        DT.setMapScale(xScale);
                }

            } catch (Exception ex) {
            }
        }
    }

    /**
     * 快速瀏覽功能按鈕
     * @return QuickExplorer物件
     */
    public QuickExplorer getQuickExplorer() {
        return _QuickExplorer;
    }

    /**
     * 目前是否有圖層開啟
     * @return Boolean
     */
    public Boolean getIsShowMap() {
        // True as soon as any layer is visible, whatever its type; false for an empty layer list.
        for (int i = 0; i < _Map.getLayers().size(); i++) {
            if (_Map.getLayers().get(i).getVisible()) {
                return true;
            }
        }
        return false;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        boolean softKeyboard = false;
        try {
            // Same width and a smaller height is taken as a soft keyboard opening, e.g. 1080x1920
            // to 1080x1200. The envelope and bitmap are still rebuilt, but no redraw is triggered.
            if (_OldWidth == width && _OldHeight > height ){
                softKeyboard = true;
            }
            // Runs on the first call and on any size change; a repeated call with the same size
            // does nothing.
            if (_OldWidth == 0 || _OldHeight == 0 || _OldWidth != width || _OldHeight != height) {
                _OldWidth = width;
                _OldHeight = height;
                IDisplayTransformation _DispTrans = _Display.getDisplayTransformation();
                if (_DispTrans.getViewWidth() != this.getWidth() || _DispTrans.getViewHeight() != this.getHeight()) {
                    _DispTrans.setViewWidth(this.getWidth());
                    _DispTrans.setViewHeight(this.getHeight());
                    _DispTrans.setMapScale(_DispTrans.getMapScale());
                }
                double _cx = _DispTrans.getCenterX();
                double _cy = _DispTrans.getCenterY();
                double _scale = _DispTrans.getMapScale();
                IEnvelope _env = _DispTrans.getEnvelope();
                // Recenters the envelope on the current center: half-width = width x scale / 2.
                // Example: center X 500, scale 2, width 400 gives X from 100 to 900.
                _env.setMinX(_cx - width * _scale / 2);
                _env.setMaxX(width * _scale / 2 + _cx);
                _env.setMinY(_cy - height * _scale / 2);
                _env.setMaxY(height * _scale / 2 + _cy);

                // invalidate compares only width and height, so this ARGB_4444 cache is kept
                // unless the view size later differs from it.
                _Display.setBitmap(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444));
                // The button rectangles are remeasured for the new view size before any redraw.
                _QuickExplorer.MeasureRect(getIDisplay().getDisplayTransformation());
                if (softKeyboard == false)
                    invalidate(true);
            }
        } catch (Exception ex) {

        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Requests a full redraw once the surface exists; if the view has no size yet, invalidate
        // draws nothing.
        invalidate(true);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public void BeforeStartDrawing(IDisplay sender) {

    }

    @Override
    public void AfterStartDrawing(IDisplay sender) {

    }

    /**
     * Display callback that forwards DrawCacheFinished with the display's canvas. Each failing
     * listener is logged and shown in an alert, and the loop goes on to the rest.
     */
    @Override
    public void BeforeFinishDrawing(IDisplay sender) {
        // 呼叫 DrawCacheFinished 事件
        for (int i = 0; i < _MapViewListeners.size(); i++) {
            try {
                _MapViewListeners.get(i).DrawCacheFinished(this,
                        sender.getCanvas());
            } catch (Exception ex) {
                String strClassAndFunction = Thread.currentThread().getStackTrace()[2]
                        .getClassName();
                strClassAndFunction
                        .substring(strClassAndFunction.lastIndexOf(".") + 1);
                String strFunctionName = Thread.currentThread().getStackTrace()[2]
                        .getMethodName();
                Log.WriteLog(strClassAndFunction, strFunctionName, ex.toString());
                Design.ShowAlert("SGMapView.BeforeFinishDrawing", ex.toString());

            }
        }
    }

    @Override
    public void AfterFinishDrawing(IDisplay sender) {

    }

    /**
     * Position of the last handled double tap, compared against each new one.
     */
    float _lastDoubleTapX = 0;
    float _lastDoubleTapY = 0;

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        // Acts only on the ACTION_UP of the second tap. Both X and Y must differ from the last
        // handled double tap: after (100,200), a tap at (100,250) is ignored.
        if (e.getAction() == MotionEvent.ACTION_UP) {
            if (_lastDoubleTapX != e.getX() && _lastDoubleTapY != e.getY()) {
                // Suppresses the single click that the first tap scheduled.
                _IsDoubleClick = true;

                // Gesture listeners receive the event when there is no tool or the tool returns
                // true; their exceptions are swallowed.
                if (null == _CurrentTool
                        || _CurrentTool.onDoubleTapEvent(this, e)) {

                    for (int i = 0; i < _GestureListeners.size(); i++) {
                        try {
                            _GestureListeners.get(i).onDoubleTapEvent(e);
                        } catch (Exception ex) {

                        }
                    }

                    _lastDoubleTapX = e.getX();
                    _lastDoubleTapY = e.getY();

                    return false;

                }
            }
        }
        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        return false;
    }

    /**
     * Long presses go only to the current tool, not to the gesture listeners.
     */
    @Override
    public void onLongPress(MotionEvent e) {
        if (null != _CurrentTool) {
            _CurrentTool.onLongPress(this, e);
        }

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    /**
     * Runs on the timer thread and locks the view, the same monitor as invalidate, so it never
     * overlaps a render. The flag is cleared even when the view is locked or drawing, so that
     * request is dropped rather than retried.
     */
    TimerTask task_ThreadLayer = new TimerTask() {
        @Override
        public void run() {
            synchronized (SGMapView.this) {
                if (_IsNeedRefreshThread) {
                    if (!_IsLocked && !_IsDrawing) {
                        // Closes the display's drawing pass, then repaints from the existing cache
                        // without re-rendering layers.
                        getIDisplay().FinishDrawing();
                        invalidate(false);
                    }
                    _IsNeedRefreshThread = false;
                }
            }
        }
    };

    // 加上 Thread 事項後，Layer 有值回傳時實作名為 RunComplete 的介面。
    @Override
    public void RunComplete(Object sender, int threadConut, boolean refresh) {
        // A thread layer that reports without asking for a refresh and with work still counted
        // only raises the flag, unless the view is locked. Otherwise the view waits up to 10 x 500
        // ms = 5 s for the lock to clear, blocking the caller's thread, and then does a full
        // redraw whether or not the lock cleared.
        if(!refresh && threadConut !=0 ){
            if ( !_IsLocked)
                _IsNeedRefreshThread = true;
        }
        else {
            if (_IsLocked) {
                for (int i = 0; i < 10; i++) {
                    try {
                        Thread.sleep(500);
                    } catch (Exception ex) {

                    }

                    if (!_IsLocked)
                        break;
                }
            }

            // Synchronized, so it waits for any render already in progress.
            invalidate(true);
        }
    }

    /**
     * _Display and _Map are cast to IDispose, so both must implement it. Listeners, overlays and
     * graphic elements are cleared afterwards, and the refresh timer is stopped.
     */
    @Override
    public void dispose(){
        ((IDispose)_Display).dispose();
        ((IDispose)_Map).dispose();

        _MapViewListeners.clear();
        _MapViewOverlays.clear();
        _GestureListeners.clear();
        _GraphicsOverlay.removeAllMapElement();// 圖形清除
        _ThreadLayerTimer.cancel();

    }

    public static SGMapView newInstance() {
        return null;
    }
}
