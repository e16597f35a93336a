/*
 * Feeds device location and sensor readings to a GPS marker drawn on the shared map. The
 * constructor registers the object as listener of its own location updates and of a new sensor
 * adapter, and sets the TWD97 TM projected reference. It then builds the MapGPSDisplay on
 * TGMapsInitializer._TGOSMap, so that map must be set before an instance is created. onStart and
 * onStop switch sensor and location updates together, and each location or sensor change redraws
 * the map unless the map is locked. The sensor adapter and the display are static, so each new
 * instance replaces those of the one before.
 */
package tgos;

import android.app.Activity;
import android.graphics.Bitmap;
import android.location.GpsStatus;
import android.os.Bundle;

import melvanix.runtime.sdk.core.MapGPSDisplay;
import melvanix.runtime.sdk.definition.GPSPositionType;
import melvanix.runtime.sdk.definition.IGPSNmea;
import melvanix.runtime.sdk.definition.ILocationAdapter;
import melvanix.runtime.sdk.definition.ILocationAdapterListener;
import melvanix.runtime.sdk.definition.ISensorAdapter;
import melvanix.runtime.sdk.definition.ISensorAdapterListener;
import melvanix.runtime.sdk.definition.ISpatialReference;
import melvanix.runtime.sdk.sgsfcoms.CoordinateSystemWktReader;
import melvanix.runtime.sdk.utility.Location;
import melvanix.runtime.sdk.utility.SensorAdapter;
import melvanix.runtime.sdk.utility.StringOperator;

import tgos.utility.Base64StringCollection;

public class TGLocationSourceAdapter extends TGLocationAdapter implements ILocationAdapterListener , ISensorAdapterListener
{
	protected static ISensorAdapter _SensorAdapter = null;
	
	/**
	 * GPS圖形顯示
	 */
	protected static MapGPSDisplay _MapGPSDisplay = null;
	
	protected Activity _Activity = null;

	public TGLocationSourceAdapter (Activity activity)
	{
		super(activity);
		
		_Activity = activity;
		AddLocationAdapterListener(this);
		setSpatialReference((ISpatialReference) CoordinateSystemWktReader.Parse("PROJCS[\"TWD_1997_TM_Taiwan\",GEOGCS[\"GCS_TWD_1997\",DATUM[\"D_TWD_1997\",SPHEROID[\"GRS_1980\",6378137.0,298.257222101]],PRIMEM[\"Greenwich\",0.0],UNIT[\"Degree\",0.0174532925199433],AUTHORITY[\"EPSG\",\"3824\"]],PROJECTION[\"Transverse_Mercator\"],PARAMETER[\"False_Easting\",250000.0],PARAMETER[\"False_Northing\",0.0],PARAMETER[\"Central_Meridian\",121.0],PARAMETER[\"Scale_Factor\",0.9999],PARAMETER[\"Latitude_Of_Origin\",0.0],UNIT[\"Meter\",1.0],AUTHORITY[\"EPSG\",\"3826\"]]"));
		
		_SensorAdapter = new SensorAdapter(activity);
		_SensorAdapter.AddSensorAdapterListener(this);
		
		Bitmap GPSBitmap = StringOperator.FromBMPBase64String(Base64StringCollection.BMP_GPSLOCATION);
		// The marker bitmap is decoded from a Base64 string. The display is bound to this adapter
		// as its location source and to the sensor adapter as its orientation input.
		_MapGPSDisplay = new MapGPSDisplay(TGMapsInitializer._TGOSMap,this,_SensorAdapter, GPSBitmap);
		_MapGPSDisplay.setGPSPositionType( GPSPositionType.XY );	
	}

	public void onStart()
	{
		// Sensors start before location updates. Any exception is swallowed: if the sensor start
		// throws, location updates are not started and nothing is reported.
		try
		{
			_SensorAdapter.Start();
			this.Start();
		}
		catch (Exception ex)
		{
		}
	}
	
	public void onStop()
	{
		try
		{
			_SensorAdapter.Stop();
			this.Stop();
		}
		catch (Exception ex)
		{
		}                
	}

	@Override
	public void SensorChanged(ISensorAdapter sensor)
	{
		// A locked map is not redrawn on sensor changes.
		if (TGMapsInitializer._TGOSMap.getIsLocked() == false)
		{        	
			TGMapsInitializer._TGOSMap.invalidate(false)	;   
		}
	}

	@Override
	public void NmeaReceived(long timestamp, String nmea)
	{

	}

	@Override
	public void LocationChanged(ILocationAdapter locationAdapter, Location location)
	{
		if (TGMapsInitializer._TGOSMap.getIsLocked() == false)
		{
			TGMapsInitializer._TGOSMap.invalidate(false)	;     			
		}
	}

	@Override
	public void GPSStatusChanged(String providerName, int providerStatus, Bundle extras, GpsStatus gpsStatus)
	{

	}

	@Override
	public void GPSStatusChanged(IGPSNmea nmea)
	{
	}
	
	protected MapGPSDisplay getMapGPSDisplay()
	{
		return _MapGPSDisplay;
	}
	
    @Override
    public void setLocation(Location newItem) 
    {
    	// Unlike the listener callbacks, this redraw ignores the map's lock state.
    	onLocationChanged(newItem);
    	TGMapsInitializer._TGOSMap.invalidate(false);   	
    	
	}
    

}
