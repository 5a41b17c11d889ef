/*
 * Schedules three local notices and follows each through its life: the ids and the
 * comma-terminated PendingIDs list kept in the neox_notif preferences, the alarms set, the notice
 * AlarmReceiver shows when an alarm fires, then cancelling one id and all. After
 * cancelAllNotifications an alarm set before the cancel is still fired by hand and its notice must
 * not appear, while new ids carry on from where they were.
 */
package com.netease.neox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

/** Local notifications: scheduling, the alarm's delivery through AlarmReceiver, cancelling one and all. */
@RunWith(RobolectricTestRunner.class)
public class ClientNoticeTest {

    @Test
    public void noticesAreScheduledDeliveredAndCancelled() throws Exception {
        Client client = Robolectric.buildActivity(Client.class).setup().get();
        ShadowAlarmManager alarms = shadowOf(client.getSystemService(AlarmManager.class));
        NotificationManager notices = client.getSystemService(NotificationManager.class);

        long before = System.currentTimeMillis();
        // Ids start at 0 and rise by one per call; the delay is in seconds, so 3600 gives a
        // trigger at least 3600000 ms after before.
        assertEquals(0, client.scheduleNotice(3600, 2, "Energy is full", "open"));
        // A delay of -5 makes the alarm already due.
        assertEquals(1, client.scheduleNotice(-5, 0, "Now", "open"));
        assertEquals(2, client.scheduleNotice(60, 0, "Later", "open"));
        assertEquals("0,1,2,", client.getSharedPreferences("neox_notif", Context.MODE_PRIVATE).getString("PendingIDs", null));
        assertEquals(3, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm first = alarm(alarms, 0);
        assertTrue(first.getTriggerAtMs() >= before + 3600_000L);

        // The alarm that is due fires: AlarmReceiver shows its notice under its id.
        ShadowAlarmManager.ScheduledAlarm due = alarm(alarms, 1);
        assertTrue(due.getTriggerAtMs() <= System.currentTimeMillis());
        // Fires the alarm's PendingIntent; the notice is posted once the main looper runs.
        due.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Notification shown = shadowOf(notices).getNotification(1);
        assertEquals("Now", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("h45na", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(Client.NOTIFICATION_DEFAULT_CHANNEL, shown.getChannelId());

        // Cancelling 2 removes it from the list and its alarm; an unknown id such as 42 returns
        // false and changes nothing.
        assertTrue(client.cancelNotice(2));
        assertFalse(client.cancelNotice(42));
        assertEquals("0,1,", client.getSharedPreferences("neox_notif", Context.MODE_PRIVATE).getString("PendingIDs", null));
        assertEquals(2, alarms.getScheduledAlarms().size());

        client.cancelAllNotifications();
        // Cancel-all records its time, empties the list, and clears shown notices and alarms.
        assertTrue(Client.getCancelAllTime() >= before);
        assertEquals("", client.getSharedPreferences("neox_notif", Context.MODE_PRIVATE).getString("PendingIDs", null));
        assertEquals(0, shadowOf(notices).size());
        assertEquals(0, alarms.getScheduledAlarms().size());

        // A notice scheduled before the cancel-all that still arrives is dropped; ids keep rising.
        first.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(notices).getNotification(0));
        // The next id is 3, not 0: ids are not reused after the cancel.
        assertEquals(3, client.scheduleNotice(1, 0, "Again", "open"));
        alarm(alarms, 3).operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shadowOf(notices).getNotification(3));
    }

    private static ShadowAlarmManager.ScheduledAlarm alarm(ShadowAlarmManager alarms, int id) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // Matches on the id extra of the saved intent, -1 when missing; null when no alarm
            // carries the id.
            if (shadowOf(alarm.operation).getSavedIntent().getIntExtra("id", -1) == id) {
                return alarm;
            }
        }
        return null;
    }
}
