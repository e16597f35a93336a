/*
 * Keeps one tile layer in static state shared by all instances and, on each map-scale check,
 * records whether tile mode is on and hands the check to that layer.
 */
package melvanix.runtime.sdk.core;

import melvanix.runtime.sdk.definition.IMapLayer;
import melvanix.runtime.sdk.definition.IMapView;
import melvanix.runtime.sdk.definition.ITileLayer;
import melvanix.runtime.sdk.tool.Log;
import melvanix.runtime.sdk.utility.Design;

public class TileLayerAdapter {
	private static ITileLayer _TileLayer = null;
	
	public static ITileLayer getTileLayer(){
		return _TileLayer;
	}
	
	public static void setTileLayer(ITileLayer tilelayer){
		_TileLayer = tilelayer;
	}
	
	private static Boolean _IsTileMode = false;
    private static Boolean _IsAutoAdjustMapScale = true;
	
	public void CheckMapScale(IMapView sender){
		try{
			// Reset first so tile mode stays off when the layer is missing, not a map layer, or
			// hidden.
			_IsTileMode = false;
			if(_TileLayer!= null && (_TileLayer instanceof IMapLayer)){
				if (((IMapLayer)_TileLayer).getVisible()){
					_IsTileMode = true;
					_TileLayer.CheckMapScale(sender, _IsAutoAdjustMapScale);			            
		        }
			}
		}	
		catch (Exception ex)
		{
			// Index 2 skips getStackTrace and this method, naming the caller in the log.
			StackTraceElement	s		= Thread.currentThread().getStackTrace()[2];
			String				cn		= s.getClassName();
			cn.substring(cn.lastIndexOf(".")+1);
			String				fn		= Thread.currentThread().getStackTrace()[2].getMethodName();
			Log.WriteLog(cn,fn,ex.toString());
			Design.ExportException("TileLayerAdapter.CheckMapScale", ex.toString());
		}
	}
}
