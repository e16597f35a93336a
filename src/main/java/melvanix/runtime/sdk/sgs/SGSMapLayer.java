/*
 * Shows a map service as a layer on an Android map. connect logs in, fetches a .cfg resource
 * description and parses it into a layer list, an extent, a scale list, tile-grid settings and
 * toolkits, building every operation URL from one resource URL along the way. Renderer either
 * requests one image for the whole view (no scale list) or works out the visible tile index range
 * and draws each tile from the memory buffer, the disk cache or the network. Tiles that are not on
 * hand are queued in _ThreadBitmapSettings for a daemon worker thread, which fetches them, paints
 * them on the shared canvas and notifies IThreadListener objects; the _isRendering flag and the
 * queue lock keep the two threads apart. The feature methods send GetGIDs, GetFeatures, Query,
 * Update and GetLayerInformation requests and turn the XML replies into SGSFeatureInfo and
 * SGSLayerInfo objects, while LoadXML and SaveXML persist the connection settings; connect must
 * run first because it builds the URLs they use.
 */
package melvanix.runtime.sdk.sgs;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import melvanix.runtime.sdk.core.Field;
import melvanix.runtime.sdk.core.Fields;
import melvanix.runtime.sdk.core.MapLayer;
import melvanix.runtime.sdk.core.SimpleEnvelope;
import melvanix.runtime.sdk.definition.IDisplay;
import melvanix.runtime.sdk.definition.IDisplayTransformation;
import melvanix.runtime.sdk.definition.IEnvelope;
import melvanix.runtime.sdk.definition.IFields;
import melvanix.runtime.sdk.definition.IMapView;
import melvanix.runtime.sdk.definition.IPersistXML;
import melvanix.runtime.sdk.definition.ISGSService;
import melvanix.runtime.sdk.definition.ISpatialReference;
import melvanix.runtime.sdk.definition.IThreadListener;
import melvanix.runtime.sdk.definition.IThreadMapLayer;
import melvanix.runtime.sdk.definition.ITileLayer;
import melvanix.runtime.sdk.definition.Point;
import melvanix.runtime.sdk.definition.SGOFT;
import melvanix.runtime.sdk.definition.SGOGT;
import melvanix.runtime.sdk.exception.MelvaNixLicenseException;
import melvanix.runtime.sdk.license.LicenseInspect;
import melvanix.runtime.sdk.sgsfcoms.CoordinateSystemWktReader;
import melvanix.runtime.sdk.tool.Log;
import melvanix.runtime.sdk.tool.Utility;
import melvanix.runtime.sdk.utility.Design;
import melvanix.runtime.sdk.utility.Drawing;
import melvanix.runtime.sdk.utility.Net;
import melvanix.runtime.sdk.utility.XML;

import tgos.tgosextracttiles.TGLayerContent;
import tgos.tgosextracttiles.TGLevelInfo;

/**
 * 推送式地图图层类
 */
public class SGSMapLayer extends MapLayer implements IPersistXML,
		IThreadMapLayer, ITileLayer, ISGSService {

	/**
	 * Server address exactly as passed to connect; _Baseurl is derived from it, and SaveXML writes
	 * it back unchanged.
	 */
	private String _Serverurl = "", _ToolkitUrl = "";
	private String _Username = "";
	private String _Password = "";
	/**
	 * URL-encoded UTF-8 form of each path segment given to connect; SaveXML stores these encoded
	 * values and LoadXML decodes them before calling connect again, so a segment survives the
	 * round trip.
	 */
	private List<String> _Paths = null;
	/**
	 * Layer names listed under AllowLayers in the resource description; GetResource marks each
	 * SGSLayer whose name matches one of them, ignoring case, as Editable.
	 */
	private List<String> _AllowEditServers = new ArrayList<String>();
	/**
	 * Service root ending in '/', to which operation names such as Login and GetResource are
	 * appended.
	 */
	private String _Baseurl = "";
	/**
	 * Full GetResource request. The Update, GetGIDs, GetFeatures, Query, GetLayerInformation and
	 * image URLs are all made by swapping the GetResource word in this string, so they carry the
	 * same Username, Password and ResourceName.
	 */
	private String _Resurl = "";
	private String _Updateurl = "";
	private String _GetFeaturesGIDurl = "";
	private String _GetFeaturesInfoUrl = "";
	private String _QueryFeaturesInfoUrl = "";
	private String _GetLayerInforamtion = "";
	/**
	 * Set by GetResource: the GetImage form when the service has no scale list (whole-view
	 * images), the GetCacheImage form otherwise (indexed tiles).
	 */
	private String _Imageurl = "";
	/**
	 * Tile files are named by createCacheFilePath inside this folder, so each service path keeps
	 * its own cache.
	 */
	private String _CacheFolder = Utility.getSDCard() + "/SGSCache/";

	/**
	 * Becomes true only after GetResource has parsed a resource description; Renderer returns at
	 * once while it is false.
	 */
	private Boolean _IsLoaded = false;
	private ResourceSettings _ResSettings = new ResourceSettings();
	private String _SRWellKnownText = "";
	/**
	 * Memory cache of decoded tiles keyed by scale, layer, x and y; it is filled only while
	 * _SaveBuffer is true and is capped by addBuffer.
	 */
	private List<SGSBuffer> _SGSBuffers = new ArrayList<SGSBuffer>();
	/**
	 * Queue of tile requests: Renderer clears it, DrawImage adds to it and the LoadMapFromNet
	 * worker removes from it, each of these three while holding the list's lock.
	 */
	private List<ThreadBitmapSetting> _ThreadBitmapSettings = new ArrayList<ThreadBitmapSetting>();

	private Boolean _TileMode = true;
	private Thread _LoadMapThread;
	private LoadMapFromNet _LoadMapFromNet = new LoadMapFromNet();

	/**
	 * View envelope used for the last tile-grid computation; Renderer redoes the grid math only
	 * when the current envelope differs from it.
	 */
	private double _PastMinX = 0;
	private double _PastMaxX = 0;
	private double _PastMinY = 0;
	private double _PastMaxY = 0;

	/**
	 * ParseNodeList sets it to the last scale index, and CheckMapScale updates it whenever it
	 * snaps the map scale.
	 */
	private int _ScaleIndex = 0; // 目前地图比例尺索引值
	private int _Layers = 0; // 图面显示图层数量

	/**
	 * Inclusive tile index range covering the view clipped to DocumentEnvelope, counted from
	 * OriginLeft and OriginLower in tile-size steps.
	 */
	private int _TilesMinX = 0;
	private int _TilesMaxX = 0;
	private int _TilesMinY = 0;
	private int _TilesMaxY = 0;

	/**
	 * Map coordinates of the top-left corner of the tile at column _TilesMinX and row _TilesMaxY,
	 * where Renderer starts drawing.
	 */
	private double _TilesLeft;
	private double _TilesTop;
	private double _TileMapWidth; // 每个tile的宽度(地图坐标)
	private double _TileMapHeight; // 每个tile的高度(地图坐标)
	private double _TileViewSize; // 每个tile的大小(设备画面坐标)

	/**
	 * When true, connect starts the worker thread, and DrawImage queues an uncached tile instead
	 * of downloading it in place, as long as a listener is registered.
	 */
	private Boolean _IsThreadMode = true;
	private IDisplayTransformation _DispTrans;
	/**
	 * Created lazily in Renderer and given the display background color on each call.
	 */
	private Paint _BaclgroundPaint = null;
	private Canvas _Canvas, _TCanvas; // 使用者绘图界
	private Paint _Paint = new Paint(); // 透明度工具
	/**
	 * When true, GetBitmapFromUrl writes each downloaded tile under _CacheFolder.
	 */
	private Boolean _SaveCache = true;
	/**
	 * When false, bitmaps are recycled right after drawing and addBuffer stores nothing; when true
	 * they stay alive in _SGSBuffers.
	 */
	private Boolean _SaveBuffer = false;

	/**
	 * Percent-like value that setTransparency turns into the alpha of _Paint, which every tile
	 * draw uses.
	 */
	private int _Transparency = 0;
	/**
	 * Cap that parseSGSFeatureInfoXML applies to the number of features it returns.
	 */
	private long _LimitCount = 500;

	/**
	 * 初始化图层
	 */
	public SGSMapLayer() {
	}

	/**
	 * 初始化图层并连接到服务器
	 * 
	 * @param serverurl
	 *            服务器网址
	 * @param username
	 *            使用者名称
	 * @param password
	 *            密码
	 * @param paths
	 *            服务路径
	 * @throws MelvaNixLicenseException
	 */
	public SGSMapLayer(String serverurl, String username, String password,
			List<String> paths) throws MelvaNixLicenseException {
		// connect reports failure by returning false; this constructor turns that result into a
		// license exception, so the caller never receives a layer that failed to log in or load.
		if (!connect(serverurl, username, password, paths))
			throw new MelvaNixLicenseException(
					"MelvaNix Server Connection Fail, Please Check Accuount, Password and permission");
	}

	/**
	 * Renderer sets this while it draws tiles; the worker thread polls it and sleeps in 10 ms
	 * steps, so the two never draw on the canvas at the same time.
	 */
	private volatile boolean _isRendering = false;

	/**
	 * Body of the daemon thread started by connect. It takes queued tile requests one at a time,
	 * loads each from disk or the network, paints it at the device square recorded when it was
	 * queued, and reports progress to the listeners.
	 */
	private class LoadMapFromNet implements Runnable {
		public LoadMapFromNet() {

		}

		@Override
		public void run() {
			try {
				// Runs for the life of the thread; only an exception outside the per-item try,
				// such as an interrupted sleep, ends the loop, after which the exception is logged
				// and queued tiles are no longer fetched.
				while (true) {
					if (_isRendering)
						Thread.sleep(10);
					else if (_ThreadBitmapSettings.size() == 0)
						Thread.sleep(100);
					else {
						ThreadBitmapSetting _ThreadBitmapSetting;
						synchronized (_ThreadBitmapSettings) {
							// The size is checked again under the lock because Renderer may have
							// cleared the queue between the unlocked check and this point.
							if (_ThreadBitmapSettings.size() == 0)
								continue;
							_ThreadBitmapSetting = _ThreadBitmapSettings
									.get(0);
							_ThreadBitmapSettings.remove(0);
						}
						try {
							// The fetch runs outside the lock, so Renderer and DrawImage can keep
							// clearing and adding requests in the meantime.
							Bitmap _bmp = GetBitmapFromThreadBitmapSetting(_ThreadBitmapSetting);
							if (_bmp != null) {
								Rect _rectSrc = new Rect(0, 0, _bmp.getWidth(),
										_bmp.getHeight());
								// The destination is the device square saved by DrawImage, e.g.
								// X=256, Y=0, Size=256 gives Rect(256, 0, 512, 256); the source is
								// the whole bitmap, so the bitmap is scaled into that square.
								Rect _rectDst = new Rect(_ThreadBitmapSetting.X,
										_ThreadBitmapSetting.Y,
										_ThreadBitmapSetting.X
												+ _ThreadBitmapSetting.Size,
										_ThreadBitmapSetting.Y
												+ _ThreadBitmapSetting.Size);
								_Canvas.drawBitmap(_bmp, _rectSrc, _rectDst,
										_Paint);

								// addBuffer keeps the bitmap only when _SaveBuffer is true, so it
								// must run before the recycle below.
								addBuffer(_bmp, _ThreadBitmapSetting.ScaleIndex,
										_ThreadBitmapSetting.LayerIndex,
										_ThreadBitmapSetting.XIndex,
										_ThreadBitmapSetting.YIndex);
								
								if (!_SaveBuffer)
									_bmp.recycle();

								// Listeners are told when the queue is empty or its length is a
								// multiple of 5, e.g. at 10, 5 and 0 pending requests. The third
								// argument is true only when nothing is pending and more than one
								// layer is shown.
								if (_ThreadBitmapSettings.size() == 0
										|| _ThreadBitmapSettings.size() % 5 == 0) {
									for (int i = 0; i < _Events.size(); i++) {
										// A failing listener is skipped, so the others are still
										// notified and the worker keeps running.
										try {
											_Events.get(i)
													.RunComplete(
															_ThreadBitmapSetting.ThreadMapLayer,
															_ThreadBitmapSettings
																	.size(),
															(_ThreadBitmapSettings
																	.size() == 0
																	&& (_Layers > 1) ? true
																	: false));
										} catch (Exception ex) {
										}
									}
								}
							}
						} catch (Exception ex) {
						}
					}
				}
			} catch (Exception ex) {
				String className = Thread.currentThread().getStackTrace()[2]
						.getClassName();
				String fullClassName = className;
				String methodName = Thread.currentThread().getStackTrace()[2]
						.getMethodName();
				Log.WriteLog(fullClassName, methodName, ex.toString());
			}
		}
	}

	/**
	 * 由服务器加载地图
	 * 
	 * @param serverurl
	 *            服务器网址
	 * @param username
	 *            使用者名称
	 * @param password
	 *            密码
	 * @param paths
	 *            服务路径
	 * @return 连接成功回传true,反之为false
	 */
	public boolean connect(String serverurl, String username, String password,
			List<String> paths) {
		// Stores the credentials, derives every request URL from the path list, then logs in and
		// loads the resource description. paths must hold at least one entry, because its last
		// entry becomes the layer name and the .cfg resource name.
		_Serverurl = serverurl;
		_Username = username;
		_Password = password;
		setName(paths.get(paths.size() - 1));
		setTitle(paths.get(paths.size() - 1));

		// Each path segment is appended to _CacheFolder and created on disk, so tiles for paths
		// [a, b] are stored under <sdcard>/SGSCache/a/b/.
		for (int i = 0; i < paths.size(); i++) {
			_CacheFolder += paths.get(i) + "/";
			File _cache = new File(_CacheFolder);
			if (!_cache.exists())
				_cache.mkdirs();
		}
		try {
			// The encoded segments are used in the ResourceName parameter, in the toolkit endpoint
			// built by excuteToolkitProcess and in SaveXML.
			_Paths = new ArrayList<String>();
			for (int i = 0; i < paths.size(); i++)
				_Paths.add(URLEncoder.encode(paths.get(i), "UTF-8"));
		} catch (Exception ex) {
		}

		String _ResPath;
		try {
			// A server URL that already names an ashx handler is used as given; otherwise the
			// default handler path is appended, e.g. <server> becomes
			// <server>/SGSPWS/SGSPAgent.ashx/.
			if (_Serverurl.indexOf("ashx") < 0)
				_Baseurl = _Serverurl + "/SGSPWS/SGSPAgent.ashx/";
			else
				_Baseurl = _Serverurl;

			// A trailing '/' is forced so that operation names can be appended directly.
			if (!_Baseurl.substring(_Baseurl.length() - 1).equals("/"))
				_Baseurl += "/";

			// All segments but the last are joined with backslashes to form the resource folder,
			// e.g. [a, b, c] gives ResourceName=a\b\c.cfg, and a single segment [c] gives
			// ResourceName=c.cfg.
			_ResPath = "";
			for (int i = 0; i < _Paths.size() - 1; i++) {
				if (_ResPath.length() != 0)
					_ResPath += "\\";
				_ResPath += _Paths.get(i);
			}

			if (_ResPath.length() != 0)
				_ResPath = "GetResource?Username=" + encodeQueryValue(_Username) + "&Password="
						+ encodeQueryValue(_Password) + "&ResourceName=" + _ResPath
						+ "\\" + _Paths.get(_Paths.size() - 1)
						+ ".cfg";
			else
				_ResPath = "GetResource?Username=" + encodeQueryValue(_Username) + "&Password="
						+ encodeQueryValue(_Password) + "&ResourceName="
						+ _Paths.get(_Paths.size() - 1) + ".cfg";

			_Resurl = _Baseurl + _ResPath;
			// Each operation URL reuses the query string of _Resurl, so the credentials and
			// ResourceName travel with every request.
			_Updateurl = _Resurl.replace("GetResource", "Update");
			_GetFeaturesGIDurl = _Resurl.replace("GetResource","GetGIDs");
			_GetFeaturesInfoUrl = _Resurl.replace("GetResource","GetFeatures");
			_QueryFeaturesInfoUrl = _Resurl.replace("GetResource", "Query");
			_GetLayerInforamtion = _Resurl.replace("GetResource", "GetLayerInformation");
		} catch (Exception ex) {
			String className = Thread.currentThread().getStackTrace()[2]
					.getClassName();
			String fullClassName = className;
			String methodName = Thread.currentThread().getStackTrace()[2]
					.getMethodName();
			Log.WriteLog(fullClassName, methodName, ex.toString());
			Design.ExportException("SGSMapLayer", ex.toString());
		}

		// GetResource both logs in and parses the description, and it is not called when Design
		// reports layer opening as locked. The worker is started only after success, as a daemon
		// thread.
		if (!Design.getIsLockOpenLayer() && GetResource()) {
			if (_IsThreadMode) {
				_LoadMapThread = new Thread(_LoadMapFromNet);
				_LoadMapThread.setDaemon(true);
				_LoadMapThread.start();
			}
			return true;
		} else
			return false;
	}

	/**
	 * 登入服务
	 * 
	 * @return 登入成功回传True,反之为False
	 */
	Boolean RunLogin() {
		// Sends the Login request. The session is accepted only if the result node's Status is
		// true and its Edition is 1, 1.0, 2 or 2.0, or else the license query passes.
		String loginResult = Net.getTextFromUrl(_Baseurl + "Login?Username="
				+ encodeQueryValue(_Username) + "&Password=" + encodeQueryValue(_Password), "UTF-8");

		Document _doc = null;
		try {
			_doc = XML.getDocumentFromString(loginResult);
		} catch (Exception ex) {
			String className = Thread.currentThread().getStackTrace()[2]
					.getClassName();
			String fullClassName = className;
			String methodName = Thread.currentThread().getStackTrace()[2]
					.getMethodName();
			Log.WriteLog(fullClassName, methodName, ex.toString());
		}

		String _strStatus = "";
		String _strEditon = "";
		if (_doc != null) {
			NodeList _nodes = _doc.getChildNodes();
			Node _node = ParseNodeList(_nodes, "result");
			_strStatus = XML.getAttributeTextFromNode(_node, "Status");
			XML.getAttributeTextFromNode(_node, "Version");
			_strEditon = XML.getAttributeTextFromNode(_node, "Edition");
		}

		if (_strStatus.equalsIgnoreCase("true")
				&& (_strEditon.equalsIgnoreCase("1.0")
						|| _strEditon.equalsIgnoreCase("1")
						|| _strEditon.equalsIgnoreCase("2.0")
						|| _strEditon.equalsIgnoreCase("2") || LicenseInspect
							.QueryLicense(-1618069986L)))
			return true;
		else {
			// On failure _Resurl is cleared and _IsLoaded is reset, so Renderer draws nothing for
			// this layer.
			_IsLoaded = false;
			_Resurl = "";
			Design.ExportException("InitializeSession",
					"CreateConnetion Fail![" + loginResult + "]");
			return false;
		}
	}

	/**
	 * 隐藏网址中的密码，供记录使用
	 */
	private String maskPassword(String url) {
		// Only the exact "&Password=<encoded current password>" substring is replaced, so this
		// matches the URLs built in connect. It is used only for log and exception text.
		return url.replace("&Password=" + encodeQueryValue(_Password), "&Password=***");
	}

	/**
	 * 以UTF-8编码查询参数值
	 */
	private String encodeQueryValue(String value) {
		// Null stays null. Every Java platform must support UTF-8, so the fallback that returns
		// the raw value is not expected to run.
		if (value == null)
			return value;
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException ex) {
			return value;
		}
	}

	/**
	 * 请求并取得服务
	 * 
	 * @return 请求并取得服务完成回传True，反之为False
	 */
	boolean GetResource() {
		// Requires connect to have built _Resurl and _GetLayerInforamtion first, because parsing
		// each Layer node asks the server for that layer's information.
		try {
			String _ResourceTxt = ""; // 地图内容
			if (RunLogin()) {
				_ResourceTxt = Net.getTextFromUrl(_Resurl, "UTF-8");
				// A null or empty reply counts as failure; the URL in the log and exception text
				// has its password masked.
				if (_ResourceTxt == null || _ResourceTxt.length() == 0) {
					_IsLoaded = false;
					String className = Thread.currentThread().getStackTrace()[2]
							.getClassName();
					String fullClassName = className;
					String methodName = Thread.currentThread()
							.getStackTrace()[2].getMethodName();
					Log.WriteLog(fullClassName, methodName,
							"GetResource Fail! [" + maskPassword(_Resurl) + "]");
					Design.ExportException("GetResource", "GetResource Fail! ["
							+ maskPassword(_Resurl) + "]");
					return false;
				}

				try {
					Document _doc = XML.getDocumentFromString(_ResourceTxt);

					if (_doc != null) {
						NodeList _nodes = _doc.getChildNodes();
						// -1 on every side marks an envelope not yet set; ParseNodeList replaces
						// it with the first Layer's bounds or with the CacheSetting envelope.
						SimpleEnvelope _env = new SimpleEnvelope(-1, -1, -1, -1);

						if (_nodes != null)
							ParseNodeList(_nodes, _env);

						// The parsed extent is copied side by side into the layer envelope
						// returned by GetEnvelope.
						GetEnvelope().setMinX(_env.getMinX());
						GetEnvelope().setMaxX(_env.getMaxX());
						GetEnvelope().setMinY(_env.getMinY());
						GetEnvelope().setMaxY(_env.getMaxY());

						// LayerCount was incremented once per Layer node during parsing, so it
						// sets how many layers Renderer loops over.
						_Layers = _ResSettings.LayerCount;

						// An empty scale list means the service renders whole images on request; a
						// non-empty one means it serves tiles by index.
						if (_ResSettings.ScaleList.size() == 0)
							_Imageurl = _Resurl.replace("GetResource",
									"GetImage");
						else
							_Imageurl = _Resurl.replace("GetResource",
									"GetCacheImage");

						_IsLoaded = true;

						// Editable is set by a case-insensitive name match against the AllowLayers
						// names gathered during the same parse.
						for (int sgsLayerIndex = 0; sgsLayerIndex < _ResSettings.SGSLayers
								.size(); sgsLayerIndex++) {
							for (int editServerIndex = 0; editServerIndex  < _AllowEditServers
									.size(); editServerIndex++) {
								if (_ResSettings.SGSLayers.get(sgsLayerIndex).Name.equalsIgnoreCase(_AllowEditServers
										.get(editServerIndex))) {
									_ResSettings.SGSLayers.get(sgsLayerIndex).Editable = true;
								}
							}
						}
					}

					return true;
				} catch (Exception ex) {
					String className = Thread.currentThread().getStackTrace()[2]
							.getClassName();
					String fullClassName = className;
					String methodName = Thread.currentThread()
							.getStackTrace()[2].getMethodName();
					Log.WriteLog(fullClassName, methodName, ex.toString()
							+ "\nUrl: [" + maskPassword(_Resurl) + "]" + "\nText: ["
							+ _ResourceTxt + "]");

					Design.ExportException("SGSTileMapLayer.GetResource", ex
							.toString()
							+ "\nUrl: [" + maskPassword(_Resurl) + "]"
							+ "\nText: [" + _ResourceTxt + "]");
					return false;
				}
			} else {
				return false;
			}
		} catch (Exception ex) {
			String className = Thread.currentThread().getStackTrace()[2]
					.getClassName();
			String fullClassName = className;
			String methodName = Thread.currentThread().getStackTrace()[2]
					.getMethodName();
			Log.WriteLog(fullClassName, methodName, ex.toString());

			Design.ExportException("SGSTileMapLayer.GetResource", ex.toString());
			return false;
		}
	}

	/**
	 * 依标签名称搜寻节点
	 * 
	 * @param _nodes
	 *            节点清单
	 * @param string
	 *            标签名称
	 */
	Node ParseNodeList(NodeList _nodes, String string) {
		// Names are compared exactly and case-sensitively; a matching node is returned at once,
		// and when nothing matches the method returns null.
		for (int i = 0; i < _nodes.getLength(); i++) {
			Node _node = _nodes.item(i);
			try {
				if (_node.getNodeName().equals(string))
					return _node;
			} catch (Exception ex) {

				String className = Thread.currentThread().getStackTrace()[2]
						.getClassName();
				String fullClassName = className;
				String methodName = Thread.currentThread().getStackTrace()[2]
						.getMethodName();
				Log.WriteLog(fullClassName, methodName, ex.toString());

				Design.ExportException("SGSTileMapLayer.ParseNodeList", ex
						.toString()
						+ "\nNode Name: " + _node.getNodeName());
			}

			if (_node.getChildNodes() != null) {
				_node = ParseNodeList(_node.getChildNodes(), string);
				return _node;
			}
		}

		return null;
	}

	/**
	 * Walks the DOM tree depth first: each node is handled by its name, then its children are
	 * visited whatever happened, so a node that throws is logged and the walk goes on.
	 */
	void ParseNodeList(NodeList _nodes, SimpleEnvelope _env) {
		for (int i = 0; i < _nodes.getLength(); i++) {
			Node _node = _nodes.item(i);
			try {
				if (_node.getNodeName().equals("LayerContent")) {
					// The spatial reference is taken only once, from the first LayerContent that
					// carries one; both the 'SparialReference' and 'SpatialReference' tag
					// spellings are accepted, and the first is tried first.
					if (getSpatialReference() == null) {
						Node _nodeSR = XML.getNodeFromNodeList(_node
								.getChildNodes(), "SparialReference");
						if (_nodeSR != null) {
							_SRWellKnownText = _nodeSR.getTextContent();
							if (_SRWellKnownText.length() != 0) { // reader
																	// spatialReference
								setSpatialReference((ISpatialReference) CoordinateSystemWktReader
										.Parse(_SRWellKnownText));
							}
						}
						else
						{
							_nodeSR = XML.getNodeFromNodeList(_node
									.getChildNodes(), "SpatialReference");
							if (_nodeSR != null) {
								_SRWellKnownText = _nodeSR.getTextContent();
								if (_SRWellKnownText.length() != 0) { // reader
																		// spatialReference
									setSpatialReference((ISpatialReference) CoordinateSystemWktReader
											.Parse(_SRWellKnownText));
								}
							}
						}
					}
				} else if (_node.getNodeName().equals("Layer")) {
					// Each Layer node also costs one GetLayerInformation request, made through
					// getSGSLayerInformation.
					_ResSettings.LayerCount++;
					SGSLayer _SGSLayer = new SGSLayer();

					_SGSLayer.Name = XML.getAttributeTextFromNode(_node, "Name");
					_SGSLayer.SGSLayerInfo = getSGSLayerInformation(_SGSLayer.Name);

					Node _nodeEnv = XML.getNodeFromNodeList(_node
							.getChildNodes(), "Envelope");
					_SGSLayer.MinX = Double.parseDouble(XML
							.getAttributeTextFromNode(_nodeEnv, "Left"));
					_SGSLayer.MaxX = Double.parseDouble(XML
							.getAttributeTextFromNode(_nodeEnv, "Right"));
					_SGSLayer.MinY = Double.parseDouble(XML
							.getAttributeTextFromNode(_nodeEnv, "Bottom"));
					_SGSLayer.MaxY = Double.parseDouble(XML
							.getAttributeTextFromNode(_nodeEnv, "Top"));
					_SGSLayer.Visible = true;

					_ResSettings.SGSLayers.add(_SGSLayer);

					// The running envelope becomes the union of all layers, e.g. layers spanning X
					// 100..200 and 150..300 give 100..300; a side still at -1 takes the layer's
					// value directly.
					if (_env.getMinX() == -1 || _SGSLayer.MinX < _env.getMinX())
						_env.setMinX(_SGSLayer.MinX);
					if (_env.getMaxX() == -1 || _SGSLayer.MaxX > _env.getMaxX())
						_env.setMaxX(_SGSLayer.MaxX);
					if (_env.getMinY() == -1 || _SGSLayer.MinY < _env.getMinY())
						_env.setMinY(_SGSLayer.MinY);
					if (_env.getMaxY() == -1 || _SGSLayer.MaxY > _env.getMaxY())
						_env.setMaxY(_SGSLayer.MaxY);
				} else if (_node.getNodeName().equals("CacheSetting")) {
					// CacheSetting supplies the tile pixel size and the grid origin, and tile
					// indexes are counted from (OriginLeft, OriginLower).
					_ResSettings.TileWidth = Integer.parseInt(XML
							.getAttributeTextFromNode(_node, "TileWidth"));
					_ResSettings.TileHeight = Integer.parseInt(XML
							.getAttributeTextFromNode(_node, "TileHeight"));

					_ResSettings.OriginLeft = Double.parseDouble(XML
							.getAttributeTextFromNode(_node, "CornerLeft"));
					_ResSettings.OriginLower = Double.parseDouble(XML
							.getAttributeTextFromNode(_node, "CornerLower"));

					Node _nodeEnv = XML.getNodeFromNodeList(_node
							.getChildNodes(), "Envelope");
					_ResSettings.DocumentEnvelope.setMinX(Double
							.parseDouble(XML.getAttributeTextFromNode(_nodeEnv,
									"Left")));
					_ResSettings.DocumentEnvelope.setMinY(Double
							.parseDouble(XML.getAttributeTextFromNode(_nodeEnv,
									"Bottom")));
					_ResSettings.DocumentEnvelope.setMaxX(Double
							.parseDouble(XML.getAttributeTextFromNode(_nodeEnv,
									"Right")));
					_ResSettings.DocumentEnvelope.setMaxY(Double
							.parseDouble(XML.getAttributeTextFromNode(_nodeEnv,
									"Top")));

					// The document envelope replaces the union built from Layer nodes so far;
					// Layer nodes visited afterwards can still widen it.
					_env.setMinX(_ResSettings.DocumentEnvelope.getMinX());
					_env.setMaxX(_ResSettings.DocumentEnvelope.getMaxX());
					_env.setMinY(_ResSettings.DocumentEnvelope.getMinY());
					_env.setMaxY(_ResSettings.DocumentEnvelope.getMaxY());

				} else if (_node.getNodeName().equals("Scales")) {
					// Each Scale adds its Factor values in document order, and _ScaleIndex then
					// starts at the last one.
					for (int n = 0; n < _node.getChildNodes().getLength(); n++) {
						Node _node2 = _node.getChildNodes().item(n);
						if (_node2.getNodeName().equals("Scale")) {
							for (int s = 0; s < _node2.getChildNodes()
									.getLength(); s++) {
								Node _node3 = _node2.getChildNodes().item(s);
								if (_node3.getNodeName().equals("Factor")) {
									_ResSettings.ScaleList
											.add(Double.parseDouble(_node3
													.getTextContent()));
								}
							}
						}
					}
					_ScaleIndex = _ResSettings.ScaleList.size() - 1;
				}else if(_node.getNodeName().equals("AllowLayers")){
					// The text of each AllowLayer is a layer name that GetResource later marks as
					// editable.
					for (int n = 0; n < _node.getChildNodes().getLength(); n++) {
						Node _node2 = _node.getChildNodes().item(n);
						if (_node2.getNodeName().equals("AllowLayer")) {
							String editLayer = _node2.getTextContent();
							_AllowEditServers.add(editLayer);
						}
					}
				}else if(_node.getNodeName().equals("Toolkits")){
					// Each Toolkit becomes an SGSToolkit built from its Name, GroupName, Output
					// and Parameter children, and is kept in _ResSettings.toolkit for getToolkit
					// and excuteToolkitProcess.
					for (int n = 0; n < _node.getChildNodes().getLength(); n++) {
						Node _node2 = _node.getChildNodes().item(n);
						if (_node2.getNodeName().equals("Toolkit")) {
							SGSToolkit toolkit = new SGSToolkit();
							for (int s = 0; s < _node2.getChildNodes().getLength(); s++) {
								Node _node3 = _node2.getChildNodes().item(s);
								if (_node3.getNodeName().equals("Name")) {
									toolkit.Name = _node3.getTextContent();
								} else if (_node3.getNodeName().equals(
										"GroupName")) {
									toolkit.GroupName = _node3.getTextContent();
								} else if (_node3.getNodeName().equals("Output")) {
									toolkit.Output = _node3.getTextContent();
								} else if (_node3.getNodeName()
										.equals("Parameter")) {
									for (int p = 0; p < _node3.getChildNodes()
											.getLength(); p++) {
										Node _node4 = _node3.getChildNodes()
												.item(p);
										SGSToolkitParameter parameter = new SGSToolkitParameter();
										if (_node4.getNodeName().equals("Name")) {
											parameter.Name = _node4
													.getTextContent();
										} else if (_node4.getNodeName().equals(
												"Type")) {
											parameter.Type = _node4
													.getTextContent();
										} else if (_node4.getNodeName().equals(
												"Control")) {
											parameter.Control = _node4
													.getTextContent();
										} else if (_node4.getNodeName().equals(
												"Data")) {
											parameter.Data = _node4
													.getTextContent();
										} else if (_node4.getNodeName().equals(
												"Optional")) {
											parameter.Optional = _node4
													.getTextContent();
										}
										toolkit.toolkitParameters
												.add(parameter);
									}
								}
							}
							_ResSettings.toolkit.add(toolkit);
						}
					}
				}
			} catch (Exception ex) {
				String className = Thread.currentThread().getStackTrace()[2]
						.getClassName();
				String fullClassName = className;
				String methodName = Thread.currentThread().getStackTrace()[2]
						.getMethodName();
				Log.WriteLog(fullClassName, methodName, ex.toString()
						+ "\nNode Name: " + _node.getNodeName());

				Design.ExportException("SGSTileMapLayer.ParseNodeList", ex
						.toString()
						+ "\nNode Name: " + _node.getNodeName());
			}

			if (_node.getChildNodes() != null)
				ParseNodeList(_node.getChildNodes(), _env);
		}
	}

	/**
	 * Everything parsed from the resource description; the defaults (512-pixel tiles and the
	 * origin below) apply when no CacheSetting node is present.
	 */
	private class ResourceSettings {
		int LayerCount = 0; // 服务图层数量
		/**
		 * Stays -1 until setSelectedSGSLayerIndex or LoadXML sets it.
		 */
		int SelLayerIndex = -1;
		int TileWidth = 512;
		int TileHeight = 512;

		/// <summary>
		/// Gets or sets the left position, from which images are stored in
		/// the file system.
		/// </summary>
		double OriginLeft = 110000;
		/// <summary>
		/// Gets or sets the bottom position, from which images are stored
		/// in the file system.
		/// </summary>
		double OriginLower = 2400000;

		List<SGSLayer> SGSLayers = new ArrayList<SGSLayer>(); // 服务图层属性
		List<Double> ScaleList = new ArrayList<Double>(); // 服务比例尺
		List<SGSToolkit> toolkit = new ArrayList<SGSToolkit>(); // 服务工具
		/**
		 * Filled from CacheSetting; Renderer and drawUpper clamp tile indexes to it.
		 */
		SimpleEnvelope DocumentEnvelope = new SimpleEnvelope();
	}

	/**
	 * 服务图层属性
	 * 
	 */
	public class SGSLayer {
		public String Name = ""; // 图层名称
		public double MinX = 0; // 最小X值
		public double MaxX = 0; // 最大X值
		public double MinY = 0; // 最小Y值
		public double MaxY = 0; // 最大Y值
		/**
		 * Filled from the GetLayerInformation reply when the Layer node is parsed.
		 */
		public SGSLayerInfo SGSLayerInfo = new SGSLayerInfo();
		/**
		 * Renderer skips invisible layers in tile mode and leaves them out of LayerName in
		 * whole-image mode.
		 */
		public Boolean Visible = true;
		/**
		 * Set by GetResource from the AllowLayers list.
		 */
		public Boolean Editable = false;
	}

	/**
	 * Layer metadata from a GetLayerInformation reply; Edition and FeatureCount stay -1, and
	 * LayerType stays unknown, when the reply lacks them.
	 */
	public class SGSLayerInfo {
		public String Name = "";
		public int Edition = -1;
		public SGOGT LayerType = SGOGT.SGO_GT_Unknown;
		public int FeatureCount = -1;
		public ISpatialReference SpatialReference = null;
		public IFields fields = new Fields();
	}

	/**
	 * One memory-cached tile; compare matches only when all four indexes are equal.
	 */
	private class SGSBuffer {
		int ScaleIndex; // 比例尺索引值
		int LayerIndex; // 图层索引值
		int XIndex; // X索引值
		int YIndex; // Y索引值
		Bitmap Image = null;

		Boolean compare(int s, int l, int x, int y) {
			if (s == ScaleIndex && l == LayerIndex && x == XIndex
					&& y == YIndex)
				return true;
			else
				return false;
		}
	}
	
	/**
	 * Server-side tool described under Toolkits; excuteToolkitProcess calls it by GroupName and
	 * Name.
	 */
	private class SGSToolkit{
		public String Name = "";
		public String GroupName = "";
		public String Output = "";
		public List<SGSToolkitParameter> toolkitParameters = new ArrayList<SGSToolkitParameter>();
	}
	
	private class SGSToolkitParameter{
		public String Name = "";
		public String Type = "";
		public String Control = "";
		public String Data = "";
		public String Optional = "";
	}

	/**
	 * 取得所有SGSLayer
	 * 
	 * @return 回传所有SGSLayer
	 */
	public List<SGSLayer> getLayers() {
		// Returns the live list, so changes to Visible take effect on the next Renderer call.
		return _ResSettings.SGSLayers;
	}

	/**
	 * 取得空间参考系统
	 */
	public String getSRWellKnownText() {
		return _SRWellKnownText;
	}

	/**
	 * 取得MapLayer影像的Resource URL
	 */
	public String getConnectionResurlString() {
		return _Resurl;
	}

	/**
	 * 取得SGSLayerInformation的Resource URL
	 * 
	 * @return 回传SGSLayerInformation的Resource URL
	 */
	public String getConnectionSGSLayerInformationString() {
		return _GetLayerInforamtion;
	}

	/**
	 * 取得透明度
	 */
	public int getTransparency() {
		return _Transparency;
	}

	/**
	 * 设定透明度
	 */
	public void setTransparency(int value) {
		// 0 gives alpha 255 (opaque), and each unit lowers alpha by about 2.55, so values near 100
		// approach full transparency.
		_Transparency = value;
		int alpha = 255 - (int) (2.55 * _Transparency);
		_Paint.setAlpha(alpha);

	}

	/**
	 * 呼叫绘图
	 * 
	 * @param display
	 *            IDisplay
	 */
	@Override
	public void Renderer(IDisplay display) {
		// Nothing is drawn before GetResource succeeds or when the display has no canvas; tiles
		// finished later by the worker go to the canvas stored here.
		if (!_IsLoaded)
			return;
		
		android.util.Log.i("Tag","Render Start");

		// These are kept in fields because DrawImage, drawUpper and the worker thread use them
		// after this call returns.
		_DispTrans = display.getDisplayTransformation();
		_Canvas = display.getCanvas();
		_TCanvas = display.getThreadCanvas();
		
		if (_Canvas == null)
			return;
		IEnvelope _viewEnv = _DispTrans.getEnvelope();

		// A non-empty scale list means tile mode; _isRendering keeps the worker off the canvas
		// while this thread draws.
		if (_ResSettings.ScaleList.size() != 0) {
			_isRendering = true;
			try {
				// The grid values depend only on the envelope and scale, so they are recomputed
				// only when the view envelope moves; otherwise the previous grid is reused.
				if (_viewEnv.getMinX() != _PastMinX
						|| _viewEnv.getMaxX() != _PastMaxX
						|| _viewEnv.getMinY() != _PastMinY
						|| _viewEnv.getMaxY() != _PastMaxY) {
					_PastMinX = _viewEnv.getMinX();
					_PastMaxX = _viewEnv.getMaxX();
					_PastMinY = _viewEnv.getMinY();
					_PastMaxY = _viewEnv.getMaxY();

					double tileWidth = _ResSettings.TileWidth;
					// Device size of one tile is the service scale over the map scale, times the
					// display ratio and the tile pixel width; e.g. equal scales, ratio 1 and
					// 512-pixel tiles give 512, and a map scale twice the service scale gives 256.
					_TileViewSize = (_ResSettings.ScaleList.get(_ScaleIndex) / _DispTrans
							.getMapScale())
							* _DispTrans.getScaleRatio() * tileWidth;
					// The map width and height of one tile are measured by converting a one-tile
					// device offset back to map units; abs keeps them positive whatever the axis
					// direction.
					_TileMapWidth = Math.abs(_DispTrans.ToMapPoint(
							(int) _TileViewSize, 0.0F).X
							- _DispTrans.ToMapPoint(0.0F, 0.0F).X);
					_TileMapHeight = Math.abs(_DispTrans.ToMapPoint(0.0F,
							(int) _TileViewSize).Y
							- _DispTrans.ToMapPoint(0.0F, 0.0F).Y);

					// Each view edge is clamped to DocumentEnvelope and turned into an index by
					// floor((coord - origin) / tile size); e.g. OriginLeft 110000, view left
					// 111300 and 512-unit tiles give floor(1300 / 512) = 2.
					if (_viewEnv.getMinX() >= _ResSettings.DocumentEnvelope
							.getMinX())
						_TilesMinX = (int) Math.floor((_viewEnv.getMinX() - _ResSettings.OriginLeft)
										/ _TileMapWidth);
					else
						_TilesMinX = (int) Math
								.floor((_ResSettings.DocumentEnvelope.getMinX() - _ResSettings.OriginLeft)
										/ _TileMapWidth);

					if (_viewEnv.getMaxX() <= _ResSettings.DocumentEnvelope
							.getMaxX())
						_TilesMaxX = (int) Math.floor((_viewEnv.getMaxX() - _ResSettings.OriginLeft)
										/ _TileMapWidth);
					else
						_TilesMaxX = (int) Math
								.floor((_ResSettings.DocumentEnvelope.getMaxX() - _ResSettings.OriginLeft)
										/ _TileMapWidth);

					if (_viewEnv.getMinY() >= _ResSettings.DocumentEnvelope
							.getMinY())
						_TilesMinY = (int) Math.floor((_viewEnv.getMinY() - _ResSettings.OriginLower)
										/ _TileMapHeight);
					else
						_TilesMinY = (int) Math
								.floor((_ResSettings.DocumentEnvelope.getMinY() - _ResSettings.OriginLower)
										/ _TileMapHeight);

					if (_viewEnv.getMaxY() <= _ResSettings.DocumentEnvelope
							.getMaxY())
						_TilesMaxY = (int) Math.floor((_viewEnv.getMaxY() - _ResSettings.OriginLower)
										/ _TileMapHeight);
					else
						_TilesMaxY = (int) Math
								.floor((_ResSettings.DocumentEnvelope.getMaxY() - _ResSettings.OriginLower)
										/ _TileMapHeight);

					// Top-left map corner of the grid: the left edge of column _TilesMinX and the
					// top edge of row _TilesMaxY, hence the + 1.
					_TilesLeft = _ResSettings.OriginLeft + _TilesMinX
							* _TileMapWidth;
					_TilesTop = _ResSettings.OriginLower
							+ (_TilesMaxY + 1) * _TileMapHeight;
				}

				// Requests queued for an earlier view are dropped; this call queues again whatever
				// it still cannot draw.
				synchronized (_ThreadBitmapSettings) {
					_ThreadBitmapSettings.clear();
				}

				if (_BaclgroundPaint == null)
					_BaclgroundPaint = new Paint();

				_BaclgroundPaint.setColor(display.getBackgroundColor());

				// Cache paths of the tiles from following scales already painted in place of
				// missing ones during this call, so drawUpper paints each of them only once.
				List<String> _upperImageFP = new ArrayList<String>();

				Point _pointLT = _DispTrans.FromMapPoint(_TilesLeft, _TilesTop);
				int _drawDeviceX = _pointLT.getX();
				int _drawDeviceY = _pointLT.getY();
				int _tmpDeviceX = _drawDeviceX;
				int _tmpDeviceY = _drawDeviceY;

				// Layers are drawn from the last index down to 0, so lower indexes end up on top;
				// the visibility check is skipped when SGSLayers holds fewer entries than _Layers.
				for (int l = _Layers - 1; l >= 0; l--) {
					if (_ResSettings.SGSLayers.size() >= _Layers
							&& !_ResSettings.SGSLayers.get(l).Visible)
						continue;

					_drawDeviceX = _tmpDeviceX;
					_drawDeviceY = _tmpDeviceY;
					double _curX = _TilesLeft;
					double _curY = _TilesTop;

					// Rows run from the top index down, moving the device y one tile lower each
					// row, and columns run left to right; both positions restart from the grid
					// corner for every layer.
					for (int y = _TilesMaxY; y >= _TilesMinY; y--) {
						for (int x = _TilesMinX; x <= _TilesMaxX; x++) {
							DrawImage(_DispTrans, _ScaleIndex, l, x, y, _curX,
									_curY, _TileMapWidth, _TileMapHeight,
									_upperImageFP, _drawDeviceX, _drawDeviceY,
									_TileViewSize);
							_curX += _TileMapWidth;
							// The compound assignment casts the int position plus the double tile
							// size back to int, so any fraction is cut off at each step.
							_drawDeviceX += _TileViewSize;
						}

						_curX = _TilesLeft;
						_curY -= _TileMapHeight;
						_drawDeviceX = _tmpDeviceX;
						_drawDeviceY += _TileViewSize;
					}
				}
			} catch (Exception ex) {
				String className = Thread.currentThread().getStackTrace()[2].getClassName();
				String fullClassName = className;
				String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
				Log.WriteLog(fullClassName, methodName, ex.toString());
				Design.ExportException("SGSTileMapLayer.Renderer_2",ex.toString());
			}
			
			_isRendering = false;
			
			android.util.Log.i("Tag","Render End");
		} else {
			// 无比例尺设定时，依目前视窗范围请求整张影像
			try {
				// If any layer is hidden, the request names the visible ones in a LayerName list;
				// when every layer is hidden, no image is requested at all.
				boolean _anyHide = false;
				for (int i = 0; i < _ResSettings.SGSLayers.size(); i++) {
					if (!_ResSettings.SGSLayers.get(i).Visible) {
						_anyHide = true;
						break;
					}
				}

				Bitmap _bmp = null;
				if (_anyHide) {
					String _showLayers = "";
					for (int i = 0; i < _ResSettings.SGSLayers.size(); i++) {
						if (_ResSettings.SGSLayers.get(i).Visible) {
							if (_showLayers.length() > 0)
								_showLayers += ",";
							_showLayers += _ResSettings.SGSLayers.get(i).Name;
						}
					}
					// The view bounds go out as Left, Top, Right and Bottom together with the
					// view's pixel size, and the empty file path keeps these whole-view images out
					// of the disk cache.
					if (_showLayers.length() > 0)
						_bmp = GetBitmapFromUrl(_Imageurl + "&LayerName="
								+ _showLayers + "&Left="
								+ String.valueOf(_viewEnv.getMinX()) + "&Top="
								+ String.valueOf(_viewEnv.getMaxY()) + "&Right="
								+ String.valueOf(_viewEnv.getMaxX()) + "&Bottom="
								+ String.valueOf(_viewEnv.getMinY()) + "&Width="
								+ String.valueOf(_DispTrans.getViewWidth())
								+ "&Height="
								+ String.valueOf(_DispTrans.getViewHeight()), "");
				} else
					_bmp = GetBitmapFromUrl(_Imageurl + "&Left="
							+ String.valueOf(_viewEnv.getMinX()) + "&Top="
							+ String.valueOf(_viewEnv.getMaxY()) + "&Right="
							+ String.valueOf(_viewEnv.getMaxX()) + "&Bottom="
							+ String.valueOf(_viewEnv.getMinY()) + "&Width="
							+ String.valueOf(_DispTrans.getViewWidth())
							+ "&Height="
							+ String.valueOf(_DispTrans.getViewHeight()), "");

				if (_bmp != null) {
					// The image covers the whole view, so it is drawn unscaled at the origin and
					// recycled at once.
					_Canvas.drawBitmap(_bmp, 0.0F, 0.0F, _Paint);
					_bmp.recycle();
				}
			} catch (Exception ex) {
				String className = Thread.currentThread().getStackTrace()[2].getClassName();
				String fullClassName = className;
				String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
				Log.WriteLog(fullClassName, methodName, ex.toString());
				Design.ExportException("SGSTileMapLayer.Renderer",ex.toString());
			}
		}
	}

	/**
	 * 取得所有服务图层
	 * 
	 * @return 回传所有SGSLayer
	 */
	public List<SGSLayer> getSGSLayers() {
		// Same live list that getLayers returns.
		return _ResSettings.SGSLayers;
	}

	/**
	 * 取得目前选取图层索引值
	 * 
	 * @return 回传目前选取图层索引值
	 */
	public int getSeletedSGSLayerIndex() {
		return _ResSettings.SelLayerIndex;
	}

	/**
	 * 设定目前选取图层索引值
	 * 
	 * @param value
	 *            设定的值
	 */
	public void setSelectedSGSLayerIndex(int value) {
		_ResSettings.SelLayerIndex = value;
	}

	/**
	 * 由XML读取图层设定，并依连接设定连接服务器
	 */
	@Override
	public void LoadXML(Document _Doc, Node _Node) {
		try {
			// The Transparency and SelectedSGSMapLayer attributes are applied before connecting; a
			// ConnectionSetting child then triggers connect with the stored server, credentials
			// and decoded paths.
			LoadBasicXML(_Doc, _Node);

			for (int i = 0; i < _Node.getAttributes().getLength(); i++) {
				if (_Node.getAttributes().item(i).getNodeName()
						.equals("Transparency"))
					setTransparency(Integer.parseInt(_Node.getAttributes()
							.item(i).getTextContent()));
				if (_Node.getAttributes().item(i).getNodeName()
						.equals("SelectedSGSMapLayer"))
					setSelectedSGSLayerIndex(Integer.parseInt(_Node
							.getAttributes().item(i).getTextContent()));
			}

			Node _CSNode = XML.getNodeFromNodeList(_Node.getChildNodes(),
					"ConnectionSetting");
			if (_CSNode != null) {
				String serverurl = "";
				String username = "";
				String password = "";
				List<String> paths = new ArrayList<String>();

				for (int i = 0; i < _CSNode.getAttributes().getLength(); i++) {
					if (_CSNode.getAttributes().item(i).getNodeName()
							.equals("ServerUrl"))
						serverurl = _CSNode.getAttributes().item(i)
								.getTextContent();
					else if (_CSNode.getAttributes().item(i).getNodeName()
							.equals("Username"))
						username = _CSNode.getAttributes().item(i)
								.getTextContent();
					else if (_CSNode.getAttributes().item(i).getNodeName()
							.equals("Password"))
						password = _CSNode.getAttributes().item(i)
								.getTextContent();
				}

				Node _PathsNode = XML.getNodeFromNodeList(_CSNode
						.getChildNodes(), "Paths");
				for (int i = 0; i < _PathsNode.getChildNodes().getLength(); i++) {
					if (_PathsNode.getChildNodes().item(i).getNodeName()
							.equals("Path")) {

						// SaveXML stored the paths URL-encoded, so they are decoded here, and
						// connect encodes them again.
						String path = URLDecoder.decode(_PathsNode
								.getChildNodes().item(i).getTextContent(),
								"UTF-8");
						paths.add(path);
					}
				}
				connect(serverurl, username, password, paths);
			}
		} catch (Exception ex) {
			String className = Thread.currentThread().getStackTrace()[2].getClassName();
			String fullClassName = className;
			String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			Log.WriteLog(fullClassName, methodName, ex.toString());
			Design.ExportException("SGSTileMapLayer.LoadXML", ex.toString());
		}
	}

	/**
	 * 将SGSMapLayer物件中的图层资料储存至XML档案
	 */
	@Override
	public void SaveXML(Document _Doc, Node _Node) {
		// _Node must be an Element. The clsid and version attributes are written first, then the
		// base layer settings, the transparency, the selection and the connection settings that
		// LoadXML reads back.
		Element Root = (Element) _Node;
		Root.setAttribute("clsid", "MelvaNix.Engine.Mobile.SGSMapLayer");
		Root.setAttribute("version", "2.0.0.0");

		SaveBasicXML(_Doc, _Node);
		Root.setAttribute("Transparency", String.valueOf(_Transparency));
		Root.setAttribute("SelectedSGSMapLayer", String
				.valueOf(getSeletedSGSLayerIndex()));

		Element ConnectionSettingElement = _Doc
				.createElement("ConnectionSetting");
		ConnectionSettingElement.setAttribute("ServerUrl", _Serverurl);
		ConnectionSettingElement.setAttribute("Username", _Username);
		ConnectionSettingElement.setAttribute("Password", _Password);

		Element PathsElement = _Doc.createElement("Paths");
		// connect must have run before this, because _Paths is created there; the Path elements
		// receive the encoded segment text.
		for (int i = 0; i < _Paths.size(); i++) {
			Element PathElement = _Doc.createElement("Path");
			PathElement.setTextContent(_Paths.get(i));
			PathsElement.appendChild(PathElement);
		}
		ConnectionSettingElement.appendChild(PathsElement);
		Root.appendChild(ConnectionSettingElement);
	}

	/**
	 * Comma-joined names of the visible layers in list order, e.g. "a,c" when b is hidden; empty
	 * when none are visible.
	 */
	String getVisibleLayer() {
		String ss = "";
		for (int i = 0; i < _ResSettings.SGSLayers.size(); i++) {
			if (_ResSettings.SGSLayers.get(i).Visible) {
				if (ss.length() != 0)
					ss += ",";
				ss += _ResSettings.SGSLayers.get(i).Name;
			}
		}

		return ss;
	}

	/**
	 * 绘制影像
	 * 
	 * @param dispTrans
	 *            显示转换
	 * @param ScaleIndex
	 *            比例尺索引值
	 * @param LayerIndex
	 *            图层索引值
	 * @param XIndex
	 *            X索引值
	 * @param YIndex
	 *            Y索引值
	 * @param Left
	 *            最左
	 * @param Top
	 *            最顶端
	 * @param Width
	 *            宽度
	 * @param Height
	 *            高度
	 * @param _upperImageFP
	 *            档案路径
	 * @return 绘制完成回传True，反之为False
	 */
	private Boolean DrawImage(IDisplayTransformation dispTrans, int ScaleIndex,
			int LayerIndex, int XIndex, int YIndex, double Left, double Top,
			double Width, double Height, List<String> _upperImageFP, int x,
			int y, double size) {
		// Looks for the tile in the memory buffer, then the disk cache, then, under the condition
		// below, the network. When none of these yields a bitmap, it paints a cached tile from a
		// following scale in its place and queues the tile for the worker.
		try {
			Bitmap _bmp = null;

			if (_SaveBuffer) {
				for (int i = 0; i < _SGSBuffers.size(); i++) {
					SGSBuffer _set = _SGSBuffers.get(i);
					if (_set.compare(ScaleIndex, LayerIndex, XIndex, YIndex) == true) {
						_bmp = _set.Image;
						break;
					}
				}
			}

			String _cacheFilePath = createCacheFilePath(ScaleIndex, LayerIndex,
					XIndex, YIndex);

			if (_bmp == null) {
				if (new File(_cacheFilePath).exists()) {
					_bmp = GetBitmapFromFilePath(_cacheFilePath);
					if (_bmp != null)
						addBuffer(_bmp, ScaleIndex, LayerIndex, XIndex, YIndex);
				} else if (!_IsThreadMode || _Events.size() == 0) {
					String _urlString = createImageUrl(ScaleIndex,
							LayerIndex, XIndex, YIndex);
					_bmp = GetBitmapFromUrl(_urlString, _cacheFilePath);
					if (_bmp != null)
						addBuffer(_bmp, ScaleIndex, LayerIndex, XIndex,
								YIndex);
				}
			}

			// With a bitmap, the tile is drawn and true is returned. Without one, drawUpper looks
			// for a cached tile at the next scale index that covers the missing tile's center
			// (Left + Width/2, Top - Height/2).
			if (_bmp != null) {
				Rect _rectSrc = new Rect(0, 0, _bmp.getWidth(), _bmp
						.getHeight());
				// The destination square is the device position from Renderer, sized by the
				// truncated tile view size.
				Rect _rectDst = new Rect(x, y, (int) (size) + x,
						(int) (size) + y);
				_Canvas.drawBitmap(_bmp, _rectSrc, _rectDst, _Paint);
				// Buffered bitmaps must stay alive, so only unbuffered ones are recycled after
				// drawing.
				if (!_SaveBuffer)
					_bmp.recycle();
				return true;
			} else
				drawUpper(ScaleIndex + 1, LayerIndex, Left + Width / 2, Top
						- Height / 2, _upperImageFP);

			// 交由背景执行绪下载
			ThreadBitmapSetting _ThreadBitmapSetting = new ThreadBitmapSetting();
			// The request records everything the worker needs to fetch this tile later and draw it
			// at the same device square.
			_ThreadBitmapSetting.ThreadMapLayer = this;
			_ThreadBitmapSetting.UrlString = createImageUrl(ScaleIndex,
					LayerIndex, XIndex, YIndex);
			_ThreadBitmapSetting.CacheFilePath = _cacheFilePath;
			_ThreadBitmapSetting.ScaleIndex = ScaleIndex;
			_ThreadBitmapSetting.LayerIndex = LayerIndex;
			_ThreadBitmapSetting.XIndex = XIndex;
			_ThreadBitmapSetting.YIndex = YIndex;
			_ThreadBitmapSetting.Left = Left;
			_ThreadBitmapSetting.Top = Top;
			_ThreadBitmapSetting.Width = Width;
			_ThreadBitmapSetting.Height = Height;
			_ThreadBitmapSetting._canvas = _Canvas;
			_ThreadBitmapSetting.X = x;
			_ThreadBitmapSetting.Y = y;
			_ThreadBitmapSetting.Size = (int) (size);
			synchronized (_ThreadBitmapSettings) {
				_ThreadBitmapSettings.add(_ThreadBitmapSetting);
			}
			return false;
		} catch (Exception ex) {
			String className = Thread.currentThread().getStackTrace()[2].getClassName();
			String fullClassName = className;
			String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			Log.WriteLog(fullClassName, methodName, ex.toString());
			Design.ExportException("SGSTileMapLayer.DrawImage", ex.toString());
			return false;
		}
	}

	/**
	 * 绘制暂时影像
	 * 
	 * @param ScaleIndex
	 *            比例尺索引值
	 * @param LayerIndex
	 *            图层索引值
	 * @param X
	 *            X坐标
	 * @param Y
	 *            Y坐标
	 * @param _upperImageFP
	 *            影像档案路径
	 */
	private void drawUpper(int ScaleIndex, int LayerIndex, double X, double Y,
			List<String> _upperImageFP) {
		// Tries each scale index from ScaleIndex to the end of the list and stops at the first one
		// whose tile over (X, Y) is in the buffer or on disk; it never downloads.
		for (int s = ScaleIndex; s < _ResSettings.ScaleList.size(); s++) {
			try {
				// Same tile-size formula as Renderer, but for scale s; tiles are treated as
				// square, so the map height is set equal to the map width.
				double _TmpViewSize = _ResSettings.TileWidth
						* ((_ResSettings.ScaleList.get(s) / _DispTrans
								.getMapScale()) * _DispTrans.getScaleRatio());
				double _TmpMapWidth = _DispTrans.ToMapPoint(
						0.0F + (float) _TmpViewSize, 0.0F).X
						- _DispTrans.ToMapPoint(0.0F, 0.0F).X;
				double _TmpMapHeight = _TmpMapWidth;

				int _TileX, _TileY;
				// The point is clamped only against the document's left and bottom edges, then
				// turned into tile indexes as in Renderer.
				if (X >= _ResSettings.DocumentEnvelope.getMinX())
					_TileX = (int) Math
							.floor((X - _ResSettings.OriginLeft) / _TmpMapWidth);
				else
					_TileX = (int) Math
							.floor((_ResSettings.DocumentEnvelope.getMinX() - _ResSettings.OriginLeft)
									/ _TmpMapWidth);

				if (Y >= _ResSettings.DocumentEnvelope.getMinY())
					_TileY = (int) Math
							.floor((Y - _ResSettings.OriginLower)
									/ _TmpMapHeight);
				else
					_TileY = (int) Math
							.floor((_ResSettings.DocumentEnvelope.getMinY() - _ResSettings.OriginLower)
									/ _TmpMapHeight);

				String _cacheFilePath = createCacheFilePath(s, LayerIndex,
						_TileX, _TileY);

				Boolean _isExit = false;

				// If this tile was already painted during the current Renderer call, the search
				// ends without drawing it again.
				for (int i = 0; i < _upperImageFP.size(); i++) {
					if (_upperImageFP.get(i).endsWith(_cacheFilePath)) {
						_isExit = true;
						break;
					}
				}

				if (_isExit)
					return;

				// Map corner of that tile, whose top edge is one row above its index, as with
				// _TilesTop.
				double _TmpLeft = _ResSettings.OriginLeft + _TileX
						* _TmpMapWidth;
				double _TmpsTop = _ResSettings.OriginLower
						+ (_TileY + 1) * _TmpMapHeight;

				Bitmap _bmp = null;

				if (_SaveBuffer) {
					for (int i = 0; i < _SGSBuffers.size(); i++) {
						SGSBuffer _set = _SGSBuffers.get(i);
						if (_set.compare(s, LayerIndex, _TileX, _TileY) == true) {
							_bmp = _set.Image;
							break;
						}
					}
				}

				if (_bmp == null && new File(_cacheFilePath).exists()) {
					_bmp = GetBitmapFromFilePath(_cacheFilePath);
				}

				if (_bmp != null) {
					PointF _pointLT = _DispTrans.FromMapPointF(_TmpLeft,
							_TmpsTop);
					PointF _pointRB = _DispTrans.FromMapPointF(_TmpLeft
							+ _TmpMapWidth, _TmpsTop - _TmpMapHeight);
					// When the device span is one more than a multiple of TileWidth, e.g. 513 for
					// 512-pixel tiles, the right or bottom edge is pulled in by one pixel.
					if ((_pointRB.x - _pointLT.x) % _ResSettings.TileWidth == 1)
						_pointRB.x -= 1;

					if ((_pointRB.y - _pointLT.y) % _ResSettings.TileWidth == 1)
						_pointRB.y -= 1;

					Rect _rectSrc = new Rect(0, 0, _bmp.getWidth(), _bmp
							.getHeight());
					Rect _rectDst = new Rect((int) _pointLT.x,
							(int) _pointLT.y, (int) _pointRB.x, (int) _pointRB.y);
					// Drawn on _TCanvas rather than _Canvas, and the path is recorded so this tile
					// is not painted twice in the same render.
					_TCanvas.drawBitmap(_bmp, _rectSrc, _rectDst, _Paint);

					_upperImageFP.add(_cacheFilePath);
					return;
				}
			} catch (Exception ex) {
				String className = Thread.currentThread().getStackTrace()[2].getClassName();
				String fullClassName = className;
				String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
				Log.WriteLog(fullClassName, methodName, ex.toString());
			}
		}
	}

	/**
	 * Disk cache first, then the network; a network result is also saved to the cache path when
	 * caching is on.
	 */
	private Bitmap GetBitmapFromThreadBitmapSetting(ThreadBitmapSetting setting) {
		Bitmap _bmp;
		if (new File(setting.CacheFilePath).exists())
			_bmp = GetBitmapFromFilePath(setting.CacheFilePath);
		else
			_bmp = GetBitmapFromUrl(setting.UrlString, setting.CacheFilePath);

		return _bmp;
	}

	private Bitmap GetBitmapFromFilePath(String filePath) {
		Bitmap bitmap = null;
		try {
			// BitmapFactory.decodeFile returns null for a missing or undecodable file, and any
			// exception is also turned into null.
			bitmap = BitmapFactory.decodeFile(filePath);
		} catch (Exception ex) {
		}

		return bitmap;
	}

	/**
	 * 取得URL档案
	 * 
	 * @param urlString
	 *            URL位置
	 * @param filePath
	 *            档案路径
	 * @return 取得完成回传影像，反之为Null
	 */
	private Bitmap GetBitmapFromUrl(String urlString, String filePath) {
		// Saving happens only with _SaveCache on and a non-empty path; a failed save is logged and
		// shown as an alert, but the downloaded bitmap is still returned.
		Bitmap _bmp = Net.getBitmapFromUrl(urlString);

		if (_bmp != null) {
			try {
				if (_SaveCache && filePath.length() > 0) {
					Drawing.saveBitmap(_bmp, filePath);
				}
			} catch (Exception ex) {

				String className = Thread.currentThread().getStackTrace()[2].getClassName();
				String fullClassName = className;
				String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
				Log.WriteLog(fullClassName, methodName, ex.toString());
				Design.ShowAlert("GetBitmapFromUrl.SaveCache", ex
						.toString());
			}
		}

		return _bmp;
	}

	/**
	 * 依地图比例尺计算比例尺索引值
	 */
	public int CalScaleIndex(IDisplayTransformation dt) {
		// Scans from the last scale toward the first and returns the first index whose scale times
		// 0.6 is at most the map scale; e.g. scales [1000, 500, 250] with map scale 200 give index
		// 2 (150 <= 200), while map scale 100 matches none and keeps _ScaleIndex.
		try {
			if (_ResSettings.ScaleList.size() != 0) {
				for (int i = _ResSettings.ScaleList.size() - 1; i >= 0; i--) {
					if ((_ResSettings.ScaleList.get(i) * 0.6) <= dt.getMapScale())
						return i;
				}
			} else
				return 0;

			return _ScaleIndex;
		} catch (Exception ex) {
			String className = Thread.currentThread().getStackTrace()[2].getClassName();
			String fullClassName = className;
			String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			Log.WriteLog(fullClassName, methodName, ex.toString() + "["
							+ String.valueOf(_ResSettings.ScaleList.size()) + "]");
			Design.ExportException("SGSTileMapLayer.CalScaleIndex", ex.toString()
					+ "[" + String.valueOf(_ResSettings.ScaleList.size()) + "]");
			return _ScaleIndex;
		}
	}

	/**
	 * 建立图块影像的请求网址
	 */
	public String createImageUrl(int ScaleIndex, int LayerIndex, int XIndex,
			int YIndex) {
		// E.g. indexes 3, 0, 12, -4 append &ScaleIndex=3&LayerIndex=0&XIndex=12&YIndex=-4 to
		// _Imageurl; negative indexes occur for tiles left of or below the origin.
		String _Tmpurl = _Imageurl + "&ScaleIndex=" + String.valueOf(ScaleIndex)
				+ "&LayerIndex=" + String.valueOf(LayerIndex) + "&XIndex="
				+ String.valueOf(XIndex) + "&YIndex=" + String.valueOf(YIndex);

		return _Tmpurl;
	}

	public String createCacheFilePath(int ScaleIndex, int LayerIndex,
			int XIndex, int YIndex) {
		String _Tmpurl;
		// Files are named scale_layer_x_y.png inside _CacheFolder, e.g. 3_0_12_-4.png, so the four
		// indexes identify a cached tile.
		_Tmpurl = _CacheFolder + String.valueOf(ScaleIndex) + "_"
				+ String.valueOf(LayerIndex) + "_" + String.valueOf(XIndex)
				+ "_" + String.valueOf(YIndex) + ".png";

		return _Tmpurl;
	}

	private void addBuffer(Bitmap _bmp, int ScaleIndex, int LayerIndex,
			int XIndex, int YIndex) {
		if (!_SaveBuffer)
			return;

		// Once more than 50 entries are held, the oldest is recycled and dropped before each add,
		// so the buffer never holds more than 51 tiles.
		if (_SGSBuffers.size() > 50) {
			_SGSBuffers.get(0).Image.recycle();
			_SGSBuffers.remove(0);
		}

		SGSBuffer _SGSBuffer = new SGSBuffer();
		_SGSBuffer.Image = _bmp;
		_SGSBuffer.ScaleIndex = ScaleIndex;
		_SGSBuffer.LayerIndex = LayerIndex;
		_SGSBuffer.XIndex = XIndex;
		_SGSBuffer.YIndex = YIndex;
		_SGSBuffers.add(_SGSBuffer);
	}

	/**
	 * Listeners the worker thread notifies about tile progress; DrawImage also checks whether any
	 * are registered to choose between downloading in place and queuing.
	 */
	private List<IThreadListener> _Events = new ArrayList<IThreadListener>();
	
	/**
	 * One feature from an XML reply: its ID attribute, the Geometry text as WKT, and one
	 * name/value pair per element under Values.
	 */
	public class SGSFeatureInfo {
		public List<SGSFieldInfo> SGSFieldInfo = new ArrayList<SGSFieldInfo>();
		public String ID = "", geoWKT = "";
	}

	public class SGSFieldInfo {
		public String fieldName = "";
		public String fieldValue = "";
	}

	@Override
	public void AddThreadListener(IThreadListener event) {
		// Listeners are kept in a plain list that the worker thread walks by index.
		_Events.add(event);
	}

	@Override
	public void RemoveThreadListener(IThreadListener event) {
		_Events.remove(event);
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
		// Number of tile requests still waiting for the worker, read without taking the queue
		// lock.
		return _ThreadBitmapSettings.size();
	}

	/**
	 * Snapshot of one queued tile: request URL, cache path, tile indexes, map rectangle and the
	 * device square to draw into.
	 */
	private class ThreadBitmapSetting {
		private String UrlString;
		IThreadMapLayer ThreadMapLayer = null;
		private String CacheFilePath;
		Boolean CheckUpper = false;
		int ScaleIndex, LayerIndex, XIndex, YIndex;
		double Left, Top, Width, Height;
		Canvas _canvas;
		int X, Y, Size;
	}

	/**
	 * 依地图视图调整比例尺至服务比例尺
	 * @param sender 地图视图
	 */
	@Override
	public void CheckMapScale( IMapView sender, boolean IsAutoAdjustMapScale )
	{
		try
		{
			// Does nothing without a scale list or a display transformation; otherwise it replaces
			// the display's map scale with one of the service scales.
			if( _ResSettings == null || _ResSettings.ScaleList == null || _ResSettings.ScaleList.size() == 0 || sender.getIDisplay().getDisplayTransformation() == null )
				return;
			
		    int scaleIndex;
		    // If the incoming map scale equals the one seen on the previous call, the previously
		    // chosen index is reused instead of being recomputed.
		    if( _pastOriMapScale == sender.getIDisplay().getDisplayTransformation().getMapScale() && _pastLevel != -1 )
		        scaleIndex = _pastLevel;
		    else
		    {
		        scaleIndex = CalScaleIndex( sender.getIDisplay().getDisplayTransformation() );

		        // With auto adjust on, a scale change that keeps the same index moves it one step
		        // instead: a smaller scale goes to the previous index, a larger one to the next,
		        // within bounds. E.g. scales [1000, 500, 250], _ScaleIndex 2, last scale 250 and
		        // new scale 240 give 2 from CalScaleIndex, then 1, and the map snaps to 500.
		        if ( IsAutoAdjustMapScale && scaleIndex == _ScaleIndex && _pastMapScale != sender.getIDisplay().getDisplayTransformation().getMapScale() )
		        {
		            if ( sender.getIDisplay().getDisplayTransformation().getMapScale() < _pastMapScale )
		            {
		                if ( scaleIndex > 0 )
		                    scaleIndex--;
		            }
		            else
		            {
		            	if ( scaleIndex < _ResSettings.ScaleList.size() - 1 )
		                    scaleIndex++;
		            }
		        }
		    }

		    // The scale as it arrived is stored before snapping, for the reuse check above;
		    // _pastMapScale below stores the snapped value.
		    _pastOriMapScale = sender.getIDisplay().getDisplayTransformation().getMapScale();
		   
		    sender.getIDisplay().getDisplayTransformation().setMapScale( _ResSettings.ScaleList.get(scaleIndex));
			
		    // Renderer uses _ScaleIndex for tile sizes and URLs from its next call on.
		    _ScaleIndex = scaleIndex;
			_pastLevel = scaleIndex;
            _pastMapScale = sender.getIDisplay().getDisplayTransformation().getMapScale();
		}
		catch ( Exception ex )
		{
			String className = Thread.currentThread().getStackTrace()[2].getClassName();
			String fullClassName = className;
			String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			Log.WriteLog(fullClassName, methodName, ex.toString());
			Design.ExportException("SGSMapLayer.CheckMapScale", ex.toString());
		}
	
	}
	/**
	 * -1 means no level has been chosen yet, which forces CalScaleIndex on the first call.
	 */
	private Integer _pastLevel = -1;
    private double _pastMapScale = -1;
    private double _pastOriMapScale = -1;
		
	public float getMinZoomLevel(){
		return 0;
	}	

	public float getMaxZoomLevel(){
		// Equals the number of service scales, 0 in whole-image mode.
		return _ResSettings.ScaleList.size();
	}
	
	public double getResourceScaleByIndex(int index){
		// Out-of-range indexes are clamped, e.g. -3 returns the first scale, and 10 with three
		// scales returns the last; an empty list makes the get throw.
		if(index >= 0 && index < _ResSettings.ScaleList.size()){
			return _ResSettings.ScaleList.get(index);
		}else if(index < 0){
			return _ResSettings.ScaleList.get(0);
		}else{
			return _ResSettings.ScaleList.get(_ResSettings.ScaleList.size() - 1);
		}
	}
	
	public double getCurrentScaleIndex(){
		return _ScaleIndex;
	}
	
	
	/**
	 * 更新单笔图徵(GID, WKT Geometry String, Field Value WKT)
	 */
	@Override
	public List<SGSFeatureInfo> UpdateFeature(String LayerName, String GID, String wktGeo, String strFields) {
		// The layer name, geometry and field values are URL-encoded, while GID is sent as given.
		// The request is a POST to the Update URL, and the GID in the reply is used to fetch the
		// stored feature back.
		String tempLayerName = LayerName;
		try {
			strFields = URLEncoder.encode(strFields, "UTF-8");
			tempLayerName = URLEncoder.encode(tempLayerName, "UTF-8");
			wktGeo = URLEncoder.encode(wktGeo, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			
			String className = Thread.currentThread().getStackTrace()[2].getClassName();
			String fullClassName = className;
			String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			Log.WriteLog(fullClassName, methodName, e1.toString());
			
			e1.printStackTrace();
		}
		
		String updateUrl = _Updateurl;
		String parameter = "&LayerName=" + tempLayerName + "&GIDs=" + GID
				+ "&GEOM=" + wktGeo + "&Values=" + strFields;
		String updateResult = Net.getTextFromUrlByPost(updateUrl,parameter, "UTF-8");
		Document doc = null;
		try {
			doc = XML.getDocumentFromString(updateResult);
		} catch (Exception ex) {
			String className = Thread.currentThread().getStackTrace()[2]
					.getClassName();
			String fullClassName = className;
			String methodName = Thread.currentThread().getStackTrace()[2]
					.getMethodName();
			Log.WriteLog(fullClassName, methodName, ex.toString());
		}

		List<String> GIDs = new ArrayList<String>();
		if (doc != null) {
			NodeList nodeList = doc.getChildNodes();
			Node resultNode = ParseNodeList(nodeList, "result");
			GIDs = XML.ParseAttributeValue(resultNode, "GID");
		}
		// Only the first returned GID is fetched; when the reply holds no GID, the result is null.
		if (GIDs.size() > 0)
			return QueryFeatureInfoByGID(LayerName, GIDs.get(0));
		return null;
	}
	
	/**
	 * 新增图徵(Geometry WKT定义, Field Definition, Field Value)
	 */
	@Override
	public List<SGSFeatureInfo> CreateFeature(String LayerName, String wktGeo, IFields _Fields, Object[] _Values) {

		// The Update URL is sent with an empty GIDs value and the geometry, as a GET with every
		// parameter in the URL, unlike the POST in UpdateFeature.
		String tempLayerName = LayerName;
		try {
			tempLayerName = URLEncoder.encode(tempLayerName, "UTF-8");
			wktGeo = URLEncoder.encode(wktGeo, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		String createUrl = _Updateurl;
		String parameter = "&LayerName=" + tempLayerName + "&GIDs="
				+ "&GEOM=" + wktGeo + "";
		createUrl += parameter;

		if (_Fields != null && _Values != null) {
			String strFields = "";
			Object[] values = _Values;
			// Values are joined by commas in field order, and the joined text is encoded. _Values
			// must have at least as many entries as _Fields.
			for (int i = 0; i < _Fields.size(); i++) {
				// Each value is appended by string conversion, so a null entry becomes the text
				// null.
				strFields += values[i];
				if (i != _Fields.size() - 1)
					strFields += ",";
			}
			
			parameter = "&Values=" + encodeQueryValue(strFields);
			createUrl += parameter;
		}

		String updateResult = Net.getTextFromUrl(createUrl, "UTF-8");

		Document doc = null;
		try {
			doc = XML.getDocumentFromString(updateResult);
		} catch (Exception ex) {
			String className = Thread.currentThread().getStackTrace()[2]
					.getClassName();
			String fullClassName = className;
			String methodName = Thread.currentThread().getStackTrace()[2]
					.getMethodName();
			Log.WriteLog(fullClassName, methodName, ex.toString());
		}
		List<String> GIDs = new ArrayList<String>();
		if (doc != null) {
			NodeList nodeList = doc.getChildNodes();
			Node resultNode = ParseNodeList(nodeList, "result");
			GIDs = XML.ParseAttributeValue(resultNode, "GID");
		}
		// As in UpdateFeature, the first GID in the reply is fetched back, and null means no GID
		// came back.
		if (GIDs.size() > 0)
			return QueryFeatureInfoByGID(LayerName, GIDs.get(0));
		return null;
	}
	
	/**
	 * 删除单笔图徵
	 */
	@Override
	public boolean DeleteFeatue(String LayerName, String GIDs) {
		String tempLayerName = LayerName;
		try {
			tempLayerName = URLEncoder.encode(tempLayerName, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			String className = Thread.currentThread().getStackTrace()[2]
					.getClassName();
			String fullClassName = className;
			String methodName = Thread.currentThread().getStackTrace()[2]
					.getMethodName();
			Log.WriteLog(fullClassName, methodName, e.toString());
		}
		// GIDs is appended unencoded; success is judged only by whether the reply contains the
		// text "Feature GID".
		String deleteUrl = _Updateurl + "&LayerName=" + tempLayerName
				+ "&GIDs=" + GIDs;
		String deleteResult = Net.getTextFromUrl(deleteUrl, "UTF-8");
		return deleteResult != null && deleteResult.contains("Feature GID");
	}
	
	/**
	 * 查询取得图层全部图徵
	 */
	@Override
	public List<SGSFeatureInfo> QueryAllFeaturesSGSFeatureInfo(String LayerName) {
		String tempLayerName = LayerName;
		try {
			tempLayerName = URLEncoder.encode(LayerName, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			String className = Thread.currentThread().getStackTrace()[2]
					.getClassName();
			String fullClassName = className;
			String methodName = Thread.currentThread().getStackTrace()[2]
					.getMethodName();
			Log.WriteLog(fullClassName, methodName, e.toString());
		}
		// Fetches the GID list first, then makes one GetFeatures request per GID, so n features
		// cost n + 1 requests; GIDs whose query returns null are skipped.
		String gidUrl = _GetFeaturesGIDurl
				+ "&LayerName=" + tempLayerName;

		String textFromUrl = Net.getTextFromUrl(gidUrl, "UTF-8");
		Document doc;
		try {

			doc = XML.getDocumentFromString(textFromUrl);
		} catch (Exception ex) {
			String className = Thread.currentThread().getStackTrace()[2]
					.getClassName();
			String fullClassName = className;
			String methodName = Thread.currentThread().getStackTrace()[2]
					.getMethodName();
			Log.WriteLog(fullClassName, methodName, ex.toString());
			
			// Returns null when the GID reply cannot be parsed, but an empty list when the reply
			// yields no document or no GIDs.
			return null;
		}

		List<String> GIDs = null;
		if (doc != null) {
			NodeList nodeList = doc.getChildNodes();
			Node resultNode = ParseNodeList(nodeList, "result");
			GIDs = XML.ParseNodeList(resultNode, "GID");
		}

		List<SGSFeatureInfo> sgsFeatureInfo = new ArrayList<SGSFeatureInfo>();
		for (int i = 0; GIDs != null && i < GIDs.size(); i++) {
			List<SGSFeatureInfo> tempSGSFeatureInfo = QueryFeatureInfoByGID(LayerName, GIDs.get(i));
			for (int sgsFeatureIndex = 0; tempSGSFeatureInfo != null && sgsFeatureIndex < tempSGSFeatureInfo
					.size(); sgsFeatureIndex++) {
				sgsFeatureInfo.add(tempSGSFeatureInfo.get(sgsFeatureIndex));
			}
		}
		return sgsFeatureInfo;
	}
	
	/**
	 * 查询取得所有图徵的GID
	 * */
	@Override
	public List<String> QueryAllFeaturesID(String LayerName) {
		String tempLayerName = LayerName;
		try {
			tempLayerName = URLEncoder.encode(LayerName, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			String className = Thread.currentThread().getStackTrace()[2]
					.getClassName();
			String fullClassName = className;
			String methodName = Thread.currentThread().getStackTrace()[2]
					.getMethodName();
			Log.WriteLog(fullClassName, methodName, e.toString());
		}
		// Returns the text of the GID nodes in the reply, or null when the reply cannot be parsed.
		String gidUrl = _GetFeaturesGIDurl + "&LayerName=" + tempLayerName;
		String textFromUrl = Net.getTextFromUrl(gidUrl, "UTF-8");
		Document doc;
		try {
			doc = XML.getDocumentFromString(textFromUrl);

			if (doc == null)
				return null;
		} catch (Exception ex) {
			String className = Thread.currentThread().getStackTrace()[2]
					.getClassName();
			String fullClassName = className;
			String methodName = Thread.currentThread().getStackTrace()[2]
					.getMethodName();
			Log.WriteLog(fullClassName, methodName, ex.toString());
			return null;
		}

		NodeList nodeList = doc.getChildNodes();
		Node resultNode = ParseNodeList(nodeList, "result");
		return XML.ParseNodeList(resultNode, "GID");
	}

	/**
	 * 根据GID查询取得图徵
	 */
	@Override
	public List<SGSFeatureInfo> QueryFeatureInfoByGID(String LayerName,
			String FeatureID) {
		String tempLayerName = LayerName;
		try {
			tempLayerName = URLEncoder.encode(tempLayerName, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			String className = Thread.currentThread().getStackTrace()[2]
					.getClassName();
			String fullClassName = className;
			String methodName = Thread.currentThread().getStackTrace()[2]
					.getMethodName();
			Log.WriteLog(fullClassName, methodName, e1.toString());
		}
		// FeatureID goes into GIDs unencoded; a parse error gives null, and the result node is
		// turned into feature objects by parseSGSFeatureInfoXML.
		String fetchUrl = _GetFeaturesInfoUrl
				+ "&LayerName=" + tempLayerName + "&GIDs="
				+ FeatureID;
		String textFromUrl = Net.getTextFromUrl(fetchUrl, "UTF-8");
		Document doc = null;
		try {
			doc = XML.getDocumentFromString(textFromUrl);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		NodeList nodeList = doc.getChildNodes();
		Node resultNode = ParseNodeList(nodeList, "result");
		return parseSGSFeatureInfoXML(resultNode);
	}

	/**
	 * 根据WKT查询取得图徵
	 */
	@Override
	public List<SGSFeatureInfo> QueryFeatureInfoByGeo(String LayerName, String wktGeo) {
		String tempLayerName = LayerName;
		try {
			tempLayerName = URLEncoder.encode(tempLayerName, "UTF-8");
			wktGeo = URLEncoder.encode(wktGeo, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		// The encoded WKT goes into GEOM of a Query request, and the reply is parsed the same way
		// as a GID lookup.
		String fetchUrl = _QueryFeaturesInfoUrl
				+ "&LayerName=" + tempLayerName + "&GEOM=" + wktGeo;

		String textFromUrl = Net.getTextFromUrl(fetchUrl, "UTF-8");
		Document doc = null;
		try {
			doc = XML.getDocumentFromString(textFromUrl);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		NodeList nodeList = doc.getChildNodes();
		Node resultNode = ParseNodeList(nodeList, "result");
		return parseSGSFeatureInfoXML(resultNode);
	}
	
	/**
	 * 依条件式查询图徵 
	 * */
	@Override
	public List<SGSFeatureInfo> QueryFeatureInfoByExp(String LayerName, String exp) {
		String tempLayerName = LayerName;
		try {
			tempLayerName = URLEncoder.encode(tempLayerName);
			exp = URLEncoder.encode(exp, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		// The encoded expression goes into EXPR of the same Query operation that
		// QueryFeatureInfoByGeo uses.
		String fetchUrl = _QueryFeaturesInfoUrl
				+ "&LayerName=" + tempLayerName + "&EXPR=" + exp;

		String textFromUrl = Net.getTextFromUrl(fetchUrl, "UTF-8");

		Document doc = null;
		try {
			doc = XML.getDocumentFromString(textFromUrl);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		NodeList nodeList = doc.getChildNodes();
		Node resultNode = ParseNodeList(nodeList, "result");
		return parseSGSFeatureInfoXML(resultNode);
	}

	private List<SGSFeatureInfo> parseSGSFeatureInfoXML(Node resultNode) {
		try {
			List<SGSFeatureInfo> list = new ArrayList<SGSFeatureInfo>();
			// Only direct children named Feature, in any case, become results; any exception, e.g.
			// from a null resultNode, makes the whole call return null.
			for (int i = 0; i < resultNode.getChildNodes().getLength(); i++) {
				Node featureNode = resultNode.getChildNodes().item(i);
				if (featureNode.getNodeName().equalsIgnoreCase("Feature")) {
					SGSFeatureInfo sgsFeatureInfo = new SGSFeatureInfo();
					sgsFeatureInfo.ID = XML.getAttributeTextFromNode(featureNode, "ID");
					for (int featureNodeIndex = 0; featureNodeIndex < featureNode
							.getChildNodes().getLength(); featureNodeIndex++) {
						Node featureChildNode = featureNode.getChildNodes()
								.item(featureNodeIndex);
						
						if (featureChildNode.getNodeName().equalsIgnoreCase(
								"Values")) {
							for (int fieldNodeIndex = 0; fieldNodeIndex < featureChildNode
									.getChildNodes().getLength(); fieldNodeIndex++) {
								Node FieldNode = featureChildNode
										.getChildNodes().item(fieldNodeIndex);
								// Node type 1 is the DOM element type, so text nodes between
								// fields are ignored; the element's tag becomes the field name and
								// its trimmed text the value.
								if (FieldNode.getNodeType() == 1) {
									Element fieldElement = (Element) FieldNode;
									SGSFieldInfo sgsFidldInfo = new SGSFieldInfo();

									// fieldName
									sgsFidldInfo.fieldName = fieldElement
											.getNodeName();
									// fieldValue
									sgsFidldInfo.fieldValue = fieldElement
											.getTextContent()
											.trim();

									sgsFeatureInfo.SGSFieldInfo
											.add(sgsFidldInfo);
								}
							}
						} else if (featureChildNode.getNodeName()
								.equalsIgnoreCase("Geometry")) {
							sgsFeatureInfo.geoWKT = featureChildNode
									.getTextContent();
						}
					}
					list.add(sgsFeatureInfo);
					// Parsing stops once the list holds more than _LimitCount features, so at most
					// _LimitCount + 1 come back, 501 with the default 500.
					if(list.size() > _LimitCount)
						return list;
				}
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 回传服务图层资讯(Layer Name, Geometry Type, Spatial Reference,
	 * Field Define)
	 */
	public SGSLayerInfo getSGSLayerInformation(String LayerName) {
		String tempLayerName = LayerName;
		SGSLayerInfo sgsLayerInfo = new SGSLayerInfo();
		try {
			tempLayerName = URLEncoder.encode(tempLayerName, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		// Sends GetLayerInformation for one layer; when the reply does not parse, the returned
		// object keeps its defaults.
		String layerInfoUrl = _GetLayerInforamtion + "&LayerName="
				+ tempLayerName;

		String updateResult = Net.getTextFromUrl(layerInfoUrl, "UTF-8");

		Document doc = null;
		try {
			doc = XML.getDocumentFromString(updateResult);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (doc != null) {
			NodeList nodeList = doc.getChildNodes();
			Node resultNode = ParseNodeList(nodeList, "result");
			// Reads the attributes of each LayerInfo element under the result node (node type 2 is
			// the DOM attribute type); unknown attribute names are ignored.
			for (int i = 0; i < resultNode.getChildNodes().getLength(); i++) {
				Node layerInfoNode = resultNode.getChildNodes().item(i);
				if (layerInfoNode.getNodeType() == 1
						&& layerInfoNode.getNodeName().equalsIgnoreCase(
								"LayerInfo")) {
					for (int j = 0; j < layerInfoNode.getAttributes()
							.getLength(); j++) {
						Node node = layerInfoNode.getAttributes().item(j);
						if (node.getNodeType() == 2) {
							if (node.getNodeName().equalsIgnoreCase("Name"))
								sgsLayerInfo.Name = node.getNodeValue();

							if (node.getNodeName().equalsIgnoreCase("Edition")) {
								sgsLayerInfo.Edition = Integer.parseInt(node
										.getNodeValue());
							}
							if (node.getNodeName().equalsIgnoreCase(
									"GeometryType")) {
								// GeometryType values 1, 2 and 3 map to point, line string and
								// polygon; any other value leaves the type unknown.
								if (node.getNodeValue().equalsIgnoreCase("1"))
									sgsLayerInfo.LayerType = SGOGT.SGO_GT_Point;
								if (node.getNodeValue().equalsIgnoreCase("2"))
									sgsLayerInfo.LayerType = SGOGT.SGO_GT_LineString;
								if (node.getNodeValue().equalsIgnoreCase("3"))
									sgsLayerInfo.LayerType = SGOGT.SGO_GT_Polygon;
							}
							if (node.getNodeName()
									.equalsIgnoreCase("FeatureCount")) {
								sgsLayerInfo.FeatureCount = Integer
										.parseInt(node.getNodeValue());
							}
							if (node.getNodeName().equalsIgnoreCase(
									"SpatialReference")) {
								sgsLayerInfo.SpatialReference = (ISpatialReference) CoordinateSystemWktReader
										.Parse(node.getNodeValue());
							}
						}
					}

					// Each element child of LayerInfo is treated as a container whose element
					// children each become one Field, added in document order.
					for (int k = 0; k < layerInfoNode.getChildNodes()
							.getLength(); k++) {
						Node fieldsNode = layerInfoNode.getChildNodes().item(k);
						if (fieldsNode.getNodeType() == 1) {
							for (int r = 0; r < fieldsNode.getChildNodes()
									.getLength(); r++) {
								Node fieldNode = fieldsNode.getChildNodes()
										.item(r);
								if (fieldNode.getNodeType() == 1) {
									Field field = new Field();
									for (int f = 0; f < fieldNode
											.getAttributes().getLength(); f++) {
										Node node = fieldNode.getAttributes()
												.item(f);
										if (node.getNodeType() == 2) {
											if (node.getNodeName()
													.equalsIgnoreCase("Name"))
												field.setName(node.getNodeValue());
											if (node.getNodeName()
													.equalsIgnoreCase("Type")) {
												// Type codes 3, 5, 8 and 14 map to the integer,
												// double, BSTR and decimal field types; other codes
												// leave the type as Field creates it.
												if (node.getNodeValue()
														.equalsIgnoreCase("3"))
													field
															.setType(SGOFT.SGO_FT_Integer);
												if (node.getNodeValue()
														.equalsIgnoreCase("5")) {
													field
															.setType(SGOFT.SGO_FT_Double);
												}
												if (node.getNodeValue()
														.equalsIgnoreCase("8")) {
													field
															.setType(SGOFT.SGO_FT_BSTR);
												}
												if (node.getNodeValue()
														.equalsIgnoreCase("14")) {
													field
															.setType(SGOFT.SGO_FT_Decimal);
												}
											}
											// A non-integer Length or Precision makes parseInt
											// throw, and the exception leaves this method.
											if (node.getNodeName()
													.equalsIgnoreCase("Length"))
												field.setLength(Integer
														.parseInt(node
																.getNodeValue()));
											if (node
													.getNodeName()
													.equalsIgnoreCase(
															"Precision"))
												field.setPrecision(Integer
														.parseInt(node
																.getNodeValue()));
										}
									}
									sgsLayerInfo.fields.add(field);
								}
							}
						}
					}
				}
			}
		}
		return sgsLayerInfo;
	}
	
	public int getToolkitCoint(){
		// Number of toolkits parsed from the Toolkits node; valid indexes for getToolkit and
		// excuteToolkitProcess run from 0 to this count minus one.
		return _ResSettings.toolkit.size();
	}
	
	public SGSToolkit getToolkit(int index){
		return _ResSettings.toolkit.get(index);
	}
	
	public List<SGSFeatureInfo> excuteToolkitProcess(int toolkitIndex,List<String> parameters){
		String toolkitUrl = _Baseurl + "ExecuteAddon?" ;
		// The addon endpoint comes from _Baseurl by replacing SGSPWS with the last encoded path
		// segment and SGSPAgent.ashx with Agent.aspx, e.g. <server>/SGSPWS/SGSPAgent.ashx/ with
		// path [b] gives <server>/b/Agent.aspx/ExecuteAddon?.
		toolkitUrl = toolkitUrl.replace( "SGSPWS",_Paths.get(_Paths.size() - 1 ) ).replace( "SGSPAgent.ashx", "Agent.aspx");

		SGSToolkit toolkit = _ResSettings.toolkit.get(toolkitIndex);
		String groupName = "",name = "";
		try {
			groupName = URLEncoder.encode(toolkit.GroupName, "UTF-8");
			name = URLEncoder.encode(toolkit.Name, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		// Arguments are sent as parameters=["p1","p2"], each value URL-encoded inside its quotes;
		// a null list gives parameters=[].
		String toolkitParameter = "Class="+ groupName +"&Method=" + name + "&";
		toolkitParameter += "parameters=[";
		if(parameters != null)
		{
			for (int i = 0; i < parameters.size(); i++) {
				toolkitParameter += "\"";
				try {
					String parameter = URLEncoder.encode(parameters.get(i),"UTF-8");
					toolkitParameter += parameter;
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				toolkitParameter += "\"";
				if(i != parameters.size() - 1)
					toolkitParameter += ","; 
			}
		}
		toolkitParameter += "]";
		
		String _resulteTxt = Net.getTextFromUrl(toolkitUrl+toolkitParameter, "UTF-8");
		// A null or empty reply returns null; otherwise the features are parsed as in the query
		// methods, including the _LimitCount cap.
		if (_resulteTxt == null || _resulteTxt.length() == 0) {
			return null;
		}
		Document doc = null;
		try {
			doc = XML.getDocumentFromString(_resulteTxt);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		NodeList nodeList = doc.getChildNodes();
		Node resultNode = ParseNodeList(nodeList, "result");
		List<SGSFeatureInfo> list = parseSGSFeatureInfoXML(resultNode);
		return list;
	}

	public void SetQuerySGSFeatureInfoLimitCount(long limitCount) {
		// Applies to every later feature parse on this layer.
		_LimitCount = limitCount;
	}
	
	public long GetQuerySGSFeatureInfoLimitCount(){
		return _LimitCount;
	}

	@Override
	public void setEditing(Boolean visible) {
		
	}

	@Override
	public Boolean getEditing() {
		return null;
	}

	/**
	 * This member and the tile-access members below return null or 0 for any input; tiles for
	 * display are loaded through DrawImage.
	 */
	@Override
	public Bitmap getTileBitmap(int layerIndex, int scaleIndex, int xIndex,
			int yIndex, double scale) {
		return null;
	}

	@Override
	public TGLayerContent getLayerContent() {		
		return null;
	}

	@Override
	public byte[] getTileContent(int layerIndex, int scaleIndex, int xIndex,
			int yIndex) {
		return null;
	}

	@Override
	public int getLevelCount() {
		return 0;
	}

	@Override
	public TGLevelInfo getLevelInfo(int index) {
		return null;
	}
}
