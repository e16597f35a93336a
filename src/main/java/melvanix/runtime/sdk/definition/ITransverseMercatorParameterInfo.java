package melvanix.runtime.sdk.definition;

/**
 * TransverseMercatorParameterInfo(横轴墨卡托极面投影参数信息)接口。
 * 
 */
public interface ITransverseMercatorParameterInfo extends IParameterInfoEx,
		IParameterInfo, IProjection, ISpatialReferenceInfo {

	/**
	 * 得到中央经度值。
	 * <p>
	 * 用来确定投影的经度值。
	 * 
	 * @see ITransverseMercatorParameterInfo#setCentralMeridian(double)
	 * @return 返回中央经度值。
	 */
	double getCentralMeridian();

	/**
	 * 得到坐标方向上的移位名称。
	 * <p>
	 * 在东西方向上参照中央经度值的前移值。
	 * 
	 * @return 返回坐标方向上的移位名称。
	 */
	double getFalseEasting();

	/**
	 * 得到在北方向上从赤道开始确定的偏移值。
	 * <p>
	 * 在南北方向上参照南方向上的偏移值。为了使坐标始终保持为正，通常预设为正。
	 * 
	 * @return 返回在北方向上从赤道开始确定的偏移值。
	 */
	double getFalseNorthing();

	/**
	 * 得到纬度值。
	 * <p>
	 * 用来确定投影的纬度值。
	 * 
	 * @return 返回纬度值。
	 */
	double getLatitudeOfOrigin();

	/**
	 * 得到比例因子。
	 * 
	 * @return 返回比例因子。
	 */
	double getScaleFactor();

	/**
	 * 设置中央经度值。
	 * 
	 * @param value
	 *            要设置的中央经度值。
	 * @see ITransverseMercatorParameterInfo#getCentralMeridian()
	 */
	void setCentralMeridian(double value);

	/**
	 * 设置坐标方向上的移位名称。
	 * 
	 * @param value
	 *            要设置的坐标方向上的移位名称。
	 */
	void setFalseEasting(double value);

	/**
	 * 设置在北方向上从赤道开始确定的偏移值。
	 * 
	 * @param value
	 *            要设置的在北方向上从赤道开始确定的偏移值。
	 */
	void setFalseNorthing(double value);

	/**
	 * 设置纬度值。
	 * 
	 * @param value
	 *            要设置的纬度值。
	 */
	void setLatitudeOfOrigin(double value);

	/**
	 * 设置比例因子。
	 * 
	 * @param value
	 *            要设置的比例因子。
	 */
	void setScaleFactor(double value);
}
