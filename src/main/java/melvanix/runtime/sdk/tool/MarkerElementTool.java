/*
 * Places a marker wherever a finger touches the map. On press, the touch point is converted to map
 * coordinates and wrapped in an SGPoint and a MarkerElement carrying the tool's current point
 * symbol. The marker is then added to the view, which is cast to SGSMapView. Moves only keep the
 * view locked. The lift unlocks it and redraws so the new marker shows. Every press adds one more
 * marker.
 */
package melvanix.runtime.sdk.tool;

import android.view.MotionEvent;
import android.view.View;

import melvanix.runtime.sdk.definition.IDisplay;
import melvanix.runtime.sdk.definition.IDisplayTransformation;
import melvanix.runtime.sdk.definition.IMapView;
import melvanix.runtime.sdk.definition.PointD;
import melvanix.runtime.sdk.impl.MapViewTool;
import melvanix.runtime.sdk.mapelement.MarkerElement;
import melvanix.runtime.sdk.sgrenderer.SimplePointSymbol;
import melvanix.runtime.sdk.sgs.SGSMapView;
import melvanix.runtime.sdk.sgsfcoms.SGPoint;
import melvanix.runtime.sdk.utility.Design;

/**
 * 类名（Name）：MarkerElementTool 
 */
public class MarkerElementTool extends MapViewTool {
	private IMapView _MapView = null;
	private SimplePointSymbol _SimplePointSymbol = null;
	/**
	 * The symbol created here is given to markers until setMarkerSymbol replaces it.
	 */
	public MarkerElementTool(IMapView mapView) {
		_SimplePointSymbol = new SimplePointSymbol();
		_MapView = mapView;
	}

	@Override
	public boolean onTouch(final IMapView sender, final View v, final MotionEvent event) {
		try {
			// The sender replaces the view passed to the constructor, so markers go to whichever
			// view delivered the event.
			_MapView = sender;
			if (_MapView == null) return true;
			IDisplay _Display = _MapView.getIDisplay();
			if (_Display == null) return true;
			float _curX = event.getX();
			float _curY = event.getY();//获取鼠标实时xy
			IDisplayTransformation _dispTrans = _Display.getDisplayTransformation();
			if (_dispTrans == null) return true;
			// Only down, move and up are handled; other actions, such as second-finger presses,
			// fall through without effect.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN://初始按下
				if(On_ACTION_DOWN(event, _dispTrans, _curX, _curY)){
				}
				break;
			case MotionEvent.ACTION_MOVE://移动时获取实时x , y 
				if (On_ACTION_MOVE(event, _Display, _dispTrans, _curX, _curY)) {;}break;
			case MotionEvent.ACTION_UP://离开手机，结束移动 
				if(On_ACTION_UP(event, _Display, _dispTrans, _curX, _curY)){;}
				break;
			}			
		} 
		catch (Exception ex) {
			String _ClassName = Thread.currentThread().getStackTrace()[2].getClassName();
			_ClassName.substring(_ClassName.lastIndexOf(".")+1);
			String _MethodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			Log.WriteLog(_ClassName, _MethodName, ex.toString());
			
			Design.ExportException("MapExplorerTool.onTouch", ex.toString());
		}
		return true;
	}

	Boolean On_ACTION_DOWN(MotionEvent event, IDisplayTransformation _dispTrans, float _curX, float _curY) {
		try{	
			_MapView.setIsLocked(true);
			// The cast requires an SGSMapView. Any other view throws a ClassCastException, which
			// is caught below, so no marker is added and the view stays locked until ACTION_UP.
			SGSMapView sgsMapView = (SGSMapView)_MapView;
			SGPoint point = new SGPoint();
			// The marker is stored in map coordinates converted from the touch point, not in
			// screen pixels.
			PointD pointD = _dispTrans.ToMapPoint(_curX, _curY);
			point.setX(pointD.getX());
			point.setY(pointD.getY());
			MarkerElement markerMapElement = new MarkerElement(point);
			// Each new marker receives whatever symbol object the field holds at press time.
			markerMapElement.setPointSymbol(_SimplePointSymbol);
			sgsMapView.addMapElement(markerMapElement);//添加图面元素
		}
		catch (Exception ex) {
			String _ClassName = Thread.currentThread().getStackTrace()[2].getClassName();
			_ClassName.substring(_ClassName.lastIndexOf(".")+1);
			String _MethodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			Log.WriteLog(_ClassName, _MethodName, ex.toString());
			Design.ExportException("MapExplorerTool.On_ACTION_DOWN",ex.toString());
		}
		return false;
	}
	@Override
	public void onFinish() {
		
	}

	Boolean On_ACTION_UP(MotionEvent event, IDisplay _Display, IDisplayTransformation _dispTrans, float _curX, float _curY) {
		try {
			// Unlocks the view and redraws it after the press has added its marker.
			_MapView.setIsLocked(false);
			_MapView.invalidate(false);
		} 
		catch (Exception ex) {
			_MapView.invalidate(false);
			String _ClassName = Thread.currentThread().getStackTrace()[2].getClassName();
			_ClassName.substring(_ClassName.lastIndexOf(".") + 1);
			String _MethodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			Log.WriteLog(_ClassName, _MethodName, ex.toString());
			Design.ExportException("MapExplorerTool.On_ACTION_UP",ex.toString());
		}
		return false;
	}

	Boolean On_ACTION_MOVE(MotionEvent event, IDisplay _Display, IDisplayTransformation _dispTrans, float _curX, float _curY) {
		try {
			// Moving adds no markers; it only keeps the view locked.
			_MapView.setIsLocked(true);
		}
		catch (Exception ex) {
			String _ClassName = Thread.currentThread().getStackTrace()[2].getClassName();
			_ClassName.substring(_ClassName.lastIndexOf(".")+1);
			String _MethodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			Log.WriteLog(_ClassName, _MethodName, ex.toString());
			Design.ExportException("MapExplorerTool.On_ACTION_MOVE",ex.toString());
		}
		return false;
	}
	
	/**
	 * Changes the symbol given to markers added later. A null argument is stored as given.
	 */
	public void setMarkerSymbol(SimplePointSymbol simpleLineSymbol){
		_SimplePointSymbol = simpleLineSymbol;
	}
	
	public SimplePointSymbol getMarkerSymbol(){
		return _SimplePointSymbol;
	}
}
