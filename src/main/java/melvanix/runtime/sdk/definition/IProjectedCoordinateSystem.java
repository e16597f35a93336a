package melvanix.runtime.sdk.definition;

import java.util.List;

/**
 * ProjectedCoordinateSystem(平面坐标系统)接口。
 * 
 */
public interface IProjectedCoordinateSystem extends
		IGeodeticSpatialReference, ISpatialReference, ISpatialReferenceInfo {

	/**
	 * 坐标转换。 （地理坐标->平面坐标）
	 * 
	 * @param geoPoint
	 *            地理坐标。
	 */
	void Forward(List<PointD> geoPoint);

	/**
	 * 坐标转换。 （地理坐标->平面坐标）
	 * 
	 * @param geoPoint
	 *            地理坐标。
	 */
	void Forward(PointD geoPoint);

	/**
	 * 坐标转换。 （平面坐标->地理坐标）
	 * 
	 * @param prjPoint
	 *            平面坐标。
	 */
	void Inverse(List<PointD> prjPoint);

	/**
	 * 坐标转换。 （平面坐标->地理坐标）
	 * 
	 * @param prjPoint
	 *            平面坐标。
	 */
	void Inverse(PointD prjPoint);

	/**
	 * 得到默认的参数信息。
	 * 
	 * @return 默认的参数。
	 */
	IParameterInfo getDefaultParameterInfo();

	/**
	 * 得到地理坐标系统。
	 * 
	 * @return 地理坐标系统。
	 */
	IGeographicCoordinateSystem getGeographicCoordinateSystem();

	/**
	 * 得到线性单位。
	 * 
	 * @return 线性单位。
	 * @see IProjectedCoordinateSystem#setLinearUnit(ILinearUnit)
	 */
	ILinearUnit getLinearUnit();

	/**
	 * 得到参数信息。
	 * 
	 * @return 参数信息。
	 */
	IParameterInfo getParameterInfo();

	/**
	 * 得到投影信息。
	 * 
	 * @return 返回投影信息。
	 * @see IProjectedCoordinateSystem#setProjection(IProjection)
	 */
	IProjection getProjection();

	/**
	 * 得到用途。
	 * 
	 * @return 用途。
	 */
	String getUsage();

	/**
	 * 设置地理坐标系统。
	 * 
	 * @param value
	 *            地理坐标系统。
	 */
	void setGeographicCoordinateSystem(IGeographicCoordinateSystem value);

	/**
	 * 设置线性单位。
	 * 
	 * @param value
	 *            要设置的线性单位。
	 * @see IProjectedCoordinateSystem#getLinearUnit()
	 */
	void setLinearUnit(ILinearUnit value);

	/**
	 * 设置投影信息。
	 * 
	 * @param value
	 *            要设置的投影信息。
	 * @see IProjectedCoordinateSystem#getProjection()
	 */
	void setProjection(IProjection value);

	/**
	 * 设置用途。
	 * 
	 * @param value
	 *            要设置的用途。
	 */
	void setUsage(String value);
}
