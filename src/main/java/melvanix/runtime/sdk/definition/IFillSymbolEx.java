/*
 * Exposes a settable outline line symbol.
 */
package melvanix.runtime.sdk.definition;

public interface IFillSymbolEx {
	public ILineSymbol getOutline();
	public void setOutline(ILineSymbol value);
}
