package melvanix.runtime.sdk.definition;

import android.graphics.Typeface;

/**
 * SimpleTextSymbol(简单文字显示)接口。
 * 
 */
public interface ISimpleTextSymbol extends ISimpleSymbol {

	/**
	 * 得到晕渲的颜色。
	 * 
	 * @return 返回晕渲的颜色。
	 */
	int getHaloColor();

	/**
	 * 得到晕渲的宽度。
	 * 
	 * @return 返回晕渲的宽度。
	 */
	int getHaloWidth();

	/**
	 * 得到是否需要晕渲。
	 * 
	 * @return 返回是否需要晕渲。
	 */
	boolean getHasHalo();

	/**
	 * 得到字体。
	 * 
	 * @return 返回字体。
	 */
	Typeface getTypeface();

	/**
	 * 设置晕渲的颜色。
	 * 
	 * @param value
	 *            要设置的晕渲的颜色。
	 */
	void setHaloColor(int value);

	/**
	 * 设置晕渲的宽度。
	 * 
	 * @param value
	 *            要设置的晕渲的宽度。
	 */
	void setHaloWidth(int value);

	/**
	 * 设置是否需要晕渲。
	 * 
	 * @param value
	 *            要设置的是否需要晕渲。
	 */
	void setHasHalo(boolean value);

	/**
	 * 设置字体。
	 * 
	 * @param value
	 *            要设置的字体。
	 */
	void setTypeface(Typeface value);
}
