package com.galvavik.asd.supersurvlite.SuperSurv;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.galvavik.asd.ToolBar.SearchBar;
import com.galvavik.asd.ToolBar.SearchBarID;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Date;
import melvanix.runtime.sdk.core.FeatureLayer;
import melvanix.runtime.sdk.core.KMLMapLayer;
import melvanix.runtime.sdk.core.MapGPSDisplay;
import melvanix.runtime.sdk.core.SGMapView;
import melvanix.runtime.sdk.core.SimpleEnvelope;
import melvanix.runtime.sdk.definition.IApplication;
import melvanix.runtime.sdk.definition.IEditFeatureAdapterListener;
import melvanix.runtime.sdk.definition.IFeature;
import melvanix.runtime.sdk.definition.IFeatureClassEdit;
import melvanix.runtime.sdk.definition.IFields;
import melvanix.runtime.sdk.definition.IGestureListener;
import melvanix.runtime.sdk.definition.ILocationAdapter;
import melvanix.runtime.sdk.definition.ILocationAdapterListener;
import melvanix.runtime.sdk.definition.IMapLayer;
import melvanix.runtime.sdk.definition.IMapView;
import melvanix.runtime.sdk.definition.IMapViewListener;
import melvanix.runtime.sdk.definition.ISensorAdapter;
import melvanix.runtime.sdk.definition.ISensorAdapterListener;
import melvanix.runtime.sdk.definition.SGOFT;
import melvanix.runtime.sdk.license.IGetLicenseListener;
import melvanix.runtime.sdk.license.LicenseAdapter;
import melvanix.runtime.sdk.tool.IntentAdapter;
import melvanix.runtime.sdk.tool.LayerHyperlinkSetting;
import melvanix.runtime.sdk.tool.Log;
import melvanix.runtime.sdk.tool.Utility;
import melvanix.runtime.sdk.utility.Design;
import melvanix.runtime.sdk.utility.IO;
import melvanix.runtime.sdk.utility.WaypointList;
import melvanix.runtime.sdk.utility.Waypoints;

@SuppressLint("NewApi")
public class Main extends Activity implements IApplication,IGetLicenseListener,IMapViewListener,ISensorAdapterListener,IGestureListener,IEditFeatureAdapterListener,ILocationAdapterListener,MapGPSDisplay.OnGPSViewerChangeListener
{     

	private static VERSION _SuperSurvVersion = VERSION.SuperSurv;
	private LicenseAdapter _LicenseAdapter = null;
	private boolean _licensed = false;
	private String _LicenseTmpFile = "";
	private long _TiralTime = 0;
	private Waypoints _Waypoints = null;

	private boolean _GPSViewChange = false;

	private SGMapView _SGMapView = null;	 
	private ListView _TipListView = null; 
	private SimpleEnvelope _TipEnvelope = null;
	private ArrayList<String> _TipListItems = new ArrayList<String>();
	private IFeature _TipListSelectFeature = null; 

	private SearchBar _SearchBar = null;
	
	private ArrayAdapter<String> _TipAdapter;
	private BroadcastReceiver _ConnReceiver = null;
	 
	private ILocationAdapter _LocationAdapter = null;
	private ISensorAdapter _SensorAdapter = null;

	private ArrayList<IFeature> _SelectedDrawFeatures = null;
	
    @Override
    public void GetLicenseComplete(GetLicenseResult result)
    {
        if (_LicenseAdapter != null)
        {
            _LicenseAdapter.RemoveGetLicenseListener(this);
            _LicenseAdapter = null;
        }
        if (result == GetLicenseResult.Cancel) return;

        if (result == GetLicenseResult.Success)
        {
        	try
        	{
        		if (Utility.CheckExists(_LicenseTmpFile))
        		{
        			if (CopyLicenseFile()) CheckLicense();  
        			
        			try
        			{
        			    Thread.sleep(200);
        			}
        			catch(Exception ex)
        			{
        			  String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
        			  String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
        			  String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
        			  Log.WriteLog(className, methodName, ex.toString(), Log.LogLevel.ERROR);
        			}
        			
        			Utility.RemoveFile(_LicenseTmpFile);
        		}
        		
        		if (_licensed)
                {
                	if (_ConnReceiver != null)
                	{
                		unregisterReceiver(_ConnReceiver);
                		_ConnReceiver = null;
                	}
                	
                	RunStarterContinue();
                }
        	}
        	catch(Exception ex)
        	{
        		Design.ShowAlert("GetLicenseComplete",ex.toString());
        		String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
        		String  className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
        		String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
        		Log.WriteLog(className, methodName, ex.toString(), Log.LogLevel.ERROR);
        	}
        	
        }
        else
        {
        	ShowLicenseFail();
        }
    	
    }

    @Override
    public Activity getActivity()
    {
        return this;
    }

    @Override
    public ILocationAdapter getLocationAdapter()
    {
        return _LocationAdapter;
    }

    @Override
    public IMapView getMapView()
    {
        return _SGMapView;
    }

    @Override
    public ISensorAdapter getSensorAdapter()
    {
        return _SensorAdapter;
    }

    @Override
    public WaypointList getWaypointList()
    {
        WaypointList waypointList = null;
        if (_Waypoints != null)
        {
            waypointList = _Waypoints.getWaypointList();
        }
        return waypointList;
    }

    @Override
    public void setWaypointList(WaypointList list)
    {
        if (_Waypoints == null)
        {
            CreateWaypointsObject();
        }

        if (_Waypoints != null)
        {
            _Waypoints.setWaypointList(list);
        }
    }

	
	private String GetStringMaxLength(ArrayList<String> TipListItems)
	{
		String sResult = "";
		for (int i = 0; i < TipListItems.size(); i++)
		{
			String[] tmps = ((String) TipListItems.get(i)).split("\n");
			for(int j = 0; j < tmps.length; ++j)
			{
				if(tmps[j].trim().length() > sResult.length())
				{
					sResult = tmps[j];
				}
			}
		}
		return sResult;
	}

	private void SetTipListViewContent(ArrayList<String> TipListItems)
	{
		String sMaxString = GetStringMaxLength(TipListItems);

		final Dialog dialog = new Dialog(this, R.style.Dialog_Transparent);
		Window dialogWindow = dialog.getWindow();
		dialog.setContentView(R.layout.query_result);
		ListView lv = (ListView) dialog.findViewById(R.id.listView);
		TextView lvTv = (TextView) dialog.findViewById(R.id.titleTextView);
		Rect r = new Rect();
		lvTv.getPaint().getTextBounds(sMaxString, 0, sMaxString.length(), r);

		WindowManager.LayoutParams p = dialogWindow.getAttributes();
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		if (r.width() > display.getWidth() * 0.65)
		{
			p.width = (int) (display.getWidth() * 0.65);
		}
		else
		{
			p.width = (int) (r.width() * 1.3);
		} 
		 
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView arg0, View view,
					int arg2, long arg3)
			{
				view.setSelected(true);
				if(_SearchBar.GetSearchBarID() == SearchBarID.Table)
				{
					_TipListSelectFeature = _SelectedDrawFeatures.get((int)arg3);
				}
			}
		});
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1, TipListItems)
		{
			public View getView(int position, View convertView,ViewGroup parent)
			{
				View view = super.getView(position, convertView, parent);
				TextView textView = (TextView) view.findViewById(android.R.id.text1);
				textView.setTextColor(Color.BLACK);
				return view;
			}
		};
		lv.setAdapter(adapter);
		dialog.setCancelable(true);
		Button btnCancel = (Button) dialog.findViewById(R.id.Button_OK);
		btnCancel.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				if(_SearchBar.GetSearchBarID() == SearchBarID.Table)
				{
					if(_TipListSelectFeature!=null)
					{
						_SelectedDrawFeatures.clear();
						_SelectedDrawFeatures.add(_TipListSelectFeature);
						
						double widthBuffer = _TipListSelectFeature.getEnvelope().getWidth() / 5;
						double heightBuffer = _TipListSelectFeature.getEnvelope().getHeight() / 5;
						double xMax = _TipListSelectFeature.getEnvelope().getMaxX();
						double xMin = _TipListSelectFeature.getEnvelope().getMinX();
						double yMax = _TipListSelectFeature.getEnvelope().getMaxY();
						double yMin = _TipListSelectFeature.getEnvelope().getMinY();
						xMax += widthBuffer;
						xMin -= widthBuffer;
						yMax += heightBuffer;
						yMin -= heightBuffer;
						_TipListSelectFeature.getEnvelope().setMaxX(xMax);
						_TipListSelectFeature.getEnvelope().setMinX(xMin);
						_TipListSelectFeature.getEnvelope().setMaxY(yMax);
						_TipListSelectFeature.getEnvelope().setMinY(yMin);

						ChangeMapDisplay(_TipListSelectFeature.getEnvelope(), true);
					}						
				}
				dialog.cancel();
			}
		});
		dialog.show();
	}

	 
	private void SetTipListViewContent(android.graphics.Point p, String content,int lines, SimpleEnvelope env)
	{
		if (_TipListView == null)
		{
			_TipListView = (ListView) findViewById(R.id.TipListView);
			_TipListView.setBackgroundColor(0xcc333333);
			_TipAdapter = new ArrayAdapter<String>(this, R.layout.tip_list_view_item, _TipListItems);
			_TipListView.setAdapter(_TipAdapter);
		}
		ViewGroup.LayoutParams lp = _TipListView.getLayoutParams();
		if (lines >= 5)
		{
			lp.height =  120;
		}
		else
		{
			lp.height = (lines + 1) * 20;
		}
		_TipListView.smoothScrollToPosition(0);
		_TipListView.setVisibility(View.VISIBLE);
		_TipEnvelope = env;
		_TipListItems.clear();
		_TipListItems.add(content);
		_TipAdapter.notifyDataSetChanged();
		
		RelativeLayout.LayoutParams mlp = (RelativeLayout.LayoutParams) _TipListView.getLayoutParams();
		mlp.leftMargin = p.x;
		mlp.topMargin = p.y;
	}

	private void LaunchOtherActivity()
	{
		String method = "LaunchOtherActivity";
		Intent launchNewIntent = new Intent();
		launchNewIntent.setClassName("somitsolutions.training.android.colorpicker",
			"somitsolutions.training.android.colorpicker.ColorPicker");
		launchNewIntent.setAction("somitsolutions.training.android.colorpicker.android.intent.action.COLORPICKER");
		launchNewIntent.addCategory("CATEGORY_DEFAULT");
		launchNewIntent.setType("vnd.somitsolutions.color/vnd.somitsolutions.color-value");
		try
		{
			startActivityForResult(launchNewIntent,ActivityRequest.None);
		}
		catch (android.content.ActivityNotFoundException e)
		{
		  String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
		  String  className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
		  String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
		  Log.WriteLog(className, methodName, e.toString(), Log.LogLevel.ERROR);
		  Design.ShowAlert(method, "Activity could not be started...");
		}
	}
  
	public static void UpdateBundleValues(Bundle bundle, IMapLayer mapLayer, IFeature feature)
	{
		String geoMethod = "UpdateBundleValues";
		try
		{
			if (feature == null || feature.getFields()==null) return;
				
			IFields _fields = feature.getFields();					
			String[] _Values = bundle.getStringArray("Values");
			for (int i = 0; i < _fields.size(); i++)
			{
			  String _value = _Values[i];
				if (_fields.get(i).getType() == SGOFT.SGO_FT_BSTR)
				{
					feature.getValues()[i] = _value;
				}
				else if (_fields.get(i).getType() == SGOFT.SGO_FT_Double)
				{
				  feature.getValues()[i] = Double.parseDouble(String.valueOf(_value));
				}
				else if (_fields.get(i).getType() == SGOFT.SGO_FT_Integer)
				{
				  feature.getValues()[i] = Integer.parseInt(String.valueOf(_value));
				}

			}			
			
			if (feature.getIdentifier() == -1)
			{
				if (mapLayer instanceof FeatureLayer)
				{
					((FeatureLayer) mapLayer).getFeatureClass().getFeatureFile().addFeature(feature);
				}
				else if (mapLayer instanceof KMLMapLayer)
				{
					((IFeatureClassEdit)((KMLMapLayer) mapLayer).getFeatureClass()).addFeature(feature);
				}
			}
			else
			{
				if (mapLayer instanceof FeatureLayer)
				{
					((FeatureLayer) mapLayer).getFeatureClass().getFeatureFile().updateFeature(feature);
				}
				else if (mapLayer instanceof KMLMapLayer)
				{
					((IFeatureClassEdit)((KMLMapLayer) mapLayer).getFeatureClass()).updateFeature(feature);
				}
			}

		}
		catch (Exception e)
		{
		  String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
		  String  className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
		  String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
		  Log.WriteLog(className, methodName, e.toString(), Log.LogLevel.ERROR);
		  Design.ExportException(geoMethod, e.toString());
		}
	}
	
	@Override
	public void onGPSViewerChange(boolean change)
	{
		_GPSViewChange = change;
	}

	public static VERSION getSuperSurvVersion()
	{
		return _SuperSurvVersion;
	}

	private boolean CheckTimeStampFile(String appTimeFile)
	{
		boolean bReturn = true;
		try
		{
			if (!Utility.CheckExists(appTimeFile))
			{
				// prefer the network clock, fall back to the local clock
				Date date = Utility.GetNetworkClockDate();
				if (date == null)
				{
					date = new Date(System.currentTimeMillis());
				}

				File myFile = new File(appTimeFile);
				BufferedWriter writer = new BufferedWriter(new FileWriter(myFile, true));
				writer.write(date.getTime() + "");
				writer.flush();
				writer.close();
			}
		}
		catch (Exception e)
		{
			String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
			String  className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
			String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			Log.WriteLog(className, methodName, e.toString(), Log.LogLevel.ERROR);
			bReturn = false;
		}
		return bReturn;
	}

	private boolean CheckTime(String appTimeFile)
	{
		boolean bReturn = true;
		try
		{
			long appTimeStamp = GetTimeStamp(appTimeFile);
			long appCurrentTimeStamp = GetCurrentTimeStamp();
			_TiralTime = appCurrentTimeStamp - appTimeStamp;
			long SevenDaysMileSecond = 7 * 24 * 60 * 60 * 1000;
			if (_TiralTime <= SevenDaysMileSecond && appTimeStamp <= appCurrentTimeStamp)
			{
				return true;
			}
			bReturn = false;
		}
		catch (Exception e)
		{
			String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
			String  className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
			String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			Log.WriteLog(className, methodName, e.toString(), Log.LogLevel.ERROR);
			bReturn = false;
		}
		return bReturn;
	}

	private long GetTimeStamp(String appTimeFile)
	{
		long appTimeStamp = 0;
		if (CheckTimeStampFile(appTimeFile))
		{
			String fileTime = IO.getTextFromFile(appTimeFile, "utf-8");
			appTimeStamp = Long.valueOf(fileTime);
		}

		return appTimeStamp;
	}
	
	private long GetCurrentTimeStamp()
	{
		Date date = null;
		try
		{
			// the network clock is queried, but the local clock is used
			Utility.GetNetworkClockDate();
			date = new Date(System.currentTimeMillis());
		}
		catch (Exception e)
		{
		  String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
		  String  className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
		  String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
		  Log.WriteLog(className, methodName, e.toString(), Log.LogLevel.ERROR);    
			date = new Date(System.currentTimeMillis());
		}

		return date.getTime();
	}
	
	private void ShowTrivalTimeAlertDialog()
	{
		final AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.Theme_Dialog_Alert);
		builder.setTitle("Trial Time Expired");
		builder.setMessage("The function is available in the paid version.\n Would you like to use this function?");
		builder.setCancelable(false);
		builder.setPositiveButton("Yes, I need this", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int id)
			{
				dialog.dismiss();
				try
				{
					String marketString = "";
					if (_SuperSurvVersion == VERSION.SuperSurv)
					{
					    marketString = "com.galvavik.asd.supersurv_pro.SuperSurv";
					}
					else if (_SuperSurvVersion == VERSION.M3_LITE)
					{
					    marketString = "com.galvavik.asd.m3.SuperSurv";
					}		
					else if (_SuperSurvVersion == VERSION.S3_LITE)
					{
					    marketString = "com.galvavik.asd.s3.SuperSurv";
					}
									 
					Intent intent = IntentAdapter.getIntent(IntentAdapter.IntentType.MARKET, "market://details?id=" + marketString);
					startActivity(intent);
				}
				catch (Exception ex)
				{
				  String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
				  String  className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
				  String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
				  Log.WriteLog(className, methodName, ex.toString(), Log.LogLevel.ERROR);
					Design.ShowAlert("SwitchToLicenseLayout", ex.toString());
				}
			}
		});
		
		builder.setNegativeButton("No, I don't need this", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int id)
			{
				dialog.dismiss();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	private void StartHyperlinkIntent(LayerHyperlinkSetting hyperlinkSetting)
	{
		Intent intent;
		try
		{
			 intent = 
					IntentAdapter.getIntent(hyperlinkSetting.getFieldType(),
							hyperlinkSetting.GetHyperlinkContent());
			startActivity(intent);
		}
		catch (Exception ex)
		{
		  String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
		  String  className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
		  String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
		  Log.WriteLog(className, methodName, ex.toString(), Log.LogLevel.ERROR);
			Design.ShowAlert("SwitchToLicenseLayout", ex.toString());
		}

	}
	

	@Override
	public void DrawFinished(IMapView mapView, Canvas canvas)
	{
		ActivityManager activityManager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(memInfo);
		String message = "";
		message = "available memory : "+String.valueOf(memInfo.availMem) +"\n"+
		          "currently be in a low memory : "+String.valueOf(memInfo.lowMemory) +"\n"+
				  "threshold low memory : "+String.valueOf(memInfo.threshold) +"\n";						
	}

}
