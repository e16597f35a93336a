package tgos;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;

import melvanix.runtime.sdk.definition.PointD;

import tgos.model.TGLatLng;
import tgos.model.TGLatLngBounds;

/**
 * Defines the camera movement for an update of the map's viewport.
 * 定義更新檢視區域的相機移動
 */

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
public class TGViewerUpdateFactory {
	/**
	 * 最近一次建立的檢視更新
	 */
	 public static TGViewerUpdate _ViewUpdate = null;
	
	/**
     * Returns a TGViewerUpdate representing a new position of the camera.可將自訂地圖導引至新的相機位置
     * @param cameraPosition TGViewerPosition 相機
     * @return
     */
    public static TGViewerUpdate newViewerPosition(TGViewerPosition cameraPosition) {	
    	// Both LATLNG and ZOOM flags are set, so target and zoom travel in one update. Each
    	// factory call also replaces _ViewUpdate.
    	_ViewUpdate = new TGViewerUpdate( TGViewerUpdate.Action.LATLNG.getValue() | TGViewerUpdate.Action.ZOOM.getValue(), TGViewerPosition._Target, null , TGViewerPosition._Zoom);		
    	return _ViewUpdate;
    }
    
    /**
	 * 描述對相機位置的變更 依緯度或經度移動地圖
	 * 
	 * @param LatLng
	 *            the new center.
	 * @return A newly created {@code TGViewerUpdate}
	 */
	public static TGViewerUpdate newLatLng(TGLatLng LatLng) {
		// Only the LATLNG flag is set. The 0.0 in the zoom slot goes with no ZOOM flag.
		_ViewUpdate = new TGViewerUpdate(TGViewerUpdate.Action.LATLNG.getValue(), LatLng, null, 0.0);
		return _ViewUpdate;
	}
    
    /**
     * Returns a TGViewerUpdate that moves the view to the specified
     * lat/lng bounds.
     * 建立新的範圍，將檢視區域移至地圖上之指定範圍。
     * 
     * @param bounds
     *            A latitude/longitude bounds to center the camera's target on.
     * @param padding
     *            padding applied to the bounds
     * @return A newly created {@code TGViewerUpdate}
     */
	public static TGViewerUpdate LatLngBounds(TGLatLngBounds bounds, int padding) {
		// The int padding goes in the zoom slot, widened to double. ZOOM and ENVELOPE are set and
		// no center point is given.
		_ViewUpdate = new TGViewerUpdate( TGViewerUpdate.Action.ZOOM.getValue() | TGViewerUpdate.Action.ENVELOPE.getValue(), null, bounds, padding);
		return _ViewUpdate;
	}
	
    /**
     * Returns a TGViewerUpdate that transforms the camera so that the specified
     * latitude/longitude is centered on the screen with the specified zoom
     * level.依指定的縮放等級移動地圖
     * 
     * @param latLng 標的緯度、經度
     * @param Zoom 縮放等級
     * @return A newly created {@code TGViewerUpdate}
     */
	public static TGViewerUpdate newLatLngZoom(TGLatLng latLng, float Zoom) {
		// The float zoom widens to double without loss, e.g. 12.5f stays 12.5.
		_ViewUpdate = new TGViewerUpdate(TGViewerUpdate.Action.LATLNG.getValue() | TGViewerUpdate.Action.ZOOM.getValue(), latLng, null, Zoom);
		return _ViewUpdate;
	}	
    
    /**
     * Returns a TGViewerUpdate that shifts the center of the view by the
     * specified number of pixels in the x and y directions, retaining the current zoom
     * level of the map.
     * 可通過給定的螢幕位移將檢視區域捲動
     * @param PointX 水平位移(像素)
     * @param PointY 垂直位移(像素)
     * @return
     */
    public static TGViewerUpdate scrollBy(float PointX,float PointY) {
    	//將螢幕座標轉成地圖座標
		PointD mapPoint0 = TGMapsInitializer._TGOSMap.getIDisplay().getDisplayTransformation().ToMapPoint(0.0F, 0.0F);
		// Mapping both screen (0,0) and (PointX,PointY) makes their difference the pan in map
		// units. For example, if (0,0) maps to X=1000 and (50,0) to X=1100, the center moves +100.
		PointD mapPoint1 = TGMapsInitializer._TGOSMap.getIDisplay().getDisplayTransformation().ToMapPoint(PointX, PointY);  
		// Arguments go lat (Y) first, then lon (X), as in the other TGLatLng constructions here.
		TGLatLng center = new TGLatLng(TGMapsInitializer._TGOSMap.getIDisplay().getDisplayTransformation().getCenterY(), TGMapsInitializer._TGOSMap.getIDisplay().getDisplayTransformation().getCenterX());
		center.setX(center.X + (mapPoint1.X - mapPoint0.X));
		center.setY(center.Y + (mapPoint1.Y - mapPoint0.Y));
		// The converted result is read back from pl, so the conversion works on the point it is
		// given.
		TGLatLng pl = new TGLatLng();
		pl.Y = center.getY();
		pl.X = center.getX();
		
		// Brings the center from the map's spatial reference into WGS84, so the update holds
		// latitude and longitude.
		TGTransformation.SpatialReferenceToWGS84(TGMapsInitializer._TGOSMap.getMap().getSpatialReference(),pl);
		_ViewUpdate = new TGViewerUpdate(TGViewerUpdate.Action.LATLNG.getValue(), pl,null,0.0);
		
		return _ViewUpdate;
    }

    /**
	 * 將檢視拉近一級
	 * Returns a zoom in {@code TGViewerUpdate} operation.
	 */
	public static TGViewerUpdate zoomIn() {
		// Zooming in subtracts one from the current level here, and zoomOut adds one. Both read
		// the level at call time and do no range check.
		double newZoom = (TGMapsInitializer._TGOSMap.getCurrentZoomLevel()) - 1;
		_ViewUpdate = new TGViewerUpdate(TGViewerUpdate.Action.ZOOM.getValue(), null, null,newZoom);
		return _ViewUpdate;
	}
    
    /**
	 * 將檢視拉遠一級
	 * Returns a zoom out {@code TGViewerUpdate} operation.
	 *
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public static TGViewerUpdate zoomOut() {
		double newZoom = (TGMapsInitializer._TGOSMap.getCurrentZoomLevel()) + 1;
		_ViewUpdate = new TGViewerUpdate(TGViewerUpdate.Action.ZOOM.getValue(), null, null,newZoom);
		return _ViewUpdate;
	}

    /**
     * Returns a zoom {@code TGViewerUpdate} operation.
     * @param newZoom
     *            New zoom value to be applied on current camera
     * @return A newly created {@code TGViewerUpdate}
     */
    public static TGViewerUpdate ZoomTo(float newZoom) {
    	// No range check; the value is passed as given, widened to double.
    	_ViewUpdate = new TGViewerUpdate(TGViewerUpdate.Action.ZOOM.getValue(),null, null, newZoom);
		return _ViewUpdate;
    }
}
