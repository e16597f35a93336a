package melvanix.runtime.sdk.definition;

/**
 * SpatialReferenceAuthorityFactory(空间参考权威工厂)接口。
 * 
 * <p>
 * 提供空间参考权威工厂的对象的实例化方法的实现。	
 */

public interface ISpatialReferenceAuthorityFactory {

	/**
	 * 得到授权。
	 * 
	 * @return 返回授权。
	 */
	String getAuthority();

	/**
	 * 创建角度单位信息。
	 * 
	 * @param code
	 *            角度单位编码。
	 * @return 返回角度单位信息。
	 */
	IAngularUnit CreateAngularUnit(SRAU code);

	/**
	 * 创建椭球体信息。
	 * 
	 * @param code
	 *            椭球体编码。
	 * @return 返回椭球体信息。
	 */
	IEllipsoid CreateEllipsoid(SRS code);

	/**
	 * 创建地理坐标系统信息。
	 * 
	 * @param code
	 *            地理坐标系统编码。
	 * @return 返回地理坐标系统信息。
	 */
	IGeographicCoordinateSystem CreateGeographicCoordinateSystem(SRGCS code);

	/**
	 * 创建地理坐标转换信息。
	 * 
	 * @param code
	 *            地理坐标转换编码。
	 * @return 返回地理坐标转换信息。
	 */
	IGeographicTransform CreateGeographicTransform(SRGT code);

	/**
	 * 创建基准面信息。
	 * 
	 * @param code
	 *            基准面编码。
	 * @return 返回基准面信息。
	 */
	IHorizontalDatum CreateHorizontalDatum(SRD code);

	/**
	 * 创建线性单位信息。
	 * 
	 * @param code
	 *            线性单位编码。
	 * @return 返回线性单位信息。
	 */
	ILinearUnit CreateLinearUnit(SRLU code);

	/**
	 * 创建主线经度信息。
	 * 
	 * @param code
	 *            主线经度编码。
	 * @return 返回主线经度信息。
	 */
	IPrimeMeridian CreatePrimeMeridian(SRPM code);

	/**
	 * 创建投影坐标系统信息。
	 * 
	 * @param code
	 *            投影坐标系统编码。
	 * @return 返回投影坐标系统信息。
	 */
	IProjectedCoordinateSystem CreateProjectedCoordinateSystem(SRPCS code);

	/**
	 * 创建投影信息。
	 * 
	 * @param code
	 *            地图投影编码。
	 * @return 返回地图投影信息。
	 */
	IProjection CreateProjection(SRP code);
}
