/*
 * Converts between screen pixels and map coordinates, using a display transformation and spatial
 * reference that are given at construction or replaced through SetProjection. fromScreenLocation
 * and toScreenLocation go through the transformation's ToMapPoint and FromMapPoint, and
 * getVisibleRegion reads its envelope. All three therefore need a non-null transformation.
 */
package tgos;

import android.graphics.Point;

import melvanix.runtime.sdk.definition.IDisplayTransformation;
import melvanix.runtime.sdk.definition.IEnvelope;
import melvanix.runtime.sdk.definition.ISpatialReference;
import melvanix.runtime.sdk.definition.PointD;

import tgos.model.TGLatLng;
import tgos.model.TGLatLngBounds;

/**
 * TGOS定義投影相關之類別，提供螢幕座標與地圖座標之間的轉換
 *
 */
public class TGProjection {

  /**
   * 設定目前資料展點所需要的顯示轉換物件和目前座標系統
   * @param displayTrans
   * @param spatialReference
   */
  protected void SetProjection(IDisplayTransformation displayTrans,ISpatialReference spatialReference)
  {
	  _DisplayTransformation = displayTrans;
	  _SpatialReference = spatialReference;
  }
  
  /**
   * 顯示轉換物件
   */
  private IDisplayTransformation _DisplayTransformation = null;  
  
  /**
   * 目前資料的座標系統
   */
  private ISpatialReference _SpatialReference = null;
  
  /**
   * 建構子TGProjection
   * @param displayTrans
   * @param spatialReference 
   */
  protected TGProjection(IDisplayTransformation displayTrans,ISpatialReference spatialReference)
  {
	  _DisplayTransformation = displayTrans;	  
	  _SpatialReference = spatialReference;	  
  }

  public TGLatLng fromScreenLocation(Point point)
  {
	  PointD tempPoint = _DisplayTransformation.ToMapPoint(point.x, point.y);
	  
	  double minX = _DisplayTransformation.getEnvelope().getMinX();
	  double minY = _DisplayTransformation.getEnvelope().getMinY();
	  
	  double maxX = _DisplayTransformation.getEnvelope().getMaxX();
	  double maxY = _DisplayTransformation.getEnvelope().getMaxY();
	  
	  
	  // The map point's Y becomes the latitude and its X the longitude, tagged with the current
	  // spatial reference.
	  return new TGLatLng(tempPoint.Y,tempPoint.X,_SpatialReference);
  }
  
  public TGVisibleRegion getVisibleRegion()
  {  
	  IEnvelope envelope = _DisplayTransformation.getEnvelope();
	  
	  // Far is the envelope's top edge (maxY) and near is its bottom edge. For example, with X
	  // from 100 to 300 and Y from 50 to 200, farLeft is (200, 100) and nearRight is (50, 300) as
	  // (lat, lon). These corners carry no spatial reference.
	  TGLatLng farLeft = new TGLatLng(envelope.getMaxY(),envelope.getMinX());
	  TGLatLng farRight = new TGLatLng(envelope.getMaxY(),envelope.getMaxX());
	  TGLatLng nearLeft = new TGLatLng(envelope.getMinY(),envelope.getMinX());
	  TGLatLng nearRight = new TGLatLng(envelope.getMinY(),envelope.getMaxX());
	  TGLatLngBounds latLngBounds = new TGLatLngBounds.Builder().include(farLeft).include(farRight).include(nearLeft).include(nearRight).build();
	  TGVisibleRegion visibleRegion = new TGVisibleRegion(farLeft , farRight , nearLeft ,  nearRight ,  latLngBounds );
	  return visibleRegion;
  }
  
  public Point toScreenLocation(TGLatLng location)
  {
	  // Uses the point's X and Y fields rather than getLat and getLon.
	  melvanix.runtime.sdk.definition.Point tempPoint = _DisplayTransformation.FromMapPoint(location.X, location.Y);
	  return new Point(tempPoint.getX(),tempPoint.getY());
  }
}
