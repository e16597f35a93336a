/*
 * Freehand drawing tool for a map view. onTouch reads the screen position of each event and
 * dispatches on the action to On_ACTION_DOWN, On_ACTION_MOVE or On_ACTION_UP. Move events convert
 * the finger position to a map point and append it to the shared _SGLineString, and RefreshView
 * repaints the cached map bitmap with the growing stroke on top. On lift, a clone of the stroke
 * becomes a new PolylineElement on an SGSMapView and the stroke is emptied, so each down-move-up
 * gesture yields at most one element.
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
 * 手绘模式
 */
public class PaintingBrushElementTool extends MapViewTool {
	
	/**
	 * Overwritten with the sender on every touch, so the constructor value matters only until the
	 * first event.
	 */
	private IMapView _MapView = null;
	private FeatureDraw _FeatureDraw = null;               //提供图形绘制的功能封装
	private SGLineString _SGLineString = null;             //记录手绘线
	/**
	 * Whatever symbol this field holds when ACTION_UP runs is set on that stroke's element, and
	 * the same field is used for the live preview.
	 */
	private SimpleLineSymbol _SimpleLineSymbol = null;     //手绘线符号

	public PaintingBrushElementTool(IMapView mapView) {
		_FeatureDraw = new FeatureDraw();
		_SGLineString = new SGLineString();
		_SimpleLineSymbol = new SimpleLineSymbol();
		_MapView = mapView;
	}

	@Override
	public boolean onTouch(IMapView sender, View view, MotionEvent event) {
		try {
			_MapView = sender;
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
						case MotionEvent.ACTION_DOWN:  //按下
							if (On_ACTION_DOWN(event, _dispTrans, _curX, _curY)) {
							}
							break;
						case MotionEvent.ACTION_MOVE: //移动中
							if (On_ACTION_MOVE(event, _Display, _dispTrans, _curX, _curY)) {
							}
							break;
						case MotionEvent.ACTION_UP: //抬起
							if (On_ACTION_UP(event, _Display, _dispTrans, _curX, _curY)) {
							}
							break;
						default:
							break;
					}
				}
			}
		} catch (Exception ex) {
			// Any exception from the lookups or handlers is logged with class and method names
			// taken from the thread's stack trace and exported with a fixed tag, and the event is
			// still consumed.
			StackTraceElement[] ste = java.lang.Thread.currentThread().getStackTrace();
			String className = ste[2].getClassName();
			int dotindex = className.lastIndexOf(".");
			String logHead = className.substring(dotindex + 1);
			String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			Log.WriteLog(className, methodName, ex.toString());
			Design.ExportException("MapExplorerTool.onTouch", ex.toString());
		}
		return true;
	}

	// 按下操作
	Boolean On_ACTION_DOWN (MotionEvent event,IDisplayTransformation _dispTrans, float _curX, float _curY)
	{
		// Records no point: it only locks the view and repaints, so a stroke begins at the first
		// ACTION_MOVE position, not where the finger went down.
		Boolean status = false;
		try{
			// The lock is held from down through every move and released only in On_ACTION_UP.
			_MapView.setIsLocked(true);
			RefreshView();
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
	
	// 抬起操作
	Boolean On_ACTION_UP (MotionEvent event,IDisplay _Display,IDisplayTransformation _dispTrans, float _curX, float _curY)
	{
		// Ends the stroke. The element gets a clone because the point list is cleared right after.
		// Example: a drag with 40 move events adds one element of 40 points and leaves
		// _SGLineString empty for the next gesture. If the view is not an SGSMapView the stroke is
		// dropped without an element.
		Boolean status = false;
		try{
			_MapView.setIsLocked(false);

			//将线要素添加到地图中
			if(_MapView instanceof SGSMapView){
				SGSMapView sgsMapView = (SGSMapView)_MapView;
				PolylineElement polylineMapElement = new PolylineElement((SGLineString)_SGLineString.clone());
				polylineMapElement.setLineSymbol(_SimpleLineSymbol);
				sgsMapView.addMapElement(polylineMapElement);
			}
			_SGLineString.Points().clear();
			_MapView.invalidate(false);
		}catch(Exception ex){
			// Repaint on failure too, so the view is still refreshed after the direct surface
			// drawing.
			_MapView.invalidate(false);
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
	// 移动中操作
	Boolean On_ACTION_MOVE (MotionEvent event,IDisplay _Display,IDisplayTransformation _dispTrans, float _curX, float _curY)
	{
		// Each move stores the current position converted by ToMapPoint, so the stroke is kept in
		// map coordinates, not screen pixels.
		Boolean status = false;
		try{
			_MapView.setIsLocked(true);
			_SGLineString.Points().add(_dispTrans.ToMapPoint(_curX, _curY));
			// 刷新视图
			RefreshView();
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
	 * Draws straight to the surface: clears it, fills the background color, copies the display's
	 * cached map bitmap to the origin, draws the current stroke over it, then posts. Until that
	 * bitmap exists nothing is drawn, though move events still add points.
	 */
	private void RefreshView(){
	    IDisplay display = _MapView.getIDisplay();
	    if(display.getBitmap() != null){ //mapView地图已经加载的情况,才开始绘制
	        Canvas canvas = _MapView.getSurfaceHolder().lockCanvas();
	        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
	        canvas.drawColor(_MapView.getBackgroundColor()); //绘制背景颜色
	        canvas.drawBitmap(display.getBitmap(), 0, 0, null);
	        //进行绘制部分
	        _FeatureDraw.InitialDraw(display);
	        _FeatureDraw.DrawGeometry(canvas, _SGLineString, _SimpleLineSymbol);
	        
	        _MapView.getSurfaceHolder().unlockCanvasAndPost(canvas);
	    }
	}

	/**
	 * 设置手绘菜单的线符号
	 */
	public void setPaintingBrushSymbol(SimpleLineSymbol simpleLineSymbol){
		// Takes effect for the preview at the next repaint and for the element made at the next
		// lift.
		_SimpleLineSymbol = simpleLineSymbol;
	}

	/**
	 * 获取手绘菜单的线符号
	 */
	public SimpleLineSymbol getPaintingBrushSymbol(){
		return _SimpleLineSymbol;
	}
}
