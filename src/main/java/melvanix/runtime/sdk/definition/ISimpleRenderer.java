package melvanix.runtime.sdk.definition;

/**
 * SimpleRenderer(简单渲染)接口。
 * 
 */
public interface ISimpleRenderer extends IFeatureRenderer {

	/**
	 * 得到相应地物标签名。
	 * 
	 * @return 返回相应地物标签名。
	 */
	String getLabel();

	/**
	 * 得到符号对象。
	 * 
	 * @return 返回符号对象。
	 */
	ISymbol getSymbol();

	/**
	 * 得到透明度。
	 * 
	 * @return 返回透明度。
	 */
	int getTransparency();

	/**
	 * 设置相应地物标签名。
	 * 
	 * @param value
	 *            要设置的相应地物标签名。
	 */
	void setLabel(String value);

	/**
	 * 设置符号对象。
	 * 
	 * @param value
	 *            要设置的符号对象。
	 */
	void setSymbol(ISymbol value);

	/**
	 * 设置透明度。
	 * 
	 * @param value
	 *            要设置的透明度。
	 */
	void setTransparency(int value);
}
