package melvanix.runtime.sdk.definition;

import java.util.List;

/**
 * Projection(投影信息)接口。
 * 
 */
public interface IProjection extends ISpatialReferenceInfo {

	/**
	 * 坐标转换。 （地理坐标->平面坐标）
	 * 
	 * @param geoPoints
	 *            地理坐标。
	 */
	void Forward(List<PointD> geoPoints);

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
	 * 得到角度单位类型。
	 * 
	 * @return 返回角度单位类型。
	 * @see IProjection#setAngularUnit(IAngularUnit)
	 */
	IAngularUnit getAngularUnit();

	/**
	 * 得到分类。
	 * 
	 * @return 返回分类。
	 */
	String getClassification();

	/**
	 * 得到默认的投影信息。
	 * 
	 * @return 返回默认的投影信息。
	 */
	IParameterInfo getDefaultParameterInfo();

	/**
	 * 得到椭球信息。
	 * 
	 * @return 返回椭球信息。
	 * @see IProjection#setEllipsoid(IEllipsoid)
	 */
	IEllipsoid getEllipsoid();

	/**
	 * 得到线性单位类型。
	 * 
	 * @return 返回线性单位类型。
	 * @see IProjection#setLinearUnit(ILinearUnit)
	 */
	ILinearUnit getLinearUnit();

	/**
	 * 得到参数信息。
	 * 
	 * @return 返回参数信息。
	 */
	IParameterInfo getParameterInfo();

	/**
	 * 设置角度单位类型。
	 * 
	 * @param value
	 *            要设置的角度单位类型。
	 * @see IProjection#getAngularUnit()
	 */
	void setAngularUnit(IAngularUnit value);

	/**
	 * 设置椭球信息。
	 * 
	 * @param value
	 *            要设置的椭球信息。
	 * @see IProjection#getEllipsoid()
	 */
	void setEllipsoid(IEllipsoid value);

	/**
	 * 设置线性单位类型。
	 * 
	 * @param value
	 *            要设置的线性单位类型。
	 * @see IProjection#getLinearUnit()
	 */
	void setLinearUnit(ILinearUnit value);
	
}
