/*
 * Base for map overlays: subclasses supply DrawOverlay, and a visibility flag, true from
 * construction, is kept here for callers to read and change.
 */
package melvanix.runtime.sdk.impl;

import android.graphics.Canvas;

import melvanix.runtime.sdk.definition.IMapView;
import melvanix.runtime.sdk.definition.IMapViewOverlay;

public abstract class MapViewOverlay implements IMapViewOverlay {
	private boolean _Visible = true;

	@Override
	public abstract void DrawOverlay(IMapView sender, Canvas canvas);

	@Override
	public boolean getVisible() {
		return _Visible;
	}

	@Override
	public void setVisible(boolean value) {
		_Visible = value;
	}
}
