/*
 * Fetches and caches, per group key, a user group tag and a realtime number.
 * refreshGroupWithCallback uses the stored last-update time to decide whether to start a task.
 * doInBackground skips the fetch if the last update is under an hour old. applyGroup saves a valid
 * response into the player preferences, then copies whatever is stored into AnalyticsHelper's two
 * maps and calls checkRealTime and updateUserGroup. The timestamp lives in the default
 * preferences, while the tag and realtime live in the player preferences.
 */
package app.config;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.fenvidor.game.fun.puzzle.prison.escape.captain.MyApplication;
import com.fenvidor.game.fun.puzzle.prison.escape.captain.analytics.AnalyticsHelper;

import app.analytics2.PrefsHelper;
import fetch.GroupConfigFetcher;
import app.tracking.EventRecord;

import java.util.concurrent.Executors;

import org.json.JSONObject;

public class UserGroupTask extends AsyncTask<Void, Void, JSONObject> {
    private String groupKey;

    public interface GroupCallback {
    }

    public UserGroupTask(String key, GroupCallback c) {
        this.groupKey = key;
    }

    public static void refreshGroup(boolean forceFirstTime, String key) {
        refreshGroupWithCallback(forceFirstTime, key, null);
    }

    /**
     * A task starts in only one of two cases. With forceFirstTime true, it starts only when no
     * update was ever recorded (stored value 0). With false, it starts only when one was. For a
     * given key, exactly one of the two modes acts.
     */
    public static void refreshGroupWithCallback(boolean forceFirstTime, String key, GroupCallback callback) {
        if (MyApplication.instance == null || TextUtils.isEmpty(key)) {
            return;
        }
        
        long lastUpdate = PrefsHelper.getLongPref(MyApplication.instance, PrefsHelper.lastUpdateKey(key));
        
        if (forceFirstTime) {
            if (0L == lastUpdate) {
                // Each start builds a new cached thread pool as the executor for that single task.
                new UserGroupTask(key, callback).executeOnExecutor(Executors.newCachedThreadPool());
            }
        } else {
            if (0L != lastUpdate) {
                new UserGroupTask(key, callback).executeOnExecutor(Executors.newCachedThreadPool());
            }
        }
    }

    @Override
    protected JSONObject doInBackground(Void... voids) {
        if (MyApplication.instance == null || TextUtils.isEmpty(groupKey)) {
            return null;
        }
        
        long lastUpdate = PrefsHelper.getLongPref(MyApplication.instance, PrefsHelper.lastUpdateKey(groupKey));
        long currentTime = System.currentTimeMillis();
        
        // 3600000 ms is one hour. If the last update was 30 minutes ago, the difference is
        // 1800000, so no fetch runs and applyGroup gets null. With a stored 0, the difference
        // equals the current epoch time and the fetch goes ahead.
        if (currentTime - lastUpdate <= 3600000L) {
            return null;
        }
        
        GroupConfigFetcher fetcher = new GroupConfigFetcher(MyApplication.instance);
        return fetcher.fetchGroup(groupKey);
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        applyGroup(result);
    }

    protected void applyGroup(JSONObject cfg) {
        if (MyApplication.instance == null || TextUtils.isEmpty(groupKey)) {
            return;
        }
        
        // A null cfg, from throttling or a failed fetch, skips saving but still falls through to
        // republish the cached group.
        if (cfg != null) {
            try {
                JSONObject data = cfg.optJSONObject("data");
                if (data == null) {
                    return;
                }
                
                // getString throws when "tag" is absent; the empty catch then skips the save and
                // leaves the stored values unchanged.
                String tag = data.getString("tag");
                if (TextUtils.isEmpty(tag)) {
                    return;
                }
                
                // realtime is optional in the response and is stored as 0 when absent.
                int realTime = 0;
                if (data.has("realtime")) {
                    realTime = data.getInt("realtime");
                }
                
                // The timestamp is written only after a non-empty tag has been read, so a response
                // without one does not start a new one-hour wait.
                PrefsHelper.putLongPref(MyApplication.instance, PrefsHelper.lastUpdateKey(groupKey), System.currentTimeMillis());
                MyApplication.instance.getPlayerPrefs().edit()
                    .putString(PrefsHelper.userGroupKey(groupKey), tag)
                    .putInt(PrefsHelper.realTimeKey(groupKey), realTime)
                    .apply();
            } catch (Exception e) {
            }
        }
        
        SharedPreferences prefs = MyApplication.instance.getPlayerPrefs();
        String savedTag = prefs.getString(PrefsHelper.userGroupKey(groupKey), null);
        int savedRealTime = prefs.getInt(PrefsHelper.realTimeKey(groupKey), 0);
        
        // An empty or missing stored tag leaves both maps untouched for this key, but
        // checkRealTime and updateUserGroup below still run.
        if (!TextUtils.isEmpty(savedTag)) {
            AnalyticsHelper.GROUP_MAP.put(groupKey, new EventRecord(groupKey, savedTag, savedRealTime));
            AnalyticsHelper.REAL_TIME_MAP.put(groupKey, savedRealTime);
        }
        
        AnalyticsHelper.checkRealTime();
        AnalyticsHelper.updateUserGroup();
    }
}
