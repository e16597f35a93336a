/*
 * Layer holding a settable feature class.
 */
package melvanix.runtime.sdk.definition;

public interface IFeatureClassLayer {
	public IFeatureClass getFeatureClass();
	public void setFeatureClass(IFeatureClass value);
}
