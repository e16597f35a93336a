package melvanix.runtime.sdk.definition;

import android.graphics.Bitmap;

/**
 * PicturePointSymbol(图片符号化)接口。
 * 
 */
public interface IPicturePointSymbol extends ISimpleSymbol {

	/**
	 * 得到符号的显示图片。
	 * 
	 * @return 要显示的图片。
	 */
	Bitmap getImage();

	/**
	 * 得到符号的显示大小。
	 * 
	 * @return 符号的显示大小。
	 */
	int getSize();

	/**
	 * 得到显示的X偏移量。
	 * 
	 * @return 显示的X偏移量。
	 */
	int getXOffset();

	/**
	 * 得到显示的Y偏移量。
	 * 
	 * @return 显示的Y偏移量。
	 */
	int getYOffset();

	/**
	 * 设置要显示的图片。
	 * 
	 * @param value
	 *            要显示的图片。
	 */
	void setImage(Bitmap value);

	/**
	 * 设置符号显示的大小。
	 * 
	 * @param value
	 *            符号显示的大小。
	 */
	void setSize(int value);

	/**
	 * 设置显示的X偏移量。
	 * 
	 * @param value
	 *            显示的X偏移量。
	 */
	void setXOffset(int value);

	/**
	 * 设置显示的Y偏移量。
	 * 
	 * @param value
	 *            显示的Y偏移量。
	 */
	void setYOffset(int value);
}
