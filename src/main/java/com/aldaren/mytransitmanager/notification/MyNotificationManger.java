/*
 * Turns one push message into a high-priority notification whose tap starts SplashActivity with
 * the message's "time" and "notification_type" values. Each call builds the tap intent and wraps
 * it in a PendingIntent keyed by the caller's id. On Android 8 and later it makes sure the channel
 * exists, and it then posts the notification under that same id.
 */
package com.aldaren.mytransitmanager.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.aldaren.mytransitmanager.R;
import com.aldaren.mytransitmanager.SplashActivity;

import java.util.Map;

/**
 * Posts the push messages as notifications. A tap opens the launcher screen with the message's
 * "time" and "notification_type", which SplashActivity hands on to NotificationActionMangerActivity.
 */
public class MyNotificationManger {

    /**
     * Every notification goes to this one channel. The id has to stay the same, since a new id
     * would register a second channel next to the old one.
     */
    public static final String CHANNEL_ID = "mtm_notifications";
    Context context;

    public MyNotificationManger(Context context) {
        this.context = context;
    }

    /**
     * id identifies the notification and its tap intent, so each message keeps its own extras.
     */
    public void showNotification(String title, String message, Map<String, String> data, int id) {
        Intent intent = new Intent(context, SplashActivity.class);
        // data must be non-null; a key that is missing just puts a null extra.
        intent.putExtra("time", data.get("time"));
        intent.putExtra("notification_type", data.get("notification_type"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // FLAG_IMMUTABLE exists only from API 23, hence the check. FLAG_UPDATE_CURRENT makes a
            // repeated id refresh the extras of the earlier PendingIntent instead of keeping the
            // old ones.
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent, flags);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists changes nothing but its name, so this can run
            // on every call.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, context.getString(R.string.nav_notification_channel), NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_stat_notification)
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        // Posting again with an id that is already shown replaces that notification.
        notificationManager.notify(id, builder.build());
    }
}
