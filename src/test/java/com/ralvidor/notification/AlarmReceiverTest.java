/*
 * Checks the two reminder alarms end to end. setupSkipBoAlarms schedules them, and fire picks one
 * by its day, fires it, takes the work intent saved in its PendingIntent and runs
 * SchelulingJobService's onHandleWork on that intent directly. It then returns the single
 * notification that was posted. The day-7 test sets the first-notification flag before firing and
 * expects the day-7 text.
 */
package com.ralvidor.notification;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.ralvidor.skipBo.SkipBoActivity;
import com.ralvidor.skipbo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Fires the alarm set for the given day and runs the job that it enqueued. */
    private Notification fire(int day) {
        AlarmManager alarmManager = app.getSystemService(AlarmManager.class);
        new AlarmReceiver().setupSkipBoAlarms(app);
        List<ScheduledAlarm> alarms = shadowOf(alarmManager).getScheduledAlarms();
        // The alarms are listed in scheduling order: index 0 is the 3-day alarm and index 1 the
        // 7-day alarm, and any day other than 3 picks index 1.
        ScheduledAlarm alarm = alarms.get(day == 3 ? 0 : 1);
        // The trigger must lie the given number of days ahead within one minute, for example 3 ×
        // 86 400 000 ms for day 3.
        assertEquals(day * AlarmManager.INTERVAL_DAY, alarm.getTriggerAtMs() - System.currentTimeMillis(), 60000);
        shadowOf(alarmManager).fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        Intent work = shadowOf(alarm.operation).getSavedIntent();
        // The work is handled by calling onHandleWork by hand with the alarm's saved intent, so no
        // job scheduling is involved.
        Robolectric.setupService(SchelulingJobService.class).onHandleWork(work);
        NotificationManager notificationManager = app.getSystemService(NotificationManager.class);
        // Exactly one notification must exist, so a single fire posts only once.
        assertEquals(1, shadowOf(notificationManager).size());
        return shadowOf(notificationManager).getNotification(SchelulingJobService.NOTIFICATION_ID);
    }

    @Test
    public void day3AlarmPostsTheDay3Reminder() {
        Notification notification = fire(3);
        assertEquals(app.getString(R.string.LOCAL_NOTIFICATION_DAY_3_TEXT), shadowOf(notification).getContentText());
        assertEquals("chanel_id", notification.getChannelId());
        assertEquals(R.drawable.ic_launcher, notification.getSmallIcon().getResId());
        assertEquals(SkipBoActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void day7AlarmAloneInANewProcessPostsTheDay7Reminder() {
        // The flag is static and is set before firing; with it true, the day-7 alarm posts the
        // day-7 text.
        AlarmReceiver.setFirstNotification(true);
        Notification notification = fire(7);
        assertEquals(app.getString(R.string.LOCAL_NOTIFICATION_DAY_7_TEXT), shadowOf(notification).getContentText());
    }
}
