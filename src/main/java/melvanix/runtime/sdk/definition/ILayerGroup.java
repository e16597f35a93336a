/*
 * Indexed layer list: size, get, positional or appended add, remove, clear.
 */
package melvanix.runtime.sdk.definition;

public interface ILayerGroup {
	public int size();
	public IMapLayer get(int index);
	public void add(int index, IMapLayer layer);
	public void add(IMapLayer layer);
	public void remove(int index);
	public void remove(IMapLayer layer);
	public void clear();
}
