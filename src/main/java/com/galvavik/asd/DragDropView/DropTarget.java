package com.galvavik.asd.DragDropView;

/**
 * A view that can receive a dragged object. x and y are screen coordinates of the finger; dx and
 * dy are its displacement since the drag started.
 */
public interface DropTarget {

	public void onDragStart(DragSource source, Object dragInfo, int dragAction);

	public void onDragEnter(DragSource source, Object dragInfo);

	public void onDragExit(DragSource source, Object dragInfo);

	/** Returns true when the drop was taken. */
	public boolean onDrop(DragSource source, float x, float y, float dx, float dy, Object dragInfo);

	// Implemented by android.view.View.
	public boolean isShown();

	public void getLocationOnScreen(int[] location);

	public int getWidth();

	public int getHeight();
}
