/*
 * A list of extensions that reads and writes itself as XML. LoadXML turns each child element named
 * Extension into an Extension object, and SaveXML writes each entry into a new Extension element
 * under the given node.
 */
package melvanix.runtime.sdk.tool;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import melvanix.runtime.sdk.definition.IExtension;
import melvanix.runtime.sdk.definition.IExtensionCollection;
import melvanix.runtime.sdk.impl.Extension;

/*
*拓展集合
*/
public class ExtensionCollection extends ArrayList<IExtension> implements IExtensionCollection {
	
	private static final long serialVersionUID = 1L;

	/**
	 * Linear search by name that returns the first match, or null when none matches.
	 */
	IExtension getExtension(String name) {
		for (int i = 0; i < this.size(); i++) {
			if (this.get(i).getName().equals(name)) {
				return this.get(i);
			}
		}
		return null;
	}

	@Override
	public void LoadXML(Document document, Node node) {
		// Children with any other node name are skipped, and loaded items are appended after
		// whatever the list already holds.
		for (int i = 0; i < node.getChildNodes().getLength(); i++) {
			if (node.getChildNodes().item(i).getNodeName().equals("Extension")) {
				Extension _ExtensionImpl = new Extension();
				_ExtensionImpl.LoadExtensionXML(document, node.getChildNodes().item(i));
				this.add(_ExtensionImpl);
			}
		}
	}

	@Override
	public void SaveXML(Document document, Node node) {
		for (int i = 0; i < this.size(); i++) {
			Element _ElementExt = document.createElement("Extension");
			this.get(i).SaveExtensionXML(document, _ElementExt);
			node.appendChild(_ElementExt);
		}
	}
}
