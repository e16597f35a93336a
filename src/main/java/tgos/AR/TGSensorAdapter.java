/*
 * Sensor adapter for the AR overlay, created from the hosting activity.
 */
package tgos.AR;

import android.app.Activity;

import melvanix.runtime.sdk.utility.SensorAdapter;

public class TGSensorAdapter extends SensorAdapter {

	public TGSensorAdapter(Activity activity) {
		super(activity);
	}

}
