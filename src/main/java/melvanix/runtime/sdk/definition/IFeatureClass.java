/*
 * Searches features through a filter into a cursor; also gives fields, a drawer and its file.
 */
package melvanix.runtime.sdk.definition;

public interface IFeatureClass {

	public IFeatureCursor Search(IFeatureFilter feafil);
	public IFields getFields();

	public IFeatureDraw CreateFeatureDraw();
	
	public IFeatureFile getFeatureFile();
	
}
