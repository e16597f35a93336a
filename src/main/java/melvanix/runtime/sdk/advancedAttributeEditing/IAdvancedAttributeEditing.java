/*
 * Contract for any type that exposes its list of advanced attributes.
 */
package melvanix.runtime.sdk.advancedAttributeEditing;

import java.util.List;

public interface IAdvancedAttributeEditing {
	List<AdvancedAttribute> getAttributes();

}
