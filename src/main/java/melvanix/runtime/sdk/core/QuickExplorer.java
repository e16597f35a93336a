/*
 * A list of on-screen quick-explorer buttons that are drawn, measured and hit-tested in list
 * order. Draw and MeasureRect forward to every button. onClick and IsInRect test each button's
 * destination rectangle, so the earlier of two overlapping buttons wins. The zoom getters return
 * the first button of the matching type, or null when none was added.
 */
package melvanix.runtime.sdk.core;

import android.graphics.Canvas;

import java.util.ArrayList;

import melvanix.runtime.sdk.definition.IDisplayTransformation;
import melvanix.runtime.sdk.definition.IMapView;
import melvanix.runtime.sdk.definition.IQuickExplorerButton;
import melvanix.runtime.sdk.tool.ZoomInQuickExplorerButton;
import melvanix.runtime.sdk.tool.ZoomOutQuickExplorerButton;

public class QuickExplorer extends ArrayList<IQuickExplorerButton> {

	private static final long serialVersionUID = 1L;

	public void Draw(Canvas canvas,IDisplayTransformation dispTrans)
	{
		for(int i=0;i<size();i++)
			get(i).Draw(canvas,dispTrans);
	}
	
	// Returns false when a button consumed the click.
	public boolean onClick(IMapView sender ,float x ,float y)
	{
		for(int i=0;i<size();i++)
		{
			if(get(i).getDstRect().contains((int)x, (int)y))
			{
				get(i).onClick(sender, x, y);
				return false;
			}
		}
		return true;		
	}
	
	public void MeasureRect(IDisplayTransformation dispTrans)
	{
		for(int i=0;i<size();i++)
			get(i).MeasureRect(dispTrans);
	}	
	
	/**
	 * Same hit test as onClick but without dispatching, and with the opposite sense: true means
	 * some button covers the point.
	 */
	public Boolean IsInRect(int x,int y){
		for(int i=0;i<size();i++)
		{
			if(get(i).getDstRect().contains(x, y))
				return  true;
		}
		return false;
	}
	
	public ZoomOutQuickExplorerButton getZoomOutQuickExplorerButton(){
		
		for (int i=0;i<size();i++){
			
			IQuickExplorerButton quickExplorerButton = get(i);
			if (quickExplorerButton instanceof ZoomOutQuickExplorerButton){
				 ZoomOutQuickExplorerButton zoomOutQuickExplorerButton =(ZoomOutQuickExplorerButton)quickExplorerButton;
				 return zoomOutQuickExplorerButton;
			}
			
		}
		
		return null;
		
	}

	public ZoomInQuickExplorerButton  getZoomInQuickExplorerButton(){
		
		for (int i=0;i<size();i++){
			
			IQuickExplorerButton quickExplorerButton = get(i);
			if (quickExplorerButton instanceof ZoomInQuickExplorerButton){
				 ZoomInQuickExplorerButton zoomInQuickExplorerButton =(ZoomInQuickExplorerButton)quickExplorerButton;
				 return zoomInQuickExplorerButton;
			}
			
		}
		
        return null;		
	}
}
