/*
 * Shows a live GPS detail screen with one board view per quantity, each first filled with the
 * not-available text and then updated from two feeds of the location adapter. Location callbacks
 * go through updateLocation, which records whether a fix exists and posts the values to the UI
 * thread. Raw NMEA sentences go through NmeaReceived, which handles GGA, GSA and VTG sentences.
 * The _unpositioned flag is shared between the two feeds: while no Location has arrived, GGA and
 * VTG data fill position and speed instead. The accuracy and EPE values depend on the quality
 * label that the last GGA sentence wrote, and the adapter is started in onResume and stopped in
 * onPause and onStop.
 */
package com.galvavik.asd.Dialog.Gps;

import android.app.Activity;
import android.location.GpsStatus;
import android.location.Location;
import android.os.Bundle;
import android.text.format.Time;

import com.galvavik.asd.R;

import melvanix.runtime.sdk.definition.IGPSNmea;
import melvanix.runtime.sdk.definition.ILocationAdapter;
import melvanix.runtime.sdk.definition.ILocationAdapterListener;
import melvanix.runtime.sdk.tool.Log;
import melvanix.runtime.sdk.utility.Design;
import melvanix.runtime.sdk.utility.GPSInformation;
import melvanix.runtime.sdk.utility.LocationAdapter;
import melvanix.runtime.sdk.utility.nmea.GPGGA;
import melvanix.runtime.sdk.utility.nmea.GPGSA;
import melvanix.runtime.sdk.utility.nmea.GPVTG;
import melvanix.runtime.sdk.utility.nmea.NMEAParser;

/**
 * GPS情报
 *
 */
public class Detail extends Activity implements ILocationAdapterListener{

    private static final int TWO_MINUTES = 1000 * 60 * 2;
    
    /**
     * A single parser is reused for every sentence passed to NmeaReceived.
     */
    private NMEAParser _NMEAParser = new NMEAParser();
    private boolean _EnforceLog = true;
    
    /** 是否未定位 */
    private  boolean _unpositioned = true;
    
    /** 当前获得的最好位置信息 */
    Location lastBetterLocation = null;

    //双定位源
    private ILocationAdapter mLocationAdapter = null;
   
    //信息显示板
    private GpsLocationBoardView _LocationSource = null;   //定位源
    private GpsLocationBoardView _DateTime = null;		   //日期和时间
    private GpsLocationBoardView _Longitude = null;        //经度
    private GpsLocationBoardView _Latitude = null;         //纬度
    private GpsLocationBoardView _Altitude = null;         //高程
    private GpsLocationBoardView _Speed = null;            //速度
    private GpsLocationBoardView _Azimuth = null;          //方位
    private GpsLocationBoardView _EPE = null;              //均衡围线椭圆类似误差
    private GpsLocationBoardView _Accuracy = null;         //预估精度
    private GpsLocationBoardView _Quality = null;          //定位质量
    
    
    //均衡误差相关参数
    static private double[] _sumx = new double[32];
    /**
     * _sumx and _sumy hold recent longitudes and latitudes in decimal degrees as a ring buffer,
     * with _curi as the next slot and _sumn as the sample count. Being static, the buffer is
     * shared by every instance of this activity and survives its recreation. Only the first _maxn
     * of the 32 slots are used.
     */
    static private double[] _sumy = new double[32];
    static private int _sumn = 0;
    static private int _curi = 0;
    /**
     * Window size for the EPE average; it must not exceed 32, the array length.
     */
    static private int _maxn = 10;
    
    
    /**
     * 活动对应的布局文件ID
     * @return    活动对应的布局文件ID
     */
    protected int getLayout(){
    	return R.layout.gps_info_detail;
    }

    
	
	@Override
    public void onCreate(Bundle savedInstanceState){
        try {
			super.onCreate(savedInstanceState);
			// The layout must be set before getField runs, since findViewById searches this
			// layout.
			this.setContentView(getLayout());
			
			//创建GPS管理器
			 mLocationAdapter = new LocationAdapter(this);
			
			// Each board is looked up in the layout and given its title; a missing view throws
			// here and is caught below.
			_LocationSource = getField(R.id.Location_Source, Detail.this.getString(R.string.title_gpsstatus_location_source));
			_DateTime = getField(R.id.Gps_DateTime, Detail.this.getString(R.string.title_gpsstatus_datetime));
			_Longitude = getField(R.id.Gps_Longitude, Detail.this.getString(R.string.title_gpsstatus_longitude));
			_Latitude = getField(R.id.Gps_Latitude, Detail.this.getString(R.string.title_gpsstatus_latitude));
			_Altitude = getField(R.id.Gps_Altitude, Detail.this.getString(R.string.title_gpsstatus_altitude));
			_Speed = getField(R.id.Gps_Speed, Detail.this.getString(R.string.title_gpsstatus_speed), Detail.this.getString(R.string.title_gpsstatus_speed_unit));
			_Azimuth = getField(R.id.Gps_Azimuth, Detail.this.getString(R.string.title_gpsstatus_azimuth));
			_EPE = getField(com.galvavik.asd.supersurvlite.SuperSurv.R.id.Gps_EPE, Detail.this.getString(com.galvavik.asd.supersurvlite.SuperSurv.R.string.title_gpsstatus_epe));
			_Accuracy = getField(R.id.Gps_Accuracy, Detail.this.getString(R.string.title_gpsstatus_accuracy));
			_Quality = getField(com.galvavik.asd.supersurvlite.SuperSurv.R.id.Gps_Quality, Detail.this.getString(com.galvavik.asd.supersurvlite.SuperSurv.R.string.title_gpsstatus_quality));
			
			// Every board draws its title at size 16 and its value at size 22.
			_LocationSource.setDescriptionSize(16);
			_DateTime.setDescriptionSize(16);
			_Longitude.setDescriptionSize(16);
			_Latitude.setDescriptionSize(16);
			_Altitude.setDescriptionSize(16);
			_Speed.setDescriptionSize(16);
			_Azimuth.setDescriptionSize(16);
			_EPE.setDescriptionSize(16);
			_Accuracy.setDescriptionSize(16);
			_Quality.setDescriptionSize(16);
			
			_LocationSource.setDataSize(22);
			_DateTime.setDataSize(22);
			_Longitude.setDataSize(22);
			_Latitude.setDataSize(22);
			_Altitude.setDataSize(22);
			_Speed.setDataSize(22);
			_Azimuth.setDataSize(22);
			_EPE.setDataSize(22);
			_Accuracy.setDataSize(22);
			_Quality.setDataSize(22);
			
			// Every value starts as the not-available text. NmeaReceived later compares latitude
			// and longitude against this same string to tell whether they have been filled.
			_LocationSource.setData(Detail.this.getString(com.galvavik.asd.supersurvlite.SuperSurv.R.string.message_NA));
			_DateTime.setData(Detail.this.getString(com.galvavik.asd.supersurvlite.SuperSurv.R.string.message_NA));
			_Longitude.setData(Detail.this.getString(com.galvavik.asd.supersurvlite.SuperSurv.R.string.message_NA));
			_Latitude.setData(Detail.this.getString(com.galvavik.asd.supersurvlite.SuperSurv.R.string.message_NA));
			_Altitude.setData(Detail.this.getString(com.galvavik.asd.supersurvlite.SuperSurv.R.string.message_NA));
			_Speed.setData(Detail.this.getString(com.galvavik.asd.supersurvlite.SuperSurv.R.string.message_NA));
			_Azimuth.setData(Detail.this.getString(com.galvavik.asd.supersurvlite.SuperSurv.R.string.message_NA));
			_EPE.setData(Detail.this.getString(com.galvavik.asd.supersurvlite.SuperSurv.R.string.message_NA));
			_Accuracy.setData(Detail.this.getString(com.galvavik.asd.supersurvlite.SuperSurv.R.string.message_NA));
			_Quality.setData(Detail.this.getString(com.galvavik.asd.supersurvlite.SuperSurv.R.string.message_NA));

     } catch (Exception ex) {
           // A failure anywhere in setup is logged and shown as an alert instead of crashing,
           // which can leave the later boards null.
           Log.WriteLog("com.galvavik.asd.Dialog.gps.Detail","onCreate","Exception: " + ex.getStackTrace() , _EnforceLog, Log.LogLevel.ERROR);
           Design.ShowAlert("Detail.onCreate", ex.toString());
      }catch (Throwable e) {
          Log.WriteLog("com.galvavik.asd.Dialog.gps.Detail","onCreate","Throwable: " + e.getStackTrace() , _EnforceLog, Log.LogLevel.ERROR);
          e.printStackTrace();
      }	
	}
	
	/**
	*需要有描述的控件进行初始化的方法，获取该内嵌控件
	*@return   内嵌的管理控件
	*@params  控件ID
	*@params  控件描述标志字符串
	*/
	private GpsLocationBoardView getField(int id, String description) {
	    // Delegates with an empty unit.
	    return getField(id, description, "");
	}
	
	
     /**
	*需要有描述的控件进行初始化的方法，获取该内嵌控件
	*@return   内嵌的管理控件
	*@params  控件ID
	*@params  控件描述标志字符串
	*@params  控件单位字符串
	*/
	private GpsLocationBoardView getField(int id, String description, String unit) {
	    // The id must refer to a GpsLocationBoardView in the layout, or the cast throws
	    // ClassCastException.
	    GpsLocationBoardView result = (GpsLocationBoardView) findViewById(id);
	    result.setDescription(description);
	    return result;
	}
	
	/**
	 * Called for each Location from the adapter. A non-null value clears _unpositioned, so GGA and
	 * VTG data stop filling position and speed, and the formatted values are then posted to the UI
	 * thread. A null value sets _unpositioned again. Exceptions are logged and swallowed.
	 */
	private void updateLocation(final Location location){
		   try{
			    //当前接收的位置信息
			    lastBetterLocation = location;
			   
		   		//GPS是否定位
			    if (lastBetterLocation != null) {
			    	_unpositioned = false;
					//设置经纬度
					final double lon= lastBetterLocation.getLongitude();
					final double lat= lastBetterLocation.getLatitude();
					final double alt= lastBetterLocation.getAltitude();
					
					final float speed= lastBetterLocation.getSpeed();
					final float bearing= lastBetterLocation.getBearing();
						
					
					//从格林尼治时间（1970年）开始所经过的毫秒数
					final long time= lastBetterLocation.getTime();
					
					//定位时间，设置为系统的当前时区时间
					Time dtGPS = new Time();
				    dtGPS.set(time);
				    // format3339(false) gives text shaped like YYYY-MM-DDThh:mm:ss.sss followed by
				    // a zone. Cutting at the first dot and replacing T leaves YYYY-MM-DD hh:mm:ss.
				    // Without a dot, indexOf returns -1, substring throws, and the catch below
				    // logs it.
				    String strDateTime = dtGPS.format3339(false); 
				    strDateTime = strDateTime.substring(0, strDateTime.indexOf("."));
				    strDateTime = strDateTime.replace("T", " ");
				    
				   
				    final String finlStrDateTime = strDateTime;

				    
				    // Values are copied to finals before posting because the board views may only
				    // be touched on the UI thread. The has* checks inside read the Location passed
				    // to this call.
				    this.runOnUiThread(new Runnable() {
			    		@Override
			    		public void run() {
			    		
							
					    _DateTime.setData(finlStrDateTime);
					    
					    
					    // Bearing, altitude and speed are written only when the fix carries them;
					    // otherwise each board keeps its earlier value, which may have come from
					    // NMEA.
					    if(location.hasBearing())
					    	 _Azimuth.setData(String.format("%.1f", bearing));
					    
					    
					    _Longitude.setData(String.format("%.6f", lon));
					    _Latitude.setData(String.format("%.6f", lat));
					    
					    if(location.hasAltitude())
					    	_Altitude.setData(String.format("%.1f", alt));
					    
					    // getSpeed is in metres per second, and multiplying by 3600/1000 converts
					    // it to km/h, so 10 m/s shows as 36.000.
					    if(location.hasSpeed())
					       _Speed.setData(String.format("%.3f", speed*3600/1000));
					    
				        // An external receiver reported by the adapter takes precedence over the
				        // provider name. With no provider, the board keeps its current text.
				        if(mLocationAdapter.isBluetoothGPS()){
				           _LocationSource.setData("Bluetooth");
				     	}else if(mLocationAdapter.isSerialPort()){
				     		_LocationSource.setData("Serial Port");
				     	}else if(location.getProvider() != null){
					            _LocationSource.setData(location.getProvider().toUpperCase());
				     	} 
					     
			               }//end Run
			    	   });//end runOnUiThread
			    }
				else {
			    	_unpositioned = true;
			  }//end if
		    } catch (Exception ex) {
		        Log.WriteLog("com.galvavik.asd.Dialog.gps.Detail","updateLocation","Exception: " + ex.toString(), _EnforceLog, Log.LogLevel.ERROR);
		        return;
		    }      
	}//end updateLocation

	
	@Override
	 public void onPause(){
		 try{
	         super.onPause();
	         // Stops updates and unsubscribes; onStop repeats the same two calls.
	         mLocationAdapter.Stop();
	         mLocationAdapter.RemoveLocationAdapterListener(Detail.this);
		 }catch(Exception ex){
			 // Index 2 of the current thread's stack trace is the frame that called this method,
			 // so that caller's class and method name are logged.
			 String className = Thread.currentThread().getStackTrace()[2].getClassName();            
			 className.substring(className.lastIndexOf(".")+1);
			 String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			 Log.WriteLog(className, methodName, android.util.Log.getStackTraceString(ex), Log.LogLevel.ERROR);       	
		 }
	 }
	
	
	@Override
	protected void onResume(){
	    try{
	    	 long beTime = System.currentTimeMillis();
	    	 
	    	 super.onResume();
	         // The source board is reset so that a source from before the pause stays hidden until
	         // new data names one.
	         _LocationSource.setData(Detail.this.getString(com.galvavik.asd.supersurvlite.SuperSurv.R.string.message_NA));
		     // The adapter is started before this activity subscribes; any failure here is only
		     // logged.
		     mLocationAdapter.Start();	
	         mLocationAdapter.AddLocationAdapterListener(Detail.this);
	         
	         long endTime = System.currentTimeMillis();
		 
	     } catch (Exception ex) {
            Log.WriteLog("com.galvavik.asd.Dialog.gps.Detail","onResume","Exception: " + ex.getStackTrace() , _EnforceLog, Log.LogLevel.ERROR);
        }
	}
	
	
	@Override
	 protected void onStop(){
		try{
	        super.onStop();
	        mLocationAdapter.Stop();
	        mLocationAdapter.RemoveLocationAdapterListener(Detail.this);
		}catch(Exception ex){
			 String className = Thread.currentThread().getStackTrace()[2].getClassName();
			 className.substring(className.lastIndexOf(".")+1);
			 String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			 Log.WriteLog(className, methodName, android.util.Log.getStackTraceString(ex), Log.LogLevel.ERROR);       	
		 }	
	 }
	
	@Override
	public void LocationChanged(ILocationAdapter sender,
			melvanix.runtime.sdk.utility.Location location) {
		// Forwards the adapter's location to updateLocation.
		updateLocation(location);
	}

	/**
	 * Satellite status is not shown on this screen, so both status callbacks do nothing.
	 */
	@Override
	public void GPSStatusChanged(String provider, int status, Bundle extras,
			GpsStatus gpsStatus) {
		
	}

	@Override
	public void GPSStatusChanged(IGPSNmea gpgsv) {
		
	}

	@Override
	public void NmeaReceived(long timestamp, String nmea) {
		// Each raw sentence is parsed once, and GGA, GSA and VTG results are handled on the UI
		// thread. Other sentence types, and sentences the parser does not turn into one of these,
		// are ignored.
		final IGPSNmea gpsNmea = _NMEAParser.parseNmeaSentenceToGPSNmea(nmea);
		if (gpsNmea instanceof GPGGA) {
			this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					//未定位
					if (_unpositioned){
						//更新纬度
						if(!((GPGGA)gpsNmea).getLatitude().equals("")){
							_Latitude.setData(String.format("%.6f", GPSInformation.convertLatToDecimel(((GPGGA)gpsNmea).getLatitude(),((GPGGA)gpsNmea).getLatitudeDirection())));
						}
						//更新经度
						if(!((GPGGA)gpsNmea).getLongitude().equals("")){
							_Longitude.setData(String.format("%.6f",  GPSInformation.convertLongToDecimel(((GPGGA)gpsNmea).getLongitude(),((GPGGA)gpsNmea).getLongitudeDirection())));
						}
						//更新高程
						if(!((GPGGA)gpsNmea).getAntennaAltitude().equals("")){
							_Altitude.setData(String.format("%.1f", Double.valueOf(((GPGGA)gpsNmea).getAntennaAltitude())));
						}
						
						// Source and time are set only once both the latitude and longitude boards
						// differ from the not-available text. The time shown is the device clock,
						// not a time taken from the sentence.
						if(!_Latitude.getData().equals(Detail.this.getString(com.galvavik.asd.supersurvlite.SuperSurv.R.string.message_NA)) && !_Longitude.getData().equals(Detail.this.getString(com.galvavik.asd.supersurvlite.SuperSurv.R.string.message_NA))){
							//更新定位源
							if(mLocationAdapter.isBluetoothGPS())
								_LocationSource.setData("Bluetooth");
							else if(mLocationAdapter.isSerialPort())
								_LocationSource.setData("Serial Port");
							else
							 _LocationSource.setData("NMEA");
						
						//当前时间，设置为系统的当前时区时间
						Time dtGPS = new Time(Time.getCurrentTimezone());
					    dtGPS.setToNow();
					    String strDateTime = dtGPS.format3339(false); 
					    strDateTime = strDateTime.substring(0, strDateTime.indexOf("."));
					    strDateTime = strDateTime.replace("T", " ");
					    final String finlStrDateTime = strDateTime;
					    //更新系统当前时区时间
					    _DateTime.setData(finlStrDateTime);
						}
						
					}//end inner if
						
				    //更新定位质量
					String quality = ((GPGGA)gpsNmea).getQuality();
					// The GGA fix-quality digit maps to a label, and any other value leaves the
					// board empty. The GSA accuracy code and getEPE both read this label back, so
					// these exact strings matter.
					String strQuality = "";
					if(quality.equalsIgnoreCase("0")){
						strQuality = "Invalid";
					}else if(quality.equalsIgnoreCase("1")){
						strQuality = "GPS fix";
					}else if(quality.equalsIgnoreCase("2")){
						strQuality = "DGPS fix";
					}else if(quality.equalsIgnoreCase("3")){
						strQuality = "PPS fix";
					}else if(quality.equalsIgnoreCase("4")){
						strQuality = "Real Time Kinematic";
					}else if(quality.equalsIgnoreCase("5")){
						strQuality = "Float RTK";
					}else if(quality.equalsIgnoreCase("6")){
						strQuality = "Estimated (dead reckoning)";
					}else if(quality.equalsIgnoreCase("7")){
						strQuality = "Manual input mode";
					}else if(quality.equalsIgnoreCase("8")){
						strQuality = "Simulation mode";
					}
					_Quality.setData(strQuality);
					
					
				    		    
				//		    更新均衡位置误差2EPE(预计垂直和水平的近似的椭圆型误差)
				   if(_curi >= _maxn){
					  // When the window is full, writing restarts at slot 0 and _sumn is pinned to
					  // _maxn. The increments below then leave _sumn at _maxn+1, which getEPE
					  // clamps. With _maxn 10, after ten sentences _curi and _sumn are both 10;
					  // the eleventh writes slot 0 and leaves _curi=1 and _sumn=11.
					  _curi = 0;
					   _sumn = _maxn;
				  }
				
				 // An empty coordinate leaves the slot's old value in place while the counters
				 // still advance, so that stale value enters the average.
				 if(!((GPGGA)gpsNmea).getLongitude().equals("")){
					 _sumx[_curi] = GPSInformation.convertLongToDecimel(((GPGGA)gpsNmea).getLongitude(),((GPGGA)gpsNmea).getLongitudeDirection());	
				 }
				 
				 if(!((GPGGA)gpsNmea).getLatitude().equals("")){
			    	 _sumy[_curi] = GPSInformation.convertLatToDecimel(((GPGGA)gpsNmea).getLatitude(),((GPGGA)gpsNmea).getLatitudeDirection());		 	
				 }
				 
				 _curi++;
				 _sumn++;
				 
				 // EPE is recomputed after every GGA sentence, using the quality label written
				 // just above.
				 _EPE.setData(String.format("%.2f", getEPE()));
				
				 //		    更新纬度
				    if(!((GPGGA)gpsNmea).getLatitude().equals("")){
					  // Position and altitude are written from GGA on every sentence, whether or
					  // not a Location fix exists, so these boards show whichever feed wrote last.
					  _Latitude.setData(String.format("%.6f", GPSInformation.convertLatToDecimel(((GPGGA)gpsNmea).getLatitude(),((GPGGA)gpsNmea).getLatitudeDirection())));
				    }
				    //		    更新经度
				       if(!((GPGGA)gpsNmea).getLongitude().equals("")){
					     _Longitude.setData(String.format("%.6f",  GPSInformation.convertLongToDecimel(((GPGGA)gpsNmea).getLongitude(),((GPGGA)gpsNmea).getLongitudeDirection())));
				       }
				       //更新高程
				       if(!((GPGGA)gpsNmea).getAntennaAltitude().equals("")){
					  	_Altitude.setData(String.format("%.1f", Double.valueOf(((GPGGA)gpsNmea).getAntennaAltitude())));
				    }
				}
			});
		}
		else if(gpsNmea instanceof GPGSA){
			this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
				    //更新预估精度Accuracy（单位：米）
					String strValue = "";
					// Accuracy in metres is sqrt(PDOP²·4.84+1), scaled by the quality label from
					// the last GGA. For example, PDOP 2 gives sqrt(20.36)≈4.51, shown as 4.51 for
					// DGPS, 0.90 for Float RTK, 0.14 for RTK and 13.54 for any other label.
					if(!((GPGSA)gpsNmea).getPDOP().equals("")){
						 double PDOP = Double.valueOf(((GPGSA)gpsNmea).getPDOP());
						 //Accuracy = sqrt(PDOP^2 * 4.84 + 1)
						 double Accuracy = Math.sqrt((PDOP*PDOP)*4.84+1);
						 
						 if(_Quality.getData().toString().equalsIgnoreCase("DGPS fix")){
						    strValue = String.format("%.2f", Accuracy);
						 }else if(_Quality.getData().toString().equalsIgnoreCase("Float RTK")){
							strValue = String.format("%.2f", 0.2* Accuracy);
						 }else if(_Quality.getData().toString().equalsIgnoreCase("Real Time Kinematic")){
							strValue = String.format("%.2f", 0.03* Accuracy);
						 }else
						    strValue = String.format("%.2f", 3* Accuracy);
						 _Accuracy.setData(strValue);
					}
				}
			});
		}
		else if(_unpositioned && gpsNmea instanceof GPVTG){
			this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					 //更新速度
					if(!((GPVTG)gpsNmea).getSpeedKm().equals("")){
					 _Speed.setData(String.format("%.3f", Double.valueOf(((GPVTG)gpsNmea).getSpeedKm())));
					}
				}
			});
		}
	}
	
	/**
	 * Returns twice the combined standard deviation of the buffered positions, in metres. It
	 * returns 0 when the quality label is GPS fix or Invalid, and -1 when fewer than two samples
	 * exist or the calculation throws.
	 */
	public double getEPE(){
     	double res = 0.0;
     	
     	if(_Quality.getData().toString().equalsIgnoreCase("GPS fix") || _Quality.getData().toString().equalsIgnoreCase("Invalid"))
     		return res;
     	
     	int n = 0;
     	// n is the number of valid samples, capped at _maxn because _sumn can exceed it after
     	// wrapping.
     	if(_sumn > _maxn) n = _maxn;
     	else n = _sumn;
     	
     	if(n <= 1) return -1;
     	try {
			//经纬度要进行转换
			 //纬度1度的平均长度为111.1329498km，经度1度长度随纬度变化
		    double latRad = _sumy[n>>1] / 180.0 * Math.PI;
		    double x2Meter = 111319.49079 * Math.cos(latRad); 
		    //lat，lon分别的平均误差
		    double dsx = 0;
		    double dsy = 0;
		    double dax = 0;
		    double day = 0;
		   
		    for(int i = 0; i < n; ++i) {
		    	double tmp = _sumx[i]; 
		      dax += tmp;
		      dsx += (tmp * tmp);
		      tmp = _sumy[i];
		      day += tmp;
		      dsy += (tmp * tmp);
		    }
		    // Each variance is the mean of the squares minus the square of the mean. Rounding can
		    // make it slightly negative, hence the sign flip below before the square root.
		    dsx = dsx / (double)(n) - (dax*dax)/(n*n);
		    dsy = dsy / (double)(n) - (day*day)/(n*n);
			//计算误差
		    if(dsx < 0) dsx = -dsx;
			dsx = Math.sqrt(dsx) * x2Meter;
			
		    if(dsy < 0) dsy = -dsy;
			// A latitude degree uses a fixed 111132.9498 m. As an example, standard deviations of
			// 3 m and 4 m give an EPE of 2·5 = 10 m.
			dsy = Math.sqrt(dsy) * 111132.9498;
			//计算误差
			res = 2.0 * Math.sqrt(dsx*dsx + dsy*dsy);
			
		} catch (Exception e) {
			Log.WriteLog("Detail", "getEPE", android.util.Log.getStackTraceString(e), Log.LogLevel.ERROR);
			res = -1;
		}

     	return res;
     }
}
