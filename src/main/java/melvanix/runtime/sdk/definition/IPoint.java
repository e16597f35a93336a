package melvanix.runtime.sdk.definition;

/**
 * Point(点)接口。
 * <p>
 * 提供点对象操作方法的实现，包括如得到点的位置、设置点的位置等。
 */

public interface IPoint extends IGeometry {

	/**
	 * 获取当前点的X坐标位置。
	 * @see IPoint#getY()
	 * 
	 * @return 当前点的X坐标位置。
	 */
	double getX();

	/**
	 * 获取当前点的Y坐标位置。
	 * @see IPoint#getX()
	 * 
	 * @return 当前点的Y坐标位置。
	 */
	double getY();

	/**
	 * 设置当前点的X坐标位置。
	 * @see IPoint#setY(double)
	 * 
	 * @param value
	 *            要设置的X坐标位置。
	 */
	void setX(double value);

	/**
	 * 设置当前点的Y坐标位置。
	 * @see IPoint#setX(double)
	 * 
	 * @param value
	 *            要设置的Y坐标位置。
	 */
	void setY(double value);
}
