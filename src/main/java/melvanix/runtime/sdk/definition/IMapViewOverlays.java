package melvanix.runtime.sdk.definition;

/// <summary>
/// IMapViewOverlays 接口。
/// </summary>
public interface IMapViewOverlays {

	/// <summary>
	/// 增加一个地图叠加接口对象。
	/// </summary>
	/// <param name="overlay">地图叠加对象。</param>
	void add(IMapViewOverlay overlay);

	/// <summary>
	/// 将一个地图叠加接口对象插入到指定的位置。
	/// </summary>
	/// <param name="index">要插入的位置</param>
	/// <param name="overlay">地图叠加对象。</param>
	void add(int index, IMapViewOverlay overlay);

	/// <summary>
	/// 清空所有地图叠加对象。
	/// </summary>
	void clear();

	/// <summary>
	/// 获取在指定索引位置的地图叠加对象。
	/// </summary>
	/// <param name="index">索引。</param>
	/// <returns>在指定索引位置的地图叠加对象。 </returns>
	IMapViewOverlay get(int index);

	/// <summary>
	/// 删除在指定索引位置的地图叠加对象。
	/// </summary>
	/// <param name="index">索引。</param>
	void remove(int index);

	/// <summary>
	/// 删除指定的地图叠加对象。
	/// </summary>
	/// <param name="overlay">地图叠加对象。</param>
	void remove(IMapViewOverlay overlay);

	/// <summary>
	/// 获取累计的地图叠加对象个数。
	/// </summary>
	/// <returns>累计的地图叠加对象个数。</returns>
	int size();
}
