/*
 * Tool for drawing one polyline on a map view by successive touches. The first touch after
 * construction or after onFinish creates an SGLineString and adds a PolylineElement holding that
 * live line to the SGSMapView. Down and up events append the touched map point to the line; move
 * events draw a clone with the finger position appended, so the last segment follows the finger
 * without being stored. onFinish hands the element a clone, drops the reference and clears the
 * line, so the next touch starts a new polyline.
 */
package melvanix.runtime.sdk.tool;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.View;

import melvanix.runtime.sdk.core.FeatureDraw;
import melvanix.runtime.sdk.definition.IDisplay;
import melvanix.runtime.sdk.definition.IDisplayTransformation;
import melvanix.runtime.sdk.definition.IMapView;
import melvanix.runtime.sdk.impl.MapViewTool;
import melvanix.runtime.sdk.mapelement.PolylineElement;
import melvanix.runtime.sdk.sgrenderer.SimpleLineSymbol;
import melvanix.runtime.sdk.sgs.SGSMapView;
import melvanix.runtime.sdk.sgsfcoms.SGLineString;
import melvanix.runtime.sdk.utility.Design;

/**
 * 用户绘制线元素
 */
public class PolylineElementTool extends MapViewTool {

	private IMapView _MapView = null;
	private FeatureDraw _FeatureDraw = null;                //图形绘制相关的功能函数
	/**
	 * Shared by reference with the element until onFinish, so points added here appear in the
	 * element when the map view redraws.
	 */
	private SGLineString _SGLineString = null;              //当前绘制的线对象
	/**
	 * Always a clone of _SGLineString, at most one point longer, so preview changes never reach
	 * the element's geometry.
	 */
	private SGLineString _TempSGLineString = null;          //提供一个临时的线图形对象用于实时绘制当前绘制的线对象
	/**
	 * Null means no line is in progress: onTouch creates one, onFinish resets it to null.
	 */
	private PolylineElement _PolylineMapElement = null;     //记录当前创建的线元素对象
	private SimpleLineSymbol _SimpleLineSymbol = null;      //线的符号对象
	 
	 public PolylineElementTool(IMapView mapView){
    	_FeatureDraw = new FeatureDraw();
    	_SimpleLineSymbol = new SimpleLineSymbol();
    	_MapView = mapView;
	 }
	
	@Override
	public boolean onTouch(IMapView sender, View view, MotionEvent event) {
		try {
				//item:如果元素不存在则创建地图上的元素
				if(_PolylineMapElement == null){
					// Uses the map view held from the constructor or the previous touch, before
					// sender is stored, and requires it to be an SGSMapView; otherwise the cast
					// throws, the catch logs it and no line is started.
					SGSMapView sgsMapView = (SGSMapView)_MapView; 
					_SGLineString = new SGLineString(); //绘制的目标对象
					_PolylineMapElement = new PolylineElement(_SGLineString); //创建对应的overlay
					_PolylineMapElement.setLineSymbol(_SimpleLineSymbol);
					sgsMapView.addMapElement(_PolylineMapElement);
				}
				
			// Stored after element creation, so later handlers and onFinish work on the view that
			// sent this event.
			_MapView = (IMapView) sender;
			if (_MapView != null) { //mapView不为空
				IDisplay _Display = _MapView.getIDisplay();
				if (_Display != null) {
					float _curX = event.getX();
					float _curY = event.getY();
					IDisplayTransformation _dispTrans = _Display.getDisplayTransformation();
					if (_dispTrans == null) { //mapView已经加载的情况下，IDisplayTransformation 对象不应该为空
						return true;
					}
					// 判断触摸事件的具体的是哪个触摸 当前按下/移动中/抬起事件
					switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							//点击
							if(On_ACTION_DOWN(event,_dispTrans, _curX, _curY)){
								
							}
							break;
						case MotionEvent.ACTION_MOVE:
							//移动中
							if(On_ACTION_MOVE(event,_Display,_dispTrans, _curX, _curY)){
								
							}
							break;
						case MotionEvent.ACTION_UP:
							//抬起
							if(On_ACTION_UP(event,_Display,_dispTrans, _curX, _curY)){
								
							}
							break;
						default:
							break;
					}
				}
			}
		} catch (Exception ex) {
			StackTraceElement[] ste=java.lang.Thread.currentThread().getStackTrace();
			String className=ste[2].getClassName();
			int dotindex=className.lastIndexOf(".");
			String logHead=className.substring(dotindex + 1);
			String methodName =Thread.currentThread().getStackTrace()[2].getMethodName();
			Log.WriteLog(className,methodName, ex.toString());
			Design.ExportException("MapExplorerTool.onTouch", ex.toString());
		}
		// Every event is consumed, including failed ones and those arriving before the display has
		// a transformation.
		return true;
	}
	
	/**
	 * Adds the down point as a vertex and draws a clone of the line. A tap without movement adds
	 * two points, this one and the one in On_ACTION_UP; after two taps the line holds four points.
	 */
	Boolean On_ACTION_DOWN(MotionEvent event,IDisplayTransformation _dispTrans,float _curX,float _curY){
		Boolean status = false;
		try{
			_MapView.setIsLocked(true);
			
			//按下时将当前点加入线对象并刷新绘制
			_SGLineString.Points().add(_dispTrans.ToMapPoint(_curX,_curY));
			// The preview reads this separate copy, which On_ACTION_MOVE replaces and extends.
			_TempSGLineString = (SGLineString)_SGLineString.clone(); //对线几何对象进行克隆
			DrawTempPolylineView(); //绘制当前线对象
		}catch(Exception ex){
			StackTraceElement[] ste=java.lang.Thread.currentThread().getStackTrace();
			String className=ste[2].getClassName();
			int dotindex=className.lastIndexOf(".");
			String logHead=className.substring(dotindex + 1);
			String methodName =Thread.currentThread().getStackTrace()[2].getMethodName();
			Log.WriteLog(className,methodName, ex.toString());
			Design.ExportException("MapExplorerTool.On_ACTION_DOWN", ex.toString());
			status = false;
		}
		return status;
	}
	
	/**
	 * Stores the lift point and releases the lock taken on down; the redraw paints the element,
	 * which holds the live line.
	 */
	Boolean On_ACTION_UP(MotionEvent event,IDisplay _Display,IDisplayTransformation _dispTrans,float _curX,float _curY){
		Boolean status = false;
		try{
			_MapView.setIsLocked(false);
			_SGLineString.Points().add(_dispTrans.ToMapPoint(_curX, _curY)); //增加当前点
			_TempSGLineString = (SGLineString)_SGLineString.clone(); //将拷贝的副本对象作为临时对象
			_MapView.invalidate(false); //刷新窗口
			
		}catch(Exception ex){
			// Repaint on failure too, so the view is still refreshed after the direct surface
			// drawing.
			_MapView.invalidate(false); //刷新窗口
			StackTraceElement[] ste=java.lang.Thread.currentThread().getStackTrace();
			String className=ste[2].getClassName();
			int dotindex=className.lastIndexOf(".");
			String logHead=className.substring(dotindex + 1);
			String methodName =Thread.currentThread().getStackTrace()[2].getMethodName();
			Log.WriteLog(className,methodName, ex.toString());
			Design.ExportException("MapExplorerTool.On_ACTION_UP", ex.toString());
			status = false;
		}
		return status;
	}
	/**
	 * Previews without committing: the fresh clone gets the finger position as its last point
	 * while _SGLineString keeps its points. With three stored points each move draws four, and the
	 * fourth is rebuilt on every move.
	 */
	Boolean On_ACTION_MOVE (MotionEvent event,IDisplay _Display,IDisplayTransformation _dispTrans,float _curX,float _curY){
		Boolean status = false;
		try{
			  _MapView.setIsLocked(true);
			  _TempSGLineString = (SGLineString)_SGLineString.clone(); //对线几何对象进行克隆
			  _TempSGLineString.Points().add(_dispTrans.ToMapPoint(_curX,_curY));
			  DrawTempPolylineView();
		}catch(Exception ex){
			StackTraceElement[] ste=java.lang.Thread.currentThread().getStackTrace();
			String className=ste[2].getClassName();
			int dotindex=className.lastIndexOf(".");
			String logHead=className.substring(dotindex + 1);
			String methodName =Thread.currentThread().getStackTrace()[2].getMethodName();
			Log.WriteLog(className,methodName, ex.toString());
			Design.ExportException("MapExplorerTool.On_ACTION_MOVE", ex.toString());
			status = false;
		}
		return status;
	}
	
	/**
	 * 实时绘制当前的内容
	 */
	private void DrawTempPolylineView(){
	    IDisplay display = _MapView.getIDisplay();
	    if(display.getBitmap() != null){ //mapView地图已经加载的情况,才开始绘制
	        Canvas canvas = _MapView.getSurfaceHolder().lockCanvas();
	        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
	        canvas.drawColor(_MapView.getBackgroundColor()); //绘制背景颜色
	        canvas.drawBitmap(display.getBitmap(), 0, 0, null);
	        //进行绘制部分
	        _FeatureDraw.InitialDraw(display);
	        _FeatureDraw.DrawGeometry(canvas, _TempSGLineString, _SimpleLineSymbol);
	        
	        _MapView.getSurfaceHolder().unlockCanvasAndPost(canvas);
	    }
	}
	
	@Override
	public void onFinish(){
		// The clone must be taken before the clear below, or the final geometry would have no
		// points. Without a touch since the previous onFinish there is no element and nothing is
		// done.
		if(_PolylineMapElement == null){
			return;
		}
		_PolylineMapElement.SetGeometry(_SGLineString.clone()); //将图形对象设置给MapElement对象
		_PolylineMapElement = null;
		_SGLineString.Points().clear();
	}
	
	/**
	 * 设置绘制线时的线符号
	 */
	public void setLineSymbol(SimpleLineSymbol simpleLineSymbol){
		_SimpleLineSymbol = simpleLineSymbol;
	}
	
	/**
	 * 获取绘制线时的线符号
	 */
	public SimpleLineSymbol getLineSymbol(){
		return _SimpleLineSymbol;
	}
}
