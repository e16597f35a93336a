/*
 * A 40 by 40 button that zooms the given map view in by a factor of two around the centre of the
 * view on each click.
 */
package melvanix.runtime.sdk.tool;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import melvanix.runtime.sdk.definition.IDisplayTransformation;
import melvanix.runtime.sdk.definition.IMapView;

public class FixedZoomInButton extends Button{

	private IMapView _MapView = null;
	
	public FixedZoomInButton(Context context, IMapView mapView) {
		super(context);
		_MapView = mapView; 
		setWidth(40);
		setHeight(40);
		setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				
				IDisplayTransformation  _dispTrans = _MapView.getIDisplay().getDisplayTransformation();
				// The slide effect runs before the scale changes. Halving the map scale then
				// doubles the zoom, so a scale of 10000 becomes 5000, and the view is redrawn.
				MapEffects.SlideZoom(_MapView, _dispTrans.getViewWidth()/2, _dispTrans.getViewHeight()/2, 2.0f); 
				_dispTrans.setMapScale(_dispTrans.getMapScale()/2.0);
				_MapView.invalidate(true); 
			}
		}); 
 
		setOnTouchListener(new OnTouchListener(){  
			@Override  
			public boolean onTouch(View v, MotionEvent event){ 
				switch(event.getAction()){ 
				}  
				// Returning false leaves the touch unconsumed, so the click listener above still
				// fires.
				return false;  
			}  
		}); 
	}
}
