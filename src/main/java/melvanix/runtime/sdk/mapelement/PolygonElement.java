/*
 * Draws one Polygon geometry with a SimpleFillSymbol through a FeatureDraw; HitTest is always
 * false, so clicks have no effect on it.
 */
package melvanix.runtime.sdk.mapelement;

import android.graphics.Canvas;

import melvanix.runtime.sdk.core.FeatureDraw;
import melvanix.runtime.sdk.definition.IGeometry;
import melvanix.runtime.sdk.definition.IMapElement;
import melvanix.runtime.sdk.definition.IMapView;
import melvanix.runtime.sdk.sgrenderer.SimpleFillSymbol;
import melvanix.runtime.sdk.sgsfcoms.Polygon;

/**
 * 无法自动响应的Polygon构件
 *
 */
public class PolygonElement implements IMapElement
{
 private FeatureDraw _FeatureDraw = null;
 private IGeometry _Geometry = null;
 private boolean _Visible = true;
 private SimpleFillSymbol _SimpleFillSymbol = null;

 public PolygonElement(Polygon geometry){
  SetGeometry(geometry);
  _FeatureDraw = new FeatureDraw();
  _SimpleFillSymbol = new SimpleFillSymbol();
 }

 @Override
 public void OnDraw(IMapView sender, Canvas canvas) {
  // Re-initialised from the calling view's display before each draw, so it renders with that
  // view's current display.
  _FeatureDraw.InitialDraw(sender.getIDisplay());
  _FeatureDraw.DrawGeometry(canvas, _Geometry, _SimpleFillSymbol);
 }

 @Override
 public boolean HitTest(float x, float y) {
  return false;
 }

 @Override
 public void SetGeometry(IGeometry geometry) {
  // A geometry that is not a Polygon is ignored, keeping the previous one, null unless the
  // constructor accepted one.
  if (geometry instanceof Polygon){
   _Geometry = geometry;
  }
 }

 @Override
 public IGeometry GetGeometry() {
  return _Geometry;
 }

 @Override
 public void SetVisible(boolean visible){
  _Visible = visible;
 }

 @Override
 public boolean IsVisible(){
  return _Visible;
 }

 public void setFillSymbol(SimpleFillSymbol simpleFillSymbol) {
  _SimpleFillSymbol = simpleFillSymbol;
 }

 /**
  * Returns the fill symbol set through setFillSymbol or created in the constructor.
  */
 public SimpleFillSymbol getLineSymbol() {
  return _SimpleFillSymbol;
 }

}
