package melvanix.runtime.sdk.definition;

/**
 * Layer(地图层)接口。
 * 
 */
public interface IMapLayer {

	/**
	 * Renders this layer through the given display. Editable, editing and visible use boxed
	 * Boolean, so their getters may return null, and unboxing a null result throws
	 * NullPointerException.
	 */
	void Renderer(IDisplay display);

	/**
	 * 得到是否可编辑图层。
	 * 
	 * @return 如果可编辑，返回true,否则返回false。
	 */
	Boolean getEditable();

	/**
	 * 得到是否正在编辑图层。
	 * 
	 * @return 如果正在编辑图层，返回true,否则返回false。
	 */
	Boolean getEditing();

	/**
	 * 得到最大比例尺。
	 * 
	 * @return 返回最大比例尺。
	 */
	double getMaximumScale();

	/**
	 * 得到最小比例尺。
	 * 
	 * @return 返回最小比例尺。
	 */
	double getMinimumScale();

	/**
	 * 获得名称。
	 * 
	 * @return 如果有返回名称，否则空。
	 */
	String getName();

	/**
	 * 获得标题。
	 * 
	 * @return 如果有返回标题，否则空。
	 */
	String getTitle();

	/**
	 * 得到是否可见。
	 * 
	 * @return 如果可见，返回true,否则返回false。
	 */
	Boolean getVisible();

	/**
	 * 设置是否可编辑图层。
	 * 
	 * @param value
	 *            如果可编辑，返回true,否则返回false。
	 */
	void setEditable(Boolean value);

	/**
	 * 设置是否正在编辑图层。
	 * 
	 * @param value
	 *            如果正在编辑图层，返回true,否则返回false。
	 */
	void setEditing(Boolean value);

	/**
	 * 设置最大比例尺。
	 * 
	 * @param value
	 *            要设置的最大比例尺。
	 */
	void setMaximumScale(double value);

	/**
	 * 设置最小比例尺。
	 * 
	 * @param value
	 *            要设置的最小比例尺。
	 */
	void setMinimumScale(double value);

	/**
	 * 设置名称。
	 * 
	 * @param value
	 *            要设置的名称。
	 */
	void setName(String value);

	/**
	 * 设置标题。
	 * 
	 * @param value
	 *            要设置的标题。
	 */
	void setTitle(String value);

	/**
	 * 设置是否可见。
	 * 
	 * @param value
	 *            如果可见，返回true,否则返回false。
	 */
	void setVisible(Boolean value);
}
