/*
 * Draws one point geometry with a SimplePointSymbol through a FeatureDraw, and never reacts to
 * clicks because HitTest is always false.
 */
package melvanix.runtime.sdk.mapelement;

import android.graphics.Canvas;

import melvanix.runtime.sdk.core.FeatureDraw;
import melvanix.runtime.sdk.definition.IGeometry;
import melvanix.runtime.sdk.definition.IMapElement;
import melvanix.runtime.sdk.definition.IMapView;
import melvanix.runtime.sdk.definition.IPoint;
import melvanix.runtime.sdk.sgrenderer.SimplePointSymbol;
import melvanix.runtime.sdk.sgsfcoms.SGPoint;

/**
 * 无法自动响应的Marker构件
 *
 */
public class MarkerElement implements IMapElement
{
 private FeatureDraw _FeatureDraw = null;
 private IGeometry _Geometry = null;
 private boolean _Visible = true;
 private SimplePointSymbol _SimplePointSymbol = null;

 public MarkerElement(SGPoint geometry){
  SetGeometry(geometry);
  _FeatureDraw = new FeatureDraw();
  _SimplePointSymbol = new SimplePointSymbol();
 }

 @Override
 public void OnDraw(IMapView sender, Canvas canvas) {
  // The FeatureDraw is re-initialised with the calling view's display before every draw, so it
  // renders with that view's current display.
  _FeatureDraw.InitialDraw(sender.getIDisplay());
  _FeatureDraw.DrawGeometry(canvas, _Geometry, _SimplePointSymbol);
 }

 @Override
 public boolean HitTest(float x, float y) {
  return false;
 }

 @Override
 public void SetGeometry(IGeometry geometry) {
  // Any geometry that is not an IPoint is ignored and the previous one, null at first, is kept.
  if (geometry instanceof IPoint){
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

 /**
  * Replaces the symbol used from the next draw on.
  */
 public void setPointSymbol(SimplePointSymbol simpleLineSymbol) {
  _SimplePointSymbol = simpleLineSymbol;
 }

 public SimplePointSymbol getPointSymbol() {
  return _SimplePointSymbol;
 }

}
