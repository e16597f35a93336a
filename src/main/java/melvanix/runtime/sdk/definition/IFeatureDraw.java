/*
 * Feature drawer: DrawFeature with or without an explicit Canvas, InitialDraw from a display and
 * an optional layer, and an IsOnePixel extent test.
 */
package melvanix.runtime.sdk.definition;

import android.graphics.Canvas;

import melvanix.runtime.sdk.core.SimpleEnvelope;

public interface IFeatureDraw {
	
	public Boolean IsOnePixel(SimpleEnvelope fext);
	
	public void DrawFeature(Canvas canvas, IFeature feature, ISymbol symbol, boolean isStatic);
	
	public void DrawFeature(IFeature feature, ISymbol symbol, boolean isStatic);
	
	public void InitialDraw(IDisplay display);
	public void InitialDraw(IFeatureLayer lyr, IDisplay display);
	
}
