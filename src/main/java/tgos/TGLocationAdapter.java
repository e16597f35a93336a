package tgos;

import android.app.Activity;

import melvanix.runtime.sdk.utility.LocationAdapter;

public class TGLocationAdapter extends LocationAdapter {

	public TGLocationAdapter(Activity activity) {
		// All location handling comes from LocationAdapter.
		super(activity);
	}

}
