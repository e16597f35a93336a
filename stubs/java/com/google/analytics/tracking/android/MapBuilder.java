// Stand-in for the Google Analytics v3 SDK's MapBuilder: builds the hit's parameters, which go nowhere.
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {
	private final Map<String, String> _Params = new HashMap<String, String>();

	public static MapBuilder createEvent(String category, String action, String label, Long value) {
		MapBuilder builder = new MapBuilder();
		builder._Params.put("&t", "event");
		builder._Params.put("&ec", category);
		builder._Params.put("&ea", action);
		builder._Params.put("&el", label);
		builder._Params.put("&ev", value == null ? null : value.toString());
		return builder;
	}

	public Map<String, String> build() {
		return new HashMap<String, String>(_Params);
	}
}
