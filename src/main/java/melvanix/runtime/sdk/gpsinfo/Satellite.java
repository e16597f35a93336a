/*
 * Shows GPS satellite data as a four-column grid in an activity. The activity registers itself for
 * GPS location updates and GPS status events on create and on resume, and removes both on pause.
 * Each GPS status event, and each enable, disable or status change of the GPS provider, calls
 * setGpsStatus. That method rebuilds the shared list as four header cells plus one row per
 * satellite and sets a new adapter on the grid. Location callbacks go to a handler with an empty
 * body.
 */
package melvanix.runtime.sdk.gpsinfo;

import android.app.Activity;
import android.content.Context;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import melvanix.runtime.sdk.R;

public class Satellite extends Activity implements android.location.GpsStatus.Listener, LocationListener {

	private GridView _GridSatellite = null;
	private List<String> _ListSatellite = new ArrayList<String>(); 
	private GpsStatus _GpsStatus = null;
	private LocationManager _LocationManager;

	protected int getLayout() {
		return R.layout.gps_info_satellite;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayout());
		_GridSatellite = (GridView) findViewById(R.id.Gps_Satellite_Info);
		// Four columns match the four values added per satellite (PRN, azimuth, elevation, SNR),
		// so each satellite fills exactly one row.
		_GridSatellite.setNumColumns(4);
		_GridSatellite.setBackgroundColor(0xff222222);

		_LocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		_LocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0,
				0, this);
		_LocationManager.addGpsStatusListener(this);

		// These header cells show before any status event arrives, and setGpsStatus adds the same
		// four again after each clear.
		_ListSatellite.add("\u7de8\ufffd?");
		_ListSatellite.add("?\ufffd\ufffd?\ufffd?");
		_ListSatellite.add("高度");
		_ListSatellite.add("?\ufffd\ufffd??\ufffd\ufffd?\ufffd?");
		_GridSatellite.setAdapter(new ArrayAdapter<String>(getBaseContext(),
				R.layout.list_satellite, _ListSatellite));
	}

	/**
	 * Does nothing while the GPS provider is disabled, so the grid keeps its last contents; any
	 * exception is shown as a long toast rather than leaving the callback.
	 */
	protected void setGpsStatus() {
		boolean isGpsStatus = _LocationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);

		try {
			if (isGpsStatus) {
				_ListSatellite.clear();
				_ListSatellite.add("\u7de8\ufffd?");
				_ListSatellite.add("?\ufffd\ufffd?\ufffd?");
				_ListSatellite.add("高度");
				_ListSatellite.add("?\ufffd\ufffd??\ufffd\ufffd?\ufffd?");
				// The previous status object is passed back so the manager can fill it; on the
				// first call it is null.
				_GpsStatus = _LocationManager.getGpsStatus(_GpsStatus);
				if (_GpsStatus != null) {
					Iterable<GpsSatellite> gpsastellite = _GpsStatus
							.getSatellites();
					Iterator<GpsSatellite> satellite = gpsastellite.iterator();
					while (satellite.hasNext()) {
						GpsSatellite oneSatellite = (GpsSatellite) satellite
								.next();
						int prn = oneSatellite.getPrn();
						float azimuth = oneSatellite.getAzimuth();
						float elevation = oneSatellite.getElevation();
						float snr = oneSatellite.getSnr();

						// For example, three satellites add twelve cells after the header, giving
						// three data rows.
						_ListSatellite.add(String.valueOf(prn));
						_ListSatellite.add(String.valueOf(azimuth));
						_ListSatellite.add(String.valueOf(elevation));
						_ListSatellite.add(String.valueOf(snr));
					}
				}
				_ListSatellite.add("");
				// A fresh adapter over the refilled list is set on every call.
				_GridSatellite.setAdapter(new ArrayAdapter<String>(
						getBaseContext(), R.layout.list_satellite,
						_ListSatellite));
				_GridSatellite.postInvalidate();
			}
		} catch (Exception ex) {
			android.widget.Toast.makeText(getBaseContext(), ex.getMessage(),
					android.widget.Toast.LENGTH_LONG).show();
		}

	}

	private void updateLocation(Location location) {
	}

	@Override
	public void onPause() {
		super.onPause();
		// Both listeners are removed here and added again in onResume, so no callbacks arrive
		// while paused.
		_LocationManager.removeGpsStatusListener(this);
		_LocationManager.removeUpdates(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		_LocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0,
				0, this);
		_LocationManager.addGpsStatusListener(this);
		// Refreshes at once, so the grid shows current satellites without waiting for the next
		// event.
		setGpsStatus();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onLocationChanged(Location location) {
		updateLocation(location);
	}

	@Override
	public void onProviderDisabled(String provider) {
		// Only the GPS provider triggers a refresh; other providers are ignored.
		if (LocationManager.GPS_PROVIDER.equals(provider)) {
			setGpsStatus();
		}
	}

	@Override
	public void onProviderEnabled(String provider) {
		if (LocationManager.GPS_PROVIDER.equals(provider)) {
			setGpsStatus();
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		if (LocationManager.GPS_PROVIDER.equals(provider)) {
			setGpsStatus();
		}
	}

	@Override
	public void onGpsStatusChanged(int event) {
		// Every event type, not only satellite updates, rebuilds the whole grid.
		setGpsStatus();
	}
}
