/*
 * Stores a named extension as a list of name/value string pairs and maps it to and from the
 * attributes of an XML element. Loading turns each attribute into a pair, except Name, which fills
 * the name field, and clsid, which is skipped. Saving writes a fixed clsid, then Name, then each
 * pair. Lookups by name scan the list and use the first match.
 */
package melvanix.runtime.sdk.impl;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import melvanix.runtime.sdk.definition.IExtension;

public class Extension implements IExtension {

	/**
	 * Pairs keep the order they were added or loaded in, so the index given to getPropertyName and
	 * getPropertyValue(int) follows that order.
	 */
	private List<ExProperty> _Propertys = new ArrayList<ExProperty>();
	private String _Name = "";

	@Override
	public String getName() {
		return _Name;
	}

	@Override
	public void setName(String value) {
		_Name = value;
	}

	@Override
	public String getPropertyValue(String name) {
		for (int i = 0; i < _Propertys.size(); i++) {
			if (_Propertys.get(i).Name.equals(name)) {
				return _Propertys.get(i).Value;
			}
		}
		return null;
	}

	@Override
	public void setProperty(String name, String value) {
		// The key Name is reserved: setProperty("Name", "A") sets the extension name and leaves
		// size() unchanged.
		if (!name.equals("Name")) {
			for (int i = 0; i < _Propertys.size(); i++) {
				if (_Propertys.get(i).Name.equals(name)) {
					_Propertys.get(i).Value = value;
					return;
				}
			}
			ExProperty _ExProperty = new ExProperty();
			_ExProperty.Name = name;
			_ExProperty.Value = value;
			_Propertys.add(_ExProperty);
		} else {
			_Name = value;
		}
	}

	@Override
	public void removeProperty(String name) {
		for (int i = 0; i < _Propertys.size(); i++) {
			if (_Propertys.get(i).Name.equals(name)) {
				_Propertys.remove(i);
			}
		}
	}

	@Override
	public void clear() {
		_Propertys.clear();
	}

	@Override
	public int size() {
		return _Propertys.size();
	}

	@Override
	public void LoadExtensionXML(Document doc, Node ExtensionNode) {
		for (int i = 0; i < ExtensionNode.getAttributes().getLength(); i++) {
			if (ExtensionNode.getAttributes().item(i).getNodeName()
					.equals("Name")) {
				_Name = ExtensionNode.getAttributes().item(i)
						.getTextContent();
			} else if (ExtensionNode.getAttributes().item(i).getNodeName()
					.equals("clsid")) {
				continue;
			} else {
				// Attributes are appended as found, with no check against pairs already in the
				// list.
				ExProperty _ExProperty = new ExProperty();
				_ExProperty.Name = ExtensionNode.getAttributes().item(i)
						.getNodeName();
				_ExProperty.Value = ExtensionNode.getAttributes().item(i)
						.getTextContent();
				_Propertys.add(_ExProperty);
			}
		}

	}

	@Override
	public void SaveExtensionXML(Document doc, Node ExtensionNode) {
		// The node must be an Element, or the cast throws ClassCastException.
		Element e = (Element) ExtensionNode;
		e.setAttribute("clsid", "melvanix.engine.mobile.tool.ExtensionImpl");
		e.setAttribute("Name", _Name);
		for (int i = 0; i < _Propertys.size(); i++) {
			e.setAttribute(_Propertys.get(i).Name, _Propertys.get(i).Value);
		}
	}

	@Override
	public String getPropertyName(int index) {
		// An out-of-range index gives an empty string rather than an exception.
		if (index >= 0 && index < _Propertys.size()) {
			return _Propertys.get(index).Name;
		} else {
			return "";
		}
	}

	@Override
	public String getPropertyValue(int index) {
		if (index >= 0 && index < _Propertys.size()) {
			return _Propertys.get(index).Value;
		} else {
			return "";
		}
	}

	class ExProperty {
		String Name;
		String Value;
	}

}
