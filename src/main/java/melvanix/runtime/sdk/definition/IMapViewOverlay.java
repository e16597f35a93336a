package melvanix.runtime.sdk.definition;

import android.graphics.Canvas;

/// <summary>
/// IMapViewOverlay 接口。
/// </summary>
public interface IMapViewOverlay {

	/// <summary>
	/// 绘制该地图叠加接口对象。
	/// </summary>
	void DrawOverlay(IMapView sender, Canvas canvas);

	/// <summary>
	/// 得到或设置叠加对象是否可见。
	/// </summary>
	boolean getVisible();

	/// <summary>
	/// 设置当前叠加对象的可见状态。
	/// </summary>
	void setVisible(boolean value);

}
