// Stand-in for the Google Analytics v3 SDK's Tracker (libGoogleAnalyticsServices.jar is not served): sends nothing.
package com.google.analytics.tracking.android;

import java.util.Map;

public class Tracker {
	public void send(Map<String, String> params) {
	}
}
