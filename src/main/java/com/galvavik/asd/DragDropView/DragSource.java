package com.galvavik.asd.DragDropView;

import android.view.View;

public interface DragSource {

    /** Is called when a drop has completed. */
    public void onDropCompleted(View target, boolean removeDraggedView);

    /**
     * Sets the drag controller.
     *
     * @param dragController the drag controller.
     */
    public void setDragController(DragController dragController);

}
