/*
 * Spherical Mercator tile arithmetic on a sphere of radius 6378137 m, converting between degrees,
 * projected meters, world pixels and tile indices. Pixel y and TMS tile rows count from the south
 * edge, and PixelsToRaster and GoogleTile flip these to top-origin numbering. The methods read
 * only the three constant fields, so any instance gives the same results.
 */
package melvanix.runtime.sdk.onlinemap;

import melvanix.runtime.sdk.definition.PointD;

/**
 * 瓦片地图算法（Java实现），基于全球墨卡托投影
 * 最基本tile的数据量各项值为 256*256*1, 即为一张大小为256*256的图片。
 */
public class GlobalMercator 
{

	//瓦片大小
	private int _TileSize = 256;
	//zoom为0时每象素表示多少米, 2*PI*6378137 / _TileSize
	private double _InitialResolution = 2 * Math.PI * 6378137 / _TileSize;
	//原点坐标值
	private double _OriginShift = 2 * Math.PI * 6378137 / 2.0;
	
	/**
	 * Longitude 180 gives mx = _OriginShift (about 20,037,508 m), and latitude 0 gives my = 0; y
	 * is the Mercator ln(tan) term expressed in degrees and then scaled to meters like x.
	 */
	protected PointD LatLonToMeters(double lat, double lon)
	{
		// 经度转换为米坐标X
		double mx = (_OriginShift * lon) / (double)180;
		
		// 纬度转换为墨卡托Y坐标(度)
		// --并乘以一个比例值，把度转换为米.
		double my = Math.log(Math.tan((90 + lat) * Math.PI / (double) 360))/ (double) (Math.PI / 180);
		my = (my * _OriginShift) / (double) 180;

		PointD meterXY = new PointD(mx,my);
		
		return meterXY;
	}

	protected PointD MetersToLatLon(double mx, double my)
	{
		//米转换为经度
		double lon = (mx / _OriginShift) * 180;
		
		//米转换为墨卡托纬度
		double lat = (my / _OriginShift) * 180;
		
		// Inverse of the Mercator y formula: 2·atan(e^y) − 90°, with y taken in radians.
		lat = 180 / Math.PI * (2 * Math.atan( Math.exp( lat * Math.PI / 180)) - Math.PI / 2);

		PointD latlonPoint = new PointD(lon,lat);
		
		return latlonPoint;
	}

	//转换像素坐标为指定缩放系统的米坐标系统
	protected PointD PixelsToMeters(double px, double py, int zoom)
	{
		// 按缩放级别求每像素表示的米数,
		// zoom = 0:一像素等于_InitialResolution米, 缩放级别每增加一级减半.
		double res = Resolution(zoom);
		//px,py随zoom value增大而增大,
		double mx = (px * res) - _OriginShift;
		// Pixel 0 maps to −_OriginShift, the south or west edge. At zoom 0, pixel 256 maps to
		// +_OriginShift.
		double my = (py * res) - _OriginShift;
		
		PointD meterXY = new PointD(mx,my);
		
		return meterXY;
	}

	/** 把米坐标转换像素坐标 
	 * @param mx
	 * @param my
	 * @param zoom
	 * @return PointD
	 */
	protected PointD MetersToPixels(double mx, double my, int zoom) 
	{
		double res = Resolution(zoom);
		// Truncation toward zero gives whole pixel indices; points beyond the west or south edge
		// become negative.
		double px = (int)((mx + _OriginShift) / res);
		double py = (int)((my + _OriginShift) / res);

		PointD pixelsPoint = new PointD(px,py);
		
		return pixelsPoint;
	}

	/** 根据像素坐标，返回所在瓦片的坐标系统
	 * @param px
	 * @param py
	 * @return Tile
	 */
	protected Tile PixelsToTile(double px, double py) 
	{
		// Ceil minus one puts px 300 in tile 1 and px 256 in tile 0, while px 0 gives −1; callers
		// that sample tile centres avoid these boundary values.
		int tx = (int) (Math.ceil(px / (float) (_TileSize)) - 1);
		int ty = (int) (Math.ceil(py / (float) (_TileSize)) - 1);
		
		Tile tile = new Tile(tx,ty);
		
		return tile;
	}

	protected PointD PixelsToRaster(double px, double py, int zoom)
	{
		// Move the origin
		// 将像素Y坐标的原点从左下角移到左上角
		int mapSize = _TileSize << zoom;
		
		// The world height is 256 << zoom (1024 at zoom 2), so py 0 at the south edge becomes
		// raster row 1024.
		PointD rasterPoint = new PointD(px,mapSize - py);
		
		return rasterPoint;
	}

	/** 把米坐标转化为所在瓦片的坐标(TMS)
	 * @param mx
	 * @param my
	 * @param zoom
	 * @return Tile
	 */
	protected Tile MetersToTile(double mx, double my, int zoom)
	{
		// 米到像素, 像素到坐标(tile xy)
		PointD mToP = MetersToPixels(mx,my,zoom);
		
		Tile tile = PixelsToTile(mToP.X,mToP.Y);
		
		return tile;
	}

	/** 返回某个tile在指定缩放等级下的平面坐标系统坐标(单位:米).
	 * @param tx
	 * @param ty
	 * @param zoom
	 * @return MinMaxBounds
	 */
	protected MinMaxBounds TileBounds(int tx, int ty, int zoom) 
	{
	
		PointD min_pToM = PixelsToMeters(_TileSize * tx, _TileSize * ty, zoom);
		PointD max_pToM = PixelsToMeters(_TileSize * (tx + 1), _TileSize * (ty + 1), zoom);
	
		MinMaxBounds tileBounds = new MinMaxBounds(min_pToM.X,min_pToM.Y,max_pToM.X,max_pToM.Y);
		
		return tileBounds;
	}

	/** 返回某个tile在指定缩放等级下地理经纬度坐标系统坐标(单位:度).
	 * @param tx
	 * @param ty
	 * @param zoom
	 * @return MinMaxBounds
	 */
	protected MinMaxBounds TileLatLonBounds(int tx, int ty, int zoom) 
	{
		MinMaxBounds bounds = TileBounds(tx,ty,zoom);

		PointD min_LatLon = MetersToLatLon(bounds.minx,bounds.miny);
		PointD max_LatLon = MetersToLatLon(bounds.maxx,bounds.maxy);

		MinMaxBounds latlonBounds = new MinMaxBounds(min_LatLon.X,min_LatLon.Y,max_LatLon.X,max_LatLon.Y);
		
		return latlonBounds;
	}

	protected double Resolution(int zoom) 
	{
		// About 156,543 m per pixel at zoom 0, halving with each zoom level.
		return _InitialResolution / Math.pow(2, zoom);
	}

	//TMS瓦片行号转换为Google瓦片行号
	protected Tile GoogleTile(int tx, int ty, int zoom) 
	{
		// Counts rows from the top instead of the bottom: at zoom 3, TMS row 0 becomes row 7.
		Tile tileXY = new Tile(tx,(int)(Math.pow(2, zoom) - 1) - ty);
		return tileXY;
	}
	
	/**
	 * Inner (non-static) classes, so instances are created from within a GlobalMercator; the
	 * fields are package-visible and read directly by callers.
	 */
	protected class MinMaxBounds
	{
		double minx = 0;
		double miny = 0;
		double maxx = 0;
		double maxy = 0;
		
		public MinMaxBounds(double minX,double minY,double maxX,double maxY)
		{
			minx = minX;
			miny = minY;
			maxx = maxX;
			maxy = maxY;
		}
	}
	
	protected class Tile
	{
		int tx = 0;
		int ty = 0;
		
		public Tile(int x,int y)
		{
			tx = x;
			ty = y;
		}
	}
}
