/*
 * Drawing surface contract holding a background color, a main, inner and per-thread bitmap and
 * canvas, a display transformation, a label placer and a cache with its own width and height.
 * Drawing is bracketed by StartDrawing and FinishDrawing, and IDisplayListener declares before and
 * after hooks for both of those calls.
 */
package melvanix.runtime.sdk.definition;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public interface IDisplay {

	
	public int getBackgroundColor();
	public void setBackgroundColor(int value);
	
	public void setBitmap(Bitmap value);
	public Bitmap getBitmap();
	public Bitmap getInnerBitmap();
	public Bitmap getThreadBitmap();
	public Canvas getCanvas();
	public Canvas getThreadCanvas();
	
	public IDisplayTransformation getDisplayTransformation();
	
	public ILabelPlacer getLabelPlacer();
	public void setLabelPlacer(ILabelPlacer value);
	
	public int getCacheWidth();
	public int getCacheHeight();
	public void drawCache(Canvas canvas);

	public void StartDrawing();
	
	public void FinishDrawing();

	public void AddDisplayListener(IDisplayListener listener);
	
	public void RemoveDisplayListener(IDisplayListener listener);
	
	public void ClearDisplayListener();
}
