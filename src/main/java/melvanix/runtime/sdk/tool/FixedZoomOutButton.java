/*
 * A 40 by 40 button that zooms the given map view out by a factor of two around the centre of the
 * view on each click.
 */
package melvanix.runtime.sdk.tool;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import melvanix.runtime.sdk.definition.IDisplayTransformation;
import melvanix.runtime.sdk.definition.IMapView;

public class FixedZoomOutButton extends Button{

	private IMapView _MapView = null; 
	
	public FixedZoomOutButton(Context context, IMapView mapView) {
		super(context);
		_MapView = mapView;
		setWidth(40);
		setHeight(40); 
		setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				IDisplayTransformation  _dispTrans = _MapView.getIDisplay().getDisplayTransformation();
				// The 0.5 slide matches the doubled map scale set next, so a scale of 10000
				// becomes 20000.
				MapEffects.SlideZoom(_MapView, _dispTrans.getViewWidth()/2, _dispTrans.getViewHeight()/2, 0.5f); 
				_dispTrans.setMapScale(_dispTrans.getMapScale()*2.0);
				_MapView.invalidate(true); 
			}
		});
	}
}
