package melvanix.runtime.sdk.definition;

/**
 * Surface(面状要素)接口。
 * 
 */
public interface ISurface extends IGeometry {

	/**
	 * 得到中心点。
	 * @see ISurface#pointOnSurface()
	 * 
	 * @return 如果存在，返回中心点。
	 */
	IPoint centroid();

	/**
	 * 得到面状要素的面积。
	 * 
	 * @return 返回面状要素的面积。
	 */
	double getArea();

	/**
	 * 得到面状要素的外周长。
	 * 
	 * @return 返回周长。
	 */
	double getPerimeter();

	/**
	 * 得到面上的一点。
	 * @see ISurface#centroid()
	 * 
	 * @return 面上的一点。
	 */
	IPoint pointOnSurface();
}
