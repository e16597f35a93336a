/*
 * Holds a circle's center, radius and style, and draws it onto a map canvas. DrawCircle converts
 * the WGS84 center into the spatial reference of the map's first layer, projects it to screen
 * pixels, scales the radius by the map scale, then paints the outline and the fill. remove only
 * sets a flag, and TGCircleOverlay drops flagged circles before its next draw. Setters store
 * values without range checks.
 */
package tgos.model;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import melvanix.runtime.sdk.core.DisplayTransformation;
import melvanix.runtime.sdk.core.MapLayer;
import melvanix.runtime.sdk.definition.IMapView;
import melvanix.runtime.sdk.definition.ISpatialReference;
import melvanix.runtime.sdk.definition.Point;

import tgos.TGTransformation;

/**
 * TGCircle 圓形 - 介面只提供更新 圓 屬性及圓 外型
 *
 */
public final class TGCircle {

	private TGLatLng center = null;
	private double radius = 0.00;
	private float strokeWidth = 10;
	private int strokeColor = Color.BLACK;
	private int fillColor= Color.TRANSPARENT;
	/**
	 * This is stored and returned but never read by DrawCircle, so it does not affect drawing
	 * order.
	 */
	private float ZIndex =0.0f;
	//物件目前是否存在
	private boolean _exist = true;

	private boolean visibility = true;
	/**
	 * This is overwritten on every DrawCircle call with the spatial reference of the first layer.
	 */
	private ISpatialReference targetSR = null;
	
	/**
	 * 取得中心位置
	 * @return
	 */
	public TGLatLng getCenter() {
		return center;
	}

	/**
	 * 取得填滿顏色
	 * @return
	 */
	public int getFillColor() {
		return fillColor;
	}

	/**
	 * 取得圓唯一識別碼
	 * @return
	 */
	public String getId() {
		// The id comes from hashCode, so it stays the same for the lifetime of this object.
		return String.valueOf(this.hashCode());
	}

	/***
	 * 取得圓形半徑 (公尺)
	 * @return 圓形半徑
	 */
	public double getRadius() {
		return radius;
	}

	/**
	 * 取得圓輪廓顏色
	 * @return
	 */
	public int getStrokeColor() {
		return strokeColor;
	}

	/*****
	 * 取得圓輪廓線的寬度
	 * @return 圓輪廓線的寬度
	 */
	public float getStrokeWidth() {
		return strokeWidth;
	}

	/****
	 * 取得圓在z軸上分佈的位置
	 * @return 圓在z軸上分佈的位置
	 */
	public float getZIndex() {
		return ZIndex;
	}

	/***
	 * 取得圓目前是否為可見
	 * @return 是否可見
	 */
	public boolean isVisible() {
		return visibility;
	}

	/*****
	 * 移除圓
	 */
	public void remove() {
		// The circle stays in its overlay's list until the overlay's next draw removes it.
		_exist = false;
	}
    
    //物件目前是否存在
    boolean getExist()
    {
        return _exist;
    }
	/****
	 * 設定圓的位置
	 * @param center 座標
	 */
	public void setCenter(TGLatLng center) {
		try{
		this.center = center;
		}catch(NullPointerException e){
			System.out.println("NullPointerException: setCenter");
		}
	}

	/****
	 * 設定圓的填滿顏色
	 * @param fillColor 填滿顏色
	 */
	public void setFillColor(int fillColor) {
		this.fillColor = fillColor;
	}

	/****
	 * 設定圓的半徑
	 * @param radius 半徑
	 */
	public void setRadius(double radius) {
		try{
		this.radius = radius;
		}catch(IllegalArgumentException e){
		System.out.println("IllegalArgumentException: setRadius");
		}
	}

	/****
	 * 設定圓輪廓的顏色
	 * @param strokeColor 顏色
	 */
	public void setStrokeColor(int strokeColor) {
		this.strokeColor = strokeColor;
	}

	/****
	 * 設定圓輪廓的寬度
	 * @param strokeWidth 寬度
	 */
	public void setStrokeWidth(float strokeWidth) {
		try{
		this.strokeWidth = strokeWidth;
		} catch (IllegalArgumentException e){
			System.out.println("IllegalArgumentException: setStrokeWidth");
		}
	}

	/*****
	 * 設定圓為是否可見
	 * @param visible 是否可見
	 */
	public void setVisible(boolean visible) {
		this.visibility = visible;
	}

	/****
	 * 設定圓在z軸上分佈的位置
	 * @param ZIndex Z軸分佈的位置
	 */
	public void setZIndex(float ZIndex) {
		this.ZIndex = ZIndex;
	}
	
	
	
	public void DrawCircle(IMapView sender,Canvas c)
	{
			DisplayTransformation dispTrans = (DisplayTransformation) sender.getIDisplay().getDisplayTransformation() ;
			MapLayer targetLayer = (MapLayer) sender.getMap().getLayers().get(0);			
			targetSR = targetLayer.getSpatialReference();			
			// A copy is made so the in-place conversion below leaves the stored WGS84 center
			// unchanged.
			TGLatLng targetPoint = new TGLatLng(center.getLat(), center.getLon());   			
			// The return value is not used, and targetPoint is used afterwards as the converted
			// point.
			TGTransformation.WGS84toSpatialReference(targetSR, targetPoint);	
			Point p = dispTrans.FromMapPoint(targetPoint);
			//以地圖比例尺將半徑換算為像素
			double mapscale = dispTrans.getMapScale();
			// For example, a radius of 500 at a map scale of 2.5 gives a 200-pixel radius.
			final float pixel_radius = (float) (radius / mapscale);
		
			Paint paint = new Paint();
			paint.setStyle(Paint.Style.STROKE);			
			paint.setStrokeWidth(strokeWidth);
			paint.setColor(strokeColor);			
			
			// The outline is drawn first, so the fill drawn next covers the inner half of the
			// stroke width. With the default transparent fill, the whole stroke stays visible.
			c.drawCircle(p.getX(), p.getY(), pixel_radius, paint);
			
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(fillColor);
			c.drawCircle(p.getX(), p.getY(), pixel_radius, paint);

	}


}
