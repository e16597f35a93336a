/*
 * Keeps a list of waypoints, draws each one on a map canvas as a bitmap with a text label, and
 * draws a dashed line from the current GPS location to a chosen target waypoint. Waypoint and GPS
 * coordinates are read as WGS 1984 longitude/latitude and, when the map has a spatial reference,
 * projected into it through a transform built on first use. Draw clears the navigation info,
 * projects and draws each waypoint, and stores its screen rectangle, which hitTest later reads.
 * Target and selection are plain list indexes, so they point at whatever waypoint sits at that
 * position. Draw needs both symbol bitmaps set.
 */
package melvanix.runtime.sdk.utility;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.location.Location;
import android.widget.Toast;

import java.io.Serializable;
import java.util.Iterator;

import melvanix.runtime.sdk.definition.IDisplay;
import melvanix.runtime.sdk.definition.IEnvelope;
import melvanix.runtime.sdk.definition.ILocationAdapter;
import melvanix.runtime.sdk.definition.IMap;
import melvanix.runtime.sdk.definition.ISensorAdapter;
import melvanix.runtime.sdk.definition.ISpatialReference;
import melvanix.runtime.sdk.definition.Point;
import melvanix.runtime.sdk.definition.PointD;
import melvanix.runtime.sdk.sgsfcoms.CoordinateSystemWktReader;
import melvanix.runtime.sdk.sgsfcoms.SpatialTransform;

/**
 * 航点集合
 */
public class Waypoints implements Serializable
{
	static final private long serialVersionUID = 4434707869929519051L;
	
	/**
	 * Created by checkST on first use; its target reference is reset before every Forward call.
	 */
	private SpatialTransform _SpatialTransform = null;
	private IMap _Map = null;
	private WaypointList _WaypointList = null;
	/**
	 * Index of the navigation target, -1 when none; calcNavInfo only runs when it is 0 or more.
	 */
	private int _TargetID = -1;
	/**
	 * Index of the waypoint Draw paints with the selected symbol, -1 when none.
	 */
	private int _SelectID = -1;
	private boolean _WaypointVisible = true;
	/**
	 * Filled by calcNavInfo and emptied at the start of each Draw.
	 */
	private NavInformation _NavInfo = null;
	private ILocationAdapter _LocationAdapter = null;
	private ISensorAdapter _SensorAdapter = null;
	
	private Bitmap _SelectedWaypointSymbol = null, _WaypointSymbol = null;
	private Paint _TextSymbol = null, _TextOutlineSymbol = null, _NaviLine = null;
	
	public Waypoints()
	{
		Initialize();
	}
	
	public IMap getMap()
	{
		return _Map;
	}
	
	public void setMap(IMap value)
	{
		_Map = value;
	}
	
	/**
	 * Only the source reference is fixed here, to WGS 1984 geographic; callers set the target each
	 * time because the map's reference may have changed.
	 */
	void checkST()
	{
		if(_SpatialTransform == null)
		{
			_SpatialTransform = new SpatialTransform();
			_SpatialTransform.setSourceSpatialReference((ISpatialReference) CoordinateSystemWktReader.Parse("GEOGCS[\"GCS_WGS_1984\",DATUM[\"D_WGS_1984\",SPHEROID[\"WGS_1984\",6378137,298.257223563]],PRIMEM[\"Greenwich\",0],UNIT[\"Degree\",0.0174532925199433],AUTHORITY[\"EPSG\",\"4326\"]]"));
		}
	}
	
	private void Initialize()
	{
		_TargetID = -1;
		_WaypointVisible = true;
		
		_NaviLine = new Paint();
		_NaviLine.setColor(Color.rgb(255, 138, 00));
		_NaviLine.setAntiAlias(true);
		_NaviLine.setStyle(Paint.Style.STROKE);
		_NaviLine.setStrokeCap(Paint.Cap.ROUND);
		_NaviLine.setStrokeJoin(Paint.Join.ROUND);
		_NaviLine.setStrokeWidth(2.0f);
		// Dashes of 5 on and 5 off, with the pattern shifted by 2.
		_NaviLine.setPathEffect(new DashPathEffect(new float[]{5.0f,5.0f,5.0f,5.0f}, 2.0f));
		
		_TextSymbol = new Paint();
		_TextSymbol.setAntiAlias(true);
		_TextSymbol.setColor(Color.rgb(255, 96, 0));
		_TextSymbol.setTextSize(18.0f);
		_TextSymbol.setStyle(Paint.Style.FILL);
		_TextSymbol.setTextAlign(Paint.Align.CENTER);
		
		// White stroke 6 wide, drawn under the fill text so each label gets a halo.
		_TextOutlineSymbol = new Paint();
		_TextOutlineSymbol.setAntiAlias(true);
		_TextOutlineSymbol.setColor(Color.WHITE);
		_TextOutlineSymbol.setTextSize(18.0f);
		_TextOutlineSymbol.setStyle(Paint.Style.STROKE);
		_TextOutlineSymbol.setStrokeWidth(6.0f);
		_TextOutlineSymbol.setTextAlign(Paint.Align.CENTER);
		
		// If the constructor throws, the exception is swallowed and _NavInfo stays null.
		if(_NavInfo == null)
		{
			try
			{
				_NavInfo = new NavInformation();
			}
			catch(Exception ex)
			{
				
			}
		}
	}
	
	public NavInformation getNavInformation()
	{
		return _NavInfo;
	}
	
	public void setWaypointSymbol(Bitmap value)
	{
		_WaypointSymbol = value;
	}
	
	public Bitmap getWaypointSymbol()
	{
		return _WaypointSymbol;
	}
	
	public void setSelectedWaypointSymbol(Bitmap value)
	{
		_SelectedWaypointSymbol = value;
	}
	
	public Bitmap getSelectedWaypointSymbol()
	{
		return _SelectedWaypointSymbol;
	}
	
	public void setLinePathEffect(PathEffect p)
	{
		_NaviLine.setPathEffect(p);
	}
	
	public PathEffect getLinePathEffect()
	{
		return _NaviLine.getPathEffect();
	}
	
	/**
	 * Sets the outline to the same color as the fill, so the white halo is replaced too.
	 */
	public void setTextColor(int color)
	{
		_TextSymbol.setColor(color);
		_TextOutlineSymbol.setColor(color);
	}
	
	public int getTextColor()
	{
		return _TextSymbol.getColor();
	}
	
	public void setTextSize(float size)
	{
		_TextSymbol.setTextSize(size);
		_TextOutlineSymbol.setTextSize(size);
	}
	
	public float getTextSize()
	{
		return _TextSymbol.getTextSize();
	}
	
	public void setLineColor(int color)
	{
		_NaviLine.setColor(color);
	}
	
	public int getLineColor()
	{
		return _NaviLine.getColor();
	}
	
	public void setLocationAdapter(ILocationAdapter _adapter)
	{
		_LocationAdapter = _adapter;
	}
	
	public ILocationAdapter getLocationAdapter()
	{
		return _LocationAdapter;
	}
	
	public ISensorAdapter getSensorAdapter()
	{
		return _SensorAdapter;
	}
	
	public void setSensorAdapter(ISensorAdapter _adapter)
	{
		_SensorAdapter = _adapter;
	}
	
	public void setWaypointList(WaypointList value)
	{
		_WaypointList = value;
	}
	
	public WaypointList getWaypointList()
	{
		return _WaypointList;
	}
	
	public boolean getWaypointVisible()
	{
		return _WaypointVisible;
	}
	
	public void setWaypointVisible(boolean value)
	{
		_WaypointVisible = value;
	}
	
	public int getWaypointSize()
	{
		return (_WaypointList != null ? _WaypointList.size() : 0);
	}
	
	/**
	 * Reads the device rectangles stored by the last Draw, so it reflects what was last painted.
	 * Waypoints outside the view have a null rectangle and are skipped. Edges count as hits, and
	 * the first match in list order wins. Returns null when nothing matches or there is no list.
	 */
	public Waypoint hitTest(double x, double y)
	{
		Waypoint hitWpt = null;
		
		if(_WaypointList != null)
		{
			Waypoint wpt = null;
			for(int i = 0; i < _WaypointList.size(); i++)
			{
				wpt = _WaypointList.get(i);
				if(wpt.getDeviceRect() != null && (x >= wpt.getDeviceRect().left && x <= wpt.getDeviceRect().right && y >= wpt.getDeviceRect().top && y <= wpt.getDeviceRect().bottom))
				{
					hitWpt = wpt;
					break;
				}
			}
		}
		
		return hitWpt;
	}
	
	public void Draw(IDisplay display, Canvas canvas)
	{
		// Cleared first so the info only holds values that calcNavInfo sets again during this
		// draw.
		_NavInfo.clear();
    	
        int _WaypointSize = getWaypointSize();
        if(_WaypointSize > 0)
        {
        	IEnvelope _env = display.getDisplayTransformation().getEnvelope();
        	
        	Bitmap drawBitmap;
        	Waypoint _waypoint;
        	double X, Y;
        	PointD ptd = new PointD();
        	for(int s = 0; s < _WaypointSize; s++)
	        {
        		_waypoint = get(s);
        		// Resets the cached screen position, so a waypoint that ends up off screen cannot
        		// be hit by hitTest.
        		_waypoint.setDeviceX(-1);
				_waypoint.setDeviceY(-1);
				_waypoint.setDeviceRect(null);
    			
        		X = _waypoint.getX();
        		Y = _waypoint.getY();
        		if(_Map != null && _Map.getSpatialReference() != null)
		    	{
		    		checkST();
		    		_SpatialTransform.setTargetSpatialReference(_Map.getSpatialReference());
		    		ptd.X = X;
		    		ptd.Y = Y;
		    		_SpatialTransform.Forward(ptd);
		    		X = ptd.X;
		    		Y = ptd.Y;
		    	}
    			
		    	// Strict comparisons, so a point lying exactly on the envelope edge is not drawn.
		    	if(X > _env.getMinX() && X < _env.getMaxX() &&
    				Y < _env.getMaxY() && Y > _env.getMinY())
		    	{
		    		Point p = display.getDisplayTransformation().FromMapPoint(X, Y);
	    			
		    		//draw symbol
	    			drawBitmap = (s == _SelectID ? _SelectedWaypointSymbol : _WaypointSymbol);
	    			// Anchors the bitmap at its bottom center, for example a 32x40 symbol at
	    			// (100,200) is drawn with its top-left at (84,160).
	    			canvas.drawBitmap(drawBitmap, (p.getX() - drawBitmap.getWidth()/2), (p.getY() - drawBitmap.getHeight()), null);
	    			_waypoint.setDeviceX(p.getX());
	    			_waypoint.setDeviceY(p.getY());
					_waypoint.setDeviceRect(new RectF(p.getX() - drawBitmap.getWidth()/2, p.getY() - drawBitmap.getHeight(), p.getX() + drawBitmap.getWidth()/2, p.getY()));
				
					//绘制文字
					String[] strTexts = _waypoint.getName().split("\n");
					int _offsetY = 0;
					Rect rect = new Rect();
					for(int i = strTexts.length - 1; i >= 0; i--)
					{
						_offsetY = drawString(display, canvas, strTexts[i], rect, p, _offsetY);
					}
		    	}
	        }
        	
        	//draw navigation line
        	double[] coord = new double[4];
        	// Only drawn when calcNavInfo has a target and a GPS fix; coord then holds the
        	// projected GPS point followed by the projected target.
        	if(calcNavInfo(coord))
        	{
        		PointF po1 = display.getDisplayTransformation().FromMapPointF(coord[0], coord[1]);
    			PointF po2 = display.getDisplayTransformation().FromMapPointF(coord[2], coord[3]);
        		canvas.drawLine(po1.x, po1.y, po2.x, po2.y, _NaviLine);
        	}
        }
	}
	
	/**
	 * Draws one label line above the symbol and returns the vertical offset for the next, higher
	 * line. The baseline is p.y minus the normal symbol height, half the text height and the
	 * offset, and the offset grows by 1.5 times the text height. Text wider than the view is split
	 * and each piece goes back through this method, so a piece that is still too wide is split
	 * again.
	 */
	int drawString(IDisplay display, Canvas canvas, String strText, Rect rect, Point p, int _offsetY)
	{
		_TextSymbol.getTextBounds(strText, 0, strText.length(), rect);
		if(rect.width() < display.getDisplayTransformation().getViewWidth())
		{
			//text fits the view width
			canvas.drawText(strText, p.getX(), (p.getY() - _WaypointSymbol.getHeight() - rect.height()/2 - _offsetY), _TextOutlineSymbol);
			canvas.drawText(strText, p.getX(), (p.getY() - _WaypointSymbol.getHeight() - rect.height()/2 - _offsetY), _TextSymbol);
			_offsetY += rect.height()*1.5;
		}
		else
		{
			//text wider than the view: split it and draw the pieces
			try
			{
				String[] strTexts2;
				// Splits at the first "(", else the first ",", else the first space, and the
				// delimiter starts the second piece. A delimiter at position 0 is ignored, so the
				// first piece is never empty.
				if(strText.indexOf("(") > 0)
				{
					strTexts2  = new String[2];
					strTexts2[0] = strText.substring(0, strText.indexOf("("));
					strTexts2[1] = strText.substring(strText.indexOf("("));
				}
				else if(strText.indexOf(",") > 0)
				{
					strTexts2  = new String[2];
					strTexts2[0] = strText.substring(0, strText.indexOf(","));
					strTexts2[1] = strText.substring(strText.indexOf(","));
				}
				else if(strText.indexOf(" ") > 0)
				{
					strTexts2  = new String[2];
					strTexts2[0] = strText.substring(0, strText.indexOf(" "));
					strTexts2[1] = strText.substring(strText.indexOf(" "));
				}
				else
				{
					// With no delimiter the text is cut into ceil(width/viewWidth) runs of equal
					// character count, and the last run keeps the remainder. For example, width
					// 900 in a 400 view gives 3 pieces, and 25 characters give runs 0-8, 8-16 and
					// 16-25.
					strTexts2  = new String[(int)Math.ceil((double)rect.width()/display.getDisplayTransformation().getViewWidth())];
					int _len = strText.length()/strTexts2.length;
					for(int s = 0; s < strTexts2.length; s++)
					{
						if(s == strTexts2.length - 1)
							strTexts2[s] = strText.substring(_len * s);
						else
							strTexts2[s] = strText.substring(_len * s, _len * (s + 1));
					}
				}
				
				// Pieces are drawn last first, the same order Draw uses, so they read top to
				// bottom.
				for(int s = strTexts2.length - 1; s >= 0; s--)
				{
					_TextSymbol.getTextBounds(strTexts2[s], 0, strTexts2[s].length(), rect);
					_offsetY = drawString(display, canvas, strTexts2[s], rect, p, _offsetY);
				}
			}
			catch(Exception ex)
			{
				// Any failure while splitting is shown to the user as a long toast rather than
				// thrown.
				Design.ShowToast(ex.toString(), Toast.LENGTH_LONG);
			}
		}
		
		return _offsetY;
	}
	
	/**
	 * Refreshes the navigation info and discards the line coordinates.
	 */
	public boolean calcNavInfo()
	{
		double[] coord = new double[4];
		return calcNavInfo(coord);
	}
	
	/**
	 * Needs a valid target, a NavInformation that reports a GPS fix, and a location adapter with a
	 * non-null location; otherwise it returns false and leaves coord and the info unchanged. The
	 * map coordinates go into coord for drawing, while NavInformation gets the raw
	 * longitude/latitude of both points.
	 */
	private boolean calcNavInfo(double[] coord)
	{
		boolean bOK = false;
		
		if(_TargetID >= 0)
    	{
			Waypoint pt = getTargetWaypoint();
    		if(pt != null && _NavInfo != null && _NavInfo.isGotGPSLocation())
			{
    			// A single scratch point is reused for both projections, since each result is
    			// copied out straight away.
    			PointD ptd = new PointD();
    			
    			//Waypoint
				double X = pt.getX(), Y = pt.getY();
				
				PointD ptWaypoint = new PointD();
				ptWaypoint.X = X;
				ptWaypoint.Y = Y;
				
				if(_Map != null && _Map.getSpatialReference() != null)
		    	{
		    		checkST();
		    		_SpatialTransform.setTargetSpatialReference(_Map.getSpatialReference());
		    		ptd.X = X;
		    		ptd.Y = Y;
		    		_SpatialTransform.Forward(ptd);
		    		X = ptd.X;
		    		Y = ptd.Y;
		    	}
		    	
				if(_LocationAdapter != null)
				{
					Location location = _LocationAdapter.getLocation();
					if (location != null) 
					{
						//GPS Location
						double tX = _LocationAdapter.getLocation().getLongitude();
						double tY = _LocationAdapter.getLocation().getLatitude();
						PointD ptGPS = new PointD();
						ptGPS.X = tX;
						ptGPS.Y = tY;
						if(_Map != null && _Map.getSpatialReference() != null)
				    	{
				    		checkST();
				    		_SpatialTransform.setTargetSpatialReference(_Map.getSpatialReference());
				    		ptd.X = tX;
				    		ptd.Y = tY;
				    		_SpatialTransform.Forward(ptd);
				    		tX = ptd.X;
				    		tY = ptd.Y;
				    	}
						
						coord[0] = tX; coord[1] = tY; coord[2] = X; coord[3] = Y;
						
						//GPS位置不为空
						_NavInfo.setTargetName(pt.getName());
						_NavInfo.setPosition(ptGPS, ptWaypoint);
						bOK = true;
					}
				}
    		}
    	}
		
		return bOK;
	}
	
	/**
	 * Creates the list on first add and returns the size after adding.
	 */
	public int add(Waypoint wpt)
	{
		if(_WaypointList == null)
			_WaypointList = new WaypointList();
		_WaypointList.add(wpt);
		return _WaypointList.size();
	}
	
	public boolean remove(Waypoint wpt)
	{
		boolean bRemoved = false;
		
		if(_WaypointList != null)
		{
			// Finds an equal element before removing it by object, and breaks right after the
			// removal so the iterator is not advanced again.
			Iterator<Waypoint> iterator = _WaypointList.iterator();
			while(iterator.hasNext())
			{
				Waypoint w = iterator.next();
				if(w.equals(wpt))
				{
					_WaypointList.remove(wpt);
					bRemoved = true;
					break;
				}
			}
		}
		
		return bRemoved;
	}
	
	public boolean remove(int index)
	{
		boolean bRemoved = false;
		if(_WaypointList != null)
		{
			// Only the upper bound is checked here.
			if(index < _WaypointList.size())
			{
				_WaypointList.remove(index);
				bRemoved = true;
			}
		}
		
		return bRemoved;
	}
	
	public Waypoint get(int index)
	{
		// Returns null when there is no list or the index is at or beyond the end.
		return (_WaypointList != null ? (index < _WaypointList.size() ? _WaypointList.get(index) : null) : null);
	}
	
	public int indexOf(Waypoint wpt)
	{
		return (_WaypointList != null ? _WaypointList.indexOf(wpt) : -1);
	}
	
	public int size()
	{
		return (_WaypointList != null ? _WaypointList.size() : 0);
	}
	
	public void clear()
	{
		if(_WaypointList != null)
			_WaypointList.clear();
		_TargetID = -1;
		_SelectID = -1;
	}
	
	/**
	 * Always clears the selection. An out-of-range index keeps the previous target, which is what
	 * is returned.
	 */
	public int setTarget(int index)
	{
		_SelectID = -1;
		
		if(_WaypointList != null)
		{
			if(index < _WaypointList.size() && index >= 0)
				_TargetID = index;
		}
		
		return _TargetID;
	}
	
	/**
	 * Resets the target to -1 first, so a waypoint not in the list gives -1 through indexOf.
	 * Unlike the index overload, this leaves the selection as it is.
	 */
	public int setTarget(Waypoint wpt)
	{
		_TargetID = -1;
		
		if(_WaypointList != null)
		{
			if(wpt != null)
				_TargetID = _WaypointList.indexOf(wpt);
		}
		
		return _TargetID;
	}
	
	public int getTargetID()
	{
		return _TargetID;
	}
	
	public Waypoint getTargetWaypoint()
	{
		return (_TargetID >= 0 ? (_WaypointList != null ? (_TargetID < _WaypointList.size() ? _WaypointList.get(_TargetID) : null) : null) : null);
	}
	
	/**
	 * An out-of-range index clears the selection instead of keeping the old one.
	 */
	public int setSelect(int index)
	{
		_SelectID = -1;
		
		if(_WaypointList != null)
		{
			if(index < _WaypointList.size() && index >= 0)
				_SelectID = index;
		}
		
		return _SelectID;
	}
	
	/**
	 * Returns -1 for null or a waypoint not in the list.
	 */
	public int setSelect(Waypoint wpt)
	{
		_SelectID = -1;
		
		if(_WaypointList != null)
		{
			if(wpt != null)
				_SelectID = _WaypointList.indexOf(wpt);
		}
		
		return _SelectID;
	}
	
	public int getSelectID()
	{
		return _SelectID;
	}
	
	/**
	 * Returns null when nothing is selected or the stored index is past the current end of the
	 * list.
	 */
	public Waypoint getSelectWaypoint()
	{
		return (_SelectID >= 0 ? (_WaypointList != null ? (_SelectID < _WaypointList.size() ? _WaypointList.get(_SelectID) : null) : null) : null);
	}
}
