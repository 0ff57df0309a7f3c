/*
 * Static read and write helpers over the default SharedPreferences for a given context, plus three
 * builders that derive per-group key names. Every call looks the preferences up again from the
 * context it is given. Writes use apply(), which updates memory at once and saves to disk in the
 * background. getLongPref and getStringPref have fixed fallbacks, 0 and the empty string, while
 * the other readers take the default as an argument.
 */
package app.analytics2;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public abstract class PrefsHelper {
    public static boolean getBooleanPref(Context c, String k, boolean d) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(c);
        return sp.getBoolean(k, d);
    }

    public static int getIntPref(Context c, String k, int d) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(c);
        return sp.getInt(k, d);
    }

    /**
     * For example, key "level" yields "test_user_group_level", lastUpdateKey yields
     * "last_update_test_user_group_level", and realTimeKey yields
     * "real_time_test_user_group_level".
     */
    public static String userGroupKey(String k) {
        return "test_user_group_" + k;
    }

    public static String lastUpdateKey(String k) {
        return "last_update_test_user_group_" + k;
    }

    public static String realTimeKey(String k) {
        return "real_time_test_user_group_" + k;
    }

    /**
     * Returns 0 for a key never written, which UserGroupTask reads as "no update recorded yet".
     */
    public static long getLongPref(Context c, String k) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(c);
        return sp.getLong(k, 0L);
    }

    public static String getStringPref(Context c, String k) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(c);
        return sp.getString(k, "");
    }

    public static void putBooleanPref(Context c, String k, boolean v) {
        PreferenceManager.getDefaultSharedPreferences(c).edit().putBoolean(k, v).apply();
    }

    public static void putIntPref(Context c, String k, int v) {
        PreferenceManager.getDefaultSharedPreferences(c).edit().putInt(k, v).apply();
    }

    public static void putLongPref(Context c, String k, long v) {
        PreferenceManager.getDefaultSharedPreferences(c).edit().putLong(k, v).apply();
    }

    public static void putStringPref(Context c, String k, String v) {
        PreferenceManager.getDefaultSharedPreferences(c).edit().putString(k, v).apply();
    }
}
