/*
 * Forwards each Android gesture callback to every listener in a shared list, in list order, then
 * returns the base class's result. A listener that throws is skipped so the rest still run. Static
 * flags, shared by every instance, switch off long-press handling and double-tap event forwarding,
 * and record that a long press has happened until enableLongPress(false) clears it.
 */
package melvanix.runtime.sdk.core;

import android.view.GestureDetector;
import android.view.MotionEvent;

import java.util.List;

import melvanix.runtime.sdk.definition.IGestureListener;

public class SGGestureDectector extends  GestureDetector.SimpleOnGestureListener {

	/**
	 * Only onDoubleTapEvent reads this; onDoubleTap forwards to listeners whatever its value.
	 */
	private static Boolean _IsUseDoubleTap = true;
	/**
	 * When false, onLongPress neither calls the base class, sets _IsLongPress, nor notifies
	 * listeners.
	 */
	private static Boolean _IsUseLongPress = true;
	
	/**
	 * Set true by onLongPress; nothing here resets it except enableLongPress.
	 */
	private static Boolean _IsLongPress = false;  
	
	public static boolean getIsLongPress(){
		return _IsLongPress;
	}
	 
	/**
	 * Must be non-null before any callback arrives, since each callback iterates it without a
	 * check.
	 */
	List <IGestureListener> _ListenerList = null;	 	
	
	@Override
	public boolean onDoubleTap(MotionEvent e) {	
		for (int i=0; i<_ListenerList.size(); i++){
			try{
				_ListenerList.get(i).onDoubleTap(e);								
			}
			catch(Exception ex){
				continue;	
			}
		}		
		return super.onDoubleTap(e);
	}
 	
	/**
	 * set whether use double tap event
	 * @param enable
	 */
	public static void enableUseDoubleTap(boolean enable){
		_IsUseDoubleTap = enable;
	}
	
	/**
	 * set whether use long press event
	 * @param enable
	 */
	public static void enableUseLongPress(boolean enable){
		_IsUseLongPress = enable;
	}
	
	/**
	 * Set Long Press State
	 * @param enable
	 */
	public static void enableLongPress(boolean enable){
		_IsLongPress = enable;
	}
	
	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		if (_IsUseDoubleTap){			
			for (int i=0; i<_ListenerList.size(); i++){
				try{
					_ListenerList.get(i).onDoubleTapEvent(e);								
				}
				catch(Exception ex){
					continue;	
				}				
			}			
			return super.onDoubleTapEvent(e);	
		}
		else
		{
			return super.onDoubleTapEvent(e);
		}
	}
	
	@Override
	public boolean onDown(MotionEvent e) {
		for (int i=0; i<_ListenerList.size(); i++){
			try{
				_ListenerList.get(i).onDown(e);								
			}
			catch(Exception ex){
				continue;	
			}
		}
		return super.onDown(e);
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		for (int i=0; i<_ListenerList.size(); i++){
			try{
				_ListenerList.get(i).onFling(e1, e2, velocityX, velocityY);								
			}
			catch(Exception ex){
				continue;	
			}
		}
		
		// Always reports the fling as unhandled, whatever the listeners did.
		return false;
	}
	
	@Override
	public void onLongPress(MotionEvent e) {
		if (_IsUseLongPress){
			super.onLongPress(e);
			// Set before notifying listeners, so a listener calling getIsLongPress already sees
			// true.
			_IsLongPress = true;
			for (int i=0; i<_ListenerList.size(); i++){
				try{
					_ListenerList.get(i).onLongPress(e);								
				}
				catch(Exception ex){
					continue;	
				}
			}
		}
	}
	
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		for (int i=0; i<_ListenerList.size(); i++){
			try{
				_ListenerList.get(i).onScroll(e1, e2, distanceX, distanceY);								
			}
			catch(Exception ex){
				continue;	
			}
		}
		
		return super.onScroll(e1, e2, distanceX, distanceY);
	}

	@Override
	public void onShowPress(MotionEvent e) {
		// The base call runs before the listeners here, unlike onDown or onScroll, which call it
		// after.
		super.onShowPress(e);
		for (int i=0; i<_ListenerList.size(); i++){
			try{
				_ListenerList.get(i).onShowPress(e);								
			}
			catch(Exception ex){
				continue;	
			}
		}
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		for (int i=0; i<_ListenerList.size(); i++){
			try{
				_ListenerList.get(i).onSingleTapConfirmed(e);								
			}
			catch(Exception ex){
				continue;	
			}
		}
		return super.onSingleTapConfirmed(e);
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		for (int i=0; i<_ListenerList.size(); i++){
			try{
				_ListenerList.get(i).onSingleTapUp(e);								
			}
			catch(Exception ex){
				continue;	
			}
		}		
		return super.onSingleTapUp(e);
	}
	
	public SGGestureDectector(List <IGestureListener> listeners){
		// The list is kept by reference, so later changes by the caller change who is notified.
		_ListenerList = listeners;
	}
}
