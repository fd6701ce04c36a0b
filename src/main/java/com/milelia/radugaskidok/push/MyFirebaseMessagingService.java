/*
 * Turns each incoming Firebase Cloud Messaging message into a system notification that opens
 * ContentsActivity when tapped. onMessageReceived first makes sure the notification channel
 * exists. It then takes the title and body from the notification payload and three identifiers
 * from the data payload, puts the identifiers as extras on the launch intent, and posts the
 * notification. The builder and createNotificationChannel must use the same channel id string, or
 * the notification won't show on API 26+. Every message posts under one fixed id, so a new message
 * replaces the one still shown.
 */
package com.milelia.radugaskidok.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.milelia.radugaskidok.R;
import com.milelia.radugaskidok.activity.ContentsActivity;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    public static final int MESSAGE_NOTIFICATION_ID = 435345;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        // Runs for every message; registering an existing channel id again is allowed and only
        // refreshes its name and description.
        createNotificationChannel();

        Log.v("malog", "Message data payload: " + remoteMessage.getData());

        // Title and body come from the notification payload, and are null for a data-only message,
        // which has none. The three extras come from the data payload and are null when a key is
        // absent.
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        String notifyTitle = notification == null ? null : notification.getTitle();
        String notifyMessage = notification == null ? null : notification.getBody();
        String stat = remoteMessage.getData().get("stat");
        String company = remoteMessage.getData().get("company");
        String action = remoteMessage.getData().get("action");

        Log.v("malog", "stat: " + stat);
        Log.v("malog", "company: " + company);
        Log.v("malog", "action: " + action);

        Intent intent = new Intent(this, ContentsActivity.class);
        // These extras are null when the matching data key is absent; ContentsActivity reads them
        // under these three keys.
        intent.putExtra("pushStatIdent", stat);
        intent.putExtra("pushCompanyIdent", company);
        intent.putExtra("pushActionIdent", action);
        // NEW_TASK is needed to start an activity from a service context; CLEAR_TASK also discards
        // any existing task, so the activity starts fresh.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Request code 0 with CANCEL_CURRENT replaces the earlier PendingIntent, so a tap delivers
        // the newest extras. API 31+ requires either FLAG_IMMUTABLE or FLAG_MUTABLE.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);

        // This channel id must match the one registered in createNotificationChannel. On API 26+
        // the channel's settings, not setPriority, setVibrate or setLights, decide how the
        // notification behaves.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "RADUGASKIDOK-2020")
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(icon)
                .setContentTitle(notifyTitle)
                .setContentText(notifyMessage)
                .setVibrate(new long[] { 1000, 1000, 1000, 1000, 1000 })
                .setLights(Color.RED, 3000, 3000)
                .setDefaults(Notification.DEFAULT_ALL)
                .setContentText(notifyMessage)
                .setPriority(Notification.PRIORITY_DEFAULT);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(MESSAGE_NOTIFICATION_ID, builder.build());
    }

    private void createNotificationChannel() {
        // Notification channels exist only on API 26+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "RadugaSkidok";
            String description = "Новые акции, компании с кэшбэком и скидками";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            // Importance is fixed when a channel is first created; calling again with another
            // importance does not change an existing channel.
            NotificationChannel channel = new NotificationChannel("RADUGASKIDOK-2020", name, importance);
            channel.setDescription(description);
            // Register the channel with the system
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }
}
