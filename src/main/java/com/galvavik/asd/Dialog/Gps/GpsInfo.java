/*
 * Holds an Activity and an ILocationAdapter; ShowDialog uses the activity to start GpsInfoDialog
 * with a "Dialog" extra of "GpsStatusDialog" and request code ActivityRequest.None. The adapter is
 * only stored and returned here.
 */
package com.galvavik.asd.Dialog.Gps;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galvavik.asd.supersurvlite.SuperSurv.ActivityRequest;

import melvanix.runtime.sdk.definition.ILocationAdapter;

public class GpsInfo {
    private Activity _activity = null;
    private ILocationAdapter _LocationAdapter = null;

    public GpsInfo() {
    }

    public GpsInfo(Activity context) {
        _activity = context;
    }

    public void setActivity(Activity _activity) {
        this._activity = _activity;
    }

    public Activity getActivity() {
        return _activity;
    }

    public ILocationAdapter getLocationAdapter() {
        return _LocationAdapter;
    }

    public void setLocationAdapter(ILocationAdapter _LocationAdapter) {
        this._LocationAdapter = _LocationAdapter;
    }


    /**
     * Needs an activity from the one-argument constructor or setActivity; after the no-argument
     * constructor alone, _activity is null.
     */
    public void ShowDialog() {
        Bundle b = new Bundle();
        b.putString("Dialog", "GpsStatusDialog");
        Intent intent = new Intent(_activity, GpsInfoDialog.class);
        intent.putExtras(b);
        _activity.startActivityForResult(intent, ActivityRequest.None);
    }


}
