/*
 * Curve of points, counted by getNumPoints, fetched by index or as a list.
 */
package melvanix.runtime.sdk.definition;

import java.util.List;

public interface ILineString extends ICurve {
	
	public int getNumPoints();
	public PointD Point(int Index);
	public List<PointD> Points();
}
