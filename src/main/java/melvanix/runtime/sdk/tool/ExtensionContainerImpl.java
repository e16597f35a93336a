/*
 * Holds one extension collection, which starts as an empty ExtensionCollection and can be swapped
 * out through the setter.
 */
package melvanix.runtime.sdk.tool;

import melvanix.runtime.sdk.definition.IExtensionCollection;
import melvanix.runtime.sdk.definition.IExtensionContainer;

/**
 * 拓展容器
 *
 */
public class ExtensionContainerImpl implements IExtensionContainer {

	private IExtensionCollection _IExtensionCollection;

	public ExtensionContainerImpl() {
		super();
		_IExtensionCollection = new ExtensionCollection();
	}

	public IExtensionCollection getExtensionCollection() {
		return _IExtensionCollection;
	}

	/**
	 * Replaces the collection outright and does not copy the old entries into the new one.
	 */
	public void setExtensionCollection(IExtensionCollection extensionCollection) {
		_IExtensionCollection = extensionCollection;
	}

}
