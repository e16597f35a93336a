/*
 * Draws one configurable point marker at device coordinates on an Android Canvas and keeps its
 * settings as XML attributes. Two paints hold the look: _Paint fills shapes and also strokes the
 * two cross styles, while _PaintLine strokes outlines. Size, angle and offsets decide where the
 * vertices go. DrawDevicePoint picks a branch from the current style, gets the vertices from
 * SpatialAdapter around the shifted point, and passes polygon vertex lists to DrawPoints. Each new
 * instance takes the next style from a counter shared by the whole class, and LoadXML and SaveXML
 * read and write the same attribute names.
 */
package melvanix.runtime.sdk.sgrenderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import melvanix.runtime.sdk.definition.IPersistXML;
import melvanix.runtime.sdk.definition.IPointSymbol;
import melvanix.runtime.sdk.definition.ISimplePointSymbol;
import melvanix.runtime.sdk.definition.Point;
import melvanix.runtime.sdk.definition.SGOSPS;
import melvanix.runtime.sdk.tool.Log;
import melvanix.runtime.sdk.utility.Design;
import melvanix.runtime.sdk.utility.Drawing;
import melvanix.runtime.sdk.utility.SpatialAdapter;

/**
 * 点状要素简单符号类。
 */
public class SimplePointSymbol implements ISimplePointSymbol,IPointSymbol,IPersistXML
{
	
 /**
  * Fill paint whose colour and alpha are saved as Color and Alpha; the Cross and DiagonalCross
  * lines are also drawn with it.
  */
 private Paint _Paint=null;
 private Double _Angle; 
 private Paint _PaintLine=null;
 private SGOSPS _SGOSPS; 
 private int _Size;
 private int _XOffset;
 private int _YOffset;
 private int _Transparency;
 /**
  * _Size, _Radius and _RadiusSquare2 must stay in step: setSize sets radius to size/2 and
  * _RadiusSquare2 to radius*1.414. Setting one of them alone would make the square rectangle and
  * the rotated shapes disagree.
  */
 private float _Radius;
 private float _RadiusSquare2;
 /**
  * Static, so all instances share one counter and each constructor call moves it on.
  */
 static private int _Nextstyle=0;
 
 public SimplePointSymbol()
 {
    super();
    _Angle = 0.0;
    _SGOSPS = SGOSPS.SGO_SPS_Circle;
    _Size = 20;
    _XOffset = 0;
    _YOffset = 0; 
    _Transparency = 0;
    _Radius = 10;
    // 14.14 is 10*1.414, the same value setSize(20) would compute for the default size.
    _RadiusSquare2 = (float) 14.14;
    _Paint = null;
    _PaintLine = null;
    _Paint = new Paint();
    _Paint.setStyle(Paint.Style.FILL);     
    _PaintLine = new Paint();//线-线画笔
    _PaintLine.setAntiAlias(true);
    _PaintLine.setStyle(Paint.Style.STROKE);
    // The colour from Drawing.NextColor replaces the whole fill ARGB, alpha included.
    setColor(Drawing.NextColor());//通用颜色
  //设置样式，依次轮换
    _SGOSPS=SGOSPS.values()[_Nextstyle];
    // The style chosen from SGOSPS.values() replaces the Circle default set above. The counter
    // then moves on and wraps to 0 after the last value, so instances made one after another cycle
    // through every style.
    _Nextstyle++;
    if(_Nextstyle==SGOSPS.values().length)
    	_Nextstyle=0;
 }
 
  public  int getColor()
  { 
	return _Paint.getColor();
  }	

  public  void setColor(int value)
  {
	  // Paint.setColor on the next line sets all four ARGB channels, so the alpha that results is
	  // the top byte of value; e.g. 0x80FF0000 leaves alpha 128 with red RGB.
	  _Paint.setAlpha(value<<24);
	  _Paint.setColor(value);
  }	
  
  public  int getTransparency()
  { 
	return _Transparency;
  }	

  public  void setTransparency(int value)
  {
	_Transparency = value;
	// Turns a transparency percentage into fill alpha and truncates the product toward zero; 0
	// gives 255, fully opaque. Only _Paint changes, so outlines keep their own alpha.
	int v=255-(int)(2.55*_Transparency);
    _Paint.setAlpha(v);
  }	
  
  /**
   * 绘制设备点。
   * @param canvas 画布。
   * @param point 设备点。
   */
  public  Boolean DrawDevicePoint (Canvas canvas,Point point)
  {
	  boolean b;
	  try
	  {
	     // Only points with both coordinates above zero are drawn; any other point returns false
	     // and nothing is drawn. The test runs before the offsets are added. A style that matches
	     // none of the branches below still returns true without drawing.
	     if((point.getX()>0)&&(point.getY()>0))
	     {
	         // The offsets shift the marker's centre, e.g. (100,50) with XOffset 5 and YOffset -3
	         // gives (105,47).
	         Point OffsetPoint=new Point();
	         OffsetPoint.setX(point.getX() + _XOffset);
	         OffsetPoint.setY(point.getY() + _YOffset);
	      //绘图
	         if (_SGOSPS == SGOSPS.SGO_SPS_Circle)
	         {
	            //画圆 
	        	canvas.drawCircle((float)OffsetPoint.getX(), (float)OffsetPoint.getY(),_Radius,_Paint);
	            // The fill is drawn first and the stroke second, so the outline lies on top.
	            canvas.drawCircle((float)OffsetPoint.getX(), (float)OffsetPoint.getY(), _Radius,_PaintLine);
	         }
	         else if (_SGOSPS == SGOSPS.SGO_SPS_Cross)
	         {
	            //画“＋”
	        	 Point[]_SymbolPoint = SpatialAdapter.GetRotatePoints(_RadiusSquare2,4, _Angle,0.0, OffsetPoint);
	                
	            // Joins the opposite returned points 0–2 and 1–3 with the fill paint, so the cross
	            // takes the fill colour and ignores the outline colour and width.
	            canvas.drawLine((float)_SymbolPoint[0].getX(), (float)_SymbolPoint[0].getY(),(float) _SymbolPoint[2].getX(),(float) _SymbolPoint[2].getY(), _Paint);
                
	            canvas.drawLine((float)_SymbolPoint[1].getX(), (float)_SymbolPoint[1].getY(),(float) _SymbolPoint[3].getX(),(float) _SymbolPoint[3].getY(), _Paint);
	         
	         }
	         else if (_SGOSPS == SGOSPS.SGO_SPS_DiagonalCross)
	         {
	            //画“×”
	        	 Point[]_SymbolPoint = SpatialAdapter.GetRotatePoints(_RadiusSquare2, 4,_Angle, 45.0, OffsetPoint);
	        	 // The same as Cross except for the base offset of 45, which turns the "+" into
	        	 // "×".
	        	 canvas.drawLine((float)_SymbolPoint[0].getX(),(float) _SymbolPoint[0].getY(),(float) _SymbolPoint[2].getX(),(float) _SymbolPoint[2].getY(), _Paint);
	             canvas.drawLine((float)_SymbolPoint[1].getX(),(float) _SymbolPoint[1].getY(),(float) _SymbolPoint[3].getX(),(float) _SymbolPoint[3].getY(), _Paint);
	         }
	         else if (_SGOSPS == SGOSPS.SGO_SPS_Square)
	         {
	            //画正方形
	            //当角度Angle=0，90，180，270时，直接画矩形框
	            //当角度Angle≠0，90，180，270时，按旋转后的顶点画
	        	 Point[]_SymbolPoint;
	            // This is an exact comparison of the Double, so only these four values take the
	            // plain rectangle; 360, -90 or 45 go through the rotated vertices.
	            if ((_Angle != 0.0) && (_Angle != 90.0) && (_Angle != 180.0) && (_Angle != 270.0))
	              {
	                 _SymbolPoint = SpatialAdapter.GetRotatePoints(_RadiusSquare2, 4, _Angle,45.0, OffsetPoint);
	                 //画出正方形
	                 DrawPoints(canvas,_SymbolPoint);
	              }
	            else
	              {
	            	// Axis-aligned box of side _Size whose top-left corner is centre minus radius;
	            	// for size 20 at (100,50) it spans left 90, top 40, right 110, bottom 60.
	            	Rect _rect= new Rect((int)(OffsetPoint.getX() - _Radius),(int)(OffsetPoint.getY() - _Radius), (int)(OffsetPoint.getX() - _Radius) + _Size,(int)(OffsetPoint.getY() - _Radius) + _Size);	
	              	canvas.drawRect(_rect, _Paint);
	                canvas.drawRect(_rect, _PaintLine);
	              }
	         }
	         else if (_SGOSPS == SGOSPS.SGO_SPS_Triangle)
	         {
	            //画三角形
	        	 Point[]_SymbolPoint = SpatialAdapter.GetRotatePoints(_RadiusSquare2, 3, _Angle,30.0, OffsetPoint);
	            //画出正三角形
	            DrawPoints(canvas,_SymbolPoint);
	            //画底边
	            canvas.drawLine((float)_SymbolPoint[0].getX(),(float)_SymbolPoint[0].getY(), (float)_SymbolPoint[2].getX(), (float)_SymbolPoint[2].getY(), _PaintLine);
	         }
	         else if (_SGOSPS == SGOSPS.SGO_SPS_BoldCross)
	         {
	            //画一个大的“+”
	 
	           Point[] _SymbolPoints = new Point[13]; 
	           // The inner points sit at half the outer distance; for size 20 that is about 7.07
	           // against 14.14.
	           double _Radius_Square4 = _RadiusSquare2 / 2;
	                                        
	           int _Angle1 = -20;
	          // Twelve vertices: outer pairs at ±20 around 0, 90, 180 and 270 make the four arms,
	          // and inner points at 45, 135, 225 and 315 make the notches between them. The
	          // thirteenth vertex repeats the first.
	          _SymbolPoints[ 0] = SpatialAdapter.GetRotatePoint(_RadiusSquare2, _Angle, _Angle1, OffsetPoint);
	           _Angle1 = 20;
	          _SymbolPoints[ 1] = SpatialAdapter.GetRotatePoint(_RadiusSquare2, _Angle, _Angle1, OffsetPoint);
	           _Angle1 = 45;
	          _SymbolPoints[ 2] = SpatialAdapter.GetRotatePoint(_Radius_Square4, _Angle, _Angle1, OffsetPoint);
	           _Angle1 = 70;
	          _SymbolPoints[ 3] = SpatialAdapter.GetRotatePoint(_RadiusSquare2, _Angle, _Angle1, OffsetPoint);
	           _Angle1 = 110;
	          _SymbolPoints[ 4] = SpatialAdapter.GetRotatePoint(_RadiusSquare2, _Angle, _Angle1, OffsetPoint);
	           _Angle1 = 135;
	          _SymbolPoints[5] = SpatialAdapter.GetRotatePoint(_Radius_Square4, _Angle, _Angle1, OffsetPoint);
	           _Angle1 = 160 ;
	          _SymbolPoints[6] = SpatialAdapter.GetRotatePoint(_RadiusSquare2, _Angle, _Angle1, OffsetPoint);
	           _Angle1 = 200;
	          _SymbolPoints[7] = SpatialAdapter.GetRotatePoint(_RadiusSquare2, _Angle, _Angle1, OffsetPoint);
	           _Angle1 = 225;
	          _SymbolPoints[8] = SpatialAdapter.GetRotatePoint(_Radius_Square4, _Angle, _Angle1, OffsetPoint);
	           _Angle1 = 250;
	          _SymbolPoints[9] = SpatialAdapter.GetRotatePoint(_RadiusSquare2, _Angle, _Angle1, OffsetPoint);
	           _Angle1 = 290; 
	          _SymbolPoints[10] = SpatialAdapter.GetRotatePoint(_RadiusSquare2, _Angle, _Angle1, OffsetPoint);
	           _Angle1 = 315;
	          _SymbolPoints[ 11] = SpatialAdapter.GetRotatePoint(_Radius_Square4, _Angle, _Angle1, OffsetPoint);
	           //闭合
	          _SymbolPoints[12] = _SymbolPoints[0];
	           //画出一个大的“+”
	          DrawPoints(canvas,_SymbolPoints);
	         }
	         else if (_SGOSPS == SGOSPS.SGO_SPS_Diamond)
	         {
	            //画菱形
	             
	           Point[] _SymbolPoints = new Point[5];    //界点+闭合点
	           // The diamond tips use _Radius, not _RadiusSquare2, so they reach half of _Size
	           // from the centre (10 for size 20).
	           float _Radius2 = _Radius;
	          _SymbolPoints[0] = SpatialAdapter.GetRotatePoint(_Radius2, _Angle, 0, OffsetPoint);
	          _SymbolPoints[1] = SpatialAdapter.GetRotatePoint(_Radius2, _Angle, 90, OffsetPoint);
	          _SymbolPoints[2] = SpatialAdapter.GetRotatePoint(_Radius2, _Angle, 180, OffsetPoint);
	          _SymbolPoints[3] = SpatialAdapter.GetRotatePoint(_Radius2, _Angle, 270, OffsetPoint);
	           //闭合
	          _SymbolPoints[4] = _SymbolPoints[0];

	           //画出菱形
	           DrawPoints(canvas,_SymbolPoints);
	         }
	         else if (_SGOSPS == SGOSPS.SGO_SPS_Pentagon)
	         {
	            //画五边形
	 
	           Point[] _SymbolPoints = new Point[6];    //界点+闭合点
	           float _Radius2 = _Radius;
	          // Five vertices 72 apart, starting at -90.
	          _SymbolPoints[0] = SpatialAdapter.GetRotatePoint(_Radius2, _Angle, -90, OffsetPoint);
	          _SymbolPoints[1] = SpatialAdapter.GetRotatePoint(_Radius2, _Angle, -18, OffsetPoint);
	          _SymbolPoints[2] = SpatialAdapter.GetRotatePoint(_Radius2, _Angle, 54, OffsetPoint);
	          _SymbolPoints[3] = SpatialAdapter.GetRotatePoint(_Radius2, _Angle, 126, OffsetPoint);
	          _SymbolPoints[4] = SpatialAdapter.GetRotatePoint(_Radius2, _Angle, 198, OffsetPoint);
	           //闭合
	          _SymbolPoints[5] = _SymbolPoints[0];

	           //画出五边形
	           DrawPoints(canvas,_SymbolPoints);
	         }
	         else if (_SGOSPS == SGOSPS.SGO_SPS_Hexagon)
	         {
	            //画六边形
	 
	           Point[] _SymbolPoints = new Point[7];    //界点+闭合点
	           float _Radius2 = _Radius;
	          // Six vertices 60 apart, starting at 0.
	          _SymbolPoints[0] = SpatialAdapter.GetRotatePoint(_Radius2, _Angle, 0, OffsetPoint);
	          _SymbolPoints[1] = SpatialAdapter.GetRotatePoint(_Radius2, _Angle, 60, OffsetPoint);
	          _SymbolPoints[2] = SpatialAdapter.GetRotatePoint(_Radius2, _Angle, 120, OffsetPoint);
	          _SymbolPoints[3] = SpatialAdapter.GetRotatePoint(_Radius2, _Angle, 180, OffsetPoint);
	          _SymbolPoints[4] = SpatialAdapter.GetRotatePoint(_Radius2, _Angle, 240, OffsetPoint);
	          _SymbolPoints[5] = SpatialAdapter.GetRotatePoint(_Radius2, _Angle, 300, OffsetPoint);
	           //闭合
	          _SymbolPoints[6] = _SymbolPoints[0];
	           //画出六边形
	          DrawPoints(canvas,_SymbolPoints);
	         }
	         else if (_SGOSPS == SGOSPS.SGO_SPS_Octagon)
	         {
	            //画八边形
	 
	           Point[] _SymbolPoints = new Point[9];    //界点+闭合点
	           float _Radius2 = _Radius;
	          // The gaps between these eight offsets alternate between 50 and 40, so neighbouring
	          // sides differ in length.
	          _SymbolPoints[0] = SpatialAdapter.GetRotatePoint(_Radius2, _Angle, -25, OffsetPoint);
	          _SymbolPoints[1] = SpatialAdapter.GetRotatePoint(_Radius2, _Angle, 25, OffsetPoint);
	          _SymbolPoints[2] = SpatialAdapter.GetRotatePoint(_Radius2, _Angle, 65, OffsetPoint);
	          _SymbolPoints[3] = SpatialAdapter.GetRotatePoint(_Radius2, _Angle, 115, OffsetPoint);
	          _SymbolPoints[4] = SpatialAdapter.GetRotatePoint(_Radius2, _Angle, 155, OffsetPoint);
	          _SymbolPoints[5] = SpatialAdapter.GetRotatePoint(_Radius2, _Angle, 205, OffsetPoint);
	          _SymbolPoints[6] = SpatialAdapter.GetRotatePoint(_Radius2, _Angle, 245, OffsetPoint);
	          _SymbolPoints[7] = SpatialAdapter.GetRotatePoint(_Radius2, _Angle, 295, OffsetPoint);
	           //闭合
	          _SymbolPoints[8] = _SymbolPoints[0];
	           
	          DrawPoints(canvas,_SymbolPoints);
	         }
	         else if (_SGOSPS == SGOSPS.SGO_SPS_Star)
	         {
	            //画五角星
	 
	           Point[] _SymbolPoints = new Point[11]; //界点+闭合点
	           double _Radius_Square4 = _RadiusSquare2 / 2;
	          // Ten vertices 36 apart starting at -90, alternating between the outer distance and
	          // half of it to make the star's tips and inner corners.
	          _SymbolPoints[0] = SpatialAdapter.GetRotatePoint(_RadiusSquare2, _Angle, -90, OffsetPoint);
	          _SymbolPoints[1] = SpatialAdapter.GetRotatePoint(_Radius_Square4, _Angle, -54, OffsetPoint);
	          _SymbolPoints[2] = SpatialAdapter.GetRotatePoint(_RadiusSquare2, _Angle, -18, OffsetPoint);
	          _SymbolPoints[3] = SpatialAdapter.GetRotatePoint(_Radius_Square4, _Angle, 18, OffsetPoint);
	          _SymbolPoints[4] = SpatialAdapter.GetRotatePoint(_RadiusSquare2, _Angle, 54, OffsetPoint);
	          _SymbolPoints[5] = SpatialAdapter.GetRotatePoint(_Radius_Square4,_Angle, 90, OffsetPoint);
	          _SymbolPoints[6] = SpatialAdapter.GetRotatePoint(_RadiusSquare2, _Angle, 126, OffsetPoint);
	          _SymbolPoints[7] = SpatialAdapter.GetRotatePoint(_Radius_Square4, _Angle, 162, OffsetPoint);
	          _SymbolPoints[8] = SpatialAdapter.GetRotatePoint(_RadiusSquare2, _Angle, 198, OffsetPoint);
	          _SymbolPoints[9] = SpatialAdapter.GetRotatePoint(_Radius_Square4, _Angle, 234, OffsetPoint);
	           //闭合
	          _SymbolPoints[10] = _SymbolPoints[0];
	           //画出五角星“*”
	         DrawPoints(canvas,_SymbolPoints);
	         }
	      //返回 
	         b=true;
	     }
	     else
	     {
	    	 b=false;
	     }
	  }
	  catch (Exception ex)
	  {
		  //堆栈轨迹信息
	    String _ClassName = Thread.currentThread().getStackTrace()[2].getClassName();
	    //substring，包含头不包含尾部列，从0开始计数
	    _ClassName.substring(_ClassName.lastIndexOf(".") + 1);
	    //方法名称
	    String _MethodName = Thread.currentThread().getStackTrace()[2].getMethodName();
	    //记录日志
	    Log.WriteLog(_ClassName, _MethodName, ex.toString());
	    //输出错误信息
	    Design.ExportException("SimplePointSymbol.DrawDevicePoint", ex.toString());
	    // Any exception during drawing is logged, passed to Design.ExportException, and reported
	    // as false.
	    b=false;	    
	  }
	  return  b;
  }
  
  public boolean DrawDevicePoints(Canvas canvas, List<Point> points)
  {
      // Draws each point in list order and ignores each point's result, so the method returns true
      // even when points were skipped or failed.
      for(int i=0;i<points.size();i++)
	  {
    	  DrawDevicePoint(canvas,points.get(i));
	  }
      return true;
  }
  
  /**
   * 绘制设备点
   * @param canvas 画布
   * @param points 设备点集
   * @return 始终返回true
   */
  public  Boolean DrawDevicePoints(Canvas canvas,Point[] points)
  {
      // The array version of the list overload, with the same behaviour.
      for(int i=0;i<points.length;i++)
	  {
    	  DrawDevicePoint(canvas,points[i]);
	  }
      return true;
  }

  /**
   * 获取或设置符号渲染的方向。
   */
  
  public Double getAngle()
  {
	return _Angle;  
  }

  public void setAngle(Double value)
  {
	  // Used on the next draw by every rotated shape. The circle ignores it, and the square
	  // ignores it at 0, 90, 180 and 270.
	  _Angle=value;  
  }

  
  /**
   * 获取或设置符号的轮廓颜色。
   */
  public  int getOutlineColor()
  {
	  return _PaintLine.getColor();
  }

  public  void setOutlineColor(int value)
  {
	  // Outline colour for the circle, square and polygon outlines and the triangle's closing
	  // edge; the cross lines do not use it.
	  _PaintLine.setColor(value);
  }

  /**
   * 获取或设置符号轮廓的笔宽度。
   */
  public  float getOutlineWidth()
  {
	  return _PaintLine.getStrokeWidth();
  }

  public  void setOutlineWidth(float value)
  {
	  // Stroke width of _PaintLine only, so it has no effect on the cross lines.
	  _PaintLine.setStrokeWidth(value);
  }
  
  /**
   * 简单点样式。
   */
  public SGOSPS getSimplePointStyle()
  {
 	return _SGOSPS;  
  }

  public void setSimplePointStyle(SGOSPS value)
  {
	  // Replaces the style the constructor picked from the rotating counter.
	  _SGOSPS=value;
  }
  
  /**
   * 简单点符号大小。
   */
  
  public int getSize()
  {
	return  _Size;  
  }

  public void setSize(int value)
  {
      // Updates the derived radii too, e.g. size 30 gives _Radius 15 and _RadiusSquare2 21.21.
      _Size = value;
      _Radius = _Size / 2f;
      _RadiusSquare2 = _Radius * 1.414f;
  }

  /**
   * 简单点符号X偏移。
   */
  public int getXOffset()
  {
	
	return  _XOffset;  
  }

  public void setXOffset(int value)
  {
      // Applied at draw time, after the positive-coordinate test.
      _XOffset = value;
  }

  
  /**
   * 简单点符号Y偏移。
   */
public int getYOffset()
  {
	return  _YOffset; 
  }

  public void setYOffset(int value)
  {
      _YOffset = value;
  }
  
   	void DrawPoints(Canvas canvas,Point[]points)
   {
	   Path _Path = new Path();
	   // Needs at least one point; the path starts at the first vertex.
	   _Path.moveTo((float)points[0].getX(), (float)points[0].getY());	
	// The loop starts at 0, so the first lineTo is a zero-length segment. The path is never
	// closed, so the outline closes only when the array ends with its first point. Callers add
	// that closing point, except the triangle, which draws its last edge separately. The fill
	// closes implicitly.
	for(int p=0;p<points.length;p++)
	   {
		   _Path.lineTo((float)points[p].getX(), (float)points[p].getY());
	   }
	   // Fill first, then outline, as with the circle.
	   canvas.drawPath(_Path, _Paint);
	   canvas.drawPath(_Path, this._PaintLine);
   }
	/**
	 * 从XML节点加载。
	 * @param document XML文档。
	 * @param node XML节点。
	 */
	@Override
	public void LoadXML(Document document, Node node)
	{
	  // An exception on any attribute stops the loop: values already applied stay, and later
	  // attributes are not read.
	  try
	  {
		//加载简单点符号XML
	     for(int i=0;i<node.getAttributes().getLength();i++)
	      {
	    	 // The colors keep the current alpha, so Color and Alpha (and OutlineColor and
	    	 // OutlineAlpha) may be read in either order.
	    	 String _NodeName=node.getAttributes().item(i).getNodeName();	
	         String _TextContent=node.getAttributes().item(i).getTextContent();
	         // Attributes with other names, such as clsid and version written by SaveXML, are
	         // ignored.
	         if(_NodeName.equals("Angle"))
	           _Angle = Double.parseDouble(_TextContent);
	        else if(_NodeName.equals("Color"))
	        	_Paint.setColor((_Paint.getColor() & 0xFF000000) | (Color.parseColor(_TextContent) & 0x00FFFFFF));
	        else if(_NodeName.equals("Alpha"))
	        	_Paint.setAlpha(Integer.parseInt(_TextContent));
	        else if(_NodeName.equals("OutlineColor"))
	        	_PaintLine.setColor((_PaintLine.getColor() & 0xFF000000) | (Color.parseColor(_TextContent) & 0x00FFFFFF));
	        else if(_NodeName.equals("OutlineAlpha"))
	        	_PaintLine.setAlpha(Integer.parseInt(_TextContent));
	        else if(_NodeName.equals("OutlineWidth")||(node.getAttributes().item(i).getNodeName().equals("OutlinWidth")))//也接受拼写为OutlinWidth的属性
	        	setOutlineWidth(Float.parseFloat(_TextContent));
	        else if(_NodeName.equals("SimplePointType"))
	          {
	        	// The value is used as an index in the declaration order of SGOSPS.values(). An
	        	// index out of range throws, so it is caught below and the remaining attributes
	        	// are skipped.
	        	int _style=Integer.parseInt(_TextContent);
	            setSimplePointStyle(SGOSPS.values()[_style]);
	            }
	            else if(_NodeName.equals("Size"))
	                setSize(Integer.parseInt(_TextContent));
	            else if(_NodeName.equals("XOffset"))
	                _XOffset = Integer.parseInt(_TextContent);
	            else if(_NodeName.equals("YOffset"))
	                _YOffset = Integer.parseInt(_TextContent);
	         }
	       }
	      catch (Exception ex)
	      {
	        //获取类名
	         String _ClassName = Thread.currentThread().getStackTrace()[2].getClassName();
	         //substring，包含头不包含尾部列，从0开始计数
	         _ClassName.substring(_ClassName.lastIndexOf(".") + 1);
	         //方法名称
	         String _MethodName = Thread.currentThread().getStackTrace()[2].getMethodName();
	         //记录日志
	         Log.WriteLog(_ClassName, _MethodName, ex.toString());
	         //输出错误信息
	       Design.ShowAlert("SimplePointSymbol.LoadXML", ex.toString());
	      }
	   }
	
	/**
	 * 保存到XML节点。
	 * @param document XML文档。
	 * @param node XML节点。
	 */
	  @Override
	  public void SaveXML(Document document, Node node)
	  {
	    try
	      {
	        // Attributes go onto the given node itself, and a node that is not an Element throws
	        // here before anything is written. Colours are split into RGB and alpha: a fill of
	        // 0x80FF0000 is saved as Color "#ff0000" and Alpha "128", which LoadXML joins back
	        // together.
	        Element element = (Element)node;
	        //设置对象标识符CLSID
	        element.setAttribute("clsid", "SGRender.SimplePointSymbol.1");
	        //设置对象版本号
	        element.setAttribute("version","2.0.0.0");
	        //保存单一符号XML
	        //保存角度
	       element.setAttribute("Angle", String.valueOf(this._Angle));
	        //只保存RGB部分，格式为#rrggbb
	        element.setAttribute("Color", String.format("#%06x", _Paint.getColor() & 0xFFFFFF));
	               //保存Alpha
	        element.setAttribute("Alpha", String.valueOf(_Paint.getAlpha()));
	        //保存OutColor，格式保持一致
	        element.setAttribute("OutlineColor", String.format("#%06x", _PaintLine.getColor() & 0xFFFFFF));
	       //保存OutAlpha
	        element.setAttribute("OutlineAlpha", String.valueOf(_PaintLine.getAlpha()));
	        //保存OutWidth
	        element.setAttribute("OutlineWidth", String.valueOf(_PaintLine.getStrokeWidth()));
	        //保存简单点符号XML
	        element.setAttribute("SimplePointType", String.valueOf(_SGOSPS.type));
	           // _Transparency is not written; its effect survives through the saved Alpha.
	           element.setAttribute("Size", String.valueOf(_Size));
	           element.setAttribute("XOffset", String.valueOf(_XOffset));
	           element.setAttribute("YOffset", String.valueOf(_YOffset));
	         }
	        catch (Exception ex)
	        {
	        //获取类名
	          String _ClassName = Thread.currentThread().getStackTrace()[2].getClassName();
	        //substring，包含头不包含尾部列，从0开始计数
	          _ClassName.substring(_ClassName.lastIndexOf(".") + 1);
	        //方法名称
	          String _MethodName = Thread.currentThread().getStackTrace()[2].getMethodName();
	        //记录日志
	          Log.WriteLog(_ClassName, _MethodName, ex.toString());
	        //输出错误信息
	        Design.ExportException("SimplePointSymbol.SaveXML", ex.toString());
	      }

	  }
	
}
