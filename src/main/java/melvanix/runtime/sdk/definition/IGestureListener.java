/*
 * Gesture callbacks with the same names and parameters as the methods of Android's GestureDetector
 * OnGestureListener and OnDoubleTapListener.
 */
package melvanix.runtime.sdk.definition;

import android.view.MotionEvent;

public interface IGestureListener {
	boolean onDown(MotionEvent e);
	
	boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
	
	void onLongPress(MotionEvent e);
	
	boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);
	
	void onShowPress(MotionEvent e);
	
	boolean onSingleTapUp(MotionEvent e);
	
	boolean onDoubleTap(MotionEvent e);
	
	boolean onDoubleTapEvent(MotionEvent e);
	
	boolean onSingleTapConfirmed(MotionEvent e);
}
