package com.elmerio.mypersonalassistant;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.BatteryManager;

import com.elmerio.mypersonalassistant.callsmsspeaker.MyPrefs;

/**
 * Posts a notification for a low battery level, and another when the battery is full, but only
 * while the notification preference is on.
 */
public class BatteryLevelReceiver extends BroadcastReceiver{
    int status;
	Context context;
	private boolean isHealth = false;
    MyPrefs myPrefs;
	@Override
	public void onReceive(Context context, Intent batteryStatus) {
		status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);		
		this.context = context;

	    int chargePlug = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
		
		if(status == BatteryManager.BATTERY_STATUS_CHARGING|| status == BatteryManager.BATTERY_STATUS_FULL){
	     }
		myPrefs =new MyPrefs(context);
		// Missing extras fall back to -1, and a level of -1 also passes the low-battery check
		// below.
		int   level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int   scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
		
		float batteryPct = level /(float) scale;
			
		// warning for low battery
if(level<15 && myPrefs.isNotification()){
	Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
	// Tapping the notification opens the system settings screen.
	Intent newIntent=new Intent(new Intent("android.settings.SETTINGS"));

	PendingIntent pIntent = PendingIntent.getActivity(context, 0, 
			newIntent, 0);
	 Notification mNotification = new Notification.Builder(context)

     .setContentTitle("My Personal Assistant")
     .setContentText("Warning! low battery "+level+"%")
     .setSmallIcon(R.mipmap.ic_launcher)	     
     .setContentIntent(pIntent)
     .setAutoCancel(true).build();
	     NotificationManager notificationManager = 
	       (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	     // Both notifications use id 0, so each one replaces the other if it is still showing.
	     notificationManager.notify(0, mNotification);
}
if(status == BatteryManager.BATTERY_STATUS_FULL && myPrefs.isNotification()){
	
	Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
	Intent newIntent=new Intent(new Intent("android.settings.SETTINGS"));

	PendingIntent pIntent = PendingIntent.getActivity(context, 0, 
			newIntent, 0);
	 Notification mNotification = new Notification.Builder(context)

     .setContentTitle("My Personal Assistant")
     .setContentText("Battery fully charged")
     .setSmallIcon(R.mipmap.ic_launcher)	     
     .setContentIntent(pIntent)
     .setAutoCancel(true).build();
	     NotificationManager notificationManager = 
	       (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	     notificationManager.notify(0, mNotification);
}	
}
}
