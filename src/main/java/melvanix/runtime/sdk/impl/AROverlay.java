/*
 * A surface view that passes each of its own touch events, in order, to every registered overlay
 * listener's onTouch, and also reports a lifted finger to each listener as onClick at the lift
 * point. Listeners live in one list in the order they were added; getListeners hands out that same
 * list, so changes made through it affect dispatch.
 */
package melvanix.runtime.sdk.impl;

import android.content.Context;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import melvanix.runtime.sdk.definition.IAROverlay;
import melvanix.runtime.sdk.definition.IAROverlayListener;

public class AROverlay extends SurfaceView implements IAROverlay, View.OnTouchListener {

	private List<IAROverlayListener> _Events = null;
	/**
	 * True after a press, false after a lift, as set by onTouch.
	 */
	private Boolean _isACTION_DOWN = false;
	
	public AROverlay(Context context) {
		super(context);
		_Events = new ArrayList<IAROverlayListener>();
		setOnTouchListener(this);
	}

	@Override
	public void AddOverlayListener(IAROverlayListener event) {
		_Events.add(event);
	}

	@Override
	public void RemoveOverlayListener(IAROverlayListener event) {
		_Events.remove(event);
	}

	public List<IAROverlayListener> getListeners() {
		return _Events;
	}

	@Override
	public void RefreshOverlay() {
	}

	@Override
	public void ClearOverlayListener() {
		_Events.clear();
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		for (int i = 0; i < _Events.size(); i++) {
			_Events.get(i).onTouch(this, this, event);
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			_isACTION_DOWN = true;
			break;
		case MotionEvent.ACTION_UP:
			_isACTION_DOWN = false;
			// a completed tap is reported to the listeners as a click
			for (int i = 0; i < _Events.size(); i++) {
				_Events.get(i).onClick(this, event.getX(), event.getY());
			}
			break;
		case MotionEvent.ACTION_MOVE:

			break;
		}
		// Returning true consumes every event, so this view keeps receiving the move and up events
		// of a gesture that began on it.
		return true;
	}
	

}
