/*
 * A quick-explorer button that, when visible, centres the map on LocationAdapter._Location, sets
 * the map scale to 5 and redraws. When no location is held, the click does nothing.
 */
package melvanix.runtime.sdk.tool;

import android.graphics.Bitmap;

import melvanix.runtime.sdk.definition.IMapView;
import melvanix.runtime.sdk.impl.QuickExplorerButton;
import melvanix.runtime.sdk.utility.LocationAdapter;

public class LocationQuickExplorerButton extends QuickExplorerButton {

	private Bitmap _Bmp = null;

	/**
	 * The map view argument is not kept, because onClick works on the sender passed to it.
	 */
	public LocationQuickExplorerButton(IMapView mapView) {
	}

	@Override
	public void onClick(IMapView sender, float MouseMoveX, float MouseMoveY) {
		if (getVisible()) {

			if (LocationAdapter._Location != null) {
				sender.getIDisplay().getDisplayTransformation().setCenterX(LocationAdapter._Location.getX());
				sender.getIDisplay().getDisplayTransformation().setCenterY(LocationAdapter._Location.getY());
				sender.getIDisplay().getDisplayTransformation().setMapScale(5);
				sender.invalidate(true);
			}
		}
	}

}
