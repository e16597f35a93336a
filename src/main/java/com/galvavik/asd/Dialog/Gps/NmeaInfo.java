package com.galvavik.asd.Dialog.Gps;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.location.GpsStatus;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galvavik.asd.supersurvlite.SuperSurv.R;

import java.util.ArrayList;

import melvanix.runtime.sdk.definition.IGPSNmea;
import melvanix.runtime.sdk.definition.ILocationAdapter;
import melvanix.runtime.sdk.definition.ILocationAdapterListener;
import melvanix.runtime.sdk.utility.Design;
import melvanix.runtime.sdk.utility.FileUtilities;
import melvanix.runtime.sdk.utility.Location;
import melvanix.runtime.sdk.utility.LocationAdapter;

/**
 * Shows incoming NMEA sentences live in a scrolling text view and lets the user start or stop a
 * LogNmeaService that records them to a file. The location adapter is created in onCreate, started
 * and subscribed in onResume, and stopped and unsubscribed in onPause and onStop. NmeaReceived
 * passes each sentence to a short AsyncTask that keeps a bounded list of lines, then rebuilds the
 * text from a copy of that list and scrolls toward the end. Three buttons toggle the display,
 * clear the list and toggle recording.
 */
public class NmeaInfo extends Activity implements ILocationAdapterListener
{

	private ILocationAdapter mLocationManager;

	private FileUtilities fileUtilities = null;

	private TextView myTextView = null;
	
	private ScrollView scrollView = null;
	
	/**
	 * Holds the lines currently on screen, each ending in a newline, and is trimmed from the front
	 * once it holds more lines than the scroll view can show.
	 */
	private ArrayList<String> screenLog = new ArrayList<String>();
	
	/**
	 * Starts false, so nothing is displayed until the pause button is pressed for the first time.
	 */
	private boolean mBContinue = false;
	
	private Context _context = null;
	
	private boolean _isRecording = false;
	
	/**
	 * The layout must contain the ids nmeaInfo, scrollView, ButtonPause, ButtonDelete and
	 * ButtonSave, because onCreate uses each lookup result directly.
	 */
	protected int getLayout()
	{
		return R.layout.nmea_info;
	}

	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		try
		{
			super.onCreate( savedInstanceState );
			this._context = this;
			
			setContentView( getLayout() );

			fileUtilities = new FileUtilities( null );
			
			myTextView = (TextView) findViewById( R.id.nmeaInfo );
			scrollView = (ScrollView) findViewById(R.id.scrollView);

			final Button pauseButton = (Button) this.findViewById(R.id.ButtonPause);
			pauseButton.setOnClickListener( new View.OnClickListener()
			{
				@Override
				public void onClick( View view )
				{
					// The label names the action the next press will take: START while paused and
					// PAUSE while showing.
					if ( mBContinue ){
						pauseButton.setText(R.string.button_START);
						mBContinue = false;
					} else {
						pauseButton.setText(R.string.button_PAUSE);
						mBContinue = true;
					}
				}
			} );
			
			final Button deleteButton = (Button) this.findViewById(R.id.ButtonDelete);
			deleteButton.setOnClickListener( new View.OnClickListener()
			{
				@Override
				public void onClick( View view )
				{
					myTextView.setText("");
					screenLog.clear();
				}
			} );
			
			
			final Button saveButton = (Button) this.findViewById(R.id.ButtonSave);
			// The initial label comes from the list of running services, so reopening the screen
			// while recording still offers STOP.
			if(isMyServiceRunning(LogNmeaService.class)){
				saveButton.setText(R.string.button_STOP);
				_isRecording = true;
			}else{
				saveButton.setText(R.string.button_SAVE);
				_isRecording = false;
			}
			
			saveButton.setOnClickListener( new View.OnClickListener()
			{
				// One intent serves both start and stop, since stopService finds the service by
				// its component.
				final Intent logServiceIntent = new Intent(NmeaInfo.this,LogNmeaService.class);
				@Override
				public void onClick( View view )
				{
					if (_isRecording){
						saveButton.setText(R.string.button_SAVE);
						stopService(logServiceIntent);
						_isRecording = false;
					} else {
						saveButton.setText(R.string.button_STOP);
						startService(logServiceIntent);
						_isRecording = true;
					}
				}
			} );
			
			mLocationManager = new LocationAdapter( this );
			
			
		}
		catch ( Exception e )
		{
			Design.ShowAlert( "NmeaInfo.onCreate", e.toString() );
		}
	}

	@Override
	public void onPause()
	{
		try
		{
			super.onPause();
			mLocationManager.Stop();
			mLocationManager.RemoveLocationAdapterListener( this );
		}
		catch ( Exception ex )
		{
			String packageName = Thread.currentThread().getStackTrace()[2].getClassName();
			String className = packageName.substring(packageName.lastIndexOf(".") + 1);
			String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			melvanix.runtime.sdk.tool.Log.WriteLog( packageName, methodName, Log.getStackTraceString( ex ), melvanix.runtime.sdk.tool.Log.LogLevel.ERROR );
		}

	}

	@Override
	protected void onResume()
	{
		try
		{
			super.onResume();
			// The listener is registered again on each resume because onPause and onStop remove
			// it.
			mLocationManager.Start();
			mLocationManager.AddLocationAdapterListener( this );
		}
		catch ( Exception ex )
		{
			String packageName = Thread.currentThread().getStackTrace()[2].getClassName();
			String className = packageName.substring(packageName.lastIndexOf(".") + 1);
			String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			melvanix.runtime.sdk.tool.Log.WriteLog( packageName, methodName, Log.getStackTraceString( ex ), melvanix.runtime.sdk.tool.Log.LogLevel.ERROR );
		}
	}

	@Override
	protected void onStop()
	{
		try
		{
			super.onStop();
			mLocationManager.Stop();
			mLocationManager.RemoveLocationAdapterListener( this );
		}
		catch ( Exception ex )
		{
			String packageName = Thread.currentThread().getStackTrace()[2].getClassName();
			String className = packageName.substring(packageName.lastIndexOf(".") + 1);
			String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			melvanix.runtime.sdk.tool.Log.WriteLog( packageName, methodName, Log.getStackTraceString( ex ), melvanix.runtime.sdk.tool.Log.LogLevel.ERROR );
		}
	}

	@Override
	public void LocationChanged( ILocationAdapter sender, Location location )
	{

	}

	@Override
	public void GPSStatusChanged( String provider, int status, Bundle extras, GpsStatus gpsStatus )
	{

	}

	@Override
	public void NmeaReceived( final long timestamp, final String nmea )
	{
		try	{
			if(mBContinue)
			{
				// get() blocks until doInBackground has added the sentence to screenLog.
				// onPostExecute, which sets the text, runs afterwards on the main thread.
				new updateViewAsyncTask().execute(nmea).get();
				
				// getLineTop(lineCount) is the y of the bottom of the last line, and subtracting
				// the view's height gives the distance to scroll; for example, 820 - 800 = 20 px.
				final int scrollAmount = myTextView.getLayout().getLineTop(myTextView.getLineCount()) - myTextView.getHeight();
				    scrollView.post(new Runnable() {
				        public void run() {
				            scrollView.scrollBy(0, scrollAmount);
				        }
				    });
			}
			
		} catch (Exception ex){
			String packageName = Thread.currentThread().getStackTrace()[2].getClassName();
			String className = packageName.substring(packageName.lastIndexOf(".") + 1);
			String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			melvanix.runtime.sdk.tool.Log.WriteLog( packageName, methodName, ex.toString());
			Design.ExportException("NmeaReceived",ex.toString());
		}
		
	}
	

	@Override
	public void GPSStatusChanged( IGPSNmea gpgsv )
	{

	}

	private class updateViewAsyncTask extends AsyncTask<String, Integer,String>
	{
		/**
		 * Computed once when each task is created: a 600 px scroll view with 30 px lines gives 20
		 * lines.
		 */
		final int maxLine = scrollView.getHeight()/myTextView.getLineHeight();

		protected String doInBackground(String... string)
		{
			
			if (string[0].endsWith("\n"))
			{
				screenLog.add(string[0]);
			}
			else
			{
				screenLog.add(string[0]+"\n");
			}
			
			// One line is dropped per added sentence, which holds the list at maxLine once it is
			// full; with 20 lines, the 21st removes the first.
			if (screenLog.size()>maxLine)
			{
				screenLog.remove(0);
			}
			
			return null;
		}

		protected void onPostExecute(String strText)
		{
			// The loop iterates a shallow copy, so changes to screenLog while the text is built do
			// not disturb it.
			ArrayList<String> copyScreenLog = (ArrayList<String>) screenLog.clone();
			for(String line : copyScreenLog)
			{
				// strText arrives as null from doInBackground, so the first line starts the string
				// and later lines are appended to it.
				if(strText==null)
				{
					strText = line;
				}
				else
				{
					strText = strText + line;
				}
				
			}
			
			myTextView.setText(strText);
			
		}
	}
	
	private boolean isMyServiceRunning(Class<?> serviceClass)
	{
	    ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
	    // Integer.MAX_VALUE asks for every running service, and a match on the fully qualified
	    // name of the given class returns true.
	    for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
	        if (serviceClass.getName().equals(service.service.getClassName())) {
	            return true;
	        }
	    }
	    return false;
	}
	
	
}
