/*
 * List of IExtension objects that also implements IPersistXML.
 */
package melvanix.runtime.sdk.definition;

import java.util.List;

public interface IExtensionCollection extends List<IExtension>, IPersistXML {
}
