/*
 * Map quick-explorer button that flips a lock flag on each click while visible and shows the
 * bitmap that matches the state. The flag starts locked, so the lock bitmap shows from
 * construction. setLockStatus changes the state without redrawing the map, while onClick also
 * invalidates the sender view.
 */
package com.galvavik.asd.supersurvlite.SuperSurv;

import android.graphics.Bitmap;

import melvanix.runtime.sdk.definition.IMapView;
import melvanix.runtime.sdk.definition.IQuickExplorerButton;
import melvanix.runtime.sdk.impl.QuickExplorerButton;

public class GPSLockVertexButton extends QuickExplorerButton implements
		IQuickExplorerButton {
	Bitmap _bmpLock = null;
	Bitmap _bmpUnlock = null;
	private boolean _isLocked=true;

	public GPSLockVertexButton(Bitmap bmpLock, Bitmap bmpUnlock) {

		_bmpLock = bmpLock;
		_bmpUnlock = bmpUnlock;

		setBitmap();

	}
	
	@Override
	public void onClick(IMapView sender, float x, float y) {

		// A hidden button ignores clicks and leaves the state unchanged.
		if (!getVisible()) {
			return;
		}

		_isLocked = !_isLocked;

		setBitmap();

		sender.invalidate(false);
	}

	public void setLockStatus(boolean bLock) {
		
		_isLocked=bLock;

		setBitmap();
	}

	public boolean getLockStatus() {
		
		return _isLocked;
	}
	
	/**
	 * Keeps the shown bitmap in step with _isLocked; the constructor, onClick and setLockStatus
	 * all call it after setting the flag.
	 */
	private void setBitmap() {
		if (_isLocked) {
			setBitmap(_bmpLock);
		} else {
			setBitmap(_bmpUnlock);
		}
	}
}
