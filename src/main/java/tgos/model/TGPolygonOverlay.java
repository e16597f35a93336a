/*
 * Keeps a list of polygons and paints them onto the map through two listener callbacks, since
 * DrawCacheFinished and DrawOverlay both run the same draw pass. Each pass first drops polygons
 * whose exist flag is false, then draws the visible ones in list order, so later polygons cover
 * earlier ones. Touch and click input are not handled, and onTouch returns false.
 */
package tgos.model;

import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import melvanix.runtime.sdk.definition.IMapView;
import melvanix.runtime.sdk.definition.IMapViewListener;
import melvanix.runtime.sdk.definition.IMapViewOverlay;

public class TGPolygonOverlay implements IMapViewOverlay, IMapViewListener {

	List<TGPolygon> _Polygon = new ArrayList<TGPolygon>();
	boolean _Visible = true;
	
	@Override
	public void InvalidateStarting(IMapView sender, Boolean redraw) {

	}

	@Override
	public void BeforeDraw(IMapView sender) {

	}

	@Override
	public void DrawStarting(IMapView sender, Canvas canva) {

	}

	@Override
	public void DrawFinished(IMapView sender, Canvas canvas) {

	}

	@Override
	public void DrawCacheFinished(IMapView sender, Canvas canvas) {

        draw(sender,canvas);
	}

	@Override
	public void BeforeDisplay(IMapView sender, Canvas canvas) {

	}

	@Override
	public boolean onTouch(View sender, MotionEvent event) {

		return false;
	}

	@Override
	public void onClick(IMapView sender, float x, float y) {

	}

	@Override
	public boolean getVisible() {
		return _Visible;
	}

	@Override
	public void setVisible(boolean visible) {
		_Visible = visible;
	}

	@Override
	public void DrawOverlay(IMapView sender, Canvas canvas) {
        draw(sender,canvas);
	}
	/**
	 * Stepping i back after a removal re-checks the element that moved into slot i; without it the
	 * next polygon would be skipped.
	 */
	private void draw(IMapView sender, Canvas canvas)
	{
		//先移除已被删除的多边形
        for(int i = 0;i <_Polygon.size();i++)
        {
            if(!_Polygon.get(i).getExist())
            {
            	_Polygon.remove(i);
                 i--;
            }
        }

        for(int i = 0;i <_Polygon.size();i++)
        {
            if(_Polygon.get(i).isVisible())//判断是否需要显示
                _Polygon.get(i).DrawPolygon(sender, canvas);
        }
	}
	
	/**
	 * Polygons are drawn in the order they were added; no z-index sorting is applied here.
	 */
	public void addPolygon(TGPolygon polyline)
	{ 
		_Polygon.add(polyline);
	}
	
	public TGPolygon getPolygon(int index)
	{
		return _Polygon.get(index);
	}
	
	public int getPolygonSize()
	{
		return _Polygon.size();
	}
	
	/**
	 * An out-of-range index returns false instead of throwing.
	 */
	public boolean removePolygon(int index)
	{
		if(index >=0 && index < _Polygon.size())
		{
			_Polygon.remove(index);
			return true;
		}
		else
			return false;
	}
	
	public boolean removePolygon(TGPolygon polygon)
	{
		return _Polygon.remove(polygon);
	}

	
	public void clear()
	{
		_Polygon.clear();
	}
}
