/*
 * Angular unit exposing a settable radians-per-unit conversion factor.
 */
package melvanix.runtime.sdk.definition;

public interface IAngularUnit extends IUnit, ISpatialReferenceInfo {
	public double getRadiansPerUnit();
	public void setRadiansPerUnit(double radiansPerUnit);
}
