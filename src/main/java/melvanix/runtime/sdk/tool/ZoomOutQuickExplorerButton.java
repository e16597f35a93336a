/*
 * Adds a map button that zooms the map out. A click takes a slide-zoom snapshot centred on the
 * view, doubles the map scale and redraws the map. The snapshot is painted once, when the next
 * draw starts. The only state shared between the two methods is the pending bitmap, which onClick
 * sets and DrawStarting uses up.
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

public class ZoomOutQuickExplorerButton extends QuickExplorerButton implements IMapViewListener {
	Bitmap  _Bmp = null;
	@Override
	public void BeforeDraw(IMapView sender) {
	}
	@Override
	public void DrawStarting(IMapView sender, Canvas canvas) {
		// The snapshot is drawn at the canvas origin and then dropped, so only the first draw
		// after a click shows it.
		if(_Bmp!=null) {
			canvas.drawBitmap(_Bmp, 0, 0, null);
			_Bmp = null;
		}
	}
	@Override
	public void BeforeDisplay(IMapView sender, Canvas canvas) {
	}
	@Override
	public void DrawFinished(IMapView sender, Canvas canvas) {
	}
	@Override
	public void InvalidateStarting(IMapView sender, Boolean drawCache) {
	}
	@Override
	public void DrawCacheFinished(IMapView sender, Canvas canvas) {
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves touch events unconsumed.
		return false;
	}

	@Override
	public void onClick(IMapView sender, float x, float y) {
		if(!getVisible() || !getEnable()) return;
		
		ignoreScaleLevel(sender, false);
		
		IDisplayTransformation _dispTrans = sender.getIDisplay().getDisplayTransformation();
		// The zoom centre is the middle of the view; for example, an 800 by 480 view gives (400,
		// 240). The snapshot is stored before invalidate so that the redraw it starts can paint
		// it.
		_Bmp = MapEffects.SlideZoom(sender, _dispTrans.getViewWidth()/2, _dispTrans.getViewHeight()/2, 0.5f);
		sender.getIDisplay().getDisplayTransformation().setMapScale(sender.getIDisplay().getDisplayTransformation().getMapScale() * 2);
		sender.invalidate(true);

		ignoreScaleLevel(sender, true);
	}

}
