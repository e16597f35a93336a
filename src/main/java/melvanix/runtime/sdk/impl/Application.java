/*
 * Holds the runtime's shared handles: a map view, location and sensor adapters, and a waypoint
 * store, all served through the IApplication getters. Waypoint reads and writes are passed on to
 * one Waypoints instance, so the list getter and setter both act on that single store.
 */
package melvanix.runtime.sdk.impl;

import android.app.Activity;

import melvanix.runtime.sdk.definition.IApplication;
import melvanix.runtime.sdk.definition.ILocationAdapter;
import melvanix.runtime.sdk.definition.IMapView;
import melvanix.runtime.sdk.definition.ISensorAdapter;
import melvanix.runtime.sdk.utility.WaypointList;
import melvanix.runtime.sdk.utility.Waypoints;

public class Application implements IApplication {

	private IMapView _MapView = null;
	/**
	 * Created with the object so the waypoint getters and setters always have a holder to delegate
	 * to.
	 */
	private Waypoints _Waypoints = new Waypoints();
	private ILocationAdapter _LocationAdapter;
	private ISensorAdapter _SensorAdapter;

	public void setMapView(IMapView mapView) {
		_MapView = mapView;
	}

	@Override
	public IMapView getMapView() {
		return _MapView;
	}

	@Override
	public Activity getActivity() {
		return null;
	}

	@Override
	public ILocationAdapter getLocationAdapter() {
		return _LocationAdapter;
	}

	@Override
	public ISensorAdapter getSensorAdapter() {
		return _SensorAdapter;
	}

	@Override
	public WaypointList getWaypointList() {
		return _Waypoints.getWaypointList();
	}

	@Override
	public void setWaypointList(WaypointList waypointList) {
		_Waypoints.setWaypointList(waypointList);
	}

}
