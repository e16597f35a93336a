/*
 * Feature layer tying a feature class to an annotator, a renderer and a hyperlink field name, all
 * settable, plus a read-only SGOGT feature type.
 */
package melvanix.runtime.sdk.definition;

public interface IFeatureLayer {

	public IFeatureClass getFeatureClass();
	public void setFeatureClass(IFeatureClass value);
	
	public IFeatureAnnotator getAnnotator();
	public void setAnnotator(IFeatureAnnotator value);
	
	public SGOGT getFeatureType();

	public IFeatureRenderer getFeatureRenderer();
	public void setFeatureRenderer(IFeatureRenderer value);

	public String getHyperlinkFieldName();
	public void setHyperlinkFieldName(String value);
}
