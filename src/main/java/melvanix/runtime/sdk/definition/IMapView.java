package melvanix.runtime.sdk.definition;

import android.view.SurfaceHolder;

/**
 * MapView(地图视图)接口。
 * 
 */
public interface IMapView {

	/**
	 * Registers a gesture listener; it stays until RemoveGestureListener or ClearGestureListener
	 * removes it.
	 */
	void AddGestureListener(IGestureListener listener);

	/**
	 * 增加事件
	 * 
	 * @param listener
	 *            侦听器
	 */
	void AddMapViewListener(IMapViewListener listener);

	/**
	 * Removes every gesture listener at once; map view listeners are cleared separately by
	 * ClearMapViewListener.
	 */
	void ClearGestureListener();

	/**
	 * 删除所有事件
	 */
	void ClearMapViewListener();

	/**
	 * 移除手势侦听器
	 * 
	 * @param listener
	 *            侦听器
	 */
	void RemoveGestureListener(IGestureListener listener);

	/**
	 * 移除mapview监听器
	 * 
	 * @param listener
	 *            侦听器
	 */
	void RemoveMapViewListener(IMapViewListener listener);

	/**
	 * 得到背景颜色。
	 * 
	 * @return 返回背景颜色。
	 */
	int getBackgroundColor();

	/**
	 * 得到当前工具对象。
	 * 
	 * @return 返回当前工具对象。
	 */
	ITool getCurrentTool();

	/**
	 * Returns the display of this view, the type that IMap.RendererMap and IMapLayer.Renderer
	 * take.
	 */
	IDisplay getIDisplay();

	/**
	 * 得到是否锁定。
	 * 
	 * @return 如果锁定返回true,否则返回false。
	 */
	Boolean getIsLocked();

	/**
	 * 得到当前地图对象。
	 * 
	 * @return 返回当前地图对象。
	 */
	IMap getMap();

	/**
	 * Returns the Android SurfaceHolder of this view.
	 */
	SurfaceHolder getSurfaceHolder();

	/**
	 * 使视图无效。
	 * 
	 * @param isCache
	 *            是否自动刷新
	 */
	void invalidate(Boolean isCache);

	/**
	 * 设置背景颜色。
	 * 
	 * @param value
	 *            要设置的背景颜色。
	 */
	void setBackgroundColor(int value);

	/**
	 * 设置当前工具对象。
	 * 
	 * @param value
	 *            要设置的当前工具对象。
	 */
	void setCurrentTool(ITool value);

	/**
	 * 设置是否锁定。
	 * 
	 * @param value
	 *            如果锁定返回true,否则返回false。
	 */
	void setIsLocked(boolean value);

	/**
	 * 设置当前地图对象。
	 * 
	 * @param value
	 *            要设置的当前地图对象。
	 */
	void setMap(IMap value);
}
