/*
 * Posts a Skip-Bo reminder notification from background work. enqueueWork schedules the job,
 * onHandleWork picks the text from the first-notification flag shared through AlarmReceiver, and
 * sendNotification registers the channel before posting. The first run shows the day-3 text and
 * clears the flag, so later runs show the day-7 text until the flag is set again.
 */
package com.ralvidor.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.JobIntentService;
import android.support.v4.app.NotificationCompat;

import com.ralvidor.skipBo.SkipBoActivity;
import com.ralvidor.skipbo.R;

public class SchelulingJobService extends JobIntentService {

    public static final int NOTIFICATION_ID = 1;
    private NotificationManager mNotificationManager;

    /**
     * Every caller uses job ID 50, so all work enqueued here goes to the same job for this
     * service.
     */
    public static void enqueueWork(Context context, Intent work) {
        JobIntentService.enqueueWork(context, SchelulingJobService.class, 50, work);
    }

    /**
     * Posts under the fixed NOTIFICATION_ID, so a new reminder replaces one still on screen.
     * Tapping it opens SkipBoActivity, and auto-cancel then dismisses it.
     */
    private void sendNotification(String msg) {
        mNotificationManager = (NotificationManager)
                this.getSystemService(Context.NOTIFICATION_SERVICE);


        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, SkipBoActivity.class), 0);
        // On API 26+ the channel must exist before notify, and its ID must match the "chanel_id"
        // given to the builder, or the notification is not shown.
        createNotificationChannel();

        android.support.v4.app.NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this, "chanel_id")
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setContentTitle("Skip-Bo")
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(msg))
                        .setContentText(msg);

        mBuilder.setContentIntent(contentIntent);
        mBuilder.setAutoCancel(true);
        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        if (AlarmReceiver.isFirstNotification()) {
            sendNotification(getResources().getString(R.string.LOCAL_NOTIFICATION_DAY_3_TEXT));
            // The flag is cleared only after the send returns, so an exception in the send leaves
            // the day-3 text for the next run.
            AlarmReceiver.setFirstNotification(false);
        } else {
            sendNotification(getResources().getString(R.string.LOCAL_NOTIFICATION_DAY_7_TEXT));
        }

        // Reached on both branches once the notification has been posted.
        AlarmReceiver.completeWakefulIntent(intent);


    }

    private void createNotificationChannel() {

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // Create the NotificationChannel, but only on API 26+ because
            // the NotificationChannel class is new and not in the support library
            int importance = NotificationManager.IMPORTANCE_DEFAULT;

            String CHANNEL_ID = "chanel_id";
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "chanel", importance);
            channel.setDescription("Description");
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }
}
