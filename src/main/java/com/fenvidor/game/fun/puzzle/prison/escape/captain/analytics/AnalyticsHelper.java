/*
 * Wraps SelfAnalytics in a lazily created singleton and sends basic, view and event analytics
 * through its Recorder. From the static A/B test maps, checkRealTime derives a real-time flag and
 * updateUserGroup derives a JSON array of user groups. Every event first pushes that array to
 * SelfAnalytics, then sends with the flag. The static send helpers do nothing until getInstance
 * has run, except the notification helper, which creates the instance. A timestamp of the last
 * reach event controls how often a login also sends reach.
 */
package com.fenvidor.game.fun.puzzle.prison.escape.captain.analytics;

import stats.Recorder;
import stats.SelfAnalytics;

import app.tracking.EventRecord;

import app.analytics2.ConfigKeys;

import android.content.Context;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsHelper {

    public static final String AB_LEVEL_TEST = "133";

    public static final HashMap<String, EventRecord> GROUP_MAP = new HashMap<String, EventRecord>();

    public static final HashMap<String, Integer> REAL_TIME_MAP = new HashMap<String, Integer>();

    private static final HashMap<String, List<Integer>> AB_TEST_MAP = new HashMap<String, List<Integer>>();

    private static AnalyticsHelper sInstance;

    private SelfAnalytics mSelfAnalytics;
    private Recorder mRecorder;

    /**
     * Computed when the class loads, while the three maps are still empty, so this starts false
     * and mUserGroupJson starts null until checkRealTime or updateUserGroup runs again.
     */
    public static boolean mRealTimeReport = checkRealTime();
    public static JSONArray mUserGroupJson = updateUserGroup();
    public static long send_reach_analytics_lasttime = 0;

    private Context mContext;

    /**
     * Rejects a null context before touching SelfAnalytics; SelfAnalytics is disabled right after
     * creation.
     */
    private AnalyticsHelper(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context cannot be null");
        }

        mSelfAnalytics = SelfAnalytics.getInstance(context, "181", ConfigKeys.analyticsKey, null);
        mRecorder = mSelfAnalytics.getRecorder();

        mSelfAnalytics.setEnabled(false);
    }

    /**
     * True only when some test's group list contains 2000 and REAL_TIME_MAP holds the value 1
     * under any key; the two conditions need not involve the same test. The result is also stored
     * in mRealTimeReport.
     */
    public static boolean checkRealTime() {
        if (AB_TEST_MAP.size() > 0) {
            for (Map.Entry<String, List<Integer>> entry : AB_TEST_MAP.entrySet()) {
                List<Integer> group = entry.getValue();
                if (group != null && group.size() > 0) {
                    if (group.contains(2000)) {
                        if (REAL_TIME_MAP.containsValue(1)) {
                            mRealTimeReport = true;
                            return mRealTimeReport;
                        }
                    }
                }
            }
        }
        mRealTimeReport = false;
        return mRealTimeReport;
    }

    public static AnalyticsHelper getInstance(Context context) {
        // Locks on SelfAnalytics.class so that concurrent first calls create a single instance. A
        // null context throws only on the first call; later calls ignore the argument.
        synchronized (SelfAnalytics.class) {
            if (sInstance == null) {
                sInstance = new AnalyticsHelper(context);
                sInstance.mContext = context.getApplicationContext();
            }
            return sInstance;
        }
    }

    public static boolean isSameDay(long l1, long l2) {
        boolean r = false;
        try {
            Calendar c1 = Calendar.getInstance();
            c1.setTime(new Date(l1));
            Calendar c2 = Calendar.getInstance();
            c2.setTime(new Date(l2));
            // Compares year and day of year in the default time zone, so 23:59 and 00:01 the next
            // morning count as different days although they are two minutes apart.
            if (c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR)) {
                r = true;
            }
        } catch (Exception e) {
        }
        return r;
    }

    private static boolean mustSendActiveAnalytic() {
        long now = System.currentTimeMillis();
        // True when more than 600000 ms have passed or the day has changed. Because the timestamp
        // starts at 0, the first check is true; a check five minutes after a reach on the same day
        // is false.
        return now - send_reach_analytics_lasttime > 600000L || !isSameDay(now, send_reach_analytics_lasttime);
    }

    public static void sendEvents(String category, String action, String label) {
        if (sInstance != null) {
            sInstance.sendEvent(category, action, label);
        }
    }

    public static void sendNotificationShowAnalytics(Context context, String action, String label) {
        if (context == null) {
            return;
        }

        try {
            // Creates the singleton if needed, unlike sendEvents, and ignores any failure.
            AnalyticsHelper.getInstance(context).sendEvent("notification_show", action, label);
        } catch (Exception ignored) {
        }
    }

    public static void sendRealTimeEvents(String category, String action, String label) {
        if (sInstance != null) {
            sInstance.sendEvent(category, action, label, true);
        }
    }

    /**
     * Emits one object per non-null record: key "7" with label "B" and count 1 becomes
     * {testid:"7", group:"B", realtime:1}. Null records are skipped, and an empty result is stored
     * as null, not as an empty array.
     */
    public static JSONArray updateUserGroup() {
        if (GROUP_MAP.size() > 0) {
            JSONArray jsonArray = new JSONArray();
            for (Map.Entry<String, EventRecord> entry : GROUP_MAP.entrySet()) {
                JSONObject jsonGroup = new JSONObject();
                EventRecord record = entry.getValue();
                if (record != null) {
                    try {
                        jsonGroup.put("testid", entry.getKey());
                        jsonGroup.put("group", record.label);
                        jsonGroup.put("realtime", record.count);
                    } catch (JSONException e) {
                    }
                    jsonArray.put(jsonGroup);
                }
            }
            if (jsonArray.length() > 0) {
                mUserGroupJson = jsonArray;
            } else {
                mUserGroupJson = null;
            }
        } else {
            mUserGroupJson = null;
        }
        return mUserGroupJson;
    }


    public void init() {
        if (mSelfAnalytics == null) {
            return;
        }

        mSelfAnalytics.init();
    }

    public void sendBasicAnalytics(String label) {
        if (mRecorder == null) {
            return;
        }

        mRecorder.sendBasic(label);
    }

    public void sendEvent(String category, String action, String label) {
        sendEvent(category, action, label, false);
    }

    public void sendLoginAnalytics() {
        if (mustSendActiveAnalytic()) {
            // Reach goes out before login, and sendReachAnalytics resets the timestamp, so another
            // login within ten minutes on the same day skips it.
            sendReachAnalytics();
        }

        sendBasicAnalytics("login");
    }

    public void sendReachAnalytics() {
        sendBasicAnalytics("reach");
        send_reach_analytics_lasttime = System.currentTimeMillis();
    }

    public void sendView(String interfaceStr) {
        if (mRecorder == null) {
            return;
        }

        mRecorder.sendView(interfaceStr);
    }

    private void sendEvent(String category, String action, String label, boolean realTime) {
        if (mRecorder == null) {
            return;
        }

        // Refreshes the user groups before each event; the event is sent real-time if either the
        // static flag or the caller asks for it.
        mSelfAnalytics.setUserGroups(mUserGroupJson);
        mRecorder.sendEvent(category, action, label, mRealTimeReport || realTime);
    }
}
