/*
 * Draws an augmented-reality layer over a camera view. Each RefreshOverlay call reads the device
 * location and heading, paints a north-up radar into an off-screen bitmap, and then paints a
 * rotating view wedge and the nearby waypoints on it. Each waypoint inside the wedge also gets a
 * labelled tip box, and the bitmap is then posted to the surface. The screen boxes of the tips are
 * kept in _DeviceWayPoints and their waypoints in _TempWapPoint at matching indices, so HitTest,
 * onTouch and onClick can map a tap back to a waypoint and notify the registered click listeners.
 * Setters change the radar range, position, style, visibility and drawing symbols, and each takes
 * effect on the next refresh.
 */
package melvanix.runtime.sdk.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuff.Mode;
import android.graphics.RectF;
import android.location.Location;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import melvanix.runtime.sdk.controls.CameraView;
import melvanix.runtime.sdk.core.SimpleEnvelope;
import melvanix.runtime.sdk.definition.IAROverlay;
import melvanix.runtime.sdk.definition.IAROverlayListener;
import melvanix.runtime.sdk.definition.ILocationAdapter;
import melvanix.runtime.sdk.definition.ISensorAdapter;
import melvanix.runtime.sdk.definition.Point;
import melvanix.runtime.sdk.definition.PointD;
import melvanix.runtime.sdk.sgrenderer.LineGradientFillSymbol;
import melvanix.runtime.sdk.sgrenderer.SimpleFillSymbol;
import melvanix.runtime.sdk.sgrenderer.TextSymbol;
import melvanix.runtime.sdk.utility.ARPoint;
import melvanix.runtime.sdk.utility.SpatialAdapter;
import melvanix.runtime.sdk.utility.Waypoint;
import melvanix.runtime.sdk.utility.WaypointList;

/**
 * 相机绘图分层
 */
public class CameraOverlay extends AROverlay implements IAROverlayListener{
	/**
	 * AR景点兴趣点点击事件接口
	 * */
	public static interface IOnWayPointClickListener{
		/**
		 * AR景点兴趣点得到焦点触发该事件
		 * @param waypoint AR景点兴趣点实体
		 * */
		void onWayPointClick(Waypoint waypoint);
	}
	/**  AR景点兴趣点点击事件 */
	private List<IOnWayPointClickListener> _OnWayPointClickListener = new ArrayList<IOnWayPointClickListener>();
		
	/**
    * 雷达样式
    */
    public enum RadarStyle
    {
    	/**
         * 默认样式
         */
        Default(0),
        
        /**
         * 十字线样式
         */
        Cross(1);
        
        
    	/**
    	 * Numeric code for each style, 0 for Default and 1 for Cross, returned by getValue;
    	 * RefreshOverlay switches on the enum itself rather than on this number.
    	 */
    	private final int id;
    	RadarStyle(int id){	this.id = id;	}
		public int getValue(){			return id;    }
    }
	/** 雷达样式 */
	private RadarStyle _RadarStyle = RadarStyle.Default;
	/** 是否显示位置 */
	private boolean _IsShowLocation = false;
	
	private Boolean _IsACTION_DOWN = false;
	/**相机视图*/
	private CameraView _CameraView;
	/**传感器*/
	private ISensorAdapter _SensorAdapter;
	/**当前位置*/
	private ILocationAdapter _LocationAdapter;
	/**上下文环境*/
	private Context _Context;
	/**
	 * Taken from getHolder in the constructor; RefreshOverlay locks it, draws the finished _BMP
	 * and posts it at the end of every drawn frame.
	 */
	private SurfaceHolder _SurfaceHolder = null;
	/**绘制图像*/
	private Bitmap _BMP = null;
	/**测试画笔*/
	private Paint testPaint = new Paint();
	/**文字提示背景画笔*/
	private Paint _TipBackoundPa = new Paint();
	/**文字提示背景边框画笔*/
	private Paint _TipBackoundOutlinePa = new Paint();
	/**文字提示内容背景画笔*/
	private Paint _TipContentBackoundPa=new Paint();
	/**文字提示标题画笔*/
	private Paint _TipTitlePa = new Paint();
	/**文字提示内容画笔*/
	private Paint _TipContentPa = new Paint();
	/**是否显示全部景点*/
	private Boolean _IsShowAllScenery = true;
	/**没用到的*/
	private Bitmap _Bmpold = null;
	/**兴趣点集合*/
	private WaypointList _WaypointList = null;
	/**兴趣点显示区域集合*/
	private ArrayList<SimpleEnvelope> _DeviceWayPoints = null;
	/**兴趣点集合*/
	private ArrayList<Waypoint> _TempWapPoint= null;
	/**雷达范围==米*/
	private int _RadiusGeoLength=1000;//米
	/** 雷达是否显示 */
	private boolean _RadarVisible=true;
	/** 雷达中心坐标 */
	private PointF _RedarCenter = null;
	/** 雷达背景 */
	private LineGradientFillSymbol _RedarBackgroundSymbol = null;
	/** 雷达圆圈信息 */
	private LineGradientFillSymbol _RedarCircleLineSymbol = null;
	/** 雷达扇形区 */
	private LineGradientFillSymbol _RedarFanSymbol = null;
	/** 兴趣点提示标志背景边框符号 */
	private SimpleFillSymbol _TipBackoundOutlineSymbol = null;
	/** 兴趣点提示标志背景符号 */
	private SimpleFillSymbol _TipBackoundSymbol = null;
	/** 兴趣点提示标志内容背景符号 */
	private SimpleFillSymbol _TipContentBackoundSymbol = null;
	/** 兴趣点提示标志标题文本符号 */
	private TextSymbol _TipTitleTextSymbol = null;
	/** 兴趣点提示标志内容文本符号 */
	private TextSymbol _TipContentTextSymbol = null;

	
    /**
     * Both adapters must be non-null: RefreshOverlay dereferences them on every refresh, and the
     * resulting exception is absorbed by its catch, so the overlay would simply draw nothing.
     */
    public CameraOverlay(Context context, CameraView cameraView,ISensorAdapter sensorAdapter,ILocationAdapter locationAdapter) {
		super(context);
		// Passes itself to the inherited AddOverlayListener; onTouch and onClick below are this
		// object's IAROverlayListener callbacks.
		AddOverlayListener(this);
		_CameraView = cameraView;
		_SensorAdapter = sensorAdapter;
		_LocationAdapter = locationAdapter;				
		_Context = context;
		_SurfaceHolder = getHolder();  
		_SurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);  
		// These tip paints are set up once and shared by every tip in every frame, so any per-tip
		// change to them, such as alpha or text alignment, has to be reset before the next tip,
		// which RefreshOverlay does.
		_TipBackoundPa.setColor(Color.WHITE);//背景颜色
		_TipBackoundPa.setAlpha(50);//背景透明
		_TipBackoundOutlinePa.setColor(Color.WHITE);//背景颜色
		_TipBackoundOutlinePa.setAlpha(100);//背景透明
		_TipBackoundOutlinePa.setStyle(Style.STROKE);
		_TipBackoundOutlinePa.setStrokeWidth((float)2.0);
		_TipTitlePa.setTextSize(34);//字体大小
		_TipTitlePa.setTextAlign(Paint.Align.CENTER);//绘制文字时字的对齐方式
		_TipContentPa.setTextSize(20);//字体大小
		_TipContentBackoundPa.setColor(Color.GREEN);//背景颜色
		_TipContentBackoundPa.setAlpha(70);//背景透明
		// Filled in step during RefreshOverlay: entry i of _DeviceWayPoints is the screen box of
		// entry i of _TempWapPoint, and HitTest depends on that pairing.
		_DeviceWayPoints = new ArrayList<SimpleEnvelope>();
		_TempWapPoint= new ArrayList<Waypoint>();
    }
    /**
     * 兴趣点集合
     * @param wayPointList 兴趣点集合
     * */
    public void setWaypointList(WaypointList wayPointList){
    	// Read afresh on every refresh; null means no waypoints are plotted and no tips are drawn.
    	_WaypointList=wayPointList;
    }		
    
	@Override
	public void RefreshOverlay() {
		try{
			
		// With no location nothing is drawn or posted, so the surface keeps whatever it showed
		// last.
		Location location= _LocationAdapter.getLocation();
		if(location!=null){
		int _width = getWidth();
		int _height = getHeight();
		
		// The bitmap is reused while the size stays the same and replaced on resize; a zero width
		// or height makes createBitmap throw, which the outer catch absorbs, so nothing appears
		// before layout.
		if(_BMP==null || _width!=_BMP.getWidth() || _height!=_BMP.getHeight()){
			_BMP = Bitmap.createBitmap(_width,_height,Config.ARGB_4444);
		}
		//绘制透明视图
		Canvas _Canvas = new Canvas(_BMP);
		Matrix transform=new  Matrix();
		// Heading and pitch are truncated to whole degrees; the heading turns the wedge and
		// decides which waypoints get tips, the pitch moves every tip up or down.
		int azimuth= (int)_SensorAdapter.getAzimuth();
		int pitch= (int)_SensorAdapter.getPitch();
		
		//文字提示框大小 总高度的1/3做内容高度
		double tipWidth=200;
		// Tips are 200 px wide, and only a third of tipHeight is used above and below the anchor,
		// so each box is 100 px tall (tipHeight_3 = 50), with its lower 50 px holding the distance
		// row.
		double tipWidth_2=tipWidth/2;
		double tipHeight=150;
		double tipHeight_3=tipHeight/3;
		
		/***************基于视口坐标的可视区域***************/
		//旋转 x轴方向的点以(Plon,PLat)为中心顺时针旋转方向角度 即目前方位角
		transform.setRotate(azimuth, (int)(location.getLongitude()*100000),(int)(location.getLatitude()*100000));	
		
        // Holds the wedge outline; it is first built from the scaled geographic points below and
        // later rebuilt in screen pixels before the containment test reads it.
        List<PointF> _RedarVertes=new ArrayList<PointF>();
		//按经纬度算可视区间多边形顶点
		int radarCenterXGeo=(int)(location.getLongitude()*100000);
		int radarCenterYGeo=(int)(location.getLatitude()*100000);
		int radiusGeoLength=_RadiusGeoLength;
		// Radar radius is a fifth of the view width and pixelMeter is the range per pixel.
		// Example: width 1000 gives a 200 px radius, and the default range 1000 gives pixelMeter
		// 5.
		int radarRadiusPixelLength=_width/5;
		// A width under 5 px makes the radius 0 and pixelMeter infinite; a range of 0 makes
		// pixelMeter 0. Either way the radius check below admits no waypoint.
		double pixelMeter=Double.valueOf(radiusGeoLength)/Double.valueOf(radarRadiusPixelLength);
		int radarRadiusXGeoLength=radiusGeoLength;//X经度轴视口半径
		int radarRadiusYGeoLength=radiusGeoLength;//Y纬度轴视口半径
						
		//功能：快速创建一个一维数组，长度为2
		float[] pts = new float[2];
		// Wedge apex at the user; before rotation the two far corners lie one range north and a
		// third of a range to either side.
		PointF tempPoint=new PointF();
		tempPoint.x=radarCenterXGeo;
		tempPoint.y=radarCenterYGeo;
        _RedarVertes.add(tempPoint);				
		pts[0] = radarCenterXGeo-radarRadiusXGeoLength/3;
		pts[1] = radarCenterYGeo-radarRadiusYGeoLength;
		//功能：将操作的图像与矩阵做转换 结果为转换后的点
		transform.mapPoints(pts); 
		tempPoint=new PointF();
		tempPoint.x=pts[0];
		tempPoint.y=pts[1];
		_RedarVertes.add(tempPoint);

		pts[0] = radarRadiusXGeoLength/3+radarCenterXGeo;
		pts[1] = radarCenterYGeo-radarRadiusYGeoLength;
		
		//功能：将操作的图像与矩阵做转换 结果为转换后的点
		transform.mapPoints(pts); 
		tempPoint=new PointF();
		tempPoint.x=pts[0];
		tempPoint.y=pts[1];
		_RedarVertes.add(tempPoint);
							
		/***********************************/
		_RedarVertes.add(_RedarVertes.get(0));
		// Mode.CLEAR wipes the reused bitmap, alpha included, so nothing from the previous frame
		// survives.
		_Canvas.drawColor( Color.TRANSPARENT, Mode.CLEAR);//重置Canvas
		
		if(_Canvas!=null){
		//背景填充画笔	
		Paint radarBackoundPaint=new Paint();
		//圆圈画笔
		Paint radarCircleLinePaint=new Paint();
		//景点画笔
		Paint wayPointPaint=new Paint();
		//设置雷达中心点
		int radarCenterX=0;
		int radarCenterY=0;
		// A center set through setRedarPosition overrides the default placement.
		if(_RedarCenter!=null){
		 radarCenterX=(int)(_RedarCenter.x);
		 radarCenterY=(int)(_RedarCenter.y);
		}else{
		 // Default puts the radar in the top-right corner touching both edges. Example: width 1000
		 // and radius 200 give center (800, 200).
		 radarCenterX=(int)(_width-radarRadiusPixelLength) ;
		 radarCenterY=(int)(radarRadiusPixelLength+0);
		}
		//雷达背景填充
		radarBackoundPaint.setColor(Color.BLUE);
		radarBackoundPaint.setAlpha(50);//Alpha透明度
		//雷达圆圈线函数
		radarCircleLinePaint.setStyle(Style.STROKE);//画笔样式Style.STROKE 描边
		radarCircleLinePaint.setColor(Color.BLACK);//描边颜色
		
		
		//景点颜色
		wayPointPaint.setStrokeWidth(3);
		wayPointPaint.setColor(Color.RED);
						
	   if(_IsShowLocation){//显示经纬度和提示信息
		   // Text size is a fortieth of the height by integer division, e.g. 1920 gives 48; the
		   // three lines stack upward from the bottom edge, longitude on the lowest baseline.
		   float textsize=getHeight()/40;
		   Paint LocationMsgPaint=new Paint();
		   LocationMsgPaint.setTextSize(textsize);//文字字体大小
		   LocationMsgPaint.setColor(Color.WHITE);//背景颜色
		   DecimalFormat ValueDF = new DecimalFormat("#.####");
		   _Canvas.drawText("Lon = "+ ValueDF.format(location.getLongitude()),10,getHeight(),LocationMsgPaint);
		   _Canvas.drawText("Lat = " + ValueDF.format(location.getLatitude()),10,getHeight()-textsize, LocationMsgPaint);
		   _Canvas.drawText("目前位置",10,getHeight()-2*textsize,LocationMsgPaint);	
		}
	   
	   if(_RadarVisible ){
		switch(_RadarStyle){
			case Default:
				DrawDefaultRadar(_Canvas,radarCenterX,radarCenterY,radarRadiusPixelLength,radarBackoundPaint,radarCircleLinePaint);
				break;
			case Cross:
				DrawCrossRadar(_Canvas,radarCenterX,radarCenterY,radarRadiusPixelLength,radarBackoundPaint,radarCircleLinePaint);
				break;
			}
		}
		//功能：快速创建一个一维数组，长度为2
		Matrix matirx=new Matrix();
		// Same wedge, rebuilt in pixels around the radar center. Canvas y grows downward, so a
		// positive angle turns it clockwise: at azimuth 90 the far edge points right, east on this
		// north-up radar. Corners r above and r/3 to each side make it about 37 degrees wide.
		matirx.setRotate(azimuth, radarCenterX, radarCenterY);	
		float[] ptsXY = new float[2];
		PointF ctt=new PointF();
		ctt.x=radarCenterX;
		ctt.y=radarCenterY;
        
        PointF ctt1=new PointF();
		ptsXY[0] = radarCenterX-radarRadiusPixelLength/3;
		ptsXY[1] = radarCenterY-radarRadiusPixelLength;
		//功能：将操作的图像与矩阵做转换 结果为转换后的点
		matirx.mapPoints(ptsXY); 
		ctt1.x=ptsXY[0];
		ctt1.y=ptsXY[1];
		PointF ctt11=new PointF();
		ptsXY[0] = radarRadiusPixelLength/3+radarCenterX;
		ptsXY[1] = radarCenterY-radarRadiusPixelLength;
		//功能：将操作的图像与矩阵做转换 结果为转换后的点
		matirx.mapPoints(ptsXY); 
			ctt11.x=ptsXY[0];
			ctt11.y=ptsXY[1];
		// Bounding square of the radar circle, used as the oval for the wedge arc.
		RectF oval=new RectF();                               
		//雷达圆的外接矩形
		oval.left= radarCenterX-radarRadiusPixelLength;
		oval.top= radarCenterY-radarRadiusPixelLength;
		oval.right= radarCenterX+radarRadiusPixelLength;
		oval.bottom= radarCenterY+radarRadiusPixelLength;
		if(_RadarVisible ){
		if(_RedarFanSymbol!=null){
		// Canvas arc angles start at 3 o'clock and run clockwise, so -90 is straight up; the
		// painted arc covers azimuth-110 to azimuth-65, e.g. -110 to -65 when facing north.
		_RedarFanSymbol.setStartAngle(azimuth-110);
		_RedarFanSymbol.setSweepAngle(45);
		_RedarFanSymbol.DrawDeviceArc(_Canvas,oval);
		}else{
       //绘制雷达扇形区 起始角度azimuth-110 扫过45度
		Paint radarFanPan=new Paint();
		radarFanPan.setColor(Color.RED);
		radarFanPan.setAlpha(80);
        _Canvas.drawArc(oval, azimuth-110, 45, true, radarFanPan);		
		}
		}
        // Swaps in the pixel triangle, closed by repeating the center, so containment is tested in
        // the same space as the plotted waypoint positions.
        _RedarVertes.clear();
        _RedarVertes.add(ctt);
        _RedarVertes.add(ctt1);
        _RedarVertes.add(ctt11);
        _RedarVertes.add(ctt);
					
		//设置
        _DeviceWayPoints.clear();
	    // Hit areas are rebuilt from scratch each frame, so taps always match the latest drawing.
	    _TempWapPoint.clear();
	    //判断点是否在可视区内
		if(_WaypointList!=null){
			for(int wayPointIndex=0;wayPointIndex<_WaypointList.size();wayPointIndex++){	
				//按经纬度创建的绘制点
				double wayPointLonX=_WaypointList.get(wayPointIndex).getX()*100000;
				double wayPointLatY=_WaypointList.get(wayPointIndex).getY()*100000;
				 
				// The scaled coordinate difference divided by pixelMeter gives the radar offset.
				// Example: 0.001 degrees east is 100 units, 20 px at pixelMeter 5; diffX is -20,
				// so the point lands 20 px right of center. A waypoint to the north gives a
				// negative diffY and is drawn above center.
				double diffMapX=Double.valueOf(radarCenterXGeo)-wayPointLonX;
				double diffMapY=Double.valueOf(radarCenterYGeo)-wayPointLatY;
				
				double diffX=diffMapX/pixelMeter;
				double diffY=diffMapY/pixelMeter;
				
				// Pixel distance from the radar center; the strict less-than below leaves points
				// exactly on the rim off the radar.
				double lengthDiff=Math.sqrt((diffX*diffX+diffY*diffY));
				//如果绘制点在雷达半径范围内
				if(lengthDiff<radarRadiusPixelLength){
				  // Markers are drawn only while the radar is visible; the containment test and
				  // tip that follow run either way.
				  if(_RadarVisible ){
					  if(_WaypointList.get(wayPointIndex).getIcon()!=null){
						  
							     Bitmap icon=_WaypointList.get(wayPointIndex).getIcon(); 
								 // The icon is centered on the plotted position by subtracting
								 // half its width and height.
								 float x = (int)( radarCenterX - diffX - _WaypointList.get(wayPointIndex).getIcon().getWidth()/2);
		                         float y = (int)( radarCenterY + diffY - _WaypointList.get(wayPointIndex).getIcon().getHeight()/2);                     
		                         _Canvas.drawBitmap(icon, x, y, wayPointPaint);   
		                         

							  }else{
								  
								 // Without an icon a single point is drawn, 3 px wide from
								 // wayPointPaint's stroke width.
								 _Canvas.drawPoint((int)( radarCenterX -diffX ), (int)( radarCenterY +diffY ), wayPointPaint);
														  
							  }
						 }
				  //判断点是否在雷达扇形可视区内
				  boolean isContain=false;
				     // Uses the same int-truncated position as the marker, so the test agrees with
				     // what is drawn.
				     PointF pointF=new PointF();
				     pointF.x=(int)( radarCenterX-diffX) ;
				     pointF.y=(int)( radarCenterY + diffY );
				     // Only waypoints inside the pixel wedge get a tip and a hit area; the rest
				     // appear only on the radar.
				     isContain= isPolygonContainPoint(pointF,_RedarVertes);
				     if(isContain){//在图形内
				     
				     
							// Anchor for the tip: x comes from the waypoint's bearing within a
							// 45-degree view, y is a quarter of the view's long side.
							ARPoint arPoint= CalARPoint2(_width,_height,radarRadiusPixelLength,(int)( radarCenterX -diffX ),(int)( radarCenterY +diffY), radarCenterX, radarCenterY,azimuth);							
							// Shown in the tip truncated to a whole number with an "m" suffix.
							int dist =(int)SpatialAdapter.GetSurfaceDistance(_WaypointList.get(wayPointIndex).getX(),
									_WaypointList.get(wayPointIndex).getY(),
									                                                           location.getLongitude(),
										                                                            	location.getLatitude());
							
    
							SimpleEnvelope arWayPointDevicelEnvelope=new SimpleEnvelope();//景点位置
							// The box spans 100 px either side of the anchor x and 50 px above and
							// below the anchor y, all moved up 3 px per degree of pitch. Example:
							// anchor (780, 480) with pitch 10 gives x 680..880 and y 400..500.
							arWayPointDevicelEnvelope.setMinX(arPoint.getX() - tipWidth_2);
							//按俯仰角抬升Y坐标
							arWayPointDevicelEnvelope.setMaxY((arPoint.getY() + tipHeight_3- pitch*3));															
							//景点标志框
							arWayPointDevicelEnvelope.setMaxX(arPoint.getX()  + tipWidth_2);
							
	                        arWayPointDevicelEnvelope.setMinY((arPoint.getY() - tipHeight_3 - pitch*3));
	                        // Moves the box down until it clears every tip already placed in this
	                        // frame.
	                        arWayPointDevicelEnvelope=wayPointRectF2(arWayPointDevicelEnvelope);
 
							// Each tip layer picks, in order, the waypoint's own symbol, the
							// overlay-wide symbol from a setter, or the built-in paint. This first
							// pass draws the border, with 20 px corner radii.
							if(_WaypointList.get(wayPointIndex).getBackgroundOutlineSymbol()!=null){
							_WaypointList.get(wayPointIndex).getBackgroundOutlineSymbol().DrawRoundRect(_Canvas, 
									new RectF ((int)arWayPointDevicelEnvelope.getMinX(),
									(int)arWayPointDevicelEnvelope.getMinY(),
									(int)arWayPointDevicelEnvelope.getMaxX(),
									(int)arWayPointDevicelEnvelope.getMaxY()),
									20,//rx 
									20);//ry	
							}else if(_TipBackoundOutlineSymbol!=null){
								_TipBackoundOutlineSymbol.DrawRoundRect(_Canvas, 
										new RectF ((int)arWayPointDevicelEnvelope.getMinX(),
										(int)arWayPointDevicelEnvelope.getMinY(),
										(int)arWayPointDevicelEnvelope.getMaxX(),
										(int)arWayPointDevicelEnvelope.getMaxY()),
										20,//rx 
										20);//ry		
							}
							else{
							_Canvas.drawRoundRect(new RectF ((int)arWayPointDevicelEnvelope.getMinX(),
									(int)arWayPointDevicelEnvelope.getMinY(),
									(int)arWayPointDevicelEnvelope.getMaxX(),
									(int)arWayPointDevicelEnvelope.getMaxY()),
									20,//rx 
									20,//ry  
									_TipBackoundOutlinePa);
							}
	
							// Fill pass: the waypoint's getBackgroundOutlineSymbol is checked
							// first here as well, then _TipBackoundSymbol, then _TipBackoundPa.
							if(_WaypointList.get(wayPointIndex).getBackgroundOutlineSymbol()!=null){
								_WaypointList.get(wayPointIndex).getBackgroundOutlineSymbol().DrawRoundRect(_Canvas, 
										new RectF ((int)arWayPointDevicelEnvelope.getMinX(),
										(int)arWayPointDevicelEnvelope.getMinY(),
										(int)arWayPointDevicelEnvelope.getMaxX(),
										(int)arWayPointDevicelEnvelope.getMaxY()),
										20,//rx 
										20);//ry	
								}else if(_TipBackoundSymbol!=null){
									_TipBackoundSymbol.DrawRoundRect(_Canvas, 
											new RectF ((int)arWayPointDevicelEnvelope.getMinX(),
											(int)arWayPointDevicelEnvelope.getMinY(),
											(int)arWayPointDevicelEnvelope.getMaxX(),
											(int)arWayPointDevicelEnvelope.getMaxY()),
											20,//rx 
											20);//ry		
								}
							else{
								// Alpha goes back to 50 because the image step below raises this
								// shared paint to 255 for an earlier tip.
								_TipBackoundPa.setAlpha(50);
							_Canvas.drawRoundRect(new RectF ((int)arWayPointDevicelEnvelope.getMinX(),
									(int)arWayPointDevicelEnvelope.getMinY(),
									(int)arWayPointDevicelEnvelope.getMaxX(),
									(int)arWayPointDevicelEnvelope.getMaxY()),
									20,//rx 
									20,//ry  
									_TipBackoundPa);
							}
							String _wayPointName=_WaypointList.get(wayPointIndex).getName();
							// Names over 9 characters become their first 8 plus "...", so a
							// 12-character name shows as 11; a 9-character name is kept whole.
							if(_wayPointName.length()>9){
								_wayPointName=_wayPointName.substring(0, 8)+"...";
							}
							// Title baseline sits one title text size (34) below the box top and
							// is centered on minX + 100, since _TipTitlePa aligns CENTER.
							if(_WaypointList.get(wayPointIndex).getTitleTextSymbol()!=null){
								_WaypointList.get(wayPointIndex).getTitleTextSymbol().DrawDeviceString(_Canvas,
										new Point((int)((arWayPointDevicelEnvelope.getMinX() +tipWidth_2)), 
										(int)(arWayPointDevicelEnvelope.getMinY() + (_TipTitlePa.getTextSize()))),
										null, _wayPointName);
							}else if(_TipTitleTextSymbol!=null){
								_TipTitleTextSymbol.DrawDeviceString(_Canvas,
										new Point((int)((arWayPointDevicelEnvelope.getMinX() +tipWidth_2)), 
										(int)(arWayPointDevicelEnvelope.getMinY() + (_TipTitlePa.getTextSize()))),
										null, _wayPointName);
							}
							else{
							_Canvas.drawText(_wayPointName, ((int)(arWayPointDevicelEnvelope.getMinX() + tipWidth_2)),
									((int)(arWayPointDevicelEnvelope.getMinY()+ _TipTitlePa.getTextSize())), _TipTitlePa); 
							}
							// The waypoint image sits at the left edge with its top at the start
							// of the distance row.
							if(_WaypointList.get(wayPointIndex).getBMP()!=null){
								_TipBackoundPa.setAlpha(255);
								_Canvas.drawBitmap(_WaypointList.get(wayPointIndex).getBMP(),(int) arWayPointDevicelEnvelope.getMinX(), (int) (arWayPointDevicelEnvelope.getMaxY() - tipHeight_3), _TipBackoundPa);
								
							}
							// Content row covers the lower 50 px and starts 50 px in from the left
							// to leave room for the image; only the default-paint branch widens it
							// to the full box when there is no image.
							if(_WaypointList.get(wayPointIndex).getContentBackoundSymbol()!=null){
								_WaypointList.get(wayPointIndex).getContentBackoundSymbol().DrawRoundRect(_Canvas, 
										new RectF ((int)(arWayPointDevicelEnvelope.getMinX() + tipWidth_2/2),
										(int)(arWayPointDevicelEnvelope.getMaxY() - tipHeight_3),
										(int)arWayPointDevicelEnvelope.getMaxX(),
										(int)arWayPointDevicelEnvelope.getMaxY()),
										20,//rx 
										20);//ry	
							
							}else if(_TipContentBackoundSymbol!=null){
								_TipContentBackoundSymbol.DrawRoundRect(_Canvas, 
										new RectF ((int)(arWayPointDevicelEnvelope.getMinX() + tipWidth_2/2),
										(int)(arWayPointDevicelEnvelope.getMaxY() - tipHeight_3),
										(int)arWayPointDevicelEnvelope.getMaxX(),
										(int)arWayPointDevicelEnvelope.getMaxY()),
										20,//rx 
										20);//ry		
							}
							else{
							int minX=(int)(arWayPointDevicelEnvelope.getMinX() + tipWidth_2/2);
							if(_WaypointList.get(wayPointIndex).getBMP()==null)minX=(int)arWayPointDevicelEnvelope.getMinX();
							_Canvas.drawRoundRect(new RectF (minX,
									(int)(arWayPointDevicelEnvelope.getMaxY() - tipHeight_3),
									(int)arWayPointDevicelEnvelope.getMaxX(),
									(int)arWayPointDevicelEnvelope.getMaxY()),
									20,//rx 
									20,//ry  
									_TipContentBackoundPa);
							}
							// Alignment is set for every tip because the shared paint is switched
							// to CENTER for tips without an image: left-aligned after the image,
							// otherwise centered on the box.
							int textMinX=(int)(arWayPointDevicelEnvelope.getMinX() + tipWidth_2/2);
							_TipContentPa.setTextAlign(Align.LEFT);
							if(_WaypointList.get(wayPointIndex).getBMP()==null){
								 textMinX=(int)(arWayPointDevicelEnvelope.getMinX() + tipWidth_2);
								_TipContentPa.setTextAlign(Align.CENTER);
							 }

							// Distance baseline is 34 px below the top of the content row, reusing
							// the title paint's text size.
							if(_WaypointList.get(wayPointIndex).getContentTextSymbol()!=null){
								_WaypointList.get(wayPointIndex).getContentTextSymbol().DrawDeviceString(_Canvas,
										new Point(textMinX, 
										(int)(arWayPointDevicelEnvelope.getMaxY() - tipHeight_3 + _TipTitlePa.getTextSize())),
										null, dist+"m");
							}else if(_TipContentTextSymbol!=null){
								_TipContentTextSymbol.DrawDeviceString(_Canvas,
										new Point(textMinX, 
										(int)(arWayPointDevicelEnvelope.getMaxY() - tipHeight_3 + _TipTitlePa.getTextSize())),
										null, dist+"m");
							}
							else{
							_Canvas.drawText(dist+"m", textMinX,
									(int)(arWayPointDevicelEnvelope.getMaxY() - tipHeight_3+ _TipTitlePa.getTextSize()), _TipContentPa); 
							}
							// Added only after placement so later tips in this frame steer around
							// it, and together with its waypoint so both lists keep the same
							// index.
							_DeviceWayPoints.add(arWayPointDevicelEnvelope); 
	                        _TempWapPoint.add(_WaypointList.get(wayPointIndex));
						}
				     }
				}
			}// end wayPointList for loop
		}
		// The surface is cleared and the whole bitmap copied in one lock and post, so the view
		// changes in a single step.
		_SurfaceHolder.setFormat(PixelFormat.TRANSPARENT);
		Canvas viewcanvas = _SurfaceHolder.lockCanvas(null);
		viewcanvas.drawColor(0, PorterDuff.Mode.CLEAR);		
		viewcanvas.drawBitmap(_BMP, 0, 0, null);
		_SurfaceHolder.unlockCanvasAndPost(viewcanvas);
		}
		}
		catch(Exception e){}
	}
	/**绘制默认雷达*/
	private void DrawDefaultRadar(Canvas _Canvas,float radarCenterX,float radarCenterY,float radarRadiusPixelLength,
			Paint radarBackoundPaint,Paint radarCircleLinePaint){
		// A background symbol draws the disk when set, otherwise a 50-alpha blue circle; rings
		// follow at one, two and three thirds of the radius.
		if(_RedarBackgroundSymbol!=null){
		_RedarBackgroundSymbol.DrawDeviceCircle(_Canvas, radarCenterX, radarCenterY, radarRadiusPixelLength);
		}else{
		_Canvas.drawCircle(radarCenterX,radarCenterY,radarRadiusPixelLength, radarBackoundPaint);	
		}
		if(_RedarCircleLineSymbol!=null){
		_RedarCircleLineSymbol.DrawDeviceCircle(_Canvas, radarCenterX, radarCenterY, radarRadiusPixelLength/3);
		_RedarCircleLineSymbol.DrawDeviceCircle(_Canvas, radarCenterX, radarCenterY, radarRadiusPixelLength/3*2);
		_RedarCircleLineSymbol.DrawDeviceCircle(_Canvas, radarCenterX, radarCenterY, radarRadiusPixelLength);
		// The center dot takes the ring symbol's fill color; this changes the paint passed in,
		// which RefreshOverlay creates fresh each frame.
		radarCircleLinePaint.setColor(_RedarCircleLineSymbol.getfillColor());
		radarCircleLinePaint.setStrokeWidth(3);
		_Canvas.drawPoint(radarCenterX, radarCenterY, radarCircleLinePaint);
		}else{
		_Canvas.drawCircle(radarCenterX,radarCenterY,radarRadiusPixelLength/3, radarCircleLinePaint);	
			
		_Canvas.drawCircle(radarCenterX,radarCenterY,radarRadiusPixelLength/3*2, radarCircleLinePaint);
							
		_Canvas.drawCircle(radarCenterX,radarCenterY,radarRadiusPixelLength, radarCircleLinePaint);
		radarCircleLinePaint.setStrokeWidth(3);
		_Canvas.drawPoint(radarCenterX, radarCenterY, radarCircleLinePaint);
			
		}
	}
	/**绘制十字雷达*/
	private void DrawCrossRadar(Canvas _Canvas,float radarCenterX,float radarCenterY,float radarRadiusPixelLength,
			Paint radarBackoundPaint,Paint radarCircleLinePaint){
		// Same disk and rings as DrawDefaultRadar, plus a horizontal and a vertical line across
		// the full diameter.
		if(_RedarBackgroundSymbol!=null){
		_RedarBackgroundSymbol.DrawDeviceCircle(_Canvas, radarCenterX, radarCenterY, radarRadiusPixelLength);
		}else{
		_Canvas.drawCircle(radarCenterX,radarCenterY,radarRadiusPixelLength, radarBackoundPaint);	
		}
		if(_RedarCircleLineSymbol!=null){
		_RedarCircleLineSymbol.DrawDeviceCircle(_Canvas, radarCenterX, radarCenterY, radarRadiusPixelLength/3);
		_RedarCircleLineSymbol.DrawDeviceCircle(_Canvas, radarCenterX, radarCenterY, radarRadiusPixelLength/3*2);
		_RedarCircleLineSymbol.DrawDeviceCircle(_Canvas, radarCenterX, radarCenterY, radarRadiusPixelLength);
		radarCircleLinePaint.setColor(_RedarCircleLineSymbol.getfillColor());
		// The lines are drawn before the stroke width is raised to 3, so only the center dot is
		// thick.
		_Canvas.drawLine(radarCenterX-radarRadiusPixelLength, radarCenterY, radarCenterX+radarRadiusPixelLength, radarCenterY, radarCircleLinePaint);
		_Canvas.drawLine(radarCenterX, radarCenterY-radarRadiusPixelLength, radarCenterX, radarCenterY+radarRadiusPixelLength, radarCircleLinePaint);
		radarCircleLinePaint.setStrokeWidth(3);
		_Canvas.drawPoint(radarCenterX, radarCenterY, radarCircleLinePaint);
		}else{
		_Canvas.drawCircle(radarCenterX,radarCenterY,radarRadiusPixelLength/3, radarCircleLinePaint);	
			
		_Canvas.drawCircle(radarCenterX,radarCenterY,radarRadiusPixelLength/3*2, radarCircleLinePaint);
							
		_Canvas.drawCircle(radarCenterX,radarCenterY,radarRadiusPixelLength, radarCircleLinePaint);
		_Canvas.drawLine(radarCenterX-radarRadiusPixelLength, radarCenterY, radarCenterX+radarRadiusPixelLength, radarCenterY, radarCircleLinePaint);
		_Canvas.drawLine(radarCenterX, radarCenterY-radarRadiusPixelLength, radarCenterX, radarCenterY+radarRadiusPixelLength, radarCircleLinePaint);
		radarCircleLinePaint.setStrokeWidth(3);
		_Canvas.drawPoint(radarCenterX, radarCenterY, radarCircleLinePaint);
		}
	}
	
	/**   
	 * 判断点是否和景点绘制点重合 有则下移
	 * @param wayPoint
	 * @param wayPointsIndex
	 * @return SimpleEnvelope
	 */
		private SimpleEnvelope wayPointRectF(SimpleEnvelope wayPoint,int wayPointsIndex){
				//小于等于景点数时递归调用
				int size = _DeviceWayPoints.size()-1;
	
			    // Compares the box with the entry at wayPointsIndex only; on overlap it moves the
			    // box down 150 px and recurses to the next index, and it stops at the first entry
			    // the box does not intersect.
			    if (_DeviceWayPoints.size()!=0&&wayPointsIndex<=size)
			    {
	
		    		//判断景点绘制点是否重合
		    		SimpleEnvelope rc = _DeviceWayPoints.get(wayPointsIndex);
		    		// Separation needs a strict gap on some axis, so boxes that merely share an
		    		// edge count as intersecting.
		    		if (wayPoint.getMinX() > rc.getMaxX() ||
		    				wayPoint.getMaxX() < rc.getMinX() ||
		    				wayPoint.getMinY() > rc.getMaxY() ||
		    				wayPoint.getMaxY() < rc.getMinY())
		    		{// 没有交集
		    			
		    		}
		    		else
		    		{
		    			 // 有交集increase Y while intersecting.
		    			
		    				wayPoint.setMinY(wayPoint.getMinY()+150);
		    				wayPoint.setMaxY(wayPoint.getMaxY()+150);
		    				wayPoint=wayPointRectF(wayPoint,wayPointsIndex+1);
		    			
		    		}
			    }
	        return wayPoint;
	}
		
	/**   
	 * 判断点是否和景点绘制点重合 有则下移
	 * @param wayPoint
	 * @return SimpleEnvelope
	 */
		private SimpleEnvelope wayPointRectF2(SimpleEnvelope wayPoint){
			// Repeats full passes over every placed box, moving this one down 150 px after any
			// pass that finds an overlap. Example: placed boxes at y 400..500 and 550..650 push a
			// new 400..500 box to 550..650, then to 700..800. An empty list returns the box
			// unchanged.
			boolean deadlockExist=true;
			//重复检查直到与所有已绘制的景点都不重合
			while (deadlockExist) {
	
			    if (_DeviceWayPoints.size()!=0)
			    {
	
			    	deadlockExist=false;
			    	for(SimpleEnvelope rc : _DeviceWayPoints)
			    	{//判断景点绘制点是否重合
		
			    		if (wayPoint.getMinX() > rc.getMaxX() ||
			    				wayPoint.getMaxX() < rc.getMinX() ||
			    				wayPoint.getMinY() > rc.getMaxY() ||
			    				wayPoint.getMaxY() < rc.getMinY())
			    		{// 没有交集
			    			
			    		}
			    		else
			    		{//有交集
			    			deadlockExist=true;
						break;
			    		}
			    	}
				    if (deadlockExist) { // increase Y while intersecting.
				    	
				    	wayPoint.setMinY( wayPoint.getMinY()+150);
				    	wayPoint.setMaxY( wayPoint.getMaxY() + 150 );
				    }
				}else{
		            deadlockExist=false;
		    	}
			}	  
	        return wayPoint;
	}
		/**
		 * 判断点是否在多边形内
		 * 基于射线算法实现 统计水平射线与多边形各边的交点数 奇数表示该点在多边形内
		 *@param pointF
		 *@param vertexPointFs
		 *@return boolean
		 */
		private boolean isPolygonContainPoint(PointF pointF, List<PointF> vertexPointFs){
			// Even-odd ray test: counts edges crossed by a ray running right from the point; an
			// odd count means inside.
			boolean isInclude=true;
			int nCross = 0;
			for (int i = 0; i < vertexPointFs.size(); i++){
				PointF p1 = vertexPointFs.get(i);
                // The modulo wraps the last vertex back to the first, so a closing duplicate
                // vertex is harmless.
                PointF p2 = vertexPointFs.get((i + 1) % vertexPointFs.size());
                // 求解 y=p.y 与 p1p2 的交点 
                if ( p1.y == p2.y )    
                    continue; 
                if ( pointF.y < Math.min(p1.y, p2.y) ) // 交点在p1p2延长线上 
                    continue; 
                // Including the lower end and excluding the upper end keeps the parity right when
                // the ray passes exactly through a vertex.
                if ( pointF.y >= Math.max(p1.y, p2.y) ) // 交点在p1p2延长线上
                    continue; 
                // 求交点的 X 坐标
                double x=(double)(pointF.y-p1.y)*(p2.x-p1.x)/(p2.y-p1.y)+p1.x;
                // Example: wedge center (800, 200) with corners (734, 0) and (866, 0); at point
                // (800, 100) the left edge crosses at 767 and is not counted, the right one at 833
                // is, so the count is 1 and the point is inside.
                if ( x > pointF.x ) 
                	nCross++;
			}
			// 单边交点为偶数，点在多边形之外
			if ((nCross % 2) != 1)
			{
			    isInclude=false;
			}
			return isInclude;
		}
		
		/**   
		 * 坐标点计算
		 *@param mobileViewWidth 
		 *@param mobileViewHeight 
		 *@param sourceViewWidth 
		 *@param targetX
		 *@param targetY
		 *@param sourceX
		 *@param sourceY
		 *@param azimuth
		 *@return ARPoint
		 */
		private ARPoint CalARPoint(double mobileViewWidth,double mobileViewHeight, double sourceViewWidth,
			double targetX, double targetY, double sourceX, double sourceY,double azimuth) {
					//只针对竖屏  取宽高小的值
					boolean flag = false;
					// Headings strictly between 45 and 135 or between 215 and 305 use the y
					// offset; all others, including the exact boundaries, use the x offset.
					if (azimuth<135& azimuth>45) {
						flag= true;
					}else if(azimuth < 305& azimuth>215){flag= true;
						}
					double _mobileViewWidth ;
					double _mobileViewHeight ;
					// Treats the shorter side as width so the result follows a portrait layout
					// whatever the orientation.
					if(mobileViewWidth<mobileViewHeight){
						_mobileViewWidth=mobileViewWidth;
						_mobileViewHeight=mobileViewHeight;
					}else{
					    _mobileViewWidth=mobileViewHeight;
						_mobileViewHeight=mobileViewWidth;	
					    }
	
					double x ;
					double y ;
					// x is the absolute offset times shortSide / sourceViewWidth + 1. Example:
					// short side 1080, sourceViewWidth 216 and an offset of 20 give 20 * 6 = 120;
					// y is always half the long side.
					if (flag) {
						double diffX = Math.abs(targetY - sourceY);
						x = diffX * ((_mobileViewWidth/sourceViewWidth) + 1);//转换为真实值 映射到可视区
					} else {
						double diffX = Math.abs(targetX - sourceX);
						x = diffX * ((_mobileViewWidth/sourceViewWidth) + 1);//转换为真实值
					}
	
		            y = _mobileViewHeight/2;
	
		            return new ARPoint(x, y,0.0);	        
	}
		/**   
		 * 坐标点计算 方案2
		 *@param mobileViewWidth 
		 *@param mobileViewHeight 
		 *@param sourceViewWidth 
		 *@param targetX
		 *@param targetY
		 *@param centerX
		 *@param centerY
		 *@param azimuth
		 *@return ARPoint
		 */
		private ARPoint CalARPoint2(double mobileViewWidth,double mobileViewHeight, double sourceViewWidth,
			double targetX, double targetY, double centerX, double centerY,double azimuth) {
					//只针对竖屏  取宽高小的值
					
					double _mobileViewWidth ;
					double _mobileViewHeight ;
					if(mobileViewWidth<mobileViewHeight){
						_mobileViewWidth=mobileViewWidth;
						_mobileViewHeight=mobileViewHeight;
					}else{
					    _mobileViewWidth=mobileViewHeight;
						_mobileViewHeight=mobileViewWidth;	
					    }				
					//宽度比例 可视范围45度
					double Proportion=_mobileViewWidth/45.0;	
					//以相机为中心计算角度xOy坐标显示
				    double mobileX = centerX;
				    // Bearing is taken from the radar center to the target's pixel position, so it
				    // follows the radar's north-up layout.
				    double mobileY = centerY;
					//计算目标角度
					double TargetDegree =	getDegree(mobileX, mobileY, targetX, targetY);
					// The field of view is 45 degrees centered on the heading, and its left edge
					// is wrapped into 0..360.
					double LeftDegree=azimuth-22.5;
                    if(LeftDegree<0)LeftDegree=LeftDegree+360;
                    // Adds a full turn to bearings below the left edge so a target just past north
                    // stays right of a left edge near 360. With azimuth 10 the left edge is 347.5, and a
                    // target at 5 becomes 365, which is 17.5 degrees into the field.
                    if(TargetDegree<LeftDegree)TargetDegree=TargetDegree+360;
                    // Degrees past the left edge times pixels per degree give x. Example: a 1080
                    // short side gives 24 px per degree; heading 90 and bearing 100 give a left
                    // edge of 67.5, so the target is 32.5 degrees in and x = 780.
                    double inViewDegree=TargetDegree-LeftDegree;
                    //计算投影点坐标
                    mobileX=(inViewDegree*Proportion);
		            // A quarter of the long side, e.g. 480 for 1920.
		            mobileY = _mobileViewHeight/4;
		            return new ARPoint(mobileX, mobileY,0.0);	        
	}
	
		/**   
		 * 获取目标点角度值  范围0~360
		 * @param x1
		 * @param y1
		 * @param x2
		 * @param y2
		 * @return double
		 */
		private  double  getDegree(double x1,double y1,double x2,  double y2){
			// Turns a screen direction into a compass bearing: 0 up, 90 right, 180 down, 270 left.
			// Example: straight up gives atan2 -90, negated to 90, then 360 - 90 + 90 = 360,
			// wrapped to 0.
			double A = Math.atan2(y2 - y1, x2 -x1) / Math.PI * 180;
			//先逆向 正X轴 逆时针旋转为正角度
			A=-A;
			if(A<0)A = 360+A;
			A=360 - A + 90;
			if(A>=360)	A=A-360;

		    return A;
		}
	
		/**
		 * Maps a geographic target to view pixels from its bearing relative to the heading,
		 * returning null outside the horizontal field; views narrower than tall use ±45 degrees,
		 * others ±60, and the distance share lifts the point from the bottom.
		 */
		public static PointD GetARPosition(double x, double y, double distDegree, int ViewWidth_2, int ViewHeight, double maxDistDegree,Location location,float azimuth)
		 {			
		    double _angle = SpatialAdapter.GetTargetAngle(location.getLongitude(), location.getLatitude(), x, y);
		    // Removes only one full turn; in-range values pass unchanged.
		    if (_angle > 360) _angle -= 360;//保证角度始终介于0-360之间

		    // The 180 offset puts a bearing of azimuth + 180 at the view's center, e.g. angle 200
		    // and azimuth 20 give delta 0; below -270 a full turn is added, so -300 becomes 60.
		    double _deltaAngle = _angle - azimuth - 180;
		   if (_deltaAngle < -270) _deltaAngle += 360;//保持后续计算的点存在于左半视图
		    
            float _x; float _y; 
            /*                      
		   视图宽度比高度窄时，左右两边各取45度；
		   否则左右两边各取60度；
             */          
		       if (ViewWidth_2 * 2 < ViewHeight)
		       {
		           // Example: ViewWidth_2 540 and ViewHeight 1920, delta 22.5 gives x = 540 + 270
		           // = 810, and distDegree at a quarter of maxDistDegree gives y = 1920 - 480 =
		           // 1440.
		           if (Math.abs(_deltaAngle) <= 45.0)
		           {
		           //计算Y值
		        	double _posiY = ViewHeight * distDegree / maxDistDegree;
		            //计算X值
		            double _deltaX = ViewWidth_2 * _deltaAngle / 45.0;
		            _x = (float) (ViewWidth_2 + _deltaX);
		            _y = (float) (ViewHeight - _posiY);
		            return new PointD(_x, _y);
		           }
		            
		     }
		       else
			       {
		           // This branch multiplies the distance share by 10, so the point reaches the top
		           // at a tenth of maxDistDegree.
		           if (Math.abs(_deltaAngle) <= 60.0)
		           {
		              //计算Y值
		        	double _posiY = ViewHeight * distDegree / maxDistDegree * 10;
		               //计算X值
		             double _deltaX = ViewWidth_2 * _deltaAngle / 60;
		            _x = (float)(ViewWidth_2 + _deltaX);
		            _y = (float)(ViewHeight - _posiY);
		            return new PointD(_x, _y);
		           }
		        }
		        // Reached whenever the delta falls outside the field, so callers must expect null.
		        return null;
		  }
		/**
		* 雷达的半径长度，单位：米
		*set方法
		*/
		public void setRadiusGeoLength(int dist){
			// Read on the next refresh to derive pixelMeter; a value of 0 leaves no waypoint
			// inside the radius.
			_RadiusGeoLength=dist;
		}
		/**
		* 雷达的半径长度，单位：米
		*get方法
		*/
		public int getRadiusGeoLength(){
			return _RadiusGeoLength;
		}		
		/**
		 * 设置雷达是否显示
		 * @param visible
		 */
		public void setRedarVisible(boolean visible){
			// Hiding the radar skips its disk, rings, wedge and markers, but waypoints inside the
			// wedge still get tips and hit areas.
			_RadarVisible=visible;
		}
		/**
		 * 设置雷达位置
		 * @param center
		 */
		public void setRedarPosition(PointF center){
			// Pixel center of the radar; null restores the default top-right placement.
			_RedarCenter=center;
		}
		/**
		 * With null the disk falls back to a 50-alpha blue circle.
		 */
		public void setRedarBackgroundSymbol(LineGradientFillSymbol redarBackgroundSymbol){
			_RedarBackgroundSymbol=redarBackgroundSymbol;
		}
		/**
		 * With null the rings fall back to black stroked circles.
		 */
		public void setRedarCircleLineSymbol(LineGradientFillSymbol redarCircleLineSymbol){
			_RedarCircleLineSymbol=redarCircleLineSymbol;
		}
		/**
		 * With null the wedge falls back to a red arc at alpha 80.
		 */
		public void setRedarFanSymbol(LineGradientFillSymbol redarFanSymbol){
			_RedarFanSymbol=redarFanSymbol;
		}
		/**
		 * Used for tips whose waypoint has no outline symbol of its own; null falls back to
		 * _TipBackoundOutlinePa.
		 */
		public void setWaypointTipBackoundOutlineSymbol(SimpleFillSymbol waypointTipBackoundoutlineSymbol){
			_TipBackoundOutlineSymbol=waypointTipBackoundoutlineSymbol;
		}
		public void setWaypointTipBackoundSymbol(SimpleFillSymbol waypointTipBackoundSymbol){
			_TipBackoundSymbol=waypointTipBackoundSymbol;
		}
		public void setWaypointTipContentBackoundSymbol(SimpleFillSymbol waypointTipContentBackoundSymbol){
			_TipContentBackoundSymbol=waypointTipContentBackoundSymbol;
		}
		public void setWaypointTipTitleSymbol(TextSymbol tipTitleTextSymbol){
			_TipTitleTextSymbol=tipTitleTextSymbol;
		}
		
		public RadarStyle getRadarStyle() {
			return _RadarStyle;
		}
		/**
		 * 雷达样式默认Default
		 * @param _RadarStyle
		 */
		public void setRadarStyle(RadarStyle _RadarStyle) {
			// A null style is ignored and the current one kept.
			if(_RadarStyle!=null)
			this._RadarStyle = _RadarStyle;
		}
		/**
		 * 获取是否显示位置信息
		 * @return true显示  false默认不显示
		 */
		public boolean isisShowLocation() {
			return _IsShowLocation;
		}
        /**
         * 设置是否显示位置信息
         * @param _isShowLocation true显示  false默认不显示
         */
		public void setisShowLocation(boolean _isShowLocation) {
			this._IsShowLocation = _isShowLocation;
		}
		public void setWaypointTipContentTextSymbol(TextSymbol tipContentTextSymbol){
			_TipContentTextSymbol=tipContentTextSymbol;
		}
		
		/**
		 * 清空点击事件和兴趣点显示区域
		 * */
		public void clear(){
		
			// Drops every click listener as well as the hit areas; the hit areas come back on the
			// next refresh, but listeners must be added again.
			if(this._OnWayPointClickListener!=null)
			     this._OnWayPointClickListener.clear();
			if(this._DeviceWayPoints!=null)
				this._DeviceWayPoints.clear();
			
			if(this._TempWapPoint!=null)
				this._TempWapPoint.clear();	

		}
		@Override
		public boolean onTouch(IAROverlay sender, View v, MotionEvent event) {
			// Hit-tests the touch point against this frame's tip boxes and notifies listeners in
			// the order they were added.
			Waypoint wp=this.HitTest((int)event.getX(),(int) event.getY());
			if(wp!=null)
			{
				for(int index=0,size=_OnWayPointClickListener.size();index<size;index++)
				{	
					
					_OnWayPointClickListener.get(index).onWayPointClick(wp);
				}
				return true;
			}
			
			// The event is reported as consumed whether or not a tip was hit.
			return true;
		}
		
		@Override
		public void onClick(IAROverlay sender, float x, float y) {
			// Same lookup as onTouch, with the click position truncated to int.
			Waypoint wp=this.HitTest((int)x,(int)y);
			if(wp!=null)
			{
				for(int index=0,size=_OnWayPointClickListener.size();index<size;index++)
				{	
					
					_OnWayPointClickListener.get(index).onWayPointClick(wp);
				}
				return;
			}
		}
		
		/**
		 * 加入AR景点兴趣点获得焦点事件
		 * */
		public final void setOnMarkerClickListener(IOnWayPointClickListener listener){
			// Appended with no duplicate check, so a listener added twice fires twice per hit.
			_OnWayPointClickListener.add(listener);
		}
		/**
		 * 移除AR景点兴趣点获得焦点事件
		 * */
		public final void removeOnMarkerClickListener(IOnWayPointClickListener listener)
		{
			// Removes only the first equal entry.
			_OnWayPointClickListener.remove(listener);
		}
		/**
		 * 清除AR景点兴趣点获得焦点事件
		 * */
		public final void clearOnMarkerClickListener(){
			_OnWayPointClickListener.clear();
		}		

		/**
		 * 测试兴趣点
		 * @param X
		 * @param Y
		 * @return Waypoint 兴趣点
		 * */
		public Waypoint HitTest(int X,int Y){
			// Scans boxes in drawing order and returns the waypoint for the first one whose
			// overlap accepts the point; the index is valid in _TempWapPoint because both lists
			// grow together.
			for(int deviceWayPointIndex=0;deviceWayPointIndex<_DeviceWayPoints.size();deviceWayPointIndex++){
				
				if(_DeviceWayPoints.get(deviceWayPointIndex).overlap(X, Y))
				   return _TempWapPoint.get(deviceWayPointIndex);
				
			} 
			// Also returned before any refresh has placed a tip, since both lists start empty.
			return null;
		}

}
