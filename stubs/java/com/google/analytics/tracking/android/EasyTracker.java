// Stand-in for the Google Analytics v3 SDK's EasyTracker: accepts the calls, sends nothing.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

public class EasyTracker extends Tracker {
	private static EasyTracker _Instance;

	public static synchronized EasyTracker getInstance(Context context) {
		if (_Instance == null)
			_Instance = new EasyTracker();
		return _Instance;
	}

	public void activityStart(Activity activity) {
	}

	public void activityStop(Activity activity) {
	}
}
