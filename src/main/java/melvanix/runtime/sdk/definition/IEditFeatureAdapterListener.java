/*
 * Callback given a layer and the feature whose edit changed.
 */
package melvanix.runtime.sdk.definition;

public interface IEditFeatureAdapterListener {
	void EditFeatureChanged(IMapLayer featureLayer, IFeature feature);
}
