package melvanix.runtime.sdk.definition;

/**
 * PrimeMeridian(主线经度)接口。
 * 
 */
public interface IPrimeMeridian extends ISpatialReferenceInfo {

	/**
	 * 得到角度单位。
	 * <p>
	 * 以度、分、秒为单位。
	 * 
	 * @see IPrimeMeridian#setAngularUnit(IAngularUnit)
	 * @return 角度单位。
	 * 
	 * @see #setAngularUnit(IAngularUnit)
	 */
	IAngularUnit getAngularUnit();

	/**
	 * 得到主线经度。
	 * 
	 * @see IPrimeMeridian#setLongitude(double)
	 * @return 将以角度单位为单位返回主线经度。
	 * @see #setLongitude(double)
	 */
	double getLongitude();

	/**
	 * 设置角度单位。
	 * 
	 * @see IPrimeMeridian#getAngularUnit()
	 * @param value
	 *            要设置的角度单位。
	 */
	void setAngularUnit(IAngularUnit value);

	/**
	 * 设置主线经度。
	 * 
	 * @see IPrimeMeridian#getLongitude()
	 * @param value
	 *            要设置的主线经度。
	 */
	void setLongitude(double value);
}
