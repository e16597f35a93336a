package melvanix.runtime.sdk.definition;

/**
 * SimpleLineSymbol(简单线性符号化)接口。
 * 
 */
public interface ISimpleLineSymbol extends ISimpleSymbol {

	/**
	 * 获取线性符号化的样式类型。
	 * 
	 * @return 返回线性符号化的样式类型。
	 */
	SGOSLS getSimpleLineStyle();

	/**
	 * 获取线性符号化的宽度。
	 * 
	 * @see ISimpleLineSymbol#setWidth(float)
	 * @return 返回线性符号化的宽度。
	 */
	float getWidth();

	/**
	 * 设置线性符号化的样式类型。
	 * 
	 * @param value
	 *            要设置的线性符号化的样式类型。
	 */
	void setSimpleLineStyle(SGOSLS value);

	/**
	 * 设置线性符号化的宽度。
	 * 
	 * @see ISimpleLineSymbol#getWidth()
	 * @param value
	 *            要设置的线性符号化的宽度。
	 */
	void setWidth(float value);
}
