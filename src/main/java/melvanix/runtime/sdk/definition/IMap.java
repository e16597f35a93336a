package melvanix.runtime.sdk.definition;

/**
 * Map(地图)接口。
 * 
 */
public interface IMap extends IGeoDataset {

	/**
	 * Renders this map through the given display, while IMapLayer.Renderer renders a single layer.
	 */
	void RendererMap(IDisplay display);

	/**
	 * 得到注释。
	 * 
	 * @return 如果有返回注释，否则空。
	 */
	String getComments();

	/**
	 * 得到图层集合。
	 * 
	 * @return 如果有返回图层集合，否则空。
	 */
	ILayerGroup getLayers();

	/**
	 * 得到标题。
	 * 
	 * @return 如果有返回标题，否则空。
	 */
	String getTitle();

	/**
	 * 设置注释。
	 * 
	 * @param comments
	 *            要设置的注释。
	 */
	void setComments(String comments);

	/**
	 * 设置标题。
	 * 
	 * @param title
	 *            要设置的标题。
	 */
	void setTitle(String title);

}
