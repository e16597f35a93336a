/*
 * Dataset with an envelope, an extent for a given spatial reference, and a settable spatial
 * reference and geographic transform.
 */
package melvanix.runtime.sdk.definition;

public interface IGeoDataset {
	public IEnvelope GetEnvelope();
	public IEnvelope Extent(ISpatialReference spatialRef);
	public ISpatialReference getSpatialReference();
	public void setSpatialReference(ISpatialReference value);
	public IGeographicTransform getGeographicTransform();
	public void setGeographicTransform(IGeographicTransform value);
}
