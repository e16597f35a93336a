/*
 * Draws the adapter's items as five rows with the current item centred, and turns touch into
 * movement of the rows. A drag reaches doScroll through the gesture listener. A fling starts the
 * Scroller, and _AnimationStep, posted on the main looper every FRAME_DELAY ms, feeds the change
 * in scroller Y to doScroll. doScroll folds each whole row height of _ScrollOffset into a change
 * of _CurrentItem through setCurrentItem, which tells the changing listeners. When movement stops,
 * justify scrolls to the nearest item and finishScrolling ends it; a new finger down cancels any
 * running animation through stopAnimation.
 */
package melvanix.runtime.sdk.controls;

import java.util.LinkedList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import melvanix.runtime.sdk.R;

/**
 * Vertical wheel showing the items of an adapter, the current item in the middle. Dragging or
 * flinging turns the wheel; when it stops it settles on the item nearest to the middle.
 */
public class WheelView extends View
{
	/**
	 * Rows in view: getItemHeight divides the content height by it, onMeasure asks for this many
	 * rows, and getItemsRange draws half of it plus one on each side.
	 */
	private static final int VISIBLE_ITEMS = 5;
	/**
	 * Milliseconds between animation steps, about 62 steps a second.
	 */
	private static final int FRAME_DELAY = 16;
	private static final int JUSTIFY_DURATION = 300;

	private AbstractWheelTextAdapter _ViewAdapter = null;
	private int _CurrentItem = 0;
	// Pixels the items are shifted down from their rest place; always within one item height.
	private int _ScrollOffset = 0;
	private boolean _IsScrollingPerformed = false;
	/**
	 * True while the scroller runs a settle from justify: a step then neither stops at an end of
	 * the list nor calls justify again, but ends with finishScrolling.
	 */
	private boolean _Justifying = false;
	/**
	 * Scroller Y at the previous step; set to 0 whenever a fling or settle starts from Y 0, so
	 * each step's difference is the pixels to move.
	 */
	private int _LastScrollY = 0;

	private Scroller _Scroller;
	private GestureDetector _GestureDetector;
	/**
	 * Bound to the main looper, so animation steps run on the same thread as touch events and
	 * drawing.
	 */
	private Handler _AnimationHandler;

	/**
	 * 20 sp in pixels: the largest text size, and twice it is the row height used for measuring
	 * and before layout.
	 */
	private float _TextSize;
	/**
	 * Grey for other rows; _ValuePaint, bold black, is for the current item.
	 */
	private TextPaint _ItemPaint;
	private TextPaint _ValuePaint;
	private Drawable _WheelBackground;
	private Drawable _ValueBackground;

	private List<OnWheelChangedListener> _ChangingListeners = new LinkedList<OnWheelChangedListener>();

	public WheelView(Context context)
	{
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		_Scroller = new Scroller(context, new DecelerateInterpolator());
		_GestureDetector = new GestureDetector(context, _GestureListener);
		// With long press on, the detector would stop reporting scrolls once a finger rests,
		// freezing the drag.
		_GestureDetector.setIsLongpressEnabled(false);
		_AnimationHandler = new Handler(Looper.getMainLooper());

		_TextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, getResources().getDisplayMetrics());
		_ItemPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		_ItemPaint.setTextAlign(Paint.Align.CENTER);
		_ItemPaint.setColor(0xFF707070);
		_ValuePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		_ValuePaint.setTextAlign(Paint.Align.CENTER);
		_ValuePaint.setColor(0xFF000000);
		_ValuePaint.setTypeface(Typeface.DEFAULT_BOLD);

		_WheelBackground = getResources().getDrawable(R.drawable.wheel_bg, null);
		_ValueBackground = getResources().getDrawable(R.drawable.wheel_val, null);
	}

	/**
	 * Keeps the current index if it still fits, otherwise moves it to the new last item without
	 * notifying listeners: with 3 items an index of 7 becomes 2, and an empty or null adapter
	 * gives 0. requestLayout is needed because the measured width depends on the widest text.
	 */
	public void setViewAdapter(AbstractWheelTextAdapter viewAdapter)
	{
		_ViewAdapter = viewAdapter;
		_ScrollOffset = 0;
		int count = (_ViewAdapter == null) ? 0 : _ViewAdapter.getItemsCount();
		if (_CurrentItem >= count)
			_CurrentItem = Math.max(0, count - 1);
		requestLayout();
		invalidate();
	}

	public int getCurrentItem()
	{
		return _CurrentItem;
	}

	/**
	 * An index outside the adapter is brought to its first or last item. Changing listeners hear
	 * of the change.
	 */
	public void setCurrentItem(int index)
	{
		// With no items nothing changes, not even the scroll offset.
		if (_ViewAdapter == null || _ViewAdapter.getItemsCount() == 0)
			return;

		// Clamping: -3 becomes 0, and 12 with 10 items becomes 9.
		index = Math.max(0, Math.min(index, _ViewAdapter.getItemsCount() - 1));
		// Cleared even when the index is unchanged; doScroll saves and restores the offset around
		// this call.
		_ScrollOffset = 0;
		if (index != _CurrentItem)
		{
			int oldValue = _CurrentItem;
			_CurrentItem = index;
			// Listeners run synchronously; called from doScroll, they see the new item before the
			// offset has been rebased.
			for (OnWheelChangedListener listener : _ChangingListeners)
				listener.onChanged(this, oldValue, _CurrentItem);
		}
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener)
	{
		_ChangingListeners.add(listener);
	}

	/**
	 * Content height over five rows, e.g. 250 px gives 50. Below 5 px, as before layout, it falls
	 * back to twice the text size, so doScroll never divides by zero.
	 */
	private int getItemHeight()
	{
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		if (height >= VISIBLE_ITEMS)
			return height / VISIBLE_ITEMS;
		return (int) (_TextSize * 2);
	}

	/**
	 * The items drawn: those in view plus one beyond each edge for the part scrolled in.
	 */
	private ItemsRange getItemsRange()
	{
		// half is 3, so with current item 10 the range starts at 7 and holds 7 items; onDraw clips
		// it to the adapter.
		int half = VISIBLE_ITEMS / 2 + 1;
		return new ItemsRange(_CurrentItem - half, 2 * half + 1);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// Width is the widest item text at full size plus one row height and the padding; height
		// is five rows of twice the text size. resolveSize lets an exact or smaller parent size
		// win.
		int itemHeight = (int) (_TextSize * 2);
		float textWidth = 0;
		if (_ViewAdapter != null)
		{
			// Set before measuring because onDraw may have left a smaller size on this paint.
			_ValuePaint.setTextSize(_TextSize);
			for (int i = 0; i < _ViewAdapter.getItemsCount(); i++)
			{
				CharSequence text = _ViewAdapter.getItemText(i);
				if (text != null)
					textWidth = Math.max(textWidth, _ValuePaint.measureText(text, 0, text.length()));
			}
		}
		int width = (int) textWidth + itemHeight + getPaddingLeft() + getPaddingRight();
		int height = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		int itemHeight = getItemHeight();
		float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;

		if (_WheelBackground != null)
		{
			_WheelBackground.setBounds(0, 0, getWidth(), getHeight());
			_WheelBackground.draw(canvas);
		}
		if (_ValueBackground != null)
		{
			_ValueBackground.setBounds(0, (int) (centerY - itemHeight / 2f), getWidth(), (int) (centerY + itemHeight / 2f));
			_ValueBackground.draw(canvas);
		}
		if (_ViewAdapter == null)
			return;

		// Text may take at most 60% of a row: with 50 px rows the size is capped at 30 px.
		float textSize = Math.min(_TextSize, itemHeight * 0.6f);
		_ItemPaint.setTextSize(textSize);
		_ValuePaint.setTextSize(textSize);

		ItemsRange range = getItemsRange();
		int first = Math.max(range.getFirst(), 0);
		int last = Math.min(range.getLast(), _ViewAdapter.getItemsCount() - 1);
		canvas.save();
		// Clipping to the content box cuts the rows partly scrolled in at the top and bottom at
		// the padding.
		canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
		for (int i = first; i <= last; i++)
		{
			CharSequence text = _ViewAdapter.getItemText(i);
			if (text == null)
				continue;
			TextPaint paint = (i == _CurrentItem) ? _ValuePaint : _ItemPaint;
			Paint.FontMetrics metrics = paint.getFontMetrics();
			// Baseline: centre plus offset plus the row distance; with centre 125, offset 10, row
			// height 50 and the next item this gives 185. Subtracting half of ascent plus descent
			// centres the glyphs on that line.
			float y = centerY + _ScrollOffset + (i - _CurrentItem) * itemHeight - (metrics.ascent + metrics.descent) / 2f;
			canvas.drawText(text, 0, text.length(), centerX, y, paint);
		}
		canvas.restore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (!isEnabled() || _ViewAdapter == null)
			return true;

		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN)
		{
			// A finger down stops a fling or settle in place, and the parent is asked not to
			// intercept, so a scrolling container does not take over the drag.
			stopAnimation();
			ViewParent parent = getParent();
			if (parent != null)
				parent.requestDisallowInterceptTouchEvent(true);
		}

		_GestureDetector.onTouchEvent(event);

		// A fling keeps the scroller running and settles the wheel itself when it ends.
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && _Scroller.isFinished())
			justify();
		return true;
	}

	private GestureDetector.SimpleOnGestureListener _GestureListener = new GestureDetector.SimpleOnGestureListener()
	{
		@Override
		public boolean onDown(MotionEvent e)
		{
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
		{
			startScrolling();
			// distanceY is the last position minus the new one, so negating it makes a downward
			// drag a positive delta that moves the items down; rounding drops moves under half a
			// pixel.
			doScroll(Math.round(-distanceY));
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
		{
			startScrolling();
			_LastScrollY = 0;
			_Justifying = false;
			// Starts at Y 0 with the finger's speed; the range is wide, so only doScroll's end
			// checks stop the wheel.
			_Scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
			_AnimationHandler.postDelayed(_AnimationStep, FRAME_DELAY);
			return true;
		}
	};

	/**
	 * Moves the items by delta pixels (down if positive). Each whole item height passed makes the
	 * neighbouring item current. Returns false when the wheel hit its first or last item.
	 */
	private boolean doScroll(int delta)
	{
		int itemHeight = getItemHeight();
		int itemsCount = _ViewAdapter.getItemsCount();
		if (itemsCount == 0)
			return false;

		_ScrollOffset += delta;
		// Integer division truncates toward zero. With row height 50 and current item 5: offset 30
		// plus delta 40 gives 70, count 1, position 4, offset rebased to 20; offset -70 gives
		// count -1, position 6, offset -20.
		int count = _ScrollOffset / itemHeight;
		int position = _CurrentItem - count;
		boolean inside = true;
		if (position < 0)
		{
			// At the top only the items really passed count: current 1 with offset 170 gives count
			// 1, position 0 and offset 120, which the end check below clears.
			count = _CurrentItem;
			position = 0;
			inside = false;
		}
		else if (position >= itemsCount)
		{
			// Count here is negative: the number of items up to the last one.
			count = _CurrentItem - itemsCount + 1;
			position = itemsCount - 1;
			inside = false;
		}

		int offset = _ScrollOffset;
		setCurrentItem(position);
		_ScrollOffset = offset - count * itemHeight;

		// The wheel does not turn past its ends.
		if ((position == 0 && _ScrollOffset > 0) || (position == itemsCount - 1 && _ScrollOffset < 0))
		{
			// At the first item a positive offset, or at the last a negative one, would show empty
			// rows beyond the end.
			_ScrollOffset = 0;
			inside = false;
		}
		invalidate();
		return inside;
	}

	private void startScrolling()
	{
		if (!_IsScrollingPerformed)
		{
			_IsScrollingPerformed = true;
		}
	}

	private void finishScrolling()
	{
		_Justifying = false;
		if (_IsScrollingPerformed)
		{
			_IsScrollingPerformed = false;
		}
		invalidate();
	}

	/**
	 * Turns the wheel to the item nearest to the middle.
	 */
	private void justify()
	{
		int itemHeight = getItemHeight();
		int distance;
		// With row height 50: offset 30 is past half a row, so the distance 20 carries the wheel
		// on to the previous item; offset 20 gives -20, back to the current one. The item checks
		// keep the target inside the list.
		if (_ScrollOffset > itemHeight / 2 && _CurrentItem > 0)
			distance = itemHeight - _ScrollOffset;
		else if (_ScrollOffset < -itemHeight / 2 && _CurrentItem < _ViewAdapter.getItemsCount() - 1)
			distance = -itemHeight - _ScrollOffset;
		else
			distance = -_ScrollOffset;

		// Already at rest: finish at once instead of running an empty scroll.
		if (distance == 0)
		{
			finishScrolling();
			return;
		}
		_Justifying = true;
		_LastScrollY = 0;
		_Scroller.startScroll(0, 0, 0, distance, JUSTIFY_DURATION);
		_AnimationHandler.postDelayed(_AnimationStep, FRAME_DELAY);
	}

	private void stopAnimation()
	{
		// Both steps are needed: a step left queued would find the scroller finished and call
		// justify under the finger, and an unfinished scroller would make ACTION_UP skip justify.
		_AnimationHandler.removeCallbacks(_AnimationStep);
		_Scroller.forceFinished(true);
		_Justifying = false;
	}

	private final Runnable _AnimationStep = new Runnable()
	{
		@Override
		public void run()
		{
			boolean more = _Scroller.computeScrollOffset();
			int currentY = _Scroller.getCurrY();
			int delta = currentY - _LastScrollY;
			_LastScrollY = currentY;
			// During a fling, reaching an end of the list stops the scroller; a settle is left to
			// run out.
			if (delta != 0 && !doScroll(delta) && !_Justifying)
			{
				_Scroller.forceFinished(true);
				more = false;
			}

			// A finished fling goes on to justify, which either settles or finishes; a finished
			// settle ends here.
			if (more && !_Scroller.isFinished())
				_AnimationHandler.postDelayed(this, FRAME_DELAY);
			else if (_Justifying)
				finishScrolling();
			else
				justify();
		}
	};
}
