/*
 * Keeps the map's UI switches and applies them to the bound map's quick explorer buttons, overlays
 * and current tool. The six flags are static, so every instance, including TGOSMapOptions, reads
 * and writes the same values, while each instance acts on its own map. Setters that touch buttons
 * or overlays always store the new flag. The gesture setters store it only when the map's current
 * tool is a MapExplorerTool.
 */
package tgos;

import melvanix.runtime.sdk.core.MapGPSDisplay;
import melvanix.runtime.sdk.definition.ITool;
import melvanix.runtime.sdk.tool.LocationQuickExplorerButton;
import melvanix.runtime.sdk.tool.MapExplorerTool;

/**
 * 地圖UI相關設定，控制按鍵、手勢及目前位置圖層的開啟狀態.
 *
 */
public class TGUiSettings 
{

	private static boolean _IsCompassEnable = true;
	
	private static boolean _IsMyLocationButtonEnabled = true;
	
	private static boolean _IsScrollGesturesEnabled = true;
	
	private static boolean _IsZoomControlsEnabled = true;
	
	private static boolean _IsZoomGesturesEnabled = true;
	
	private static boolean _IsMyLocationLayerEnable = true;
	
	private TGOnlineMap _TOGSMap = null;
	
	/**
	 * Every setter except setCompassEnabled uses this map, so with a null map those setters throw.
	 */
	public TGUiSettings(TGOnlineMap tGMap)
	{
		_TOGSMap = tGMap;
	}
	
	public boolean isCompassEnabled()
	{
		return _IsCompassEnable;
	}
	
	public boolean isMyLocationButtonEnabled()
	{
		return _IsMyLocationButtonEnabled;
	}
	
	public boolean isScrollGesturesEnabled()
	{
		return _IsScrollGesturesEnabled;
	}
	
	public boolean isZoomControlsEnabled()
	{
		return _IsZoomControlsEnabled;
	}
	
	public boolean isZoomGesturesEnabled()
	{
		return _IsZoomGesturesEnabled;
	}
	
	/**
	 * 設定所有的手勢是否開啟
	 * @param enabled
	 */
	public void setAllGesturesEnabled(boolean enabled)
	{
		// Calls four setters in this order and leaves scroll gestures unchanged. The zoom controls
		// call runs after the location button call and sets every quick explorer item, so all of
		// them end with the same visibility.
		setCompassEnabled(enabled);
		setMyLocationButtonEnabled(enabled);
		setZoomControlsEnabled(enabled);
		setZoomGesturesEnabled(enabled);
		
	}
	
	/**
	 * 僅記錄狀態，指南針無作用
	 * @param enabled
	 */
	public void setCompassEnabled(boolean enabled)
	{
		_IsCompassEnable = enabled;
	}
	
	/**
	 * （檢視GPS所在位置的按鍵）
	 * @param enabled
	 */
	public void setMyLocationButtonEnabled(boolean enabled)
	{
		_IsMyLocationButtonEnabled = enabled;
		
		// Only LocationQuickExplorerButton items are shown or hidden, and the list is fetched
		// again on each pass.
		for (int i = 0; i < _TOGSMap.getQuickExplorer().size(); i++) 
		{
			if (_TOGSMap.getQuickExplorer().get(i) instanceof LocationQuickExplorerButton) 
			{
				_TOGSMap.getQuickExplorer().get(i).setVisible(_IsMyLocationButtonEnabled);				
			}
		}		
	}
	
	/**
	 * （放大、縮小的按鍵）
	 * @param enabled
	 */
	public void setZoomControlsEnabled(boolean enabled)
	{
		_IsZoomControlsEnabled = enabled;
		
		// Applies to every quick explorer item, not just zoom buttons. It therefore also overrides
		// whatever setMyLocationButtonEnabled or setMyLocationEnable set on the location button.
		for (int i = 0; i < _TOGSMap.getQuickExplorer().size(); i++) 
		{
			_TOGSMap.getQuickExplorer().get(i).setVisible(enabled);
		}
	}
	
	/**
	 * 縮放手勢，僅在目前工具為MapExplorerTool時有效
	 * @param enabled
	 */
	public void setZoomGesturesEnabled(boolean enabled)
	{
		ITool currentTool = _TOGSMap.getCurrentTool();
		
		// With another tool active, nothing changes and isZoomGesturesEnabled keeps reporting the
		// old value.
		if (currentTool instanceof MapExplorerTool)
		{	
			MapExplorerTool mapExplorerTool = (MapExplorerTool)currentTool;
			
			mapExplorerTool.enableZoomGestures(enabled);
			
			_IsZoomGesturesEnabled = enabled;
		}
	}
	
	/**
	 * 平移手勢，僅在目前工具為MapExplorerTool時有效
	 * @param enabled
	 */
	public void setScrollGesturesEnabled(boolean enabled)
	{	
		ITool currentTool = _TOGSMap.getCurrentTool();
		
		// As with zoom gestures, another active tool leaves both the tool and the stored flag
		// unchanged.
		if (currentTool instanceof MapExplorerTool) 
		{
			MapExplorerTool mapExplorerTool = (MapExplorerTool)currentTool;
			
			mapExplorerTool.enableScrollGestures(enabled);
			
			_IsScrollGesturesEnabled = enabled;
		}
	}
	
	/**
	 * 設置 My Location Layer enable，將會同時設定在QuickExplorer.
	 * @param enabled
	 */
	protected void setMyLocationEnable(boolean enabled)
	{
		_IsMyLocationLayerEnable = enabled;
		
		//當地圖圖層為mapGpsDisplay ，設定他的顯示
		
		int i = 0;
		
		// Shows or hides each MapGPSDisplay overlay, then each location button, both from the same
		// flag.
		for ( i = 0; i < _TOGSMap.getMapViewOverlays().size(); i++ ) 
		{
			if ( _TOGSMap.getMapViewOverlays().get(i) instanceof MapGPSDisplay ) 
			{
				_TOGSMap.getMapViewOverlays().get(i).setVisible(_IsMyLocationLayerEnable);	
			}
		}
		
		//如果qe是Location，也設定他的顯示		
		for (i = 0 ; i < _TOGSMap.getQuickExplorer().size(); i++) 
		{
			if (_TOGSMap.getQuickExplorer().get(i) instanceof LocationQuickExplorerButton) 
			{
				_TOGSMap.getQuickExplorer().get(i).setVisible(_IsMyLocationLayerEnable);				
			}
		}
	}
	
	protected boolean isMyLocationEnable()
	{
		return _IsMyLocationLayerEnable ;
	}	

}
