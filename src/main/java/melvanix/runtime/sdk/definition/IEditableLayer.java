/*
 * Exposes a settable Boolean editable flag for a layer.
 */
package melvanix.runtime.sdk.definition;

public interface IEditableLayer {
	public Boolean getEditable();
	public void setEditable(Boolean value);
}
