/*
 * Activity that shows the current location on eight labelled board views. onResume registers this
 * object for network and GPS updates when each provider is enabled, and it seeds the screen with
 * their last known fixes; onPause removes both registrations. Each fix goes through
 * updateLocation, which keeps the best fix so far using isBetterLocation and writes its time,
 * position, altitude, speed, bearing, accuracy and provider to the boards. GPS status events and
 * GPS provider events call setGpsStatus, an empty hook that subclasses can fill.
 */
package melvanix.runtime.sdk.gpsinfo;

import android.app.Activity;
import android.content.Context;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.format.Time;

import melvanix.runtime.sdk.R;
import melvanix.runtime.sdk.tool.Log;
import melvanix.runtime.sdk.utility.Design;

/**
 * Activity showing detailed location information from the network and GPS providers.
 */
public class Detail extends Activity
			implements GpsStatus.Listener, LocationListener
{
	/**
	 * Two minutes in milliseconds (120000), compared against differences of Location.getTime()
	 * values.
	 */
	private static final int _TwoMinutes = 1000 * 60 * 2;
	private LocationManager _LocationManager = null;
	/**
	 * Best fix so far. It is null until the first non-null fix and is not reset on resume, so it
	 * survives pause and resume.
	 */
	private Location _LastBetterLocation = null;

	private GpsLocationBoardView _LocationSource = null;
	private GpsLocationBoardView _DateTime = null;
	private GpsLocationBoardView _Longitude = null;
	private GpsLocationBoardView _Latitude = null;
	private GpsLocationBoardView _Altitude = null;
	private GpsLocationBoardView _Speed = null;
	private GpsLocationBoardView _Azimuth = null;
	private GpsLocationBoardView _Accuracy = null;
	
	/**
	 * Returns the content view resource id of the screen.
	 * @return The content view resource id of the screen.
	 */
	protected int getLayout()
	{
		return R.layout.gps_info_detail;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		try 
		{
			super.onCreate(savedInstanceState);
			
			// The layout must be set before getField, which looks up the boards with findViewById.
			setContentView(getLayout());
			
			_LocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			
			_LocationSource = getField(R.id.Location_Source, getString(R.string.title_gpsstatus_location_source));
			_DateTime = getField(R.id.Gps_DateTime, getString(R.string.title_gpsstatus_datetime));
	
			_Longitude = getField(R.id.Gps_Longitude, getString(R.string.title_gpsstatus_longitude));
			
			_Latitude = getField(R.id.Gps_Latitude, getString(R.string.title_gpsstatus_latitude));
			
			_Altitude = getField(R.id.Gps_Altitude, getString(R.string.title_gpsstatus_altitude));
			
			_Speed = getField(R.id.Gps_Speed, getString(R.string.title_gpsstatus_speed), getString(R.string.title_gpsstatus_speed_unit));
	
			_Azimuth = getField(R.id.Gps_Azimuth, getString(R.string.title_gpsstatus_azimuth));
			_Accuracy = getField(R.id.Gps_Accuracy, getString(R.string.title_gpsstatus_accuracy));
			
			_LocationSource.setDescriptionSize(16); 
			_DateTime.setDescriptionSize(16); 
			_Longitude.setDescriptionSize(16); 
			_Latitude.setDescriptionSize(16); 
			_Altitude.setDescriptionSize(16); 
			_Speed.setDescriptionSize(16); 
			_Azimuth.setDescriptionSize(16); 
			_Accuracy.setDescriptionSize(16); 
			
			_LocationSource.setDataSize(22);
			_DateTime.setDataSize(22);
			_Longitude.setDataSize(22);
			_Latitude.setDataSize(22);
			_Altitude.setDataSize(22);
			_Speed.setDataSize(22);
			_Azimuth.setDataSize(22);
			_Accuracy.setDataSize(22);
		}
		catch (Exception ex) 
    	{
			String runningClass = Thread.currentThread().getStackTrace()[2].getClassName();
			runningClass.substring(runningClass.lastIndexOf(".") + 1);
			String runningMethod = Thread.currentThread().getStackTrace()[2].getMethodName();
			
			// Failures are logged and shown in an alert instead of being rethrown, so the activity
			// is not torn down here.
			Log.WriteLog(runningClass, runningMethod, ex.toString());
			Design.ShowAlert("Detail.onCreate", ex.toString());
		}
		catch (Throwable e) 
		{
			// Reached only for Throwables that are not Exceptions, such as Errors, which are just
			// printed.
			e.printStackTrace();
		}
	}

	private GpsLocationBoardView getField(int id, String description)
	{
		return getField(id, description, "");
	}
	private GpsLocationBoardView getField(int id, String description, String unit)
	{
		// The cast assumes the view with this id is a GpsLocationBoardView; otherwise a
		// ClassCastException reaches the catch in onCreate.
		GpsLocationBoardView result = ((GpsLocationBoardView)findViewById(id));
		
		result.setDescription(description);
		
		return result;
	}
	
	/**
	 * Hook for updating the screen information regarding GPS status; does nothing here.
	 */
	protected void setGpsStatus()
	{
		
	}

	/**
	 * Updates all the screen information regarding GPS data only.
	 * @param location  The Location object with the updated value.
	 */
	private void updateLocation(Location location)
	{
		// With no best fix, any location is accepted, even null, and the check below then skips
		// the update; a null location never replaces an existing best fix.
		if(isBetterLocation(location,_LastBetterLocation))
		{
			_LastBetterLocation = location;
		}
		if (_LastBetterLocation != null)
		{
			try 
			{
				long time = _LastBetterLocation.getTime();
				float bearing = _LastBetterLocation.getBearing();
				float accuracy = _LastBetterLocation.getAccuracy();
				double lon = _LastBetterLocation.getLongitude();
				double lat = _LastBetterLocation.getLatitude();
				double alt = _LastBetterLocation.getAltitude();
				float speed = _LastBetterLocation.getSpeed();
				
				Time dtGPS = new Time();
				dtGPS.set(time);
				String strDateTime = dtGPS.format3339(false);
				// format3339 yields the date, a 'T' and the time with fractional seconds. Cutting
				// at the first '.' keeps the date and whole seconds, and then the 'T' becomes a
				// space. If no '.' is present, indexOf returns -1 and substring throws, which the
				// catch below handles.
				strDateTime = strDateTime.substring(0,strDateTime.indexOf(".")); //包括0
				strDateTime = strDateTime.replace("T", " ");
				_DateTime.setData(strDateTime);
				_Azimuth.setData(String.format("%.1f", bearing));
				_Accuracy.setData(String.format("%.1f", accuracy));
				_Longitude.setData(String.format("%.6f", lon));
				_Latitude.setData(String.format("%.6f", lat));
				_Altitude.setData(String.format("%.1f", alt));
				// Location speed is in metres per second; multiplying by 3600 and dividing by 1000
				// gives km/h, so 10 m/s shows as 36.0.
				_Speed.setData(String.format("%.1f",3600 * speed / 1000));
				// The provider name is upper-cased, so gps shows as GPS.
				_LocationSource.setData(_LastBetterLocation.getProvider().toUpperCase());
			}
			catch (Exception ex) 
	    	{
				String runningClass = Thread.currentThread().getStackTrace()[2].getClassName();
				runningClass.substring(runningClass.lastIndexOf(".") + 1);
				String runningMethod = Thread.currentThread().getStackTrace()[2].getMethodName();
				
				Log.WriteLog(runningClass, runningMethod, ex.toString());
				Design.ShowAlert("Detail.updateLocation", ex.getMessage());
			}
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();

		// Both providers were registered with this same listener, so one removeUpdates call stops
		// them both.
		_LocationManager.removeUpdates(this);
		_LocationManager.removeGpsStatusListener(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		
		// Placeholder until the first fix arrives.
		_LocationSource.setData(getString(R.string.title_gpsstatus_location_source_not_yet));

		if (_LocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
		{
			// A minimum time and distance of 0 ask for every update the provider sends.
			_LocationManager.requestLocationUpdates( LocationManager.NETWORK_PROVIDER, 0, 0, this);
		}

		if (_LocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
		{
			_LocationManager.requestLocationUpdates( LocationManager.GPS_PROVIDER, 0, 0, this);
		}
		
		_LocationManager.addGpsStatusListener(this);

		setGpsStatus();

		// Last known fixes seed the screen. Network goes first, so a GPS fix replaces it only if
		// isBetterLocation prefers it; either may be null, which updateLocation tolerates.
		if (_LocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
		{
			Location _lastNetworkLocation = _LocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			updateLocation(_lastNetworkLocation);
		}
			
		if (_LocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
		{
			Location _lastGpsLocation = _LocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			updateLocation(_lastGpsLocation);
		}
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	@Override
	public void onLocationChanged(Location location)
	{
		updateLocation(location);
	}

	@Override
	public void onProviderDisabled(String provider)
	{
		// gps is the value of LocationManager.GPS_PROVIDER, so events from other providers leave
		// the hook uncalled.
		if ("gps".equals(provider))
		{
			setGpsStatus();
		}
	}

	@Override
	public void onProviderEnabled(String provider)
	{
		if ("gps".equals(provider))
		{
			setGpsStatus();
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras)
	{
		if ("gps".equals(provider))
		{
			setGpsStatus();
		}
	}

	@Override
	public void onGpsStatusChanged(int event)
	{
		setGpsStatus();
	}
	
	/**
	 * Within the two-minute window, a newer fix that is up to 200 worse in accuracy is still
	 * accepted if it comes from the same provider. For example, a fix 30000 ms newer with accuracy
	 * 50 against 20 gives an accuracyDelta of 30, so it is accepted only when both fixes share a
	 * provider.
	 */
	protected boolean isBetterLocation(Location newLocation, Location currentBestLocation) 
	{
	    if (currentBestLocation == null) 
	    {
	        // A new location is always better than no location
	        return true;
	    } 
	    else 
	    {
		    if (newLocation != null)
		    {
		        // Check whether the new location fix is newer or older
		        final long timeDelta = newLocation.getTime() - currentBestLocation.getTime();
		        final boolean isSignificantlyNewer = timeDelta > _TwoMinutes;
		        final boolean isSignificantlyOlder = timeDelta < -_TwoMinutes;
		        final boolean isNewer = timeDelta > 0;
		
		        // If it's been more than two minutes since the current location, use the new location
		        if (isSignificantlyNewer) 
		        {
		            return true;
		        // If the new location is more than two minutes older, it must be worse
		        } 
		        else 
		        if (isSignificantlyOlder) 
		        {
		            return false;
		        }
		
		        // Check whether the new location fix is more or less accurate
		        final int accuracyDelta = (int) (newLocation.getAccuracy() - currentBestLocation.getAccuracy());
		        final boolean isLessAccurate = accuracyDelta > 0;
		        final boolean isMoreAccurate = accuracyDelta < 0;
		        final boolean isSignificantlyLessAccurate = accuracyDelta > 200;
		
		        // Check if the old and new location are from the same provider
		        final boolean isFromSameProvider = isSameProvider(newLocation.getProvider(), currentBestLocation.getProvider());
		
		        // Determine location quality using a combination of timeliness and accuracy
		        if (isMoreAccurate) {
		            return true;
		        } else if (isNewer && !isLessAccurate) {
		            return true;
		        } else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
		            return true;
		        }
		    }
	    }
	    // Also reached when newLocation is null while a best fix exists.
	    return false;
	}
	/**
	 * Null-safe comparison in which two null providers count as the same.
	 */
	private boolean isSameProvider(String provider1, String provider2) 
	{
	    if (provider1 == null) 
	    {
	      return provider2 == null;
	    }
	    return provider1.equals(provider2);
	}
}
