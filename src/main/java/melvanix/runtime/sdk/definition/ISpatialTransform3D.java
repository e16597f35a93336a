package melvanix.runtime.sdk.definition;

import java.util.List;

/**
 * Three-dimensional counterpart of ISpatialTransform's list Forward and Inverse.
 */
public interface ISpatialTransform3D {
	/**
	 * 坐标转换。 （源空间参考坐标系生成目标空间参考坐标系）
	 * 
	 * @param srcPoint
	 *            源空间参考坐标。
	 */
	void Forward3D(List<Point3D> srcPoint);

	/**
	 * 坐标转换。 （目标空间参考坐标系反解析生成源空间参考坐标系）
	 * 
	 * @param dstPoint
	 *            目标空间参考坐标。
	 */
	void Inverse3D(List<Point3D> dstPoint);
}
