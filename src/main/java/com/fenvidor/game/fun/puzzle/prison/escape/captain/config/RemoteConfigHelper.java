/*
 * Wraps one static FirebaseRemoteConfig instance and exposes its values as int test groups and
 * boolean switches. init() creates the instance and installs the defaults from
 * StyleIds.remoteConfigDefaults. fetchConfig() calls init() lazily, fetches, activates on success
 * and then runs onConfigFetched(). Every getter checks the shared field first, so before init()
 * has run they return 0, false or the passed default without touching Firebase.
 */
package com.fenvidor.game.fun.puzzle.prison.escape.captain.config;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.fenvidor.game.fun.puzzle.prison.escape.captain.StyleIds;

public class RemoteConfigHelper {
    private static FirebaseRemoteConfig mFirebaseRemoteConfig;

    public static int GetFrozenTestGroup() {
        if (mFirebaseRemoteConfig != null) {
            // The cast narrows Firebase's long to int, so only values within int range come
            // through unchanged.
            return (int) mFirebaseRemoteConfig.getLong("frozen_test");
        }
        return 0;
    }

    public static int GetLevelTestGroup() {
        if (mFirebaseRemoteConfig != null) {
            return (int) mFirebaseRemoteConfig.getLong("level_test");
        }
        return 0;
    }

    static void onConfigFetched() {
        updateLevelConfig();
    }

    public static void fetchConfig() {
        if (mFirebaseRemoteConfig == null) {
            init();
        }
        if (mFirebaseRemoteConfig == null) {
            return;
        }
        // The minimum fetch interval, in seconds, is itself a config value: before any activation
        // it is the default for "cache_expiration" set in init(), or 0 when that key has no
        // default.
        long configCacheExpirationDuration = mFirebaseRemoteConfig.getLong("cache_expiration");
        mFirebaseRemoteConfig.fetch(configCacheExpirationDuration).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                // A successful fetch is activated, so the getters read the fetched values.
                // onConfigFetched() runs after both successful and failed fetches.
                if (task.isSuccessful()) {
                    mFirebaseRemoteConfig.activate();
                }

                onConfigFetched();
            }
        });
    }

    public static int getColorHintMarkTestGroup() {
        if (mFirebaseRemoteConfig != null) {
            return (int) mFirebaseRemoteConfig.getLong("color_hint_mark_test");
        }
        return 0;
    }

    public static int getFrozenAndBoomTestGroup(){
        if (mFirebaseRemoteConfig != null) {
            return (int) mFirebaseRemoteConfig.getLong("frozen_and_boom_test_v2");
        }
        return 0;
    }

    public static int getPlayTestMode() {
        if (mFirebaseRemoteConfig != null) {
            return (int) mFirebaseRemoteConfig.getLong("play_mode_new");
        }

        return 0;
    }

    /**
     * defaultValue is used only while the instance is null; once init() has run, a key with
     * neither a fetched nor a default value yields Firebase's long default of 0 instead.
     */
    public static int getValueByKey(String key, int defaultValue) {
        if (mFirebaseRemoteConfig != null) {
            return (int) mFirebaseRemoteConfig.getLong(key);
        }
        return defaultValue;
    }

    public static void init() {
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // The builder gets no options, so the library's default fetch settings apply.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        mFirebaseRemoteConfig.setDefaultsAsync(StyleIds.remoteConfigDefaults);
    }

    /**
     * Firebase converts the stored string to a boolean; a missing key gives false, the same as the
     * not-initialized result.
     */
    public static boolean isKeyEnable(String key) {
        if (mFirebaseRemoteConfig != null) {
            return mFirebaseRemoteConfig.getBoolean(key);
        }
        return false;
    }

    public static boolean isUserBehaviorLogEnable() {
        if (mFirebaseRemoteConfig != null) {
            return mFirebaseRemoteConfig.getBoolean("user_behavior_log_enable");
        }

        return false;
    }

    // Reads the fetched values; the results are not used here.
    private static void updateLevelConfig() {
        mFirebaseRemoteConfig.getBoolean("user_behavior_log_enable");
        mFirebaseRemoteConfig.getLong("play_mode_new");
        mFirebaseRemoteConfig.getLong("color_hint_mark_test");
    }

    /**
     * Behaves like the two-argument overload with a default of 0.
     */
    public static int getValueByKey(String key) {
        if (mFirebaseRemoteConfig != null) {
            return (int) mFirebaseRemoteConfig.getLong(key);
        }
        return 0;
    }

}
