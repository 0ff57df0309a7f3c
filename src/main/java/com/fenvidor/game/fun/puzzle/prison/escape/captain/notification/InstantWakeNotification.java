/*
 * Shows a one-time notification that invites the player back, and schedules the alarm that
 * triggers it. startAlarm asks AlarmUtil for a delayed alarm only while the shown flag is unset
 * and the stored install time falls on an earlier day than now. AlarmReceiver then calls show,
 * which posts a random text, sends an analytics event and sets the flag, so later startAlarm calls
 * return early.
 */
package com.fenvidor.game.fun.puzzle.prison.escape.captain.notification;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenvidor.game.fun.puzzle.prison.escape.captain.MyApplication;
import com.fenvidor.game.fun.puzzle.prison.escape.captain.analytics.AnalyticsHelper;
import com.fenvidor.game.fun.puzzle.prison.escape.captain.util.Utility;

import app.analytics2.PrefsHelper;

import java.util.Random;

public class InstantWakeNotification {
//    10 minutes
    public static long ALARM_DELAY = 10 * 60 * 1000L;
    public static String KEY_INSTANT_WAKE_NOTIFY_SHOW = "instant_wake_notify_show";
    public static void show(Context context) {
        Random random = new Random();
        // Yields 0, 1 or 2, one value for each text case in getInstantWakeNtContent.
        int indexOfContent = random.nextInt(3);
        String ntTitle = SystemStyleNotification.getInstantWakeNtTitle(context);
        String ntContent = SystemStyleNotification.getInstantWakeNtContent(context, indexOfContent);
        int ntType = UserNotificationManager.NTF_CATEGORY_INSTANT_WAKEUP;

        SystemStyleNotification.ShowSystemDefaultNtf(context, ntType, ntTitle, ntContent);
        AnalyticsHelper.sendRealTimeEvents("ws_ntf", String.valueOf(ntType), "show");
        recordInstantWakeNotificationShow(context);
    }

    public static void startAlarm(Context context) {
        if(isShowInstantWakeNotification(context)) {
            return;
        }

        SharedPreferences settings = MyApplication.instance.getPlayerPrefs();
        long installTime = settings.getLong("install_time", 0L);
        // A missing install_time reads as 0 and skips scheduling; an install on the same day as
        // now skips it too.
        if (installTime > 0 && !Utility.isSameDay(installTime, System.currentTimeMillis())) {
            AlarmUtil.startAlarm(context, ALARM_DELAY);
        }
    }

    public static boolean isShowInstantWakeNotification(Context context) {
        return PrefsHelper.getBooleanPref(context, KEY_INSTANT_WAKE_NOTIFY_SHOW, false);
    }


    public static void recordInstantWakeNotificationShow(Context context) {
        PrefsHelper.putBooleanPref(context, KEY_INSTANT_WAKE_NOTIFY_SHOW, true);
    }

    public static void cancelAlarm(Context context) {
    }
}
