/*
 * Draws a WMTS tile layer onto a map display and fetches missing tiles in the background. Each
 * render picks the tile matrix whose pixel size is closest to the current map scale and works out
 * which tile columns and rows cover the view. It then draws every tile it can find in the
 * in-memory buffer or the PNG file cache, and queues the rest. Three daemon threads per layer
 * share one static queue across all layers. They download each queued tile, write it to the cache,
 * and notify the requesting layer's listeners so a later render can draw it. The static
 * _isRendering flag makes those threads wait while any layer is drawing.
 */
package melvanix.runtime.sdk.ogc.wmts;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import melvanix.runtime.sdk.core.MapLayer;
import melvanix.runtime.sdk.definition.IAngularUnit;
import melvanix.runtime.sdk.definition.IDisplay;
import melvanix.runtime.sdk.definition.IDisplayTransformation;
import melvanix.runtime.sdk.definition.IEllipsoid;
import melvanix.runtime.sdk.definition.IEnvelope;
import melvanix.runtime.sdk.definition.IHorizontalDatum;
import melvanix.runtime.sdk.definition.ILinearUnit;
import melvanix.runtime.sdk.definition.IPersistXML;
import melvanix.runtime.sdk.definition.IThreadListener;
import melvanix.runtime.sdk.definition.IThreadMapLayer;
import melvanix.runtime.sdk.definition.Point;
import melvanix.runtime.sdk.sgsfcoms.GeographicCoordinateSystem;
import melvanix.runtime.sdk.sgsfcoms.ProjectedCoordinateSystem;
import melvanix.runtime.sdk.tool.Log;
import melvanix.runtime.sdk.utility.Drawing;
import melvanix.runtime.sdk.utility.Net;

/**
 * Implements IThreadMapLayer so that the shared loader threads can tell listeners registered on
 * this layer when its queued tiles arrive.
 */
public class WMTSLayer extends MapLayer implements IPersistXML, IThreadMapLayer{
	/**
	 * These lists are static, so every WMTSLayer instance and every loader thread shares one
	 * queue and one memory buffer; each layer keeps its own listener list.
	 */
	private static List<ThreadBitmapSetting> _ThreadBitmapSettings= Collections.synchronizedList(new ArrayList<ThreadBitmapSetting>());
	/**
	 * Read and filled only while _SaveBuffer is true; addBuffer trims it so it holds at most
	 * eleven bitmaps.
	 */
	private static List<SGSBuffer> _SGSBuffers= new ArrayList<SGSBuffer>();
	private List<IThreadListener> _Events = new ArrayList<IThreadListener>();
	/**
	 * Loader threads poll this every 10 ms and take no queue entry while it is true, so downloads
	 * do not run while tiles are being drawn.
	 */
	private static boolean _isRendering=false;
	/**
	 * These start at zero, so the first render with any nonzero view envelope counts as a view
	 * change.
	 */
	private double _PastMinX=0,_PastMaxX=0,_PastMinY=0,_PastMaxY=0;
	private Canvas _Canvas;
	private IDisplayTransformation _DispTrans;
	/**
	 * _ScaleIndex is the index into the selected set's TileMatrixs chosen by CalLevel on each
	 * render; it is also part of the cache file name.
	 */
	private int _ScaleIndex=0,_Layers=0;
	private double _TileMapWidth,_TileMapHeight,_TilesTop,_TilesLeft,_TileViewWidth,_TileViewHeight;//real map width 
	/**
	 * Inclusive tile range covering the view; it can fall outside the matrix, and Renderer skips
	 * those cells.
	 */
	private int _TilesIndexMinX=0,_TilesIndexMaxX=0,_TilesIndexMinY=0,_TilesIndexMaxY=0; 
	/**
	 * Relative to the external storage root; it ends with a slash so createCacheFilePath can
	 * append the file name directly.
	 */
	private String _CacheFolder="/wmtscache/";
	private LoadMapFromNet _LoadMapFromNet= new LoadMapFromNet();
	private WMTSXMLContent _WMTSXMLContent=null;
	private String _URL="",_OriginalURL="",_UserAccount="",_UserPassword="",_CodePage="";
	private String _TileMatrixSetName="";
	/**
	 * Renderer scales tile sizes by 90.71/_DPI, so the default value gives a factor of exactly 1.
	 */
	private double _DPI=90.71;
	Paint _Paint=new Paint();
	/**
	 * Applied after the EPSG axis swap in Renderer, so it reverses whatever order that step
	 * produced.
	 */
	private Boolean _IgnoreAxis=false;
	private Boolean _SaveBuffer=false;
	/**
	 * All three run the same LoadMapFromNet instance and take requests for any layer from the
	 * static queue.
	 */
	private Thread _LoadMapThread,_LoadMapThread2,_LoadMapThread3;
	
	/**
	 * Interrupting a loader that is sleeping raises InterruptedException, which the outer catch in
	 * run logs, ending that thread's loop.
	 */
	public void onStopThread(){
		_LoadMapThread.interrupt();
		_LoadMapThread=null;
		
		_LoadMapThread2.interrupt();
		_LoadMapThread2=null;
		
		_LoadMapThread3.interrupt();
		_LoadMapThread3=null;
	}
	/**
	 * Clears the shared queue, which drops pending requests of every layer, not just this one. Any
	 * exception is logged and leaves the layer partly set up.
	 */
	public WMTSLayer(WMTSXMLContent WMTSXMLContent,String mapLayerName,String url,String userName,String userPassword,String codePage,String tileMatrixSetName,boolean ignoreAxis){
		try{
			setEditable(false);
			_ThreadBitmapSettings.clear();
			_WMTSXMLContent=WMTSXMLContent;
			setName(mapLayerName);
			setTitle(mapLayerName);
			_URL=url;
			_UserAccount=userName;
			_UserPassword=userPassword;
			_CodePage=codePage;
			_TileMatrixSetName=tileMatrixSetName;
			_IgnoreAxis=ignoreAxis;
			// The .nomedia marker keeps Android's media scanner from indexing the cached tile
			// PNGs.
			File _nomedia=new File(Environment.getExternalStorageDirectory().getPath()+_CacheFolder+"/"+".nomedia");
			File _cache=new File(Environment.getExternalStorageDirectory().getPath()+_CacheFolder);
			if(!_cache.isDirectory())
				_cache.mkdirs();
			if(!_nomedia.exists()){
				try {
					_nomedia.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// LoadMapFromNet has no fields, so the three threads differ only in which queue entry
			// each one removes.
			_LoadMapThread=new Thread(_LoadMapFromNet);
			_LoadMapThread2=new Thread(_LoadMapFromNet);
			_LoadMapThread3=new Thread(_LoadMapFromNet);
			
			// Daemon threads do not keep the process alive on their own.
			_LoadMapThread.setDaemon(true);
			_LoadMapThread.start();

			_LoadMapThread2.setDaemon(true);
			_LoadMapThread2.start();
			
			_LoadMapThread3.setDaemon(true);
			_LoadMapThread3.start();
		}
		catch(Exception ex) {
			Log.WriteLog("WMTSLayer", "WMTSLayer", "Excpetion: "+ex.toString());
		}
	}
	
	public void setOriginalURL(String orinialURL){
		_OriginalURL=orinialURL;
	}
	
	/**
	 * One memory-cache entry; DrawImage finds entries by comparing urlString case-insensitively,
	 * while compare matches on scale, column and row.
	 */
	private class SGSBuffer{
		String Identifer;
		Bitmap Image=null;
		String urlString;
		int ScaleIndex,XIndex,YIndex;
		Boolean compare(int scale,int level,int xIndex,int yIndex){
			if (scale == ScaleIndex   && xIndex == XIndex && yIndex == YIndex){
				return true;
			} else {
				return false;
			}
		}
	}
	
	/**
	 * Boolean.parseBoolean yields true only for "true" in any letter case. LoadBasicXML then
	 * restores the properties shared by all map layers.
	 */
	public void LoadXML(Document document, Node node) {
		Element element = (Element)node;
		_UserAccount=element.getAttribute("userAccount");
		_UserPassword=element.getAttribute("userPassword");
		_OriginalURL=element.getAttribute("OriginalURL");
		_DPI=Double.parseDouble(element.getAttribute("DPI"));
		_CodePage=element.getAttribute("CodePage");
		_TileMatrixSetName=element.getAttribute("tileMatrixSetName");
		_IgnoreAxis=Boolean.parseBoolean(element.getAttribute("IgnoreAxis"));
		
		LoadBasicXML(document, node);
	}

	/**
	 * The clsid and the attribute names here are the ones LoadXML reads back.
	 */
	public void SaveXML(Document document, Node node) {
		Element element = (Element)node;
		element.setAttribute("clsid", "melvanix.runtime.sdk.ogc.wmts.WMTSLayer");
		element.setAttribute("version", "2.0.0.0");
		element.setAttribute("userAccount", _UserAccount);
		element.setAttribute("tileMatrixSetName", _TileMatrixSetName);
		element.setAttribute("OriginalURL", _OriginalURL);
		element.setAttribute("DPI", String.valueOf(_DPI));
		element.setAttribute("CodePage", _CodePage);
		element.setAttribute("IgnoreAxis", _IgnoreAxis.toString());
		SaveBasicXML(document, node);
	}

	public void Renderer(IDisplay display){
		if(!getVisible())
			return;
		try{
			Log.WriteLog("WMTSLayer", "Renderer", "start");
			// Matching ignores case, and a later set with the same name replaces an earlier one;
			// with no match nothing is drawn.
			WMTSXMLContent.TileMatrixSet _TileMatrixSet=null;
			for(int i=0;i<_WMTSXMLContent.getTileMatrixSets().size();i++){
				if(_WMTSXMLContent.getTileMatrixSets().get(i).Identifer.equalsIgnoreCase(this._TileMatrixSetName))
				_TileMatrixSet=_WMTSXMLContent.getTileMatrixSets().get(i);
			}
			if(_TileMatrixSet==null)
				return;
			_DispTrans = display.getDisplayTransformation();
			_Canvas=display.getCanvas();
			_Paint.setColor(Color.WHITE);
			IEnvelope _viewEnv=_DispTrans.getEnvelope();
			_ScaleIndex=CalLevel(_DispTrans, _WMTSXMLContent,_TileMatrixSet);
			// This layer's pending downloads are kept only while the view envelope is exactly
			// unchanged. Any pan or zoom drops them, so its tiles for the old view are not fetched;
			// other layers' requests in the shared queue stay.
			if(_viewEnv.getMinX()==_PastMinX&&_viewEnv.getMaxX()==_PastMaxX&&_viewEnv.getMinY()==_PastMinY&&_viewEnv.getMaxY()==_PastMaxY)
			{}
			else{
				_PastMinX=_viewEnv.getMinX();
				_PastMaxX=_viewEnv.getMaxX();
				_PastMinY=_viewEnv.getMinY();
				_PastMaxY=_viewEnv.getMaxY();
				synchronized (_ThreadBitmapSettings) {
					for(int i=_ThreadBitmapSettings.size()-1;i>=0;i--)
						if(_ThreadBitmapSettings.get(i).ThreadMapLayer==this)
							_ThreadBitmapSettings.remove(i);
				}
			}
			// Tile extent in metres: pixels / 90.71 dpi * 0.0254 m per inch * ScaleDenominator.
			// The factor 0.0254/90.71*pEdit comes to 0.00028 m per pixel. Example: 256 px at
			// ScaleDenominator 10000 and DPI 90.71 gives 256*0.00028*10000 = 716.8 m.
			double pEditDPI = 90.71 / _DPI;
			double pEdit = 0.9999527559055119;
			_TileMapWidth = _TileMatrixSet.TileMatrixs.get(_ScaleIndex).TileWidth / 90.71 * 0.0254 * (_TileMatrixSet.TileMatrixs.get(_ScaleIndex).ScaleDenominator * pEditDPI * pEdit);//0.00028
			_TileMapHeight = _TileMatrixSet.TileMatrixs.get(_ScaleIndex).TileHeight / 90.71 * 0.0254 * (_TileMatrixSet.TileMatrixs.get(_ScaleIndex).ScaleDenominator * pEditDPI * pEdit);

			double cornerX=0.0;
			double cornerY=0.0;
			// TopLeftCorner is two space-separated numbers; for a geographic layer whose
			// SupportedCRS contains "EPSG", they are read in reverse order. In that case tile
			// sizes are also turned from metres into degrees.
			String[] cornerPoint=_TileMatrixSet.TileMatrixs.get(_ScaleIndex).TopLeftCorner.split(" ");
			cornerX=Double.parseDouble(cornerPoint[0]);
			cornerY=Double.parseDouble(cornerPoint[1]);
			if(getSpatialReference() instanceof GeographicCoordinateSystem){
				GeographicCoordinateSystem gcs1=(GeographicCoordinateSystem)getSpatialReference();
				if(_TileMatrixSet.SupportedCRS.contains("EPSG")){
					cornerX=Double.parseDouble(cornerPoint[1]);
					cornerY=Double.parseDouble(cornerPoint[0]);
				}
				// meters per degree at the equator
				_TileMapWidth=_TileMapWidth/111319.4907932733;
				_TileMapHeight=_TileMapHeight/111319.4907932733;
			}
			
			if(_IgnoreAxis){
				double swap=cornerX;
				cornerX=cornerY;
				cornerY=swap;
			}

			// For a geographic system this is semi-major axis * radians per unit * metres per
			// unit. For example, 6378137 * π/180 * 1 ≈ 111319.49, the same constant used above.
			// For a projected system it is the linear unit's metres per unit.
			double mapUnitsPerMeter=1.0;
			if(this.getSpatialReference()instanceof GeographicCoordinateSystem)	{
				GeographicCoordinateSystem pGCS = (GeographicCoordinateSystem)this.getSpatialReference();	
				if(pGCS!=null)
				{
					IHorizontalDatum pHorizontalDatum ;
					pHorizontalDatum = pGCS.getHorizontalDatum();
					IEllipsoid pEllipsoid = pHorizontalDatum.getEllipsoid();
							
					ILinearUnit pLinearUnit = pEllipsoid.getAxisUnit();
					IAngularUnit pUnit = (IAngularUnit)pGCS.getAngularUnit();
							
					mapUnitsPerMeter=pEllipsoid.getSemiMajorAxis()*pUnit.getRadiansPerUnit()*pLinearUnit.getMetersPerUnit();
				}
				
			}
			else if(this.getSpatialReference()instanceof ProjectedCoordinateSystem)
			{
				ProjectedCoordinateSystem pPCS=(ProjectedCoordinateSystem)this.getSpatialReference();
				mapUnitsPerMeter=pPCS.getLinearUnit().getMetersPerUnit();
			}
			
			double pSpanX,pSpanY;
			double minX,minY,maxX,maxY;
			double pixelSize;
			// Pixel size in map units from the 0.28 mm standard pixel. pSpanX and pSpanY give one
			// tile's extent, and minX..maxY bound the whole matrix. At ScaleDenominator 10000 in
			// metres, a pixel is 2.8 m and a 256 px tile is 716.8 m.
			pixelSize=_TileMatrixSet.TileMatrixs.get(_ScaleIndex).ScaleDenominator * 0.28 * 0.001/mapUnitsPerMeter;
			
			pSpanX=pixelSize*_TileMatrixSet.TileMatrixs.get(_ScaleIndex).TileWidth;
			pSpanY=pixelSize*_TileMatrixSet.TileMatrixs.get(_ScaleIndex).TileHeight;
			minX=cornerX;
			maxY=cornerY;
			
			maxX=minX+_TileMatrixSet.TileMatrixs.get(_ScaleIndex).MatrixWidth*pSpanX;
			minY=maxY-_TileMatrixSet.TileMatrixs.get(_ScaleIndex).MatrixHeight*pSpanY;
			
			// The device size of one tile is measured by projecting a tile-sized offset from the
			// layer envelope's corner. Math.abs covers screen y growing downward.
			double _tmpMapLeft =GetEnvelope().getMinX();
			double _tmpMapTop =  GetEnvelope().getMaxY();
			PointF p1 = _DispTrans.FromMapPointF(_tmpMapLeft, _tmpMapTop);
			PointF p2 = _DispTrans.FromMapPointF(_tmpMapLeft + _TileMapWidth, _tmpMapTop + _TileMapHeight);
			_TileViewWidth = Math.abs(p2.x - p1.x);
			_TileViewHeight = Math.abs(p2.y - p1.y);
			// Adding epsilon to the min index and subtracting it from the max keeps a view edge
			// lying on a tile border from pulling in the neighbour. With corner 0, tile width 100
			// and a view x range of 200..300, floor(2.000001)=2 and floor(2.999999)=2, so only
			// column 2 is used. Row indices count downward from cornerY.
			double epsilon=0.000001;
			_TilesIndexMinX=(int)Math.floor((_viewEnv.getMinX()-cornerX)/ _TileMapWidth+epsilon);
			_TilesIndexMaxX=(int)Math.floor((_viewEnv.getMaxX()-cornerX)/ _TileMapWidth-epsilon);
			_TilesIndexMinY=(int)Math.floor((cornerY-_viewEnv.getMaxY())/_TileMapHeight+epsilon);
			_TilesIndexMaxY=(int)Math.floor((cornerY-_viewEnv.getMinY())/_TileMapHeight-epsilon);

			int columnCount=(int) _TileMatrixSet.TileMatrixs.get(_ScaleIndex).MatrixWidth;
			int rowCount=(int) _TileMatrixSet.TileMatrixs.get(_ScaleIndex).MatrixHeight;
			
			// Map position of the first tile's top-left corner; later tiles are placed by stepping
			// device coordinates by the tile's view size.
			_TilesLeft =_TilesIndexMinX *_TileMapWidth + cornerX;
			_TilesTop =  cornerY-_TilesIndexMinY*_TileMapHeight;
	
			Point _pointLT=_DispTrans.FromMapPoint(_TilesLeft ,_TilesTop);
			int _drawDeviceX=_pointLT.getX();
			int _drawDeviceY=_pointLT.getY();
			int _tmpDeviceX=_drawDeviceX;
			double scaleDenominator = _TileMatrixSet.TileMatrixs.get(_ScaleIndex).ScaleDenominator;				
			String tileMartixSetIdentifer=_TileMatrixSet.Identifer;
			String tileMatrixIdentifer=_TileMatrixSet.TileMatrixs.get(_ScaleIndex).Identifer;
			_isRendering=true;
			Log.WriteLog("WMTSLayer", "Renderer", "DrawImage start");
		    // Counts only tiles inside the matrix. Past 100, the inner break ends the row and the
		    // check after the row ends the loop.
		    int count=0;
			for(int y=_TilesIndexMinY ; y<=_TilesIndexMaxY;y++){
				for(int x=_TilesIndexMinX;x<=_TilesIndexMaxX;x++){
					if(x >= 0 && y  >= 0 && x  < columnCount && y  < rowCount){	
						count++;
						if(count >100)
							break;
						double tmpMinX=minX+x*pSpanX;
						double tmpMaxY=maxY-y*pSpanY;
						double tmpMaxX=minX+(x+1)*pSpanX;
						double tmpMinY=maxY-(y+1)*pSpanY;
						PointF pointLTTmp=_DispTrans.FromMapPointF(tmpMinX,tmpMaxY);
						PointF pointRBTmp=_DispTrans.FromMapPointF(tmpMaxX,tmpMinY);
						Log.WriteLog("WMTSLayer", "Renderer", "DrawImage start, indexX:"+x+" ,indexY"+y);
						DrawImage(tileMatrixIdentifer,tileMartixSetIdentifer,x,y,_drawDeviceX,_drawDeviceY,_TileViewWidth,_TileViewHeight);
						Log.WriteLog("WMTSLayer", "Renderer", "DrawImage end, indexX:"+x+" ,indexY"+y);
					}
					// Advances even for cells outside the matrix, so later columns keep their
					// screen position.
					_drawDeviceX+=_TileViewWidth;
				}
				if(count >100)
					break;
				// Each row restarts at the first tile's device x and moves down one tile height.
				_drawDeviceX=_tmpDeviceX;
				_drawDeviceY+=_TileViewHeight;
			}
			_isRendering=false;	
			Log.WriteLog("WMTSLayer", "Renderer", "DrawImage finish");
		}catch (Exception ex) {
			Log.WriteLog("WMTSLayer", "Renderer", "Excpetion: "+ex.toString());
        }
		Log.WriteLog("WMTSLayer", "Renderer", "finish");
		}
	

	/**
	 * For each matrix, computes the map units per pixel as ScaleDenominator * 0.0254/90.71, in
	 * degrees for a geographic layer, and keeps the index closest to dt.getMapScale(). Ties keep
	 * the earlier index, and an exception yields 0. Example: matrices at 10000 and 5000 give 2.80
	 * and 1.40; a map scale of 2.0 yields differences 0.80 and 0.60, so the 5000 matrix wins.
	 */
	int CalLevel(IDisplayTransformation dt,WMTSXMLContent content,WMTSXMLContent.TileMatrixSet _TileMatrixSet) {
		try{
			int _Level = 0;
			double _MinX = dt.getEnvelope().getMinX();
			double _MaxY = dt.getEnvelope().getMaxY();
			double _ViewWidth = dt.getEnvelope().getWidth();
			double _DiffScale = -1;
			double _Scale=dt.getMapScale();			
			for (int i = 0 ; i < _TileMatrixSet.TileMatrixs.size();i++)
			{
				double tempEachTileMapWidth= _TileMatrixSet.TileMatrixs.get(i).TileWidth / 90.71 * 0.0254 * (_TileMatrixSet.TileMatrixs.get(i).ScaleDenominator * 1.0 * 1.0);
				double scale2=tempEachTileMapWidth/_TileMatrixSet.TileMatrixs.get(i).TileWidth;
				if(getSpatialReference() instanceof GeographicCoordinateSystem){
					scale2=scale2/111319.4907932733;
				}
				double tempDiffScale = Math.abs(scale2 - _Scale);

				if (_DiffScale == -1 || _DiffScale > tempDiffScale)
				{

					_DiffScale = tempDiffScale;
					_Level = i;
				}

			}
			return  _Level;
		}
		catch (Exception ex) {
			Log.WriteLog("WMTSLayer", "CalLevel", "Excpetion: "+ex.toString());
			return 0;
		}
	}
	
	/**
	 * Colons are removed because they are not allowed in file names on many storage file systems.
	 * Example: layer "roads", identifier "EPSG:3857", index 5, column 10, row 20 gives
	 * <storage>/wmtscache/roads_EPSG3857_5_10_20.png.
	 */
	String createCacheFilePath(String LayerName,int ScaleIndex,String identifer,int XIndex,int YIndex){
		String s=identifer.replace(":", "");
		String s1=LayerName.replace(":", "");
		return Environment.getExternalStorageDirectory().getPath()+_CacheFolder+s1+"_"
				+s+"_"+String.valueOf(ScaleIndex)+
				"_"+String.valueOf(XIndex) +
				"_"+String.valueOf(YIndex)+".png";
	}
	
	/**
	 * Builds a key-value GetTile URL from _URL, plus a URL from the Template of a capabilities
	 * layer whose Identifer matches this layer's name; the last match wins. It then looks in the
	 * memory buffer, then the cache file, and queues a download only if both miss. A queued tile
	 * is not drawn now; it can be drawn on a later call, once addBuffer has written its file.
	 */
	private void DrawImage(String matrixIdentifer,String Identifer,int indexX,int indexY,int x,int y,double picWidth,double picHeight){
		try{
			Log.WriteLog("WMTSLayer", "Renderer", "DrawImage (in) start 1");
			String strPathName = _URL;
			// The matrix identifier is inserted only where _URL already contains "TILEMATRIX=",
			// and GetCapabilities becomes GetTile.
			strPathName=strPathName.replace("TILEMATRIX=", "TILEMATRIX="+matrixIdentifer);
			strPathName=strPathName.replace("GetCapabilities", "GetTile");
			strPathName=strPathName+ "&TILEMATRIXSET=" + Identifer;
			strPathName=strPathName+ "&TILEROW=" + indexY;
			strPathName=strPathName+ "&TILECOL=" + indexX;
			String resourceURL=null;
			for(int i=0;i<_WMTSXMLContent.getWMTSLayerSize();i++){
				if(_WMTSXMLContent.getWMTSLayer(i).Identifer.equalsIgnoreCase(getName())){
					if(_WMTSXMLContent.getWMTSLayer(i).Template!=null&&!_WMTSXMLContent.getWMTSLayer(i).Template.equals("")){
						resourceURL=_WMTSXMLContent.getWMTSLayer(i).Template;
						resourceURL=resourceURL.replace("{TileMatrix}", matrixIdentifer);
						resourceURL=resourceURL.replace("{TileRow}", String.valueOf(indexY));
						resourceURL=resourceURL.replace("{TileCol}", String.valueOf(indexX));
					}
				}
			}
			Bitmap _bmp=null;
			String path=createCacheFilePath(getName(),_ScaleIndex,Identifer,indexX,indexY);
			Log.WriteLog("WMTSLayer", "Renderer", "DrawImage (in) start 2");
			if(_SaveBuffer){
				for (int i = 0; i < _SGSBuffers.size(); i++) {
					SGSBuffer buffer = _SGSBuffers.get(i);
					// The key-value URL is the identity of a tile for both the memory buffer and
					// the duplicate check on the queue.
					if (buffer.urlString.compareToIgnoreCase(strPathName) == 0){
						_bmp = buffer.Image;
						break;
					}
				}
			}
			boolean fileFlag=false;
			Log.WriteLog("WMTSLayer", "Renderer", "DrawImage (in) start 3");
			if (_bmp == null) {
				if(new File(path).exists()){
					_bmp=BitmapFactory.decodeFile(path);
					fileFlag=true;
				}
			}
			Log.WriteLog("WMTSLayer", "Renderer", "DrawImage (in) start 4");
			if (_bmp == null) {
				Log.WriteLog("WMTSLayer", "Renderer", "DrawImage (in2) start");
				boolean existFlag=false;
				// If any layer already queued the same URL, ignoring case, nothing is added, so
				// repeated renders of the same view do not stack duplicate downloads.
				for(int i=0;i<_ThreadBitmapSettings.size();i++){
					if( _ThreadBitmapSettings.get(i).UrlString.compareToIgnoreCase(strPathName) == 0){
						existFlag=true;
					}
				}
				Log.WriteLog("WMTSLayer", "Renderer", "DrawImage (in2) start 2");
				if(!existFlag){
					ThreadBitmapSetting _ThreadBitmapSetting = new ThreadBitmapSetting();
					_ThreadBitmapSetting.ThreadMapLayer = this;
					_ThreadBitmapSetting.UrlString = strPathName;
					_ThreadBitmapSetting.ResourceURL = resourceURL;
					_ThreadBitmapSetting.ScaleIndex = _ScaleIndex;
					_ThreadBitmapSetting.XIndex = indexX;
					_ThreadBitmapSetting.YIndex = indexY;
					_ThreadBitmapSetting.X = x;
					_ThreadBitmapSetting.Y = y;
					_ThreadBitmapSetting.picWidth = (int) picWidth;
					_ThreadBitmapSetting.picHeight = (int) picHeight;
					_ThreadBitmapSetting.Identifer=Identifer;
					_ThreadBitmapSettings.add(_ThreadBitmapSetting);
				}
				Log.WriteLog("WMTSLayer", "Renderer", "DrawImage (in2) finish");
			}
			else
			{
				Log.WriteLog("WMTSLayer", "Renderer", "DrawImage (in) draw 1");
				// The whole bitmap is scaled into the tile's device rectangle, so an image of any
				// pixel size fills exactly one cell.
				_Canvas.drawBitmap(_bmp, new Rect(0,0,_bmp.getWidth(),_bmp.getHeight()), new Rect(x,y,(int)(x+picWidth),(int)(y+picHeight)), _Paint);
				// Only bitmaps decoded from file are recycled here; buffer bitmaps stay owned by
				// _SGSBuffers.
				if(fileFlag)
					_bmp.recycle();
				Log.WriteLog("WMTSLayer", "Renderer", "DrawImage (in) draw 2");
			}
			Log.WriteLog("WMTSLayer", "Renderer", "DrawImage (in) finish");
		}
		catch (Exception ex) {
			Log.WriteLog("WMTSLayer","DrawImage","Excpetion: "+ex.toString());
		}
	}
	
	public void setDPI(double value){
		_DPI=value;
	}
	
	public double getDPI(){
		return _DPI;
	}
	
	/**
	 * One queued tile request; ThreadMapLayer points back to the requesting layer so the shared
	 * loaders save the tile and notify that layer's listeners.
	 */
	private class ThreadBitmapSetting{
		WMTSLayer ThreadMapLayer = null;
		private String UrlString;
		private String ResourceURL;
		int ScaleIndex,XIndex,YIndex,X,Y,picWidth,picHeight;
		String Identifer;
	}

	/**
	 * Loop run by every loader thread: it waits while rendering or while the queue is empty, then
	 * takes the head entry and downloads it. A failed download is dropped without retry.
	 */
	private class LoadMapFromNet implements Runnable
	{
		public LoadMapFromNet(){
			
		}
		public void run()
		{
			try{
				while (true) {
					if (_isRendering) {
						Thread.sleep(10);
						continue;
					}
					// This unlocked size check only avoids taking the lock; the check inside the
					// lock decides, because another loader may have emptied the queue in between.
					if (_ThreadBitmapSettings.size()==0) {
						Thread.sleep(100);
						continue;
					}
					Log.WriteLog("WMTSLayer", "LoadMapFromNet", "run start ");
					ThreadBitmapSetting _ThreadBitmapSetting;
					synchronized (_ThreadBitmapSettings) {
						if (_ThreadBitmapSettings.size()==0)
							continue;
						_ThreadBitmapSetting = _ThreadBitmapSettings.remove(0);
					}
					Bitmap _bmp = null;
					try {
						_bmp = GetBitmapFromThreadBitmapSetting(_ThreadBitmapSetting);
					} catch (Exception ex) {
						Log.WriteLog("WMTSLayer", "LoadMapFromNet", " GetBitmapFromThreadBitmapSetting Excpetion: "+ex.toString());
					}
					if (_bmp != null)
					{
						Log.WriteLog("WMTSLayer", "LoadMapFromNet", "run start 2");
						_ThreadBitmapSetting.ThreadMapLayer.addBuffer(_bmp, _ThreadBitmapSetting.ScaleIndex, _ThreadBitmapSetting.UrlString, _ThreadBitmapSetting.Identifer,
								_ThreadBitmapSetting.XIndex,
								_ThreadBitmapSetting.YIndex);
						// With no memory buffer the bitmap is needed only for the file write in
						// addBuffer, so it is released afterwards.
						if(!_SaveBuffer)
							_bmp.recycle();
						// Listeners hear about progress when the queue empties or its size is a
						// multiple of 5. With 10 left they are told, with 7 they are not, and with
						// 0 they are. They are called on this loader thread.
						if(_ThreadBitmapSettings.size()==0||(_ThreadBitmapSettings.size() % 5 == 0))
						{
							Log.WriteLog("WMTSLayer", "LoadMapFromNet", "run start 3");
							for (int i = 0; i < _ThreadBitmapSetting.ThreadMapLayer._Events.size(); i++)
							{
								try
								{
									_ThreadBitmapSetting.ThreadMapLayer._Events.get(i).RunComplete(_ThreadBitmapSetting.ThreadMapLayer,_ThreadBitmapSettings.size(),true);		
									Log.WriteLog("WMTSLayer", "LoadMapFromNet", "run finish");
								} catch(Exception ex){
									Log.WriteLog("WMTSLayer", "LoadMapFromNet", "Excpetion: "+ex.toString());
								}
							}
						}
					}
				}
			}
			catch(Exception ex){
				Log.WriteLog("WMTSLayer", "LoadMapFromNet", "Excpetion: "+ex.toString());
			}
		}
	}

	/**
	 * The key-value URL is tried first, and the template URL only when that yields null.
	 */
	Bitmap GetBitmapFromThreadBitmapSetting(ThreadBitmapSetting setting)
	{	
        Bitmap btm = Net.getBitmapFromUrl(setting.UrlString);	
        if(btm==null)
        	btm =Net.getBitmapFromUrl(setting.ResourceURL);
		return btm;
	}
	
	/**
	 * Trims the memory buffer to at most ten entries, oldest first, recycling each bitmap, then
	 * appends the new one. The PNG file written next is what DrawImage finds on later renders.
	 */
	void addBuffer(Bitmap _bmp, int ScaleIndex, String urlString, String Identifer, int XIndex, int YIndex)
	{
		if(_SaveBuffer){
			while (_SGSBuffers.size() > 10)
			{
				_SGSBuffers.get(0).Image.recycle();
				_SGSBuffers.remove(0);
				System.gc();
			}
			SGSBuffer _SGSBuffer = new SGSBuffer();
			_SGSBuffer.Image = _bmp;
			_SGSBuffer.urlString = urlString;
			_SGSBuffer.ScaleIndex = ScaleIndex;
			_SGSBuffer.XIndex = XIndex;
			_SGSBuffer.YIndex = YIndex;
			_SGSBuffers.add(_SGSBuffer);
		}
		String path=createCacheFilePath(getName(),ScaleIndex,Identifer,XIndex,YIndex);
		Drawing.saveBitmap(_bmp, path);
	}

	/**
	 * Listeners are called from loader threads, not from the thread that renders.
	 */
	public void AddThreadListener(IThreadListener event) {
		_Events.add(event);
		
	}

	public void RemoveThreadListener(IThreadListener event) {
		_Events.remove(event);
		
	}
	
	public void ClearThreadListener(){
		_Events.clear();
	}
 
	public int getThreadListenerCount() {
		return _Events.size();
	}

	/**
	 * Returns the number of pending requests in the queue shared by all layers, not a thread
	 * count.
	 */
	public int getThreadCount() {
		return _ThreadBitmapSettings.size();
	}
	
	public String getOriginalURL(){
		return _OriginalURL;
	}
	
	public String getUserAccount(){
		return _UserAccount;
	}
	
	public String getUserPassword(){
		return _UserPassword;
	}
	
	public String getCodePage(){
		return _CodePage;
	}
	/**
	 * The constructor marks the layer as not editable. These two overrides keep no editing state,
	 * and getEditing returns null rather than a Boolean value.
	 */
	@Override
	public void setEditing(Boolean visible) {
		
	}

	@Override
	public Boolean getEditing() {
		return null;
	}

}
