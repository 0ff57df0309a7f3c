/*
 * Builds a NativeLibrary configuration from ConfigKeys constants and a few fixed values, and
 * attaches a log listener and an event listener to it. It then posts an InitTask to the shared
 * Scheduler and passes the configuration to a Launcher bound to the stored context. The event
 * listener forwards each non-empty event name and its bundle to FirebaseAnalyticsHelper.
 * "m_ad_impression" events are also reported to PurchaseAdTracker.
 */
package app.analytics2;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.fenvidor.game.fun.puzzle.prison.escape.captain.analytics.FirebaseAnalyticsHelper;

import callback.EventListener;
import callback.LogListener;
import init.InitTask;
import sdk.Launcher;
import sdk.NativeLibrary;
import sdk.Scheduler;
import app.tracking.PurchaseAdTracker;

public class AnalyticsInitializer {
    private Context context;

    public AnalyticsInitializer(Context ctx) {
        this.context = ctx;
    }

    /**
     * Both listeners are set on config before launch(config) is called, so the object handed to
     * the launcher already carries them.
     */
    public void initialize() {
        // Initialize config builder with all parameters
        NativeLibrary config = new NativeLibrary()
                .setAppKey(ConfigKeys.appKey)
                .setHost(ConfigKeys.host)
                .setPath(ConfigKeys.path)
                .setCacheSize(52428800L)  // 50MB cache
                .setTimeout(ConfigKeys.timeout)
                .setRetry(ConfigKeys.retry)
                .setHeader(ConfigKeys.header)
                .setSecret(ConfigKeys.secret)
                .setLocale(ConfigKeys.locale)
                .setParam(ConfigKeys.paramKey, "181")
                .setFirstUrl(ConfigKeys.host, ConfigKeys.urlPath)
                .setSecondUrl(ConfigKeys.host, ConfigKeys.urlPath)
                .setVersion("2.0.0");

        config.setLogListener(new LogListener() {
        });

        config.setEventListener(new EventListener() {
            @Override
            public void onEvent(String eventName, Bundle bundle) {
                // A null or empty event name is dropped here and reaches neither Firebase nor the
                // ad tracker.
                if (!TextUtils.isEmpty(eventName)) {
                    // The return value is unused. The helper is fetched with the stored context
                    // just before the static sendEvent call.
                    FirebaseAnalyticsHelper.getInstance(context);
                    FirebaseAnalyticsHelper.sendEvent(eventName, bundle);
                    
                    // An impression event goes to Firebase first and is then also counted by
                    // PurchaseAdTracker.
                    if (TextUtils.equals(eventName, "m_ad_impression")) {
                        PurchaseAdTracker.trackAdImpressions(context);
                    }
                }
            }
        });

        // Schedule initialization
        Scheduler scheduler = Scheduler.getInstance();
        // The InitTask, built with the context and 8, is posted before the launcher is started
        // below.
        scheduler.post(new InitTask(context, 8));

        // Launch with config
        Launcher launcher = Launcher.with(context);
        launcher.launch(config);
    }
}
