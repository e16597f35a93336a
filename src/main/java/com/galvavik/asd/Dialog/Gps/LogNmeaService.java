package com.galvavik.asd.Dialog.Gps;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.GpsStatus;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.galvavik.asd.supersurvlite.SuperSurv.Main;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

import melvanix.runtime.sdk.definition.IGPSNmea;
import melvanix.runtime.sdk.definition.ILocationAdapter;
import melvanix.runtime.sdk.definition.ILocationAdapterListener;
import melvanix.runtime.sdk.utility.Design;
import melvanix.runtime.sdk.utility.Location;
import melvanix.runtime.sdk.utility.LocationAdapter;

/**
 * A started service that writes every NMEA sentence from a location adapter into a new log file in
 * the project folder. onStartCommand starts the adapter, registers this object as its listener and
 * opens the file. NmeaReceived then appends each sentence through the buffered writer. onDestroy
 * stops the adapter, unregisters and closes the writer, which flushes what is buffered. If startup
 * fails, the service tears itself down and stops; the location and status callbacks are empty.
 */
public class LogNmeaService  extends Service implements ILocationAdapterListener{
	private Writer _Writer;
	
	private Handler handler = null;
	
	private Context _context = null;
	
	private ILocationAdapter mLocationManager = null;
	private Runnable logNMEA = null;

	@Override
	public IBinder onBind(Intent arg0)
	{
		// Returning null means clients cannot bind, so the service is driven only by startService
		// and stopService.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		try
		{
			mLocationManager = new LocationAdapter(Design.getMainContext());
			mLocationManager.Start();
			mLocationManager.AddLocationAdapterListener(this);
			
			// The adapter is already running when the file is opened, so a failure here still
			// needs the teardown in the catch block.
			if (!openFile(Main._Config.getProjectPath(),"gps nmea.log"))
			{
				throw new IOException("NMEA log file could not be opened");
			}
		}
		catch (Exception ex)
		{
			// Index 0 is getStackTrace itself and index 1 is this method, so index 2 names the
			// frame that called this method.
			String packageName = Thread.currentThread().getStackTrace()[2].getClassName();
			String className = packageName.substring(packageName.lastIndexOf(".")+1);
			String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			melvanix.runtime.sdk.tool.Log.WriteLog(packageName, methodName, Log.getStackTraceString(ex),melvanix.runtime.sdk.tool.Log.LogLevel.ERROR);
			ex.printStackTrace();
			// onDestroy is called directly to stop the adapter and close the writer before
			// stopSelf asks the system to end the service.
			this.onDestroy();
			this.stopSelf();
		}
		
		return super.onStartCommand( intent, flags, startId );
	}


	@Override
	public void onDestroy()
	{
		try
		{
			mLocationManager.Stop();
			mLocationManager.RemoveLocationAdapterListener(this);

			// Closing flushes the BufferedWriter, so sentences still held in its buffer reach the
			// file only here.
			_Writer.close();
			super.onDestroy();
		}
		catch (Exception ex)
		{
			String packageName = Thread.currentThread().getStackTrace()[2].getClassName();
			String className = packageName.substring(packageName.lastIndexOf(".")+1);
			String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			melvanix.runtime.sdk.tool.Log.WriteLog(packageName, methodName, Log.getStackTraceString(ex),melvanix.runtime.sdk.tool.Log.LogLevel.ERROR);
			ex.printStackTrace();
		}
	}

	@Override
	public void LocationChanged(ILocationAdapter sender, Location location)
	{
		
	}

	@Override
	public void NmeaReceived(long timestamp, String nmea)
	{
		try
		{
			// Each sentence becomes exactly one line: a newline is appended only when the sentence
			// does not already end with one.
			if (nmea.endsWith("\n"))
			{
				_Writer.write(nmea);	
			}
			else
			{
				_Writer.write(nmea+"\n");
			}
		}
		catch (IOException e)
		{
			String packageName = Thread.currentThread().getStackTrace()[2].getClassName();
			String className = packageName.substring(packageName.lastIndexOf(".")+1);
			String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			melvanix.runtime.sdk.tool.Log.WriteLog(packageName, methodName, Log.getStackTraceString(e),melvanix.runtime.sdk.tool.Log.LogLevel.ERROR);
		}
		
		
	}

	@Override
	public void GPSStatusChanged(String provider, int status, Bundle extras, GpsStatus gpsStatus)
	{
		
		
	}

	@Override
	public void GPSStatusChanged(IGPSNmea gpgsv)
	{
		
	}

	/**
	 * Returns true only when a writer was opened. mkdirs creates any missing folder levels.
	 */
	private boolean openFile(String projectPath,String nmeaName)
	{
		boolean hasStartRecord = false;
		
		File nmeaPath = new File(projectPath);
		if(!nmeaPath.isDirectory())
		{
			nmeaPath.mkdirs();
		}
		
		try
		{
			if(nmeaPath.isDirectory())
			{
				File nmeaFile = new File(nmeaPath,nmeaName);
				
				int i = 1;

				// find a file name that is not taken yet by appending a serial number
				while(nmeaFile.exists())
				{
					// Strips the previous serial before adding the next. "gps nmea.log" first
					// becomes "gps nmea.log-1.log"; on the next pass the text from the last '-' is
					// cut, giving "gps nmea.log-2.log".
					if(nmeaName.lastIndexOf("-")>0)
					{
						nmeaName = nmeaName.substring(0,nmeaName.lastIndexOf("-"));
					}
					nmeaName = nmeaName + "-" + i + ".log";
					nmeaFile = new File(nmeaPath,nmeaName);
					i++;
				}
				
				// create the new log file
				_Writer = new BufferedWriter(new FileWriter(nmeaFile));
				
				// Reached only after the FileWriter opened without throwing; any exception above
				// leaves this false.
				hasStartRecord = true;
			}
		}
		catch (Exception ex)
		{
			String packageName = Thread.currentThread().getStackTrace()[2].getClassName();
			String className = packageName.substring(packageName.lastIndexOf(".")+1);
			String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			melvanix.runtime.sdk.tool.Log.WriteLog(packageName, methodName, Log.getStackTraceString(ex),melvanix.runtime.sdk.tool.Log.LogLevel.ERROR);
		}
		return hasStartRecord;
	}

}
