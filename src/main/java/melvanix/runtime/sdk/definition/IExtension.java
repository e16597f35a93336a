package melvanix.runtime.sdk.definition;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/** \brief The base interface of all extensions, the specific interface of extension should be inherited by this interface.
 *
 */
public interface IExtension {

	/** \brief Name of IExtension */
	String getName();
	/**
	 * Properties are reached by index, from 0 up to size(), or by name. The XML methods read and
	 * write them under the given node.
	 */
	void setName(String value);
	
	/** \brief Number of available properties */
	int size();
	
	/** \brief Name of property */
	String getPropertyName(int index);
	
	/** \brief Value of property */
	String getPropertyValue(int index);
	/**
	 * Name-based access. It complements the index-based getPropertyName and getPropertyValue.
	 */
	String getPropertyValue(String name);
	void setProperty(String name, String value);
	void removeProperty(String name);
	
	public void clear();

	public void LoadExtensionXML(Document doc, Node node);
	public void SaveExtensionXML(Document doc, Node node);
}
