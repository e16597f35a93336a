/*
 * Highlights a feature by passing its geometry to a new HighLightGeometry on each call, so
 * separate calls run separate blink sequences.
 */
package melvanix.runtime.sdk.tool;

import melvanix.runtime.sdk.definition.IFeature;
import melvanix.runtime.sdk.definition.IMapLayer;
import melvanix.runtime.sdk.definition.IMapView;

public class HighLightFeature {
	
	public void HighLight(IMapView mapview, IMapLayer layer, IFeature feature) {  
		HighLightGeometry _HighLightGeometry = new HighLightGeometry();
		_HighLightGeometry.HighLight(mapview, layer, feature.getGeometry());
	}
}
