package com.galvavik.asd.View;

import android.content.Context;
import android.util.AttributeSet;

import melvanix.runtime.sdk.activity.DraggableListView;

/**
 * Draggable list that drags only when told to: setMoving(true) picks up the row under the
 * finger (or at the next touch), and the drop ends the moving.
 */
public class DragDropListView extends DraggableListView
{
	public DragDropListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setMoving(boolean moving)
	{
		if (moving)
			startMoving();
		else
			stopMoving();
	}

	@Override
	protected boolean isMovedOnLongPress()
	{
		return false;
	}
}
