/*
 * Span of consecutive indices, fixed at construction by a first index and a count.
 */
package melvanix.runtime.sdk.controls;

public class ItemsRange
{
	private int _First;
	private int _Count;

	public ItemsRange()
	{
		this(0, 0);
	}

	public ItemsRange(int first, int count)
	{
		_First = first;
		_Count = count;
	}

	public int getFirst()
	{
		return _First;
	}

	public int getLast()
	{
		// With a count of zero, last is first minus one, so contains rejects every index.
		return getFirst() + getCount() - 1;
	}

	public int getCount()
	{
		return _Count;
	}

	public boolean contains(int index)
	{
		return (index >= getFirst()) && (index <= getLast());
	}
}
