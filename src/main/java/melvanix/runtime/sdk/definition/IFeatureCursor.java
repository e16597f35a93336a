/*
 * Cursor handing out the next feature on each NextFeature call.
 */
package melvanix.runtime.sdk.definition;

public interface IFeatureCursor {
	public IFeature NextFeature();
}
