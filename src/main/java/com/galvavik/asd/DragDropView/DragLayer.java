package com.galvavik.asd.DragDropView;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * The layer the toolbars and drop spots live in. It hands its touch events to the DragController,
 * so a drag started by a long click on a child continues here, and draws the dragged snapshot above
 * its children.
 */
public class DragLayer extends RelativeLayout implements DragSource, DropTarget {

	private DragController mDragController;

	public DragLayer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setDragController(DragController dragController) {
		mDragController = dragController;
		mDragController.setDragLayer(this);
	}

	@Override
	public void onDropCompleted(View target, boolean removeDraggedView) {
		invalidate();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mDragController != null && mDragController.onInterceptTouchEvent(ev))
			return true;
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mDragController != null && mDragController.onTouchEvent(ev))
			return true;
		return super.onTouchEvent(ev);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mDragController != null)
			mDragController.drawDragView(canvas, this);
	}

	@Override
	public void onDragStart(DragSource source, Object dragInfo, int dragAction) {
	}

	@Override
	public void onDragEnter(DragSource source, Object dragInfo) {
	}

	@Override
	public void onDragExit(DragSource source, Object dragInfo) {
	}

	@Override
	public boolean onDrop(DragSource source, float x, float y, float dx, float dy, Object dragInfo) {
		return false;
	}
}
