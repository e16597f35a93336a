/*
 * Label placer: initial from a display, addLabel, drawLabel onto a canvas, clear.
 */
package melvanix.runtime.sdk.definition;

import android.graphics.Canvas;

public interface ILabelPlacer {
	public void initial(IDisplay display);
	public boolean addLabel(ILabel label);
	public void drawLabel(Canvas canvas);
	public void clear();
}
