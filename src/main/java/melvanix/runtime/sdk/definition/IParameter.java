package melvanix.runtime.sdk.definition;

/**
 * 描述Parameter(空间参数)接口。
 * 
 */

public interface IParameter {

	/**
	 * 获取名称。
	 * @see IParameter#setName(String)
	 * 
	 * @return 返回当前的参数的名称。
	 */
	String getName();

	/**
	 * 获取值。
	 * @see IParameter#setValue(double)
	 * 
	 * @return 返回当前的参数的空间参数的值。
	 * @see #setValue(double)
	 */
	double getValue();

	/**
	 * 获取单位类型。
	 * @see IParameter#setValueUnit(IUnit)
	 * 
	 * @return 返回当前的空间参数的单位类型。
	 */
	IUnit getValueUnit();

	/**
	 * 设置名称。
	 * @see IParameter#getName()
	 * 
	 * @param value 要设置的空间参数的名称。
	 */
	void setName(String value);

	/**
	 * 设置空间参数的值。
	 * @see IParameter#getValue()
	 * 
	 * @param value 要设置的空间参数的值。
	 */
	void setValue(double value);

	/**
	 * 设置空间参数的值的单位类型。
	 * @see IParameter#getValueUnit()
	 * 
	 * @param value 要设置的空间参数的值的单位类型。
	 * @see #getValueUnit()
	 */
	void setValueUnit(IUnit value);
}
