/*
 * Loads one Bitmap when run and keeps it for getBitmap, then reports success or failure to an
 * optional listener. A string starting with "http" is fetched through Net.getBitmapFromUrl, and
 * anything else is read as a local file path.
 */
package melvanix.runtime.sdk.utility;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import melvanix.runtime.sdk.definition.IThreadListener;

public class ThreadSingleImage implements Runnable  
{
	private Activity _Activity = null;
	
	private Context _Context = null;
	
	private String _URLString = "";
	
	private Bitmap _Bitmap;
	
	private IThreadListener _Listener = null;

	/**
	 * Null until run has produced a bitmap, and still null after a failed load.
	 */
	public Bitmap getBitmap()
	{
		return _Bitmap;
	}

	
	public ThreadSingleImage(Activity act , Context c , String URLString, IThreadListener listener)
	{
		_Activity = act;
		
		_Context = c;
		
		_URLString = URLString;
		
		_Listener = listener;
	}
	
	public void run() 
	{
		try
		{
			if( _URLString != "" )
			{
				if(_URLString.indexOf("http")==0)
				{
					_Bitmap = Net.getBitmapFromUrl(_URLString);
				}
				else
				{
					// decodeFile yields null for a missing or undecodable file, which leads to the
					// false callback.
					_Bitmap = BitmapFactory.decodeFile(_URLString);
				}
				// The listener is called with 0 and false when no bitmap was produced, and with 0 and true otherwise.
				if(_Bitmap==null)
				{
					if(_Listener!=null)
					{
						_Listener.RunComplete(ThreadSingleImage.this,0,false);
					}
				}
				else if(_Listener!=null)
				{
					_Listener.RunComplete(ThreadSingleImage.this,0,true);
				}
			}
		}
		catch(Exception ex)
		{
			
		}
	}
}
