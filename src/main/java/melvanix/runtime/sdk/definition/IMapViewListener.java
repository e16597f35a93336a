package melvanix.runtime.sdk.definition;

import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

/**
 * Callbacks for map view drawing, invalidation, click and touch events; every method must be
 * implemented. onTouch has the same arguments as Android's View.OnTouchListener.
 */
public interface IMapViewListener {
	/// <summary>
	/// 在地图重绘之前
	/// </summary>
	void BeforeDisplay(IMapView sender, Canvas iDisplay);

	///<summary>
	/// 在地图刷新之前
	///</summary>
	void BeforeDraw(IMapView sender);

	/// <summary>
	/// 重绘缓冲区已完成
	/// </summary>
	void DrawCacheFinished(IMapView sender, Canvas iDisplay);

	/// <summary>
	/// 重绘已完成
	/// </summary>
	void DrawFinished(IMapView sender, Canvas iDisplay);

	/// <summary>
	/// 开始重绘
	/// </summary>
	void DrawStarting(IMapView sender, Canvas iDisplay);

	///<summary>
	/// 地图开始刷新
	///</summary>
	void InvalidateStarting(IMapView sender, Boolean isCache);

	/// <summary>
	/// 点击地图事件
	/// </summary>
	void onClick(IMapView sender, float x, float y);

	/// <summary>
	/// 触碰地图事件
	/// </summary>
	boolean onTouch(View v, MotionEvent event);
}
