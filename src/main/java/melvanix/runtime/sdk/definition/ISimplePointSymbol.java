package melvanix.runtime.sdk.definition;

/**
 * SimplePointSymbol(简单点符号化)接口。
 * 
 */
public interface ISimplePointSymbol extends ISimpleSymbol {

	/**
	 * 得到点符号化的旋转角度。
	 * <p>
	 * 为null是按照系统默认旋转角度。
	 * 
	 * @see ISimplePointSymbol#setAngle(Double)
	 * @return 点符号化的旋转角度。
	 */
	Double getAngle();

	/**
	 * 得到点符号化的轮廓颜色。
	 * 
	 * @return 点符号化的轮廓颜色。
	 */
	int getOutlineColor();

	/**
	 * 得到点符号化的轮廓线宽。
	 * 
	 * @return 点符号化的轮廓线宽。
	 */
	float getOutlineWidth();

	/**
	 * 得到点符号化的样式。
	 * 
	 * @return 点符号化的样式。
	 */
	SGOSPS getSimplePointStyle();

	/**
	 * 得到点符号化的显示大小。
	 * 
	 * @return 点符号化的显示大小。
	 */
	int getSize();

	/**
	 * 得到显示的x轴偏移量。
	 * 
	 * @return 显示的x轴偏移量。
	 */
	int getXOffset();

	/**
	 * 得到显示的y轴偏移量。
	 * 
	 * @return 显示的y轴偏移量。
	 */
	int getYOffset();

	/**
	 * 设置点符号化的旋转角度。
	 * 
	 * @param value
	 *            要设置的点符号化的旋转角度。
	 * @see ISimplePointSymbol#getAngle()
	 */
	void setAngle(Double value);

	/**
	 * 设置点符号化的轮廓颜色。
	 * 
	 * @param value
	 *            要设置的点符号化的轮廓颜色。
	 */
	void setOutlineColor(int value);

	/**
	 * 设置点符号化的轮廓线宽。
	 * 
	 * @param value
	 *            要设置的点符号化的轮廓线宽。
	 */
	void setOutlineWidth(float value);

	/**
	 * 设置点符号化的样式。
	 * 
	 * @param value
	 *            要设置的点符号化的样式。
	 */
	void setSimplePointStyle(SGOSPS value);

	/**
	 * 设置点符号化的显示大小。
	 * 
	 * @param value
	 *            要设置的点符号化的显示大小。
	 */
	void setSize(int value);

	/**
	 * 设置显示的x轴偏移量。
	 * 
	 * @param value
	 *            要设置的显示的x轴偏移量。
	 */
	void setXOffset(int value);

	/**
	 * 设置显示的y轴偏移量。
	 * 
	 * @param value
	 *            要设置的显示的y轴偏移量。
	 */
	void setYOffset(int value);
}
