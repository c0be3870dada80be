/*
 * Reacts to a battery-change broadcast by reading the level and status extras from the intent.
 * When the stored notification preference is on, it posts a low-battery warning below 15 percent
 * or a fully-charged notice. Tapping either notice opens the system settings screen.
 */
package com.elmerio.mypersonalassistant;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.provider.Settings;

import com.elmerio.mypersonalassistant.callsmsspeaker.MyPrefs;

public class BatteryLevelReceiver extends BroadcastReceiver{
    int status;
	Context context;
	private boolean isHealth = false;
    MyPrefs myPrefs;
	@Override
	public void onReceive(Context context, Intent batteryStatus) {
		// The status and context fields are rewritten on every broadcast, so they hold only the
		// latest values.
		status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);		
		this.context = context;

		if(status == BatteryManager.BATTERY_STATUS_CHARGING|| status == BatteryManager.BATTERY_STATUS_FULL){
	     }
		// A new preferences object is built for each broadcast, so the notification setting is
		// read fresh every time.
		myPrefs =new MyPrefs(context);
		// A missing level falls back to -1, which also passes the low-battery check below.
		int   level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
			
		// warning for low battery
if(level<15 && myPrefs.isNotification()){
	Intent newIntent=new Intent(Settings.ACTION_SETTINGS);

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
	     // Both notices use id 0, so a later one replaces whichever this receiver posted before
	     // rather than stacking.
	     notificationManager.notify(0, mNotification);
}
if(status == BatteryManager.BATTERY_STATUS_FULL && myPrefs.isNotification()){
	
	Intent newIntent=new Intent(Settings.ACTION_SETTINGS);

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
