/*
 * A map-view button that, when tapped, zooms in by a factor of two around the view centre and
 * shows a slide-zoom snapshot on the next draw. onClick stores the bitmap and changes the scale.
 * The DrawStarting listener callback paints that bitmap once before the new frame and then drops
 * it.
 */
package melvanix.runtime.sdk.tool;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import melvanix.runtime.sdk.definition.IDisplayTransformation;
import melvanix.runtime.sdk.definition.IMapView;
import melvanix.runtime.sdk.definition.IMapViewListener;
import melvanix.runtime.sdk.impl.QuickExplorerButton;

public class ZoomInQuickExplorerButton extends QuickExplorerButton implements IMapViewListener {
	
	private Bitmap _Bmp =null;

	@Override
	public void onClick(IMapView sender, float x, float y) {
		if (this.getVisible() && this.getEnable()) {
			ignoreScaleLevel(sender, false);
			IDisplayTransformation _dispTrans = sender.getIDisplay().getDisplayTransformation();
			
			// SlideZoom gets the view centre, e.g. (240, 400) for a 480 by 800 view, and factor 2.
			// The scale value is then halved to match, e.g. 10000 becomes 5000.
			_Bmp = MapEffects.SlideZoom(sender, (_dispTrans.getViewWidth()/2), (_dispTrans.getViewHeight()/2), 2.0F);
			_dispTrans.setMapScale(sender.getIDisplay().getDisplayTransformation().getMapScale() / 2.0);
			
			sender.invalidate(true);
			ignoreScaleLevel(sender, true);
		}
	}
	
	@Override
	public void DrawStarting(IMapView sender, Canvas canvas) {
		if (_Bmp != null) {
			canvas.drawBitmap(_Bmp, 0, 0, null);	
			// Clearing the field limits the snapshot to a single frame; later draws show only the
			// map.
			_Bmp = null;
		}
		
	}

	@Override
	public void InvalidateStarting(IMapView sender, Boolean redraw) {
	}

	@Override
	public void DrawFinished(IMapView sender, Canvas canvas) {
	}

	@Override
	public void DrawCacheFinished(IMapView sender, Canvas canvas) {
	}

	@Override
	public void BeforeDisplay(IMapView sender, Canvas canvas) {
	}
	
	@Override
	public void BeforeDraw(IMapView sender) {
	}

	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		// Returning false leaves touch events unconsumed, so other handlers still receive them.
		return false;
	}

}
