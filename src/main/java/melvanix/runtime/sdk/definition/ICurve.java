/*
 * Geometry with a length, start and end points, a closed flag and indexed points.
 */
package melvanix.runtime.sdk.definition;

public interface ICurve extends IGeometry {
	public double getLength();
	public PointD startPoint();
	public PointD endPoint();
	public Boolean getIsClosed();
	public PointD value(int index);
}
