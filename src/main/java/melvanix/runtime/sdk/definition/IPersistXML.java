package melvanix.runtime.sdk.definition;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Loads and saves an object as XML under the given parent node of the document.
 */
public interface IPersistXML {

	/// <summary>
	/// LoadXML函数。	
	/// </summary>
	/// <param name="document">对一个 XML 文档的访问，该 XML 文档可用于创建 NodeType 类中标识的节点类型。</param>
	/// <param name="node">为其创建 XmlDocument 的父的 XmlNode。</param>
	void LoadXML(Document document, Node node);

	/// <summary>
	/// SaveXML函数。	
	/// </summary>
	/// <param name="document">对一个 XML 文档的访问，该 XML 文档可用于创建 NodeType 类中标识的节点类型。</param>
	/// <param name="node">为其创建 XmlDocument 的父的 XmlNode。</param>
	void SaveXML(Document document, Node node);
}
