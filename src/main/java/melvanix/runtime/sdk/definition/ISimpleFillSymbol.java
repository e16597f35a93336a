package melvanix.runtime.sdk.definition;

/**
 * SimpleFillSymbol(面状符号化方式)接口。
 * 
 */
public interface ISimpleFillSymbol extends ISimpleSymbol {

	/**
	 * 得到线型符号。
	 * @see ISimpleFillSymbol#setOutline(ILineSymbol)
	 * 
	 * @return 返回线型符号。
	 */
	ILineSymbol getOutline();

	/**
	 * 得到面状符号。
	 * @see ISimpleFillSymbol#setSimpleFillStyle(SGOSFS)
	 * 
	 * @return 返回面状状态。
	 */
	SGOSFS getSimpleFillStyle();

	/**
	 * 设置线型符号。
	 * @see ISimpleFillSymbol#getOutline()
	 * 
	 * @param value
	 *            要设置的线型符号。
	 */
	void setOutline(ILineSymbol value);

	/**
	 * 设置面状符号。
	 * @see ISimpleFillSymbol#getSimpleFillStyle()
	 * 
	 * @param value
	 *            要设置的面状符号。
	 */
	void setSimpleFillStyle(SGOSFS value);
}
