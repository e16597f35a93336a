package melvanix.runtime.sdk.definition;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * QuickExplorerButton(快速导航控件)接口。
 * 
 */
public interface IQuickExplorerButton {

	/**
	 * Draws the button onto the canvas using the display transformation.
	 */
	void Draw(Canvas canvas, IDisplayTransformation dt);

	/**
	 * Measures the button's rectangles against the given display transformation.
	 */
	void MeasureRect(IDisplayTransformation dt);

	/**
	 * 得到对齐方式。
	 * @see IQuickExplorerButton#setAlign(QuickExplorerAlignType)
	 * 
	 * @return 返回对齐方式。
	 */
	QuickExplorerAlignType getAlign();

	/**
	 * 得到按钮图片。
	 * @see IQuickExplorerButton#setBitmap(Bitmap)
	 * 
	 * @return 返回按钮图片。
	 */
	Bitmap getBitmap();

	/**
	 * Destination rectangle on the canvas, in the sense of the dst argument of Canvas.drawBitmap,
	 * which scales the source into it.
	 */
	Rect getDstRect();

	/**
	 * Source rectangle within the button bitmap, in the sense of the src argument of
	 * Canvas.drawBitmap.
	 */
	Rect getSrcRect();

	/**
	 * 得到按钮是否可见。
	 * @see IQuickExplorerButton#setVisible(boolean)
	 * 
	 * @return 返回按钮是否可见，true为可见，否则为false。
	 */
	boolean getVisible();

	/**
	 * 在X轴的偏移量。
	 * 
	 * @return 返回在X轴的偏移量。
	 * @see IQuickExplorerButton#setXGap(int)
	 */
	int getXGap();

	/**
	 * 在Y轴的偏移量。
	 * 
	 * @return 返回在Y轴的偏移量。
	 * @see IQuickExplorerButton#setYGap(int)
	 */
	int getYGap();

	/**
	 * 点击事件。
	 * <p>
	 * 若点击事件的X坐标和Y坐标在当前按钮范围内，则相应点击事件。
	 * 
	 * @param mapView
	 *            被点击的地图视图。
	 * @param pixelX
	 *            点击事件的X坐标。
	 * @param pixelY
	 *            点击事件的Y坐标。
	 */
	void onClick(IMapView mapView, float pixelX, float pixelY);

	/**
	 * 设置对齐方式。
	 * 
	 * @param value
	 *            要设置的对齐方式。
	 * @see IQuickExplorerButton#getAlign()
	 */
	void setAlign(QuickExplorerAlignType value);

	/**
	 * 设置按钮图片。
	 * @see IQuickExplorerButton#getBitmap()
	 * 
	 * @param bitmap
	 *            按钮图片。
	 */
	void setBitmap(Bitmap bitmap);

	/**
	 * 设置按钮是否可见。
	 * 
	 * @see IQuickExplorerButton#getVisible()
	 * 
	 * @param value
	 *            true为可见，否则为false。
	 */
	void setVisible(boolean value);

	/**
	 * 设置在X轴的偏移量。
	 * 
	 * @param value
	 *            要设置的在X轴的偏移量。
	 * @see IQuickExplorerButton#getXGap()
	 */
	void setXGap(int value);

	/**
	 * 设置在Y轴的偏移量。
	 * 
	 * @param value
	 *            要设置的在Y轴的偏移量。
	 * @see IQuickExplorerButton#getYGap()
	 */
	void setYGap(int value);
}
