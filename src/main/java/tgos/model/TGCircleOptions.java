package tgos.model;

import android.graphics.Color;

/***
 * TGCircleOptions 圓形 - 圓屬性
 *
 */
public final class TGCircleOptions {

	private TGLatLng center = null;
	private double radius = 0.00;
	private float strokeWidth = 10;
	private int strokeColor = Color.BLACK;
	private int fillColor= Color.TRANSPARENT;
	private float ZIndex =0.0f;
	private boolean visibility = true;

	/***
	 * 設定圓圓心緯度經度
	 * @param point - TGLatLng 座標
	 * @return TGCircleOptions 
	 */
	public TGCircleOptions center(TGLatLng point){
		// Out-of-range points are dropped silently and the previous center is kept. Bounds are
		// inclusive, so (90, 180) is accepted. A null point throws NullPointerException.
		if (point.getLat()>=-90 && point.getLat()<=90 && point.getLon()>=-180 && point.getLon()<=180)
		{
			this.center = point;
		}		
		return this;
	}
	
	/***
	 * 設定圓半徑 - 半徑不可為負值
	 * @param radius - double 半徑 (公尺)
	 * @return TGCircleOptions 
	 */
	public TGCircleOptions radius(double radius) {
		// A negative radius is ignored; 0 is accepted.
		if(radius >= 0){
			this.radius = radius;
		}
		return this;
	}
	
	/****
	 * 設定圓輪廓色彩
	 * @param strColor - 輪廓之色彩
	 * @return TGCircleOptions 
	 */
	public TGCircleOptions strokeColor(int strColor) {
		this.strokeColor = strColor;
		return this;
	}
	
	/****
	 * 設定圓輪廓線寬
	 * @param strWidth - float 輪廓線寬
	 * @return TGCircleOptions 
	 */
	public TGCircleOptions strokeWidth(float strWidth){
		// Negative widths are ignored, so the default 10 or the last valid width remains.
		if(strWidth >= 0){
			this.strokeWidth = strWidth;
		}
		return this;
	}
	
	/****
	 * 設定圓填滿色彩
	 * @param fillColor - 填滿之色彩
	 * @return TGCircleOptions 
	 */
	public TGCircleOptions fillColor(int fillColor) {
		this.fillColor = fillColor;
		return this;
	}
	
	/****
	 * 設定圓可見性
	 * @param visible - 圓是否可視
	 * @return TGCircleOptions 
	 */
	public TGCircleOptions visible(boolean visible) {
		this.visibility = visible;
		return this;
	}
	
	/*****
	 * 設定圓地圖層次
	 * @param zIndex - 圓層次
	 * @return
	 */
	public TGCircleOptions zIndex(float zIndex) {
		this.ZIndex = zIndex;
		return this;
	}
	
	//Getters
	/****
	 * 取得center點目前座標
	 * @return 座標
	 */
	public TGLatLng getCenter() {
		return center;
	}
	
	/***
	 * 取得填滿之色彩
	 * @return 色彩
	 */
	public int getFillColor() {
		return fillColor;
	}
	
	/***
	 * 取得圓半徑(公尺)
	 * @return 半徑
	 */
	public double getRadius() {
		return radius;
	}
	
	/*****
	 * 取得圓輪廓色彩
	 * @return 色彩
	 */
	public int getStrokeColor() {
		return strokeColor;
	}
	
	/*****
	 * 取得圓輪廓寬度
	 * @return 輪廓寬度
	 */
	public float getStrokeWidth() {
		return strokeWidth;
	}
	
	/*****
	 * 取得地圖系統影像層次
	 * @return 圓層次
	 */
	public float getZIndex() {
		return ZIndex;
	}
	
	/*****
	 * 取得圓可見狀態
	 * @return 可見狀態
	 */
	public boolean isVisible() {
		return visibility;
	}
}
