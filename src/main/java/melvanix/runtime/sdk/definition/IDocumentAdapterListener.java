/*
 * Callbacks handed an XML DOM document and node on node load and before and after a document opens
 * or saves.
 */
package melvanix.runtime.sdk.definition;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public interface IDocumentAdapterListener {
	public void OnLoadXMLNode(Document doc, Node node);
	
	public void BeforeOpenDoc(Document doc, Node node);
	public void AfterOpenDoc(Document doc, Node node);
	
	public void BeforeSaveDoc(Document doc, Node node);
	public void AfterSaveDoc(Document doc, Node node);

}
