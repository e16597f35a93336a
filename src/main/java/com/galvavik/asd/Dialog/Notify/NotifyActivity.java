/*
 * Shows a single toast about GPS track logging and then closes, without setting any layout. The
 * int extra NotifyType picks the message: a start reports the point count of
 * Main._GPSTrackLogAdapter, while pause and stop report Main._GPSTrackLogPointsCount and
 * Main._GPSTrackLogMainFile, or a fixed text when that count is not above zero. A missing or
 * unmatched type leaves the message empty, and it is still passed to NormalToast.
 */
package com.galvavik.asd.Dialog.Notify;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galvavik.asd.View.NormalToast;
import com.galvavik.asd.supersurvlite.SuperSurv.Main;

public class NotifyActivity extends Activity 
{
	private int _NotifyType = NotifyType.None;
	private String _Message = ""; 
	
	@Override
	public void onCreate (Bundle savedInstanceState) 
	{
		try
		{
			super.onCreate (savedInstanceState);
	  
			Bundle bl = this.getIntent().getExtras();
	          
			if (bl.containsKey("NotifyType"))
				_NotifyType = bl.getInt("NotifyType"); 

		  	_Message = "";

		  	if (_NotifyType == NotifyType.TrackingStart)
		  	{
		  		_Message = String.format("已取得軌跡點數量 = %d", Main._GPSTrackLogAdapter.size());
		  	}
		  	else if (_NotifyType == NotifyType.TrackingPause)
		  	{
		  		if (Main._GPSTrackLogPointsCount > 0) 
		  			_Message = String.format("已暫存 %d 個軌跡點至軌跡檔案 : %s", Main._GPSTrackLogPointsCount, Main._GPSTrackLogMainFile);  
		  		else 
		  			_Message = "尚未取得任何軌跡點";
		  	}
		  	else if (_NotifyType == NotifyType.TrackingStop)
		  	{
		  		if (Main._GPSTrackLogPointsCount > 0) 
		  			_Message = String.format("已儲存 %d 個軌跡點至軌跡檔案 : %s", Main._GPSTrackLogPointsCount, Main._GPSTrackLogMainFile);  
		  		else 
		  			_Message = "未記錄任何軌跡點";
		  	}
		  	
	      	NormalToast.ShowNormalToast(this.getBaseContext(), _Message);
	      
	      	// Finishing in onCreate closes the activity as soon as the toast has been requested.
	      	this.finish ();
		}
		catch (Exception ex) {}
	}
  
	@Override
	public void onNewIntent(Intent intent) 
	{
		this.setIntent (intent);
	}
}
