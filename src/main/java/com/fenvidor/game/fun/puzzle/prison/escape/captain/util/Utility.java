/*
 * Gathers small app helpers: the first-launch time kept in the player prefs, a calendar-day
 * comparison, the version name, a support email intent and session timing for analytics. Session
 * timing rests on sSessionStartTime, which recordSessionStartTime and sendSessionTimeLog share;
 * call them in that order around each session.
 */
package com.fenvidor.game.fun.puzzle.prison.escape.captain.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.fenvidor.game.fun.puzzle.prison.escape.captain.MyApplication;
import com.fenvidor.game.fun.puzzle.prison.escape.captain.analytics.FirebaseAnalyticsHelper;

import java.util.Calendar;

public class Utility {

    public static final String SUPPORT_EMAIL = "support@appsite.example";

    /**
     * 0 means no session is open; sendSessionTimeLog sets it back to 0, so each start is reported
     * once.
     */
    private static long sSessionStartTime;

    /**
     * The first launch time in milliseconds, kept as install_time in the player prefs; 0 before it
     * is recorded.
     */
    public static long getInstallTime() {
        return MyApplication.instance.getPlayerPrefs().getLong("install_time", 0L);
    }

    /**
     * Only the first call stores the time.
     */
    public static void recordInstallTime() {
        SharedPreferences prefs = MyApplication.instance.getPlayerPrefs();
        // 0 doubles as not yet recorded, so later launches leave the first time in place.
        if (prefs.getLong("install_time", 0L) == 0L) {
            prefs.edit().putLong("install_time", System.currentTimeMillis()).apply();
        }
    }

    public static boolean isSameDay(long time1, long time2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(time1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(time2);
        // Both calendars use the default time zone, and days match only when both year and day of
        // year match, so 31 December and 1 January differ.
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static void sendEmailToOffical(Activity activity, String subject) {
        // SENDTO with a mailto URI offers only email apps, with the address already filled in.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + SUPPORT_EMAIL));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        activity.startActivity(Intent.createChooser(intent, "Send feedback"));
    }

    public static void recordSessionStartTime(Context context) {
        sSessionStartTime = System.currentTimeMillis();
    }

    /**
     * Sends the length of the session that is ending, in seconds.
     */
    public static void sendSessionTimeLog(Context context) {
        if (sSessionStartTime == 0L) {
            return;
        }
        Bundle args = new Bundle();
        // Integer division drops the remainder: 95 999 ms sends 95.
        args.putLong("seconds", (System.currentTimeMillis() - sSessionStartTime) / 1000L);
        sSessionStartTime = 0L;
        FirebaseAnalyticsHelper.getInstance(context);
        FirebaseAnalyticsHelper.sendEvent("session_time", args);
    }
}
