/*
 * Receives Firebase messages and shows each message's notification part as a system notification
 * that opens MainActivity. It does this unless notifications are switched off in default shared
 * preferences, where a missing setting counts as on. onMessageReceived checks that setting and
 * passes the payload to displayNotification. A fresh Session goes with it and is placed in the
 * launch intent as an extra.
 */
package com.dranorel.chromescast.movie.core.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import com.bitcodeing.framework.common.CommonLogger;
import com.bitcodeing.framework.enums.LogType;
import com.bitcodeing.framework.models.Session;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.dranorel.chromescast.movie.R;
import com.dranorel.chromescast.movie.ui.activity.MainActivity;

import java.util.Random;

public class CloudMessagingService extends FirebaseMessagingService {

    private static final String TAG = "CloudMessaging";

    private NotificationCompat.Builder notificationBuilder;

    /**
     * This field and remoteNotification are overwritten on every message, so they carry nothing
     * from one message to the next.
     */
    private Session firebaseNotification;

    private RemoteMessage.Notification remoteNotification;

    public CloudMessagingService() {
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        if (message == null) return;

        CommonLogger.log(TAG, message.getFrom(), LogType.INFO);

        firebaseNotification = new Session();
        remoteNotification = message.getNotification();

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        boolean notificationStatus = sharedPreferences.getBoolean("com.bitcodeing.mobile.framework:notifications", true);

        if (notificationStatus)
            displayNotification(remoteNotification, firebaseNotification);
    }

    private void displayNotification(RemoteMessage.Notification notification, Session sessionNotification) {
        // A message with no notification payload or no title shows nothing; a missing body only
        // leaves out the text line.
        if (notification == null) return;
        if (notification.getTitle() == null) return;
        // One random int serves as both the notification id and the PendingIntent request code.
        // Each message therefore gets its own notification and its own intent instead of replacing
        // the last one, unless two random values collide.
        Random rand = new Random();
        int notificationId = rand.nextInt();
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("notificationId", notificationId);
        intent.putExtra("notification", sessionNotification);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_CANCEL_CURRENT cancels any earlier PendingIntent with the same request code, so the
        // extras set here are the ones delivered.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_push)
                .setContentTitle(notification.getTitle())
                .setAutoCancel(true)
                .setSound(sound)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setContentIntent(pendingIntent);
        if(notification.getBody() != null)
            notificationBuilder.setContentText(notification.getBody());
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notificationId, notificationBuilder.build());
    }
}
