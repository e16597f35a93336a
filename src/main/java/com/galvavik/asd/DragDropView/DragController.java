package com.galvavik.asd.DragDropView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Drags a snapshot of a view with the finger and hands it to the drop target under the finger on
 * release. The DragLayer passes its touch events here and draws the snapshot. A drag starts in the
 * middle of a gesture (from a long click), so the start point is the last point the layer saw.
 */
public class DragController {

	public static final int DRAG_ACTION_MOVE = 0;

	private DragLayer mDragLayer;
	private ArrayList<DropTarget> mDropTargets = new ArrayList<DropTarget>();

	private boolean mDragging = false;
	private DragSource mDragSource;
	private Object mDragInfo;
	private Bitmap mDragBitmap;
	private Paint mDragPaint = new Paint();
	private DropTarget mLastTarget;

	private float mMotionX;
	private float mMotionY;
	private float mStartX;
	private float mStartY;
	private int mViewScreenX;
	private int mViewScreenY;

	public DragController(Context context) {
		mDragPaint.setAlpha(160);
	}

	public void addDropTarget(DropTarget target) {
		if (!mDropTargets.contains(target))
			mDropTargets.add(target);
	}

	void setDragLayer(DragLayer layer) {
		mDragLayer = layer;
	}

	public void startDrag(View v, DragSource source, Object dragInfo, int dragAction) {
		if (v == null)
			return;
		mDragSource = source;
		mDragInfo = dragInfo;
		mStartX = mMotionX;
		mStartY = mMotionY;

		int[] loc = new int[2];
		v.getLocationOnScreen(loc);
		mViewScreenX = loc[0];
		mViewScreenY = loc[1];
		mDragBitmap = null;
		if (v.getWidth() > 0 && v.getHeight() > 0) {
			mDragBitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
			v.draw(new Canvas(mDragBitmap));
		}

		mDragging = true;
		mLastTarget = null;
		for (DropTarget target : new ArrayList<DropTarget>(mDropTargets))
			target.onDragStart(source, dragInfo, dragAction);
		invalidateLayer();
	}

	boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (mDragging && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
			// The layer takes the gesture on this event, but only its children see it.
			return onTouchEvent(ev);
		}
		mMotionX = ev.getRawX();
		mMotionY = ev.getRawY();
		return mDragging;
	}

	boolean onTouchEvent(MotionEvent ev) {
		if (!mDragging)
			return false;
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				mMotionX = ev.getRawX();
				mMotionY = ev.getRawY();
				DropTarget target = findDropTarget(mMotionX, mMotionY);
				if (target != mLastTarget) {
					if (mLastTarget != null)
						mLastTarget.onDragExit(mDragSource, mDragInfo);
					if (target != null)
						target.onDragEnter(mDragSource, mDragInfo);
					mLastTarget = target;
				}
				invalidateLayer();
				break;
			case MotionEvent.ACTION_UP:
				endDrag(ev.getRawX(), ev.getRawY());
				break;
			case MotionEvent.ACTION_CANCEL:
				// A cancelled drag is dropped where it started: no displacement.
				endDrag(mStartX, mStartY);
				break;
		}
		return true;
	}

	private void endDrag(float x, float y) {
		mDragging = false;
		if (mLastTarget != null)
			mLastTarget.onDragExit(mDragSource, mDragInfo);
		mLastTarget = null;

		DropTarget target = findDropTarget(x, y);
		boolean success = false;
		if (target != null)
			success = target.onDrop(mDragSource, x, y, x - mStartX, y - mStartY, mDragInfo);
		if (mDragSource != null)
			mDragSource.onDropCompleted((target instanceof View) ? (View) target : null, success);

		mDragBitmap = null;
		mDragSource = null;
		mDragInfo = null;
		invalidateLayer();
	}

	/**
	 * Targets added later lie above the earlier ones (the spots inside the layer), so they are
	 * tried first.
	 */
	private DropTarget findDropTarget(float x, float y) {
		int[] loc = new int[2];
		for (int i = mDropTargets.size() - 1; i >= 0; i--) {
			DropTarget target = mDropTargets.get(i);
			if (!target.isShown())
				continue;
			target.getLocationOnScreen(loc);
			if (x >= loc[0] && x < loc[0] + target.getWidth() && y >= loc[1] && y < loc[1] + target.getHeight())
				return target;
		}
		return null;
	}

	void drawDragView(Canvas canvas, View layer) {
		if (!mDragging || mDragBitmap == null)
			return;
		int[] loc = new int[2];
		layer.getLocationOnScreen(loc);
		float left = mViewScreenX + (mMotionX - mStartX) - loc[0];
		float top = mViewScreenY + (mMotionY - mStartY) - loc[1];
		canvas.drawBitmap(mDragBitmap, left, top, mDragPaint);
	}

	private void invalidateLayer() {
		if (mDragLayer != null)
			mDragLayer.invalidate();
	}
}
