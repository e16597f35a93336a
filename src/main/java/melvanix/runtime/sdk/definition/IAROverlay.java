package melvanix.runtime.sdk.definition;

/**
 * Contract for an overlay that can be redrawn and that reports events to any number of registered
 * IAROverlayListener instances.
 */
public interface IAROverlay {

	/** \brief Refreshes the graphics environment for this Overlay. */
	public abstract void RefreshOverlay();

	/** Adds a listener for get AROverlayAdapter events.
	 * @param listener
	 */
	public abstract void AddOverlayListener(IAROverlayListener listener);
	
	/** Removes a listener for get AROverlayAdapter events. 
	 * @param listener
	 */
	public abstract void RemoveOverlayListener(IAROverlayListener listener);
	
	/** Remove all listener for get AROverlayAdapter events. */
	public abstract void ClearOverlayListener();
}
