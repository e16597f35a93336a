/*
 * Draws web-map tiles for the current view and fetches the missing ones in the background.
 * Renderer picks the zoom from the display scale and walks the tiles that cover the view envelope.
 * It draws each tile found in the memory map or its cache file and queues the rest. One daemon
 * thread at a time drains the queue through the subclass's LoadTile, stores each tile in memory
 * and tells the thread listeners, whose redraw brings Renderer back to draw it. The _Requests lock
 * guards the queue, the last envelope and _LoadThread; the _Tiles lock guards the memory map.
 */
package melvanix.runtime.sdk.onlinemap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import melvanix.runtime.sdk.core.MapLayer;
import melvanix.runtime.sdk.definition.IDisplay;
import melvanix.runtime.sdk.definition.IDisplayTransformation;
import melvanix.runtime.sdk.definition.IEnvelope;
import melvanix.runtime.sdk.definition.IOnlineMapLayer;
import melvanix.runtime.sdk.definition.IPersistXML;
import melvanix.runtime.sdk.definition.IThreadListener;
import melvanix.runtime.sdk.definition.IThreadMapLayer;
import melvanix.runtime.sdk.definition.PointD;
import melvanix.runtime.sdk.tool.Log;

/**
 * Web-Mercator tile layer drawn over a map in "WGS 84 / Pseudo-Mercator" metres. Tiles come from
 * the CommonImpl caches (memory, then the SD card folder); missing ones are fetched on a
 * background thread, and the thread listeners (the map view) are told to redraw when they arrive.
 */
abstract class OnlineTileMapLayer extends MapLayer implements IPersistXML, IOnlineMapLayer, IThreadMapLayer {

	private static final int _TileSize = 256;
	/**
	 * Most decoded tiles kept in memory at once.
	 */
	private static final int _MemoryTiles = 64;

	protected GlobalMercator _Mercator = new GlobalMercator();
	private boolean _OpenGoogleMap = false;
	private Paint _Paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	/**
	 * Envelope of the last rendered view; any change empties the queue.
	 */
	private double _PastMinX = 0, _PastMaxX = 0, _PastMinY = 0, _PastMaxY = 0;

	/**
	 * Copy-on-write, so the loader thread can iterate while listeners are added or removed on
	 * another thread.
	 */
	private final List<IThreadListener> _Events = new CopyOnWriteArrayList<IThreadListener>();
	private final LinkedList<TileRequest> _Requests = new LinkedList<TileRequest>();
	/**
	 * Set and cleared only under the _Requests lock, so at most one loader runs.
	 */
	private Thread _LoadThread = null;
	/**
	 * Access-ordered (third argument true): each get moves a tile to the end, and after a put the
	 * least recently used one is dropped once a 65th is stored.
	 */
	private final Map<String, Bitmap> _Tiles = new LinkedHashMap<String, Bitmap>(16, 0.75f, true) {
		private static final long serialVersionUID = 1L;

		@Override
		protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
			return size() > _MemoryTiles;
		}
	};

	OnlineTileMapLayer(boolean openGoogleMap) {
		_OpenGoogleMap = openGoogleMap;
		setName("Online Map Layer");
		setTitle("Online Map Layer");
		setEditable(false);
	}

	/** Map type key handed to CommonImpl; it also names the cache folder. */
	abstract String getTileType();

	abstract int getMaxZoom();

	abstract String getClsid();

	abstract String getMaptypeName();

	abstract void setMaptypeName(String name);

	/** Cache file of a tile in Google (XYZ) numbering. */
	abstract String CreateCacheFilePath(int zoom, int googleX, int googleY);

	/**
	 * Fetches a tile from the server through CommonImpl; tx/ty are TMS numbers, googleX/googleY
	 * the same tile in Google numbering. Null when nothing could be had.
	 */
	abstract Bitmap LoadTile(int zoom, int tx, int ty, int googleX, int googleY);

	public boolean getOpenGoogleMap() {
		return _OpenGoogleMap;
	}

	public void setOpenGoogleMap(boolean value) {
		_OpenGoogleMap = value;
	}

	/**
	 * The zoom level whose resolution is nearest to the display's map units per pixel.
	 */
	int CalLevel(IDisplayTransformation dt) {
		// Map units per pixel, then the power of two between it and the zoom-0 resolution: a
		// thousand times finer gives log2 of about 9.97, rounded to 10. The result is clamped to
		// 0..getMaxZoom().
		double resolution = dt.getMapScale() / dt.getScaleRatio();
		int zoom = (int) Math.round(Math.log(_Mercator.Resolution(0) / resolution) / Math.log(2));
		if (zoom < 0)
			zoom = 0;
		if (zoom > getMaxZoom())
			zoom = getMaxZoom();
		return zoom;
	}

	@Override
	public void Renderer(IDisplay display) {
		if (!getVisible())
			return;
		try {
			IDisplayTransformation dt = display.getDisplayTransformation();
			Canvas canvas = display.getCanvas();
			// Also keeps CalLevel from dividing by a zero ratio or taking the log of a
			// non-positive value.
			if (canvas == null || dt.getMapScale() <= 0 || dt.getScaleRatio() <= 0)
				return;
			IEnvelope viewEnv = dt.getEnvelope();
			int zoom = CalLevel(dt);

			synchronized (_Requests) {
				// Tiles still queued for a previous view are dropped.
				if (viewEnv.getMinX() != _PastMinX || viewEnv.getMaxX() != _PastMaxX
						|| viewEnv.getMinY() != _PastMinY || viewEnv.getMaxY() != _PastMaxY) {
					// Comparison is exact, so any pan or zoom counts as a new view; a tile the
					// loader already took still arrives.
					_PastMinX = viewEnv.getMinX();
					_PastMaxX = viewEnv.getMaxX();
					_PastMinY = viewEnv.getMinY();
					_PastMaxY = viewEnv.getMaxY();
					_Requests.clear();
				}
			}

			GlobalMercator.Tile minTile = _Mercator.MetersToTile(viewEnv.getMinX(), viewEnv.getMinY(), zoom);
			GlobalMercator.Tile maxTile = _Mercator.MetersToTile(viewEnv.getMaxX(), viewEnv.getMaxY(), zoom);
			// Tiles per side minus one: at zoom 3 indices run 0..7, so a view reaching past the
			// world edge asks for no tile that does not exist.
			int lastIndex = (1 << zoom) - 1;
			int minX = Math.max(0, minTile.tx), maxX = Math.min(lastIndex, maxTile.tx);
			int minY = Math.max(0, minTile.ty), maxY = Math.min(lastIndex, maxTile.ty);

			// TMS rows grow northward, so starting at maxY draws and queues the top rows first.
			for (int ty = maxY; ty >= minY; ty--) {
				for (int tx = minX; tx <= maxX; tx++) {
					// The Google (XYZ) numbering flips the row and keys both the cache path and
					// the memory map.
					GlobalMercator.Tile googleTile = _Mercator.GoogleTile(tx, ty, zoom);
					Bitmap bmp = GetTile(zoom, googleTile.tx, googleTile.ty);
					if (bmp == null) {
						// Skipped for this pass; it is drawn on a later pass once the listeners
						// have asked for a redraw.
						Request(zoom, tx, ty, googleTile.tx, googleTile.ty);
						continue;
					}
					GlobalMercator.MinMaxBounds bounds = _Mercator.TileBounds(tx, ty, zoom);
					// Screen Y grows downward, so the top-left corner comes from minx/maxy; the
					// bitmap is stretched to that rectangle with filtering.
					PointF leftTop = dt.FromMapPointF(bounds.minx, bounds.maxy);
					PointF rightBottom = dt.FromMapPointF(bounds.maxx, bounds.miny);
					canvas.drawBitmap(bmp, null, new RectF(leftTop.x, leftTop.y, rightBottom.x, rightBottom.y), _Paint);
				}
			}

			synchronized (_Requests) {
				// Started after the loop so the whole pass is queued first, and only when no
				// loader runs.
				if (!_Requests.isEmpty() && _LoadThread == null) {
					_LoadThread = new Thread(new LoadTiles());
					_LoadThread.setDaemon(true);
					_LoadThread.start();
				}
			}
		} catch (Exception ex) {
			// Any failure ends the pass; tiles already drawn stay on the canvas.
			Log.WriteLog(getClass().getSimpleName(), "Renderer", ex.toString(), Log.LogLevel.ERROR);
		}
	}

	/** The tile from memory or from the cache folder, or null. */
	private Bitmap GetTile(int zoom, int googleX, int googleY) {
		// Keyed by the cache file path, the same key the loader stores under.
		String path = CreateCacheFilePath(zoom, googleX, googleY);
		Bitmap bmp;
		synchronized (_Tiles) {
			bmp = _Tiles.get(path);
		}
		// A recycled bitmap counts as a miss and is read again.
		if (bmp != null && !bmp.isRecycled())
			return bmp;
		if (!new File(path).exists())
			return null;
		// Decoded on the rendering thread, outside the lock; a file that fails to decode gives
		// null, and the tile is queued again.
		bmp = BitmapFactory.decodeFile(path);
		if (bmp != null) {
			synchronized (_Tiles) {
				_Tiles.put(path, bmp);
			}
		}
		return bmp;
	}

	private void Request(int zoom, int tx, int ty, int googleX, int googleY) {
		String path = CreateCacheFilePath(zoom, googleX, googleY);
		synchronized (_Requests) {
			// Linear scan, so a tile already queued is not queued twice.
			for (TileRequest request : _Requests) {
				if (request.Path.equals(path))
					return;
			}
			TileRequest request = new TileRequest();
			request.Path = path;
			request.Zoom = zoom;
			request.TileX = tx;
			request.TileY = ty;
			request.GoogleX = googleX;
			request.GoogleY = googleY;
			_Requests.add(request);
		}
	}

	private class TileRequest {
		String Path;
		int Zoom, TileX, TileY, GoogleX, GoogleY;
	}

	/**
	 * Works through the queue and ends when it is empty; Renderer starts a new one when needed.
	 */
	private class LoadTiles implements Runnable {
		public void run() {
			while (true) {
				TileRequest request;
				synchronized (_Requests) {
					request = _Requests.poll();
					if (request == null) {
						// Cleared under the same lock Renderer checks, so a request queued after
						// this point starts a new loader.
						_LoadThread = null;
						return;
					}
				}
				Bitmap bmp = null;
				try {
					// Fetched outside the lock, so Renderer can keep queuing or clearing
					// meanwhile.
					bmp = LoadTile(request.Zoom, request.TileX, request.TileY, request.GoogleX, request.GoogleY);
				} catch (Exception ex) {
					Log.WriteLog(OnlineTileMapLayer.this.getClass().getSimpleName(), "LoadTile",
							request.Path + ": " + ex.toString(), Log.LogLevel.ERROR);
				}
				// A failed fetch is dropped; it is queued again only if a later pass still finds
				// the tile missing.
				if (bmp == null)
					continue;
				synchronized (_Tiles) {
					_Tiles.put(request.Path, bmp);
				}
				int remaining;
				synchronized (_Requests) {
					remaining = _Requests.size();
				}
				for (IThreadListener listener : _Events) {
					try {
						// Listeners run on the loader thread; remaining is 0 for the last tile of
						// the queue at that moment, and one listener's exception does not stop the
						// others.
						listener.RunComplete(OnlineTileMapLayer.this, remaining, remaining == 0);
					} catch (Exception ex) {
						Log.WriteLog(OnlineTileMapLayer.this.getClass().getSimpleName(), "LoadTiles", ex.toString(), Log.LogLevel.ERROR);
					}
				}
			}
		}
	}

	/**
	 * Centre of a TMS tile as lon (X) / lat (Y).
	 */
	PointD TileCenterLatLon(int zoom, int tx, int ty) {
		GlobalMercator.MinMaxBounds bounds = _Mercator.TileBounds(tx, ty, zoom);
		// The centre is averaged in metres and then converted, giving longitude as X and latitude
		// as Y.
		return _Mercator.MetersToLatLon((bounds.minx + bounds.maxx) / 2, (bounds.miny + bounds.maxy) / 2);
	}

	public void AddThreadListener(IThreadListener threadListener) {
		_Events.add(threadListener);
	}

	public void RemoveThreadListener(IThreadListener threadListener) {
		_Events.remove(threadListener);
	}

	public void ClearThreadListener() {
		_Events.clear();
	}

	public int getThreadListenerCount() {
		return _Events.size();
	}

	public int getThreadCount() {
		synchronized (_Requests) {
			return _Requests.size();
		}
	}

	public void LoadXML(Document document, Node node) {
		Element element = (Element) node;
		// An unmatched name leaves the map type as it was; parseBoolean gives false for anything
		// but "true" in any case.
		if (element.hasAttribute("MapType"))
			setMaptypeName(element.getAttribute("MapType"));
		if (element.hasAttribute("OpenGoogleMap"))
			_OpenGoogleMap = Boolean.parseBoolean(element.getAttribute("OpenGoogleMap"));
		LoadBasicXML(document, node);
	}

	public void SaveXML(Document document, Node node) {
		Element element = (Element) node;
		element.setAttribute("clsid", getClsid());
		element.setAttribute("version", "2.0.0.0");
		element.setAttribute("MapType", getMaptypeName());
		element.setAttribute("OpenGoogleMap", String.valueOf(_OpenGoogleMap));
		SaveBasicXML(document, node);
	}

	/**
	 * The layer is never editable: the setter does nothing and the getter returns false.
	 */
	@Override
	public void setEditing(Boolean value) {
	}

	@Override
	public Boolean getEditing() {
		return false;
	}
}
