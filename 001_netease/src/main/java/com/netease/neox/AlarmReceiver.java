/*
 * Posts the notification carried by a "ScheduleNotice" broadcast under its id, unless every notice
 * was cancelled after this one was scheduled.
 */
package com.netease.neox;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
    String action = intent.getAction();
      
    if (action != null && action.equals("ScheduleNotice")) {
      Notification notification = intent.getExtras().getParcelable("notice");
      int id = intent.getExtras().getInt("id");
      long now = intent.getExtras().getLong("now");

      // Skipped when the cancel-all time is later than the scheduled time: now=100 with a cancel
      // time of 150 drops the notice.
      if (Client.getCancelAllTime() > now)
	return;
      
      NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
      // Reusing an id replaces any notification already shown under it.
      nm.notify(id, notification);
    }
  }
}
