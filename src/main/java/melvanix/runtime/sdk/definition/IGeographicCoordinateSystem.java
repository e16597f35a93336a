/*
 * Geographic coordinate system with a settable angular unit, horizontal datum, prime meridian and
 * usage string, extending the geodetic spatial reference contract.
 */
package melvanix.runtime.sdk.definition;

public interface IGeographicCoordinateSystem extends IGeodeticSpatialReference, ISpatialReference, ISpatialReferenceInfo { //IGCS
	public IAngularUnit getAngularUnit();
	public void setAngularUnit(IAngularUnit value);
	
	public IHorizontalDatum getHorizontalDatum();
	public void setHorizontalDatum(IHorizontalDatum value);
	
	public IPrimeMeridian getPrimeMeridian();
	public void setPrimeMeridian(IPrimeMeridian value);
	
	public String getUsage();
	public void setUsage(String value);
}
