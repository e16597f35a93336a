package com.galvavik.asd.DragDropView;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

/**
 * An area of the DragLayer that takes drops and shows the highlight colour while a drag is over
 * it. A spot set up with a layer reports the displacement of the drop; a spot without one rejects
 * the move and reports no displacement.
 */
public class DropSpot extends View implements DropTarget {

	public interface DragListener {
		void onDragStart(DragSource source, Object info, int dragAction);

		void onDragEnd(View v, Object info, float x, float y);
	}

	private DragLayer mDragLayer;
	private DragListener mDragListener;
	private int mHighlightColor = Color.TRANSPARENT;

	public DropSpot(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setup(DragLayer layer, DragController controller, int highlightColorResId) {
		mDragLayer = layer;
		mHighlightColor = getResources().getColor(highlightColorResId);
		controller.addDropTarget(this);
	}

	public void setDragListener(DragListener listener) {
		mDragListener = listener;
	}

	public void setDragLayer(DragLayer layer) {
		mDragLayer = layer;
	}

	@Override
	public void onDragStart(DragSource source, Object dragInfo, int dragAction) {
		if (mDragListener != null)
			mDragListener.onDragStart(source, dragInfo, dragAction);
	}

	@Override
	public void onDragEnter(DragSource source, Object dragInfo) {
		setBackgroundColor(mHighlightColor);
	}

	@Override
	public void onDragExit(DragSource source, Object dragInfo) {
		setBackgroundColor(Color.TRANSPARENT);
	}

	@Override
	public boolean onDrop(DragSource source, float x, float y, float dx, float dy, Object dragInfo) {
		setBackgroundColor(Color.TRANSPARENT);
		boolean accepted = (mDragLayer != null);
		if (mDragListener != null) {
			if (accepted)
				mDragListener.onDragEnd(this, dragInfo, dx, dy);
			else
				mDragListener.onDragEnd(this, dragInfo, 0, 0);
		}
		return accepted;
	}
}
