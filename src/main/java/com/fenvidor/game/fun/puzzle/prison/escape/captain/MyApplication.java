/*
 * Application that sets up process-wide state and then reacts to event bus events. onCreate stores
 * the instance, starts analytics and the sync work, and registers with EventBus, which makes the
 * onEventMainThread handlers live. Those handlers forward ad results to the Unity side through
 * UnityAdBridge, and config and task requests through LevelBridge and UnityPlayerActivity.
 * Notification records go to UserNotificationManager. createHttpClient and PurchaseManager read
 * the static instance, so they depend on onCreate having run first.
 */
package com.fenvidor.game.fun.puzzle.prison.escape.captain;

import deviceutil.TimeUtils;
import schedule.SessionRecord;
import reminder.NotificationRecord;
import events.EventPurchaseLoaded;
import events.EventUpdateRequest;
import events.EventHillTask;
import de.greenrobot.event.EventBus;
import appbase.AppBaseHelper;
import app.analytics2.AnalyticsInitializer;
import app.analytics2.PrefsHelper;
import adevents.EventAdClosed;
import adevents.EventAdLoaded;
import adevents.EventAdRewarded;
import levelevents.EventFailure;
import levelevents.EventLevelConfig;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import com.savegame.SavesRestoringPortable;
import com.unity3d.player.UnityPlayer;
import com.fenvidor.game.fun.puzzle.prison.escape.captain.adbridge.LevelBridge;
import com.fenvidor.game.fun.puzzle.prison.escape.captain.adbridge.UnityAdBridge;
import com.fenvidor.game.fun.puzzle.prison.escape.captain.ads.AdmobRvLoader;
import com.fenvidor.game.fun.puzzle.prison.escape.captain.analytics.AnalyticsHelper;
import com.fenvidor.game.fun.puzzle.prison.escape.captain.analytics.FirebaseAnalyticsHelper;
import com.fenvidor.game.fun.puzzle.prison.escape.captain.api.base.GlobalHeaderInterceptor;
import com.fenvidor.game.fun.puzzle.prison.escape.captain.config.RemoteConfigHelper;
import com.fenvidor.game.fun.puzzle.prison.escape.captain.notification.UserNotificationManager;
import com.fenvidor.game.fun.puzzle.prison.escape.captain.service.SyncService;
import com.fenvidor.game.fun.puzzle.prison.escape.captain.service.SyncServiceJbS;
import com.fenvidor.game.fun.puzzle.prison.escape.captain.util.Utility;
import com.yz.common.util.AndroidUtils;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Dispatcher;
import okhttp3.EventListener;
import okhttp3.OkHttpClient;

public class MyApplication extends Application {

    /**
     * Assigned in onCreate and null until then.
     */
    public static MyApplication instance = null;

    private static final EventListener analyticsListener = new EventListener() { };

    /**
     * Builds a new client on every call, each with its own dispatcher and a 10 MiB disk cache in
     * the .cache folder under the app cache directory. Because it reads instance, calling it
     * before onCreate throws NullPointerException.
     */
    public static OkHttpClient createHttpClient() {

        final Dispatcher dispatcher = new Dispatcher();

        // The whole call is capped at 30 minutes, while connect is capped at 10 seconds and each
        // read at 5 seconds below.
        OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder().callTimeout(30L, TimeUnit.MINUTES).dispatcher(dispatcher);

        File cacheFile = new File(instance.getCacheDir(), ".cache");
        Cache cache = new Cache(cacheFile, 10 * 1024 * 1024L);

        httpBuilder.connectTimeout(10 * 1000L, TimeUnit.MILLISECONDS);
        httpBuilder.readTimeout(5 * 1000L, TimeUnit.MILLISECONDS);
        // Added as an application interceptor, so it runs for every call made through this client.
        httpBuilder.addInterceptor(new GlobalHeaderInterceptor(instance.getApplicationContext()));

        httpBuilder.cache(cache);

        return httpBuilder.build();
    }

    /**
     * True when today's day index lies in the half-open range from start to end. A record with
     * start >= end never matches. Example: start 1, end 4 matches days 1, 2 and 3 but not day 4.
     */
    private boolean isWithinWindow(SessionRecord record) {
        int dayOfWeek = TimeUtils.toDayIndex(System.currentTimeMillis());
        int startDay = record.getWindowStart();
        int endDay = record.getWindowEnd();
        return startDay < endDay && dayOfWeek >= startDay && dayOfWeek < endDay;
    }

    private void startTracking() {
        new AnalyticsInitializer(this).initialize();
    }

    /**
     * From API 26, plain background service starts are restricted, so the work is scheduled
     * through SyncServiceJbS instead.
     */
    private void startSyncService() {
        if (Build.VERSION.SDK_INT >= 26) {
            SyncServiceJbS.schedule(this);
        } else {
            startService(new Intent(this, SyncService.class));
        }
    }

    /**
     * AppBaseHelper is attached right after the base context is set, before onCreate runs.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        AppBaseHelper.attach(this);
    }

    /**
     * Private-mode preferences file named after the package plus .v2.playerprefs. PurchaseManager
     * also keeps its consumed purchase tokens here.
     */
    public SharedPreferences getPlayerPrefs() {
        return getSharedPreferences(getPackageName() + ".v2.playerprefs", 0);
    }

    /**
     * Adds an ad value to a running total kept in whole cents, but only during the first 604800000
     * ms (7 days) after install. Each of two events fires once when the total reaches its remote
     * threshold in dollars; both thresholds default to 700. Example: a total of 69950 plus an
     * amount of 0.6 gives 70010, which is at least 70000, so both events fire.
     */
    public void trackLifetimeValue(double amount) {
        if (System.currentTimeMillis() - Utility.getInstallTime() <= 604800000) {
            int cumulativeCents = PrefsHelper.getIntPref(getApplicationContext(), "ad_cumulative_value", 0);
            boolean fbRecorded = PrefsHelper.getBooleanPref(getApplicationContext(), "is_fb_ltv_recorded", false);
            boolean awRecorded = PrefsHelper.getBooleanPref(getApplicationContext(), "is_adwords_ltv_recorded", false);
            int fbThresholdDollars = RemoteConfigHelper.getValueByKey("evt_fb_ltv", 700);
            int awThresholdDollars = RemoteConfigHelper.getValueByKey("evt_aw_ltv", 700);
            // Once the total passes both thresholds, it stops growing.
            boolean needUpdateCents = cumulativeCents < fbThresholdDollars * 100 || cumulativeCents < awThresholdDollars * 100;
            if (needUpdateCents) {
                // The compound assignment narrows back to int and drops fractions of a cent: from
                // 0, an amount of 0.005 adds 0.
                cumulativeCents += amount * 100.0d;
            }
            if (!fbRecorded) {
                // The fb event also needs the remote switch evt_fb_ltv_on and a live player
                // activity with an event logger; otherwise a later call tries again.
                if (cumulativeCents >= fbThresholdDollars * 100 && RemoteConfigHelper.isKeyEnable("evt_fb_ltv_on") && UnityPlayerActivity.sPlayerActivity != null && UnityPlayerActivity.sPlayerActivity.mEventLogger != null) {
                    UnityPlayerActivity.logEvent("fb_mobile_content_view");
                    PrefsHelper.putBooleanPref(getApplicationContext(), "is_fb_ltv_recorded", true);
                }
                // The total is saved only while a flag is unset. Once both flags are recorded,
                // amounts are still summed but never saved.
                PrefsHelper.putIntPref(getApplicationContext(), "ad_cumulative_value", cumulativeCents);
            }
            if (!awRecorded) {
                if (cumulativeCents >= awThresholdDollars * 100) {
                    FirebaseAnalyticsHelper.getInstance(getApplicationContext());
                    // The event name carries the threshold, for example user_ltv_700.
                    FirebaseAnalyticsHelper.sendEvent("user_ltv_" + awThresholdDollars, "");
                    PrefsHelper.putBooleanPref(getApplicationContext(), "is_adwords_ltv_recorded", true);
                } else {
                    PrefsHelper.putIntPref(getApplicationContext(), "ad_cumulative_value", cumulativeCents);
                }
            }
        }
    }

    @Override
    public void onCreate() {
        // Shows a long toast on every process start, with its text decoded from a Base64 constant.
        byte[] decoded = Base64.decode("ICBhcGtob21lLm5ldCAg", Base64.DEFAULT);
        Toast.makeText(this, new String(decoded), Toast.LENGTH_LONG).show();
        // Runs before super.onCreate and before instance is assigned, so nothing it triggers can
        // rely on instance.
        SavesRestoringPortable.DoSmth(this);
        super.onCreate();
        // Must precede the setup calls below, since code they reach may read the static instance.
        instance = this;
        startTracking();
        startSyncService();
        AnalyticsHelper.getInstance(this);
        EventBus.getDefault().register(this);
        UserNotificationManager.Init();
        String operator = AndroidUtils.getNetworkName(this.getApplicationContext());
        // Config is queried only when a network name is present and is not the literal string
        // null.
        if (!TextUtils.isEmpty(operator) && !TextUtils.equals("null", operator)) {
            UnityPlayerActivity.queryConfig(true);
        }
    }

    /**
     * Handles a loaded record in steps. If today falls in the record's day window, the record is
     * cancelled. If notifications are off, nothing happens. Otherwise, when the level and hours
     * rules allow it, a notification of the chosen type is shown, logged to both analytics
     * services and the record marked shown; if they don't allow it, the record is cancelled.
     */
    public void onEventMainThread(EventPurchaseLoaded event) {
        if (event == null || event.record == null) {
            return;
        }
        NotificationRecord record = event.record;
        if (record != null && isWithinWindow(record)) {
            event.record.cancel();
            return;
        }
        // Init runs again here before the on/off state is read.
        UserNotificationManager.Init();
        if (!UserNotificationManager.isNotificationOn()) {
            return;
        }
        if (UserNotificationManager.shouldShowNotification(this, event.record.getLevelBound(), event.record.getHoursBefore(), event.record.getHoursAfter())) {
            int notifyType = UserNotificationManager.getNtfType(this.getApplicationContext());
            UserNotificationManager.showNtfOfType(this.getApplicationContext(), notifyType);
            AnalyticsHelper.sendRealTimeEvents("ws_ntf", notifyType + "", "show");
            FirebaseAnalyticsHelper.getInstance(this.getApplicationContext());
            FirebaseAnalyticsHelper.sendEvent("Notify_show_" + UserNotificationManager.getNotifyCatName(notifyType), "");
            event.record.markShown();
        } else {
            event.record.cancel();
        }
    }

    public void onEventMainThread(EventUpdateRequest event) {
        if (event != null) {
            // Calls the Unity object AdBridge, method OnReUpdate, with an empty argument.
            UnityPlayer.UnitySendMessage("AdBridge", "OnReUpdate", "");
        }
    }

    public void onEventMainThread(EventLevelConfig event) {
        if (event != null) {
            LevelBridge.reqLevelCf();
            UnityPlayerActivity.queryConfig(true);
        }
    }

    /**
     * Level config reloads only when requested, but both task checks always run, even for a null
     * event.
     */
    public void onEventMainThread(EventHillTask event) {
        if (event != null && event.reloadLevel) {
            LevelBridge.reqLevelCf();
        }
        UnityPlayerActivity.CheckHillTask(true);
        UnityPlayerActivity.CheckRiverTask(true);
    }

    public void onEventMainThread(final EventAdClosed event) {
        // The Handler uses the current thread's looper, so the bridge call runs after this event
        // dispatch returns.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                UnityAdBridge.onAdClosed(event.adId);
            }
        });
    }

    /**
     * If the loaded id is among the loader's view ids, every id in that list is reported as
     * loaded; otherwise only the event's id is.
     */
    public void onEventMainThread(final EventAdLoaded event) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                AdmobRvLoader loader = AdmobRvLoader.getInstance(UnityPlayerActivity.sPlayerActivity);
                List<Integer> adIds = loader.getViewIds();
                if (adIds != null && adIds.contains(event.adId)) {
                    for (Integer id : adIds) {
                        UnityAdBridge.onAdLoaded(id);
                    }
                } else {
                    UnityAdBridge.onAdLoaded(event.adId);
                }
            }
        });
    }

    public void onEventMainThread(final EventAdRewarded event) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                UnityAdBridge.onAdRewarded(event.adId);
            }
        });
    }

    /**
     * Failure events reach the bridge as ad failures.
     */
    public void onEventMainThread(final EventFailure event) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                UnityAdBridge.onAdFailure(event.adId);
            }
        });
    }
}
