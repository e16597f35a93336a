package melvanix.runtime.sdk.definition;

/** \brief A type of this interface guarantees that it implement the interface of IDispose, and it
 *         has to implement it if it is disposable.
 *
 */
public interface IDispose {
	/**
	 * Releases what the implementing object holds.
	 */
	public void dispose();
}
