/*
 * Surface-backed overlay that redraws a complete AR frame on every RefreshOverlay call. Each frame
 * is first drawn into an offscreen ARGB_4444 bitmap that is reused between frames. A radar sits in
 * the top-right corner and shows rings, a red arc that turns with the azimuth, and yellow dots for
 * waypoints within a 1000-unit radius. Waypoints that also fall inside the rotated triangular fan
 * get a label box with name, icon and distance. Each box is moved down until it clears the boxes
 * already placed this frame, which are tracked in _DeviceWayPoints. The finished bitmap is then
 * copied onto the locked surface. GetARPosition is a static bearing-to-screen mapping that does
 * not depend on this drawing state.
 */
package com.galvavik.asd.AR;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.hardware.SensorEvent;
import android.location.Location;
import android.view.SurfaceHolder;

import com.galvavik.asd.supersurvlite.SuperSurv.R;

import java.util.ArrayList;
import java.util.List;

import melvanix.runtime.sdk.controls.CameraView;
import melvanix.runtime.sdk.core.SimpleEnvelope;
import melvanix.runtime.sdk.definition.ILocationAdapter;
import melvanix.runtime.sdk.definition.ISensorAdapter;
import melvanix.runtime.sdk.definition.PointD;
import melvanix.runtime.sdk.impl.AROverlay;
import melvanix.runtime.sdk.utility.ARPoint;
import melvanix.runtime.sdk.utility.SpatialAdapter;
import melvanix.runtime.sdk.utility.WaypointList;

public class CameraOverlay extends AROverlay
{ 	
	Boolean _isACTION_DOWN = false;
	
	/**
	 * Incremented once for each frame posted to the surface.
	 */
	int drawCount = 0;
	SurfaceHolder surfaceHolder = null;
	/**
	 * Offscreen frame buffer. It is replaced only when the view size changes.
	 */
	Bitmap bmp = null;
	Paint testPaint = new Paint();
	
	Paint _TipBackoundPa = new Paint();
	Paint _TipBackoundOutlinePa = new Paint();	
	Paint _TipContentBackoundPa = new Paint();
	Paint _TipTitlePa = new Paint();
	Paint _TipContentPa = new Paint();
	
	Boolean _isShowAllScenery = true;
	Bitmap bmpold = null;
	
	WaypointList _WaypointList = null;
	Bitmap _wayPointImage = null;
	
	// 存储GPS设备存在的polygonWayPoints
	ArrayList<SimpleEnvelope> _DeviceWayPoints = null;
		
	CameraView _CameraView;
	
	ISensorAdapter _SensorAdapter;
	ILocationAdapter _LocationAdapter;
	
	Context _context;
	
	public CameraOverlay(
			Context context,
			CameraView cameraView,
			ISensorAdapter sensorAdapter,
			ILocationAdapter locationAdapter,
			WaypointList wayPointList)
	{		
		super(context);
		
		this.setOnTouchListener(this);
		
		_CameraView = cameraView;
		
		_SensorAdapter = sensorAdapter;
		_LocationAdapter = locationAdapter;
		
		_WaypointList = wayPointList;
		
		_context = context;
		
		_wayPointImage = BitmapFactory.decodeResource(getResources(), R.drawable.ar_waypoint);
	    
		surfaceHolder = getHolder();
				
    	surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
    	
		_TipBackoundPa.setColor(Color.WHITE);
		// An alpha of 50 out of 255 keeps the label background mostly see-through.
		_TipBackoundPa.setAlpha(50);
		_TipBackoundOutlinePa.setColor(Color.WHITE);
		_TipBackoundOutlinePa.setAlpha(100);
		_TipBackoundOutlinePa.setStyle(Style.STROKE);
		_TipBackoundOutlinePa.setStrokeWidth(2);
		
		_TipTitlePa.setTextSize(34);
		// Centre alignment means the x passed to drawText for titles is the middle of the box.
		_TipTitlePa.setTextAlign(Align.CENTER);
		
		_TipContentPa.setTextSize(20);
		_TipContentBackoundPa.setColor(Color.GREEN);
		_TipContentBackoundPa.setAlpha(70);
		
		_DeviceWayPoints = new ArrayList<SimpleEnvelope>();
    }

	@Override
	public void RefreshOverlay() 
	{
		try
		{
			Location location =  _LocationAdapter.getLocation();
	    	
			// With no location fix nothing is drawn, and the surface keeps its last frame.
			if(location!=null)
	    	{
			
				int _width = this.getWidth();
		    	int _height = this.getHeight();
			
				// A zero width or height makes createBitmap throw. The outer catch then drops the
				// frame.
				if( bmp==null || _width!=bmp.getWidth() || _height!=bmp.getHeight())
		    	{
		    		bmp = Bitmap.createBitmap(_width, _height, Bitmap.Config.ARGB_4444);
		    	}
				
				Canvas _Canvas = new Canvas(bmp);
				
				android.graphics.Matrix transform = new android.graphics.Matrix();
				
				// Azimuth and pitch are truncated to whole degrees. Both are used in the fan
				// rotation, the arc start angle and the label offset.
				int azimuth = (int)_SensorAdapter.getAzimuth();
				int pitch = (int)_SensorAdapter.getPitch();
				
				// Label boxes are 200 by 150 pixels, so the half width is 100 and the third of the
				// height is 50.
				double arItemWidth = 200;
        		double arItemWidth_2 = arItemWidth/2;
        		double arItemHeight = 150;
        		double arItemHeight_3 = arItemHeight/3;
				
				// Geographic coordinates are scaled by 100000 and truncated, so longitude 12.34567
				// becomes 1234567, in units of 1e-5 degree.
				transform.setRotate(azimuth,  (int) (100000L * location.getLongitude()), (int) (100000L * location.getLatitude()));
				// 雷达扇形检测区域4个点逆时针
				List<PointF> redarVertes = new ArrayList<PointF>();
				
				int radarCenterXGeo = (int) (100000L * location.getLongitude());
				int radarCenterYGeo = (int) (100000L * location.getLatitude());
				
				// 雷达半径1000米
				int radiusGeoLength = 1000;
				// 雷达半径占屏幕的1/5
				int radarRadiusPixelLength = _width/5;
				
				// 计算一个1/oooooo度的多少米
				double pixelMeter = radiusGeoLength/radarRadiusPixelLength;
				
				float[] pts = new float[2];
				
				PointF origin = null;
				
				origin = new PointF();
				origin.x = radarCenterXGeo;
				origin.y = radarCenterYGeo;
				
				redarVertes.add(origin);
				pts[0] = (float) (radarCenterXGeo - radiusGeoLength/3);
				pts[1] = (float) (radarCenterYGeo - radiusGeoLength);
				
				// 执行旋转矩阵
				transform.mapPoints(pts);
				
				PointF leftTop = new PointF();
				leftTop.x = pts[0];
				leftTop.y = pts[1];
				
				redarVertes.add(leftTop);
				pts[0] = (float) (radarCenterXGeo + radiusGeoLength/3);
				pts[1] = (float) (radarCenterYGeo - radiusGeoLength);
				
				transform.mapPoints(pts);
				
				PointF rightTop = new PointF();
				rightTop.x = pts[0];
				rightTop.y = pts[1];
				
				redarVertes.add(rightTop);
				redarVertes.add(origin);
				
				// 钳除已画扇形数据
				_Canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
				
				if(_Canvas!= null)
				{		
					Paint radarBackoundPaint = new Paint();
					Paint radarCircleLinePaint = new Paint();
					Paint wayPointPaint = new Paint();
					
					// The radar centre is one radius in from the right and top edges. For a width
					// of 1080 it is (864, 216), so the circle touches both edges.
					int radarCenterX = _width - radarRadiusPixelLength;
					int radarCenterY = 0+radarRadiusPixelLength;
					
					radarBackoundPaint.setColor(Color.BLUE);
					radarBackoundPaint.setAlpha(50);
					radarCircleLinePaint.setStyle(Paint.Style.STROKE);
					radarCircleLinePaint.setColor(Color.BLACK);
					wayPointPaint.setStrokeWidth(20);
					wayPointPaint.setColor(Color.YELLOW);
					
					_Canvas.drawCircle(radarCenterX, radarCenterY, radarRadiusPixelLength, radarBackoundPaint);
					_Canvas.drawCircle(radarCenterX, radarCenterY, radarRadiusPixelLength/3, radarCircleLinePaint);
					// Integer arithmetic places the rings at 72 and 144 px when the radius is 216.
					_Canvas.drawCircle(radarCenterX, radarCenterY, radarRadiusPixelLength/3*2, radarCircleLinePaint);
					_Canvas.drawCircle(radarCenterX, radarCenterY, radarRadiusPixelLength, radarCircleLinePaint);
					
					radarCircleLinePaint.setStrokeWidth(3);
					_Canvas.drawPoint(radarCenterX, radarCenterY, radarCircleLinePaint);
					
					Matrix radarFanMatrix = new Matrix();
					// A positive angle in Android's y-down screen space turns clockwise around the
					// radar centre.
					radarFanMatrix.setRotate(azimuth,radarCenterX,radarCenterY);
					
					float[] radarFanFTS = new float[2];
					PointF originFan = new PointF();
					originFan.x = radarCenterX;
					originFan.y = radarCenterY;
					
					PointF radarFanLeftTop = new PointF();
					
					// Before rotation the two fan tips sit one radius above the centre and one
					// third of a radius to each side. That gives a triangle about 37 degrees wide,
					// pointing up.
					radarFanFTS[0] = radarCenterX - radarRadiusPixelLength/3;
					radarFanFTS[1] = radarCenterY - radarRadiusPixelLength;
					// 直接计算出旋转的坐标点
					radarFanMatrix.mapPoints(radarFanFTS);
					
					radarFanLeftTop.x = radarFanFTS[0];
					radarFanLeftTop.y = radarFanFTS[1];
					
					PointF radarFanRightTop = new PointF();
					
					radarFanFTS[0] = radarCenterX + radarRadiusPixelLength/3;
					radarFanFTS[1] = radarCenterY - radarRadiusPixelLength;
					// 直接计算出旋转的坐标点
					radarFanMatrix.mapPoints(radarFanFTS);
					
					radarFanRightTop.x = radarFanFTS[0];
					radarFanRightTop.y = radarFanFTS[1];
					
					Path path = new Path();
					
					path.moveTo(originFan.x,originFan.y);
					path.lineTo((int)radarFanLeftTop.x, (int)radarFanLeftTop.y);
					path.lineTo((int)radarFanRightTop.x, (int)radarFanRightTop.y);
					path.lineTo(originFan.x,originFan.y);
					
					Paint radarFanPan = new Paint();
					
					// 绘制扇形
					
					/* A rectangle that defines the oval from which the arc is taken. */
					RectF oval = new RectF();
					oval.left = radarCenterX - radarRadiusPixelLength;
					oval.top = radarCenterY - radarRadiusPixelLength;
					oval.right = radarCenterX + radarRadiusPixelLength;
					oval.bottom = radarCenterY + radarRadiusPixelLength;
					
					radarFanPan.setColor(Color.RED);
					radarFanPan.setAlpha(80);

					// Angles are measured clockwise from 3 o'clock. At azimuth 0 the arc runs from
					// -110 to -65 degrees, around straight up at -90, and it turns with the
					// azimuth.
					_Canvas.drawArc(oval, (float)azimuth-110f , 45f, true , radarFanPan);
						
					// 绘制Waypoint
					redarVertes.clear();
					// The hit-test polygon is closed by repeating the origin. The origin-to-origin
					// edge has equal y values, so the crossing test skips it.
					redarVertes.add(originFan);
					redarVertes.add(radarFanLeftTop);
					redarVertes.add(radarFanRightTop);
					redarVertes.add(originFan);
					
					_DeviceWayPoints.clear();
					if(_WaypointList!=null)
					{
						for(int wayPointIndex = 0;wayPointIndex<_WaypointList.size();wayPointIndex++)
						{
							double wayPointLonX = 100000L*_WaypointList.get(wayPointIndex).getX();
							double wayPointLatY = 100000L*_WaypointList.get(wayPointIndex).getY();
							
							// The difference is own position minus waypoint, divided by pixelMeter
							// to give pixels. A waypoint 0.002 degree east gives diffX = -200,
							// which becomes -50, and it is drawn 50 px right of centre. One 0.002
							// degree north is drawn 50 px up, so north points to the top of the
							// screen.
							double diffX = radarCenterXGeo - wayPointLonX;
							double diffY = radarCenterYGeo - wayPointLatY;
							// 计算根据每米多少像素
							
							diffX = diffX/pixelMeter;
							diffY = diffY/pixelMeter;
							
							double lengthDiff = diffX*diffX+diffY*diffY;
							lengthDiff = Math.sqrt(lengthDiff);
							
							// 如果点在半径之内
							if(lengthDiff<radarRadiusPixelLength)
							{	
								// 1/oooooo度变换成为整型的雷达屏象坐标系,改变东西朝向
								
								_Canvas.drawPoint((int)(radarCenterX - diffX),(int)(radarCenterY+diffY),wayPointPaint);
								
								PointF wayPoint = new PointF();
								wayPoint.x = (int)(radarCenterX - diffX);
								wayPoint.y = (int)(radarCenterY+diffY);
								
								// Only waypoints that are inside the radius and also inside the
								// rotated fan get an AR label.
								if(isPolygonContainPoint(wayPoint,redarVertes))
								{
									// The radar radius is passed as the source width, and the left
									// fan tip is the reference point for the horizontal offset.
									ARPoint arPoint = CalARPoint(_width,_height,radarRadiusPixelLength,wayPoint.x,wayPoint.y,radarFanLeftTop.x,radarFanLeftTop.y,azimuth);								
									// The distance is truncated to an int and later drawn with an
									// "m" suffix.
									int dist = (int)SpatialAdapter.GetSurfaceDistance(_WaypointList.get(wayPointIndex).getX(), _WaypointList.get(wayPointIndex).getY(), location.getLongitude(), location.getLatitude());
																		
									SimpleEnvelope simpleEnvelope = new SimpleEnvelope();
									// 逆时针方向
									
									simpleEnvelope.setMinX(arPoint.getX()-arItemWidth_2);
									// Here MaxY holds the smaller screen y, so it is the top edge,
									// and MinY is the bottom edge. Each degree of pitch raises the
									// box by 3 px, so a pitch of 10 moves it up 30 px.
									simpleEnvelope.setMaxY(arPoint.getY()-arItemHeight_3-pitch*3);
									simpleEnvelope.setMaxX(arPoint.getX()+arItemWidth_2);
									simpleEnvelope.setMinY(arPoint.getY()+arItemHeight_3-pitch*3);
									
									// The overlap search starts at the first envelope already
									// placed in this frame.
									simpleEnvelope = wayPointRectF(simpleEnvelope, 0);
									
									// The outline and the translucent fill use the same rectangle:
									// left MinX, top MaxY, right MaxX, bottom MinY.
									_Canvas.drawRoundRect(
											new RectF((int)simpleEnvelope.getMinX(),(int)simpleEnvelope.getMaxY(),(int)simpleEnvelope.getMaxX(),(int)simpleEnvelope.getMinY()),
										   20,20,_TipBackoundOutlinePa);
									
									_Canvas.drawRoundRect(
											new RectF((int)simpleEnvelope.getMinX(),(int)simpleEnvelope.getMaxY(),(int)simpleEnvelope.getMaxX(),(int)simpleEnvelope.getMinY()),
										   20,20,_TipBackoundPa);
									
									// The title is centred horizontally in the box, with its
									// baseline one text size below the top edge.
									_Canvas.drawText(_WaypointList.get(wayPointIndex).getName(),(int)(simpleEnvelope.getMinX()+arItemWidth_2),(int)(simpleEnvelope.getMaxY()+_TipTitlePa.getTextSize()), _TipTitlePa);
									
									// The icon's top edge is 50 px above the bottom of the box, at
									// its left side.
									_Canvas.drawBitmap(_wayPointImage, (int)simpleEnvelope.getMinX(),(int)(simpleEnvelope.getMinY()-(arItemHeight_3)), _TipBackoundPa);
									
									// A green strip fills the bottom third of the box, from a
									// quarter of the width to the right edge.
									_Canvas.drawRoundRect(
											new RectF((int)(simpleEnvelope.getMinX()+arItemWidth_2/2),(int)(simpleEnvelope.getMinY()-(arItemHeight_3)),(int)simpleEnvelope.getMaxX(),(int)simpleEnvelope.getMinY()),
											   20,20,_TipContentBackoundPa);
									
									_Canvas.drawText(dist+"m",(int)(simpleEnvelope.getMinX()+arItemWidth_2/2),(int)(simpleEnvelope.getMinY()-(arItemHeight_3)+_TipTitlePa.getTextSize()), _TipContentPa);
									
									// The envelope is added only after drawing, so labels that
									// come later in the loop avoid it.
									_DeviceWayPoints.add(simpleEnvelope);
								}
							}
						}
					}
				}
				
				SurfaceHolder holder = surfaceHolder;
	        	
	        	// A transparent surface format lets whatever lies beneath show through the cleared
	        	// areas.
	        	holder.setFormat(PixelFormat.TRANSPARENT); 
	        	
	        	drawCount++;
	        	
	        	// lockCanvas returns null when the surface is not ready. The next line then
	        	// throws, and the outer catch drops the frame.
	        	Canvas viewcanvas = holder.lockCanvas(null);
	        	
	        	viewcanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
	        	viewcanvas.drawBitmap(bmp,0,0,null);
	        	
	        	holder.unlockCanvasAndPost(viewcanvas);
	    	}
		}
		catch(Exception ex)
		{
			
		}
	}
	
	/**
	 * Checks the box against the placed envelopes recursively, from wayPointsIndex up to the end
	 * of the list. On an overlap the box moves down 150 px, a full box height, and the check
	 * continues only with later entries, so earlier ones are not checked again. An empty list
	 * returns the box unchanged. The recursion depth grows with the number of labels placed.
	 */
	private SimpleEnvelope wayPointRectF(SimpleEnvelope wayPoint,int wayPointsIndex)
	{
		int size = _DeviceWayPoints.size()-1;
		if(_DeviceWayPoints.size()!=0&&wayPointsIndex<=size)
		{
			SimpleEnvelope rc = _DeviceWayPoints.get(wayPointsIndex);
			
			// The boxes are apart if one lies wholly to the left or right of the other, or wholly
			// below or above it, using the inverted MaxY/MinY convention.
			if (wayPoint.getMinX() > rc.getMaxX() || wayPoint.getMaxX() < rc.getMinX() || wayPoint.getMaxY() > rc.getMinY() || wayPoint.getMinY() < rc.getMaxY()) {
				// no overlap with this envelope
				wayPoint = wayPointRectF(wayPoint,wayPointsIndex+1);
			}
			else
			{
				wayPoint.setMaxY(wayPoint.getMaxY()+150);
				wayPoint.setMinY(wayPoint.getMinY()+150);
				
				wayPoint = wayPointRectF(wayPoint,wayPointsIndex+1);
			}
		}
		
		return wayPoint;
	}
	
	/**
	 * Ray casting: for each edge it counts crossings of a ray running right from the point, and an
	 * odd count means the point is inside. Horizontal edges are skipped. The half-open y range
	 * counts a shared vertex only once.
	 */
	private boolean isPolygonContainPoint(PointF pointF, List<PointF> vertexPointFs) 
	{
        int nCross = 0;
        for(int i = 0; i < vertexPointFs.size(); i++) 
        {
            PointF p1 = vertexPointFs.get(i);
            PointF p2 = vertexPointFs.get((i + 1) % vertexPointFs.size());
            
            if (p1.y == p2.y)
                continue;
            if (pointF.y < Math.min(p1.y, p2.y))
                continue;
            if (pointF.y >= Math.max(p1.y, p2.y))
                continue;
            //求交点的 X 坐标
            double x = (double) (pointF.y - p1.y) * (p2.x - p1.x) / (p2.y - p1.y) + p1.x;
            if (x > pointF.x)
                nCross++;
        }
        return (nCross % 2 == 1);
    }
	
	public void RefreshOverlay(SensorEvent event)
	{
	}
	
	// Maps a radar-screen point to an AR screen position (horizontal offset, vertically centered)
	private ARPoint CalARPoint(
			double mobileViewWidth, 
			double mobileViewHeight,
			double sourceViewWidth,
			double targetX,
			double targetY,			
			double sourceX,
			double sourceY, 
			double azimuth)
	{
		Boolean isNW_WS = false;
		
		// 1.判断在哪个方位（根据方向角）
		isNW_WS = (azimuth<135&(azimuth>45)) ? true:false;
		if(!isNW_WS)
		{
			isNW_WS = (azimuth<305&(azimuth>215)) ? true:false;
		}
		
		double mobileWidth = 0;
		double mobileHeight = 0;
		// mobileWidth always takes the shorter side, whatever the orientation.
		if(mobileViewWidth<mobileViewHeight)
		{
			mobileWidth = mobileViewWidth;
			mobileHeight = mobileViewHeight;
		}
		else
		{
			mobileWidth = mobileViewHeight;
			mobileHeight = mobileViewWidth;
		}
		
		double x = 0;
		double y = 0;
		
		// (1)南北朝向
		if(isNW_WS)
		{			
			// 计算Y轴距离(总长度/Y轴总距离)*离目标点距离
			
			x = Math.abs(targetY - sourceY);
			// With a 1080 px width and a 216 px radius the factor is 1080/216 + 1 = 6, so a 20 px
			// radar offset becomes x = 120.
			x = x*(mobileWidth/sourceViewWidth+1);
			x = Math.abs(x);
		}
		else
		{
			x = Math.abs(targetX - sourceX);		
			
			x = x*(mobileWidth/sourceViewWidth+1);
		}	
		
		// 在屏幕中间位置
		y = mobileHeight/2;
		ARPoint arPoint = new ARPoint(x,y,0);
		
		return arPoint;
	}
	
    /**
     * Computes the bearing from the location to (x, y) and subtracts the azimuth and 180 degrees.
     * Points within ±45 degrees (portrait, when twice ViewWidth_2 is less than ViewHeight) or ±60
     * degrees (landscape) are placed at x = ViewWidth_2 + offset, with y dropping in proportion to
     * distDegree/maxDistDegree. Anything else returns null. For example, with ViewWidth_2 540,
     * height 1920, a 22.5-degree delta and a 0.25 ratio, the result is (810, 1440).
     */
    public static PointD GetARPosition(
    	double x,
    	double y,
    	double distDegree,
    	int ViewWidth_2,
    	int ViewHeight,
    	double maxDistDegree,
    	Location location,
    	float azimuth)
    {
    	// 首先获取水平(Q轴)移动角度
        double _angle = SpatialAdapter.GetTargetAngle(location.getLongitude(), location.getLatitude(), x, y);
        
        // 去掉旋转圈数
        if(_angle>360)
        {
        	// Only one full turn is removed, so an angle above 720 stays above 360.
        	_angle -= 360;
        }
        
        double _deltaAngle = _angle-azimuth-180;
        
        // 判断兴趣点是否在摄像机角度范围内，若在则显示
        if(_deltaAngle<-270)
        {
        	// For a bearing of 10 and an azimuth of 300 the delta is -470. Adding 360 gives -110,
        	// which is still outside the view.
        	_deltaAngle +=360;
        }
        
        double _posiY = 0;
        double _deltaX = 0;
        float _x = 0;
        float _y = 0;
        
        if(ViewWidth_2*2<ViewHeight)
        {
        	if(Math.abs(_deltaAngle)<=45)
        	{
        		_posiY = ViewHeight*distDegree/maxDistDegree;
        		
            	_deltaX = (ViewWidth_2*_deltaAngle)/45;
        	
        		_x = (float) (ViewWidth_2+_deltaX);
        		_y = (float) (ViewHeight-_posiY);
        		
                return new PointD(_x, _y);
        	}
        }
        else
        {
        	if(Math.abs(_deltaAngle)<=60)
        	{
        		// In landscape the vertical drop is ten times larger for the same distance ratio.
        		_posiY = ViewHeight*distDegree/maxDistDegree*10f;
        		
            	_deltaX = (ViewWidth_2*_deltaAngle)/60.0;
        		
        		_x = (float) (ViewWidth_2+_deltaX);
        		_y = (float) (ViewHeight-_posiY);
        		
                return new PointD(_x, _y);
        	}
        }
        
        return null;
    }
}
