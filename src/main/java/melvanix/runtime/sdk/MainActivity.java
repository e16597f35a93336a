/*
 * Sets up a map screen: it loads a MrSID raster and a JPEG2000 raster from fixed sdcard paths into
 * layers of an SGSMapView, adds zoom-in, full-extent and zoom-out buttons plus a scale text
 * element along the bottom left, and fills the waypoint navigation labels from string resources.
 * The activity also answers the IApplication accessors that hand out the map view, the adapters
 * and the waypoint list. Sensor and location callbacks redraw only while the map is not locked.
 * onStart and onStop start and stop the two adapters and swallow any exception they raise.
 */
package melvanix.runtime.sdk;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.GpsStatus;
import android.os.Bundle;
import android.os.StrictMode;

import melvanix.runtime.sdk.core.MapGPSDisplay;
import melvanix.runtime.sdk.core.RasterLayer;
import melvanix.runtime.sdk.dataaccess.JPEG2000RasterClass;
import melvanix.runtime.sdk.dataaccess.MrSIDFileRasterClass;
import melvanix.runtime.sdk.definition.IApplication;
import melvanix.runtime.sdk.definition.IGPSNmea;
import melvanix.runtime.sdk.definition.ILocationAdapter;
import melvanix.runtime.sdk.definition.ILocationAdapterListener;
import melvanix.runtime.sdk.definition.IMapView;
import melvanix.runtime.sdk.definition.ISensorAdapter;
import melvanix.runtime.sdk.definition.ISensorAdapterListener;
import melvanix.runtime.sdk.definition.QuickExplorerAlignType;
import melvanix.runtime.sdk.mapelement.ScaleTextElement;
import melvanix.runtime.sdk.sgs.SGSMapView;
import melvanix.runtime.sdk.sgsfcoms.SGPoint;
import melvanix.runtime.sdk.tool.FullExtentQuickExplorerButton;
import melvanix.runtime.sdk.tool.Utility;
import melvanix.runtime.sdk.tool.ZoomInQuickExplorerButton;
import melvanix.runtime.sdk.tool.ZoomOutQuickExplorerButton;
import melvanix.runtime.sdk.utility.Design;
import melvanix.runtime.sdk.utility.Location;
import melvanix.runtime.sdk.utility.NavInformation;
import melvanix.runtime.sdk.utility.WaypointList;
import melvanix.runtime.sdk.utility.Waypoints;

/**
 * Serves as the application object and as the listener for both the location and sensor adapters,
 * so the lifecycle methods and the callbacks share the adapter fields and the map view.
 */
@SuppressLint("NewApi")
@TargetApi(9)
public class MainActivity extends Activity implements IApplication
                                                    ,ILocationAdapterListener
                                                    ,ISensorAdapterListener
{
	/**
	 * This class never assigns this package-visible field; getLocationAdapter returns it as it
	 * stands, and onStart and onStop call it.
	 */
	ILocationAdapter _LocationAdapter = null;
	ISensorAdapter _SensorAdapter = null;
	/**
	 * Created in onCreate; the callbacks and CreateQuickExplorer dereference it, so they depend on
	 * onCreate having run first.
	 */
	SGSMapView _SGMapView = null;
	/**
	 * Created in onCreate, and again on demand in setWaypointList; getWaypointList returns null
	 * while it is unset.
	 */
	Waypoints _Waypoints = null;
	MapGPSDisplay _MapGPSDisplay = null;
	
    @SuppressLint("NewApi")
	@Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        Design.setMainContext(this);
        Design.setIsDebugMode(true);
        
	    // StrictMode flags disk reads, disk writes and network access on this thread and only logs
	    // them, so such work done on the UI thread is reported but does not stop the app.
	    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork()  // or .detectAll() for all detectable problems
	           .penaltyLog().build();
	    StrictMode.setThreadPolicy(policy);
    	
    	// Each raster class is built from a fixed path under /sdcard and wrapped in its own
    	// RasterLayer before the map receives the layers.
    	RasterLayer mrsidRasterLayer = new RasterLayer();
    	MrSIDFileRasterClass mrsidRasterClass = 
    			Utility.createRasterClass("/sdcard/RasterDSDK/data/meg_cr20.sid");
    	mrsidRasterLayer.setRasterClass(mrsidRasterClass);
    	
    	RasterLayer jpegRasterLayer = new RasterLayer();
    	JPEG2000RasterClass jpegRasterClass =
    			Utility.createJPEG2000RasterClass("/sdcard/RasterDSDK/data/meg_cr20.jp2");
    	jpegRasterLayer.setRasterClass(jpegRasterClass);
    	
    	_SGMapView = new SGSMapView(this);
    	_SGMapView.setBackgroundColor(Color.TRANSPARENT);
    	// Called while the quick explorer list is still empty, which is the only case in which
    	// CreateQuickExplorer adds anything.
    	this.CreateQuickExplorer();
    	// The JPEG2000 layer is added before the MrSID layer, so it comes first in the layer list.
    	_SGMapView.getMap().getLayers().add(jpegRasterLayer);
    	_SGMapView.getMap().getLayers().add(mrsidRasterLayer);
    	this.setContentView(_SGMapView);
    	_SGMapView.FullExtent();

        _Waypoints = new Waypoints();
        // The navigator labels come from string resources, so they follow the device locale; the
        // whole block is skipped if no NavInformation is returned.
        NavInformation navInfo = _Waypoints.getNavInformation();
        if(navInfo != null)
        {	
        	// The course labels cover an unknown value plus sixteen compass points. The direction
        	// labels cover an unknown value plus forward, back, left, right and the four diagonals
        	// between them.
        	navInfo.setNavigatorInfoDirectionFormat(getString(R.string.navigator_info_direction_format));
        	navInfo.setNavigatorInfoUnitKiloMeter(getString(R.string.navigator_info_unit_km));
        	navInfo.setNavigatorInfoUnitMeter(getString(R.string.navigator_info_unit_m));
        	navInfo.setNavigatorInfoCourseUnknown(getString(R.string.navigator_info_course));
        	navInfo.setNavigatorInfoCourseNorth(getString(R.string.navigator_info_course_n));
        	navInfo.setNavigatorInfoCourseNorthNorthEast(getString(R.string.navigator_info_course_nne));
        	navInfo.setNavigatorInfoCourseEastNorth(getString(R.string.navigator_info_course_en));
        	navInfo.setNavigatorInfoCourseEastNotrhEast(getString(R.string.navigator_info_course_ene));
        	navInfo.setNavigatorInfoCourseEast(getString(R.string.navigator_info_course_e));
        	navInfo.setNavigatorInfoCourseEastSouthEast(getString(R.string.navigator_info_course_ese));
        	navInfo.setNavigatorInfoCourseEastSouth(getString(R.string.navigator_info_course_es));
        	navInfo.setNavigatorInfoCourseSouthSouthEast(getString(R.string.navigator_info_course_sse));
        	navInfo.setNavigatorInfoCourseSouth(getString(R.string.navigator_info_course_s));
        	navInfo.setNavigatorInfoCourseSouthSouthWest(getString(R.string.navigator_info_course_ssw));
        	navInfo.setNavigatorInfoCourseWestSouth(getString(R.string.navigator_info_course_ws));
        	navInfo.setNavigatorInfoCourseWestSouthWest(getString(R.string.navigator_info_course_wsw));
        	navInfo.setNavigatorInfoCourseWest(getString(R.string.navigator_info_course_w));
        	navInfo.setNavigatorInfoCourseWestNorthWest(getString(R.string.navigator_info_course_wnw));
        	navInfo.setNavigatorInfoCourseWestNotrh(getString(R.string.navigator_info_course_wn));
        	navInfo.setNavigatorInfoCourseNorthNorthWest(getString(R.string.navigator_info_course_nnw));
        	navInfo.setNavigatorInfoDirectionUnknown(getString(R.string.navigator_info_direction));
        	navInfo.setNavigatorInfoDirectionForward(getString(R.string.navigator_info_direction_f));
        	navInfo.setNavigatorInfoDirectionRightForward(getString(R.string.navigator_info_direction_rf));
        	navInfo.setNavigatorInfoDirectionRight(getString(R.string.navigator_info_direction_r));
        	navInfo.setNavigatorInfoDirectionRightBack(getString(R.string.navigator_info_direction_rb));
        	navInfo.setNavigatorInfoDirectionBack(getString(R.string.navigator_info_direction_b));
        	navInfo.setNavigatorInfoDirectionLeftBack(getString(R.string.navigator_info_direction_lb));
        	navInfo.setNavigatorInfoDirectionLeft(getString(R.string.navigator_info_direction_l));
        	navInfo.setNavigatorInfoDirectionLeftForward(getString(R.string.navigator_info_direction_lf));
        }
    }
 
	@Override
	protected void onStart() 
	{
		// super runs first, as Android requires; then the sensor adapter starts before the
		// location adapter.
		super.onStart();
		// The empty catch keeps onStart from failing. If the sensor adapter throws, including when
		// its field is null, the location adapter is never started.
		try 
		{
			_SensorAdapter.Start();
			_LocationAdapter.Start();
		} catch (Exception e) {}		
	}
	
	@Override
	protected void onStop() 
	{
		super.onStop();
		// Stops in the same order as onStart. An exception from the sensor adapter skips stopping
		// the location adapter.
		try 
		{
			_SensorAdapter.Stop();
			_LocationAdapter.Stop();
		} catch (Exception e) {}
	}

	@Override
	public void SensorChanged(ISensorAdapter sensorAdapter) 
	{
		// Redraws only while the map is not locked; the false argument is passed straight to the
		// map view's invalidate overload.
		if(!_SGMapView.getIsLocked())
		{
			_SGMapView.invalidate(Boolean.valueOf(false));
		}
	}
	@Override
	public void LocationChanged(ILocationAdapter locationAdapter, Location location)
	{
		// Follows the same rule as SensorChanged: an update redraws the map only when it is
		// unlocked, and the location value itself is not read here.
		if(!_SGMapView.getIsLocked())
		{
			_SGMapView.invalidate(Boolean.valueOf(false));
		}		
	}

	// ----------IApplication interface - start----------
	@Override
	public IMapView getMapView() 
	{
		return _SGMapView;
	}

	@Override
	public Activity getActivity() 
	{
		return this; 
	}

	@Override
	public ILocationAdapter getLocationAdapter()
	{
		return _LocationAdapter;
	}

	@Override
	public ISensorAdapter getSensorAdapter() 
	{
		return _SensorAdapter;
	}
	
	@Override
	public WaypointList getWaypointList()
	{
		// Returns null, rather than throwing, when no Waypoints holder exists yet.
		return _Waypoints != null ? _Waypoints.getWaypointList():null;
	}

	@Override
	public void setWaypointList(WaypointList wpList) 
	{
		// Creates the holder on demand, so the list can be set even before onCreate has built it.
		if(_Waypoints == null)
		{
			_Waypoints = new Waypoints();
		}
		
		_Waypoints.setWaypointList(wpList);
	}
	// ----------IApplication interface - end----------

	// ----------ILocationAdapterListener interface - start----------
	@Override
	public void NmeaReceived(long qwTimestamp, String strNmea)
	{
	}

	/**
	 * GPS status callbacks are accepted but do nothing here.
	 */
	@Override
	public void GPSStatusChanged(String Provider,int eventType, Bundle extras,GpsStatus status) 
	{
	}

	@Override
	public void GPSStatusChanged(IGPSNmea Nmea)
	{
	}
	// ----------ILocationAdapterListener interface - end----------
	
	private Resources _Resources = null;
	
    /**
     * Builds the bottom-left toolbar: three buttons side by side, followed by the scale text. Any
     * exception during this, such as a failed bitmap decode, is reported through an alert.
     */
    private void CreateQuickExplorer()
    {
        _Resources = this.getResources();
        try
        {
            // Runs only when the quick explorer holds no items, so a second call does not add
            // duplicate buttons.
            if(_SGMapView.getQuickExplorer().size() <= 0)
            {
            	// XStart grows by each bitmap's width so that the next item starts right after the
            	// previous one. For example, with widths of 48, 48 and 48, the x gaps are 15, 63
            	// and 111, the scale text lands at 159, and every item uses a y gap of 10.
            	int XStart = 15, YStart = 10;
            	
            	Bitmap bmpZoomIn = BitmapFactory.decodeResource(_Resources, R.drawable.fixedzoomin);
                ZoomInQuickExplorerButton _ZoomInQuickExplorerButton = new ZoomInQuickExplorerButton();
                _ZoomInQuickExplorerButton.setBitmap(bmpZoomIn);
                _ZoomInQuickExplorerButton.setAlign(QuickExplorerAlignType.LeftBottom);
                _ZoomInQuickExplorerButton.setXGap(XStart);
                _ZoomInQuickExplorerButton.setYGap(YStart);
                _SGMapView.getQuickExplorer().add(_ZoomInQuickExplorerButton);
            	XStart += bmpZoomIn.getWidth();
            	
            	Bitmap bmpFullExtent = BitmapFactory.decodeResource(_Resources, R.drawable.full_extent);
                FullExtentQuickExplorerButton _FullExtentQuickExplorerButton = new FullExtentQuickExplorerButton();
                _FullExtentQuickExplorerButton.setBitmap(bmpFullExtent);
                _FullExtentQuickExplorerButton.setAlign(QuickExplorerAlignType.LeftBottom);
                _FullExtentQuickExplorerButton.setXGap(XStart);
                _FullExtentQuickExplorerButton.setYGap(YStart);
                _SGMapView.getQuickExplorer().add(_FullExtentQuickExplorerButton);
            	XStart += bmpFullExtent.getWidth();
            	
            	Bitmap bmpZoomOut = BitmapFactory.decodeResource(_Resources, R.drawable.fixedzoomout);
                ZoomOutQuickExplorerButton _ZoomOutQuickExplorerButton = new ZoomOutQuickExplorerButton();
                _ZoomOutQuickExplorerButton.setBitmap(bmpZoomOut);
                _ZoomOutQuickExplorerButton.setAlign(QuickExplorerAlignType.LeftBottom);
                _ZoomOutQuickExplorerButton.setXGap(XStart);
                _ZoomOutQuickExplorerButton.setYGap(YStart);
                _SGMapView.getQuickExplorer().add(_ZoomOutQuickExplorerButton);
            	XStart += bmpZoomOut.getWidth();

                // The scale text takes the offsets left after the last button as its point, so it
                // follows the zoom-out button in the same row.
                ScaleTextElement scalebarelement = new ScaleTextElement(this);
                
                SGPoint point = new SGPoint();
                point.setX(XStart);
                point.setY(YStart);
                scalebarelement.SetGeometry(point);
                
                _SGMapView.addMapElement(scalebarelement);                
            }
        }
        catch(Exception e){Design.ShowAlert("CreateQuickExplorer", e.toString());} 
    }
}
