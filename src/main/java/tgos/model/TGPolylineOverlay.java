/*
 * Map overlay that owns a list of TGPolyline objects and draws them when the map view calls
 * DrawCacheFinished or DrawOverlay. Both callbacks go through draw. draw first removes polylines
 * whose remove() was called, then draws the visible ones in list order, so later entries are drawn
 * over earlier ones. The other listener callbacks do nothing, and onTouch returns false.
 */
package tgos.model;

import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import melvanix.runtime.sdk.definition.IMapView;
import melvanix.runtime.sdk.definition.IMapViewListener;
import melvanix.runtime.sdk.definition.IMapViewOverlay;

public class TGPolylineOverlay implements IMapViewOverlay, IMapViewListener {

	List<TGPolyline> _Polyline = new ArrayList<TGPolyline>();
	boolean _Visible = true;

	public void addPolyline(TGPolyline polyline) {
		_Polyline.add(polyline);
	}

	public TGPolyline getPolyline(int index) {
		return _Polyline.get(index);
	}

	public int getPolylineSize() {
		return _Polyline.size();
	}

	/**
	 * Returns false instead of throwing when the index is outside 0 to size - 1.
	 */
	public boolean removePolyline(int index) {
		boolean result = false;

		if (index >= 0 && index < _Polyline.size()) {
			_Polyline.remove(index);
			result = true;
		}

		return result;
	}

	public boolean removePolyline(TGPolyline polyline) {
		// Matching uses TGPolyline.equals, so only the first polyline that shares the same points
		// list and style values is removed.
		return _Polyline.remove(polyline);
	}

	public void clear() {
		_Polyline.clear();
	}

	// #region "IMapViewListener"
	@Override
	public void InvalidateStarting(IMapView sender, Boolean redraw) {
	}

	@Override
	public void BeforeDraw(IMapView sender) {
	}

	@Override
	public void DrawStarting(IMapView sender, Canvas canva) {
	}

	@Override
	public void DrawCacheFinished(IMapView sender, Canvas canvas) {
		draw(sender, canvas);
	}

	@Override
	public void BeforeDisplay(IMapView sender, Canvas canvas) {
	}

	@Override
	public void DrawFinished(IMapView sender, Canvas canvas) {
	}

	@Override
	public boolean onTouch(View sender, MotionEvent event) {
		return false;
	}

	@Override
	public void onClick(IMapView sender, float x, float y) {
	}

	// #endregion

	// #region "IMapViewOverlay"
	@Override
	public boolean getVisible() {
		return _Visible;
	}

	@Override
	public void setVisible(boolean visible) {
		_Visible = visible;
	}

	@Override
	public void DrawOverlay(IMapView sender, Canvas canvas) {
		draw(sender, canvas);
	}

	// #endregion

	private void draw(IMapView sender, Canvas canvas) {
		int i;

		// drop polylines that were removed, then draw the visible ones
		for (i = 0; i < _Polyline.size(); i++) {
			if (!_Polyline.get(i).getExist()) {
				_Polyline.remove(i);
				// Stepping back re-examines the element that moved into slot i after the removal;
				// without it, two removed polylines next to each other would leave the second one
				// in the list.
				i--;
			}
		}
		for (i = 0; i < _Polyline.size(); i++) {
			if (_Polyline.get(i).isVisible()) {
				_Polyline.get(i).DrawPolyline(sender, canvas);
			}
		}
	}
}
