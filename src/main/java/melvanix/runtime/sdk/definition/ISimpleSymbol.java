package melvanix.runtime.sdk.definition;

/**
 * SimpleSymbol(简单符号化)接口。
 *
 */
public interface ISimpleSymbol extends ISymbol {

	/**
	 * 得到符号化的颜色。
	 * 
	 * @return 符号化的颜色。
	 */
	int getColor();

	/**
	 * 得到透明度。
	 * 
	 * @return 透明度。
	 */
	int getTransparency();

	/**
	 * 设置符号化的颜色。
	 * 
	 * @param value
	 *            要设置的符号化的颜色。
	 */
	void setColor(int value);

	/**
	 * 设置透明度。
	 * 
	 * @param value
	 *            要设置的透明度。
	 */
	void setTransparency(int value);
}
