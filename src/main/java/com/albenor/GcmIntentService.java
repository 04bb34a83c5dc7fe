/*
 * Receives push intents on a background worker thread and handles each ordinary data message. For
 * each of the payload keys "message", "message1" and "message2" that is present, it saves the text
 * with DatabaseHelper.insertMsg and posts a notification. The three notification methods build the
 * same look and differ only in the extras they put on the DrawerActivity intent that a tap
 * launches. sendNotification and sendNotification1 pass "message" with menuFragment
 * "favoritesMenuItem" or "favoritesMenuItem3", and sendserviceNotification passes "message1" with
 * "favoritesMenuItem2". Whatever branch is taken, onHandleIntent ends by handing the intent back
 * to GcmBroadcastReceiver.
 */
package com.albenor;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

/**
 * This {@code IntentService} does the actual handling of the GCM message.
 * {@code GcmBroadcastReceiver} holds a wake lock for this service while the
 * service does its work. When the service is finished, it calls
 * {@code completeWakefulIntent()} to release the wake lock.
 */
public class GcmIntentService extends IntentService {

    public static final int NOTIFICATION_ID = 1;

    /**
     * Both managers are looked up again on every send. mNotificationManager serves
     * sendNotification and sendNotification1, and mNotificationManager2 serves
     * sendserviceNotification.
     */
    private NotificationManager mNotificationManager, mNotificationManager2;
    NotificationCompat.Builder builder;

    private static final String TAG = "GcmIntentService";

    public GcmIntentService() {
        // IntentService uses this name for its worker thread, on which onHandleIntent runs one
        // queued intent at a time.
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {


        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);

        if (!extras.isEmpty()) { // has effect of unparcelling Bundle

            // Send-error and deleted messages take no action here; only MESSAGE_TYPE_MESSAGE is
            // stored and shown.
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {

            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {

            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                Log.i(TAG, "Completed work @ " + SystemClock.elapsedRealtime());

                String msg = "";

                // Each key is tested on its own, so a payload carrying all three keys inserts
                // three rows and posts three notifications, in the order message, message1,
                // message2.
                if (extras.containsKey("message")) {
                    Log.e("meg","message");
                    // The stored text comes from toString(), while the notification text is built
                    // by concatenating with an empty string; for a present non-null value both
                    // give the same string.
                    msg = extras.get("message").toString();
                    Context context = getApplicationContext();
                    // A new helper is created for each key handled.
                    DatabaseHelper dbhelper = new DatabaseHelper(context);
                    dbhelper.insertMsg(msg);
                    // Post notification of received message.
                    sendNotification(extras.get("message") + "");
                }

                if (extras.containsKey("message1")) {
                    Log.e("meg","message1");
                    msg = extras.get("message1").toString();
                    Context context = getApplicationContext();
                    DatabaseHelper dbhelper = new DatabaseHelper(context);
                    dbhelper.insertMsg(msg);
                    // Post notification of received message.
                    sendserviceNotification(extras.get("message1") + "");
                }


                if (extras.containsKey("message2")) {
                    Log.e("meg","message2");
                    msg = extras.get("message2").toString();
                    Context context = getApplicationContext();
                    DatabaseHelper dbhelper = new DatabaseHelper(context);
                    dbhelper.insertMsg(msg);
                    // Post notification of received message.
                    sendNotification1(extras.get("message2") + "");
                }
                // Logs the whole bundle after all three keys have been processed.
                Log.i(TAG, "Received: " + extras.toString());
            }
        }
        // Release the wake lock provided by the receiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    /**
     * Posts a notification whose tap opens DrawerActivity with the text under "message" and
     * menuFragment "favoritesMenuItem3".
     */
    private void sendNotification1(String msg) {
        Log.e("calles", "first");
        mNotificationManager = (NotificationManager) this
                .getSystemService(Context.NOTIFICATION_SERVICE);

        Intent push = new Intent(this, DrawerActivity.class);
        push.putExtra("message", msg);
        push.putExtra("menuFragment", "favoritesMenuItem3");

        // The cast keeps only the low 32 bits of the millisecond clock. The result serves both as
        // the PendingIntent request code and as the notification id.
        int requestID = (int) System.currentTimeMillis();
        // Each call has its own request code, so every notification gets a separate PendingIntent
        // carrying its own message extra. FLAG_CANCEL_CURRENT replaces any existing one with the
        // same code.
        PendingIntent contentIntent = PendingIntent.getActivity(this, requestID,
                push, PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.mipmap.splash_icon)
                        .setContentTitle("My Wellness Notification")
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(msg))
                        .setDefaults(Notification.DEFAULT_SOUND)
                        .setContentText(msg);


        mBuilder.setContentIntent(contentIntent);

        // Tapping the notification also dismisses it.
        mBuilder.setAutoCancel(true);
        // Using requestID as the id means a later notification does not replace an earlier one:
        // two messages handled 5 ms apart get ids differing by 5, and both stay visible.
        mNotificationManager.notify(requestID, mBuilder.build());
    }

    /**
     * Same as sendNotification1 except the tap opens DrawerActivity with menuFragment
     * "favoritesMenuItem".
     */
    private void sendNotification(String msg) {
        Log.e("calles", "first");
        mNotificationManager = (NotificationManager) this
                .getSystemService(Context.NOTIFICATION_SERVICE);

        Intent push = new Intent(this, DrawerActivity.class);
        push.putExtra("message", msg);
        push.putExtra("menuFragment", "favoritesMenuItem");

        int requestID = (int) System.currentTimeMillis();
        PendingIntent contentIntent = PendingIntent.getActivity(this, requestID,
                push, PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.mipmap.splash_icon)
                        .setContentTitle("My Wellness Notification")
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(msg))
                        .setDefaults(Notification.DEFAULT_SOUND)
                        .setContentText(msg);


        mBuilder.setContentIntent(contentIntent);

        mBuilder.setAutoCancel(true);
        mNotificationManager.notify(requestID, mBuilder.build());
    }

    /**
     * Puts the text under "message1" instead of "message" and selects menuFragment
     * "favoritesMenuItem2", so DrawerActivity must read that key for this kind of notification.
     */
    private void sendserviceNotification(String msg) {
        Log.e("calles", "second");
        mNotificationManager2 = (NotificationManager) this
                .getSystemService(Context.NOTIFICATION_SERVICE);

        Intent push2 = new Intent(this, DrawerActivity.class);
        push2.putExtra("message1", msg);
        push2.putExtra("menuFragment", "favoritesMenuItem2");


        int requestID = (int) System.currentTimeMillis();
        PendingIntent contentIntent = PendingIntent.getActivity(this, requestID,
                push2, PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.mipmap.splash_icon)
                        .setContentTitle("My Wellness Notification")
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(msg))
                        .setDefaults(Notification.DEFAULT_SOUND)
                        .setContentText(msg);


        mBuilder.setContentIntent(contentIntent);

        mBuilder.setAutoCancel(true);
        mNotificationManager2.notify(requestID, mBuilder.build());
    }


}
