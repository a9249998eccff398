/*
 * Schedules two one-shot wake-up alarms, 3 and 7 days ahead. Each fires a broadcast back to this
 * receiver carrying its day. onReceive records whether that day is the first, then passes the
 * intent on to SchelulingJobService.
 */
package com.ralvidor.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Sets the day-3 and day-7 reminder alarms and hands each one, when it fires, to
 * SchelulingJobService.
 */
public class AlarmReceiver extends WakefulBroadcastReceiver {
    /**
     * The same key is written by setAlarm and read by onReceive.
     */
    static final String EXTRA_DAY = "com.ralvidor.notification.DAY";
    private static final int FIRST_DAY = 3;
    private static final int SECOND_DAY = 7;

    /**
     * A static flag resets with each process, which is why onReceive sets it from the intent.
     */
    private static boolean s_isFirstNotification = true;

    public static boolean isFirstNotification() {
        return s_isFirstNotification;
    }

    public static void setFirstNotification(boolean isFirst) {
        s_isFirstNotification = isFirst;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The alarms fire days apart, often in a new process, so the intent says which one this is.
        setFirstNotification(intent.getIntExtra(EXTRA_DAY, FIRST_DAY) == FIRST_DAY);
        SchelulingJobService.enqueueWork(context, intent);
    }

    public void setupSkipBoAlarms(Context context) {
        setAlarm(context, FIRST_DAY);
        setAlarm(context, SECOND_DAY);
    }

    private void setAlarm(Context context, int day) {
        Intent intent = new Intent(context, AlarmReceiver.class).putExtra(EXTRA_DAY, day);
        // Using the day as the request code keeps the two PendingIntents apart. Extras do not make
        // intents distinct, so with one shared code, FLAG_UPDATE_CURRENT would let the second
        // alarm overwrite the first.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, day, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The delay is day times INTERVAL_DAY: for example, 3 × 86400000 = 259200000 ms. The int
        // is widened to long, and RTC_WAKEUP wakes the device.
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + day * AlarmManager.INTERVAL_DAY, pendingIntent);
    }
}
