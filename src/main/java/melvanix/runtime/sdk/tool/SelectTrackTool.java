/*
 * Map tool for dragging a selection rectangle. A press records the start point and locks the map
 * view. Each move redraws the last rendered map bitmap with the rectangle outlined on top. The
 * lift unlocks the view, converts the rectangle to a map envelope, passes it to every registered
 * OnSelectTrackListener and then redraws the map. onTouch sends each event to these handlers,
 * _DownX and _DownY carry the start point from press to lift, and paint changes take effect from
 * the next move.
 */
package melvanix.runtime.sdk.tool;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import melvanix.runtime.sdk.core.Envelope;
import melvanix.runtime.sdk.definition.IDisplay;
import melvanix.runtime.sdk.definition.IDisplayTransformation;
import melvanix.runtime.sdk.definition.IEnvelope;
import melvanix.runtime.sdk.definition.IMapView;
import melvanix.runtime.sdk.definition.PointD;
import melvanix.runtime.sdk.impl.MapViewTool;
import melvanix.runtime.sdk.utility.Design;

public class SelectTrackTool extends MapViewTool {
	/**
	 * Listeners are notified on each lift, in the order they were added.
	 */
	private List<OnSelectTrackListener> _OnSelectTrackListeners;
	/****************************************** 内部成员变量 ******************************************/
	private Paint _Paint = new Paint();// 画笔
	/**
	 * Start point in screen pixels; a move or lift with no earlier press uses the point left by
	 * the last drag, or 0 before any drag.
	 */
	private float _DownX;// 按下时的初始X
	private float _DownY;// 按下时的初始Y
	/**
	 * This field is set from the sender on every touch, so the handlers act on the view that
	 * raised the event.
	 */
	private IMapView _MapView = null;

	public SelectTrackTool() {
		_OnSelectTrackListeners = new ArrayList<OnSelectTrackListener>();
		_Paint.setColor(Color.WHITE);
		_Paint.setStyle(Paint.Style.STROKE);
	}

	/**
	 * 触屏事件(触发自View的触屏响应事件)
	 * 
	 * @param sender
	 *            ：IMapView对象
	 * @param view
	 *            ：触发该事件的View对象
	 * @param event
	 *            ：触屏事件
	 */
	@Override
	public boolean onTouch(IMapView sender, View view, MotionEvent event) {
		try {
			IDisplayTransformation _dispTrans;
			this._MapView = sender;
			if (this._MapView != null) {
				IDisplay _Display = this._MapView.getIDisplay();
				if (_Display != null) {
					float _curX = event.getX();
					float _curY = event.getY();
					_dispTrans = _Display.getDisplayTransformation();
					if (_dispTrans != null) {
						// Any other action is ignored.
						switch (event.getAction()) {
						// 按下点坐标
						case MotionEvent.ACTION_DOWN:
							On_ACTION_DOWN(event, _dispTrans, _curX,
									_curY);
							break;
						// 弹起时候的处理过程
						case MotionEvent.ACTION_UP:
							On_ACTION_UP(event, _Display, _dispTrans,
									_curX, _curY);
							break;
						// 移动的处理过程
						case MotionEvent.ACTION_MOVE:
							On_ACTION_MOVE(event, _Display, _dispTrans,
									_curX, _curY);
							break;
						default:
							break;
						}
					}
				}
			}
		} catch (Exception ex) {
			String className = Thread.currentThread().getStackTrace()[2]
					.getClassName();
			className.substring(className
					.lastIndexOf(".") + 1);
			String methodName = Thread.currentThread().getStackTrace()[2]
					.getMethodName();
			Log.WriteLog(className, methodName, ex.toString());
			Design.ExportException("MapExplorerTool.onTouch", ex.toString());
		}
		// True is returned even after an exception, so the tool always consumes the event.
		return true;
	}

	/**********************************************************************************
	 * On_ACTION_DOWN
	 * 
	 * @param event
	 * @param _dispTrans
	 * @param _curX
	 * @param _curY
	 * @return
	 **********************************************************************************/
	Boolean On_ACTION_DOWN(MotionEvent event, IDisplayTransformation _dispTrans,
			float _curX, float _curY) {
		try {
			_DownX = _curX;
			_DownY = _curY;
			// The view stays locked from the press until the lift or a failed move, and both of
			// those unlock it.
			_MapView.setIsLocked(true);
			return false;
		} catch (Exception ex) {
			String className = Thread.currentThread().getStackTrace()[2]
					.getClassName();
			className.substring(className
					.lastIndexOf(".") + 1);
			String methodName = Thread.currentThread().getStackTrace()[2]
					.getMethodName();
			Log.WriteLog(className, methodName, ex.toString());
			Design.ExportException("MapExplorerTool.On_ACTION_DOWN",
					ex.toString());
			return false;
		}
	}

	/**********************************************************************************
	 * On_ACTION_UP
	 * 
	 * @param event
	 * @param _Display
	 * @param _dispTrans
	 * @param _curX
	 * @param _curY
	 * @return
	 **********************************************************************************/
	Boolean On_ACTION_UP(MotionEvent event, IDisplay _Display,
			IDisplayTransformation _dispTrans, float _curX, float _curY) {
		try {
			// Unlocking first means an exception later in this method does not keep the view
			// locked.
			_MapView.setIsLocked(false);

			double deviceMinX;
			double deviceMinY;
			double deviceMaxX;
			double deviceMaxY;

			// Sorting the corners lets the drag go in any direction: dragging from (300, 400) to
			// (100, 150) gives screen minimum (100, 150) and maximum (300, 400). A tap without
			// movement gives a zero-size box, and the listeners are still called.
			if (_DownX > _curX) {
				deviceMinX = _curX;
				deviceMaxX = _DownX;
			} else {
				deviceMinX = _DownX;
				deviceMaxX = _curX;
			}

			if (_DownY > _curY) {
				deviceMinY = _curY;
				deviceMaxY = _DownY;
			} else {
				deviceMinY = _DownY;
				deviceMaxY = _curY;
			}

			PointD mapPoint1 = _dispTrans.ToMapPoint((float) deviceMinX,
					(float) deviceMinY);
			PointD mapPoint2 = _dispTrans.ToMapPoint((float) deviceMaxX,
					(float) deviceMaxY);

			// The top screen corner (smaller y) supplies MaxY and the bottom corner supplies MinY,
			// because screen y grows downward while map y is taken to grow upward.
			IEnvelope iEnve = new Envelope();
			iEnve.setMinX(mapPoint1.getX());
			iEnve.setMaxX(mapPoint2.getX());
			iEnve.setMinY(mapPoint2.getY());
			iEnve.setMaxY(mapPoint1.getY());

			// Every listener receives the same envelope object, so a change made by one listener
			// is seen by the listeners after it.
			for (int index = 0; index < _OnSelectTrackListeners.size(); index++) {
				OnSelectTrackListener onSelectTrackListener = (OnSelectTrackListener) _OnSelectTrackListeners
						.get(index);
				onSelectTrackListener.OnSelectTrackChange(iEnve);
			}

			// 刷新地图显示
			_MapView.invalidate(false);
			return false;
		} catch (Exception ex) {
			_MapView.invalidate(false);
			String className = Thread.currentThread().getStackTrace()[2]
					.getClassName();
			className.substring(className
					.lastIndexOf(".") + 1);
			String methodName = Thread.currentThread().getStackTrace()[2]
					.getMethodName();
			Log.WriteLog(className, methodName, ex.toString());
			Design.ExportException("MapExplorerTool.On_ACTION_UP",
					ex.toString());
			return false;
		}
	}

	/**********************************************************************************
	 * On_ACTION_MOVE
	 * 
	 * @param event
	 * @param _Display
	 * @param _dispTrans
	 * @param _curX
	 * @param _curY
	 * @return
	 **********************************************************************************/
	Boolean On_ACTION_MOVE(MotionEvent event, IDisplay _Display,
			IDisplayTransformation _dispTrans, float _curX, float _curY) {
		try {
			_MapView.setIsLocked(true);
			if (_Display.getBitmap() != null) {
				// Each move repaints the whole surface in this order: clear, background colour,
				// cached map bitmap, then the rectangle, so only the current rectangle shows and
				// no trail of earlier rectangles is left.
				Canvas c = _MapView.getSurfaceHolder().lockCanvas();
				try {
					/**** 清空 Canvas 内容 ****/
					c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
					/**** 显示最底下的背景色 ****/
					c.drawColor(_MapView.getBackgroundColor());
					/**** 显示地图内容 ****/
					c.drawBitmap(_Display.getBitmap(), 0f, 0f, null);

					// The rectangle is drawn from the raw start and current points, not the sorted
					// corners used on lift.
					c.drawRect(this._DownX, this._DownY, _curX, _curY, _Paint);
				} catch (Exception ex) {

				}
				// Posting sits outside the inner try so that the canvas locked above is released
				// even when a draw call throws.
				_MapView.getSurfaceHolder().unlockCanvasAndPost(c);
			}
			return false;
		} catch (Exception ex) {
			String className = Thread.currentThread().getStackTrace()[2]
					.getClassName();
			className.substring(className
					.lastIndexOf(".") + 1);
			String methodName = Thread.currentThread().getStackTrace()[2]
					.getMethodName();
			Log.WriteLog(className, methodName, ex.toString());
			Design.ExportException("MapExplorerTool.On_ACTION_MOVE",
					ex.toString());
			// A failed move unlocks the view so that a broken drag does not keep it locked.
			_MapView.setIsLocked(false);
			return false;
		}
	}

	/**
	 * 设置选择框的画笔样式
	 * 
	 * @param style
	 */
	public void SetPanStyle(Paint.Style style) {
		// The new style applies from the next move; the constructor sets STROKE, which outlines
		// the box, while FILL would cover the map beneath it.
		_Paint.setStyle(style);
	}

	/**
	 * 设置选择框的画笔颜色
	 */
	public void SetPanColor(int color) {
		_Paint.setColor(color);
	}

	/**
	 * 添加画笔矩形更新事件的监听对象 _OnSelectTrackListeners
	 * 
	 * @param listener
	 *            OnSelectTrackListener
	 */
	public void OnSelectTrackListener(OnSelectTrackListener listener) {
		// Registers a listener; the same listener may be added more than once and is then notified
		// once per registration.
		_OnSelectTrackListeners.add(listener);
	}

	/**
	 * 删除指定画笔矩形更新事件监听对象
	 * 
	 * @param listener
	 *            OnSelectTrackListener
	 */
	public void removeOnViewerChangeListener(OnSelectTrackListener listener) {
		_OnSelectTrackListeners.remove(listener);
	}

	/**
	 * 清空画笔矩形更新事件监听队列
	 */
	public void clearOnViewerChangeListener() {
		_OnSelectTrackListeners.clear();
	}

	/**
	 * OnSelectTrackListener 画笔矩形更新事件的监听接口
	 */
	public interface OnSelectTrackListener {
		/**
		 * Called once per lift with the dragged rectangle converted to map coordinates.
		 */
		public void OnSelectTrackChange(IEnvelope mapEnvelope);
	}
}
