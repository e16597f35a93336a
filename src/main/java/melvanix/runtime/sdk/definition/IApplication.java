package melvanix.runtime.sdk.definition;

import android.app.Activity;

import melvanix.runtime.sdk.utility.WaypointList;

/** \brief The application object which contain the application scope interfaces and objects.
 *
 */
public interface IApplication {
	
	/** \brief Instance of the application WaypointList.
	 *
	 * @return
	 */
	public WaypointList getWaypointList();
	/**
	 * Replaces the application-scope WaypointList that getWaypointList returns.
	 */
	public void setWaypointList(WaypointList value);
	/** \brief Instance of the application IMapView.
	 *
	 * @return
	 */
	public IMapView getMapView();
	/** \brief Instance of the application ILocationAdapter.
	 *
	 * @return
	 */
	public ILocationAdapter getLocationAdapter();
	/** \brief Instance of the application ISensorAdapter.
	 *
	 * @return
	 */
	public ISensorAdapter getSensorAdapter();
	/** \brief Instance of the application Activity */
	public Activity getActivity();
}
