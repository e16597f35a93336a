/*
 * Shows a live camera preview on a SurfaceView whose surface callbacks drive the camera's
 * lifecycle. When the surface is created, a camera is opened unless one was supplied through
 * setCamera, and the preview is attached to the surface. When the surface changes, the display is
 * rotated 90 degrees and the preview starts. When it is destroyed, the preview stops, the camera
 * is released and the field is cleared, so the next creation opens a camera again. Failures are
 * written to the log and shown to the user as an alert instead of being thrown.
 */
package melvanix.runtime.sdk.controls;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import melvanix.runtime.sdk.tool.Log;
import melvanix.runtime.sdk.utility.Design;

public class CameraView extends SurfaceView implements SurfaceHolder.Callback {
	
	/**
	 * Shared by all three surface callbacks and the focus runnable; null means no camera is held.
	 */
	private Camera _Camera=null;               // Camera.
	private Boolean _IsPreviewRunning=false;   // Is Preview Running.
	private SurfaceHolder	_SurfaceHolder=null;
    private Context _Context=null;   
    
    /**
     * Created with no arguments, so it binds to the looper of the thread that constructs the view,
     * and runnables posted to it run there.
     */
    private Handler _Handler= new Handler();
    
    
    /**
     * 构造函数
     */	
	public CameraView(Context context) {
		super(context);
	    _Context=context;
	    
	    //初始化SurfaceHolder
	    _SurfaceHolder = getHolder();
        _SurfaceHolder.addCallback(this);					
        // Push-buffer type lets the camera write preview frames straight into the surface, as
        // camera preview requires on older Android versions.
        _SurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        
	}

	
	/***
	 * 
	 * 本类调用的接口函数
	 * 
	 */
	
	// Set Camera.
	public void setCamera(Camera camera)
	{
		// A camera set here before the surface is created is used instead of opening one, and
		// surfaceDestroyed later releases it like any other.
		_Camera=camera;		
	}
	
	// Get Camera.
	public Camera getCamera()
	{
		return _Camera;		
	}
	
	
	/**
	 * 接口函数,安卓系统直接调用
	 */	
	public void surfaceCreated(SurfaceHolder holder) {    
		try
		{ 
			// Skipped when a camera was already supplied through setCamera.
			if (_Camera==null)
			   _Camera = Camera.open();
		}
		catch (Exception ex)
		{			
			String ClassName=Thread.currentThread().getStackTrace()[2].getClassName();
			String TableName=ClassName.substring(ClassName.lastIndexOf(".")+1);	    		
    		String FunName=Thread.currentThread().getStackTrace()[2].getMethodName();
    		
    		Log.WriteLog(ClassName, FunName, ex.toString());
	    	Design.ShowAlert(_Context, "surfaceCreated [Camera.open() failed ]", ex.toString());
		}
		
		// Set Preview Display
		try
		{
		  if (holder==null)
		  {
				String ClassName=Thread.currentThread().getStackTrace()[2].getClassName();
				String TableName=ClassName.substring(ClassName.lastIndexOf(".")+1);	    		
		    	String FunName=Thread.currentThread().getStackTrace()[2].getMethodName();
		    	
		    	Log.WriteLog(ClassName, FunName, "holder is null");
		    	Design.ShowAlert(_Context ,"surfaceCreated", "holder is null");
		  }
		  
		  if (_Camera==null)
		  {
				String ClassName=Thread.currentThread().getStackTrace()[2].getClassName();
				String TableName=ClassName.substring(ClassName.lastIndexOf(".")+1);	    		
		    	String FunName=Thread.currentThread().getStackTrace()[2].getMethodName();
		    	
		    	Log.WriteLog(ClassName, FunName, "camera is null");
		    	Design.ShowAlert(_Context, "surfaceCreated", "camera is null");
		  }
		  
		  // The checks above only report and do not return, so this call still runs, and any
		  // exception from it is handled by the catch below.
		  _Camera.setPreviewDisplay(holder); 		
		}
		catch (Exception ex)
		{
		    	String ClassName=Thread.currentThread().getStackTrace()[2].getClassName();
				String TableName=ClassName.substring(ClassName.lastIndexOf(".")+1);	    		
		    	String FunName=Thread.currentThread().getStackTrace()[2].getMethodName();
		    	
		    	Log.WriteLog(ClassName, FunName, ex.toString());
		    	Design.ShowAlert(_Context, "surfaceCreated", ex.toString());
		}
	}

	/**
	 * 接口函数,安卓系统直接调用
	 */
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		      
		try
		{
			if (_Camera!=null)
			{
			  try {
				    // The parameters are read and written back unchanged around the orientation
				    // call.
				    Camera.Parameters parameters = _Camera.getParameters();
					_Camera.setDisplayOrientation(90);
			        _Camera.setParameters(parameters);
			      } catch (Exception e) {
			        // Failures while setting the orientation are ignored so the preview still starts.
			      }

		      // surfaceChanged always follows surfaceCreated at least once, so the preview starts
		      // once the surface has its size.
		      _Camera.startPreview();
			}

		} 
		catch (Exception ex)
		{
	    	String ClassName=Thread.currentThread().getStackTrace()[2].getClassName();
			String TableName=ClassName.substring(ClassName.lastIndexOf(".")+1);	    		
	    	String FunName=Thread.currentThread().getStackTrace()[2].getMethodName();
	    	
	    	Log.WriteLog(ClassName, FunName, ex.toString());
	    	Design.ShowAlert(_Context,"surfaceChanged", ex.toString());
		}
		
	}

	/**
	 * 接口函数,安卓系统直接调用
	 */
	public void surfaceDestroyed(SurfaceHolder holder) {
		  
		try
		{
		 if (_Camera!=null)
		 {
		   _Camera.stopPreview();
		   _Camera.release();
		   // Clearing the field lets the next surfaceCreated open a new camera and ends the focus
		   // runnable's rescheduling.
		   _Camera=null;
		 }
		}
		catch (Exception ex)
		{
	    	String ClassName=Thread.currentThread().getStackTrace()[2].getClassName();
			String TableName=ClassName.substring(ClassName.lastIndexOf(".")+1);	    		
	    	String FunName=Thread.currentThread().getStackTrace()[2].getMethodName();
	    	
	    	Log.WriteLog(ClassName, FunName, ex.toString());
	    	Design.ShowAlert(_Context, "surfaceDestroyed", ex.toString());
		}
	}

	

	/***
	 * 
	 * 本类专用函数
	 * 
	 */
	
	// Repeats auto focus every 5 seconds while a camera is set.
	private Runnable updateTimerFocus = new Runnable() {
		// Calls autoFocus with no callback, then posts itself again after 5000 ms; the chain ends
		// on the first run that finds the camera field null.
		public void run() {
			if(_Camera != null){
				_Camera.autoFocus(null);							
				_Handler.postDelayed(updateTimerFocus, 5000);
			}			
		}
	};
	

}
