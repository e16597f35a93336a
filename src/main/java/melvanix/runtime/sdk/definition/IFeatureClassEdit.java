/*
 * Edit operations: delete by index, add, update, and create an empty feature.
 */
package melvanix.runtime.sdk.definition;

public interface IFeatureClassEdit {
	public Boolean deleteFeature(int idx);
	public void addFeature(IFeature feature);
	public Boolean updateFeature(IFeature feature);
	public IFeature createEmptyFeature();
}
