/*
 * Handles the broadcast sent when a notification is dismissed. createCancelPendingIntent() builds
 * an immutable broadcast to this receiver carrying the action and id, and onReceive() treats such
 * a broadcast as an ignored notification.
 */
package com.fenvidor.game.fun.puzzle.prison.escape.captain.notification;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

//取消通知的广播监听器
public class NotificationBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("notification_cancelled")) {
            // -1 is the fallback when the extra is absent, so only intents that carry an id count.
            int notificationId = intent.getIntExtra("notification_id", -1);
            if (notificationId != -1) {
                UserNotificationManager.ignoreNotification();
                //1/1 -> 7/10 -> （7/10）^2 ->  （7/10）^3...... 等比数列
            }
        }
    }

    public static PendingIntent createCancelPendingIntent(Context context, int notificationId) {
        Intent cancelNotificationIntent = new Intent(context, NotificationBroadcastReceiver.class);
        cancelNotificationIntent.setAction("notification_cancelled");
        cancelNotificationIntent.putExtra("notification_id", notificationId);

        // With request code 0 and FLAG_CANCEL_CURRENT, each call cancels the previous
        // PendingIntent made here, because extras are ignored when matching.
        return PendingIntent.getBroadcast(context, 0, cancelNotificationIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT);
    }
}
