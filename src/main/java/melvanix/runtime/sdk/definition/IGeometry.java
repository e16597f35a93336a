/*
 * Base geometry contract: dimension, simple and empty flags, an envelope geometry, a settable
 * spatial reference, projection into another reference, and cloning.
 */
package melvanix.runtime.sdk.definition;

public interface IGeometry {
	
	/**
	 * dimension
	 */
	public int getDimension();
	public Boolean getIsSimple();
	public Boolean getIsEmpty();
	public IGeometry Envelope();
	
	public ISpatialReference getSpatialReference();
	public void setSpatialReference(ISpatialReference value);

	/**
	 * project
	 * @param sr
	 * @return IGeometry
	 */
	public IGeometry project(ISpatialReference sr);
	public IGeometry clone();
}
