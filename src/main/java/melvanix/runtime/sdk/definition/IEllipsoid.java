/*
 * Ellipsoid described by semi-major and semi-minor axes, inverse flattening and the linear unit of
 * its axes, all settable.
 */
package melvanix.runtime.sdk.definition;

public interface IEllipsoid extends ISpatialReferenceInfo {
	public double getSemiMajorAxis();
	public void setSemiMajorAxis(double value);
	public double getSemiMinorAxis();
	public void setSemiMinorAxis(double value);
	public double getInverseFlattening();
	public void setInverseFlattening(double value);
	public ILinearUnit getAxisUnit();
	public void setAxisUnit(ILinearUnit value);
}
