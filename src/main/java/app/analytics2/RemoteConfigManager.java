/*
 * Lazily creates one RemoteConfigManager that sets up Firebase Remote Config with default settings
 * and the defaults in StyleIds.remoteConfigDefaults. fetchConfig starts a fetch-and-activate and
 * only logs whether it succeeded, under tag "zf_bug".
 */
package app.analytics2;

import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.fenvidor.game.fun.puzzle.prison.escape.captain.StyleIds;

public class RemoteConfigManager {
    private static RemoteConfigManager instance;
    private FirebaseRemoteConfig remoteConfig;

    private RemoteConfigManager() {
    }

    /**
     * The first call creates the instance and runs initRemoteConfig once; every later call returns
     * that same instance without reinitializing it.
     */
    public static RemoteConfigManager getInstance() {
        if (instance == null) {
            instance = new RemoteConfigManager();
            instance.initRemoteConfig();
        }
        return instance;
    }

    private void initRemoteConfig() {
        // A builder with no options leaves the fetch interval and timeout at the library defaults.
        FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder()
                .build();
        
        remoteConfig = FirebaseRemoteConfig.getInstance();
        // Both setters return Tasks that are not awaited here, so initRemoteConfig returns before
        // they complete.
        remoteConfig.setConfigSettingsAsync(settings);
        remoteConfig.setDefaultsAsync(StyleIds.remoteConfigDefaults);
    }

    public void fetchConfig() {
        remoteConfig.fetchAndActivate()
                .addOnCompleteListener(new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(Task<Boolean> task) {
                        // Success means the fetch and activation finished. The Boolean result,
                        // which reports whether new values were activated, is not read.
                        if (task.isSuccessful()) {
                            Log.i("zf_bug","firebase Config Fetch success");
                        } else {
                            Log.i("zf_bug","firebase Config Fetch failed");
                        }
                    }
                });
    }

}
