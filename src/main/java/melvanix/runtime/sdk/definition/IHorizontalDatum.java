/*
 * Horizontal datum exposing a settable ellipsoid.
 */
package melvanix.runtime.sdk.definition;

public interface IHorizontalDatum extends ISpatialReferenceInfo {
	public IEllipsoid getEllipsoid();
	public void setEllipsoid(IEllipsoid value);
}
