/*
 * Callback pair reporting drag coordinates and a drop's origin and destination indices.
 */
package melvanix.runtime.sdk.controls;

interface DragDropListener
{
	void onDrag(int x, int y);

	void onDrop(int originIndex, int destinationIndex);
}
