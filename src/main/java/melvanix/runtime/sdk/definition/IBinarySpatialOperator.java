/*
 * Feature filter pairing a geometry with an SGOBSOT operator type, both settable.
 */
package melvanix.runtime.sdk.definition;

public interface IBinarySpatialOperator extends IFeatureFilter {
	public IGeometry getGeometry();
	public void setGoemetry(IGeometry Value);
	
	public SGOBSOT getOperatorType();
	public void setOperatorType(SGOBSOT Value);
}
