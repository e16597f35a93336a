/*
 * Shows a live table of visible GPS satellites as a four-column grid: one header row of localized
 * labels, then one row of PRN, azimuth, elevation and SNR per satellite. The intent extra
 * "gpsStatus" picks the data source. If it equals the internal-GPS title string, GPSStatusChanged
 * rebuilds the grid from the platform GpsStatus through setGpsStatus. Otherwise NmeaReceived
 * parses raw sentences: GPGSV rows are appended, and a change in GPRMC time sets a flag so the
 * next GPGSV starts a fresh table. The location adapter is started and the listener added in
 * onResume, and both are undone in onPause and onStop.
 */
package com.galvavik.asd.Dialog.Gps;

import android.app.Activity;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.Toast;

import com.galvavik.asd.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import melvanix.runtime.sdk.definition.IGPSNmea;
import melvanix.runtime.sdk.definition.ILocationAdapter;
import melvanix.runtime.sdk.definition.ILocationAdapterListener;
import melvanix.runtime.sdk.tool.Log;
import melvanix.runtime.sdk.utility.Design;
import melvanix.runtime.sdk.utility.Location;
import melvanix.runtime.sdk.utility.LocationAdapter;
import melvanix.runtime.sdk.utility.nmea.GPGSV;
import melvanix.runtime.sdk.utility.nmea.GPRMC;
import melvanix.runtime.sdk.utility.nmea.NMEAParser;

/**
 * Of the adapter callbacks, only NmeaReceived and the GpsStatus overload of GPSStatusChanged do
 * any work; LocationChanged and the IGPSNmea overload are empty.
 */
public class Satellite extends Activity implements ILocationAdapterListener
{
	private ILocationAdapter mLocationManager;
	private NMEAParser _NMEAParser = new NMEAParser();
	private boolean _EnforceLog = true;
	
   	private GridView gridSatellite = null;
	/**
	 * Flat row-major backing list: every four consecutive entries form one grid row, and the first
	 * four are always the column labels.
	 */
	private List<String> lstSatellite = new ArrayList<String>(); 
	/**
	 * Time field of the last GPRMC sentence seen; a differing value marks a new fix epoch.
	 */
	private String _Time = null;
	/**
	 * Set by the GPRMC runnable and consumed by the next GPGSV runnable; both run on the UI
	 * thread, so there is no race between them.
	 */
	private boolean _clearlstSatelliteFlag = false;
	
	/**
	 * Source selector copied from the intent; NmeaReceived and GPSStatusChanged test it in
	 * opposite ways, so only one of them ever fills the grid.
	 */
	private String _gpsStatus = null;
	
	// function to let the subclasses override this method.
	protected int getLayout() {
        return R.layout.gps_info_satellite;
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		try
		{
			long ticks = System.currentTimeMillis();
			
			super.onCreate(savedInstanceState);
			setContentView(getLayout());
			
			this.gridSatellite = (GridView) this.findViewById(R.id.Gps_Satellite_Info);
			// Four columns match the four values added per satellite and the four header labels.
			this.gridSatellite.setNumColumns(4);
			this.gridSatellite.setBackgroundColor(0xff222222);
			
			// Created here but started, and this listener registered, only in onResume.
			mLocationManager = new LocationAdapter(this);
			
			lstSatellite.add(getString(com.galvavik.asd.supersurvlite.SuperSurv.R.string.info_gpsstatus_prn));
			lstSatellite.add(getString(com.galvavik.asd.supersurvlite.SuperSurv.R.string.info_gpsstatus_azimuth));
			lstSatellite.add(getString(com.galvavik.asd.supersurvlite.SuperSurv.R.string.info_gpsstatus_elevation));
			lstSatellite.add(getString(com.galvavik.asd.supersurvlite.SuperSurv.R.string.info_gpsstatus_snr));
			this.gridSatellite.setAdapter(new ArrayAdapter<String>(getBaseContext(), R.layout.list_satellite, 
				lstSatellite));
			
			Bundle bundle =getIntent().getExtras(); //取出key為“gpsStatus”的資料
			if(bundle.containsKey("gpsStatus"))
			{	
				this._gpsStatus = bundle.getString("gpsStatus");
			}
			
			ticks = System.currentTimeMillis() - ticks;
		}
		catch (Exception ex)
		{
			Log.WriteLog("com.galvavik.asd.Dialog.Gps.Satellite", "onCreate", "Exception: " + ex.getStackTrace(),_EnforceLog, Log.LogLevel.ERROR);
			Design.ShowAlert("General.onCreate", ex.toString());			
		} catch (Throwable e) 
		{
			Log.WriteLog("com.galvavik.asd.Dialog.Gps.Satellite", "onCreate", "Throwable: " + e.getStackTrace(),_EnforceLog, Log.LogLevel.ERROR);
			e.printStackTrace();
		}
	}
	
	// reset the gpsstatus info in gridview.
	protected void setGpsStatus(GpsStatus gpsStatus) 
	{
		try
		{
			long T1= System.currentTimeMillis();
			// While GPS is off the grid keeps its previous contents.
			if (this.mLocationManager.isGpsOn()) 
			{
				// The table is rebuilt from scratch on each call, header included, so rows never
				// accumulate across status updates.
				this.lstSatellite.clear();
				
				lstSatellite.add(getString(com.galvavik.asd.supersurvlite.SuperSurv.R.string.info_gpsstatus_prn));
				lstSatellite.add(getString(com.galvavik.asd.supersurvlite.SuperSurv.R.string.info_gpsstatus_azimuth));
				lstSatellite.add(getString(com.galvavik.asd.supersurvlite.SuperSurv.R.string.info_gpsstatus_elevation));
				lstSatellite.add(getString(com.galvavik.asd.supersurvlite.SuperSurv.R.string.info_gpsstatus_snr));
				
				if(gpsStatus != null)
				{
					Iterable<GpsSatellite> satellites = gpsStatus.getSatellites();
					Iterator<GpsSatellite> satI = satellites.iterator();
					
					while (satI.hasNext()) 
					{
						GpsSatellite gpsSatellite = (GpsSatellite) satI.next();
						
						int prn = gpsSatellite.getPrn();
						float azimuth = gpsSatellite.getAzimuth(); //方位角
						float elevation = gpsSatellite.getElevation(); //仰角
						float snr = gpsSatellite.getSnr();
						
						lstSatellite.add(String.valueOf(prn));
						lstSatellite.add(String.valueOf(azimuth));
						lstSatellite.add(String.valueOf(elevation));
						lstSatellite.add(String.valueOf(snr));
					}
				}
				// One blank cell after the data; with 3 satellites the list holds 4 + 12 + 1 = 17
				// cells, so the blank starts a fifth row on its own.
				lstSatellite.add("");
				
				// A fresh adapter over the same list makes the grid re-read every cell.
				this.gridSatellite.setAdapter(new ArrayAdapter<String>(getBaseContext(), R.layout.list_satellite, 
						lstSatellite));
				this.gridSatellite.postInvalidate();
				
				T1 = System.currentTimeMillis() - T1;
			}    
		}
		catch (Exception ex)
		{
			Log.WriteLog("com.galvavik.asd.Dialog.Gps.Satellite", "setGpsStatus", "Exception: " + ex.getStackTrace(),_EnforceLog, Log.LogLevel.ERROR);
			Design.ShowAlert("General.onCreate", ex.toString());
			Toast.makeText(getBaseContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
		}
	}
	
	@Override
	public void onPause() 
	{
		try
		{
			super.onPause();
			// Stops the adapter, then removes the listener, the reverse of the order in onResume.
			mLocationManager.Stop();
			mLocationManager.RemoveLocationAdapterListener(this);
		}
		catch (Exception ex)
		{
			String className = Thread.currentThread().getStackTrace()[2].getClassName();
			className.substring(className.lastIndexOf(".") + 1);
			String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			Log.WriteLog(className, methodName, android.util.Log.getStackTraceString(ex), Log.LogLevel.ERROR);
		}
	}

	@Override
	protected void onResume() 
	{
		try
		{
			super.onResume();
			// Start before registering, so callbacks arrive only from a running adapter.
			mLocationManager.Start();
			mLocationManager.AddLocationAdapterListener(this);
		}
		catch (Exception ex)
		{
			Log.WriteLog("com.galvavik.asd.Dialog.Gps.Satellite", "onResume", "Exception: " + ex.getStackTrace(),_EnforceLog, Log.LogLevel.ERROR);
		}
	}

	@Override
	protected void onStop() 
	{
		try
		{
			super.onStop();
			mLocationManager.Stop();
			mLocationManager.RemoveLocationAdapterListener(this);
		}
		catch (Exception ex)
		{
			String className = Thread.currentThread().getStackTrace()[2].getClassName();
			className.substring(className.lastIndexOf(".") + 1);
			String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			Log.WriteLog(className, methodName, android.util.Log.getStackTraceString(ex), Log.LogLevel.ERROR);
		}
	}

	@Override
	public void LocationChanged(ILocationAdapter sender, Location location) 
	{
	}

	@Override
	public void NmeaReceived(long timestamp, String nmea) 
	{
		// NMEA path, used when the selected source is not the internal GPS; parsing happens on the
		// calling thread, while the list and grid are touched only inside runnables posted to the
		// UI thread.
		if(!_gpsStatus.equals(getResources().getString(com.galvavik.asd.supersurvlite.SuperSurv.R.string.title_setting_internal_gps)))
		{        
			final IGPSNmea gpsNmea = this._NMEAParser.parseNmeaSentenceToGPSNmea(nmea);
			if ( gpsNmea instanceof GPGSV)
			{
				this.runOnUiThread(new Runnable() {				
					@Override
					public void run() 
					{
						// Example: RMC at time T, then GSV sentences 1 and 2 append their
						// satellites; RMC at a new time T' sets the flag, so the next GSV clears
						// the list back to the header before appending.
						if(_clearlstSatelliteFlag)
						{
							lstSatellite.clear();
							
							lstSatellite.add(getString(com.galvavik.asd.supersurvlite.SuperSurv.R.string.info_gpsstatus_prn));
							lstSatellite.add(getString(com.galvavik.asd.supersurvlite.SuperSurv.R.string.info_gpsstatus_azimuth));
							lstSatellite.add(getString(com.galvavik.asd.supersurvlite.SuperSurv.R.string.info_gpsstatus_elevation));
							lstSatellite.add(getString(com.galvavik.asd.supersurvlite.SuperSurv.R.string.info_gpsstatus_snr));
							
							_clearlstSatelliteFlag = false;
						}
						GPGSV gpgsv = (GPGSV)gpsNmea;				
						// Appends instead of replacing, so the several GSV sentences of one epoch
						// combine into one table.
						for (int i = 0; i < gpgsv.getCount(); i++) 
						{
							
							String prn = gpgsv.getGPGSVData(i).getPrn();
							String azimuth = gpgsv.getGPGSVData(i).getAzimuth();
							String elevation = gpgsv.getGPGSVData(i).getElevation();
							String snr = gpgsv.getGPGSVData(i).getSnr();
							lstSatellite.add(prn);
							lstSatellite.add(azimuth);
							lstSatellite.add(elevation);
							lstSatellite.add(snr);
						}			
						
						gridSatellite.setAdapter(new ArrayAdapter<String>(getBaseContext(), R.layout.list_satellite, 
								lstSatellite));
						gridSatellite.invalidate();
					}
				});
			}
			else if(gpsNmea instanceof GPRMC)
			{
				this.runOnUiThread(new Runnable() {				
					@Override
					public void run() 
					{
						GPRMC gprmc = (GPRMC)gpsNmea;
						// On the first GPRMC, _Time is null, so equals is false and the flag is
						// set.
						if(!gprmc.getTime().equals(_Time))			
							_clearlstSatelliteFlag = true;
						_Time = gprmc.getTime();	
					}
				});
			}			
		}
	}

	@Override
	public void GPSStatusChanged(String provider, int status, Bundle extras,
			GpsStatus gpsStatus) 
	{
		// Internal-GPS path; the platform status is passed straight to setGpsStatus.
		if(_gpsStatus.equals(getResources().getString(com.galvavik.asd.supersurvlite.SuperSurv.R.string.title_setting_internal_gps)))
		{
			this.setGpsStatus(gpsStatus);
		}
	}

	@Override
	public void GPSStatusChanged(IGPSNmea nmea) 
	{
		
	}
	
	
}
