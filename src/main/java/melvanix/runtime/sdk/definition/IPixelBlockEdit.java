/*
 * An empty interface with no methods, used only as a type.
 */
package melvanix.runtime.sdk.definition;

public interface IPixelBlockEdit
{
}
