/*
 * Ordered list of map-view overlays behind the IMapViewOverlays interface, backed by an ArrayList.
 * Both add methods silently ignore null. getOverlayList returns the live backing list, so changes
 * made through it bypass that check and show up in every other method. Bad indexes throw
 * IndexOutOfBoundsException from ArrayList.
 */
package melvanix.runtime.sdk.core;

import java.util.ArrayList;
import java.util.List;

import melvanix.runtime.sdk.definition.IMapViewOverlay;
import melvanix.runtime.sdk.definition.IMapViewOverlays;

public class MapViewOverlays implements IMapViewOverlays
{
	private ArrayList<IMapViewOverlay> _Overlays = new ArrayList<IMapViewOverlay>();

	@Override
	public void add(IMapViewOverlay pOverlay) {
		if (pOverlay != null)
			_Overlays.add(pOverlay);

	}
	@Override
	public void add(int index, IMapViewOverlay pOverlay) {
		if (pOverlay != null)
			_Overlays.add(index, pOverlay);

	}

	@Override
	public void clear() {
		_Overlays.clear();
	}

	@Override
	public IMapViewOverlay get(int index) {
		return _Overlays.get(index);
	}

	@Override
	public int size() {
		return _Overlays.size();
	}

	@Override
	public void remove(int index) {
		_Overlays.remove(index);
	}

	@Override
	public void remove(IMapViewOverlay pOverlay) {
		_Overlays.remove(pOverlay);
	}

	public List<IMapViewOverlay> getOverlayList()
	{
		return _Overlays;
	}
}
