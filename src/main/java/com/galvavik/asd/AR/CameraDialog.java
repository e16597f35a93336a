/*
 * Full-screen, portrait-locked activity that shows a camera view with an AR overlay drawn over it.
 * In onCreate it reads an optional serialized waypoint list from the intent extras, creates the
 * location and sensor adapters, builds a CameraOverlay that shares those adapters, and adds the
 * overlay and then the camera view to the CameraLayout frame. After that the sensor adapter calls
 * SensorChanged on this activity, and each call redraws the overlay. onStart starts both adapters.
 * onStop and onBackPressed stop them, unregister the activity and tear down the camera surface.
 * The "Leave" menu item goes through the same path as the back button.
 */
package com.galvavik.asd.AR;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.galvavik.asd.R;

import melvanix.runtime.sdk.controls.CameraView;
import melvanix.runtime.sdk.definition.IAROverlay;
import melvanix.runtime.sdk.definition.IAROverlayListener;
import melvanix.runtime.sdk.definition.ILocationAdapter;
import melvanix.runtime.sdk.definition.ISensorAdapter;
import melvanix.runtime.sdk.definition.ISensorAdapterListener;
import melvanix.runtime.sdk.utility.Design;
import melvanix.runtime.sdk.utility.LocationAdapter;
import melvanix.runtime.sdk.utility.SensorAdapter;
import melvanix.runtime.sdk.utility.WaypointList;

public class CameraDialog extends Activity implements IAROverlayListener,ISensorAdapterListener
{
	CameraView _CameraView;
	CameraOverlay _CameraOverlay = null;
	ILocationAdapter _LocationAdapter = null;	
	ISensorAdapter _SensorAdapter = null;
	MenuItem _MenuItem_Scenerys;
	Boolean _isDrawing = false;
	
	Handler handler = new Handler();
	
	Boolean _isKeep = true;
	
	WaypointList _WaypointList = null;
	
	/**
	 * Forwards each raw SensorEvent to the overlay's RefreshOverlay(SensorEvent) overload, which
	 * is a different method from the redraw that SensorChanged triggers.
	 */
	private SensorEventListener mySensorEventListener = new SensorEventListener()
	{
		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy)
		{
			
		}

		@Override
		public void onSensorChanged(SensorEvent event)
		{
			if( (_CameraView==null||_CameraOverlay==null||_CameraView.getWidth()>0)&&_CameraView.getHeight()>0)
			{
				_CameraOverlay.RefreshOverlay(event);
			}
		}
	};
	
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
				
		try
		{			
			Bundle bundle = getIntent().getExtras();
			
			// Without the "WaypointList" extra, _WaypointList stays null, and the overlay then
			// draws only the radar and no waypoint labels.
			if(bundle!=null&&bundle.containsKey("WaypointList"))
			{
				_WaypointList =  (WaypointList)bundle.getSerializable("WaypointList");
			}
			
			Design.FullScreen(this);
			setContentView(R.layout.camera);
			
			// CalARPoint in the overlay takes the smaller view side as its width, so the label
			// layout does not rely on this lock.
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			
			_LocationAdapter = new LocationAdapter(this);
			_SensorAdapter = new SensorAdapter(this);
			// Registered here and again on each onStart; onStop and onBackPressed remove it.
			_SensorAdapter.AddSensorAdapterListener(this);
			_CameraView = new CameraView(this);
			FrameLayout _FrameLayout = (FrameLayout)findViewById(R.id.CameraLayout);
			// The overlay keeps references to the camera view and both adapters, so it must be
			// built after they exist.
			_CameraOverlay = new CameraOverlay(this,_CameraView,_SensorAdapter,_LocationAdapter,_WaypointList);
			_CameraOverlay.AddOverlayListener(this);
 			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			_FrameLayout.addView(_CameraOverlay);
			_FrameLayout.addView(_CameraView);
		}
		catch(Exception ase)
		{
			// An exception at any step leaves every field assigned after that step null, and the
			// activity still continues to onStart.
			Design.ShowAlert("onCreate", ase.toString());
		}
    }
	
	protected void onStart() 
	{
		super.onStart();
		_LocationAdapter.Start();
		_SensorAdapter.Start();
		// Removing the listener before re-adding it pairs with the registration in onCreate, so
		// that starting again does not knowingly add this activity a second time.
		_SensorAdapter.RemoveSensorAdapterListener(this);
		_SensorAdapter.AddSensorAdapterListener(this);
	}
	    
	@Override
	protected void onResume() 
	{
		super.onResume();
	}

	@Override
	protected void onStop() 
	{
		super.onStop();
		_LocationAdapter.Stop();
		_SensorAdapter.Stop();
		_SensorAdapter.RemoveSensorAdapterListener(this);
		_isKeep = false;
		// Calls the camera view's surface-teardown callback directly, passing no holder.
		_CameraView.surfaceDestroyed(null);
	}
	
	@Override
	public void onBackPressed()
	{
		// Repeats the onStop teardown before finishing. Because finish() is called, onStop will
		// later run the same Stop and remove calls a second time.
		_LocationAdapter.Stop();
		_SensorAdapter.Stop();
		_SensorAdapter.RemoveSensorAdapterListener(this);
		_isKeep = false;
		_CameraView.surfaceDestroyed(null);
		// Result code 0 is returned together with the launching intent unchanged.
		setResult(0,getIntent());
        finish();
	}
	
	@Override
    protected void onActivityResult(
        final int requestCode,
        final int resultCode,
        final Intent data) 
	{
		super.onActivityResult(requestCode,resultCode, data);        
    }
	
	public boolean onTouch(IAROverlay sender, View view, MotionEvent motionEvent)
	{ 
		 // Returning true consumes every touch on the overlay.
		 return true; 
	}

	@Override
	public void onClick(IAROverlay sender, float x, float y) 
	{
		
	}
	 
	public boolean onCreateOptionsMenu(Menu menu)
    {
        // Item id 0 is the id that onOptionsItemSelected matches to leave the screen.
        menu.add(0, 0, 0, "Leave");
        
        return super.onCreateOptionsMenu(menu);
    }
	
	@Override
    public boolean onOptionsItemSelected(final MenuItem item)
    {
        switch (item.getItemId())
        {
            case 0:
            {
                onBackPressed();
                break;
            }
        }

        return super.onOptionsItemSelected(item);
    }
	
	@Override
	public void SensorChanged(ISensorAdapter sensorAdapter) 
	{
		try
		{
	    	if( (_CameraView==null||_CameraOverlay==null||_CameraView.getWidth()>0)&&_CameraView.getHeight()>0)
	    	{
	    		_CameraOverlay.RefreshOverlay();
	    	}
		}
		catch(Exception ex)
		{
			
		}
	}		
}
