package com.galvavik.asd.supersurvlite.SuperSurv;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import melvanix.runtime.sdk.core.MapGPSDisplay;
import melvanix.runtime.sdk.definition.IApplication;
import melvanix.runtime.sdk.definition.IEditFeatureAdapterListener;
import melvanix.runtime.sdk.definition.IGestureListener;
import melvanix.runtime.sdk.definition.ILocationAdapter;
import melvanix.runtime.sdk.definition.ILocationAdapterListener;
import melvanix.runtime.sdk.definition.IMapViewListener;
import melvanix.runtime.sdk.definition.ISensorAdapterListener;
import melvanix.runtime.sdk.license.IGetLicenseListener;
import melvanix.runtime.sdk.tool.Log;
import melvanix.runtime.sdk.toolbar.CollectorBar;
import melvanix.runtime.sdk.utility.Design;
import melvanix.runtime.sdk.utility.GPSInformation;

@SuppressLint("NewApi") public class Main extends Activity implements IApplication, IGetLicenseListener, IMapViewListener, ISensorAdapterListener, IGestureListener, IEditFeatureAdapterListener, ILocationAdapterListener, MapGPSDisplay.OnGPSViewerChangeListener {
	private static VERSION _SuperSurvVersion = VERSION.SuperSurv;
	private static Handler handler = null;
	private static boolean _DisplayingLogo = false;
	private boolean _AutoCollectByGPS; 
	private Button _ButtonAuth;
	private Button _ButtonExit;
	private Button _ButtonTrial;	
	private boolean _isUserClose = false; // 是否關閉程式(按License Button)
	private TrialData _TrialData = null; // 試用資料
	private boolean _Initialized = false; // 地圖是否初始化完成(根據Project)
	private Resources _Resources = null;
	private GPSInformation _GPSInformation = null;
	private CollectorBar _CollectorBar = null;
	private boolean _SplashFinished = false;
	private ImageView _SplashImageView = null; // ImageView for set logo image
	private Bitmap _SplashBitmap = null;
	private int _Logo_Image_ID = 0;
	private BroadcastReceiver _ConnReceiver = null;
	private ILocationAdapter _LocationAdapter = null;
	private boolean _EditingAttribute = false; //是否正在編輯屬性
	private AddByGPSData _AddByGPSData = null;
	private GPSContinuous _GPSContinuous = null;
	private boolean _showOptionsMenu = true;
	
	// Splash Image Change
	private Runnable updateTimerLogo = new Runnable() {
		public void run() {
			// The flag blocks a nested run, and while it stays set every later run returns at
			// once.
			if (!_DisplayingLogo) {
				try {
					_showOptionsMenu = false;
					// Clears any pending copy of this runnable so only one frame timer is queued
					// at a time.
					handler.removeCallbacks(updateTimerLogo);
					_DisplayingLogo = true;
					// Counts 1 to 8 over the splash frames; the ninth run marks the splash
					// finished instead of drawing.
					_Logo_Image_ID++;
					if (_Logo_Image_ID <= 8) {
						// Recycles the previous frame before decoding the next, so only one splash
						// bitmap is held at a time.
						if (_SplashBitmap != null) {
							_SplashBitmap.recycle();
							_SplashBitmap = null;
						}
						// 置換分隔畫面
						if (_SuperSurvVersion == VERSION.Professional || _SuperSurvVersion == VERSION.SuperSurv || _SuperSurvVersion == VERSION.NONE) {
							if (_Logo_Image_ID == 1) {_SplashBitmap = BitmapFactory.decodeResource(_Resources, R.drawable.ss0001);}					
							else if (_Logo_Image_ID == 2) {_SplashBitmap = BitmapFactory.decodeResource(_Resources, R.drawable.ss0002);}
							else if (_Logo_Image_ID == 3) {_SplashBitmap = BitmapFactory.decodeResource(_Resources, R.drawable.ss0003);}
							else if (_Logo_Image_ID == 4) {_SplashBitmap = BitmapFactory.decodeResource(_Resources, R.drawable.ss0004);}
							else if (_Logo_Image_ID == 5) {_SplashBitmap = BitmapFactory.decodeResource(_Resources, R.drawable.ss0005);}
							else if (_Logo_Image_ID == 6) {_SplashBitmap = BitmapFactory.decodeResource(_Resources, R.drawable.ss0006);}
							else if (_Logo_Image_ID == 7) {_SplashBitmap = BitmapFactory.decodeResource(_Resources, R.drawable.ss0007);}		
							else if (_Logo_Image_ID == 8) {_SplashBitmap = BitmapFactory.decodeResource(_Resources, R.drawable.ss0008);}	
						} else if (_SuperSurvVersion == VERSION.M3 || _SuperSurvVersion == VERSION.M3_LITE) {
							if (_Logo_Image_ID == 1) {_SplashBitmap = BitmapFactory.decodeResource(_Resources, R.drawable.m3_ss0001);}					
							else if (_Logo_Image_ID == 2) {_SplashBitmap = BitmapFactory.decodeResource(_Resources, R.drawable.m3_ss0002);}
							else if (_Logo_Image_ID == 3) {_SplashBitmap = BitmapFactory.decodeResource(_Resources, R.drawable.m3_ss0003);}
							else if (_Logo_Image_ID == 4) {_SplashBitmap = BitmapFactory.decodeResource(_Resources, R.drawable.m3_ss0004);}
							else if (_Logo_Image_ID == 5) {_SplashBitmap = BitmapFactory.decodeResource(_Resources, R.drawable.m3_ss0005);}
							else if (_Logo_Image_ID == 6) {_SplashBitmap = BitmapFactory.decodeResource(_Resources, R.drawable.m3_ss0006);}
							else if (_Logo_Image_ID == 7) {_SplashBitmap = BitmapFactory.decodeResource(_Resources, R.drawable.m3_ss0007);}		
							else if (_Logo_Image_ID == 8) {_SplashBitmap = BitmapFactory.decodeResource(_Resources, R.drawable.m3_ss0008);}	
						} else if (_SuperSurvVersion == VERSION.S3 || _SuperSurvVersion == VERSION.S3_LITE) {
							if (_Logo_Image_ID == 1) {_SplashBitmap = BitmapFactory.decodeResource(_Resources, R.drawable.s3_ss0001);}					
							else if (_Logo_Image_ID == 2) {_SplashBitmap = BitmapFactory.decodeResource(_Resources, R.drawable.s3_ss0002);}
							else if (_Logo_Image_ID == 3) {_SplashBitmap = BitmapFactory.decodeResource(_Resources, R.drawable.s3_ss0003);}
							else if (_Logo_Image_ID == 4) {_SplashBitmap = BitmapFactory.decodeResource(_Resources, R.drawable.s3_ss0004);}
							else if (_Logo_Image_ID == 5) {_SplashBitmap = BitmapFactory.decodeResource(_Resources, R.drawable.s3_ss0005);}
							else if (_Logo_Image_ID == 6) {_SplashBitmap = BitmapFactory.decodeResource(_Resources, R.drawable.s3_ss0006);}
							else if (_Logo_Image_ID == 7) {_SplashBitmap = BitmapFactory.decodeResource(_Resources, R.drawable.s3_ss0007);}		
							else if (_Logo_Image_ID == 8) {_SplashBitmap = BitmapFactory.decodeResource(_Resources, R.drawable.s3_ss0008);}	
						}
						
						// Versions outside the three branches decode nothing, so the view is not
						// updated for them.
						if(_SplashBitmap != null){
							_SplashImageView.setImageBitmap(_SplashBitmap);
						}
					} else {
						_SplashFinished = true;
					}					

					_DisplayingLogo = false;
					// Leaves the splash only when the frames are done and the map is initialized,
					// whichever happens last.
					if (_SplashFinished && _Initialized) {
						RunAfterSplash();
					} else {
						// every splash image shows 120 ms, afterwards wait 500 ms for initialization
						if (_Logo_Image_ID <= 8) {
							handler.postDelayed(updateTimerLogo, 120);
						} else {
							handler.postDelayed(updateTimerLogo, 500);
						}
					}
				} catch (Exception ex) {
					// Nothing is reposted after an exception, so the splash loop stops here.
					String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
					String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
					String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
					Log.WriteLog(className, methodName, ex.toString(), Log.LogLevel.ERROR);
					Design.ShowAlert("updateTimerLogo", ex.toString());
				}
			}
		}
	};

	private Runnable updateTimerInit = new Runnable() {
		public void run() {
			handler.removeCallbacks(updateTimerInit);
			RunInitialize();
		}
	};

	private Runnable updateTimerTrial= new Runnable() {
		public void run() {
			// Clears any queued copy so the trial tick is never scheduled twice.
			handler.removeCallbacks(updateTimerTrial);
			try {
				_TrialData.stepTrialTimeCount();
			} catch (Exception ex) {
				String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
				String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
				String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
				Log.WriteLog(className, methodName, ex.toString(), Log.LogLevel.ERROR);
				Design.ShowAlert("updateTimerTrial", ex.toString());
			}
			// Reposts even when the step threw, so the trial count keeps ticking at the interval
			// TrialData reports.
			handler.postDelayed(updateTimerTrial, _TrialData.getTrialTimeMS());
		}
	};
	private Runnable updateTimerAddByGPSSingle = new Runnable() {
		public void run() {
			handler.removeCallbacks(updateTimerAddByGPSSingle);
			try {
				// Only the Time averaging type advances the counter here; other types just refresh
				// the progress window.
				if(_AddByGPSData.getGPSAverage().getType() == GPSAverage.Type.Time) {
					// Uses the location adapter's fix when it has one, otherwise falls back to
					// _GPSInformation.
					if(_LocationAdapter.getLocation() != null){
						_AddByGPSData.stepAddingTimeCount(_LocationAdapter.getLocation(), _AddByGPSData.getGPSAverage().getTimeSec());	
					}else{
						_AddByGPSData.stepAddingTimeCount(_GPSInformation, _AddByGPSData.getGPSAverage().getTimeSec());	
					}	
				}			
				ShowAddByGPSProgressWindow();
			} catch (Exception ex) {
				String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
				String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
				String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
				Log.WriteLog(className, methodName, ex.toString(), Log.LogLevel.ERROR);
				Design.ShowAlert("updateTimerAddByGPS", ex.toString());
			}
			// Runs after the catch, so a failed step still either reschedules or finishes the
			// point.
			if(!_AddByGPSData.isAddingFinished()){
				handler.postDelayed(updateTimerAddByGPSSingle, _AddByGPSData.getAddingTimeMS());
			}else{
				// Ends the single-point capture once the required readings are collected.
				FinishAddPointByGPSSingle(true);
			}
		}
	};
	private Runnable updateTimerAddByGPSContinuing = new Runnable() {
		public void run() {
			handler.removeCallbacks(updateTimerAddByGPSContinuing);		
			// Clearing _AutoCollectByGPS stops the loop, because nothing is reposted without it.
			if(_AutoCollectByGPS){
				// Skips the vertex while attributes are being edited, but keeps the timer running.
				if((_CollectorBar.isCollectFinished() || _CollectorBar.isCollecting()) && !_EditingAttribute){
					try {
						addVertexByGPSContinue(_GPSContinuous.getTimeDistance());
					} catch (Exception ex) {
						String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
						String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
						String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
						Log.WriteLog(className, methodName, ex.toString(), Log.LogLevel.ERROR);
						Design.ShowAlert("updateTimerAddByGPSContinuing", ex.toString());
					}
				}			
				// The interval is in seconds, so 5 becomes 5000 ms.
				handler.postDelayed(updateTimerAddByGPSContinuing, _GPSContinuous.getTimeSec() * 1000);	
			}			
		}
	};
	// License button on click event
	private final View.OnClickListener LicenseButtonClickedHandler = new View.OnClickListener() {
		public void onClick(View v) {
			if (v == _ButtonAuth) {
				ShowLicenseAlert();
			}
			else if (v == _ButtonTrial) {
				// 取消網路監聽
				if(_ConnReceiver != null){
					unregisterReceiver(_ConnReceiver); //釋放網路連結偵測
					_ConnReceiver = null;
				}
				TrialUse();
			}
			else if (v == _ButtonExit) {
				// Marks the close as user-initiated before the application exits.
				_isUserClose = true;
				if(_ConnReceiver != null){
					unregisterReceiver(_ConnReceiver); //釋放網路連結偵測
					_ConnReceiver = null;
				}
				ExitApplication();
			}
		}
	};
}
