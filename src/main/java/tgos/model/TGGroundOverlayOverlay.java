/*
 * Keeps an ordered list of ground overlays and paints them when the map view calls it, either as
 * an overlay or after the cached map image is drawn. Each paint first removes items whose remove()
 * was called, then draws the visible ones in list order, so later items are painted over earlier
 * ones. Most listener callbacks are empty, and touch events are never consumed.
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

public class TGGroundOverlayOverlay implements IMapViewOverlay,IMapViewListener
{
	List<TGGroundOverlay> _GroundOverlay = new ArrayList<TGGroundOverlay>();
	boolean _Visible = true;

	public void addGroundOverlay(TGGroundOverlay polyline)
	{
		_GroundOverlay.add(polyline);
	}

	public TGGroundOverlay getGroundOverlay(int index)
	{
		return _GroundOverlay.get(index);
	}

	public int getGroundOverlaySize()
	{
		return _GroundOverlay.size();
	}

	/**
	 * An out-of-range index returns false instead of throwing.
	 */
	public boolean removeGround(int index)
	{
		boolean result=false;
		if (index >= 0 && index < _GroundOverlay.size())
		{
			
			_GroundOverlay.remove(index);
			result=true;
		}
		return result;
	}

	public boolean removeGround(TGGroundOverlay ground)
	{
		// List.remove(Object) uses TGGroundOverlay.equals, so the first item with equal fields and
		// pixels is removed, not necessarily the same instance.
		return _GroundOverlay.remove(ground);
	}

	
	public void clear()
	{
		_GroundOverlay.clear();
	}

	//////////////////////////////////////////////////////////////////
	//  接口IMapViewOverlay
	//////////////////////////////////////////////////////////////////

	@Override
	public void DrawOverlay(IMapView sender, Canvas canvas)
	{
		draw(sender, canvas);
	}

	//////////////////////////////////////////////////////////////////
	//  接口IMapViewListener
	//////////////////////////////////////////////////////////////////
	@Override
	public void InvalidateStarting(IMapView sender, Boolean redraw)
	{ }

	@Override
	public void BeforeDraw(IMapView sender)
	{ }

	@Override
	public void DrawCacheFinished(IMapView sender, Canvas canvas)
	{
		// Both this callback and DrawOverlay paint the list.
		draw(sender, canvas);
	}

	@Override
	public void DrawStarting(IMapView sender, Canvas canva)
	{ }

	@Override
	public void DrawFinished(IMapView sender, Canvas canvas)
	{
		
	}
	
	@Override
	public void BeforeDisplay(IMapView sender, Canvas canvas)
	{ 
		
	}

	@Override
	public boolean onTouch(View sender, MotionEvent event)
	{
		return false;
	}

	public void onClick(IMapView mapView, float x, float y)
	{
		
	}
	public boolean getVisible()
	{
		return _Visible;
	}

	public void setVisible(boolean value)
	{
		_Visible = value;
	}

	private void draw(IMapView sender, Canvas canvas)
	{
		//先移除已调用remove()的覆盖物
		for(int i=0;i<_GroundOverlay.size();++i)
		{
			// After a removal, i is set to -1 so that ++i restarts at 0; this prevents the element
			// shifted into the removed slot from being skipped.
			if(!_GroundOverlay.get(i).getExist()){ _GroundOverlay.remove(i); i=-1;}
		}
		
		// Items are drawn in insertion order; ZIndex does not affect the order here.
		for (int i=0; i < _GroundOverlay.size(); ++i)
		{
			if (!_GroundOverlay.get(i).isVisible()){ continue;}
			
				_GroundOverlay.get(i).DrawGroundOverlay(sender, canvas);
		}
	}
}
