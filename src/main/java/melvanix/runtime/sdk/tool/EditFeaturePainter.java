/*
 * Draws the feature held by EditFeatureAdapter on top of the map each time the view prepares a
 * display. It does nothing while either the edit feature or the edit layer is null. One symbol
 * object is kept between draws and is replaced only when the feature's geometry kind changes.
 */
package melvanix.runtime.sdk.tool;

import android.graphics.Canvas;

import melvanix.runtime.sdk.core.FeatureDraw;
import melvanix.runtime.sdk.definition.IFeature;
import melvanix.runtime.sdk.definition.ILineString;
import melvanix.runtime.sdk.definition.IMapView;
import melvanix.runtime.sdk.definition.IMapViewListener;
import melvanix.runtime.sdk.definition.IPoint;
import melvanix.runtime.sdk.definition.IPolygon;
import melvanix.runtime.sdk.definition.ISimpleSymbol;
import melvanix.runtime.sdk.impl.MapViewListener;
import melvanix.runtime.sdk.sgrenderer.SimpleFillSymbol;
import melvanix.runtime.sdk.sgrenderer.SimpleLineSymbol;
import melvanix.runtime.sdk.sgrenderer.SimplePointSymbol;

public class EditFeaturePainter extends MapViewListener implements IMapViewListener {

	private FeatureDraw _FeatureDraw = new FeatureDraw();
	private ISimpleSymbol _Symbol = null;
	public EditFeaturePainter(){
		// Starts as a line symbol of width 3, the same one the line branch below creates.
		_Symbol = new SimpleLineSymbol();
		((SimpleLineSymbol)_Symbol).setWidth(3);
	}
	
	@Override
	public void BeforeDisplay(IMapView sender, Canvas canvas)  {

		if(EditFeatureAdapter.getEditFeature() != null && EditFeatureAdapter.getEditLayer() != null){
			
			IFeature _Feature = EditFeatureAdapter.getEditFeature();
			
			_FeatureDraw.InitialDraw(sender.getIDisplay());
			
			// Swap the symbol only when its kind no longer matches the geometry
			if(_Feature.getGeometry() instanceof IPoint){
				if(!(_Symbol instanceof SimplePointSymbol)){
					_Symbol = new SimplePointSymbol();
				}
			}
			else if(_Feature.getGeometry() instanceof ILineString){
				if(!(_Symbol instanceof SimpleLineSymbol)){
					_Symbol = new SimpleLineSymbol();
					((SimpleLineSymbol)_Symbol).setWidth(3);
				}
			}
			else if(_Feature.getGeometry() instanceof IPolygon){
				if(!(_Symbol instanceof SimpleFillSymbol)){
					_Symbol = new SimpleFillSymbol();
				}
			}
			
			// The colour is applied on every pass, so a symbol just created above gets it too.
			_Symbol.setColor(0x88FF55EE);
			_FeatureDraw.DrawFeature(canvas, _Feature, _Symbol, false);
		}
		
	}
}
