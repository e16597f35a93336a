/*
 * Chooses a symbol for each feature and carries a settable description.
 */
package melvanix.runtime.sdk.definition;

public interface IFeatureRenderer {
	public ISymbol SymbolByFeature(IFeature feature);
	String getDescription();
	void setDescription(String value);
}
