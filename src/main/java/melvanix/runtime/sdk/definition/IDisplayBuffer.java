/*
 * Buffer contract with an initialize call, a bitmap and its canvas, a clear call and a has-buffer
 * check.
 */
package melvanix.runtime.sdk.definition;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public interface IDisplayBuffer {
	void initialize();
	Bitmap getBufferBitmap();
	void clearBufferBitmap();
	Canvas getBufferCanvas();

	Boolean isHasBuffer();
}
