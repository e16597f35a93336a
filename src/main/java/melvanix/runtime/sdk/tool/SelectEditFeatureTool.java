/*
 * Map tool that, when the finger lifts, finds the feature nearest the touch on the first editable
 * feature layer and stores that feature and its layer in EditFeatureAdapter, or clears both when
 * nothing is near.
 */
package melvanix.runtime.sdk.tool;

import android.view.MotionEvent;
import android.view.View;

import melvanix.runtime.sdk.core.SimpleEnvelope;
import melvanix.runtime.sdk.definition.IEditableLayer;
import melvanix.runtime.sdk.definition.IFeature;
import melvanix.runtime.sdk.definition.IFeatureLayer;
import melvanix.runtime.sdk.definition.IMapView;
import melvanix.runtime.sdk.definition.PointD;
import melvanix.runtime.sdk.impl.MapViewTool;

/**
 * Selects the feature to edit on the first editable feature layer.
 */
public class SelectEditFeatureTool extends MapViewTool {

	@Override
	public boolean onTouch(IMapView sender, View view, MotionEvent event) {
		// Only the lift runs a search, but true is returned for every action, so presses and moves
		// are consumed too.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			search(sender, event.getX(), event.getY());
		}
		return true;
	}

	public void search(IMapView sender, float x, float y) {
		// map point under the touch and a 10-pixel search box around it
		PointD _po = sender.getIDisplay().getDisplayTransformation()
				.ToMapPoint(x, y);
		PointD _po1 = sender.getIDisplay().getDisplayTransformation()
				.ToMapPoint(x - 10, y - 10);
		PointD _po2 = sender.getIDisplay().getDisplayTransformation()
				.ToMapPoint(x + 10, y + 10);
		// The box spans 10 pixels on each side of the touch: a touch at (200, 300) searches screen
		// x 190 to 210 and y 290 to 310. _po2 comes from the larger screen y, which is why the y
		// arguments are taken from _po2 before _po1.
		SimpleEnvelope _Envelope = new SimpleEnvelope(_po1.X, _po2.X, _po2.Y,
				_po1.Y);
		// Only the first layer that is both editable and a feature layer is searched; the break
		// stops the loop whether or not a feature is found, and a miss clears any earlier edit
		// selection.
		for (int i = 0; i < sender.getMap().getLayers().size(); i++) {
			if (sender.getMap().getLayers().get(i) instanceof IEditableLayer) {
				if (((IEditableLayer) sender.getMap().getLayers().get(i))
						.getEditable()) {
					if (!(sender.getMap().getLayers().get(i) instanceof IFeatureLayer)) {
						continue;
					}
					IFeature _Feature = Utility.FindNearestFeatureByEnvelope(
							(IFeatureLayer) sender.getMap().getLayers().get(i),
							_Envelope, _po.X, _po.Y);
					if (_Feature != null) {
						EditFeatureAdapter.setEditLayer(sender.getMap()
								.getLayers().get(i));
						EditFeatureAdapter.setEditFeature(_Feature);
						sender.invalidate(false);
					} else {
						EditFeatureAdapter.setEditLayer(null);
						EditFeatureAdapter.setEditFeature(null);
						sender.invalidate(false);
					}
					break;
				}
			}
		}
	}
}
