/*
 * Draws map tiles stored as image blobs in a read-only SQLite file, using a "metadata" table for
 * the zoom range and spatial reference and a "scale" table for each zoom's resolution, tile grid
 * bounds and origin. open must run first: it loads the metadata, fills the zoom-indexed scale
 * list, and sets the layer envelope and spatial reference. CheckMapScale and Renderer both call
 * CalLevel to choose the zoom whose resolution is nearest the display's map scale. Renderer then
 * works out which tile columns and rows cover the view and hands each one to DrawImage, which
 * draws on the canvas that Renderer stored and records the zoom it drew.
 */
package melvanix.runtime.sdk.mbtiles;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.util.ArrayList;

import melvanix.runtime.sdk.core.Envelope;
import melvanix.runtime.sdk.core.MapLayer;
import melvanix.runtime.sdk.definition.IDisplay;
import melvanix.runtime.sdk.definition.IDisplayTransformation;
import melvanix.runtime.sdk.definition.IEnvelope;
import melvanix.runtime.sdk.definition.IMapView;
import melvanix.runtime.sdk.definition.ISpatialReference;
import melvanix.runtime.sdk.definition.ITileLayer;
import melvanix.runtime.sdk.definition.Point;
import melvanix.runtime.sdk.sgsfcoms.CoordinateSystemWktReader;
import melvanix.runtime.sdk.tool.Log;
import melvanix.runtime.sdk.utility.Design;

import tgos.tgosextracttiles.TGLayerContent;
import tgos.tgosextracttiles.TGLevelInfo;

public class MbtilesMapLayer extends MapLayer implements ITileLayer{

	private SQLiteDatabase db;
	private MbTilesMetadata metadata;
	private File dbpath;
	private Canvas _Canvas;   
	private Paint _Paint = new Paint();
	private int _ScaleIndex = 0;
	private double _PastMapScale = -1.0;
	private Integer _PastLevel = -1;
	/**
	 * Values CalLevel returns instead of a zoom when scale levels are ignored and the display
	 * scale lies beyond the finest (MAX) or coarsest (MIN) level; they are negative so they can
	 * never clash with a real zoom.
	 */
	private final int MAX = -1;
	private final int MIN = -2;
	/**
	 * Indexed by zoom level, so get(z) is the row for zoom z; it stays empty until open has filled
	 * it.
	 */
	private ArrayList<ScaleRawData> _ScaleTable = new ArrayList<ScaleRawData>();
	/**
	 * Tile index range covering the current view, counted from the level's origin and recomputed
	 * on every Renderer call.
	 */
	private int _TilesIndexMinX = 0;
	private int _TilesIndexMaxX = 0;
	private int _TilesIndexMinY = 0;
	private int _TilesIndexMaxY = 0;
	private int _TileWidth = 256;
	private int _TileHeight = 256;
	private boolean _ignoreScaleLevel = false;
	/**
	 * Zoom most recently passed to DrawImage; Renderer falls back to it when CalLevel returns MAX
	 * or MIN.
	 */
	private int _lastScaleIndex = 0;
	private class ScaleRawData{
		int zoom_level;
	  	double resolution;
		double scale_denominator;
		int min_row;
		int min_col;
		int max_row;
		int max_col;
		double origin_x;
		double origin_y;
		}
	public MbtilesMapLayer(Context ctx, File dbpath) {
		this.dbpath = dbpath;
	}
	public MbtilesMapLayer(String path) {
		this.dbpath = new File(path);
	}
	/**
	 * Returns true only when metadata was read and validated for the given version. With
	 * fetchMetadata false the database is still opened, but false is returned and the scale list
	 * stays empty.
	 */
	public boolean open (boolean fetchMetadata,String version) {
			db = SQLiteDatabase.openDatabase(dbpath.getAbsolutePath(), null,SQLiteDatabase.OPEN_READONLY);
			if(!fetchMetadata)
				return false;
			try {
							if (fetchMetadata(version) == null)
								return false;
							int maxzoom = Integer.valueOf(metadata.maxzoom);
							int minzoom = Integer.valueOf(metadata.minzoom);
							// Entries are indexed by zoom: indices below minzoom hold null, then one
							// entry is added per zoom from minzoom up to maxzoom, in order. A
							// zoom with no row in the scale table adds null.
							for(int m = 0; m < minzoom; m++){
								_ScaleTable.add(null);
							}
							for(int m = minzoom; m <= maxzoom; m++){
								_ScaleTable.add(this.fetchScaleRawData(m));
							}
							// The envelope spans from the minzoom origin by the column and row
							// spans times resolution times tile size; e.g. origin_x 0, min_col 0,
							// max_col 3 and resolution 10 give maxX = 3 * 10 * 256 = 7680.
							if (maxzoom > 0) {
								final Envelope envelope = this.GetEnvelope();
				 				  envelope.setMinX(this._ScaleTable.get(minzoom).origin_x);
				 				  envelope.setMinY(this._ScaleTable.get(minzoom).origin_y);

				 				 int temp = this._ScaleTable.get(minzoom).max_col - this._ScaleTable.get(minzoom).min_col;
				 				  	double ddd = this._ScaleTable.get(minzoom).origin_x + (temp) * this._ScaleTable.get(minzoom).resolution * _TileWidth;
				 				  envelope.setMaxX(ddd);
				 				  	int temp2 = this._ScaleTable.get(minzoom).max_row - this._ScaleTable.get(minzoom).min_row;
				 				  	double ddd2 = this._ScaleTable.get(minzoom).origin_y + (temp2) * this._ScaleTable.get(minzoom).resolution * _TileHeight;
				 				  envelope.setMaxY(ddd2);
				 				  
				 				this.setSpatialReference((ISpatialReference)CoordinateSystemWktReader.Parse(metadata.srs));	
				 			
							}
							return true;				
			} catch (MbTilesMetadata.MetadataParseException e) {
				
			}
			return false;
		   
	}	
 

	public void close(){
		db.close();
	}
	
	public SQLiteDatabase getBDD() {
		return db;
	}
	 
	public Drawable getTileAsDrawable(int x, int y, int z) {
		Bitmap b = getTileAsBitmap(x, y, z);
		return new BitmapDrawable(b);
	}
	
	public Drawable getTileAsDrawable( String x, String y, String z) {
		Bitmap b = getTileAsBitmap(x,y, z);
		return new BitmapDrawable(b);
	}
	
	public Bitmap getTileAsBitmap(int x, int y, int z) {
		return getTileAsBitmap(Integer.toString(x),Integer.toString(y),Integer.toString(z));
	}
	
	/**
	 * Looks up a single tile by column, row and zoom; returns null when no row matches, and also
	 * when BitmapFactory cannot decode the blob.
	 */
	public Bitmap getTileAsBitmap(String x, String y, String z) {
		Cursor rawQuery = db.rawQuery("select tile_data from tiles where tile_column=? and tile_row=? and zoom_level=?", new String[] {x, y, z});
		if(!rawQuery.moveToFirst()){
			rawQuery.close();
			return null;
		}
		byte[] blob = rawQuery.getBlob(rawQuery.getColumnIndex("tile_data"));
		rawQuery.close();
	
		Bitmap bmp=BitmapFactory.decodeByteArray(blob, 0, blob.length);
		return bmp;
	}
	
	/**
	 * Returns null, leaving metadata unchanged, when no validator exists for the version string; a
	 * parse failure is thrown to the caller.
	 */
	public MbTilesMetadata fetchMetadata(String  version) throws  MbTilesMetadata.MetadataParseException{
		/*表metadata参数*/
		Cursor cursor = db.query("metadata", new String[] { "name", "value" }, null, null, null, null, null);
		MbTilesMetadata.MetadataValidator metadataValidator = MbTilesMetadata.MetadataValidatorFactory.getMetadataValidatorFromVersion(version);
		
		if (metadataValidator != null){
			metadata = MbTilesMetadata.createFromCursor(cursor,
			                      cursor.getColumnIndex("name"), cursor.getColumnIndex("value"),
			                      metadataValidator);
			return metadata;
			}
		else
			return null;
			
	}
	
	/**
	 * Reads only the first matching scale row; returns null when the zoom has no row, and open
	 * stores that null in the list.
	 */
	public ScaleRawData fetchScaleRawData(int zoom_level){
		/*读取scale参数*/
		Cursor scaleCursor = db.rawQuery("select * from scale where zoom_level=?", new String[] {String.valueOf(zoom_level)});
        //moveToFirst一定要，不然getDouble等会报错。
		if(!scaleCursor.moveToFirst()){
			scaleCursor.close();
			return null;
		}
		ScaleRawData scaleRawData = new ScaleRawData();
		scaleRawData.zoom_level = zoom_level;
		scaleRawData.resolution = scaleCursor.getDouble(scaleCursor.getColumnIndex("resolution"));
		scaleRawData.scale_denominator = scaleCursor.getDouble(scaleCursor.getColumnIndex("scale_denominator"));
		scaleRawData.min_row = scaleCursor.getInt(scaleCursor.getColumnIndex("min_row"));
		scaleRawData.min_col = scaleCursor.getInt(scaleCursor.getColumnIndex("min_col"));
		scaleRawData.max_row = scaleCursor.getInt(scaleCursor.getColumnIndex("max_row"));
		scaleRawData.max_col = scaleCursor.getInt(scaleCursor.getColumnIndex("max_col"));
		scaleRawData.origin_x = scaleCursor.getDouble(scaleCursor.getColumnIndex("origin_x"));
		scaleRawData.origin_y = scaleCursor.getDouble(scaleCursor.getColumnIndex("origin_y"));
		scaleCursor.close();
		return scaleRawData;
	}
	
	public MbTilesMetadata getMetadata(){
		return metadata;
	}
	public void setIgnoreScaleLevel(boolean isIgnoreScaleLevel) {
		this._ignoreScaleLevel = isIgnoreScaleLevel;
	}
	public boolean getIgnoreScaleLevel() {
		return this._ignoreScaleLevel;
	}

	/**
	 * Scans from maxzoom down to minzoom for the smallest gap between a level's resolution and the
	 * map scale. E.g. resolutions 4, 2, 1 at zooms 10 to 12 with map scale 1.6 give gaps 2.4, 0.4
	 * and 0.6, so zoom 11 wins. Because only a strictly smaller gap replaces the current choice, a
	 * tie keeps the higher zoom. Any exception, such as a null row in the list, is logged and
	 * gives 0.
	 */
	int CalLevel(IDisplayTransformation dt) {
		try {
			int minLevel = Integer.valueOf(metadata.minzoom);
			int maxLevel = Integer.valueOf(metadata.maxzoom);
			int nearestLevel = maxLevel;
			double diffScale = -1;
			for (int i = maxLevel; i >= minLevel; i--) {
				double tempDiffScale = Math.abs(_ScaleTable.get(i).resolution - dt.getMapScale());
				if (diffScale == -1 || diffScale > tempDiffScale) {
					nearestLevel = i;
					diffScale = tempDiffScale;
				}
			}

			// Only when scale levels are ignored can the display sit outside the tiled range; the
			// sentinel then tells Renderer to keep its last zoom and CheckMapScale to leave the
			// display scale alone.
			if (_ignoreScaleLevel) {
				// Map 引擎内部的比例尺小于最大级别
  				if (nearestLevel == maxLevel && dt.getMapScale() < _ScaleTable.get(maxLevel).resolution)
  					return MAX;
  				// Map 引擎内部的比例尺大于最小级别
  				if (nearestLevel == minLevel && dt.getMapScale() > _ScaleTable.get(minLevel).resolution)
  					return MIN; 
			}
			return nearestLevel;
		} catch (Exception ex) {
			String filename = Thread.currentThread().getStackTrace()[2].getClassName();
			filename.substring(filename.lastIndexOf(".") + 1);
			String functionname = Thread.currentThread().getStackTrace()[2].getMethodName();
			Log.WriteLog(filename, functionname, ex.toString());					 
			Design.ExportException("MbtilesMapLayer.CalLevel", ex.toString());			 		
		}
		return 0;
	}
	
	@Override
	public void Renderer(IDisplay display)
	{ 
		IDisplayTransformation dispTrans = display.getDisplayTransformation();
		_ScaleIndex = CalLevel(dispTrans);
		this._Canvas = display.getCanvas();
		if (_Canvas == null)
			return;

		if (dispTrans.getMapScale() == 0)
			return;

		// Out-of-range levels fall back to the last drawn level
		if (_ScaleIndex == MAX || _ScaleIndex == MIN)
			_ScaleIndex = _lastScaleIndex;

		final IEnvelope _viewEnv = dispTrans.getEnvelope();
		try {
			// Tile edge in device pixels: 256 times the level's resolution over the map scale,
			// times the scale ratio; resolution 2, map scale 2 and ratio 1 give 256.
			double _TileViewSize = _TileWidth * ((_ScaleTable.get(_ScaleIndex).resolution / dispTrans.getMapScale()) * dispTrans.getScaleRatio());
				
			// The same length converted to map units, by mapping a device offset of _TileViewSize
			// through the display transformation; tiles are treated as square.
			double _tileMapWidth = dispTrans.ToMapPoint(_TileViewSize, 0).X - dispTrans.ToMapPoint(0.0F, 0.0F).X;
			double _tileMapHeight = _tileMapWidth;
 
			// A zero tile width would divide by zero, so the index range from the previous call is
			// kept instead.
			if (_tileMapWidth != 0 && _tileMapHeight != 0) {
				_TilesIndexMinX = (int)Math.floor((_viewEnv.getMinX() - _ScaleTable.get(_ScaleIndex).origin_x) / _tileMapWidth);
				_TilesIndexMaxX = (int)Math.ceil((_viewEnv.getMaxX() - _ScaleTable.get(_ScaleIndex).origin_x) / _tileMapWidth);
				_TilesIndexMinY = (int)Math.floor((_viewEnv.getMinY() - _ScaleTable.get(_ScaleIndex).origin_y) / _tileMapHeight);
				_TilesIndexMaxY = (int)Math.ceil((_viewEnv.getMaxY() - _ScaleTable.get(_ScaleIndex).origin_y) / _tileMapHeight);
			}
 
			// Map and device position of the lower-left tile in the range; drawing starts there
			// and goes right along each row, then moves up a row.
			double _tilesLeft = _ScaleTable.get(_ScaleIndex).origin_x + _TilesIndexMinX * _tileMapWidth; 
			double _tilesBottom = _ScaleTable.get(_ScaleIndex).origin_y + _TilesIndexMinY * _tileMapHeight;
			final Point _pointLT = dispTrans.FromMapPoint(_tilesLeft, _tilesBottom);
			int _drawDeviceX = _pointLT.getX();
			int _drawDeviceY = _pointLT.getY();
			int _tmpDeviceX = _drawDeviceX;
			
			final long colCount = _ScaleTable.get(_ScaleIndex).max_col - _ScaleTable.get(_ScaleIndex).min_col + 1;
			final long rowCount = _ScaleTable.get(_ScaleIndex).max_row - _ScaleTable.get(_ScaleIndex).min_row + 1;
			for (int y = _TilesIndexMinY; y <= _TilesIndexMaxY; y++)
			{
	  			 for (int x = _TilesIndexMinX; x <= _TilesIndexMaxX; x++)
				{
	  				// Indices outside the level's column and row counts are skipped, but the
	  				// device position still advances so later tiles land in the right place.
	  				if (y >= 0 && y < rowCount && x >= 0 && x < colCount) {
	  					 DrawImage(_drawDeviceX, _drawDeviceY, x + _ScaleTable.get(_ScaleIndex).min_col, y + _ScaleTable.get(_ScaleIndex).min_row, _ScaleIndex, _TileViewSize); 
	  				}
					// The running position is truncated to int after each step, so long rows can
					// drift by up to a pixel per tile.
					_drawDeviceX = (int) (_drawDeviceX + _TileViewSize);
				}
				_drawDeviceX = _tmpDeviceX;
				// Device Y goes down the screen while tile rows count up from origin_y, so each
				// next row is drawn one tile higher.
				_drawDeviceY = (int) (_drawDeviceY - _TileViewSize);
			} 
		} catch (Exception ex) {
			String filename = Thread.currentThread().getStackTrace()[2].getClassName();
			filename.substring(filename.lastIndexOf(".") + 1);
			String functionname = Thread.currentThread().getStackTrace()[2].getMethodName();
			Log.WriteLog(filename, functionname, ex.toString());					 
			Design.ExportException("MbtilesMapLayer.Renderer", ex.toString());
		}
	}
	
	
	/**
	 * origin_x and origin_y are the tile's lower-left device corner, so the target rectangle spans
	 * upward by size. The bitmap is recycled right after it is drawn, so it must not be used
	 * again. Returns false only if an exception was logged.
	 */
	Boolean DrawImage(double origin_x, double origin_y, int tile_column, int tile_row, int zoom_level,double size)
	{ 
		try {
			_lastScaleIndex = zoom_level;
			Bitmap image = getTileAsBitmap(tile_column,tile_row,zoom_level);
			if (image != null)
			{
				_Canvas.drawBitmap(image, new Rect(0, 0, image.getWidth(),image.getHeight()), new Rect((int)origin_x,(int)(origin_y-size),(int)(origin_x+size),(int)origin_y), _Paint);
				image.recycle();
	 		}  
		} catch (Exception ex) {
			String filename = Thread.currentThread().getStackTrace()[2].getClassName();
			filename.substring(filename.lastIndexOf(".") + 1);
			String functionname = Thread.currentThread().getStackTrace()[2].getMethodName();
			Log.WriteLog(filename, functionname, ex.toString());					 
			Design.ExportException("MbtilesMapLayer.DrawImage",ex.toString()); 
			return false;
		}
		return true;
	}
	/**
	 * A cached level is reused when the map scale is unchanged since the last call. A stored MAX
	 * (-1) reads as "no cache" and is recalculated, while a stored MIN is reused.
	 */
	@Override
	public void CheckMapScale(IMapView sender, boolean IsAutoAdjustMapScale)
	{
		try {
			int level = 0;
			if (_PastMapScale  == sender.getIDisplay().getDisplayTransformation().getMapScale() && _PastLevel != -1)
				level = _PastLevel;
			else
				level = CalLevel(sender.getIDisplay().getDisplayTransformation());

			// For a real level the display scale snaps to that level's resolution, so Renderer
			// later draws tiles at their native size.
			if (level != MAX && level != MIN)
				sender.getIDisplay().getDisplayTransformation().setMapScale(_ScaleTable.get(level).resolution);
			
			_ScaleIndex = level;
			_PastLevel = level;
			// The scale is read back after snapping, so the next call with the same scale reuses
			// the cached level.
			_PastMapScale = sender.getIDisplay().getDisplayTransformation().getMapScale();
		} catch (Exception ex) {
			String filename = Thread.currentThread().getStackTrace()[2].getClassName();
			filename.substring(filename.lastIndexOf(".") + 1);
			String functionname = Thread.currentThread().getStackTrace()[2].getMethodName();
			Log.WriteLog(filename, functionname, ex.toString());					 
			Design.ExportException("MbtilesMapLayer.CheckMapScale", ex.toString());
		}
	}
	
	@Override
	public void setEditing(Boolean visible) {
		
	}
	@Override
	public Boolean getEditing() {
		return null;
	}
	@Override
	public Bitmap getTileBitmap(int layerIndex, int scaleIndex, int xIndex,
			int yIndex, double size) {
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
	@Override
	public TGLayerContent getLayerContent() {
		return null;
	}

}
