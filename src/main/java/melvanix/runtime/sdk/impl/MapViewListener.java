/*
 * Gives an empty implementation of every IMapViewListener callback, so a subclass overrides only
 * the map events it needs.
 */
package melvanix.runtime.sdk.impl;

import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import melvanix.runtime.sdk.definition.IMapView;
import melvanix.runtime.sdk.definition.IMapViewListener;

public class MapViewListener implements IMapViewListener {

	@Override
	public void onClick(IMapView sender, float x, float y) {
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Reports each touch as handled to the caller of this listener.
		return true;
	}

	@Override
	public void DrawStarting(IMapView sender, Canvas canva) {
	}

	@Override
	public void DrawFinished(IMapView sender, Canvas canvas) {
	}

	@Override
	public void BeforeDraw(IMapView sender) {
	}

	@Override
	public void InvalidateStarting(IMapView sender, Boolean drawAll) {
	}

	@Override
	public void DrawCacheFinished(IMapView sender, Canvas canvas) {
	}

	@Override
	public void BeforeDisplay(IMapView sender, Canvas canvas) {
	}

}
