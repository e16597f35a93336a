package melvanix.runtime.sdk.definition;

import android.graphics.Canvas;

/// <summary>
/// 地图要素接口。
/// </summary>
public interface IMapElement {

	/// <summary>
	/// 得到地理要素。
	/// </summary>
	IGeometry GetGeometry();

	/// <summary>
	/// 返回是否可见。
	/// </summary>
	boolean IsVisible();

	/// <summary>
	/// 测试是否击中。
	/// </summary>
	boolean HitTest(float pixelX, float pixelY);

	/// <summary>
	/// 设置地理要素。
	/// </summary>
	void SetGeometry(IGeometry geometry);

	/// <summary>
	/// 设置是否可见。
	/// </summary>
	void SetVisible(boolean value);

	/**
	 * Draws this element onto the canvas for the given map view, passed in the parameter named
	 * end.
	 */
	void OnDraw(IMapView end, Canvas canvas);
}
