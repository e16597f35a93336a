package melvanix.runtime.sdk.mapelement;

import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import melvanix.runtime.sdk.definition.IMapElement;
import melvanix.runtime.sdk.definition.IMapView;
import melvanix.runtime.sdk.definition.IMapViewListener;
import melvanix.runtime.sdk.definition.IMapViewOverlay;

/**
 * Keeps an ordered list of map elements and passes the map view's draw and click callbacks on to
 * the visible ones; the other callbacks are empty. Elements are drawn in insertion order and
 * addressed by list index.
 */
public class GraphicsOverlay implements IMapViewOverlay, IMapViewListener {
 private List<IMapElement> _MapElements = new ArrayList<IMapElement>();

 @Override public void BeforeDraw(IMapView sender) {

 }

 @Override public void DrawStarting(IMapView sender, Canvas canva) {
 }

 @Override public void DrawFinished(IMapView sender, Canvas canvas) {

 }

 @Override public void DrawCacheFinished(IMapView sender, Canvas canvas) {
 }

 @Override
 public void BeforeDisplay(IMapView sender, Canvas canvas) {
 }

 @Override
 public void InvalidateStarting(IMapView sender, Boolean reCenter) {

 }

 @Override
 public boolean onTouch(View view, MotionEvent event) {
  return false;
 }

 /**
  * Every visible element receives the click and its HitTest result is ignored, so several
  * overlapping elements can all react to it.
  */
 @Override public void onClick(IMapView sender, float x, float y) {
  for (int i = 0; i < _MapElements.size(); i++) {
   if (_MapElements.get(i).IsVisible()) {
    _MapElements.get(i).HitTest(x, y);
   }
  }

 }

 /**
  * Reports false whatever setVisible is given, and setVisible stores nothing.
  */
 @Override public boolean getVisible() {
  return false;
 }

 @Override public void setVisible(boolean value) {
 }

 @Override public void DrawOverlay(IMapView sender, Canvas canvas) {
  for (int i = 0; i < _MapElements.size(); i++) {
   if (_MapElements.get(i).IsVisible()) {
    _MapElements.get(i).OnDraw(sender, canvas);
   }
  }
 }

 public void addElement(IMapElement marker) {
  _MapElements.add(marker);
 }

 public IMapElement getElement(int id) {
  return _MapElements.get(id);
 }

 public int getElementSize() {
  return _MapElements.size();
 }

 public void removeAllMapElement() {
  _MapElements.clear();
 }

 /**
  * Treats id as a list index: the long is cast and remove(int) is used, which shifts later
  * elements down by one.
  */
 public void removeElement(long id) {
  _MapElements.remove((int) id);
 }

 /**
  * Removes only the first element equal to the argument; an absent element leaves the list
  * unchanged.
  */
 public void removeElement(IMapElement mapElement) {
  _MapElements.remove(mapElement);
 }
}
