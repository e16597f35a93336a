package melvanix.runtime.sdk.definition;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;

/**
 * Tool(工具类)接口。
 * 
 */
public interface ITool {

	/**
	 * 获取工具的别名。
	 * 
	 * @see ITool#setCaption(String)
	 * @return 返回工具的别名。
	 */
	String getCaption();

	/**
	 * 获取工具的状态图片。
	 * 
	 * @see ITool#setImage(Bitmap)
	 * @return 返回工具的状态图片。
	 */
	Bitmap getImage();

	/**
	 * 重函数，关键函数。
	 * <p>
	 * 此函数在MapView被点击时被调用。
	 * 
	 * @param mapView
	 *            被点击的地图。
	 * @param pixelX
	 *            屏幕坐标中的点击位置x。
	 * @param pixelY
	 *            屏幕坐标中的点击位置y。
	 * @return 返回此工具的读取状态。
	 */
	boolean onClick(IMapView mapView, float pixelX, float pixelY);

	/**
	 * Handles a double-tap on the map view; the name and event argument match Android's
	 * GestureDetector double-tap callback.
	 */
	boolean onDoubleTapEvent(IMapView sender, MotionEvent pEvent);

	/**
	 * 定工具结束后，取消选择工具后，调用此方法。
	 * <p>
	 * 工具栏默认为选择工具的时候。
	 */
	void onFinish();

	/**
	 * Handles a long press on the map view, with the originating motion event.
	 */
	boolean onLongPress(IMapView sender, MotionEvent pEvent);

	/**
	 * Receives raw touch events together with the map view and Android view they occurred on.
	 */
	boolean onTouch(IMapView sender, View v, MotionEvent event);

	/**
	 * 设置工具的别名。
	 * @see ITool#getCaption()
	 * 
	 * @param value
	 *            要设置的工具别名。
	 */
	void setCaption(String value);

	/**
	 * 设置工具的状态图片 。
	 * 
	 * @see ITool#getImage()
	 * @param value
	 *            要设置的工具状态图片。
	 */
	void setImage(Bitmap value);
}
