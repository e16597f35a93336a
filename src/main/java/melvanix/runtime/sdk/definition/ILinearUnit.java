/*
 * Linear unit exposing a settable meters-per-unit conversion factor.
 */
package melvanix.runtime.sdk.definition;

public interface ILinearUnit extends IUnit, ISpatialReferenceInfo {
	public double getMetersPerUnit();
	public void setMetersPerUnit(double meterspu);

}
