/*
 * Holds a single static map-view state (centre longitude and latitude, their pixel positions, zoom
 * and view size) and converts between degrees and world-pixel coordinates. It uses a Web Mercator
 * map whose width at zoom z is 256·2^z pixels, with row 0 at the north edge. The setters store a
 * coordinate together with its pixel position, computed with the _Zoom value current at that
 * moment; a later change of _Zoom does not update _LngX or _LatY. ToMapPoint converts a pixel in
 * the view into degrees around the stored centre.
 */
package melvanix.runtime.sdk.onlinemap;

import melvanix.runtime.sdk.definition.PointD;

// GoogleMap Global Variable
public class GV
{        
         public final static int _DefaultZoom = 15;
         
         public static double _Lng = 0;
         
         public static double _Lat = 0;
                                  
         public static int _LngX = 0;
         
         public static int _LatY = 0;
         
         public static int _ScaleWidth = 0;
     
         public static int _ScaleHeight = 0;
         
         public static int _Zoom = _DefaultZoom;
         
         public static double[] _MapScales = new double[35];
             
         public static void setLng(double x)
         {
             _Lng = x;
             
             //根据经度获取对应屏幕的像素列号
             _LngX = LngToX(x);
         }
         
         public static void setLat(double y)
         {
             _Lat = y;
             
             //根据纬度获取对应屏幕的像素行号
             _LatY = LatToY(y);
         }
         
         public static int LngToX(double Longitude)
         {
             //整个世界地图在当前缩放级别下的像素宽度
             int numberOfTiles = 1 << _Zoom << 8;
            
             //在没有其他因素的情况下,世界上每个像素的经度值是相等的,而经度的取值范围是[-180,180],所以,
            // Longitude在地图上的像素位置为(Longitude+180)/每像素的经度;每像素的经度即为360/mapMaxX;
             return (int)( (180 + Longitude) * numberOfTiles / (double)360 );
         }
         
         //与纬度相对应的屏幕像素行号
         public static int LatToY(double Latitude)
         {
             int numberOfTiles = 1 << _Zoom << 8;
             // At latitude 0 the projection term is 0, giving half the world height; northern
             // latitudes give smaller rows, and values near ±90 drive the tangent toward its
             // limits.
             double projection = Math.log(Math.tan(Math.PI / (double)4 + Latitude / (double)180 * Math.PI / (double)2));
             return (int) ( (1 - projection / Math.PI) / (double)2 * numberOfTiles );
         }
         
         //根据屏幕像素点返回经度
         public static double XToLng(int pointX)
         {
        	 int numberOfTiles = 1 << _Zoom << 8;
        	 return pointX * (360 / (double)numberOfTiles) - 180;
         }
         
         //根据屏幕像素点返回纬度
         public static double YToLat(int pointY)
         {
        	 int numberOfTiles = 1 << _Zoom << 8;
             // Inverse of LatToY: the row is scaled to 0..2 over the world height, so the middle
             // row gives sinh(0) and therefore latitude 0.
             double Latitude = pointY * (2 / (double)numberOfTiles);
             return Math.atan(Math.sinh(Math.PI * (1 - Latitude))) * 180 / Math.PI;
         }
         
         public static PointD ToMapPoint(int x,int y)
         {         	 
        	 PointD _pointD = new PointD();
        	 //根据缩放级别，世界地图一共可以分为2的zoom次方个切片，然后乘以一个切片的宽高
        	 int numberOfTiles = 1 << _Zoom << 8;
        	 // Longitude is linear in x, so 360 degrees are spread evenly over the world width in
        	 // pixels.
        	 double _perPixelX = (double)360 / numberOfTiles;//每个像素的经度变化量
             double _perPixelY = (double)328 / numberOfTiles;//每个像素的纬度变化量
            
             // Offsets are measured from the view centre; y is subtracted because view rows grow
             // downward while latitude grows northward.
             _pointD.X = _Lng + (x - _ScaleWidth / 2.0) * _perPixelX;
             _pointD.Y = _Lat - (y - _ScaleHeight / 2.0) * _perPixelY;
              
             return _pointD;
         }
}
