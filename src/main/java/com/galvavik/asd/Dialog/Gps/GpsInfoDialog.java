/*
 * Hosts four GPS status screens as tabs, each backed by an activity launched through an Intent:
 * General, Detail, Satellite and NMEA. They are added in that order, so their indices run 0 to 3.
 * The launching intent's extras pick the first visible tab through the integer "page", and they
 * are forwarded to the General and Satellite tabs. A tab-change listener compares the selected tab
 * id with the same string resources that named the tabs. Failures during setup or tab switching
 * are logged and shown as an alert instead of being thrown.
 */
package com.galvavik.asd.Dialog.Gps;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import com.galvavik.asd.R;

import melvanix.runtime.sdk.tool.Log;
import melvanix.runtime.sdk.utility.Design;

public class GpsInfoDialog extends TabActivity implements TabHost.OnTabChangeListener {
	
	/**
	 * Passed unchanged to each Log.WriteLog call in the catch blocks below.
	 */
	private boolean _EnforceLog = true;
	
	/**
	 * TabHost Object to hold the Tabs
	 */
	private TabHost tabHost;	
	
	private String _gpsStatus = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		try
		{
			long startTime = System.currentTimeMillis();
		
			super.onCreate(savedInstanceState);
			
			this.setContentView(R.layout.gps_info);
			
		    // First Tab General Info
		    Intent intentGeneral = new Intent().setClass(this, General.class);
		    
		    int tabPage = 0; //general
		    
		    // The launching intent must carry extras: if getExtras returns null, containsKey
		    // throws, the catch block runs and no tabs are added. A missing "page" key leaves tab
		    // 0.
		    Bundle extras = getIntent().getExtras();
		    if(extras.containsKey("page")){
	        	tabPage = extras.getInt("page",0);
	        }
		    
			// Get TabHost Reference
			tabHost = (TabHost) getTabHost();
			
		    // The tab id and its label are the same string, which is what lets onTabChanged
		    // recognise a tab by comparing tabId with these resources.
		    TabHost.TabSpec tabSpecGeneral =  tabHost
		      .newTabSpec(getString(R.string.title_gpsstatus_general))
		      .setIndicator(getString(R.string.title_gpsstatus_general))
		      .setContent(intentGeneral);
		    // The extras go onto the same Intent object the spec already holds, so the General
		    // activity still receives them although they are added after setContent.
		    intentGeneral.putExtras(extras);
		    tabHost.addTab(tabSpecGeneral); // Adding general tab
			    
		    // Second Details
		    Intent intentThumbs = new Intent().setClass(this, Detail.class);
		    TabHost.TabSpec tabSpecThumbs = tabHost
		        .newTabSpec(getString(R.string.title_gpsstatus_detail))
		        .setIndicator(getString(R.string.title_gpsstatus_detail))
		        .setContent(intentThumbs);
		    tabHost.addTab(tabSpecThumbs); // Adding detail tab
		    
		    // Third Satellite Status
		    Intent intentSatellite	 = new Intent().setClass(this, Satellite.class);
		    TabHost.TabSpec tabSpecSatellite  = tabHost
		      .newTabSpec(getString(R.string.title_gpsstatus_satellite))
		      .setIndicator(getString(R.string.title_gpsstatus_satellite))
		      .setContent(intentSatellite);
		    intentSatellite.putExtras(extras);
		    tabHost.addTab(tabSpecSatellite); // Adding satellite tab
		    
		    // Fourth NMEA Status
		    Intent intentNMEA	 = new Intent().setClass(this, NmeaInfo.class);
		    TabHost.TabSpec tabSpecNMEA  = tabHost
		      .newTabSpec(getString(com.galvavik.asd.supersurvlite.SuperSurv.R.string.title_gpsstatus_nmea))
		      .setIndicator(getString(com.galvavik.asd.supersurvlite.SuperSurv.R.string.title_gpsstatus_nmea))
		      .setContent(intentNMEA);
		    tabHost.addTab(tabSpecNMEA); // Adding NMEA tab
		    
		    tabHost.setOnTabChangedListener(this);
		    
		    // tabPage is an index in addTab order: page 2 selects Satellite and page 3 selects
		    // NMEA.
		    tabHost.setCurrentTab(tabPage);
		    
			long stopTime = System.currentTimeMillis();
		}
		catch (Exception ex)
		{
			Log.WriteLog("com.galvavik.asd.Dialog.Gps.GpsInfoDialog", "onCreate", "Exception: " + ex.getStackTrace(),_EnforceLog,Log.LogLevel.ERROR);
			Design.ShowAlert("DialogGpsStatus",ex.toString());
		}
	}
	
	@Override
	public void onTabChanged(String tabId)
	{
		String _SelectedTab = tabId;
		
		try
		{
			if (_SelectedTab.equalsIgnoreCase(getString(R.string.title_gpsstatus_general))) {
				
			}else if (_SelectedTab.equalsIgnoreCase(getString(R.string.title_gpsstatus_detail))) {
				
			}else if (_SelectedTab.equalsIgnoreCase(getString(R.string.title_gpsstatus_satellite))) {
				
			}
		}
		catch (Exception ex)
		{
			Log.WriteLog("com.galvavik.asd.Dialog.Gps.GpsInfoDialog", "onTabChanged", "Exception: " + ex.getStackTrace(),_EnforceLog,Log.LogLevel.ERROR);
			Design.ShowAlert("DialogGpsStatus",ex.toString());
		}
	}
	
	
}
