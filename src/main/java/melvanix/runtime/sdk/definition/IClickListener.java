/*
 * Callback receiving the clicked view and the click's display coordinates.
 */
package melvanix.runtime.sdk.definition;

import android.view.View;

public interface IClickListener {
	public void onClick(View v, float displayx, float displayy);
}
