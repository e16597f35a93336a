package melvanix.runtime.sdk.definition;

public interface IExtensionContainer {

	/** \brief An instance of IExtensionCollection which contains many extensions. */
	public IExtensionCollection getExtensionCollection();
	/**
	 * Replaces the whole extension collection held by the container.
	 */
	public void setExtensionCollection(IExtensionCollection value);
}
