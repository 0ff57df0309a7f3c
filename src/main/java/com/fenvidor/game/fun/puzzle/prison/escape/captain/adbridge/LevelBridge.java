/*
 * Exposes level queries as static calls: cached level payloads from LevelService, a config rule
 * deciding which level numbers are replaced, and a test-build check on a stored version id. Each
 * call gets its Context from MyApplication.instance, so the application object must already exist.
 * requestLevelData fetches in the background, while getLevelData reads only what the cache already
 * holds.
 */
package com.fenvidor.game.fun.puzzle.prison.escape.captain.adbridge;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.fenvidor.game.fun.puzzle.prison.escape.captain.MyApplication;
import com.fenvidor.game.fun.puzzle.prison.escape.captain.UnityPlayerActivity;
import com.fenvidor.game.fun.puzzle.prison.escape.captain.protobuf.LevelListProto;
import com.fenvidor.game.fun.puzzle.prison.escape.captain.service.LevelService;

import app.analytics2.PrefsHelper;

import org.json.JSONObject;

public class LevelBridge {

    /**
     * Package-level wrapper around getContext, called from the anonymous task in requestLevelData.
     */
    static Context getAppContext() {
        return getContext();
    }

    private static Context getContext() {
        return MyApplication.instance.getApplicationContext();
    }

    /**
     * Keys the cache by the decimal level id, so 42 becomes "42"; a cache miss returns an empty
     * string, not null.
     */
    public static String getLevelData(int levelId) {
        LevelService repository = new LevelService(getContext());
        LevelListProto.LevelList data = repository.loadCache(String.valueOf(levelId));
        if (data != null) {
            return data.getData();
        } else {
            return "";
        }
    }

    public static String getLevelInfo(int currentLevel, int completeLevel, int fetchCount) {
        return "";
    }

    public static boolean isReplaceLevel(int level) {
        boolean isReplace = false;

        // Any exception, such as a missing player activity or an unparsable config string, falls
        // through to false.
        try {
            String configStr = UnityPlayerActivity.sPlayerActivity.mConfigString;
            JSONObject configObj = new JSONObject(configStr);
            JSONObject replaceConfig = configObj.optJSONObject("level_replace");
            if (replaceConfig == null) {
                return false;
            }

            // A missing enable key defaults to 0, which turns replacement off.
            int enable = replaceConfig.optInt("enable");
            int startLevel = replaceConfig.optInt("start_level", 0);
            int interval = replaceConfig.optInt("interval", 0);
            int remainder = replaceConfig.optInt("remainder", 0);
            // With start_level 10, interval 5 and remainder 0, level 15 passes (15 % 5 == 0), 12
            // fails, and 5 fails because it is below the start; the interval > 0 test also keeps
            // the modulo from dividing by zero.
            if (enable > 0 && interval > 0 && level >= startLevel && (level % interval == remainder)) {
                isReplace = true;
            }
        } catch (Exception e) {
        }

        return isReplace;
    }

    public static boolean isTestLevel() {
        String lvlVersionId = PrefsHelper.getStringPref(getContext(), "lvl_version_id");
        // The lowercased id must contain a t anywhere: "T12" qualifies, while "12" or an empty or
        // null value does not.
        return !TextUtils.isEmpty(lvlVersionId)
                && lvlVersionId.toLowerCase().contains("t");
    }

    public static void reqLevelCf() {
    }

    /**
     * The fetched LevelList is handed back to the task; nothing in this method reads it.
     */
    public static void requestLevelData(int levelId) {
        // Runs LevelService.load off the main thread, keyed by the decimal level id.
        new AsyncTask<Void, Void, LevelListProto.LevelList>() {
            @Override
            protected LevelListProto.LevelList doInBackground(Void... params) {
                LevelService repository = new LevelService(getAppContext());
                return repository.load(String.valueOf(levelId));
            }
        }.execute();
    }
}
