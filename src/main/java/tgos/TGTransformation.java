/*
 * Converts coordinates between WGS84 geographic and the TWD97 TM projection, or between WGS84 and
 * any given spatial reference, through SpatialTransform objects held in static fields. Initial
 * zeroes a seven-value parameter array, configures one transform for each direction between WGS84
 * and TWD97, and sets a flag. The constructor runs Initial every time, and the WGS84-source
 * methods run it on first use. The general conversions share one transform whose source,
 * parameters and target are reset on every call. Results take lat and lon from the transformed Y
 * and X.
 */
package tgos;

import java.util.ArrayList;
import java.util.List;

import melvanix.runtime.sdk.definition.ISpatialReference;
import melvanix.runtime.sdk.sgsfcoms.CoordinateSystemWktReader;
import melvanix.runtime.sdk.sgsfcoms.SpatialTransform;

import tgos.model.TGLatLng;

/**
 * TWD97及WGS84轉換座標
 *
 */
public class TGTransformation {  
    /**
     * WGS84_TO_TWD97
     */
    private static SpatialTransform _SpatialTransformWGS84ToTWD97 = new SpatialTransform();
    
    private static SpatialTransform _SpatialTransformTWD97ToWGS84 = new SpatialTransform();
    
    /**
     * spatialTransform
     */
    private static SpatialTransform _SpatialTransform = new SpatialTransform();
    
    /**
     * 判斷 Initial 有無被執行
     */
    private static boolean InitialFlag = false;
    
    /**
     * 設定轉換座標參數
     */
    private static double[] _SpatialTransformParameter = new double[7];    
    
    /**
     * TGTransformation
     * 初始化座標轉換物件
     */
    public TGTransformation() {      
    	// Runs Initial even when it has already run, rebuilding both transforms' references.
    	Initial();
      }

    private static void Initial()
    {
    	// All seven parameters are set to 0.0, and this same array is passed to every transform.
    	_SpatialTransformParameter[0] = 0.0;
        _SpatialTransformParameter[1] = 0.0;
        _SpatialTransformParameter[2] = 0.0;
        _SpatialTransformParameter[3] = 0.0;
        _SpatialTransformParameter[4] = 0.0;
        _SpatialTransformParameter[5] = 0.0;
        _SpatialTransformParameter[6] = 0.0;
        
        // Both directional transforms use the same WGS84 and TWD97 TM definitions (EPSG 3826,
        // central meridian 121, scale 0.9999, false easting 250000). They differ only in which one
        // is source and which is target.
        _SpatialTransformWGS84ToTWD97.setSourceSpatialReference((ISpatialReference) CoordinateSystemWktReader.Parse( "GEOGCS[\"GCS_WGS_1984\",DATUM[\"D_WGS_1984\",SPHEROID[\"WGS_1984\",6378137,298.257223563]],PRIMEM[\"Greenwich\",0],UNIT[\"Degree\",0.017453292519943295],AUTHORITY[\"EPSG\",\"4326\"]]"));
        _SpatialTransformWGS84ToTWD97.setCustomes7Parameter(_SpatialTransformParameter, true);
        _SpatialTransformWGS84ToTWD97.setTargetSpatialReference((ISpatialReference) CoordinateSystemWktReader.Parse("PROJCS[\"TWD_1997_TM_Taiwan\",GEOGCS[\"GCS_TWD_1997\",DATUM[\"D_TWD_1997\",SPHEROID[\"GRS_1980\",6378137,298.257222101]],PRIMEM[\"Greenwich\",0],UNIT[\"Degree\",0.0174532925199433],AUTHORITY[\"EPSG\",\"3824\"]],PROJECTION[\"Transverse_Mercator\",AUTHORITY[\"SG\",\"1\"]],PARAMETER[\"Latitude_Of_Origin\",0],PARAMETER[\"Central_Meridian\",121],PARAMETER[\"Scale_Factor\",0.9999],PARAMETER[\"False_Easting\",250000],PARAMETER[\"False_Northing\",0],UNIT[\"Meter\",1],AUTHORITY[\"EPSG\",\"3826\"]]"));
        
        _SpatialTransformTWD97ToWGS84.setTargetSpatialReference((ISpatialReference) CoordinateSystemWktReader.Parse("GEOGCS[\"GCS_WGS_1984\",DATUM[\"D_WGS_1984\",SPHEROID[\"WGS_1984\",6378137,298.257223563]],PRIMEM[\"Greenwich\",0],UNIT[\"Degree\",0.017453292519943295],AUTHORITY[\"EPSG\",\"4326\"]]"));
        _SpatialTransformTWD97ToWGS84.setCustomes7Parameter(_SpatialTransformParameter, true);
        _SpatialTransformTWD97ToWGS84.setSourceSpatialReference((ISpatialReference) CoordinateSystemWktReader.Parse("PROJCS[\"TWD_1997_TM_Taiwan\",GEOGCS[\"GCS_TWD_1997\",DATUM[\"D_TWD_1997\",SPHEROID[\"GRS_1980\",6378137,298.257222101]],PRIMEM[\"Greenwich\",0],UNIT[\"Degree\",0.0174532925199433],AUTHORITY[\"EPSG\",\"3824\"]],PROJECTION[\"Transverse_Mercator\",AUTHORITY[\"SG\",\"1\"]],PARAMETER[\"Latitude_Of_Origin\",0],PARAMETER[\"Central_Meridian\",121],PARAMETER[\"Scale_Factor\",0.9999],PARAMETER[\"False_Easting\",250000],PARAMETER[\"False_Northing\",0],UNIT[\"Meter\",1],AUTHORITY[\"EPSG\",\"3826\"]]"));
        
        // The flag is set last, so if parsing or configuration throws it stays false and the next
        // static call runs Initial again.
        InitialFlag = true;
    }
    
    /**
     * WGS84與TWD97互轉
     * @param isWgs2Twd 是否WGS84轉TWD97
     * @param point 來源座標
     * @return 轉換後座標
     */
    public static TGLatLng WGS84toTWD97(boolean isWgs2Twd, TGLatLng point) {
    	
      if (InitialFlag == false) {
        Initial();
      }
      
      // Works on a new point, so the caller's point is never passed to the transform and is left
      // unchanged.
      TGLatLng p = new TGLatLng();
      p.setLat(point.getLat());
      p.setLon(point.getLon());

      // False converts the other way, so the input must carry TWD97 values in the layout this
      // method returns them: Y in lat and X in lon.
      if (isWgs2Twd) {
              
    	  _SpatialTransformWGS84ToTWD97.Forward(p);
    	  p.setSpatialReference(_SpatialTransformWGS84ToTWD97.getTargetSpatialReference());
        
      }
      else {

        _SpatialTransformTWD97ToWGS84.Forward(p);
        p.setSpatialReference(_SpatialTransformTWD97ToWGS84.getTargetSpatialReference());
      }      
      // Forward leaves its result in X and Y. Copying them into lat and lon keeps both readings in
      // step, so after a WGS84 to TWD97 call lat holds the projected Y and lon the projected X,
      // both in metres.
      p.setLat(p.getY());
      p.setLon(p.getX());
      return p;
    }    
    
    /**
     * WGS84轉指定 Spatial Reference
     * @param target Spatial Reference
     * @param pointList WGS84座標
     * @return slist 座標list
     */
    public static List<TGLatLng> WGS84toSpatialReference(ISpatialReference target, List<TGLatLng> pointList) {
    	
        if (InitialFlag == false) {
            Initial();
        }

        // Source, parameters and target are set on every call, because the shared transform may
        // still hold another call's setup, such as SpatialReferenceToWGS84's WGS84 target.
        _SpatialTransform.setSourceSpatialReference((ISpatialReference) CoordinateSystemWktReader.Parse( "GEOGCS[\"GCS_WGS_1984\",DATUM[\"D_WGS_1984\",SPHEROID[\"WGS_1984\",6378137,298.257223563]],PRIMEM[\"Greenwich\",0],UNIT[\"Degree\",0.017453292519943295],AUTHORITY[\"EPSG\",\"4326\"]]"));
        _SpatialTransform.setCustomes7Parameter(_SpatialTransformParameter, true);
        _SpatialTransform.setTargetSpatialReference(target);

        List<TGLatLng> slist = new ArrayList<TGLatLng>();
        // Each input yields a new TGLatLng built from its lat and lon, so input points are not
        // altered. An empty list gives an empty result, and a null list throws.
        for(TGLatLng orgobj:pointList)
        {
            TGLatLng p = new TGLatLng(orgobj.getLat(),orgobj.getLon());

            _SpatialTransform.Forward(p);
            p.setLat(p.Y);
            p.setLon(p.X);
            p.setSpatialReference(_SpatialTransform.getTargetSpatialReference());
            slist.add(p);
        }

        return slist;
    }

    /**
     * WGS84轉指定 Spatial Reference
     * @param target Spatial Reference
     * @param point WGS84座標
     * @return TGLatLng 座標
     */
    public static TGLatLng WGS84toSpatialReference(ISpatialReference target, TGLatLng point) {
    	
        if (InitialFlag == false) {
            Initial();
        }

        _SpatialTransform.setSourceSpatialReference((ISpatialReference) CoordinateSystemWktReader.Parse("GEOGCS[\"GCS_WGS_1984\",DATUM[\"D_WGS_1984\",SPHEROID[\"WGS_1984\",6378137,298.257223563]],PRIMEM[\"Greenwich\",0],UNIT[\"Degree\",0.017453292519943295],AUTHORITY[\"EPSG\",\"4326\"]]"));
        _SpatialTransform.setCustomes7Parameter(_SpatialTransformParameter, true);  
        _SpatialTransform.setTargetSpatialReference(target);
       
        // Unlike the list overload, this transforms and returns the caller's own point,
        // overwriting its lat, lon and reference.
        _SpatialTransform.Forward(point);
        point.setLat(point.Y);
        point.setLon(point.X);        
        point.setSpatialReference(_SpatialTransform.getTargetSpatialReference());

        return point;
    }

    /**
     * 將座標轉成 WGS84
     * @param target Spatial Reference
     * @param point 座標
     * @return WGS84座標
     */
    public static TGLatLng SpatialReferenceToWGS84(ISpatialReference target, TGLatLng point)
    {
        // Does not check InitialFlag. The parameter array it passes is all zeros whether or not
        // Initial has run, because a new double array starts at 0.0.
        _SpatialTransform.setSourceSpatialReference(target);
        _SpatialTransform.setCustomes7Parameter(_SpatialTransformParameter, true);
        _SpatialTransform.setTargetSpatialReference((ISpatialReference) CoordinateSystemWktReader.Parse("GEOGCS[\"GCS_WGS_1984\",DATUM[\"D_WGS_1984\",SPHEROID[\"WGS_1984\",6378137,298.257223563]],PRIMEM[\"Greenwich\",0],UNIT[\"Degree\",0.017453292519943295],AUTHORITY[\"EPSG\",\"4326\"]]"));

        // The passed point is transformed in place and returned, with its reference set to WGS84.
        _SpatialTransform.Forward(point);
        point.setLat(point.Y);
        point.setLon(point.X);
        point.setSpatialReference(_SpatialTransform.getTargetSpatialReference());

        return point;
    }

}
