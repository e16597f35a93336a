/*
 * Creates the status-bar Notification for a tracking state. There is one branch for each of
 * Tracking, Pause and Stop. The branches differ only in icon, string resource and the extras
 * passed to NotifyActivity. Any other value, such as None, builds nothing and returns null. Errors
 * are shown as an alert, and the method returns whatever was built before the error.
 */
package com.galvavik.asd.supersurvlite.SuperSurv;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galvavik.asd.Dialog.Notify.NotifyActivity;
import com.galvavik.asd.Dialog.Notify.NotifyType;

import melvanix.runtime.sdk.utility.Design;

public class TrackingNotification {
					 
	/**
	 * An empty name adds no " (name)" suffix to either text.
	 */
	public static Notification CreateNotification(Context context,int TrackingFunction){
		return CreateNotification(context,TrackingFunction,"");
	}
	 
	/**
	 * TrackingName must not be null. Its length() is called before the Notification is built, so a
	 * null name is caught below, reported by alert, and the method returns null.
	 */
	public static Notification CreateNotification(Context context,int TrackingFunction,String TrackingName){
		//建立Notification物件
		Notification notification = null;
		 try{			 
			 if(TrackingFunction == com.galvavik.asd.supersurvlite.SuperSurv.TrackingFunction.Tracking){
	            //<!--跑馬燈顯示字串-->
	        	int icon = R.drawable.track_logging;  	
				String tickerText = context.getString(R.string.title_track_logging);	
				// Example: name "Route1" turns the ticker text into the logging title followed by
				// " (Route1)".
				if(TrackingName.length() > 0)
					tickerText += " (" + TrackingName + ")";
				long when = System.currentTimeMillis();
				// Uses the icon/ticker/time constructor; the expanded content is supplied
				// afterwards through setLatestEventInfo.
				notification = new Notification(icon, tickerText, when);
				
				//<!--拉開狀態列顯示字串-->
				CharSequence contentTitle = context.getString(R.string.app_name);
				CharSequence contentText = context.getString(R.string.title_track_logging);
				if(TrackingName.length() > 0)
					contentText = contentText + " (" + TrackingName + ")";
				
				//點選狀態列後觸發的事件
				Intent notificationIntent = new Intent(context, NotifyActivity.class);
				// SINGLE_TOP reuses NotifyActivity if it is already on top instead of stacking
				// another copy.
				notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				 
				Bundle args = new Bundle();
				// The state is passed twice, as a string under "Notify" and as a NotifyType code
				// under "NotifyType"; the receiver can read either.
				args.putString("Notify","TrackingStart");
				args.putInt("NotifyType",NotifyType.TrackingStart);				
                notificationIntent.putExtras(args);
                 
				// All three branches use request code 0 and the same target activity. Extras do
				// not count when intents are matched, so they map to one PendingIntent, and
				// FLAG_UPDATE_CURRENT replaces its extras with this state's.
				PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent,PendingIntent.FLAG_UPDATE_CURRENT);
				//設定讓顯示通知訊息，使用setLastestXX()才會顯示通知訊息
				notification.setLatestEventInfo(context, contentTitle, contentText,contentIntent);
			 }else if(TrackingFunction == com.galvavik.asd.supersurvlite.SuperSurv.TrackingFunction.Pause){
	            //<!--跑馬燈顯示字串-->
				int icon = R.drawable.track_paused;
				String tickerText = context.getString(R.string.title_track_paused);
				if(TrackingName.length() > 0)
				  tickerText += " (" + TrackingName + ")";
				long when = System.currentTimeMillis();
				notification = new Notification(icon, tickerText, when);
				
				//<!--拉開狀態列顯示字串-->
				CharSequence contentTitle = context.getString(R.string.app_name);
				CharSequence contentText = context.getString(R.string.title_track_paused);
				if(TrackingName.length() > 0)
					contentText = contentText + " (" + TrackingName + ")";
				
				//點選狀態列後觸發的事件
				Intent notificationIntent = new Intent(context, NotifyActivity.class);
				notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				 
				Bundle args = new Bundle();
				// Pause sends "TrackingPause" and NotifyType.TrackingPause, so NotifyActivity can
				// tell it apart from start and stop.
				args.putString("Notify","TrackingPause");
				args.putInt("NotifyType",NotifyType.TrackingPause);				
				notificationIntent.putExtras(args);
                 
				PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent,PendingIntent.FLAG_UPDATE_CURRENT);
				//設定讓顯示通知訊息，使用setLastestXX()才會顯示通知訊息
				notification.setLatestEventInfo(context, contentTitle, contentText,contentIntent);
	    	 }else if(TrackingFunction == com.galvavik.asd.supersurvlite.SuperSurv.TrackingFunction.Stop){
	            //<!--跑馬燈顯示字串-->
				int icon = R.drawable.track_stop;
				String tickerText = context.getString(R.string.title_track_stop);
				if(TrackingName.length() > 0)
				  tickerText += " (" + TrackingName + ")";
				long when = System.currentTimeMillis();
				notification = new Notification(icon, tickerText, when);
				
				//<!--拉開狀態列顯示字串-->
				CharSequence contentTitle = context.getString(R.string.app_name);
				CharSequence contentText = context.getString(R.string.title_track_stop);
				if(TrackingName.length() > 0)
					contentText = contentText + " (" + TrackingName + ")";
				
				//點選狀態列後觸發的事件
				Intent notificationIntent = new Intent(context, NotifyActivity.class);
				notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				 
				Bundle args = new Bundle();
				// Stop sends "TrackingStop" and NotifyType.TrackingStop.
				args.putString("Notify","TrackingStop");
				args.putInt("NotifyType",NotifyType.TrackingStop);				
                notificationIntent.putExtras(args);
                 
				PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent,PendingIntent.FLAG_UPDATE_CURRENT);
				//設定讓顯示通知訊息，使用setLastestXX()才會顯示通知訊息
				notification.setLatestEventInfo(context, contentTitle, contentText,contentIntent);
	    	 }
		}  catch(java.lang.Exception ex){
   		 // On failure the caller still gets a value, either null or a Notification with its ticker
   		 // set but no content info.
   		 Design.ShowAlert("CreateTrackingNotification",ex.toString());
   		}
		 return notification;
	}
}
