/*
 * Renders one layer of a WMS service as a single bitmap on the display canvas. Renderer finds the
 * published layer whose name matches this layer and takes its bounding box for the configured
 * spatial reference. It then works out the pixel size of the request, rewrites BBOX, WIDTH and
 * HEIGHT in the stored GetMap URL, downloads the image and draws it at the projected position. The
 * transformation passed to setIDisplayTransformation must be set before rendering, because the
 * sizing and placement steps read it. Separately, the constructor starts three daemon threads that
 * share one runnable, poll a static request queue, download bitmaps and notify static listeners.
 */
package melvanix.runtime.sdk.ogc.wms;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import melvanix.runtime.sdk.core.MapLayer;
import melvanix.runtime.sdk.definition.IDisplay;
import melvanix.runtime.sdk.definition.IDisplayTransformation;
import melvanix.runtime.sdk.definition.IGeographicCoordinateSystem;
import melvanix.runtime.sdk.definition.IPersistXML;
import melvanix.runtime.sdk.definition.IThreadListener;
import melvanix.runtime.sdk.definition.IThreadMapLayer;
import melvanix.runtime.sdk.definition.Point;
import melvanix.runtime.sdk.definition.PointD;
import melvanix.runtime.sdk.tool.Log;
import melvanix.runtime.sdk.tool.Utility;
import melvanix.runtime.sdk.utility.Design;
import melvanix.runtime.sdk.utility.Net;

// 用于获取 WMS 当中的地图

public class WMSLayer extends MapLayer implements IPersistXML, IThreadMapLayer {

    /**
     * A single runnable instance is shared by all three loader threads, and it works only on the
     * static queue and listener lists.
     */
    private LoadMapFromNet _LoadMapFromNet = new LoadMapFromNet(); // 获取服务当中图层
    /**
     * Renderer searches this catalogue by layer name and may append parent bounding boxes to its
     * layers in place.
     */
    private WMSXMLRootLayer _WMSXMLRootLayer = null;  // WMS 当中所发布的所有图层信息

    /**
     * Every Renderer call replaces BBOX, WIDTH and HEIGHT in this string, so the next call parses
     * the size that the previous request used.
     */
    private String _URL = "";  				// 存储 GetMap URL 用于获取显示地图
    private String _OriginalURL = "";
    private String _UserAccount = "";  		// WMS 的用于访问的用户名
    private String _UserPassword = "";  	// WMS 的用于访问的密码
    private String _CodePage = "";  		// WMS 的用于访问的 Code
    /**
     * Compared case-insensitively with each bounding box's SRSorCRS; an "EPSG" substring is also
     * one of the conditions for swapping axes.
     */
    private String _SRSorCRS = "";  		// 空间参考
    private String _Format = "";  			// 请求图层的 格式（比如 PNG JPEG 等）

    private IDisplayTransformation _displayTransformation = null;

    /**
     * Map scale at which the last request size was computed; the parsed pixel size is multiplied
     * by this over the current scale, so zooming changes the size requested.
     */
    private double _MapScaleRecord = 0;
    /**
     * Size computed by the last render; when the last image exceeded the screen it replaces the
     * WIDTH and HEIGHT parsed from the URL.
     */
    private int _WidthRecord = 0;
    private int _HeightRecord = 0;
    private int screenWidth = 0;
    private int screenHeight = 0;
    /**
     * Set when the last computed width or height exceeded the screen; it picks both the size
     * source and the draw origin.
     */
    private boolean isLargeThanScreen = false;
    /**
     * Safe drawing rectangle, refreshed from Design on each render that has a non-zero map scale.
     */
    private RectF drawArea = null;

    Paint _Paint = new Paint();

    /**
     * Three loader threads, all running _LoadMapFromNet against the same queue.
     */
    private Thread _LoadMapThread;
    private Thread _LoadMapThread2;
    private Thread _LoadMapThread3;

    /**
     * An interrupt makes a pending or later Thread.sleep in the loader throw, which leaves the
     * loop through its outer catch and ends the thread.
     */
    public void onStopThread() {
        _LoadMapThread.interrupt();
        _LoadMapThread = null;
        _LoadMapThread2.interrupt();
        _LoadMapThread2 = null;
        _LoadMapThread3.interrupt();
        _LoadMapThread3 = null;
    }

    public void setOriginalURL(String orinialURL) {
        _OriginalURL = orinialURL;
    }

    @Override
    public void setEditing(Boolean visible) {
    }

    /**
     * Editing is not supported: the setter ignores its argument and this returns null rather than
     * a Boolean value.
     */
    @Override
    public Boolean getEditing() {
        return null;
    }

    /**
     * Static, so one queue is shared by every WMSLayer and every loader thread; each constructor
     * empties it.
     */
    private static List<ThreadBitmapSetting> _ThreadBitmapSettings = new ArrayList<ThreadBitmapSetting>();
    /**
     * Static listener list shared by all instances, called from the loader threads.
     */
    private static List<IThreadListener> _Events = new ArrayList<IThreadListener>();

    /**
     * The url should carry VERSION, WIDTH, HEIGHT and BBOX parameters, since Renderer reads the
     * first three and rewrites the last three. Any exception, such as a main context that is not
     * an Activity, is logged, and fields assigned before the failure keep their values.
     */
    public WMSLayer(WMSXMLRootLayer WMSXMLRootLayer, String mapLayerName, String url, String userName, String userPassword, String codePage, String SRSorCRS, String format) {
        try {

            setEditable(false);
            _ThreadBitmapSettings.clear();

            setName(mapLayerName);
            setTitle(mapLayerName);

            _WMSXMLRootLayer = WMSXMLRootLayer;
            _URL = url;   //WMS  拼接 URL
            _UserAccount = userName;
            _UserPassword = userPassword;
            _CodePage = codePage;
            _SRSorCRS = SRSorCRS;
            _Format = format;

            // Screen size is read once here and later bounds the requested image size.
            Activity activity = (Activity) Design.getMainContext();
            screenWidth = Design.getResolutionWidth(activity);
            screenHeight = Design.getResolutionHeight(activity);

            // 获取对应图层
            _LoadMapThread = new Thread(_LoadMapFromNet);
            _LoadMapThread2 = new Thread(_LoadMapFromNet);
            _LoadMapThread3 = new Thread(_LoadMapFromNet);


            // 守护线程：所有非守护线程结束后随进程一起退出
            _LoadMapThread.setDaemon(true);
            _LoadMapThread.start();   // 启动线程

            _LoadMapThread2.setDaemon(true);
            _LoadMapThread2.start();   // 启动线程

            _LoadMapThread3.setDaemon(true);
            _LoadMapThread3.start();   // 启动线程

        } catch (Exception ex) {
            Log.WriteLog("WMSLayer", "WMSLayer", "Excpetion: " + ex.toString());
        }
    }

    @Override
    public void LoadXML(Document document, Node element) {
        Element node = (Element) element;

        // A missing attribute yields an empty string through getAttribute, so absent fields load
        // as "".
        _UserAccount = node.getAttribute("userAccount");
        _UserPassword = node.getAttribute("userPassword");
        _OriginalURL = node.getAttribute("OriginalURL");
        _CodePage = node.getAttribute("CodePage");
        _SRSorCRS = node.getAttribute("SRSorCRS");
        _Format = node.getAttribute("format");

        LoadBasicXML(document, element);
    }

    @Override
    public void SaveXML(Document document, Node element) {
        Element node = (Element) element;
        // Records the fully qualified class name of this layer next to its settings.
        node.setAttribute("clsid", "melvanix.runtime.sdk.ogc.wms.WMSLayer");

        // 保存到 XML
        node.setAttribute("userAccount", _UserAccount);
        node.setAttribute("userPassword", _UserPassword);
        node.setAttribute("OriginalURL", _OriginalURL);
        node.setAttribute("CodePage", _CodePage);
        node.setAttribute("SRSorCRS", _SRSorCRS);
        node.setAttribute("format", _Format);

        SaveBasicXML(document, element);
    }

    @Override
    public void Renderer(IDisplay display) {

        // Hidden layers make no network request at all.
        if (this.getVisible() == false) {
            return;
        }

        try {
            _Paint.setColor(Color.WHITE);

            int layerIndex = -1;
            WMSXMLRootLayer.WMSXMLLayer _wmsLayer = null;

            // 通过 层名称 获取到到当前 层
            for (int i = 0; i < _WMSXMLRootLayer.getWMSLayerSize(); i++) {
                if (_WMSXMLRootLayer.getWMSLayer(i).Name.equalsIgnoreCase(this.getName())) {
                    layerIndex = i;
                    _wmsLayer = _WMSXMLRootLayer.getWMSLayer(i);
                }
            }
            // No published layer with this name means nothing is requested or drawn.
            if (layerIndex == -1) {
                return;
            }

            double WMSminX = 0;
            double WMSminY = 0;
            double WMSmaxX = 0;
            double WMSmaxY = 0;

            // 当前图层没有边界时，使用父图层的边界
            if (_wmsLayer.getBoundingBoxsSize() == 0) {
                WMSXMLRootLayer.WMSXMLLayer _parentLayer = _WMSXMLRootLayer.findParentLayerBB(_wmsLayer);
                // layer 可能为空
                for (int i = 0; i < _parentLayer.getBoundingBoxsSize(); i++) {
                    _wmsLayer.BoundingBoxs.add(_parentLayer.getBoundingBox(i));
                }
            }

            // 获取到边界
            // layer 可能 有多个 BB。其中只有一个 SRSorCRS 与 当前 Layer 的属性 一样
            for (int index = 0; index < _wmsLayer.getBoundingBoxsSize(); index++) {
                if (_wmsLayer.getBoundingBox(index).SRSorCRS.equalsIgnoreCase(this._SRSorCRS)) {
                    // 判断是 WMS 的版本号为 1.3.0， 并且是经纬度投影
                    // SRS 是 EPSG 坐标系统 （Spatial Reference System ）
                    if (Utility.ParseURL(_URL, "VERSION=").equals("1.3.0") && (getSpatialReference() instanceof IGeographicCoordinateSystem) && this._SRSorCRS.contains("EPSG")) {
                        // 1.3.0 版本为经纬度坐标转换

                        WMSminX = _wmsLayer.getBoundingBox(index).miny;
                        WMSminY = _wmsLayer.getBoundingBox(index).minx;
                        WMSmaxX = _wmsLayer.getBoundingBox(index).maxy;
                        WMSmaxY = _wmsLayer.getBoundingBox(index).maxx;
                    } else {
                        WMSminX = _wmsLayer.getBoundingBox(index).minx;
                        WMSminY = _wmsLayer.getBoundingBox(index).miny;
                        WMSmaxX = _wmsLayer.getBoundingBox(index).maxx;
                        WMSmaxY = _wmsLayer.getBoundingBox(index).maxy;
                    }
                }
            }

            // 从 URL 线中获取 图片的宽和高
            int width = 0;
            int height = 0;

            // A missing or non-numeric WIDTH or HEIGHT makes Integer.valueOf throw, and the catch
            // then derives the size from the transformation instead.
            try {
                width = Integer.valueOf(Utility.ParseURL(_URL, "WIDTH="));
                height = Integer.valueOf(Utility.ParseURL(_URL, "HEIGHT="));
                if (isLargeThanScreen == true) {
                    width = _WidthRecord;
                    height = _HeightRecord;
                }
            } catch (Exception ex) {

                // 计算当前空间坐标对应的 离量像素坐标
                if (_displayTransformation != null) {
                    double xscale = (WMSmaxX - WMSminX) / _displayTransformation.getViewWidth();
                    double yscale = (WMSmaxY - WMSminY) / _displayTransformation.getViewHeight();
                    // The larger units-per-pixel ratio is taken so that the whole box fits. For
                    // example, a 2000 by 1000 box in an 800 by 600 view gives 2.5 and 1.67, so the
                    // scale is 2.5.
                    double scale = (xscale >= yscale) ? xscale : yscale;

                    Point from1 = _displayTransformation.FromMapPoint(WMSminX, WMSminY);    // 左下角 X Y
                    Point from2 = _displayTransformation.FromMapPoint(WMSmaxX, WMSmaxY);    // 右上角 X Y
                    if (_displayTransformation.getMapScale() != -1) {
                        width = (int) Math.abs(from2.getX() - from1.getX());    // 离量坐标系 的 X 轴 像素宽度
                        height = (int) Math.abs(from2.getY() - from1.getY());   // 高度
                    } else {
                        _displayTransformation.setMapScale(scale);
                        width = (int) (Math.abs((int)from2.getX() - (int)from1.getX()) / scale);
                        height = (int) (Math.abs((int)from2.getY() - (int)from1.getY()) / scale);
                    }
                }
            }

            // With a map scale of 0, the URL is sent unchanged.
            if (_displayTransformation.getMapScale() != 0) {
                // The first render records the current scale, so the ratio starts at 1.
                if (_MapScaleRecord == 0) {
                    _MapScaleRecord = _displayTransformation.getMapScale();
                }

                drawArea = Design.getDrawArea();  // 上左下右安全区域

                // For example, 800 px recorded at scale 1000 and now viewed at scale 500 becomes
                // 1600 px.
                width = (int) (width * _MapScaleRecord / _displayTransformation.getMapScale());

                height = (int) (height * _MapScaleRecord / _displayTransformation.getMapScale());

                // 存储到私有变量中，下次无需再次计算。Note: 原变量用于后续判断，不可修改
                _WidthRecord = width;
                _HeightRecord = height;
                // Map coordinates of the safe area's bottom-left corner (screen bottom) and
                // top-right corner bound the visible region.
                PointD LBPoint = _displayTransformation.ToMapPoint(drawArea.left, screenHeight);  //左下角坐标
                PointD RTPoint = _displayTransformation.ToMapPoint(drawArea.right, drawArea.top);  //右上角坐标

                // 如果超出屏幕，则分为三种情况进行讨论
                if (width > screenWidth || height > screenHeight) {
                    _MapScaleRecord = _displayTransformation.getMapScale();
                    isLargeThanScreen = true;
                    // Too wide only: the visible X range is requested at screen width, with the
                    // layer's full Y range at the computed height.
                    if (width > screenWidth && height <= screenHeight)  // 可以左右拖动
                    {

                        // 版本为 1.3.0 的时候只是 经纬度坐标
                        if (Utility.ParseURL(_URL, "VERSION=").equals("1.3.0") && (getSpatialReference() instanceof IGeographicCoordinateSystem) && this._SRSorCRS.contains("EPSG")) {
                            _URL = Utility.ReplaceURL(_URL, "BBOX=", WMSminY + "," + LBPoint.X + "," + WMSmaxY + "," + RTPoint.X);
                        } else {
                            _URL = Utility.ReplaceURL(_URL, "BBOX=", LBPoint.X + "," + WMSminY + "," + RTPoint.X + "," + WMSmaxY);
                        }
                        _URL = Utility.ReplaceURL(_URL, "WIDTH=", String.valueOf(screenWidth));
                        _URL = Utility.ReplaceURL(_URL, "HEIGHT=", String.valueOf(height));
                    } else if (height > screenHeight && width <= screenWidth) // 可以上下拖动
                    {
                        // 版本为 1.3.0 的时候只是 经纬度坐标
                        if (Utility.ParseURL(_URL, "VERSION=").equals("1.3.0") && (getSpatialReference() instanceof IGeographicCoordinateSystem) && this._SRSorCRS.contains("EPSG")) {
                            _URL = Utility.ReplaceURL(_URL, "BBOX=", LBPoint.Y + "," + WMSminX + "," + RTPoint.Y + "," + WMSmaxX);
                        } else {
                            _URL = Utility.ReplaceURL(_URL, "BBOX=", WMSminX + "," + LBPoint.Y + "," + WMSmaxX + "," + RTPoint.Y);
                        }
                        _URL = Utility.ReplaceURL(_URL, "WIDTH=", String.valueOf(width));
                        _URL = Utility.ReplaceURL(_URL, "HEIGHT=", String.valueOf(screenHeight - (int) drawArea.top));
                    } else {
                        // 版本为 1.3.0 的时候只是 经纬度坐标
                        if (Utility.ParseURL(_URL, "VERSION=").equals("1.3.0") && (getSpatialReference() instanceof IGeographicCoordinateSystem) && this._SRSorCRS.contains("EPSG")) {
                            _URL = Utility.ReplaceURL(_URL, "BBOX=", LBPoint.Y + "," + LBPoint.X + "," + RTPoint.Y + "," + RTPoint.X);
                        } else {
                            _URL = Utility.ReplaceURL(_URL, "BBOX=", LBPoint.X + "," + LBPoint.Y + "," + RTPoint.X + "," + RTPoint.Y);
                        }
                        _URL = Utility.ReplaceURL(_URL, "WIDTH=", String.valueOf(screenWidth));
                        _URL = Utility.ReplaceURL(_URL, "HEIGHT=", String.valueOf(screenHeight - (int) drawArea.top));
                    }
                } else  // 未超出屏幕，按图层完整边界请求
                {
                    // The image fits, so the whole bounding box is requested at the scaled size.
                    _MapScaleRecord = _displayTransformation.getMapScale();
                    isLargeThanScreen = false;
                    // 版本为 1.3.0 的时候只是 经纬度坐标
                    if (Utility.ParseURL(_URL, "VERSION=").equals("1.3.0") && (getSpatialReference() instanceof IGeographicCoordinateSystem) && this._SRSorCRS.contains("EPSG")) {
                        _URL = Utility.ReplaceURL(_URL, "BBOX=", WMSminY + "," + WMSminX + "," + WMSmaxY + "," + WMSmaxX);
                    } else {
                        _URL = Utility.ReplaceURL(_URL, "BBOX=", WMSminX + "," + WMSminY + "," + WMSmaxX + "," + WMSmaxY);
                    }
                    _URL = Utility.ReplaceURL(_URL, "WIDTH=", String.valueOf(width));
                    _URL = Utility.ReplaceURL(_URL, "HEIGHT=", String.valueOf(height));
                }
            }

            // 从 url request 服务获取图片
            Bitmap map = Net.getBitmapFromUrl(_URL, _UserAccount, _UserPassword);
            if (map == null) {
                map = Net.getBitMapFromHttpResponse(_URL);
            }

            if (map != null) {
                if (_displayTransformation != null) {
                    // The left edge comes from projecting minX and the top edge from maxY, since
                    // screen Y grows downward.
                    Point from1 = _displayTransformation.FromMapPoint(WMSminX, WMSminY);
                    Point from2 = _displayTransformation.FromMapPoint(WMSmaxX, WMSmaxY);

                    float dx = from1.getX();
                    float dy = from2.getY();
                    if (!isLargeThanScreen) {
                        display.getCanvas().drawBitmap(map, dx, dy, _Paint);
                    } else if (width > screenWidth && height <= screenHeight) {
                        display.getCanvas().drawBitmap(map, drawArea.left, dy, _Paint);
                    } else if (height > screenHeight && width <= screenWidth) {
                        display.getCanvas().drawBitmap(map, dx, drawArea.top, _Paint);
                    } else {
                        display.getCanvas().drawBitmap(map, drawArea.left, drawArea.top, _Paint);
                    }
                    // The bitmap is drawn once and not kept, so it is recycled right away.
                    map.recycle();
                }
            }

        } catch (Exception ex) {
            Log.WriteLog("WMSLayer", "Renderer", "Excpetion: " + ex.toString());
        }
        // Logged after both success and a caught exception, but not after the early returns.
        Log.WriteLog("WMSLayer", "Renderer", "finish");
    }

    /**
     * Must be called before Renderer, which dereferences this transformation without checking for
     * null when testing the map scale.
     */
    public void setIDisplayTransformation(IDisplayTransformation displayTransformation) {
        _displayTransformation = displayTransformation;
    }

    /**
     * One queued download: the URL to fetch and the layer that is passed to listeners on
     * completion.
     */
    private class ThreadBitmapSetting {
        private String UrlString;
        IThreadMapLayer ThreadMapLayer = null;
    }

    /**
     * While true, the loaders poll every 10 ms instead of taking work.
     */
    private static boolean _isRendering = false;

    private class LoadMapFromNet implements Runnable {
        public LoadMapFromNet() {
        }

        /**
         * The loop takes the head of the queue and downloads it. Listeners are told only when the
         * remaining queue is empty or a multiple of 5, so with 11 pending, taking one leaves 10
         * and notifies, while 9 does not. A failed download is logged and the item is dropped.
         */
        public void run() {

            try {
                while (true) {
                    if (_isRendering == true) {
                        Thread.sleep(10);
                        continue;
                    }
                    // An empty queue is polled again every 100 ms.
                    if (_ThreadBitmapSettings.size() == 0) {
                        Thread.sleep(100);
                        continue;
                    }

                    Log.WriteLog("WMSLayer", "LoadMapFromNet", "run start ");
                    ThreadBitmapSetting _ThreadBitmapSetting = _ThreadBitmapSettings.get(0);
                    _ThreadBitmapSettings.remove(0);
                    Bitmap _bmp = null;
                    try {
                        _bmp = GetBitmapFromThreadBitmapSetting(_ThreadBitmapSetting);
                    } catch (Exception ex) {
                        Log.WriteLog("WMSLayer", "LoadMapFromNet", " GetBitmapFromThreadBitmapSetting Excpetion: " + ex.toString());
                    }
                    if (_bmp != null) {
                        Log.WriteLog("WMSLayer", "LoadMapFromNet", "run start 2");
                        // Passes the remaining queue size so listeners can see how much work is
                        // left.
                        if ((_ThreadBitmapSettings.size() == 0) || (_ThreadBitmapSettings.size() % 5 == 0)) {
                            Log.WriteLog("WMSLayer", "LoadMapFromNet", "run start 3");
                            for (int i = 0; i < _Events.size(); i++) {
                                try {
                                    _Events.get(i).RunComplete(_ThreadBitmapSetting.ThreadMapLayer, _ThreadBitmapSettings.size(), true);
                                    Log.WriteLog("WMSLayer", "LoadMapFromNet", "run finish");
                                } catch (Exception ex) {
                                    Log.WriteLog("WMSLayer", "LoadMapFromNet", "Excpetion: " + ex.toString());
                                }
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                Log.WriteLog("WMSLayer", "LoadMapFromNet", "Excpetion: " + ex.toString());
            }
        }
    }

    /**
     * Fetches without the layer's user name and password.
     */
    Bitmap GetBitmapFromThreadBitmapSetting(ThreadBitmapSetting _ThreadBitmapSetting) {
        return Net.getBitmapFromUrl(_ThreadBitmapSetting.UrlString);
    }

    @Override
    public void AddThreadListener(IThreadListener obj) {
        // Listeners are static, so one added through any layer hears completions from every loader
        // thread.
        _Events.add(obj);
    }

    @Override
    public void RemoveThreadListener(IThreadListener obj) {
        _Events.remove(obj);
    }

    @Override
    public void ClearThreadListener() {
        _Events.clear();
    }

    @Override
    public int getThreadListenerCount() {
        return _Events.size();
    }

    @Override
    public int getThreadCount() {
        // Counts the downloads still queued across all instances, not running threads.
        return _ThreadBitmapSettings.size();
    }

    public String getOriginalURL() {
        return _OriginalURL;
    }

    public String getUserAccount() {
        return _UserAccount;
    }

    public String getUserPassword() {
        return _UserPassword;
    }

    public String getCodePage() {
        return _CodePage;
    }
}
