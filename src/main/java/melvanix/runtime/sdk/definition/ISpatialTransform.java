package melvanix.runtime.sdk.definition;

import java.util.List;

/**
 * SpatialTransform(空间转换)接口。
 * 
 */
public interface ISpatialTransform {

	/**
	 * 添加地理坐标转换关系。
	 * <p>
	 * 如果加入的转换关系不是必须的，系统将主动应用。
	 * 
	 * @param geoTransformation
	 *            地理坐标转换关系。
	 */
	void AddGeoTransform(IGeographicTransform geoTransformation);

	/**
	 * 坐标转换。 （源空间参考坐标系生成目标空间参考坐标系）
	 * 
	 * @param srcPoint
	 *            源空间参考坐标。
	 */
	void Forward(List<PointD> srcPoint);

	/**
	 * 坐标转换。 （源空间参考坐标系生成目标空间参考坐标系）
	 * 
	 * @param srcPoint
	 *            源空间参考坐标。
	 */
	void Forward(PointD srcPoint);

	/**
	 * 坐标转换。 （目标空间参考坐标系反解析生成源空间参考坐标系）
	 * 
	 * @param dstPoint
	 *            目标空间参考坐标。
	 */
	void Inverse(List<PointD> dstPoint);

	/**
	 * 坐标转换。 （目标空间参考坐标系反解析生成源空间参考坐标系）
	 * 
	 * @param dstPoint
	 *            目标空间参考坐标。
	 */
	void Inverse(PointD dstPoint);

	/**
	 * 得到源空间参考坐标系。
	 * 
	 * @return 返回源空间参考坐标系。
	 */
	ISpatialReference getSourceSpatialReference();

	/**
	 * 得到目标空间参考坐标系。
	 * 
	 * @return 返回目标空间参考坐标系。
	 */
	ISpatialReference getTargetSpatialReference();

	/**
	 * 设置源空间参考坐标系。
	 * 
	 * @param value
	 *            要设置的源空间参考坐标系。
	 */
	void setSourceSpatialReference(ISpatialReference value);

	/**
	 * 设置目标空间参考坐标系。
	 * 
	 * @param value
	 *            要设置的目标空间参考坐标系。
	 */
	void setTargetSpatialReference(ISpatialReference value);
}
