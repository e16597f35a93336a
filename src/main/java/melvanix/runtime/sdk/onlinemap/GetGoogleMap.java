/*
 * Downloads static map images for a centre, zoom, size and map type, and memoises the last ten
 * downloads in two parallel lists. A request wider than 640 pixels is split into left and right
 * halves, and each half recurses with half the width. The halves are then drawn side by side onto
 * one ARGB_4444 bitmap. The halves use GV's shared state to find their own centres, so this code
 * overwrites GV's centre and zoom as a side effect. Any exception yields null.
 */
package melvanix.runtime.sdk.onlinemap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import melvanix.runtime.sdk.definition.PointD;

/**
 * This class is used to get GoogleMap by given longitude and latitude from 
 * Google Map Server and cache 10 pieces of map tile.
 * GetGoogleMap will open a connection if the requested map is not cached.
 */
public class GetGoogleMap
{	
	/**
	 * Entry i of _URLStrings is the key for entry i of _Bitmaps; index 0 holds the oldest entry.
	 */
	static List<String> _URLStrings = new ArrayList<String>();
	static List<Bitmap> _Bitmaps = new ArrayList<Bitmap>();
	
	public static Bitmap getMap(double Longitude,double Latitude,int zoom,int width,int height,String mapType)
	{
	    Bitmap tempBitmap;
	    try
	    {
	        //如果需要获得大图，则分成左右2个区域获得再合并起来。
	        if(width > 640)
	        {	  
	            GV.setLng(Longitude);
	            GV.setLat(Latitude);      	                                                                                               
	            GV._Zoom = zoom;
	                               
	            PointD _pd = GV.ToMapPoint(width / 4,height / 2);
	            Bitmap _gbmp1 = getMap(_pd.X,_pd.Y,GV._Zoom,width / 2,height + 40,mapType);
	            
	            // GV is reset before the second half because the first half's own split, when
	            // width/2 is also over 640, overwrites the same static fields.
	            GV.setLng(Longitude);
	            GV.setLat(Latitude);
	            GV._Zoom = zoom;
	            _pd = GV.ToMapPoint(width * 3 / 4,height / 2);
	            Bitmap _gbmp2 = getMap(_pd.X,_pd.Y,GV._Zoom,width / 2,height + 40,mapType);
	            tempBitmap = Bitmap.createBitmap(width,height,Bitmap.Config.ARGB_4444);
	            Canvas c = new Canvas(tempBitmap);
	            c.drawBitmap(_gbmp1,0,-20,null);	                                             
	            c.drawBitmap(_gbmp2,width / 2,-20,null);
	        }	          
	        else
	        {
	            //如果缓存池已经有了下载过的Url，则读取而不必要下载。
	            String urlString = "http://maps.google.com/staticmap?center=" + String.valueOf(Latitude) + "," + String.valueOf(Longitude)                            
                                + "&zoom=" + String.valueOf(zoom)
                                + "&size=" + String.valueOf(width) + "x"
                                + String.valueOf(height) + "&format=gif&maptype=" + mapType;
                                
	            int _index = _URLStrings.indexOf(urlString);
	            if(_index != -1)
	            {
	                tempBitmap = _Bitmaps.get(_index);
	            }
	            else//否则需要重新连接
	            {
	            	URL url = new URL(urlString);
	            	URLConnection conn = url.openConnection();
	            	conn.connect();
	            	tempBitmap = BitmapFactory.decodeStream(conn.getInputStream()); 
	            	if(tempBitmap != null)
	            	{
	            		try 
	            		{
	            			_URLStrings.add(urlString);
	            			_Bitmaps.add(tempBitmap);
	            			// Keeps at most ten entries by dropping the oldest from both lists
	            			// together, which keeps their indices aligned.
	            			if(_Bitmaps.size() > 10)
	            			{
	            				_URLStrings.remove(0);
	            				_Bitmaps.remove(0);
	            			}
						} 
	            		catch (Exception e) 
	            		{
							
						}
	            	}
	            	if(tempBitmap == null)
	            	{
	            		tempBitmap = null;
	            	}
	            }
	        }
	    }
	    catch(Exception e)
	   	{
	        // Network, decode and drawing failures all end here, and the method returns null.
	        tempBitmap = null;
		}
	    
	    return tempBitmap;
	}
	
}
