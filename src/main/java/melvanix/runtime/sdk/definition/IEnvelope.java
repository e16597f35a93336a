/*
 * Rectangle bounded by settable min and max X and Y, with width, height and tests for containing a
 * point, intersecting a geometry or overlapping another box.
 */
package melvanix.runtime.sdk.definition;

public interface IEnvelope {

	public double getWidth();
	public double getHeight();
	
	Boolean contain(double x, double y);
	Boolean intersect(IGeometry geometry);
	Boolean overlap(double xmin, double ymin, double xmax, double ymax);
	
	public double getMinX();
	void setMinX(double value);
	public double getMinY();
	void setMinY(double value);
	public double getMaxX();
	void setMaxX(double value);
	public double getMaxY();
	void setMaxY(double value);
}
