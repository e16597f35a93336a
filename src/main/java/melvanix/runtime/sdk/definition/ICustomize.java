/*
 * Initialization hook handed the application object, answering with a Boolean.
 */
package melvanix.runtime.sdk.definition;

public interface ICustomize {
	public Boolean Initialize(IApplication app);
}
