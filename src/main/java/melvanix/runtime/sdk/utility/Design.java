/*
 * Holds static Android helpers that share process-wide state: a main Context set by
 * setMainContext, a debug flag, one reused Toast, an error log list and a draw area. getIMEI,
 * getIMSI and getDensity dereference the main Context directly, so setMainContext has to run
 * before them, while ShowToast and the title-only ShowAlert check it for null first. ShowAlert and
 * ExportException log the caller through Log and then branch on the debug flag. In debug mode they
 * show a dialog, and ExportException also a toast. Outside debug mode ExportException appends a
 * timestamped entry to the list that getLatestError reads.
 */
package melvanix.runtime.sdk.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.RectF;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import melvanix.runtime.sdk.tool.Log;

/**
 * @Description: UI相关工具 
 */
public class Design
{
	/**
	 * Only stored and returned by getIsLockOpenLayer and setIsLockOpenLayer; nothing else here
	 * reads it.
	 */
	private static Boolean _IsLockOpenLayer=false;//是否锁定OpenLayer
	/**
	 * Null until setMainContext runs; read by the toast, alert, device-id and density helpers.
	 */
	private static Context _MainContext=null;	
	
	//获取错误日志列表
	public static List<String> getErrorLogs() {
		// Returns the live list itself, so entries added by a caller show up in getLatestError and
		// the reverse.
		return _ErrorLogs;
	}

	//设置错误日志列表
	public static void setErrorLogs(List<String> ErrorLogs) {
		// Replaces the list that ExportException appends to and getLatestError reads; earlier
		// entries stay in the old list.
		_ErrorLogs = ErrorLogs;
	}

	/**
	 * 获取应用名称
	 * @return
	 */
	public static String getApplicationName() {
		return _ApplicationName;
	}

	//设置应用名称
	public static void setApplicationName(String ApplicationName) {
		_ApplicationName = ApplicationName;
	}
	/**
	 * Empty until setApplicationName is called; only read back through getApplicationName.
	 */
	private static String _ApplicationName="";
	
	//提示框，防止重复提示
	public static Toast getToast() {
		return _Toast;
	}

	/**
	 * Replacing the shared toast makes ShowToast reuse the given instance instead of creating its
	 * own.
	 */
	public static void setToast(Toast toast) {
		_Toast = toast;
	}
	/**
	 * Created lazily by ShowToast from the main context on first use; package-private, so code in
	 * this package can reach it directly.
	 */
	static Toast _Toast=null;
	
	/**
	 * Decides whether ShowAlert and ExportException show a dialog and toast or only log and record
	 * the error.
	 */
	private static Boolean _IsDebugMode=false;//是否为调试模式
	/**
	 * Appended to only by ExportException when debug mode is off.
	 */
	private static List<String> _ErrorLogs = new ArrayList<String>();//错误日志
	/**
	 * Shared by getStringFromDate; fields are zero-padded, so 9:05:03 in the morning gives the
	 * tail "09-05-03".
	 */
	private static SimpleDateFormat _SimpleDateFormate=new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");//时间显示格式
	
	/**
	   * 获取唯一标识码
	   * @return
	   */
	  public static String getIMEI()
	  {    
	      // Throws NullPointerException when setMainContext has not been called; getIMSI below has
	      // the same precondition.
	      TelephonyManager telManager = (TelephonyManager) getMainContext().getSystemService(Context.TELEPHONY_SERVICE);     
	      return telManager.getDeviceId();
	  } 
	  
	  public static String getIMSI()
	  {
          TelephonyManager telManager = (TelephonyManager) getMainContext().getSystemService(Context.TELEPHONY_SERVICE); 
	      return telManager.getSubscriberId();
	  }
	  
	  public static Integer getSDKVersion(){
		  // Build.VERSION.SDK holds the API level as a decimal string, which parseInt turns into
		  // the number.
		  return Integer.parseInt(Build.VERSION.SDK);
	  }
	  
	  
	  /**
	   * 获取设备MAC（此方法在某些机型上失效，比如华为荣耀该方法获取的mac地址为02:00:00:00:00:00）
	   * @return
	   */
	  public static String getMacAddress() {
		  // Returned unchanged when any step below throws, for example when getConnectionInfo or
		  // getMacAddress yields null.
		  String strMacAddr = "000000000000";
		   try {
		    //获取wifi服务
		    WifiManager wifiMan = (WifiManager)getMainContext().getSystemService(Context.WIFI_SERVICE);
		    //获取wifi服务info
		    WifiInfo wifiInf = wifiMan.getConnectionInfo();
		    //去掉mac地址中的：
		    strMacAddr = wifiInf.getMacAddress().replace(":", "");
            return strMacAddr;
		  } catch (Exception e) {
		   // Class and method names come from stack frame index 2 of the current thread and label
		   // the ERROR log entry.
		   String className=Thread.currentThread().getStackTrace()[2].getClassName();
		   className.substring(className.lastIndexOf(".") + 1);
           String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			Log.WriteLog(className,methodName, e.toString(),Log.LogLevel.ERROR);
		  }
		  return strMacAddr;
	  }
	  
	  /**
	   * 通过扫描网络接口获取mac地址，可以用在平板设备无法调用getMacAddress方法的解决方案
	   * @return
	   */
	  public static String getMacAddressFromNetworkInterface(){   
		  // Returned when no interface is named wlan0 or enumeration throws; a wlan0 with no
		  // hardware address yields "" instead.
		  String strMacAddr = "000000000000";
		  try {
			  String interfaceName ="wlan0";
			  List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());   
	             
            for (NetworkInterface intf : interfaces) {   
                // Only the interface named wlan0, compared case-insensitively, is used, and the
                // first match returns.
                if (intf.getName().equalsIgnoreCase(interfaceName)){   
                    byte[] mac = intf.getHardwareAddress();   
                    if (mac==null)  
                        return "";   
                     
                    StringBuilder buf = new StringBuilder();        
                    for (byte aMac : mac)  
                      buf.append(String.format("%02X:",aMac));   
                    // Drops the trailing colon the loop leaves, so "1A:2B:" becomes "1A:2B".
                    if (buf.length()>0) buf.deleteCharAt(buf.length()-1);  
                     
                    // Colons are then removed and letters lowered, so bytes {0x1A, 0x2B} end as
                    // "1a2b".
                    return buf.toString().replace(":", "").toLowerCase();  
                    }   
             }  
		  }
		  catch (Exception e) {
		   String className=Thread.currentThread().getStackTrace()[2].getClassName();
		   className.substring(className.lastIndexOf(".") + 1);
           String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			Log.WriteLog(className,methodName, e.toString(),Log.LogLevel.ERROR);
		  }
		  return strMacAddr;
	 }
	 
      /**
       * 获取设备的硬件序列号，但是在某些手机上该方法也不起作用，估计厂商没初始化这个serial
       * @return
       */
      public static String getBuildSerial()
      {
            char[] garbled=Build.SERIAL.toCharArray();
            for(int i=0;i<garbled.length;i++)
            {
                   // getNumericValue gives 10 to 35 for the letters a to z in either case, and 0
                   // to 9 for digits; digits and other characters are left as they are.
                   int n=Character.getNumericValue(garbled[i]);
                   if(10<=n&&n<=35)
                   {
                          // Folds the letter's value into 10..15 and writes it back as uppercase A
                          // to F: 'G' is 16, (16-10)%6+10 = 10, giving 'A'; 'Z' is 35, 25%6+10 =
                          // 11, giving 'B'.
                          garbled[i]=Character.toUpperCase(Character.forDigit((n-10)%6+10, 36));
                       }
               }
            return new String(garbled);
       }
     
	  public static int getResolutionWidth(Activity activity)
	  {
		  // Fills a fresh DisplayMetrics from the activity's default display; getResolutionHeight
		  // repeats the same query.
		  DisplayMetrics dm = new DisplayMetrics();
		  activity.getWindowManager().getDefaultDisplay().getMetrics(dm);  
		  return dm.widthPixels;
	  }
	  
	  public static int getResolutionHeight(Activity activity)
	  {
		  DisplayMetrics dm = new DisplayMetrics();
		  activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		  return dm.heightPixels;
	  }
	  
	  /**
	   * 当listview中包含listview时会遇到一些逻辑冲突，需要根据子listview的需要调整父listview的高度，
	   * 即重新计算高度。注意：如果多层嵌套则不递归，只针对嵌套在根layout中的情形
	   * @param listView
	   * @param adapter
	   */
	  public static int getListViewTotalHeight(ListView listView,ListAdapter adapter)
	  {
		  int totalHeight = 0;
		  for (int i = 0; i < adapter.getCount(); i++) {
			  // Each row is built by the adapter with no recycled view and measured with an
			  // unspecified size spec (0), so it reports its natural height.
			  View listItem = adapter.getView(i, null, listView);
			  listItem.measure(0,0);//不会切换MeasureSpec，得到的高度是最合理的
		      totalHeight += listItem.getMeasuredHeight();
		    }
		    // The layout height adds one divider between each pair of rows, but the returned value
		    // leaves dividers out: 3 rows of 40 px with 2 px dividers set 124 px and return 120.
		    // The params are LinearLayout ones, matching a list view whose parent is a
		    // LinearLayout.
		    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, totalHeight
                       + (listView.getDividerHeight() * (adapter.getCount() - 1)));
		    listView.setLayoutParams(params);
		    return totalHeight;
	  }
	  
	  /**
	   * 判断当前是否为模拟器
	   * @param context
	   * @return
	   */
	  public static boolean isEmulator(Context context) {
	      // A null argument falls back to the main context; if that is null too, the result is
	      // false.
	      if (context == null) {
	          context = Design.getMainContext();
	      }
          boolean result = false;
	      if (context != null) {
	          TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	          String imei = tm.getDeviceId();
	          // A null device id, or one equal to fifteen zeros, counts as an emulator.
	          if (imei == null || imei.equals("000000000000000")) {
	              result = true;
	          }
	      }
	      return result;
	  }

	/**
	 * 显示提示信息
	 * @param title
	 * @param message
	 */
	public static void ShowAlert(Activity activity,String title,String message)
	{
		// The caller's class from stack frame index 2, trimmed to the simple name after the last
		// dot, labels the log line, which is written even when no dialog follows.
		String className=Thread.currentThread().getStackTrace()[2].getClassName();
		className = className.substring(className.lastIndexOf(".") + 1);
        String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
		Log.WriteLog(className,methodName, title+":"+message);
		// The dialog appears only in debug mode; otherwise the call only logs.
		if (getIsDebugMode()) {
			AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(activity);
			MyAlertDialog.setTitle(title);
			MyAlertDialog.setMessage(message);
			MyAlertDialog.show();
		}
	}
	
	/**
	 * 显示提示信息
	 * @param title
	 * @param message
	 */
	public static void ShowAlert(Context context,String title,String message)
	{
		String className=Thread.currentThread().getStackTrace()[2].getClassName();
		className = className.substring(className.lastIndexOf(".") + 1);
        String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
		Log.WriteLog(className,methodName, title+":"+message);
		if (getIsDebugMode()) {
			AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(context);
			MyAlertDialog.setTitle(title);
			MyAlertDialog.setMessage(message);
			MyAlertDialog.show();
		}
	}
	
	/**
	 * 显示提示信息
	 * @param title
	 * @param message
	 */
	public static void ShowAlert(String title,String message)
	{
		String className=Thread.currentThread().getStackTrace()[2].getClassName();
		className = className.substring(className.lastIndexOf(".") + 1);
        String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
		Log.WriteLog(className,methodName,title+":"+message);
		// Outside debug mode only the log entry is written.
		if (!getIsDebugMode()) return;
		try
		{
			// With no main context set, no dialog is shown, and any exception from building or
			// showing it is swallowed.
			if(getMainContext()!=null)
			{
				AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(getMainContext());
				MyAlertDialog.setTitle(title);
				MyAlertDialog.setMessage(message);
				MyAlertDialog.show();
			}
		}
		catch(Exception ex)
		{
		}
	}
	 
	
	/**
	 * 记录异常日志
	 */
    public static void ExportException(String sender,String message)
    {
		String className=Thread.currentThread().getStackTrace()[2].getClassName();
		className = className.substring(className.lastIndexOf(".") + 1);
        String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
		// Logs under the caller's simple class name before branching on debug mode.
		Log.WriteLog(className,methodName,message);
    	if (getIsDebugMode()) {
    		// In debug mode the message goes to a dialog and to a long toast prefixed with
    		// "[sender] ", and nothing is added to the error list.
    		ShowAlert(sender, message);
    		ShowToast("["+sender+"] "+message,Toast.LENGTH_LONG);
        }
		else 
        {
            // Outside debug mode the entry is stored as "[timestamp]sender; message", with the
            // timestamp taken from getStringFromDate(null), that is, the current time.
            _ErrorLogs.add("["+getStringFromDate(null)+"]"+sender+"; "+message);
        }
    }
    
    public static String getLatestError()
    {
    	// Returns the most recently appended entry, or "" when the list is empty.
    	return _ErrorLogs.size() > 0 ? _ErrorLogs.get(_ErrorLogs.size() - 1):"";
    }    

    /**
     * 设置全屏
     * @param act 当前窗体
     */ 
    public static void FullScreen(final Activity act) 
    {
    	//去掉标题栏
    	act.getWindow().setFlags(  WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);   
    	// Android accepts requestWindowFeature only before content is added, so this must be
    	// called before setContentView.
    	act.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
    
    /**
     * 消息提示框
     * @param message 消息提示
     * @param duration 持续时间
     */
    public static void ShowToast(String message, final int duration)
    {
    	// One Toast is created lazily and then reused, so each call replaces the text and duration
    	// of the same toast; without a main context the call does nothing.
    	if(_Toast==null)
    	{
    		if(getMainContext()==null) return;
    		_Toast = Toast.makeText(getMainContext(), "", Toast.LENGTH_SHORT);
    	}
    	_Toast.setText(message);
    	_Toast.setDuration(duration);
    	_Toast.show();
    }
    
    /**
     * 按照格式返回日期字符串
     * @param date 日期
     * @return
     */
    public static String getStringFromDate(Date date)
    {
    	// Null means the current time.
    	if (date==null) date=new Date();
    	return _SimpleDateFormate.format(date);
    }
    
    /**
     * 隐藏输入法
     * @param activity 当前窗体
     * @param view 输入框控件
     */
    public static void HideIME(Activity activity, View view) 
    {
    	InputMethodManager inputManager = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE); 
       	// The token comes from the given view, which has to be attached to a window to yield one.
       	inputManager.hideSoftInputFromWindow(view.getWindowToken()
                , InputMethodManager.RESULT_UNCHANGED_SHOWN);
    }
    
    /**
     * 得到当前进程的主上下文
     * @return 上下文
     */
    public static Context getMainContext() {
		return _MainContext;
	}

    /**
     * 设置当前进程的主上下文,必须由activity载入时调用一次
     * @param context 上下文
     */
	public static void setMainContext(Context context) {
		// getIMEI, getIMSI and getDensity dereference this without a null check, so it must be set
		// before they run.
		_MainContext = context;
	}


	/**
     * 地图是否锁定
	 * @return 
     */
	public static Boolean getIsLockOpenLayer() {
		return _IsLockOpenLayer;
	}

	public static void setIsLockOpenLayer(Boolean IsLockOpenLayer) {
		_IsLockOpenLayer = IsLockOpenLayer;
	}

	public static Boolean getIsDebugMode() {
		return _IsDebugMode;
	}


	public static void setIsDebugMode(Boolean IsDebugMode) {
		Design._IsDebugMode = IsDebugMode;
	}

	public static RectF getDrawArea() {
		return _drawArea;
	}


	public static void setDrawArea(RectF _drawArea) {
		Design._drawArea = _drawArea;
	}
	
	/**
	 * Only stored and returned by the draw area accessors; null until set.
	 */
	private static RectF _drawArea=null;
	
    /**
     * 得到屏幕分辨率
     * @return 当前屏幕分辨率倍率
     */
    public static float getDensity()
    {
    	// Reads the field directly, so it throws until setMainContext has run; 2.0 means one dip
    	// spans two pixels.
    	float scale=_MainContext.getResources().getDisplayMetrics().density;
    	return scale;
    }
    
    /**
     * dip复制成设备像素
     * @param dip dip
     * @return 设备像素
     */
    public static float convertDiptoPix(float dip) {
    	float scale=getDensity(); 
    	// Adds 0.5 but returns a float, so nothing is rounded here: 10 dip at density 2.0 gives
    	// 20.5, and a caller casting to int gets 20.
    	return (dip * scale + 0.5f); 
    	} 

    /**
     * 设备像素转换成dip
     * @param pixel 设备像素
     * @return dip
     */
    public static float convertPixtoDip(float pixel) {
    	float scale=getDensity(); 
    	// Subtracts the same 0.5 first so it inverts convertDiptoPix: (20.5 - 0.5) / 2.0 = 10.
    	return ((pixel -0.5f)/scale); 
    	}

}
