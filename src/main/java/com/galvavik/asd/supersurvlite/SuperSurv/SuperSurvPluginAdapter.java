/*
 * Looks for installed services that declare the plugin action together with the GPS category, and
 * records the result in a static flag. The constructor runs the search. EnableGPSPlugin combines
 * the flag with the app version. The flag is only ever set to true and is never reset, so one
 * construction lasts for the process.
 */
package com.galvavik.asd.supersurvlite.SuperSurv;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;

import java.util.Iterator;
import java.util.List;

public class SuperSurvPluginAdapter
{
	/**
	 * Static, so it is shared by all instances and read by EnableGPSPlugin without an instance.
	 */
	private static boolean GPSPlugin = false;	
	private String ACTION_PICK_PLUGIN = "supersurv.intent.action.PICK_PLUGIN";
	private String GPSAverageString = "supersurv.gpsplugin";	
	public SuperSurvPluginAdapter(Context context)
	{
		searchPlugin(context);
	}
	private void searchPlugin(Context context)
	{
		PackageManager packageManager = context.getPackageManager();
		Intent baseIntent = new Intent(ACTION_PICK_PLUGIN);
		baseIntent.setFlags(Intent.FLAG_DEBUG_LOG_RESOLUTION);
		List<ResolveInfo> list = packageManager.queryIntentServices(baseIntent, PackageManager.GET_RESOLVED_FILTER);
		for(int i = 0; i < list.size(); i++)
		{
			ResolveInfo info = list.get(i);
			ServiceInfo sinfo = info.serviceInfo;
			IntentFilter filter = info.filter;
			if(sinfo != null && filter != null)
			{
				Iterator<String> categoryIterator;
				String action = "";
				// Keeps only the last action of the filter. A filter that lists the plugin action
				// and then another action therefore fails the check below.
				for(categoryIterator = filter.actionsIterator(); categoryIterator.hasNext();)					
					action = categoryIterator.next();
				if(action.compareToIgnoreCase(ACTION_PICK_PLUGIN) == 0)
				{
					for(categoryIterator = filter.categoriesIterator(); categoryIterator.hasNext();)
					{
						String category = categoryIterator.next();
						if(category.equalsIgnoreCase(GPSAverageString)) GPSPlugin = true;
					}									
				}
			}
		}
	}
	public static boolean EnableGPSPlugin()
	{
		// For M3 or M3_LITE this returns the flag; for any other version it returns true.
		return (!(Main.getSuperSurvVersion() == VERSION.M3) || GPSPlugin) && (!(Main.getSuperSurvVersion() == VERSION.M3_LITE) || GPSPlugin);
	}
}
