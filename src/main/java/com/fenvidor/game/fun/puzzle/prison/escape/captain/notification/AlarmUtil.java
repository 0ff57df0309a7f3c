/*
 * Schedules the alarm whose broadcast reaches AlarmReceiver.
 */
package com.fenvidor.game.fun.puzzle.prison.escape.captain.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * startAlarm sets one wake-up alarm that broadcasts to AlarmReceiver after the given delay.
 */
public class AlarmUtil {
    public static void startAlarm(Context context, long delayTime) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Request code 0 and the same explicit intent give the same PendingIntent on every call,
        // so a new set() replaces the earlier pending alarm instead of adding a second one.
        PendingIntent operation = PendingIntent.getBroadcast(context, 0, new Intent(context, AlarmReceiver.class),
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delayTime, operation);
    }

    public static void cancelAlarm(Context context) {
    }
}
