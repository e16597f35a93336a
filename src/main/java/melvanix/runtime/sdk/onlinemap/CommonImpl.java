/*
 * Fetches map tile bitmaps from a Google static-map endpoint and from OpenStreetMap-style tile
 * hosts. It keeps them in two static in-memory maps keyed by request URL and, while _SDcardMode is
 * set, also writes each new tile under a per-provider, per-maptype folder as zoom_x_y.png. The
 * Google entry points request an image centred on a point and crop a 256x256 window out of a
 * taller image. They then use GlobalMercator to find the tile row and column holding that centre,
 * so the file name matches that tile. Every host string passes through TileHost, so one
 * SetTileServer call redirects all requests. All state is static and shared by every caller.
 */
package melvanix.runtime.sdk.onlinemap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import melvanix.runtime.sdk.definition.PointD;
import melvanix.runtime.sdk.utility.Drawing;

public class CommonImpl
{	
	/**
	 * Google memory cache keyed by the full request URL; nothing in this class removes entries, so
	 * it holds one bitmap per distinct URL fetched.
	 */
	protected static Map<String,Bitmap> _GoogleMapTiles = new HashMap<String,Bitmap>();
	/**
	 * OSM memory cache keyed by URL; getOpenStreetMapTile only reads it, and
	 * getOpenStreetMapTileByURL is what fills it.
	 */
	protected static Map<String,Bitmap> _OpenStreetMapTiles = new HashMap<String,Bitmap>();
	
	/**
	 * Tile edge in pixels, used both as the requested width and as the crop size.
	 */
	protected static int _MaptileSize = 256;
	/**
	 * Overwritten by getOpenStreetMapTile with the zoom of its latest request.
	 */
	protected static int _Zoom = 4;
	protected static String _Format = "png";
	protected static String _Sensor = "true";
	/**
	 * While true, each fetch first ensures the cache folder and marker file exist, and new tiles
	 * are also saved to disk.
	 */
	protected static boolean _SDcardMode = true;
	/**
	 * Relative path; SetOnlineMapToolSDFolder replaces both folder fields together.
	 */
	protected static String _GooglecacheFolder = "sdcard/MapLayerCache/Google/";
	protected static String _OSMcacheFolder = "sdcard/MapLayerCache/OSM/";
	/** Base address ("http://host:port/") put in place of the tile hosts below; empty keeps them. */
	protected static String _TileServer = "";

	/**
	 * Shared converter for the single-tile methods; Get4Tiles builds its own instance instead.
	 */
	protected static GlobalMercator _GlobalMercator = new GlobalMercator();
	
	/**
	 * 设置在线地图缓存在SD卡上的位置
	 * @param value 缓存根目录
	 */
	public static void SetOnlineMapToolSDFolder(String value)
	{
		// The root is concatenated as given, so it must end with a separator: "/maps/" yields
		// "/maps/Google/", while "/maps" would yield "/mapsGoogle/".
		_GooglecacheFolder = value + "Google/";
		_OSMcacheFolder = value + "OSM/";
	}
	
	public static void SetTileServer(String value)
	{
		_TileServer = value;
	}
	
	static String TileHost(String url)
	{
		if (_TileServer == null || _TileServer.length() == 0)
			return url;
		// Keeps only the path after the host and appends it to _TileServer. The Google base
		// becomes _TileServer + "maps/api/staticmap?", and the OSM standard base, whose path is
		// empty, becomes _TileServer itself.
		return _TileServer + url.substring(url.indexOf('/', "http://".length()) + 1);
	}
	
	//根据经纬度生成Google地图切片，并保存到Google文件夹下
	public static Bitmap getGoogleMapTile(double lat,double lon,int zoomLevel,String maptype)
	{	
		// Folder setup runs on every call, before the memory lookup and even on a cache hit.
		if(_SDcardMode)
		{
			File _nomedia = new File(_GooglecacheFolder + ".nomedia");
			File _cache = new File(_GooglecacheFolder + maptype + "/");
			
			//创建Google文件夹
			if (!_cache.isDirectory())
			{
				_cache.mkdirs();
			}
			
			//创建.nomedia文件，防止媒体扫描收录缓存图片
			if (!_nomedia.exists())
			{
				try
				{
					_nomedia.createNewFile();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		
		//根据缩放级别、中心点拼接url
		String urlFormat = TileHost("http://maps.google.com/maps/api/staticmap?");
		double centerlatitude = lat;
		double centerlongitude = lon;
		// Locale.US keeps '.' as the decimal mark in %f. Height is _MaptileSize + 50, so 256x306
		// is requested; the crop below keeps rows 25 to 280 and drops 25 rows at each end.
		String urlString = String.format(Locale.US,
		        urlFormat + "center=%f,%f"
		        + "&zoom=%d"
		        + "&size=%d" + "x" + "%d"
		        + "&format=%s"
		        + "&maptype=%s"
		        + "&sensor=%s",
		        centerlatitude,centerlongitude,zoomLevel,_MaptileSize,_MaptileSize + 50,_Format,maptype,_Sensor);
		        		        
		Bitmap bMap =  null;
		
		// Identical centre, zoom and type produce the same URL string, so repeats are served from
		// memory; this class writes disk copies but never reads them back.
		if(_GoogleMapTiles.containsKey(urlString))
		{
			//如果内存中已经存在
			bMap = _GoogleMapTiles.get(urlString);
		}
		else
		{
			//如果内存中不存，则根据url从Google服务器中下载，并缓存到内存中
			try
			{
				Bitmap bmp = BitmapFactory.decodeStream((InputStream) new URL(urlString).getContent());
				// A failed decode returns null without caching anything, so a later call with the
				// same URL tries the network again.
				if (bmp == null)
					return bMap;
				// Starts at row 25 so the 256x256 result sits in the middle of the 306-row
				// download.
				bMap = Bitmap.createBitmap(bmp, 0, 25, _MaptileSize, _MaptileSize, null, false);
			
				//缓存到内存中
				_GoogleMapTiles.put(urlString, bMap);
										
				if(_SDcardMode)
				{
					//获取地图切片对应在Google地图中的AXIS的行列号
					PointD meter_Point = _GlobalMercator.LatLonToMeters(centerlatitude, centerlongitude);
					GlobalMercator.Tile tile = _GlobalMercator.MetersToTile(meter_Point.X, meter_Point.Y, zoomLevel);
					GlobalMercator.Tile GoogleTile = _GlobalMercator.GoogleTile(tile.tx, tile.ty, zoomLevel);
				
					//将地图切片缓存到SD卡中
					Drawing.saveBitmap(bMap, createGoogleCacheFilePath(zoomLevel,GoogleTile.tx,GoogleTile.ty,maptype));
				}
			}
			catch (IOException e)
			{
				// On network or stream failure the method returns null, and nothing is cached.
				e.printStackTrace();
				System.out.println("Exception: CommonImpl.getGoogleMapTile()\n");
			} 
		}				
		
		return bMap;
	}
	
	/**
	 * 根据左下角的xy坐标，分割原图为4个切片，并缓存在SD卡中
	 * @param pixel_LeftButtomX：地图切片左下角坐标
	 * @param pixel_LeftButtomY：地图切片左下角坐标
	 * @param zoomLevel：缩放级别
	 * @param maptype：地图类型
	 */
	public static void Get4Tiles(double pixel_LeftButtomX,double pixel_LeftButtomY,int zoomLevel,String maptype)
	{
		if(_SDcardMode)
		{
			File _nomedia = new File(_GooglecacheFolder + ".nomedia");
			File _cache = new File(_GooglecacheFolder + maptype + "/");
			
			//创建Google文件夹
			if (!_cache.isDirectory())
			{
				_cache.mkdirs();
			}
			
			//创建.nomedia文件，防止媒体扫描收录缓存图片
			if (!_nomedia.exists())
			{
				try
				{
					_nomedia.createNewFile();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
				
		//根据左下角像素点坐标，求中心点经纬度坐标
		GlobalMercator mercator = new GlobalMercator();

		//根据缩放级别、中心点拼接url
		String urlFormat = TileHost("http://maps.google.com/maps/api/staticmap?");
				
		// GlobalMercator pixel y grows northward, so adding 256 to both axes moves from the
		// lower-left corner to the centre of the 512x512 block.
		double centerPixelX = pixel_LeftButtomX + 256;
		double centerPixelY = pixel_LeftButtomY + 256;
				
		PointD centerMeterPoint = mercator.PixelsToMeters(centerPixelX, centerPixelY, zoomLevel);
		PointD centerLatlon = mercator.MetersToLatLon(centerMeterPoint.X,centerMeterPoint.Y);
				        		        		      				
		double centerlatitude = centerLatlon.Y;
		double centerlongitude = centerLatlon.X;
		
		// Requests 512x562, which is 512 plus 50 extra rows. The quadrant crops start at rows 25
		// and 281 (25 + 256), leaving 25 rows unused at the top and bottom.
		String urlString = String.format(Locale.US,
		        urlFormat + "center=%f,%f"
		        + "&zoom=%d"
		        + "&size=%d" + "x" + "%d"
		        + "&format=%s"
		        + "&maptype=%s"
		        + "&sensor=%s",
		        centerlatitude,centerlongitude,zoomLevel,512,562,_Format,maptype,_Sensor);
		        
		try
		{			
			Bitmap bmp_512x562 = BitmapFactory.decodeStream((InputStream) new URL(urlString).getContent());
			if (bmp_512x562 == null)
				return;
			
			//将下载的地图分割为4个256X256的切片 
			Bitmap bmp_LeftTop = Bitmap.createBitmap(bmp_512x562, 0, 25, _MaptileSize, _MaptileSize, null, false);
			Bitmap bmp_RightTop = Bitmap.createBitmap(bmp_512x562, 256, 25, _MaptileSize, _MaptileSize, null, false);
			
			Bitmap bmp_LeftButtom = Bitmap.createBitmap(bmp_512x562, 0, 281, _MaptileSize, _MaptileSize, null, false);
			Bitmap bmp_RightButtom = Bitmap.createBitmap(bmp_512x562, 256, 281, _MaptileSize, _MaptileSize, null, false);
			Bitmap[] bmpALL = new Bitmap[4];	
			
			//摆放4个切片的位置，左下 左上 右下 右上
			bmpALL[0] = bmp_LeftButtom;
			bmpALL[1] = bmp_LeftTop;
			bmpALL[2] = bmp_RightButtom;
			bmpALL[3] = bmp_RightTop;
			
			int count = 0;
			// Adding 128 puts each sample at its tile's centre, so MetersToTile lands inside that
			// tile rather than on an edge, where PixelsToTile's ceil-minus-one rule would pick the
			// neighbour.
			double pixel_x =  pixel_LeftButtomX + 128;
			double pixel_y =  pixel_LeftButtomY + 128;
				
			// Outer i steps east and inner j steps north, giving the order left-bottom, left-top,
			// right-bottom, right-top, which is the order bmpALL was filled in and count walks
			// through.
			for (int i = 0; i < 2; i++)
			{
				for (int j = 0; j < 2; j++)
				{					
					//每个切片中心点的像素坐标
					double tempX =  pixel_x + i * 256;
					double tempY =  pixel_y + j * 256;
						
					PointD meter_Point = mercator.PixelsToMeters(tempX, tempY, zoomLevel);
					PointD latlon_Point = mercator.MetersToLatLon(meter_Point.X, meter_Point.Y);					
											
					getGoogleMapTileURL(latlon_Point.Y,latlon_Point.X,zoomLevel,maptype);
					
					Bitmap bmp_256x256 = bmpALL[count++];					
				
					if(_SDcardMode)
					{
						//获取地图切片对应在Google地图中的AXIS的行列号
						GlobalMercator.Tile tile = mercator.MetersToTile(meter_Point.X, meter_Point.Y, zoomLevel);
						GlobalMercator.Tile GoogleTile = mercator.GoogleTile(tile.tx, tile.ty, zoomLevel);
						
						//将地图切片缓存到SD卡中
						Drawing.saveBitmap(bmp_256x256,createGoogleCacheFilePath(zoomLevel,GoogleTile.tx,GoogleTile.ty,maptype));	
					}
					
					if(!bmp_512x562.isRecycled())
					{
						bmp_512x562.recycle();
					}					
				}				
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
			System.out.println("Exception: CommonImpl.Get4Tiles()\n");
		}			
	}
	
	//根据zoom level、tilex、tiley、maptype缓存OSM地图切片
	public static Bitmap getOpenStreetMapTile(int zoomLevel,int tileX,int tileY,String maptype)
	{		
		if(_SDcardMode)
		{
			File _nomedia = new File(_OSMcacheFolder + ".nomedia");
			File _cache = new File(_OSMcacheFolder + maptype + "/");

			if (!_cache.isDirectory())
			{
				_cache.mkdirs();
			}
			
			if (!_nomedia.exists())
			{
				try
				{
					_nomedia.createNewFile();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}		  
		 
		//根据地图类型获取地址
		String urlFormat = "http://tile.openstreetmap.org/";
		// An unrecognised maptype keeps the default standard host; the comparisons ignore case.
		if(maptype.equalsIgnoreCase("STANDARD"))
		{
			urlFormat = "http://tile.openstreetmap.org/";
		}
		else if(maptype.equalsIgnoreCase("CYCLEMAP"))
		{
			urlFormat = "http://c.tile.opencyclemap.org/cycle/";
		}
		else if(maptype.equalsIgnoreCase("TRANSPORTMAP"))
		{
			urlFormat = "http://tile2.opencyclemap.org/transport/";
		}
		else if(maptype.equalsIgnoreCase("CARTODBLIGHT"))
		{
			urlFormat = "http://a.basemaps.cartocdn.com/light_all/";
		}
		else if(maptype.equalsIgnoreCase("CARTODBDARK"))
		{
			urlFormat = "http://a.basemaps.cartocdn.com/dark_all/";
		}
		else if(maptype.equalsIgnoreCase("BLACK&WHITE"))
		{
			urlFormat = "http://a.tiles.wmflabs.org/bw-mapnik/";
		}
		
		// The host is replaced after the choice, so any path on the chosen base is kept: for
		// CYCLEMAP the tile server receives "cycle/z/x/y.png".
		urlFormat = TileHost(urlFormat);
		_Zoom = zoomLevel;
		
		//拼url
		String urlString = String.format(Locale.US,
		        urlFormat + "%d" + "/" + "%d" + "/" + "%d.png",
		        zoomLevel,tileX,tileY);
		
		Bitmap bMap =  null;
		
		if(_OpenStreetMapTiles.containsKey(urlString))
		{
			bMap = _OpenStreetMapTiles.get(urlString);
		}
		else
		{
			try
			{
				URL url = new URL(urlString);  
				InputStream is = (InputStream) url.getContent();  
				bMap = BitmapFactory.decodeStream(is);
				
				if(_SDcardMode)
				{					
					Drawing.saveBitmap(bMap, createOSMCacheFilePath(zoomLevel,tileX,tileY,maptype));
				}
				
				//保存后回收地图切片
				Bitmap saved = bMap;
				// The decoded bitmap is recycled after being saved, and an immutable copy of it is
				// what gets returned.
				bMap = saved.copy(saved.getConfig(), false);
				if(!saved.isRecycled())
				{
					saved.recycle();
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
				System.out.println("Exception: CommonImpl.getOpenStreetMapTile()\n");
			} 
		} 
		return bMap;
	}
	
	//根据经纬度拼接Google的url
	public static String getGoogleMapTileURL(double lat,double lon,int zoomLevel,String maptype)
	{	
		double centerlatitude = lat;
		double centerlongitude = lon;
		
		String urlFormat = TileHost("http://maps.google.com/maps/api/staticmap?");		 
		// Builds the plain 256x256 form with no extra rows; getGoogleMapTileByURL recognises this
		// size text and enlarges it before downloading.
		String urlString = String.format(Locale.US,
		        urlFormat + "center=%f,%f"
		        + "&zoom=%d"
		        + "&size=%d" + "x" + "%d"
		        + "&format=%s"
		        + "&maptype=%s"
		        + "&sensor=%s",
		        centerlatitude,centerlongitude,zoomLevel,_MaptileSize,_MaptileSize,_Format,maptype,_Sensor);
		
		return urlString;
	}
	
	//根据拼接的url，从服务器端获取地图切片
	public static Bitmap getGoogleMapTileByURL(String urlString,String maptype)
	{		       		        
		Bitmap bMap =  null;
		
		if(_GoogleMapTiles.containsKey(urlString))
		{
			bMap = _GoogleMapTiles.get(urlString);
		}
		else
		{
			try
			{
				// Only a URL whose size text is "256x256" is enlarged; 316 rows leave 25 above and
				// 35 below the kept 256-row crop.
				String s = urlString.replace("256x256", "256x316");										
				URL url = new URL(s);  
				InputStream is = (InputStream) url.getContent();
				Bitmap bmp = BitmapFactory.decodeStream(is);										
				if (bmp == null)
					return bMap;
				bMap = Bitmap.createBitmap(bmp, 0, 25, _MaptileSize, _MaptileSize, null, false);
				
				// The cache key is turned back into the 256x256 form, so passing the same URL
				// again hits the memory lookup above.
				s = s.replace("256x316", "256x256");
				_GoogleMapTiles.put(s, bMap);
										
				// Filed under the tile holding the URL's center, as getGoogleMapTile files it.
				if(_SDcardMode)
				{				
					// Zoom and the "lat,lon" centre are read back from the query string, so the
					// file goes under the same tile path that getGoogleMapTile computes.
					Uri uri = Uri.parse(urlString);
					String[] center = uri.getQueryParameter("center").split(",");
					int zoomLevel = Integer.parseInt(uri.getQueryParameter("zoom"));
					PointD meter_Point = _GlobalMercator.LatLonToMeters(Double.parseDouble(center[0]), Double.parseDouble(center[1]));
					GlobalMercator.Tile tile = _GlobalMercator.MetersToTile(meter_Point.X, meter_Point.Y, zoomLevel);
					GlobalMercator.Tile GoogleTile = _GlobalMercator.GoogleTile(tile.tx, tile.ty, zoomLevel);
					Drawing.saveBitmap(bMap, createGoogleCacheFilePath(zoomLevel,GoogleTile.tx,GoogleTile.ty,maptype));
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
				System.out.println("Exception: CommonImpl.getGoogleMapTileByURL()\n");
			}
		}
		
		return bMap;
	}
	
	//根据拼接的url，从服务器端获取地图切片
	public static Bitmap getOpenStreetMapTileByURL(String urlString,String maptype)
	{		       		        
		Bitmap bMap =  null;
		
		if(_OpenStreetMapTiles.containsKey(urlString))
		{
			bMap = _OpenStreetMapTiles.get(urlString);
		}
		else
		{
			try
			{							
				URL url = new URL(urlString); 
				InputStream is = (InputStream) url.getContent();
				bMap = BitmapFactory.decodeStream(is);
				_OpenStreetMapTiles.put(urlString, bMap);
										
				// Filed under the URL's .../zoom/x/y.png, as getOpenStreetMapTile files it.
				if(_SDcardMode)
				{				
					// Drops everything from the last '.' and splits on '/', so
					// ".../15/100/200.png" gives 15, 100 and 200 as the last three parts.
					String[] zxy = urlString.substring(0, urlString.lastIndexOf('.')).split("/");
					Drawing.saveBitmap(bMap, createOSMCacheFilePath(Integer.parseInt(zxy[zxy.length - 3]),Integer.parseInt(zxy[zxy.length - 2]),Integer.parseInt(zxy[zxy.length - 1]),maptype));
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
				System.out.println("Exception: CommonImpl.getOpenStreetMapTileByURL()\n");
			}
		}
		
		return bMap;
	}
	
	//根据zoom x y值拼接Google地图切片存放在SDcard中的位置
	static String createGoogleCacheFilePath(int zoom,int x,int y,String maptype)
	{
	    // For example, zoom 15, x 100, y 200 and maptype "m" give the Google folder followed by
	    // "m/15_100_200.png".
	    return _GooglecacheFolder + maptype + "/" + String.valueOf(zoom) + "_" + String.valueOf(x) + "_" + String.valueOf(y) + ".png";     
	}
	
	//根据zoom x y值拼接Open Street Map地图切片存放在SDcard中的位置
	static String createOSMCacheFilePath(int zoom,int x,int y,String maptype)
	{
	    return _OSMcacheFolder + maptype + "/" + String.valueOf(zoom) + "_" + String.valueOf(x) + "_" + String.valueOf(y) + ".png";     
	}
}
