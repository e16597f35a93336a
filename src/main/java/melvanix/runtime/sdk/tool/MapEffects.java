/*
 * Plays a short zoom animation on the map surface, then hands the last frame to the next draw.
 * SlideZoom draws the display's current bitmap ten times through a source rectangle that shrinks
 * (zoom in) or grows (zoom out) around a fixed base point. When a visible threaded layer is
 * present, it keeps the final frame in a static bitmap and raises a static flag. DrawStarting runs
 * for a view once Initialize has registered this listener. It consumes the flag, paints the saved
 * frame into the display buffer and recycles it. Both fields are static, so every instance shares
 * them.
 */
package melvanix.runtime.sdk.tool;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;

import melvanix.runtime.sdk.definition.IDisplayBuffer;
import melvanix.runtime.sdk.definition.IDisplayTransformation;
import melvanix.runtime.sdk.definition.IMapView;
import melvanix.runtime.sdk.definition.IThreadMapLayer;
import melvanix.runtime.sdk.impl.MapViewListener;

public class MapEffects extends MapViewListener
{
    
    /**
     * Final frame of the last animation that no draw has consumed yet. SlideZoom creates it and
     * DrawStarting recycles it.
     */
    private static Bitmap _ResBmp = null;
	/**
	 * Set when SlideZoom stores a frame and cleared by the next DrawStarting, so a frame is
	 * painted at most once.
	 */
	private static Boolean _IsNeedDraw = false;
	
	/**
	 *Initialize Function 初始化方法
	 */
	public void Initialize(final IMapView mapView)
	{
		// Without this registration DrawStarting never runs for the view, so a stored frame is
		// neither drawn nor recycled.
		mapView.AddMapViewListener(this);
	}	
	
	/**
	 *SlideZoom Function 滑动放大或缩小
	 */
	public static Bitmap SlideZoom(final IMapView mapView,
			int baseX, int baseY, float scale) {
		// A zero scale would be a divisor in the edge steps below, so the method returns null
		// before locking or drawing.
		if (scale == 0) {
			return null;
		}

		boolean _locked = false;
		try {
			final IDisplayTransformation _dispTrans = mapView.getIDisplay()
					.getDisplayTransformation();
			Bitmap _innerBmp = mapView.getIDisplay().getBitmap();
			
			int _time = 10;
			if (_innerBmp != null) {
				// Frees a frame from an earlier animation that no draw has used yet.
				if (_ResBmp != null) {
					_ResBmp.recycle();
					_ResBmp = null;
				}
				mapView.setIsLocked(true);
				_locked = true;

				// Per-frame step of each source edge, chosen so the base point stays fixed on
				// screen. Example: width 800, baseX 200, scale 2 gives _dLeft ≈ 11.1 and _dRight ≈
				// 33.3. At i = 9 the source span is 100..500 (800/2 wide), which is stretched to
				// 0..800, and x 200 still lands on 200.
				float _dLeft = baseX / scale / (_time - 1);
				float _dTop = baseY / scale / (_time - 1);
				float _dRight = (_dispTrans.getViewWidth() - baseX) / scale
						/ (_time - 1);
				float _dBotton = (_dispTrans.getViewHeight() - baseY) / scale
						/ (_time - 1);
				// For zoom out the edges move outward, and halving keeps the point fixed. Example:
				// scale 0.5, baseX 200 gives a final span of -200..1400, which is 1600 = 800/0.5
				// wide.
				if (scale < 1) {
					_dLeft = -_dLeft / 2;
					_dTop = -_dTop / 2;
					_dRight = -_dRight / 2;
					_dBotton = -_dBotton / 2;
				}

				Canvas canvas = null;
				for (int i = 0; i < _time; i++) {
					canvas = mapView.getSurfaceHolder().lockCanvas();
					try {
					canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
					canvas.drawColor(mapView.getBackgroundColor());
					canvas.drawBitmap(_innerBmp, new Rect((int) (i * _dLeft),
							(int) (i * _dTop), (int) (_dispTrans.getViewWidth()
									- i * _dRight),
							(int) (_dispTrans.getViewHeight() - i * _dBotton)),
							new Rect(0, 0, _dispTrans.getViewWidth(),
									_dispTrans.getViewHeight()), null);
					} finally {
						if (canvas != null)
							mapView.getSurfaceHolder().unlockCanvasAndPost(canvas);
					}
					// About 40 ms per frame, so ten frames take roughly 0.4 s.
					Thread.sleep((long) (100 * 0.4));
					if (i == _time - 1) {
						// Only a visible IThreadMapLayer causes the final frame to be kept.
						// Otherwise _ResBmp stays null and null is returned.
						for (int m = 0; m < mapView.getMap().getLayers().size(); m++) {
							if (mapView.getMap().getLayers().get(m) instanceof IThreadMapLayer
									&& mapView.getMap().getLayers().get(m)
											.getVisible()) {
								_ResBmp = Bitmap.createBitmap(
										_dispTrans.getViewWidth(),
										_dispTrans.getViewHeight(),
										Bitmap.Config.ARGB_4444);
								Canvas _Canvas = new Canvas(_ResBmp);
								_Canvas.drawBitmap(_innerBmp, new Rect(
										(int) (i * _dLeft),
										(int) (i * _dTop),
										(int) (_dispTrans.getViewWidth() - i
												* _dRight),
										(int) (_dispTrans.getViewHeight() - i
												* _dBotton)), new Rect(0, 0,
										_dispTrans.getViewWidth(),
										_dispTrans.getViewHeight()), null);

								_IsNeedDraw = true;
								break;
							}
						}
					}
				}

				mapView.setIsLocked(false);
				return _ResBmp;
			} 
			else
				return null;
		} 
		catch (Exception ex) {
			// Unlocks only if this call did the locking.
			if (_locked)
				mapView.setIsLocked(false);
			return null;
		}
	}
	
	@Override
	public void DrawStarting(IMapView sender, Canvas canvas)
	{
		// The flag is cleared first. If the display is not an IDisplayBuffer, the frame is only
		// recycled.
		if (_IsNeedDraw) {
			_IsNeedDraw = false;
			if (_ResBmp != null) {
				if(sender.getIDisplay() instanceof IDisplayBuffer){
					IDisplayBuffer _DisplayBuffer = (IDisplayBuffer) sender.getIDisplay();
					_DisplayBuffer.initialize();
					// The freshly initialized buffer starts from the final animation frame, drawn
					// at its origin.
					_DisplayBuffer.getBufferCanvas().drawBitmap(_ResBmp, 0.0f, 0.0f, null);
				}
				_ResBmp.recycle();
				_ResBmp = null;
			}
		}
	}
}
