/*
 * Opens a local tile package (a ZIP or a .stp/.xml file) and exposes its tiles, levels and layer
 * content. The constructor reads an app ID and API key from the manifest metadata and derives a
 * hash key from them. It then builds the layer on a background thread. The header must contain a
 * HashKey that matches that hash and a LayerCount, which decides whether one StcMapLayer or a
 * LayerGroup is built. The result is reported through two Handlers to OnInitializeCallback, and
 * the tile getters return null or 0 until the layer exists.
 */
package tgos.tgosextracttiles;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import melvanix.runtime.sdk.core.LayerGroup;
import melvanix.runtime.sdk.core.MapLayer;
import melvanix.runtime.sdk.core.StcMapLayer;
import melvanix.runtime.sdk.definition.IDisplay;
import melvanix.runtime.sdk.definition.IMapLayer;
import melvanix.runtime.sdk.definition.ITileLayer;
import melvanix.runtime.sdk.utility.Design;
import melvanix.runtime.sdk.utility.XML;

import tgos.exception.TGException;
import tgos.listener.OnInitializeCallback;
import tgos.utility.Utility;

public class TGExtractTiles extends MapLayer {
	private final	String 	TAG = "TGExtractTiles";
	private 		String 	_PrivateKey = "YOUR_PRIVATE_KEY";
	private 		String 	TileFile = "";

	private IMapLayer _MapLayer = null;
	private OnInitializeCallback _OnInitializeCallback = null;
	private boolean isReady = false;
	private String _appID = "";
	private String _appKey = "";
	private String _hashKey = "";

	/**
	 * The Handler fields are initialized before this body runs, so they bind to the calling
	 * thread's Looper; callbacks are delivered on that thread, which must therefore have a Looper.
	 */
	public TGExtractTiles(Context ctxt, String file, OnInitializeCallback callback) {
		Design.setMainContext(ctxt);
		this._OnInitializeCallback = callback;
		this.TileFile = file;

		try {
			ApplicationInfo activityInfo = ctxt.getPackageManager()
					.getApplicationInfo(ctxt.getPackageName(),
							PackageManager.GET_META_DATA);
			if (activityInfo.metaData.containsKey("com.tgos.sdk.AppID"))
				_appID = activityInfo.metaData.get("com.tgos.sdk.AppID").toString();
			if (activityInfo.metaData.containsKey("com.tgos.sdk.APIKey"))
				_appKey = activityInfo.metaData.get("com.tgos.sdk.APIKey").toString();
			// The license input is "<AppID>_<APIKey>"; if a metadata key is absent, the empty
			// default stands in that position.
			String strContent = new StringBuilder(_appID).append("_").append(_appKey).toString();
			_hashKey = hashToString(_PrivateKey, strContent);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// init() runs off the calling thread; success or failure is handed to the Handlers instead
		// of being returned to the caller.
		new Thread() {

			@Override
			public void run() {
				super.run();

				try {
					init();
					_initFinishhandler.sendEmptyMessage(0);
				} catch (TGException ex) {
					ex.printStackTrace();
					Message msg = new Message();
					msg.obj = ex.getMessage();
					_initErrorhandler.sendMessage(msg);
				} catch (RuntimeException ex) {
					ex.printStackTrace();
					Message msg = new Message();
					msg.obj = "資料格式不符";
					_initErrorhandler.sendMessage(msg);
				}
			}
		}.start();

	}

	private void init() throws TGException {
		try {
			_MapLayer = createTileLayer();
		} catch (IOException e) {
			throw new TGException("資料格式不符");
		}
	}

	private boolean checkLicense(String licenseKey) {
		return (_hashKey.equalsIgnoreCase(licenseKey));
	}

	/**
	 * The content bytes are used as the HMAC-SHA512 key and privateKey as the message; the 64-byte
	 * MAC is Base64-encoded without line breaks. Any exception leaves the result null.
	 */
	protected String hashToString(String privateKey, String content){
		String result = null;

		try {
			byte[] key = content.getBytes("UTF-8");
			Mac sha512_HMAC = Mac.getInstance("HmacSHA512");  //HmacSHA512 可以換成 HmacSHA256或HmacSHA384
			SecretKeySpec secretkey = new SecretKeySpec(key, "HmacSHA512");
			sha512_HMAC.init(secretkey);
			result =Base64.encodeToString(sha512_HMAC.doFinal(privateKey.getBytes("UTF-8")), Base64.NO_WRAP);
		}catch(Exception e){

		}
		return result;
	}

	/**
	 * Returns null, rather than throwing, when the extension is neither stp nor xml, or when
	 * LayerCount is below 1, or when the single layer fails to open.
	 */
	private IMapLayer createTileLayer() throws TGException, IOException {
		if (!new File(TileFile).exists()) {
			throw new TGException("找不到指定檔案");
		}

		// 判斷字尾
		boolean isLicenseOK = false;
		String _Extension = Utility.getFileExtension(TileFile).toLowerCase();
		String _titleFile = TileFile;
		if (_Extension.equalsIgnoreCase("zip")) {
			// Extracts next to the archive and uses the first .stp or .xml entry. If none is
			// found, _Extension keeps the last entry's extension, or "zip" for an empty archive,
			// so the method returns null.
			List<File> unzipFIle = Utility.unzip(new FileInputStream(TileFile), new File(TileFile).getParent());

			for (File file : unzipFIle) {
				_Extension = Utility.getFileExtension(file.getPath())
						.toLowerCase();
				if (_Extension.equalsIgnoreCase("stp")
						|| _Extension.equalsIgnoreCase("xml")) {
					_titleFile = file.getPath();
					break;
				}
			}
		}

		// 判斷字尾
		if (_Extension.equalsIgnoreCase("stp")
				|| _Extension.equalsIgnoreCase("xml")) {
			boolean isLayerOK = false;
			Document doc = XML.getDocumentFromFile(_titleFile, "UTF-8");
			// Only the direct children of the document's first node are scanned.
			NodeList _rootNode = doc.getChildNodes().item(0).getChildNodes();
			int LayerCount = 0;
			for (int _rootNodeIndex = 0; _rootNodeIndex < _rootNode.getLength(); _rootNodeIndex++) {
				Node node = _rootNode.item(_rootNodeIndex);

				String nodeName = node.getNodeName();
				String nodeTextContent = node.getTextContent();

				// A failed HashKey does not end the scan, so a later HashKey node can still match;
				// the loop breaks only once a matching HashKey and a LayerCount have both been
				// read, in either order.
				if (nodeName.equalsIgnoreCase("HashKey")) {
					if(isLicenseOK) {
						continue;
					}  else {
						isLicenseOK = checkLicense(nodeTextContent);
						if (!isLayerOK || !isLicenseOK) {
							continue;
						}
					}
				} else if (nodeName.equalsIgnoreCase("LayerCount")) {
					LayerCount = Integer.parseInt(nodeTextContent);
					isLayerOK = true;
					if (!isLicenseOK) {
						continue;
					}
				} else {
					continue;
				}

				break;
			}

			// A file with LayerCount but no matching HashKey fails here, even if its layers are
			// valid.
			if (!isLicenseOK) {
				throw new TGException("驗證失敗");
			}

			if (LayerCount == 1) {
				StcMapLayer layer = new StcMapLayer();
				IMapLayer layer1 = layer;
				layer.setLayerCount(LayerCount);
				layer.setLayerIndex(0);

				if (layer.OpenFromFile(_titleFile)) {
					return layer1;
				}
			} else if (LayerCount > 1) {
				// Every layer reads the same file and is told its index and the total count; a
				// layer whose OpenFromFile fails is left out, so the group can hold fewer than
				// LayerCount layers.
				LayerGroup layerGroup = new LayerGroup();

				for (int i = 0; i < LayerCount; i++) {
					StcMapLayer stcMapLayer = new StcMapLayer();
					stcMapLayer.setLayerCount(LayerCount);
					stcMapLayer.setLayerIndex(i);

					if (stcMapLayer.OpenFromFile(_titleFile)) {
						layerGroup.add(stcMapLayer);
					}
				}

				return layerGroup;
			}



		}

		return null;
	}

	/**
	 * These getters assume the built layer implements ITileLayer; before initialization, or after
	 * it produced no layer, they return null or 0.
	 */
	public Bitmap getTileBitmap(int layerIndex, int ScaleIndex, int XIndex, int YIndex, double size) {
		if(_MapLayer != null) {
			return ((ITileLayer) _MapLayer).getTileBitmap(layerIndex, ScaleIndex, XIndex, YIndex, size);
		}

		return null;
	}

	public byte[] getTileContent(int layerIndex, int ScaleIndex, int XIndex, int YIndex) {
		if(_MapLayer != null) {
			return ((ITileLayer) _MapLayer).getTileContent(layerIndex, ScaleIndex, XIndex, YIndex);
		}

		return null;
	}

	public int getLevelCount() {
		if(_MapLayer != null) {
			return ((ITileLayer) _MapLayer).getLevelCount();
		}

		return 0;
	}

	public TGLevelInfo getLevelInfo(int index) {
		if(_MapLayer != null) {
			return ((ITileLayer) _MapLayer).getLevelInfo(index);
		}

		return null;
	}

	public TGLayerContent getLayerContent() {
		if(_MapLayer != null) {
			return ((ITileLayer) _MapLayer).getLayerContent();
		}

		return null;
	}

	/**
	 * Runs after a successful init(); isReady only becomes true here, after _MapLayer was assigned
	 * on the worker thread.
	 */
	private Handler _initFinishhandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			isReady = true;

			if(_OnInitializeCallback != null) {
				_OnInitializeCallback.onReady();
			}
		}
	};

	/**
	 * msg.obj carries the failure text set by the worker thread.
	 */
	private Handler _initErrorhandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if(_OnInitializeCallback != null) {
				_OnInitializeCallback.onError(msg.obj.toString());
			}
		}
	};

	public boolean isReady() {
		return this.isReady;
	}

	@Override
	public void Renderer(IDisplay display) {

	}

	@Override
	public void setEditing(Boolean visible) {

	}

	@Override
	public Boolean getEditing() {
		return null;
	}
}
