package melvanix.runtime.sdk.definition;

import java.util.List;

/**
 * MultiCurve(多条曲线)接口。
 * 
 */
public interface IMultiCurve extends IGeometryCollection {

	/**
	 * 获取多曲线各部分的点集合。
	 * 
	 * @return 多曲线各部分的点集合。
	 */
	List<List<PointD>> GetPoints();

	/**
	 * 设置多曲线各部分的点集合。
	 * 
	 * @param pointss
	 *            多曲线各部分的点集合。
	 */
	void SetPoints(List<List<PointD>> pointss);

	/**
	 * 得到是否闭合。
	 * 
	 * @return 如果闭合，返回true,否则返回false。
	 */
	boolean IsClosed();

	/**
	 * 获取长度。
	 * 
	 * @return 曲线的总长度。
	 */
	double getLength();

}
