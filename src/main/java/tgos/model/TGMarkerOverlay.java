/*
 * Keeps an ordered list of markers, paints them onto the map canvas and turns touch input into
 * marker dragging and info-window toggling. DrawOverlay is the regular paint pass: it drops
 * markers whose exist flag is false, draws the visible ones in list order, and caches the display
 * transformation and the first layer's spatial reference. onTouch and onClick repaint straight
 * onto the view's surface between the map's own draws. The drag path converts screen points with
 * the cached values, so a drag needs DrawOverlay to have run at least once. SortMaker reorders the
 * list by z-index, which sets the painting order.
 */
package tgos.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import melvanix.runtime.sdk.core.DisplayTransformation;
import melvanix.runtime.sdk.core.MapLayer;
import melvanix.runtime.sdk.core.SGMapView;
import melvanix.runtime.sdk.definition.IMapView;
import melvanix.runtime.sdk.definition.IMapViewListener;
import melvanix.runtime.sdk.definition.IMapViewOverlay;
import melvanix.runtime.sdk.definition.ISpatialReference;
import melvanix.runtime.sdk.definition.ITool;
import melvanix.runtime.sdk.definition.PointD;

import tgos.TGTransformation;

public class TGMarkerOverlay implements IMapViewOverlay, IMapViewListener{

	
	private List<TGMarker> _Markers = new ArrayList<TGMarker>();
	private boolean _Visible = true;
	/**
	 * Marker chosen on ACTION_DOWN and moved by each ACTION_MOVE; it is set back to null on
	 * ACTION_UP.
	 */
	private TGMarker _draggingMarker = null;
	/**
	 * Display transformation captured in DrawOverlay and reused by onTouch to turn screen pixels
	 * into map coordinates.
	 */
	private DisplayTransformation _DispTrans = null;
	/**
	 * Spatial reference of layer 0, captured in DrawOverlay; drag positions are converted from it
	 * back to WGS84.
	 */
	private ISpatialReference _TargetSR = null;
	
	/**
	 * Map tool saved at the first touch event and restored on ACTION_UP, since ACTION_MOVE sets
	 * the view's tool to null while a marker is dragged.
	 */
	private ITool currentTool = null;
	
	@Override
	public boolean getVisible() {
		return _Visible;
	}

	@Override
	public void setVisible(boolean visible) {
		_Visible = visible;

	}

	@Override
	public void InvalidateStarting(IMapView sender, Boolean redraw) {
		
	}

	@Override
	public void DrawOverlay(IMapView sender, Canvas canvas) {
		
		_DispTrans = (DisplayTransformation)sender.getIDisplay().getDisplayTransformation();
		MapLayer layer = (MapLayer)sender.getMap().getLayers().get(0);
		_TargetSR = layer.getSpatialReference();


		// Stepping i back after a removal re-checks the element that shifted into slot i; without
		// it the next marker would be skipped.
		for(int i= 0 ;i < _Markers.size();i++)//移除不存在的点
		{
			if(!_Markers.get(i).getExist())
			{
				_Markers.remove(i);
				i--;
			}
		}
		
		// List order is paint order, so later markers cover earlier ones.
		for(int i= 0 ;i < _Markers.size();i++)
		{
			if(_Markers.get(i).isVisible())
				_Markers.get(i).DrawMarker(sender, canvas);
		}
	}

	public void addMarker(TGMarker marker)
	{
		_Markers.add(marker);
	}
	
	public TGMarker getMarker(int index)
	{
		return _Markers.get(index);
	}
	
	public int getMarkerSize()
	{
		return _Markers.size();
	}
	
	public boolean removeMarker(int index)
	{
		if(index >=0 && index < _Markers.size())
		{
			_Markers.remove(index);
			return true;
		}
		else
			return false;
	}
	
	public boolean removeMarker(TGMarker marker)
	{
		return _Markers.remove(marker);
	}

	
	public void clear()
	{
		_Markers.clear();
	}
	
	@Override
	public void BeforeDraw(IMapView sender) {

	}

	@Override
	public void DrawStarting(IMapView sender, Canvas canvas) {

	}

	@Override
	public void DrawFinished(IMapView sender, Canvas canvas) {
	}

	@Override
	public void DrawCacheFinished(IMapView sender, Canvas canvas) {
	}

	@Override
	public void BeforeDisplay(IMapView sender, Canvas canvas) {
		
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		int x = (int)event.getX();
		int y = (int)event.getY();
		
		if(currentTool == null)
			currentTool = ((IMapView)view).getCurrentTool();


        boolean isHandle = false;
		
		// Only down, up and move are handled and answered with true; any other action returns
		// false.
		switch(event.getAction()){
		//当屏幕检测到第一个触点按下之后就会触发到这个事件 
		case MotionEvent.ACTION_DOWN:
			
			// The first marker in list order that both contains the touch point and is draggable
			// is chosen.
			if(_draggingMarker == null)
			{
				for(int indexMarker =0 ;indexMarker<_Markers.size();indexMarker++)
				{
					if(_Markers.get(indexMarker).isContains(x, y)&&_Markers.get(indexMarker).isDraggable())//检测是否有可拖动的图标按中
					{
						_draggingMarker = _Markers.get(indexMarker);
						break;
					}
                }

				if(_draggingMarker != null)
				{
					_draggingMarker.setDragging(true);
	                _draggingMarker.setBeginDrag(true);
	                _draggingMarker.setEndDrag(false);
				}
            }
			isHandle = true;
			break;
			
		case MotionEvent. ACTION_UP :
				//恢复原来的工具
                ((IMapView)view).setCurrentTool(currentTool);
                currentTool = null;

                if(_draggingMarker != null)
                {
                    _draggingMarker.setBeginDrag(false);
                    _draggingMarker.setEndDrag(true);
                    _draggingMarker = null;
                }

                isHandle = true;
				break;
		case MotionEvent. ACTION_MOVE :
			
			if(_draggingMarker != null && _draggingMarker.isVisible())
			{
			     PointD point = null;
                 int markerHeight;

                 ((IMapView)view).setCurrentTool(null);

                 // The frame is rebuilt by hand: background color, the map's cached bitmap, every
                 // other visible marker, then the dragged marker last so it sits on top, then the
                 // quick explorer, before the canvas is posted.
                 Bitmap bitmap = ((IMapView)view).getIDisplay().getBitmap();
                 Canvas canvas = ((IMapView)view).getSurfaceHolder().lockCanvas();

                 canvas.drawColor(((IMapView)view).getBackgroundColor());
                 canvas.drawBitmap(bitmap, 0, 0, null);

                 for(int indexMarker =0 ;indexMarker<_Markers.size();indexMarker++)
                 {

                     if(!_Markers.get(indexMarker).equals(_draggingMarker)&&_Markers.get(indexMarker).isVisible())
                     {
                         _Markers.get(indexMarker).DrawMarker((IMapView)view,canvas);
                     }
                 }
                 markerHeight = _draggingMarker.getIcon().getBitmap().getHeight();
                 // Half the icon height is added to the screen y before conversion; for a touch at
                 // y=300 with a 40-pixel icon, the map point is taken at y=320.
                 point = _DispTrans.ToMapPoint(x ,y + markerHeight/2);
                 TGLatLng Latlng_Point = new TGLatLng();
                 Latlng_Point.X = point.X;
                 Latlng_Point.Y = point.Y;
                 // The point is converted in place from the layer's reference to WGS84 before
                 // setPosition stores it.
                 TGTransformation.SpatialReferenceToWGS84(_TargetSR, Latlng_Point);
                 _draggingMarker.setPosition(Latlng_Point);
                 _draggingMarker.DrawMarker((IMapView)view,canvas);

                 //绘制快速浏览绘图
                 ((SGMapView) view).getQuickExplorer().Draw(canvas,((IMapView)view).getIDisplay().getDisplayTransformation());

                 ((IMapView)view).getSurfaceHolder().unlockCanvasAndPost(canvas);
            }
            isHandle = true;
            break;

		}
		
		return isHandle;
	}

	@Override
	public void onClick(IMapView sender, float x, float y) {
		
		Bitmap bitmap = sender.getIDisplay().getBitmap();
        Canvas canvas = sender.getSurfaceHolder().lockCanvas();

        canvas.drawColor(sender.getBackgroundColor());
        canvas.drawBitmap(bitmap, 0, 0, null);
        // Every marker containing the click point has its info window toggled, not only the first,
        // and all visible markers are redrawn in the same pass.
        for(int indexMarker = 0; indexMarker < _Markers.size(); indexMarker++)
        {
            if(_Markers.get(indexMarker).isContains(x, y))
            {
            	if(_Markers.get(indexMarker).isInfoWindowShown())
            		_Markers.get(indexMarker).hideInfoWindow();
            	else
            		_Markers.get(indexMarker).shownInfoWindow();
            }
            
            if(_Markers.get(indexMarker).isVisible())
            	_Markers.get(indexMarker).DrawMarker(sender,canvas);

        }
        
		//绘制快速浏览绘图
		((SGMapView)sender).getQuickExplorer().Draw(canvas,sender.getIDisplay().getDisplayTransformation());

        sender.getSurfaceHolder().unlockCanvasAndPost(canvas);
	}

	
	public void SortMaker()
	{
		_Markers = SortMarkerZIndex(_Markers);
	}
	
	/**
	 * Recursive quicksort on getZindex; elements equal to the pivot go left, so the result is
	 * ascending and higher z-index markers paint later. The passed list is changed, because its
	 * middle element is removed. For z-indexes [3,1,2], pivot 1 is taken from index 1, both 3 and
	 * 2 go right, the right side sorts to [2,3], and the result is [1,2,3]. Lists of size 0 or 1
	 * are returned unchanged.
	 */
	public List<TGMarker> SortMarkerZIndex(List<TGMarker> list)//根据zIndex快速排序
	{
		if(list.size() >= 2)
		{
			TGMarker pivot = list.get(list.size()/2);
			list.remove(list.size()/2);
			List<TGMarker> left = new ArrayList<TGMarker>();
			List<TGMarker> right = new ArrayList<TGMarker>();
			List<TGMarker> result = new ArrayList<TGMarker>();
			for(int i = 0;i < list.size();i++)
			{
				int markerZIndex = list.get(i).getZindex();
				if(markerZIndex>pivot.getZindex())
				{
					right.add(list.get(i));
				}
				else
					left.add(list.get(i));
			}
			result.addAll(SortMarkerZIndex(left));
			result.add(pivot);
			result.addAll(SortMarkerZIndex(right));
			list = result;
			return list;
		}
		else
			return list;
	}
}
