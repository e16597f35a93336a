/*
 * Turns touches on a map view into panning, pinch zoom and double-tap zoom. With one finger, a
 * press records the start point and locks the view. Moves of more than 20 px draw the display
 * bitmap shifted onto the surface. The lift converts start and end to map coordinates and moves
 * the map centre by their difference. With two fingers, the second press is recorded, and moves
 * draw a scaled preview from the ratio of current to initial finger distance. The final lift turns
 * that ratio into a new map scale and centre. The fields carry gesture state between events, so
 * they rely on receiving down, move and up in order.
 */
package melvanix.runtime.sdk.tool;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import melvanix.runtime.sdk.definition.IDisplay;
import melvanix.runtime.sdk.definition.IDisplayTransformation;
import melvanix.runtime.sdk.definition.IMapView;
import melvanix.runtime.sdk.definition.IThreadMapLayer;
import melvanix.runtime.sdk.definition.PointD;
import melvanix.runtime.sdk.impl.MapViewTool;
import melvanix.runtime.sdk.utility.Design;
import melvanix.runtime.sdk.utility.SpatialAdapter;

public class MapExplorerTool extends MapViewTool {
	private IMapView _MapView = null;
	/**
	 * _DownX/_DownY is the first finger's press point and _DownX2/_DownY2 the second's. Together
	 * they give the pan origin and the initial pinch distance.
	 */
	private float _DownX, _DownY, _UpX2, _UpY2, _DownX2, _DownY2;// 鼠标按下的屏幕坐标xy
	private float _OffsetX, _OffsetY;// 平移偏移量
	/**
	 * Current finger distance divided by initial distance. A value of 0 means the pinch never
	 * moved, so On_ACTION_UP skips the zoom.
	 */
	private float _MtRatio;// 多点触控缩放比例
	private boolean _IsACTION_DOWN = false;
	private boolean _IsACTION_DOWN2 = false;
	private boolean _IsUsePan = false;
	/**
	 * Stays true from the second finger's press until ACTION_UP, so the final lift applies the
	 * zoom rather than a pan.
	 */
	private boolean _IsMultiTouch = false;
	private float _LastClickX = -1, _LastClickY = -1;
	/**
	 * Shifted copy of the display made after a pan over a visible threaded layer. It is recycled
	 * on the next press.
	 */
	private Bitmap _PanBmp = null;
	private boolean _IsLongPress = false;
	private boolean _IsScrollGesturesEnabled = true;// 功能：启用/禁用 滑动
	private boolean _IsZoomGesturesEnabled = true;// 功能：启用/禁用 缩放

	/***************************************************************************
	 * onTouch(View v, MotionEvent event) 1.ACTION_DOWN 值为0 按压事件
	 * 2.ACTION_MOVE 值为2 移动事件3.ACTION_UP 值为1 抬起事件
	 **************************************************************************/
	@Override
	public boolean onTouch(final IMapView sender, final View v,
			final MotionEvent event) {
		try {
			_MapView = sender;
			if (_MapView == null)
				return true;
			IDisplay _Display = _MapView.getIDisplay();
			if (_Display == null)
				return true;
			float _curX = event.getX();
			float _curY = event.getY();// 获取鼠标实时xy
			IDisplayTransformation _dispTrans = _Display
					.getDisplayTransformation();
			if (_dispTrans == null)
				return true;
			// The raw action value is switched on, so a second finger's press and lift arrive as
			// ACTION_POINTER_2_DOWN and ACTION_POINTER_2_UP. ACTION_POINTER_UP matches when the
			// pointer at index 0 lifts.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN://初始按下
				if (On_ACTION_DOWN(event, _dispTrans, _curX, _curY)) {
					;
				}
				break;
			case MotionEvent.ACTION_POINTER_2_DOWN:// 处理多点触控
				if (_IsZoomGesturesEnabled) {
					_DownX2 = event.getX(1);
					_DownY2 = event.getY(1);
					_IsMultiTouch = true;
					_IsACTION_DOWN2 = true;
					// Resetting the ratio means a pinch with no moves leaves the map scale
					// unchanged.
					_MtRatio = 0;
				}
				break;
			case MotionEvent.ACTION_MOVE://移动时获取实时x , y 
				if (On_ACTION_MOVE(event, _Display, _dispTrans, _curX, _curY)) {
					;
				}
				break;
			case MotionEvent.ACTION_POINTER_UP:// 处理多点触控
				if (_IsZoomGesturesEnabled) {
					_UpX2 = event.getX(1);
					_UpY2 = event.getY(1);
					// Clearing _IsACTION_DOWN2 stops preview updates. _IsMultiTouch stays set
					// until ACTION_UP.
					_IsACTION_DOWN2 = false;
				}
				break;
			case MotionEvent.ACTION_UP://离开手机，结束移动 
				if (On_ACTION_UP(event, _Display, _dispTrans, _curX, _curY)) {
					;
				}
				break;
			case MotionEvent.ACTION_POINTER_2_UP:// 处理多点触控
				if (_IsZoomGesturesEnabled) {
					_UpX2 = event.getX(1);
					_UpY2 = event.getY(1);
					_IsACTION_DOWN2 = false;
				}
				break;
			}
		} catch (Exception ex) {
			String _ClassName = Thread.currentThread().getStackTrace()[2]
					.getClassName();
			_ClassName.substring(_ClassName.lastIndexOf(".") + 1);
			String _MethodName = Thread.currentThread().getStackTrace()[2]
					.getMethodName();
			Log.WriteLog(_ClassName, _MethodName, ex.toString());

			Design.ExportException("MapExplorerTool.onTouch",
					ex.toString());
		}
		// The event is reported as handled even after an error.
		return true;
	}

	// ACTION_DOWN //初始按下
	boolean On_ACTION_DOWN(MotionEvent event, IDisplayTransformation _dispTrans,
			float _curX, float _curY) {
		_IsLongPress = false;
		try {
			// Frees the pan frame from the previous gesture before a new one begins.
			if (_PanBmp != null) {
				_PanBmp.recycle();
				_PanBmp = null;
			}
		} catch (Exception ex) {
		}

		try {
			_DownX = _curX;
			_DownY = _curY;
			_IsUsePan = false;
			_IsACTION_DOWN = true;
			// The view stays locked for the whole gesture, and ACTION_UP releases it.
			_MapView.setIsLocked(true);

		} catch (Exception ex) {
			String _ClassName = Thread.currentThread().getStackTrace()[2]
					.getClassName();
			_ClassName.substring(_ClassName.lastIndexOf(".") + 1);
			String _MethodName = Thread.currentThread().getStackTrace()[2]
					.getMethodName();
			Log.WriteLog(_ClassName, _MethodName, ex.toString());
			Design.ExportException("MapExplorerTool.On_ACTION_DOWN",
					ex.toString());
		}
		return false;
	}

	// ACTION_UP 离开手机 结束移动
	boolean On_ACTION_UP(MotionEvent event, IDisplay _Display,
			IDisplayTransformation _dispTrans, float _curX, float _curY) {
		try {
			_IsACTION_DOWN = false;
			_MapView.setIsLocked(false);
			_OffsetX = 0;
			_OffsetY = 0;
			if (!_IsMultiTouch) {//平移
				if (_IsUsePan && _IsScrollGesturesEnabled) {
					_IsUsePan = false;
					// Both points go through the same transform, so their map difference is the
					// drag length. Adding down minus up to the centre makes the content follow the
					// finger, e.g. dragging toward larger x lowers the centre's x.
					PointD _pointDown = _dispTrans.ToMapPoint(_DownX, _DownY);
					PointD _pointUp = _dispTrans.ToMapPoint(_curX, _curY);
					_dispTrans.setCenterX(_dispTrans.getCenterX()
							+ (_pointDown.getX() - _pointUp.getX()));//地理坐标x和原点位置坐标y ，
					_dispTrans.setCenterY(_dispTrans.getCenterY()
							+ (_pointDown.getY() - _pointUp.getY()));//map的中心位置

					for (int m = 0; m < _MapView.getMap().getLayers().size(); m++) {
						if (_MapView.getMap().getLayers().get(m) instanceof IThreadMapLayer
								&& _MapView.getMap().getLayers().get(m)
										.getVisible()) {
							// Source rectangle shifted by minus the offset. Example: a 50 px drag
							// right on an 800 px view reads -50..750 into 0..800, so the picture
							// moves right by 50 px.
							_OffsetX = _curX - _DownX;
							_OffsetY = _curY - _DownY;
							_PanBmp = Bitmap.createBitmap(
									_dispTrans.getViewWidth(),
									_dispTrans.getViewHeight(),
									Bitmap.Config.ARGB_4444);
							Canvas _Canvas = new Canvas(_PanBmp);
							_Canvas.drawColor(_MapView.getBackgroundColor());
							_Canvas.drawBitmap(
									_Display.getBitmap(),
									new Rect(-(int) _OffsetX, -(int) _OffsetY,
											_dispTrans.getViewWidth()
													- (int) _OffsetX,
											_dispTrans.getViewHeight()
													- (int) _OffsetY),
									new Rect(0, 0, _dispTrans.getViewWidth(),
											_dispTrans.getViewHeight()), null);
							_OffsetX = 0;
							_OffsetY = 0;
							break;
						}
					}
					_MapView.invalidate(true);
				}
			} else {//多触点
				_IsMultiTouch = false;
				if (_MtRatio != 0 && _IsZoomGesturesEnabled) {
					// The new screen centre is the middle of the preview's source rectangle.
					// Example: view 800 wide, finger midpoint 200, ratio 2 gives 200 - 100 + 200 =
					// 300, the midpoint of the preview span 100..500.
					float _mouseCenterX = (_DownX + _DownX2) / 2;
					float _mouseCenterY = (_DownY + _DownY2) / 2;
					float _centerX = _mouseCenterX - _mouseCenterX / _MtRatio
							+ _dispTrans.getViewWidth() / _MtRatio / 2;
					float _centerY = _mouseCenterY - _mouseCenterY / _MtRatio
							+ _dispTrans.getViewHeight() / _MtRatio / 2;
					PointD _pointCenter = _dispTrans.ToMapPoint(_centerX, _centerY);
					// Spreading the fingers to twice their distance (ratio 2) halves the map scale
					// value.
					_dispTrans.setMapScale(_dispTrans.getMapScale() / _MtRatio);
					_dispTrans.setCenterX(_pointCenter.getX());
					_dispTrans.setCenterY(_pointCenter.getY());
					_MapView.invalidate(true);
				} else {
					_MapView.invalidate(false);
				}
			}
		} catch (Exception ex) {
			_MapView.invalidate(false);
			String _ClassName = Thread.currentThread().getStackTrace()[2]
					.getClassName();
			_ClassName.substring(_ClassName.lastIndexOf(".") + 1);
			String _MethodName = Thread.currentThread().getStackTrace()[2]
					.getMethodName();
			Log.WriteLog(_ClassName, _MethodName, ex.toString());
			Design.ExportException("MapExplorerTool.On_ACTION_UP",
					ex.toString());
		}
		return false;
	}

	// ACTION_MOVE //移动中
	boolean On_ACTION_MOVE(MotionEvent event, IDisplay _Display,
			IDisplayTransformation _dispTrans, float _curX, float _curY) {
		try {
			_MapView.setIsLocked(true);
			if (_IsACTION_DOWN && !_IsMultiTouch) {
				// Panning starts once the finger moves more than 20 px on either axis. After that,
				// _IsUsePan keeps it on for smaller moves.
				if ((_IsUsePan || Math.abs(_DownX - _curX) > 20
						|| Math.abs(_DownY - _curY) > 20)
						&& _IsScrollGesturesEnabled) {
					_IsUsePan = true;
					_OffsetX = _curX - _DownX;
					_OffsetY = _curY - _DownY;
					if (_Display.getBitmap() != null) {
						Canvas canvas = _MapView.getSurfaceHolder()
								.lockCanvas();
						try {
							canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
							canvas.drawColor(_MapView.getBackgroundColor());
							// This is only a preview; the map transform changes at ACTION_UP.
							canvas.drawBitmap(_Display.getBitmap(), _OffsetX,
									_OffsetY, null);

						} catch (Exception ex) {
						}
						// The unlock sits outside the inner try, so the canvas is posted even when
						// a draw call throws.
						_MapView.getSurfaceHolder()
								.unlockCanvasAndPost(canvas);
					}
				}
			} else if (_IsMultiTouch && _IsACTION_DOWN2
					&& _IsZoomGesturesEnabled) {
				// Example: initial distance 100 px and current distance 200 px give 2, so _ratio
				// is 0.5.
				_MtRatio = (float) (SpatialAdapter.DistanceFrom2Points(
						event.getX(0), event.getY(0), event.getX(1),
						event.getY(1)) / SpatialAdapter.DistanceFrom2Points(
						_DownX, _DownY, _DownX2, _DownY2));//屏幕坐标
				float _ratio = 1 / _MtRatio;
				float _centerX = (_DownX + _DownX2) / 2;
				float _centerY = (_DownY + _DownY2) / 2;
				Canvas canvas = _MapView.getSurfaceHolder().lockCanvas();
				try {
				canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
				canvas.drawColor(_MapView.getBackgroundColor());
				// Example: centre (400,300), view 800x600 and _ratio 0.5 give a source of 200,150
				// to 600,450. That 400x300 area is drawn at twice its size around the pinch
				// centre.
				canvas.drawBitmap(_Display.getBitmap(), new Rect(
						(int) (_centerX - _centerX * _ratio),
						(int) (_centerY - _centerY * _ratio),
						(int) ((_dispTrans.getViewWidth() - _centerX) * _ratio
								+ _centerX),
						(int) ((_dispTrans.getViewHeight() - _centerY) * _ratio
								+ _centerY)),
						new Rect(0, 0, _dispTrans.getViewWidth(), _dispTrans
								.getViewHeight()), null);
				} finally {
					_MapView.getSurfaceHolder().unlockCanvasAndPost(canvas);
				}
			}
		} catch (Exception ex) {
			String _ClassName = Thread.currentThread().getStackTrace()[2]
					.getClassName();
			_ClassName.substring(_ClassName.lastIndexOf(".") + 1);
			String _MethodName = Thread.currentThread().getStackTrace()[2]
					.getMethodName();
			Log.WriteLog(_ClassName, _MethodName, ex.toString());
			Design.ExportException("MapExplorerTool.On_ACTION_MOVE",
					ex.toString());
			// Unlocks only on error; the normal path leaves the lock for ACTION_UP.
			_MapView.setIsLocked(false);
		}
		return false;
	}

	@Override
	public boolean onDoubleTapEvent(final IMapView sender,
			final MotionEvent e) {
		if (_IsZoomGesturesEnabled) {
			IDisplay _Display = sender.getIDisplay();
			// SlideZoom animates a 2x zoom about the tap point and finishes before the transform
			// changes. The map scale is then halved, and the tap point, converted with the new
			// scale, becomes the centre.
			MapEffects.SlideZoom(sender, (int) e.getX(), (int) e.getY(), 2);
			IDisplayTransformation _dispTrans = _Display
					.getDisplayTransformation();
			_dispTrans.setMapScale(_Display.getDisplayTransformation()
					.getMapScale() / 2);
			PointD _point = _dispTrans.ToMapPoint(e.getX(), e.getY());
			_dispTrans.setCenterX(_point.getX());
			_dispTrans.setCenterY(_point.getY());
			sender.invalidate(true);
		}
		return false;
	}

	@Override
	public boolean onLongPress(final IMapView sender, final MotionEvent e) {
		// Clearing both press flags makes later moves draw neither a pan nor a pinch preview until
		// the next press.
		_IsLongPress = true;
		_IsACTION_DOWN = false;
		_IsACTION_DOWN2 = false;
		return false;
	}

	/**
	 * enableScrollGestures Function 功能：启用/禁用 滑动
	 * 
	 * @param enable
	 *            参数：是否启用
	 */
	public void enableScrollGestures(boolean enable) {
		// The flag is read on each event, so changing it mid-gesture takes effect on the next move
		// or lift.
		_IsScrollGesturesEnabled = enable;
	}

	/**
	 * enableZoomGestures Function 功能：启用/禁用 缩放
	 * 
	 * @param enable
	 *            参数：是否启用
	 */
	public void enableZoomGestures(boolean enable) {
		_IsZoomGesturesEnabled = enable;
	}

	/**
	 * enableScrollGestures Function 功能：获取是否启用滑动
	 * 
	 * @return 返回：是否启用滑动
	 */
	public boolean enableScrollGestures() {
		return _IsScrollGesturesEnabled;
	}
}
