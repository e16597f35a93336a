package melvanix.runtime.sdk.definition;

import java.util.List;

/**
 * Polygon(多边形)接口。					
 * <p>
 * 提供多边形对象的操作方法的实现。
 */
public interface IPolygon extends ISurface {

	/**
	 * 得到外部环。
	 * <p>
	 * 多边形的要方向为顺时针，并且不能和任意一个内环相交。
	 * 
	 * @see IPolygon#interiorRing(int)
	 * @return 外环。
	 */
	ILinearRing exteriorRing();

	/**
	 * 得到内环的个数。
	 * 
	 * @see IPolygon#exteriorRing()
	 * @see IPolygon#interiorRing(int)
	 * @return 内环的个数。
	 */
	long getNumInteriorRings();

	/**
	 * 得到此多边形外环顶点的点个数。
	 * 
	 * @see IPolygon#exteriorRing()
	 * @return 外环顶点的点个数。
	 */
	int getNumPoints();

	/**
	 * 得到内环或者外环的集合列表。
	 * 
	 * @see IPolygon#exteriorRing()
	 * @see IPolygon#interiorRing(int)
	 * @return 如果有，则返回内环或外环集合列表。
	 */
	List<ILinearRing> getRings();

	/**
	 * 得到内环。
	 * <p>
	 * 多边形的要方向为顺时针，并且不能和任意一个内环相交。
	 * 
	 * @see IPolygon#exteriorRing()
	 * @param index
	 *            内环的索引。
	 * @return 内环。
	 */
	ILinearRing interiorRing(int index);
}
