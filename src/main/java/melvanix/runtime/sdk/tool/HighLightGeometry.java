/*
 * Makes a geometry blink on a map view. HighLight stores the view and geometry, picks a yellow
 * symbol that matches the geometry type, and starts a Handler-driven Runnable that steps through
 * four timed stages. The step counter, symbol and drawer are shared between the two, so calling
 * HighLight again on the same instance cancels the pending run and restarts from the first stage.
 */
package melvanix.runtime.sdk.tool;

import android.graphics.Color;
import android.os.Handler;

import melvanix.runtime.sdk.core.FeatureDraw;
import melvanix.runtime.sdk.definition.IGeometry;
import melvanix.runtime.sdk.definition.ILineString;
import melvanix.runtime.sdk.definition.IMapLayer;
import melvanix.runtime.sdk.definition.IMapView;
import melvanix.runtime.sdk.definition.IPoint;
import melvanix.runtime.sdk.definition.IPolygon;
import melvanix.runtime.sdk.definition.ISimpleSymbol;
import melvanix.runtime.sdk.sgrenderer.SimpleFillSymbol;
import melvanix.runtime.sdk.sgrenderer.SimpleLineSymbol;
import melvanix.runtime.sdk.sgrenderer.SimplePointSymbol;
import melvanix.runtime.sdk.utility.Design;

public class HighLightGeometry {
	
	private IMapView _Mapview;
	private IGeometry _Geometry;
	private ISimpleSymbol _Symbol;
	/**
	 * A Handler built with no arguments binds to the Looper of the thread that creates this
	 * object. The object must therefore be created on a thread that has a Looper, and the blink
	 * steps run on that thread.
	 */
	private Handler _Handler = new Handler();
	private int _HighLightStep = 0;
	private FeatureDraw _FeatureDraw;
	
	public void HighLight(IMapView mapview, IMapLayer layer, IGeometry geometry) {
		try{
			_FeatureDraw = new FeatureDraw();
			_FeatureDraw.InitialDraw(mapview.getIDisplay()); 
			_Mapview = mapview; 
			_Geometry = geometry; 
			if (_Geometry instanceof IPoint) {
				_Symbol = new SimplePointSymbol();
			} else if (_Geometry instanceof ILineString) {
				_Symbol = new SimpleLineSymbol();
			} else if (_Geometry instanceof IPolygon) {
				_Symbol = new SimpleFillSymbol();
			}
			
			_Symbol.setColor(Color.YELLOW);
			
			_HighLightStep = 0;
			// Removing any pending run first keeps a restarted highlight from overlapping the
			// previous sequence on this instance.
			_Handler.removeCallbacks(highLightTimerClick);
			_Handler.postDelayed(highLightTimerClick, 200);
		}
		catch(Exception ex){
			String className =  Thread.currentThread().getStackTrace()[2].getClassName();
			className =  className.substring(className.lastIndexOf(".") +1 );
			String mehtodName =  Thread.currentThread().getStackTrace()[2].getMethodName();
			
			Log.WriteLog(className, mehtodName, ex.toString());
			Design.ExportException("HighLightFeature", ex.toString());
		}
	}
	
	// Blinks the geometry: draw, clear, draw, clear, 200 ms apart
	private Runnable highLightTimerClick = new Runnable(){
		@Override
		public void run() {


			// With the 200 ms delays, drawing happens 200 and 600 ms after HighLight, and
			// FinishDrawing happens at 400 and 800 ms. Step 3 posts nothing, so the sequence ends
			// there.
			if(_HighLightStep == 0){
				_FeatureDraw.DrawGeometry(_Geometry, _Symbol);
				_Mapview.invalidate(false);
	            _HighLightStep++;
	            _Handler.postDelayed(highLightTimerClick, 200);
			}
			else if(_HighLightStep == 1){
				_Mapview.getIDisplay().FinishDrawing();
				_Mapview.invalidate(false);
				_HighLightStep++;
	            _Handler.postDelayed(highLightTimerClick, 200);
			}
			else if(_HighLightStep == 2){
				_FeatureDraw.DrawGeometry(_Geometry, _Symbol);
				_Mapview.invalidate(false);
				_HighLightStep++;
	            _Handler.postDelayed(highLightTimerClick, 200);
			}
			else if(_HighLightStep == 3){
				_Mapview.getIDisplay().FinishDrawing();
				_Mapview.invalidate(false);
			}
        }
	};
}
