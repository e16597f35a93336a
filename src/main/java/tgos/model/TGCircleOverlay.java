/*
 * Keeps an ordered list of TGCircle objects and draws them when the map view reports that its
 * cache is drawn and when it draws overlays. Each draw first removes circles flagged by remove,
 * then draws the visible ones in list order. Most other callbacks do nothing. onTouch reports
 * every event as consumed, and getVisible returns false whatever _Visible holds.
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

public class TGCircleOverlay implements IMapViewOverlay, IMapViewListener {
	
	List<TGCircle> _Circle = new ArrayList<TGCircle>();
	
	boolean _Visible = false;
	
	public TGCircleOverlay(){
		_Visible = true;
	}
	
	/**
	 * 加入圓
	 * @param polyline
	 */
	public void addCircle(TGCircle polyline)
	{
		_Circle.add(polyline);
	}
	
	/**
	 * 
	 * @param index - 索引值
	 * @return
	 */
	public TGCircle getCircle(int index)
	{
		// Unlike removeCircle(int), an out-of-range index throws IndexOutOfBoundsException here.
		return _Circle.get(index);
	}
	
	/** 
	 * 取得物件長度
	 * @return
	 */
	public int getCircleSize()
	{
		return _Circle.size();
	}
	
    /**
     * 自集合中移除物件
     * @param index
     * @return
     */
    public boolean removeCircle(int index) {
        boolean ok = false;
        // An out-of-range index returns false without changing the list.
        if (index >= 0 && index < _Circle.size()) {
            _Circle.remove(index);
            ok = true;
        }
        return ok;
    }
    
    /**
     * 自集合中移除指定的物件
     * @param groundOverlay
     * @return
     */
    public boolean removeCircle(TGCircle groundOverlay) {
        // TGCircle does not override equals, so this removes the first entry that is the same
        // object.
        return _Circle.remove(groundOverlay);
    }
 
    /**
     * 清除集合中所有的物件
     */
    public void clear() {
    	_Circle.clear();
    }


	@Override
	public void InvalidateStarting(IMapView sender, Boolean IsGraphics) {
		
	}

	@Override
	public void DrawStarting(IMapView sender, Canvas c) {
		
	}

	@Override
	public void DrawCacheFinished(IMapView sender, Canvas c) {
		draw(sender,c);
	}

	@Override
	public void BeforeDisplay(IMapView sender, Canvas c) {
	
	}

	@Override
	public void DrawOverlay(IMapView sender, Canvas c) {
		draw(sender,c);
	}
	
	//繪出圓
	private void draw(IMapView sender, Canvas c)
	{
		//移除已不存在的物件
		for(int i = 0 ; i < _Circle.size(); i++ )
		{
			if(_Circle.get(i).getExist()==false)
			{
				_Circle.remove(i);
				// Stepping back makes the element shifted into slot i get checked next. If indices
				// 1 and 2 are flagged, removing 1 moves the old 2 into slot 1, i goes back to 0
				// and then up to 1, and that circle is removed as well.
				i--;
			}
		}
		
		for(int i = 0 ; i < _Circle.size(); i++ )
		{
			// Circles are painted in list order, so later ones cover earlier ones.
			if(_Circle.get(i).isVisible())			
			{
				_Circle.get(i).DrawCircle(sender,c);
			}
		}
	}
	
	@Override
	public void DrawFinished(IMapView sender, Canvas output) {
		
	}

	@Override
	public boolean onTouch(View sender, MotionEvent event) {
		// Returning true tells the view the touch was handled.
		return true;	
	}

	@Override
	public void onClick(IMapView sender, float x, float y) {
		
	}
	
	@Override
	public boolean getVisible() {
		return false;
	}

	@Override
	public void setVisible(boolean visible) {
		
	}

	@Override
	public void BeforeDraw(IMapView sender) {
		
	}
}
