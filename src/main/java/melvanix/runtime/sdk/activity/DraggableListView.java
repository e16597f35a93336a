package melvanix.runtime.sdk.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * List whose rows can be dragged to another place: a long press picks up the row under the
 * finger, a copy of it follows the finger, and on release the drop listener gets the row's
 * position and the position of the row under the finger. The caller reorders its data.
 */
public class DraggableListView extends ListView
{
	public interface DropListener
	{
		void drop(int from, int to);
	}

	private DropListener _DropListener = null;
	private GestureDetector _GestureDetector;

	private boolean _Moving = false;
	private boolean _Dragging = false;
	private boolean _TouchDown = false;
	private int _DownY = 0;
	private int _DragFrom = INVALID_POSITION;
	private int _DragY = 0;
	// Distance from the top of the picked-up row to the finger.
	private int _DragOffsetY = 0;
	private Bitmap _DragBitmap = null;
	private Paint _DragPaint = new Paint();

	public DraggableListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		_DragPaint.setAlpha(160);
		_GestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener()
		{
			@Override
			public void onLongPress(MotionEvent e)
			{
				if (isMovedOnLongPress())
					startMoving();
			}
		});
	}

	public void setDropListener(DropListener listener)
	{
		_DropListener = listener;
	}

	/**
	 * Whether a long press picks up a row by itself.
	 */
	protected boolean isMovedOnLongPress()
	{
		return true;
	}

	/**
	 * Arms a drag: if a finger is down, its row is picked up now, otherwise at the next touch.
	 */
	protected void startMoving()
	{
		_Moving = true;
		if (_TouchDown && !_Dragging)
			startDrag();
	}

	/**
	 * Disarms and drops any dragged row without calling the drop listener.
	 */
	protected void stopMoving()
	{
		_Moving = false;
		endDrag();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN)
		{
			_TouchDown = true;
			_DownY = (int) ev.getY();
		}

		if (!_Dragging)
		{
			_GestureDetector.onTouchEvent(ev);
			if (_Moving && action == MotionEvent.ACTION_DOWN)
				startDrag();
		}

		if (!_Dragging)
		{
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
				_TouchDown = false;
			return super.dispatchTouchEvent(ev);
		}

		switch (action)
		{
		case MotionEvent.ACTION_MOVE:
			_DragY = (int) ev.getY();
			scrollNearEdges();
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			_TouchDown = false;
			int to = getPositionAt((int) ev.getY());
			int from = _DragFrom;
			stopMoving();
			if (_DropListener != null && from != INVALID_POSITION && to != INVALID_POSITION)
				_DropListener.drop(from, to);
			break;
		case MotionEvent.ACTION_CANCEL:
			_TouchDown = false;
			stopMoving();
			break;
		}
		return true;
	}

	/**
	 * Picks up the row under the point where the finger went down.
	 */
	private void startDrag()
	{
		int position = getPositionAt(_DownY);
		if (position == INVALID_POSITION)
			return;

		View row = getChildAt(position - getFirstVisiblePosition());
		if (row.getWidth() > 0 && row.getHeight() > 0)
		{
			_DragBitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
			row.draw(new Canvas(_DragBitmap));
		}
		_DragFrom = position;
		_DragY = _DownY;
		_DragOffsetY = _DownY - row.getTop();
		_Dragging = true;

		// The list forgets the press it was tracking (pressed row, click, long click).
		MotionEvent cancel = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, _DownY, 0);
		super.dispatchTouchEvent(cancel);
		cancel.recycle();
		invalidate();
	}

	private void endDrag()
	{
		_Dragging = false;
		_DragFrom = INVALID_POSITION;
		if (_DragBitmap != null)
		{
			_DragBitmap.recycle();
			_DragBitmap = null;
		}
		invalidate();
	}

	/**
	 * Position of the row at the height y; above the first row it is the first visible row,
	 * below the last one the last visible row.
	 */
	private int getPositionAt(int y)
	{
		int count = getChildCount();
		if (count == 0)
			return INVALID_POSITION;
		for (int i = 0; i < count; i++)
		{
			if (y < getChildAt(i).getBottom())
				return getFirstVisiblePosition() + i;
		}
		return getFirstVisiblePosition() + count - 1;
	}

	private void scrollNearEdges()
	{
		int edge = getHeight() / 6;
		int step = Math.max(1, edge / 4);
		if (_DragY < edge)
			scrollListBy(-step);
		else if (_DragY > getHeight() - edge)
			scrollListBy(step);
	}

	@Override
	protected void dispatchDraw(Canvas canvas)
	{
		super.dispatchDraw(canvas);
		if (_Dragging && _DragBitmap != null)
			canvas.drawBitmap(_DragBitmap, 0, _DragY - _DragOffsetY, _DragPaint);
	}
}
