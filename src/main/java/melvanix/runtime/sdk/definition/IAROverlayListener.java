package melvanix.runtime.sdk.definition;

import android.view.MotionEvent;
import android.view.View;

/**
 * Callbacks for an IAROverlay. Each receives the overlay first so that one listener can serve
 * several overlays.
 */
public interface IAROverlayListener {

	/** WARNING! - This method may be sent on a different Android thread.
	 * @param arListener
	 * @param arView
	 * @param arEvent
	 * @return
	 */
	public boolean onTouch(IAROverlay arListener, View arView, MotionEvent arEvent);
	
	/** WARNING! - This method may be sent on a different Android thread.
	 * @param arListener
	 * @param imagex
	 * @param imagey
	 */
	public void onClick(IAROverlay arListener, float imagex, float imagey);
}
