package com.galvavik.asd.supersurvlite.SuperSurv;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import com.galvavik.asd.Compass.CompassData;
import com.galvavik.asd.DragDropView.DragLayer;
import com.galvavik.asd.DragDropView.DropSpot;
import com.galvavik.asd.Menu.MainMenu;
import com.galvavik.asd.Menu.PopupMenu;
import com.galvavik.asd.Menu.PopupMenuItem;
import com.galvavik.asd.ScaleBar.ScaleBarData;
import com.galvavik.asd.ToolBar.MeasureBar;
import com.galvavik.asd.ToolBar.NavigationBar;
import com.galvavik.asd.ToolBar.SearchBar;
import com.galvavik.asd.ToolBar.TrackingBar;
import com.galvavik.asd.Utility.ButtonsAlignment;
import com.galvavik.asd.Utility.Tip;
import java.util.ArrayList;
import java.util.List;
import melvanix.runtime.sdk.core.FeatureDraw;
import melvanix.runtime.sdk.core.MapGPSDisplay;
import melvanix.runtime.sdk.core.SGMapView;
import melvanix.runtime.sdk.definition.IApplication;
import melvanix.runtime.sdk.definition.IDisplay;
import melvanix.runtime.sdk.definition.IEditFeatureAdapterListener;
import melvanix.runtime.sdk.definition.IFeature;
import melvanix.runtime.sdk.definition.IGeometry;
import melvanix.runtime.sdk.definition.IGestureListener;
import melvanix.runtime.sdk.definition.ILineString;
import melvanix.runtime.sdk.definition.ILinearRing;
import melvanix.runtime.sdk.definition.ILocationAdapterListener;
import melvanix.runtime.sdk.definition.IMapViewListener;
import melvanix.runtime.sdk.definition.IPoint;
import melvanix.runtime.sdk.definition.IPolygon;
import melvanix.runtime.sdk.definition.ISensorAdapterListener;
import melvanix.runtime.sdk.definition.ISimpleSymbol;
import melvanix.runtime.sdk.definition.ISpatialReference;
import melvanix.runtime.sdk.definition.ISpatialReferenceInfo;
import melvanix.runtime.sdk.definition.PointD;
import melvanix.runtime.sdk.license.IGetLicenseListener;
import melvanix.runtime.sdk.sgsfcoms.Polygon;
import melvanix.runtime.sdk.sgsfcoms.SGLineString;
import melvanix.runtime.sdk.sgsfcoms.SGMultiLineString;
import melvanix.runtime.sdk.sgsfcoms.SGMultiPoint;
import melvanix.runtime.sdk.tool.Log;
import melvanix.runtime.sdk.tool.Utility;
import melvanix.runtime.sdk.toolbar.CollectorBar;
import melvanix.runtime.sdk.toolbar.EditorBar;
import melvanix.runtime.sdk.utility.Design;
import melvanix.runtime.sdk.utility.SpatialAdapter;

@SuppressLint("NewApi")
public class Main extends Activity implements IApplication, IGetLicenseListener, IMapViewListener, ISensorAdapterListener,
                                              IGestureListener, IEditFeatureAdapterListener, ILocationAdapterListener,
                                              MapGPSDisplay.OnGPSViewerChangeListener
{
	/**
	 * These start at -1, so the first real layout size always differs and triggers a refresh.
	 * Because they are static, the last size is kept across Main instances in the same process.
	 */
	private static int            _LayoutWidth           = -1;
	private static int            _LayoutHeight          = -1;
	
	/**
	 * This is the spatial reference the length and area routines pass when converting points. They
	 * read it without a null check.
	 */
	public  static ISpatialReferenceInfo _DataSRInfo     = null;


	private DragLayer             _DragLayer             = null;
	private DropSpot              _DropSpot              = null;
	private DropSpot              _DropRejectHeader      = null;
	private DropSpot              _DropRejectFooter      = null;
	private ViewGroup             _MapLayout             = null;
	
	//---------试用-------------------
	private TrialData             _TrialData             = null;
	
    private float                 _TextScale             = 1.0f;  //给所有UI的尺寸计算以及文字尺寸计算的基
    private DisplayMetrics        _DisplayMetrics        = null;
    private Resources             _Resources             = null;
	
	private SGMapView             _SGMapView             = null;
	private int                   _ClickMapToDo          = ClickMapToDo.None;
	private MainMenu              _MainMenu              = null;
	private TrackMenuList         _TrackMenuList         = null;
	private boolean               _DraggingBar           = false;
	private PopupMenu             _DisplayedCloseBar     = null;
	
    private TitleBar              _TitleBar              = null; //标题栏
	private MeasureBar            _MeasureBar            = null; //测量栏
	private TrackingBar           _TrackingBar           = null; //追踪栏
	private NavigationBar         _NavigationBar         = null; //导航栏
	private EditorBar             _EditorBar             = null; //编辑栏
	private CollectorBar          _CollectorBar          = null; //属性采集栏
	private SearchBar             _SearchBar             = null; //查询栏
	
	// 消息条
	private Tip                   _Tip                   = null;
	private ArrayList<String>     _MessageText           = null;
	
	private IFeature  		      _SelectedFeature       = null;
	private FeatureDraw  		  _SelectedFeatureDraw   = null;
	private ArrayList<IFeature>   _SelectedDrawFeatures  = null;
	private FeatureDraw  		  _SelectedDrawFeaturesDraw = null;
	
	private CompassData           _CompassData           = null;

	private ScaleBarData          _ScaleBarData          = null;
	
	/**
	 * 初始化Tip
	 */
	private void CreateTip()
	{
		try
		{
			// The tip is created only once. The title bar offset is read at creation time, so
			// later changes to the title bar do not move it.
			if (_Tip == null)
			{
				_MessageText = new ArrayList<String>();
				_Tip = new Tip();
				_Tip.setParentBoundary(0, 0, _DisplayMetrics.widthPixels, _DisplayMetrics.heightPixels);
				if( _TitleBar != null && _TitleBar.isVisible() )
					_Tip.setOffsetY(_TitleBar.getHeight());
				_Tip.setTextScale(_TextScale);
			}
		}
		catch (Exception ex)
    	{
    		String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
    		String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
    		String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
    		Log.WriteLog(className, methodName, ex.toString(), Log.LogLevel.ERROR);
    		Design.ShowAlert("CreateTip", ex.toString());
    	}

	}
	
	/*
	 * 重新定位
	 */
	
	private void UpdateBarsByOrientation()
	{
		if( _MapLayout != null )
		{
			int width  = _MapLayout.getWidth();
			int height = _MapLayout.getHeight();
			// A zero size means layout has not happened yet, so nothing is stored or refreshed.
			if( width > 0 && height > 0 )
			{
				if( _LayoutWidth != width || _LayoutHeight != height )
				{
					_LayoutWidth  = width;
					_LayoutHeight = height;
					
					UpdateBars( true );		
				}
			}
		}
	}
	
	private void UpdateBars()
	{
		UpdateBars( false );
	}
	
	/*
	 * 重新定位
	 */
	private void UpdateBars(boolean refresh)
	{
		// The order matters. Each bar is placed using the bars updated before it. The draw area is
		// computed last, so it reads the final bar positions.
		UpdateDropSpotBound();
		
		UpdateBar.UpdateTitleBar(refresh, _TitleBar, _CollectorBar);
		
		UpdateBar.UpdateCollectorBar(refresh, _CollectorBar, _TitleBar);
		
		UpdateBar.UpdateEditorBar(refresh, _EditorBar, _TitleBar, _CollectorBar);
		
		UpdateBar.UpdateNavigationBar(refresh, _NavigationBar, _TitleBar, _CollectorBar, _EditorBar);
		
		// While a bar is being dragged, the measure, tracking and search bars are left where they
		// are.
		if( !_DraggingBar )
		{
			UpdateBar.UpdateMeasureBar(refresh, _MeasureBar, _TitleBar, _NavigationBar, _CollectorBar, _EditorBar);
			
			UpdateBar.UpdateTrackingBar(refresh, _TrackingBar, _TitleBar, _NavigationBar, _CollectorBar, _EditorBar);
			
			UpdateBar.UpdateSearchBar(refresh, _SearchBar, _TitleBar, _NavigationBar, _CollectorBar, _EditorBar);
			
		}
		
		calculateDrawArea();
	}
	
	private void UpdateDropSpotBound()
	{
		if (_DropSpot == null || _DropRejectHeader == null || _DropRejectFooter == null) return;
		
		int mapHeight = _MapLayout.getHeight();
		if (mapHeight <= 0) return;
		
		int top = 0;
		int bottom = mapHeight;
		
		// Bar heights count toward top only when _MainMenu exists. Without it, _DropSpot covers
		// the whole map height and both reject spots get zero height.
		if (_MainMenu != null)
		{
			bottom -= _MainMenu.getHeight();
			
			if (_TitleBar != null && _TitleBar.isVisible())
				top += _TitleBar.getHeight();
			
			if (_NavigationBar != null && _NavigationBar.isVisible() && !_NavigationBar.isMinimized())
				top += _NavigationBar.getHeight();
			
			if (_CollectorBar != null && _CollectorBar.isVisible() && !_CollectorBar.isMinimized())
				top += _CollectorBar.getHeight();
			
			if (_EditorBar != null && _EditorBar.isVisible() && !_EditorBar.isMinimized())
				top += _EditorBar.getHeight();
		}
		
		// Splits the map height into three bands. For mapHeight 1000, a menu of 100 and only a
		// title bar of 60, top is 60 and bottom is 900. _DropSpot gets margins 60/100, the header
		// spans 0..60 (bottomMargin 940), and the footer spans 900..1000.
		RelativeLayout.LayoutParams paramr = (RelativeLayout.LayoutParams) _DropSpot.getLayoutParams();
		paramr.topMargin = top;
		paramr.bottomMargin = mapHeight - bottom;
		_DropSpot.setLayoutParams(paramr);
		
		paramr = (RelativeLayout.LayoutParams) _DropRejectHeader.getLayoutParams();
		paramr.topMargin = 0;
		paramr.bottomMargin = mapHeight - top;
		_DropRejectHeader.setLayoutParams(paramr);
		
		paramr = (RelativeLayout.LayoutParams) _DropRejectFooter.getLayoutParams();
		paramr.topMargin = bottom;
		paramr.bottomMargin = 0;
		_DropRejectFooter.setLayoutParams(paramr);
	}
	
	private RectF calculateDrawArea()
	{
		RectF rect = new RectF();
		
		int left = 0;
		int top = 0;
		int right = 0;
		int bottom = 0;
		
		right = _MapLayout.getWidth();
		int mapHeight = _MapLayout.getHeight();
		if (mapHeight > 0)
		{
			top = 0;
			bottom = mapHeight;
			
			// Unlike UpdateDropSpotBound, visible bars are counted even when _MainMenu is null. If
			// the map height is still 0, the rectangle has top and bottom both 0.
			if (_MainMenu != null)
				bottom -= _MainMenu.getHeight();
			
			if (_TitleBar != null && _TitleBar.isVisible())
				top += _TitleBar.getHeight();
			
			if (_NavigationBar != null && _NavigationBar.isVisible() && !_NavigationBar.isMinimized())
				top += _NavigationBar.getHeight();
			
			if (_CollectorBar != null && _CollectorBar.isVisible() && !_CollectorBar.isMinimized())
				top += _CollectorBar.getHeight();
			
			if (_EditorBar != null && _EditorBar.isVisible() && !_EditorBar.isMinimized())
				top += _EditorBar.getHeight();
		}
		
		rect.left = left;
		rect.right = right;
		rect.top = top;
		rect.bottom = bottom;
		Design.setDrawArea(rect);
		
		return rect;
	}
	
	/*
	 * 画指北针
	 */
	private void DrawCompass(Canvas canvas)
	{
		if (_CompassData == null) return;
		
		if (!_CompassData.isCompassVisible()) return;
		
		PointF p = new PointF();
		p.x = 15;
		p.y = _CompassData.getRect().height() + 10;
		
		// Visible bars push the compass down even when minimized. This differs from the draw area,
		// which skips minimized bars.
		if (_TitleBar != null && _TitleBar.isVisible())
			p.y += _TitleBar.getHeight();
		
		if (_NavigationBar != null && _NavigationBar.isVisible())
			p.y += _NavigationBar.getHeight();
		
		if (_CollectorBar != null && _CollectorBar.isVisible())
			p.y += _CollectorBar.getHeight();
		
		if (_EditorBar != null && _EditorBar.isVisible())
			p.y += _EditorBar.getHeight();
		
		_CompassData.drawCompass(canvas, p.x, p.y);
	}
		
	/*
	 * 比例尺
	 */
	private void DrawScaleBar(Canvas canvas)
	{
		if (_ScaleBarData == null) return;
		
		if (!_ScaleBarData.isVisible()) return;
		
		PointF p = new PointF();
		// The x position is 15 px inside the right edge of the map layout.
		p.x = _MapLayout.getWidth() - 15;
		p.y = _ScaleBarData.getRect().height() + 10;
			
		// As in DrawCompass, minimized bars still count toward the offset.
		if (_TitleBar != null && _TitleBar.isVisible())
			p.y += _TitleBar.getHeight();
			
		if (_NavigationBar != null && _NavigationBar.isVisible())
			p.y += _NavigationBar.getHeight();
			
		if (_CollectorBar != null && _CollectorBar.isVisible())
			p.y += _CollectorBar.getHeight();
			
		if (_EditorBar != null && _EditorBar.isVisible())
			p.y += _EditorBar.getHeight();
			
		_ScaleBarData.drawScaleBar(canvas, p.x, p.y, _SGMapView.getIDisplay().getDisplayTransformation());
	}
	
	/*
	 * 画APK是试用版本的字样
	 * _TrialData
	 */
	private void DrawTrialMessage(Canvas canvas)
	{
		if (_TrialData == null) return;
		PointF p = new PointF();
		// Horizontally, the message sits at two thirds of the map width. Vertically, it sits 10 px
		// above the bottom, raised by the menu height when a menu exists.
		p.x = _SGMapView.getWidth() * 2 / 3;
		p.y = _SGMapView.getHeight() - _TrialData.getRect().height() - 10;
		
		if (_MainMenu != null)
			p.y -= _MainMenu.getHeight();
		
		_TrialData.drawMessage(canvas, p.x, p.y);
	}
	
	/*
	 * 画选中要素
	 */
	private void DrawSelectedFeature()
	{
		if (_SelectedFeatureDraw == null || _SelectedFeature == null) return;
		
		ISimpleSymbol _Symbol = null;
		// Picks the highlight symbol from the geometry type. Any other geometry type leaves the
		// symbol null and draws nothing.
		if (_SelectedFeature.getGeometry() instanceof IPoint ||
			_SelectedFeature.getGeometry() instanceof SGMultiPoint)
		{
			_Symbol = Utility.CreatePointSymbol(false);
		}
		else if (_SelectedFeature.getGeometry() instanceof ILineString ||
				_SelectedFeature.getGeometry() instanceof SGMultiLineString)
		{
			_Symbol = Utility.CreateLineSymbol(false);
		}
		else if (_SelectedFeature.getGeometry() instanceof IPolygon)
		{
			_Symbol = Utility.CreateFillSymbol(false);
		}
		
		if (_Symbol != null)
		{
			_SelectedFeatureDraw.DrawFeature(_SelectedFeature, (ISimpleSymbol)_Symbol, true);
		}
	}
	
	/*
	 * 画选中要素们
	 */
	private void DrawSelectedDrawFeatures()
	{
		// Does nothing when there is no drawer or the list is null or empty.
		if (_SelectedDrawFeaturesDraw == null || _SelectedDrawFeatures == null || _SelectedDrawFeatures.size() <= 0) return;
		
		ISimpleSymbol _Symbol = null;
		for (int i = 0; i < _SelectedDrawFeatures.size(); i++)
		{
			IFeature iFeature = _SelectedDrawFeatures.get(i);
			if (iFeature.getGeometry() instanceof IPoint ||
				iFeature.getGeometry() instanceof SGMultiPoint)
			{
				_Symbol = Utility.CreateDrawPointSymbol();
			}
			else if (iFeature.getGeometry() instanceof ILineString ||
					iFeature.getGeometry() instanceof SGMultiLineString)
			{
				_Symbol = Utility.CreateDrawLineSymbol();
			}
			else if (iFeature.getGeometry() instanceof IPolygon)
			{
				_Symbol = Utility.CreateDrawFillSymbol();
			}
			
			if (_Symbol != null)
			{
				_SelectedDrawFeaturesDraw.DrawFeature(iFeature, (ISimpleSymbol)_Symbol, true);
			}
		}
	}
	
	/*
	 * 画测量
	 */
	private void DrawMeasureGraphics(Canvas canvas)
	{
		if( _ClickMapToDo == ClickMapToDo.Measure )
		{
			IDisplay iDisp = _SGMapView.getIDisplay();
			// Screen coordinates are recomputed only when flagged. The flag is set again after
			// every draw, so the next frame recomputes unless something clears it in between.
			if( _MeasureBar.isNeedUpdateCoordinates() )
				_MeasureBar.updateScreenCoordinates(iDisp);
			
			_MeasureBar.setNeedUpdateCoordinates(true);
			
			_MeasureBar.drawGraphicsOnMap(canvas);
		}	
	}
	/*
	 * 创建Titlebar工具条
	 */
	private void CreateTitleBar()
	{
		try{
			if (_TitleBar == null)
			{
				// The title bar is the only bar made visible on creation. Its text size is 20
				// before _TextScale is applied.
				_TitleBar = new TitleBar(_MapLayout, _Resources);

				if (_TitleBar != null)
				{
					_TitleBar.setVisible(true);
					_TitleBar.setTitleTextSize(20.0f);
					_TitleBar.setTitleTextScale(_TextScale);
					_TitleBar.setOnClickListener(TitleBarClickedHandler);
				}
			}
    	}
    	catch (Exception ex)
    	{
    		String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
    		String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
    		String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
    		Log.WriteLog(className, methodName, ex.toString(), Log.LogLevel.ERROR);
    		Design.ShowAlert("CreateTitleBar", ex.toString());
    	}
	}
	
	private void CreateMenuCloseSearchBar(View view)
	{
		PopupMenuItem itemClose = new PopupMenuItem();
        
        itemClose.setIcon(getResources().getDrawable(R.drawable.close_bar));
        itemClose.setName( getString(R.string.menu_close_toolbar));
        // The item's ID names the search bar, so the shared close handler can tell which bar to
        // close.
        itemClose.setID(R.id.menu_search_bar);
        itemClose.setOnClickListener( CloseBarItemOnClickHandler );
        
        _DisplayedCloseBar = new PopupMenu( view, ButtonsAlignment.RightTop);
        _DisplayedCloseBar.setFrameVisible( false );
        _DisplayedCloseBar.setGripVisible(  false );
        
        _DisplayedCloseBar.addMenuItem(itemClose);
        
        _DisplayedCloseBar.setOnDismissListener( CloseBarDismissHandler );
        
        ShowPopupMenu( _DisplayedCloseBar );
	}
	
	private final PopupWindow.OnDismissListener CloseBarDismissHandler = new PopupWindow.OnDismissListener()
	{
		@Override
		public void onDismiss()
		{
			
		}
	};
	
	/*
	 * 创建TrackingBar工具条
	 */
	private void CreateTrackingBar()
	{
		try
		{
			if (_TrackingBar == null)
			{
				_TrackingBar = new TrackingBar(_DragLayer, _Resources);

				if (_TrackingBar != null)
				{
					if( _TrackMenuList != null )
						_TrackingBar.setParentItem( _TrackMenuList.getByID(R.id.menu_track_toolbar) );
					
					_TrackingBar.setID(R.id.menu_tracking_bar);
					
					// The tracking bar starts hidden and in its stop state. It is linked to its
					// menu item only if the track menu list already exists.
					_TrackingBar.setVisible(false);
					_TrackingBar.setTitleTextScale(_TextScale);
					_TrackingBar.setOnClickListener(TrackingBarClickedHandler);
					_TrackingBar.setOnLongClickListener(TrackingBarLongClickedHandler);
					
					_TrackingBar.changeToStop();
				}
			}
		}
		catch (Exception ex)
    	{
    		String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
    		String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
    		String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
    		Log.WriteLog(className, methodName, ex.toString(), Log.LogLevel.ERROR);
    		Design.ShowAlert("CreateTrackingBar", ex.toString());
    	}
	}
	
	/*
	 * 计算长度，这个是大地线长度。
	 */
	private double CalculateLength(IGeometry iGeom)
	{
		double dLength = 0;
		
		if (iGeom instanceof SGLineString)
		{
			SGLineString line = (SGLineString) iGeom;
			List<PointD> points = line.Points();
				
			// Copies the points so the conversion below gets objects separate from the line's own.
			ArrayList<PointD> _pts = new ArrayList<PointD>();
			for( int i = 0; i < points.size(); i++)
			{
				PointD pt = new PointD(points.get(i).X, points.get(i).Y);
				_pts.add(pt);
			}
			
			Utility.ConvertCoordinateFromWGS84(_pts, (ISpatialReference) _DataSRInfo, false);
			
			// Adds the surface distance of each consecutive pair of points. With fewer than two
			// points the loop never runs and the length is 0. Any geometry that is not an
			// SGLineString also gives 0.
			for( int p = 0; p < _pts.size()-1; p++ )
			{
				double _dist = SpatialAdapter.GetSurfaceDistance(_pts.get(p).X, _pts.get(p).Y, _pts.get(p + 1).X, _pts.get(p + 1).Y);
				dLength += _dist;
			}
				
			return dLength;
		}
		
		return dLength;
	}
	
	/*
	 * 面积
	 */
	private double CalculateArea(IGeometry iGeom)
	{
		double dSumArea = 0;
		
		if (iGeom instanceof Polygon)
		{
			Polygon poly = (Polygon) iGeom;
			ILinearRing ring = poly.exteriorRing();
			List<PointD> points = ring.Points();
				
			double dMinX = Double.MAX_VALUE;
			double dMinY = Double.MAX_VALUE;
			double dMaxX = -Double.MAX_VALUE;
			double dMaxY = -Double.MAX_VALUE;

			ArrayList<PointD> _pts = new ArrayList<PointD>();
			// Points are copied into new PointD objects so the conversion below works on objects
			// separate from the ring's own.
			for( int i = 0; i < points.size(); i++)
			{
				PointD pt = new PointD(points.get(i).X, points.get(i).Y);
				_pts.add(pt);
			}
			// The first point is appended again so the last edge back to the start is included. If
			// the ring is already closed, the extra edge has zero length and adds 0. An empty ring
			// throws here.
			PointD pt = new PointD(points.get(0).X, points.get(0).Y);
			_pts.add(pt);
			
			Utility.ConvertCoordinateFromWGS84(_pts, (ISpatialReference) _DataSRInfo, false);
			
			for( int i = 0; i < _pts.size(); i++)
			{
				PointD pt1 = _pts.get(i);
				
				if( pt1.X < dMinX )
					dMinX = pt1.X;
					
				if( pt1.Y < dMinY )
					dMinY = pt1.Y;
					
				if( pt1.X > dMaxX )
					dMaxX = pt1.X;
					
				if( pt1.Y > dMaxY )
					dMaxY = pt1.Y;
			}
			
			// 以中间纬度处一个单位X的地表距离作为面积换算比例。
			double _dist = SpatialAdapter.GetSurfaceDistance(dMinX, (dMinY + dMaxY) / 2, dMinX + 1, (dMinY + dMaxY) / 2);
			// The shoelace sum below runs on coordinates shifted by the minimum corner, and the
			// result is scaled by the squared surface length of one X unit at the middle latitude.
			// For the closed ring (0,0),(2,0),(2,1),(0,1), the edge terms sum to -4, half of that
			// is -2, the absolute value is 2, and the area is 2 * _dist * _dist.
			double dOneArea = 0;
			double dX0 = _pts.get(0).X - dMinX;
			double dY0 = _pts.get(0).Y - dMinY;
			
			for( int i = 1; i < _pts.size(); i++)
			{
				PointD pt1 = _pts.get(i);
				double dX1 = pt1.X - dMinX;
				double dY1 = pt1.Y - dMinY;
				
				double dArea = (dX1 - dX0) * (dY1 + dY0);
				
				dOneArea += dArea;
				
				dX0 = dX1;
				dY0 = dY1;
			}
			
			dOneArea *= 0.5;
			// The sign depends on the ring's winding order. Clockwise and counter-clockwise rings
			// give the same magnitude, so only the absolute value is kept.
			if( dOneArea < 0 )
				dOneArea *= -1;
			
			dSumArea = dOneArea * _dist * _dist;
				
			return dSumArea;
		}
		
		return dSumArea;
	}
}
