/*
 * Runs the Unity game inside an Android activity and gives the game static entry points for
 * billing, remote and test configuration, sharing, feedback, haptics and analytics. Those static
 * methods reach the live activity through sPlayerActivity, which onCreate sets and onDestroy
 * clears; runSafelyOnUiThread drops UI work when it is null. Network lookups run in AsyncTasks.
 * Their answers are stored in SharedPreferences or instance fields and pushed back to Unity with
 * UnitySendMessage, while several in-flight flags stop duplicate requests from starting. Billing
 * starts once BillingClientManager reports ready, which loads the product details that later
 * purchases depend on. A timed splash with a progress bar and intro sound covers startup until the
 * game, or a 25-second fallback, hides it.
 */
package com.fenvidor.game.fun.puzzle.prison.escape.captain;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.unity3d.player.IUnityPermissionRequestSupport;
import com.unity3d.player.IUnityPlayerLifecycleEvents;
import com.unity3d.player.IUnityPlayerSupport;
import com.unity3d.player.PermissionRequest;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerForActivityOrService;
import com.fenvidor.game.fun.puzzle.prison.escape.captain.adbridge.LevelBridge;
import com.fenvidor.game.fun.puzzle.prison.escape.captain.analytics.AnalyticsHelper;
import com.fenvidor.game.fun.puzzle.prison.escape.captain.analytics.FirebaseAnalyticsHelper;
import com.fenvidor.game.fun.puzzle.prison.escape.captain.api.base.GlobalHeaderInterceptor;
import com.fenvidor.game.fun.puzzle.prison.escape.captain.config.RemoteConfigHelper;
import com.fenvidor.game.fun.puzzle.prison.escape.captain.iab.IabConstants;
import com.fenvidor.game.fun.puzzle.prison.escape.captain.iab.IapVerifyService;
import com.fenvidor.game.fun.puzzle.prison.escape.captain.notification.UserNotificationManager;
import com.fenvidor.game.fun.puzzle.prison.escape.captain.protobuf.GipsProto;
import com.fenvidor.game.fun.puzzle.prison.escape.captain.service.CodeVerifyService;
import com.fenvidor.game.fun.puzzle.prison.escape.captain.service.GipsService;
import com.fenvidor.game.fun.puzzle.prison.escape.captain.service.HomeContentService;
import com.fenvidor.game.fun.puzzle.prison.escape.captain.service.QueryTestConfigService;
import com.fenvidor.game.fun.puzzle.prison.escape.captain.service.QueryUserGroupService;
import com.fenvidor.game.fun.puzzle.prison.escape.captain.util.Utility;
import com.fenvidor.game.fun.puzzle.prison.escape.captain.view.FaqView;
import billing.BillingClientManager;
import billing.BillingManager;
import com.yz.common.ept.EU;
import com.yz.common.util.AndroidUtils;

import de.greenrobot.event.EventBus;
import events.KeywordEvent;
import events.ReferrerEvent;
import helpers.AppRater;
import app.analytics2.FacebookHelper;
import app.analytics2.FacebookLogUtils;
import app.analytics2.PrefsHelper;
import receiver.PackageInstallReceiver;
import app.notification.AppWarmup;
import app.config.ConfigFetchTask;
import app.config.GroupLoadTask;
import app.config.RealTimeFetchTask;
import app.config.UserGroupTask;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the Unity lifecycle, permission and player-connection callbacks and the billing host
 * interface. Through that interface the billing objects ask for getBillingManager and report
 * readiness and successful purchases back here.
 */
public class UnityPlayerActivity extends LoginTrackingActivity implements IUnityPlayerLifecycleEvents, IUnityPermissionRequestSupport, IUnityPlayerSupport, BillingManager {

    /**
     * FAQ overlay. While it is visible, onKeyDown hands keys to it instead of to Unity.
     */
    private FaqView mFaqView;

    /**
     * Facebook SDK callback registry. onActivityResult forwards results to it, which is how login
     * results reach the callback registered in initFbLoginBtn. It stays null until that method
     * runs, so onActivityResult checks it first.
     */
    private CallbackManager callbackManager;
    private LoginButton loginButton;
    /**
     * Invisible view used only as the source of the pulses queued by performHapticFeedback.
     */
    private View hiddenView;

    /**
     * Single live instance used by every static entry point. It is null before onCreate and after
     * onDestroy.
     */
    public static UnityPlayerActivity sPlayerActivity = null;

    protected UnityPlayerForActivityOrService mUnityPlayer;

    /**
     * Set from the verifySwitch argument of buyCoins and startSubscription. It is true only when
     * that argument is exactly "1".
     */
    public static boolean sVerifyEnabled = false;

    //layout
    private RelativeLayout mLayout;

    /**
     * Listener for the current IAP verification. verifyIap sets it, the timeout handler reads it,
     * and it is cleared once a server result has been delivered.
     */
    private PurchaseManager.VerifyCallback mVerifyListener;
    private PurchaseManager mBillingUpdater;

    public AppEventsLogger mEventLogger;

    /**
     * Reset from each incoming intent's from_notification extra and cleared in onDestroy.
     */
    public static boolean mIsFromNtf = false;

    /**
     * When true, tapping an instant-wake-up notification sends OnInstantWakeInvoke to Unity and
     * clears this flag, so the callback fires once per setting.
     */
    public static boolean mWakeUpBackground = false;

    /**
     * True between onResume and onPause.
     */
    public static boolean mIsRunning = false;

    /**
     * Preference keys for the cached test configuration. The expire time is stored in seconds and
     * the last update time in milliseconds, which is why queryConfig multiplies the expire value
     * by 1000.
     */
    public static final String KEY_TEST_CONFIG = "tst_cfg";
    public static final String KEY_TEST_CONFIG_GROUP = "tst_cfg_grp";
    public static final String KEY_TEST_CONFIG_EXPIRE_TIME = "tst_cfg_exp_tim";
    public static final String KEY_LAST_TEST_CONFIG_UPDATE_TIME = "lst_tst_cfg_tim";

    /**
     * Extras written by createIntentFromNtf and read back in handleIntent.
     */
    public static final String EXTRA_NOTIFICATION_CATEGORY = "NOTIFICATION_CATEGORY";
    public static final String EXTRA_FROM_NTF = "from_notification";
    public static final String EXTRA_FROM_GAME_MODE = "GAME_MODE";

    /**
     * Shared in-flight flag for queryConfig's own task and for CheckRiverTask's GroupLoadTask. A
     * running load of either kind blocks an unforced start of the other.
     */
    private static boolean mLoadingTestConfig = false;

    /**
     * What-code of the verification timeout message. The same code is used to post, check and
     * remove it.
     */
    private static final int MSG_VERIFY_IAP_TIMEOUT = 0x1;

    /**
     * Matches the 5000 ms delay that verifyIap passes to sendMessageDelayed.
     */
    private static final int REQ_VERIFY_IAP_TIMEOUT = 5 * 1000;

    private boolean mHasSubscription;
    private boolean mIsRemoveAdsUnlocked;

    /**
     * Server time in seconds. It starts from the device clock when the class loads, and
     * syncTimestamp replaces it with the server's value.
     */
    public static long serverTimestampInSec = System.currentTimeMillis() / 1000L;

    private BillingClientManager mBillingManager;
    private boolean mBillingManagerIsReady;

    /**
     * Product details keyed by product id, filled from both the INAPP and SUBS queries. It stays
     * null until a non-empty list arrives.
     */
    private HashMap<String, ProductDetails> mProductDetailsMap;

    /**
     * Returns the live activity's display density scale, or 160 when there is no activity.
     */
    private static float getScreenDensity() {
        DisplayMetrics metrics = new DisplayMetrics();
        if (sPlayerActivity != null) {
            sPlayerActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            return metrics.density;
        }
        return 160.0f;
    }

    /**
     * Lets the game end the splash early. onHideSplash posts its closing animation to the Unity
     * activity's UI thread.
     */
    public static void hideAndroidSplash() {
        if (sPlayerActivity != null) {
            sPlayerActivity.onHideSplash();
        }
    }

    /**
     * Builds the intent a notification opens. FLAG_ACTIVITY_NEW_TASK is needed because the
     * supplied context need not be an activity.
     */
    public static Intent createIntentFromNtf(Context context, int category, int gameMode) {
        Intent intent = new Intent(context, UnityPlayerActivity.class);
        intent.putExtra(EXTRA_FROM_NTF, true);
        intent.putExtra(EXTRA_NOTIFICATION_CATEGORY, category);
        intent.putExtra(EXTRA_FROM_GAME_MODE, gameMode);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Returns null when the map is unset or has no entry for the sku.
     */
    public static ProductDetails getSkuDetails(String sku) {
        if (UnityPlayerActivity.sPlayerActivity.mProductDetailsMap != null && UnityPlayerActivity.sPlayerActivity.mProductDetailsMap.get(sku) != null) {
            return UnityPlayerActivity.sPlayerActivity.mProductDetailsMap.get(sku);
        }
        return null;
    }

    /**
     * Only one-time products carry a formatted price here. A subscription's details have no
     * one-time offer, so its sku yields null, as does an unknown sku or an empty map.
     */
    public static String getSkuPrice(String sku) {
        String price = null;
        Map<String, ProductDetails> details = UnityPlayerActivity.sPlayerActivity.mProductDetailsMap;
        if (details != null && details.containsKey(sku) && details.get(sku) != null && details.get(sku).getOneTimePurchaseOfferDetails() != null) {
            price = details.get(sku).getOneTimePurchaseOfferDetails().getFormattedPrice();
        }
        return price;
    }

    /**
     * The callback stores the server time before messaging Unity, so the static field already
     * holds the value when ApplicationStart.OnTimestampSynced receives it as a string.
     */
    public static void syncTimestamp() {
        new RealTimeFetchTask(sPlayerActivity, new RealTimeFetchTask.RealTimeCallback() {
            @Override
            public void onRealTimeLoaded(long timestamp) {
                serverTimestampInSec = timestamp;
                UnityPlayer.UnitySendMessage("ApplicationStart", "OnTimestampSynced", String.valueOf(timestamp));
            }
        }).execute();
    }

    public static void recordFirstWin() {
        //Intentionally left blank
    }

    /**
     * True only when the notification manager's current type is the instant wake-up category.
     */
    public static boolean isShowWelcomReward() {
        return UserNotificationManager.mNotifyType == UserNotificationManager.NTF_CATEGORY_INSTANT_WAKEUP;
    }

    /**
     * Logs through FacebookLogUtils with this activity's AppEventsLogger, then echoes the name to
     * logcat at error level.
     */
    public static void logEvent(String eventName) {
        FacebookLogUtils.logEventSafe(sPlayerActivity.mEventLogger, eventName);
        Log.e("zf_bug", "fb logEvent name:" + eventName);
    }

    /**
     *
     * @param type 1 show title，2 show message
     */
    public static void showFAQ(final int type) {
        runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {

                // The view is shown before the type is checked, so any type other than 1 or 2
                // shows the overlay without loading a page.
                sPlayerActivity.getFaqView().setVisibility(View.VISIBLE);
                if (type == 1) {
                    sPlayerActivity.getFaqView().loadPage("http://www.appsite.example/support/title");
                } else if (type == 2) {
                    sPlayerActivity.getFaqView().loadPage("http://www.appsite.example/support/message");
                }
            }
        });
    }

    /**
     * Returns the launch intent's data URI as a string only when its scheme starts with "fastone".
     * URIs that arrive later go through the same test in handleGameIntent.
     */
    public static String getLaunchURLString() {
        if (sPlayerActivity == null) {
            return null;
        }

        Intent intent = sPlayerActivity.getIntent();

        if (intent.getData() != null && intent.getData().getScheme().startsWith("fastone")) {
            return intent.getData().toString();
        }

        return null;
    }

    /**
     * Returns the cached test config at once, possibly empty, and refreshes it in the background
     * when forced, empty or expired. Example: expireTime 3600 with the last update 7,200,000 ms
     * ago gives 7,200,000 > 3,600,000, so a refresh starts. No refresh starts while
     * mLoadingTestConfig is set, even a forced one.
     */
    public static String queryConfig(boolean forceLoad) {
        String config = PrefsHelper.getStringPref(MyApplication.instance, KEY_TEST_CONFIG);
        long currentTime = System.currentTimeMillis();
        long lastUpdateTime = PrefsHelper.getLongPref(MyApplication.instance, KEY_LAST_TEST_CONFIG_UPDATE_TIME);
        long expireTime = PrefsHelper.getLongPref(MyApplication.instance, KEY_TEST_CONFIG_EXPIRE_TIME);

        boolean shouldLaunchTestTask = forceLoad || TextUtils.isEmpty(config)
                || (currentTime - lastUpdateTime > expireTime * 1000);
        if (shouldLaunchTestTask) {

            if (!mLoadingTestConfig) {
                mLoadingTestConfig = true;

                // The background step calls the service. onPostExecute runs on the UI thread and
                // clears mLoadingTestConfig at its end, whether or not the response parsed.
                new AsyncTask<Void, Object, JSONObject>() {

                    @Override
                    protected JSONObject doInBackground(Void... params) {
                        if (MyApplication.instance == null) {
                            return null;
                        }

                        return new QueryTestConfigService(MyApplication.instance).load();
                    }

                    @Override
                    protected void onPostExecute(JSONObject result) {

                        if (MyApplication.instance == null) {
                            return;
                        }

                        if (result != null) {

                            // A missing result, expired, group or config key throws, and the catch
                            // drops the whole response, so nothing is stored or sent.
                            try {

                                int errCode = result.getInt("result");
                                long expiredTime = result.getLong("expired");
                                String group = result.getString("group");
                                final JSONObject config = result.getJSONObject("config");

                                // Only result 1 is accepted. Any other code leaves the cached
                                // config as it was.
                                if (errCode == 1) {
                                    PrefsHelper.putLongPref(MyApplication.instance, KEY_TEST_CONFIG_EXPIRE_TIME, expiredTime);
                                    PrefsHelper.putLongPref(MyApplication.instance, KEY_LAST_TEST_CONFIG_UPDATE_TIME,
                                            System.currentTimeMillis());
                                    PrefsHelper.putStringPref(MyApplication.instance, KEY_TEST_CONFIG, config.toString());

                                    // The stored group is read before it is overwritten below, so
                                    // the grp_update event carries both the old and the new group.
                                    String oldGroup = PrefsHelper.getStringPref(MyApplication.instance, KEY_TEST_CONFIG_GROUP);
                                    if (!TextUtils.equals(oldGroup, group)) {
                                        if (MyApplication.instance != null) {
                                            Bundle b = new Bundle();
                                            b.putString("old_gp", oldGroup);
                                            b.putString("new_gp", group);

                                            FirebaseAnalyticsHelper.getInstance(MyApplication.instance);
                                            FirebaseAnalyticsHelper.sendEvent("grp_update", b);
                                        }
                                    }

                                    PrefsHelper.putStringPref(MyApplication.instance, KEY_TEST_CONFIG_GROUP, group);

                                    // Unity receives the new config on every accepted response,
                                    // even when the group has not changed.
                                    UnityPlayer.UnitySendMessage("ApplicationStart",
                                            "OnUserGroupUpdate", config.toString());
                                }

                            } catch (Exception e) {

                            }

                        }

                        mLoadingTestConfig = false;
                    }
                }.execute();
            }

        }

        return config;
    }

    /**
     * Builds the subject from the localized template plus brand, model, OS release, app version
     * and device uuid in the form "(Brand Model_Release_Version_Uuid)". Utility then composes the
     * mail with it.
     */
    public static void sendFeedback() {
        String android_id = AndroidUtils.getUuid(MyApplication.instance.getApplicationContext());
        String subject = sPlayerActivity.getString(R.string.feedback_subject,
                AndroidUtils.getLocaleTag(sPlayerActivity));

        subject += "(" + Build.BRAND + " " + Build.MODEL + "_" + Build.VERSION.RELEASE + "_"
                + Utility.getAppVersionName(sPlayerActivity) + "_" + android_id + ")";

        Utility.sendEmailToOffical(sPlayerActivity, subject);
    }

    public static void rateUs() {
        AppRater.openStorePage(sPlayerActivity);
    }

    /**
     * The share text is str_sharem filled with the app name and the package name.
     */
    public static void shareApp() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, sPlayerActivity.getResources()
                .getString(R.string.str_sharem, sPlayerActivity.getString(R.string.app_name), sPlayerActivity.getPackageName()));
        sendIntent.setType("text/plain");
        sPlayerActivity.startActivity(Intent.createChooser(sendIntent, "Share via"));
    }

    /**
     * Expects at least two ids. The first two fill the path of the shared link, and any further
     * ids are ignored.
     */
    public static void shareBottle(int[] ids) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Sharing URL");
        String url = String.format("http://www.appsite.example/share/bottle/%s/%s", ids[0], ids[1]);
        sendIntent.putExtra(Intent.EXTRA_TEXT, url);
        sPlayerActivity.startActivity(Intent.createChooser(sendIntent, "Share URL"));
    }

    /**
     * Queues six haptic pulses 30 ms apart. i runs from 1 to 6, giving delays of 30, 60, ..., 180
     * ms, and the loop stops once i reaches 6. Each pulse rechecks the activity and view, since
     * the activity may be gone before it fires, and ignores the global and per-view haptic
     * settings.
     */
    public static void performHapticFeedback() {
        if (sPlayerActivity == null || sPlayerActivity.hiddenView == null) {
            return;
        }
        int i = 0;
        do {
            ++i;
            // new Handler() binds to the calling thread's Looper, so this method must run on a
            // thread that has one.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (sPlayerActivity != null && sPlayerActivity.hiddenView != null) {
                            sPlayerActivity.hiddenView.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
                                    HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING
                                            | HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
                        }
                    } catch (Exception ex) {
                        //Ignored
                    }
                }
            }, i * 30);
        } while (i <= 5);
    }

    /**
     * Mirrors the removed_ad preference, which onCreate reads and onPurchaseSuccess sets.
     */
    public static boolean getRemoveAdsUnlocked() {
        return sPlayerActivity.mIsRemoveAdsUnlocked;
    }

    /**
     * Same as CheckRiverTask(false): returns the cached value and refreshes only when it is empty
     * or expired.
     */
    public static String getActCfg() {
        return CheckRiverTask(false);
    }

    /**
     * Creates the callback registry, asks for user_friends and public_profile, and registers the
     * result handlers. It then clicks the button in code, so login starts as soon as this runs.
     * Results come back through onActivityResult.
     */
    private void initFbLoginBtn(View mUnityPlayerView) {
        callbackManager = CallbackManager.Factory.create();

        loginButton = findViewById(R.id.login_button);

        loginButton.setReadPermissions(Arrays.asList("user_friends", "public_profile"));
        // Callback registration
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {

            // When a login button exists, the profile and friends are fetched with the new access
            // token. Otherwise updateLoginButton is called with false.
            private void handleLoginResult(LoginResult loginResult) {
                if (getLoginButton() != null) {
                    FacebookHelper.fetchUserProfile(UnityPlayerActivity.this, loginResult.getAccessToken(), getLoginButton(),
                            getFbInfoCallback());

                    FacebookHelper.fetchFriends(UnityPlayerActivity.this, loginResult.getAccessToken());
                } else {
                    FacebookHelper.updateLoginButton(UnityPlayerActivity.this, getLoginButton(), false);
                }
            }

            @Override
            public void onSuccess(LoginResult loginResult) {
                handleLoginResult(loginResult);
            }

            // Cancel passes true to updateLoginButton, while an error and the no-button case pass
            // false.
            @Override
            public void onCancel() {
                FacebookHelper.updateLoginButton(UnityPlayerActivity.this, getLoginButton(), true);
            }

            @Override
            public void onError(FacebookException error) {
                error.printStackTrace();
                FacebookHelper.updateLoginButton(UnityPlayerActivity.this, getLoginButton(), false);
            }
        });

        loginButton.performClick();
    }

    /**
     * True only when the key_hill int preference is exactly 1.
     */
    public static boolean isHill() {
        return PrefsHelper.getIntPref(MyApplication.instance, "key_hill", 0) == 1;
    }

    public interface FbInfoCallback {

        void onInfo();
    }

    /**
     * No-op callback handed to FacebookHelper.fetchUserProfile.
     */
    private FbInfoCallback gotFbInfoCallback = new FbInfoCallback() {

        @Override
        public void onInfo() {
            //Intentionally left blank.
        }
    };

    /**
     * Starts ConfigFetchTask and does not wait for it; force is passed straight through.
     */
    public static void CheckHillTask(boolean force) {
        new ConfigFetchTask(MyApplication.instance, force).execute();
    }

    /**
     * Returns the cached key_rv_cfg string straight away and may start a GroupLoadTask. It uses
     * the same expiry rule as queryConfig, comparing an expire time in seconds with a last update
     * in milliseconds. A forced call starts even while mLoadingTestConfig is set; an unforced one
     * does not.
     */
    public static String CheckRiverTask(boolean force) {

        String actCfg = PrefsHelper.getStringPref(MyApplication.instance,
                "key_rv_cfg");
        long lastUpdate = PrefsHelper.getLongPref(MyApplication.instance,
                "rv_last_time");
        long expireTime = PrefsHelper.getLongPref(MyApplication.instance,
                "rv_expire_time");

        boolean shouldRefresh = force
                || TextUtils.isEmpty(actCfg)
                || System.currentTimeMillis() - lastUpdate > expireTime * 1000;

        if (shouldRefresh && (!mLoadingTestConfig || force)) {

            // The listener raises mLoadingTestConfig before the load and clears it on completion,
            // which also holds off queryConfig's own refresh in the meantime.
            new GroupLoadTask(MyApplication.instance,
                    new GroupLoadTask.Listener() {
                        @Override
                        public void onBeforeLoad() {
                            UnityPlayerActivity.setLoadingTestConfig(true);
                        }

                        @Override
                        public void onComplete() {
                            UnityPlayerActivity.setLoadingTestConfig(false);
                        }
                    }).execute();
        }

        return actCfg;
    }

    /**
     * Skips user tagging and level config when there is no device uuid. The literal string "null"
     * is treated like an empty id, matching the form getAndroidUuid returns for a missing one.
     */
    private void checkLevelData() {
        String userId = AndroidUtils.getUuid(MyApplication.instance.getApplicationContext());
        if (TextUtils.isEmpty(userId) || "null".equalsIgnoreCase(userId)) {
            return;
        }

        queryUserTag(true);
        LevelBridge.reqLevelCf();
    }

    /**
     * Returns an empty string until a KeywordEvent has stored a keyword.
     */
    public static String getUserKeyword() {
        SharedPreferences pref = MyApplication.instance.getPlayerPrefs();
        return pref.getString("SP_FIRST_LAUNCHER_KEYWORD", "");
    }

    /**
     * Refreshes the group for the AB_LEVEL_TEST test. onResume calls this unforced, and
     * checkLevelData calls it forced.
     */
    public static void queryUserTag(boolean forceQuery) {
        UserGroupTask.refreshGroup(forceQuery, AnalyticsHelper.AB_LEVEL_TEST);
    }

    /**
     * Handles the response like queryConfig's task but has no in-flight guard, so each call starts
     * a request, and mLoadingTestConfig is neither read nor changed. The service receives s, then
     * l, then u.
     */
    public static void qureyUserGroup(final int s, final int u, final int l) {
        new AsyncTask<Void, Object, JSONObject>() {

            @Override
            protected JSONObject doInBackground(Void... params) {
                if (MyApplication.instance == null) {
                    return null;
                }
                return new QueryUserGroupService(MyApplication.instance).load(
                        String.valueOf(s),
                        String.valueOf(l),
                        String.valueOf(u));
            }

            @Override
            protected void onPostExecute(JSONObject result) {

                if (MyApplication.instance == null) {
                    return;
                }

                if (result != null) {

                    try {

                        int errCode = result.getInt("result");
                        long expiredTime = result.getLong("expired");
                        String group = result.getString("group");
                        final JSONObject config = result.getJSONObject("config");

                        // Storage runs in the same order as in queryConfig: expiry, update time
                        // and config first, then the group comparison and analytics event, then
                        // the new group and the Unity callback.
                        if (errCode == 1) {
                            PrefsHelper.putLongPref(MyApplication.instance, KEY_TEST_CONFIG_EXPIRE_TIME, expiredTime);
                            PrefsHelper.putLongPref(MyApplication.instance, KEY_LAST_TEST_CONFIG_UPDATE_TIME,
                                    System.currentTimeMillis());
                            PrefsHelper.putStringPref(MyApplication.instance, KEY_TEST_CONFIG, config.toString());

                            String oldGroup = PrefsHelper.getStringPref(MyApplication.instance, KEY_TEST_CONFIG_GROUP);
                            if (!TextUtils.equals(oldGroup, group)) {
                                if (MyApplication.instance != null) {
                                    Bundle b = new Bundle();
                                    b.putString("old_gp", oldGroup);
                                    b.putString("new_gp", group);

                                    FirebaseAnalyticsHelper.getInstance(MyApplication.instance);
                                    FirebaseAnalyticsHelper.sendEvent("grp_update", b);
                                }
                            }

                            PrefsHelper.putStringPref(MyApplication.instance, KEY_TEST_CONFIG_GROUP, group);

                            UnityPlayer.UnitySendMessage("ApplicationStart",
                                    "OnUserGroupUpdate", config.toString());
                        }

                    } catch (Exception e) {

                    }

                }
            }
        }.execute();
    }

    public static boolean isUserBehaviorLogEnable() {
        return RemoteConfigHelper.isUserBehaviorLogEnable();
    }

    public static int getColorHintMarkTestGroup() {
        return RemoteConfigHelper.getColorHintMarkTestGroup();
    }

    public static int GetLevelTestGroup() {
        return RemoteConfigHelper.GetLevelTestGroup();
    }

    /**
     * Base64-decodes the text, turns the bytes into a string with the platform charset and passes
     * it to EU.d with -15. Any failure prints the trace and returns an empty string.
     */
    public static String EUD(String text){
        String json = "{}";
        try{
            byte[] bytes = android.util.Base64.decode(text, android.util.Base64.DEFAULT);
            text = new String(bytes);
            json = EU.d(text, -15);

        }catch(Exception e){
            e.printStackTrace();
            json = "";
        }
        return json;
    }

    /**
     * Passes the text straight to EU.d with 15, with no Base64 step and no error handling.
     */
    public static String EUDD(String text){
        return EU.d(text, 15);
    }

    /**
     * Splash timings in milliseconds: a 2.4 s fast fill, an 8 s slow fill, and a 25 s cap after
     * which the splash hides itself.
     */
    private static final int SLOW_ANIMATION_DURATION = 8000;
    private static final int FAST_ANIMATION_DURATION = 2400;
    private static final int LOADING_WAITING_TIME = 25000;

    private RelativeLayout spView = null;
    private ProgressBar progressbar = null;
    private TextView progressTxt = null;

    /**
     * Random stopping points of the two fill animations, chosen in onShowSplash.
     */
    private int firstPoint, secondPoint = 0;
    private ValueAnimator slowAnimator;

    private float dp = 0;
    /**
     * Fallback hide timer. onHideSplash cancels and clears both fields, so the timer cannot fire
     * after an early hide.
     */
    private Handler delayHandler = null;
    private Runnable delayRunnable = null;

    /**
     * Returns at once if the splash is already set up, so a second call does not restart it.
     * firstPoint falls in 40..59 and secondPoint 20..29 above it. For example, 50 then 50+20+5 =
     * 75, at most 88, so the bar never reaches 100 on its own and only onHideSplash completes it.
     */
    @SuppressLint("NewApi")
    public void onShowSplash() {

        if (spView != null) {
            return;
        }
        spView = findViewById(R.id.splash_layout);
        progressbar = findViewById(R.id.splash_progress);
        progressTxt = findViewById(R.id.splash_progress_text);

        dp = this.getResources().getDisplayMetrics().density;

        firstPoint = 40 + new Random().nextInt(20);

        ValueAnimator fastAnimator = ValueAnimator.ofInt(0, firstPoint).setDuration(FAST_ANIMATION_DURATION);
        fastAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        fastAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int progress = (Integer) animation.getAnimatedValue();
                progressbar.setProgress(progress);
                progressTxt.setText(progress + "%");
            }
        });
        fastAnimator.start();

        secondPoint = firstPoint + 20 + new Random().nextInt(10);

        slowAnimator = ValueAnimator.ofInt(firstPoint, secondPoint).setDuration(SLOW_ANIMATION_DURATION);
        slowAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        slowAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int progress = (Integer) animation.getAnimatedValue();
                progressbar.setProgress(progress);
                progressTxt.setText(progress + "%");
            }
        });
        // The slow animator is started now but delayed by the fast duration, so it takes over just
        // as the fast one ends at firstPoint.
        slowAnimator.setStartDelay(FAST_ANIMATION_DURATION);
        slowAnimator.start();

        // The intro sound starts 100 ms after the splash appears.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                playSound();
            }
        }, 100);

        delayHandler = new Handler();
        delayRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    onHideSplash();
                } catch (Exception e) {
                    //Ignored
                }
            }
        };
        // If nothing has hidden the splash after 25 s, this runs onHideSplash and swallows any
        // exception from it.
        delayHandler.postDelayed(delayRunnable, LOADING_WAITING_TIME);
    }

    /**
     * Fetches home content and forwards its data object to Unity's
     * AdBridge.OnHomeConfigRefreshCallback; the result is not stored by this method.
     * mLoadingHomeConfig is cleared first in onPostExecute, so even a null or malformed answer
     * allows a new request.
     */
    private void getHomeContent() {

        mLoadingHomeConfig = true;

        new AsyncTask<Void, Object, JSONObject>() {

            @Override
            protected JSONObject doInBackground(Void... params) {

                return new HomeContentService(UnityPlayerActivity.this).load();
            }

            @Override
            protected void onPostExecute(JSONObject result) {

                mLoadingHomeConfig = false;

                super.onPostExecute(result);

                if (result != null) {

                    try {
                        JSONObject config = result.optJSONObject("data");
                        if (config != null) {

                            UnityPlayer.UnitySendMessage("AdBridge", "OnHomeConfigRefreshCallback", config.toString());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }.execute();
    }

    /**
     * Does nothing unless the splash views were set up. Otherwise it cancels the fallback timer
     * and the slow fill, then animates from the current progress to 140 over 800 ms. Shown
     * progress is capped at 100, so the bar holds at full for the last stretch before the final
     * frame at 140 hides the view, stops the sound and nulls spView. Errors are swallowed.
     */
    public void onHideSplash() {
        try {
            if (spView == null || progressTxt == null || progressbar == null) {
                return;
            }

            if (delayHandler != null && delayRunnable != null) {
                delayHandler.removeCallbacks(delayRunnable);
                delayHandler = null;
                delayRunnable = null;
            }

            // Listeners are removed before end(), because end() jumps to the final value and would
            // otherwise push secondPoint into the bar one last time.
            if (slowAnimator != null && slowAnimator.isRunning()) {
                slowAnimator.removeAllUpdateListeners();
                slowAnimator.end();
                slowAnimator.cancel();
                slowAnimator = null;
            }

            // Views and the new animator are touched only inside this runnable, which is posted to
            // the UI thread of UnityPlayer.currentActivity.
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ValueAnimator va = ValueAnimator.ofInt(progressbar.getProgress(), 140).setDuration(800);
                    va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            int progress = (Integer) animation.getAnimatedValue();
                            if (progress > 100) {
                                progress = 100;
                            }
                            progressbar.setProgress(progress);
                            progressTxt.setText(progress + "%");

                            if ((Integer) animation.getAnimatedValue() >= 140) {
                                // spView is nulled so later calls, including the one in onDestroy,
                                // return at the first check.
                                if (spView != null) {
                                    stopSound();
                                    spView.setVisibility(View.GONE);
                                    spView = null;
                                    Log.d("UnityPlayerActivity", "onHideSplash 完成");
                                }
                            }
                        }
                    });
                    va.start();
                }
            });
        } catch (Exception e) {
        }
    }

    private MediaPlayer mPlayer;

    /**
     * Plays the intro at 30% volume on both channels. stopSound releases the player when the
     * splash ends.
     */
    private void playSound() {
        mPlayer = MediaPlayer.create(sPlayerActivity, R.raw.intro);
        mPlayer.setVolume(0.3f, 0.3f);
        mPlayer.start();
    }

    /**
     * Stops and releases the player, then nulls it, so a repeated call does nothing.
     */
    private void stopSound() {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
    }

    private FaqView getFaqView() {
        return mFaqView;
    }

    /**
     * Creates the overlay layout on first use. On later calls it detaches the layout from its
     * parent so it can be added again, since Android rejects adding a view that already has a
     * parent. The cast requires that parent to be a FrameLayout.
     */
    private void prepLayout() {
        if (mLayout == null) {
            mLayout = new RelativeLayout(this);
        } else {
            FrameLayout parent = (FrameLayout) mLayout.getParent();
            if (parent != null) {
                parent.removeView(mLayout);
            }
        }
        mLayout.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
    }

    private BroadcastReceiver receiver;

    /**
     * Registers PackageInstallReceiver at runtime for package-added broadcasts, on Android 8.0 and
     * later only. The "package" data scheme is needed because those broadcasts carry a package:
     * URI, and a filter without a scheme would not match them. onDestroy unregisters the receiver.
     */
    private void registerInstReceiver() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            IntentFilter intent = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
            intent.addDataScheme("package");

            receiver = new PackageInstallReceiver();

            registerReceiver(receiver, intent);

        }
    }

    /**
     * mLoadingConfig stops GipsService fetches from overlapping. mConfigString holds the last
     * accepted config JSON or the cached fallback.
     */
    private boolean mLoadingConfig = false;
    public String mConfigString = null;

    /**
     * The window feature must be requested before content is set. sPlayerActivity is assigned
     * before handleIntent because that path logs through it. The Unity player is created before
     * setContentView and its frame goes into game_container, and onShowSplash must follow
     * setContentView because it looks up the splash views. getConfigString("true") starts the
     * first config fetch.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.RGBX_8888);

        FirebaseAnalyticsHelper.getInstance(this);

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        sPlayerActivity = this;
        handleIntent(getIntent(), false);

        mUnityPlayer = new UnityPlayerForActivityOrService(this, this);
        setContentView(R.layout.fragment_gamemain);

        final FrameLayout container = findViewById(R.id.game_container);
        container.addView(mUnityPlayer.getFrameLayout());

        mUnityPlayer.getFrameLayout().requestFocus();

        onShowSplash();

        hiddenView = findViewById(R.id.hidden_view);
        mFaqView = findViewById(R.id.faq_view);

        mIsRemoveAdsUnlocked = PrefsHelper.getBooleanPref(getApplicationContext(), "removed_ad", false);
        // PurchaseManager is the update listener handed to BillingClientManager. Product and
        // purchase queries wait for notifyBillingManagerReady.
        mBillingUpdater = new PurchaseManager(this);
        mBillingManager = new BillingClientManager(this, mBillingUpdater);

        mEventLogger = AppEventsLogger.newLogger(this);

        checkLevelData();
        CheckHillTask(false);
        CheckRiverTask(false);

        // Logs a login event carrying the total IAP pack count so far, which is kept in the player
        // prefs and raised by onPurchaseSuccess.
        SharedPreferences preferences = MyApplication.instance.getPlayerPrefs();
        int iapCount = preferences.getInt("iap_pack_count", 0);
        Bundle args = new Bundle();
        args.putString("totalCount", String.valueOf(iapCount));

        FirebaseAnalyticsHelper.getInstance(this);
        FirebaseAnalyticsHelper.sendEvent("login", args);

        Utility.recordInstallTime();

        AppWarmup.warmUp(getApplicationContext());

        RemoteConfigHelper.init();
        RemoteConfigHelper.fetchConfig();

        getConfigString("true");

        registerInstReceiver();
    }

    /**
     * Forwards the new intent to Unity first, then handles notification extras, then passes any
     * "fastone" URI to Unity's ApplicationStart.HandleOpenURL.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        mUnityPlayer.newIntent(intent);
        handleIntent(intent, true);
        handleGameIntent(intent);
    }

    /**
     * Purchases are re-queried on resume only when the billing client reports connection state 0.
     * Because of the outer catch, an IllegalArgumentException in any step silently skips the steps
     * after it, including the Unity resume, mIsRunning and the session timer.
     */
    @Override
    protected void onResume() {
        try {
            super.onResume();

            if (mBillingManager != null
                    && mBillingManager.getConnectionState() == 0) {
                try {
                    mBillingManager.queryPurchases();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            mUnityPlayer.onResume();
            mIsRunning = true;

            queryUserTag(false);

            Utility.recordSessionStartTime(getApplicationContext());
        } catch (IllegalArgumentException e) {
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        mUnityPlayer.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mUnityPlayer.onStop();
    }

    /**
     * Records the last play time in the package's v2.playerprefs file and sends the session length
     * log. apply() writes in the background, so onPause does not wait on disk.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mUnityPlayer.onPause();
        mIsRunning = false;

        SharedPreferences sp = getSharedPreferences(getPackageName() + ".v2.playerprefs",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("last_play_time", System.currentTimeMillis());
        editor.apply();

        //发送时长统计
        Utility.sendSessionTimeLog(getApplicationContext());
    }

    /**
     * The Facebook login result arrives as an activity result and reaches the registered callback
     * only through callbackManager.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * Clears the static instance first, so static entry points called during teardown find no
     * activity. Billing is destroyed and nulled, and unregistering the receiver ignores failures.
     * onHideSplash runs before super.onDestroy to cancel the fallback timer and slow fill of a
     * splash still on screen.
     */
    @Override
    protected void onDestroy() {
        mIsFromNtf = false;

        sPlayerActivity = null;
        mUnityPlayer.destroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (mBillingManager != null) {
            mBillingManager.destroy();
            mBillingManager = null;
        }

        if (receiver != null) {
            try {
                unregisterReceiver(receiver);
            } catch (Exception e) {
                //Ignored
            }
        }

        //Make sure loading view was hidden
        onHideSplash();

        super.onDestroy();
    }

    /**
     * EventBus delivers events to onEventMainThread on the main thread. Empty keywords are
     * ignored. Otherwise the keyword is stored as the first-launch keyword, replacing any earlier
     * one, logged to both analytics helpers, sent to Unity's AdBridge, and followed by a forced
     * test-config refresh.
     */
    public void onEventMainThread(KeywordEvent event) {
        if (event == null) {
            return;
        }

        String keyword = event.keyword;
        if (TextUtils.isEmpty(keyword)) {
            return;
        }

        SharedPreferences pref = MyApplication.instance.getPlayerPrefs();
        pref.edit().putString("SP_FIRST_LAUNCHER_KEYWORD", keyword).apply();
        Bundle args = new Bundle();
        args.putString("keyword", keyword);
        FirebaseAnalyticsHelper.getInstance(sPlayerActivity);
        FirebaseAnalyticsHelper.sendEvent("UserKeyword", args, "keyword", keyword);

        AnalyticsHelper.sendEvents("UserKeyword", keyword, "");

        UnityPlayer.UnitySendMessage("AdBridge", "OnKeywordCallback", keyword);

        queryConfig(true);
    }

    /**
     * The ss_rf flag is set only after a non-empty referrer is logged, so an event with no
     * referrer leaves a later event free to report it.
     */
    public void onEventMainThread(ReferrerEvent event) {
        if (event == null) {
            return;
        }

        SharedPreferences preferences = MyApplication.instance.getPlayerPrefs();
        // The referrer is reported only once
        if (preferences.getBoolean("key_ss_rf_recorded", false)) {
            return;
        }

        String referrer = GlobalHeaderInterceptor.getReferOfServer(getApplicationContext());
        if (!TextUtils.isEmpty(referrer)) {
            Bundle args = new Bundle();
            args.putString("rf", referrer);
            FirebaseAnalyticsHelper.getInstance(sPlayerActivity);
            FirebaseAnalyticsHelper.sendEvent("ss_rf", args);
            preferences.edit().putBoolean("key_ss_rf_recorded", true).apply();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // A low-memory callback is passed to Unity as Critical.
        mUnityPlayer.onTrimMemory(UnityPlayerForActivityOrService.MemoryUsage.Critical);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Maps the three running trim levels to Critical, High and Medium. Any other level, such
        // as the background ones, passes nothing to Unity.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL) {
            mUnityPlayer.onTrimMemory(UnityPlayerForActivityOrService.MemoryUsage.Critical);
        } else if (level == TRIM_MEMORY_RUNNING_LOW) {
            mUnityPlayer.onTrimMemory(UnityPlayerForActivityOrService.MemoryUsage.High);
        } else if (level == TRIM_MEMORY_RUNNING_MODERATE) {
            mUnityPlayer.onTrimMemory(UnityPlayerForActivityOrService.MemoryUsage.Medium);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // ACTION_MULTIPLE events, which carry repeated keys or a character string, go straight to
        // Unity. All others take the normal dispatch into onKeyDown and onKeyUp.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE) {
            return mUnityPlayer.injectEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the FAQ overlay is visible, every key-down, not only back, is routed to its
        // handleBack and consumed. Otherwise the key goes to the Unity frame.
        if (getFaqView().getVisibility() == View.VISIBLE) {
            getFaqView().handleBack();
            return true;
        }

        return mUnityPlayer.getFrameLayout().onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return mUnityPlayer.getFrameLayout().onKeyUp(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mUnityPlayer.getFrameLayout().onTouchEvent(event);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        return mUnityPlayer.getFrameLayout().onGenericMotionEvent(event);
    }

    @Override
    @TargetApi(23)
    public void requestPermissions(PermissionRequest request) {
        // Permission requests are queued on the Unity player. The system's answer comes back
        // through onRequestPermissionsResult and permissionResponse.
        mUnityPlayer.addPermissionRequest(request);
    }

    @Override
    public void onUnityPlayerUnloaded() {
        // When Unity unloads, the task moves to the background and the activity is not finished.
        moveTaskToBack(true);
    }

    @Override
    public void onUnityPlayerQuitted() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mUnityPlayer.permissionResponse(this, requestCode, permissions, grantResults);
    }

    @Override
    public UnityPlayerForActivityOrService getUnityPlayerConnection() {
        return mUnityPlayer;
    }

    private void handleIntent(Intent intent, boolean newIntent) {

        // mIsFromNtf is set from each intent, so a later intent without the extra clears it. For
        // notification launches the category goes to the notification manager, and the click is
        // logged to real-time and Firebase analytics under the category's name.
        mIsFromNtf = intent.getBooleanExtra(EXTRA_FROM_NTF, false);
        if (mIsFromNtf) {

            int notificationCategory = intent.getIntExtra(EXTRA_NOTIFICATION_CATEGORY, 0);

            UserNotificationManager.launchFromNotification(notificationCategory);

            if (notificationCategory == UserNotificationManager.NTF_CATEGORY_INSTANT_WAKEUP) {

                if (mWakeUpBackground) {
                    UnityPlayer.UnitySendMessage("AdBridge", "OnInstantWakeInvoke", "");
                    mWakeUpBackground = false;
                }
            }

            AnalyticsHelper.sendRealTimeEvents(
                    "ws_ntf",
                    String.valueOf(notificationCategory),
                    "click");

            FirebaseAnalyticsHelper.getInstance(sPlayerActivity);
            FirebaseAnalyticsHelper.sendEvent(
                    "Notify_click_" + UserNotificationManager.getNotifyCatName(notificationCategory),
                    "");

        }
    }

    private boolean handleGameIntent(Intent intent) {

        // Returns true only when a "fastone" URI was handed to Unity.
        if (intent.getData() != null && intent.getData().getScheme().startsWith("fastone")) {

            UnityPlayer.UnitySendMessage("ApplicationStart", "HandleOpenURL", intent.getData().toString());

            return true;
        }

        return false;
    }

    /**
     * The service result goes to GiftMaster.OnGiftCodeVerificationCallback as JSON, or
     * OnGiftCodeVerificationError with an empty string when the service returns null.
     */
    public static void verifyGiftCode(final String code) {
        sPlayerActivity.verifyCode(code);
    }

    private void verifyCode(final String code) {

        new AsyncTask<Void, Object, JSONObject>() {

            @Override
            protected JSONObject doInBackground(Void... params) {

                return new CodeVerifyService(UnityPlayerActivity.this).load(code);
            }

            @Override
            protected void onPostExecute(JSONObject result) {

                super.onPostExecute(result);

                if (result != null) {

                    UnityPlayer.UnitySendMessage("GiftMaster",
                            "OnGiftCodeVerificationCallback", result.toString());

                } else {

                    UnityPlayer.UnitySendMessage("GiftMaster",
                            "OnGiftCodeVerificationError", "");
                }
            }
        }.execute();
    }

    /**
     * Starts server verification and arms a 5-second timeout message that carries the condition.
     * If the timer fires first, the handler reports onVerifyTimeout, and the later server answer
     * finds no pending message and reports nothing. Type 1 reads consumptionState and type 2 reads
     * paymentState; both stay -1 when there is no answer or the field is missing.
     */
    public void verifyIap(final int type, final String itemName, final String condition, PurchaseManager.VerifyCallback listener) {

        new AsyncTask<Void, Object, JSONObject>() {

            @Override
            protected JSONObject doInBackground(Void... params) {

                return new IapVerifyService(UnityPlayerActivity.this)
                        .load(String.valueOf(type), itemName, condition);
            }

            @Override
            protected void onPostExecute(JSONObject result) {

                super.onPostExecute(result);

                int consumptionState = -1;
                int paymentState = -1;

                if (result != null) {

                    try {
                        JSONObject data = result.optJSONObject("data");

                        if (data != null) {
                            if (type == 1) {

                                consumptionState = data.getInt("consumptionState");

                            } else if (type == 2) {

                                paymentState = data.getInt("paymentState");

                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // A result that comes after its own timeout message has been handled is not
                // reported again.
                boolean timedOut = !getVerifyHandler().hasMessages(MSG_VERIFY_IAP_TIMEOUT, condition);

                // Removes every pending timeout message, whatever its condition, before the result
                // is reported.
                getVerifyHandler().removeMessages(MSG_VERIFY_IAP_TIMEOUT);

                if (listener != null && !timedOut) {

                    // Type 1: consumptionState 0 is valid, -1 counts as a timeout and any other
                    // value as cheating. Type 2: paymentState 1 or 2 is valid, 0 or -1 a timeout,
                    // anything else cheating. For example, data {"paymentState":1} gives
                    // onVerifyValid(condition, 1). Other types report nothing but still clear the
                    // listener.
                    if (type == 1) {
                        if (consumptionState == 0) {
                            listener.onVerifyValid(condition, consumptionState);
                        } else if (consumptionState == -1) {
                            listener.onVerifyTimeout(condition);
                        } else {
                            listener.onVerifyCheating(condition, consumptionState);
                        }
                    } else if (type == 2) {
                        if (paymentState == 1
                                || paymentState == 2) {
                            listener.onVerifyValid(condition, paymentState);
                        } else if (paymentState == 0 || paymentState == -1) {
                            listener.onVerifyTimeout(condition);
                        } else {
                            listener.onVerifyCheating(condition, paymentState);
                        }
                    }

                    setVerifyListener(null);
                }
            }
        }.execute();

        // execute() must be called on the UI thread, so onPostExecute cannot run until this method
        // has returned and the listener and timeout are in place.
        setVerifyListener(listener);

        Message msg = new Message();
        msg.what = MSG_VERIFY_IAP_TIMEOUT;
        msg.obj = condition;

        // hasMessages in onPostExecute matches msg.obj by identity, so it finds this message
        // through the same condition reference.
        mVerifyHandler.sendMessageDelayed(msg, 5000);
    }

    @Override
    public BillingClientManager getBillingManager() {
        return mBillingManager;
    }

    /**
     * Runs when the billing client connects. It marks billing ready, then loads INAPP and SUBS
     * product details and existing purchases. Every purchase() call made before this fails.
     */
    @Override
    public void notifyBillingManagerReady() {
        mBillingManagerIsReady = true;

        querySkuDetails();
        queryPurchases();
    }

    public static String getAndroidUuid() {
        String deviceId = AndroidUtils.getUuid(sPlayerActivity);
        // An empty uuid is returned as the literal string "null".
        return !TextUtils.isEmpty(deviceId) ? deviceId : "null";
    }

    public static String getTestGroup() {
        return PrefsHelper.getStringPref(MyApplication.instance, KEY_TEST_CONFIG_GROUP);
    }

    public static boolean isSubscriptionAvailable() {
        return sPlayerActivity.mHasSubscription;
    }

    public static boolean isNoAdsPriceSku(String sku) {
        return IabConstants.isNoAdsPriceSku(sku);
    }

    /**
     * Sets sVerifyEnabled from the switch and launches a SUBS purchase on the UI thread. Nothing
     * happens when there is no live activity.
     */
    public static void startSubscription(String itemName, String verifySwitch) {
        sVerifyEnabled = "1".equals(verifySwitch);

        final String finalItemName = itemName;

        runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                relayPurchase(sPlayerActivity, finalItemName, BillingClient.ProductType.SUBS);
            }
        });
    }

    /**
     * Same as startSubscription, but for INAPP products.
     */
    public static void buyCoins(String itemName, String verifySwitch) {
        sVerifyEnabled = "1".equals(verifySwitch);

        final String finalItemName = itemName;

        runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                relayPurchase(sPlayerActivity, finalItemName, BillingClient.ProductType.INAPP);
            }
        });
    }

    /**
     * The one-argument form turns verification on.
     */
    public static void buyCoins(String itemName) {
        buyCoins(itemName, "1");
    }

    /**
     * Fills every request parameter with an empty string.
     */
    public static String getConfigString(String refresh) {
        return getConfigString("", "", "", "", "", "", "", "", "", "", refresh);
    }

    /**
     * Any refresh value other than "false", ignoring case, starts a network fetch unless one is in
     * flight and returns the current config, which may still be null. With "false", a fetch starts
     * only when nothing is stored yet, and an empty config is filled from the cached GipsService
     * response first. This path can therefore return a cached config before the network answers.
     */
    public static String getConfigString(final String upg,
                                         final String lvl, final String dad, final String adf, final String adi,
                                         final String acp, final String ack,
                                         final String pmt, final String pct,
                                         final String lpl, final String refresh) {
        if (sPlayerActivity == null) {
            return null;
        }

        if ("false".equalsIgnoreCase(refresh.toLowerCase())) {

            if (sPlayerActivity.mConfigString == null && !sPlayerActivity.mLoadingConfig) {
                sPlayerActivity.mLoadingConfig = true;

                runSafelyOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        relayGetConfigString(sPlayerActivity, upg, lvl, dad, adf, adi, acp, ack,
                                pmt, pct, lpl);
                    }
                });
            }

            // While nothing has arrived from the network, this falls back to the cached
            // GipsService response. The fallback runs synchronously on the calling thread.
            if (TextUtils.isEmpty(sPlayerActivity.mConfigString)) {

                // The cached response's data must be JSON with a config object; otherwise the
                // trace is printed and mConfigString stays empty.
                GipsProto.GipsData resp = new GipsService(sPlayerActivity)
                        .loadCache("");

                if (resp != null) {

                    try {

                        JSONObject respobj = new JSONObject(resp.getData());

                        JSONObject config = respobj.getJSONObject("config");

                        sPlayerActivity.mConfigString = config.toString();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            return sPlayerActivity.mConfigString;

        } else {

            if (!sPlayerActivity.mLoadingConfig) {
                sPlayerActivity.mLoadingConfig = true;

                runSafelyOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        relayGetConfigString(sPlayerActivity, upg, lvl, dad, adf, adi, acp, ack,
                                pmt, pct, lpl);
                    }
                });
            }

            return sPlayerActivity.mConfigString;
        }
    }

    private boolean mLoadingHomeConfig = false;
    private String mHomeConfig = null;

    /**
     * Returns the stored home config when present. Otherwise it starts at most one request, whose
     * data goes to Unity's AdBridge callback and not to this return value, and returns null.
     */
    public static String getHomeConfig() {

        if (sPlayerActivity.mHomeConfig != null) {
            return sPlayerActivity.mHomeConfig;
        }

        if (!sPlayerActivity.mLoadingHomeConfig) {
            sPlayerActivity.mLoadingHomeConfig = true;

            runSafelyOnUiThread(new Runnable() {
                @Override
                public void run() {
                    requestHomeContent(sPlayerActivity);
                }
            });
        }

        return null;
    }

    public static void showToast(String msg) {
        if (sPlayerActivity != null) {
            Toast.makeText(sPlayerActivity, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public static String getDataFilesDir() {

        // Absolute path of the app's private files directory.
        return sPlayerActivity.getFilesDir().getAbsolutePath();
    }

    public static String getVersionName() {
        return Utility.getAppVersionName(sPlayerActivity);
    }

    public static int GetFrozenTestGroup() {
        return RemoteConfigHelper.GetFrozenTestGroup();
    }

    public static int getFrozenAndBoomTestGroup() {
        return RemoteConfigHelper.getFrozenAndBoomTestGroup();
    }

    public static String getConfig() {
        return queryConfig(false);
    }

    public static int getPlayTestMode() {
        return RemoteConfigHelper.getPlayTestMode();
    }

    /**
     * The relay methods let static entry points call instance methods on a given activity from
     * inside anonymous runnables.
     */
    private static void relayGetConfigString(final UnityPlayerActivity activity, final String upg,
                                             final String lvl, final String dad, final String adf, final String adi, final String acp,
                                             final String ack, final String pmt, final String pct, final String lpl) {
        activity.getGips(upg, lvl, dad, adf, adi, acp, ack, pmt, pct, lpl);
    }

    /**
     * Sends ten named parameters to GipsService as key/value pairs. Only a non-empty answer with
     * result 1 replaces mConfigString; any other answer keeps the previous value.
     */
    private void getGips(final String upg,
                         final String lvl, final String dad, final String adf, final String adi,
                         final String acp, final String ack,
                         final String pmt, final String pct,
                         final String lpl) {
        mLoadingConfig = true;

        new AsyncTask<Void, Object, GipsProto.GipsData>() {

            @Override
            protected GipsProto.GipsData doInBackground(Void... voids) {
                return new GipsService(UnityPlayerActivity.this)
                        .load("upg", upg, "lvl", lvl, "dad", dad, "adf", adf, "adi", adi, "acp",
                                acp, "ack", ack, "pmt", pmt, "pct", pct, "lpl", lpl);
            }

            @Override
            protected void onPostExecute(GipsProto.GipsData result) {
                super.onPostExecute(result);

                // The in-flight flag is cleared before parsing, so a failed or empty answer still
                // allows a later fetch.
                setLoadingConfig(UnityPlayerActivity.this, false);

                if (result != null) {
                    try {
                        if (!TextUtils.isEmpty(result.getData())) {

                            JSONObject resp = new JSONObject(result.getData());

                            int errcode = resp.getInt("result");

                            if (errcode == 1) {

                                resp.remove("expired");

                                JSONObject config = resp.getJSONObject("config");

                                mConfigString = config.toString();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.execute();
    }

    /**
     * Created as a field, so it binds to the looper of the thread that constructs the activity,
     * the main thread. Returning false also passes the message on to Handler.handleMessage, which
     * does nothing in a plain Handler.
     */
    private Handler mVerifyHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_VERIFY_IAP_TIMEOUT) {
                if (getVerifyListener() != null) {
                    getVerifyListener().onVerifyTimeout((String) msg.obj);
                }
            }
            return false;
        }
    });

    private Handler getVerifyHandler() {
        return mVerifyHandler;
    }

    private FbInfoCallback getFbInfoCallback() {
        return gotFbInfoCallback;
    }

    private LoginButton getLoginButton() {
        return loginButton;
    }

    private void setLoadingConfig(final UnityPlayerActivity activity, boolean loading) {
        activity.mLoadingConfig = loading;
    }

    private PurchaseManager.VerifyCallback getVerifyListener() {
        return mVerifyListener;
    }

    private void setVerifyListener(PurchaseManager.VerifyCallback callback) {
        mVerifyListener = callback;
    }

    private static void relayProductDetails(final UnityPlayerActivity activity, List<ProductDetails> list) {
        activity.addProductDetails(list);
    }

    private static void relayPurchase(final UnityPlayerActivity activity, final String itemName, final String type) {
        activity.purchase(itemName, type);
    }

    private static void setLoadingTestConfig(final boolean b) {
        // Called by GroupLoadTask's listener so that it shares queryConfig's in-flight flag.
        mLoadingTestConfig = b;
    }

    private static void requestHomeContent(final UnityPlayerActivity activity) {
        activity.getHomeContent();
    }

    /**
     * Adds the SKU's pack count to the running total. For example, 3 stored plus a SKU worth 2
     * gives 5. When the SKU is in the remove-ads list, ad removal is unlocked and persisted to
     * removed_ad.
     */
    @Override
    public void onPurchaseSuccess(String itemName) {
        SharedPreferences preferences = MyApplication.instance.getPlayerPrefs();
        int iapCount = preferences.getInt("iap_pack_count", 0);
        iapCount += IabConstants.getPackCountFromSku(itemName);
        preferences.edit().putInt("iap_pack_count", iapCount).apply();

        if (IabConstants.getRemoveAdsPriceSku().contains(itemName)) {
            mIsRemoveAdsUnlocked = true;
            PrefsHelper.putBooleanPref(getApplicationContext(), "removed_ad", true);
        }
    }

    /**
     * Fails at once when billing is not ready or the details for itemName have not loaded.
     * Otherwise it pauses the payment flow and launches the purchase with the stored details.
     */
    private void purchase(String itemName, String type) {
        if (!mBillingManagerIsReady) {
            mBillingUpdater.sendPaymentFailure();
            return;
        }

        mBillingUpdater.pausePaymentFlow();

        if (mProductDetailsMap != null && mProductDetailsMap.containsKey(itemName)) {
            ProductDetails productDetails = mProductDetailsMap.get(itemName);
            mBillingManager.launchPurchase(productDetails, type);
        } else {
            mBillingUpdater.sendPaymentFailure();
        }
    }

    /**
     * Keys each product by id, so a later response for the same id replaces the earlier entry. A
     * null or empty list leaves the map as it was, possibly null.
     */
    private void addProductDetails(List<ProductDetails> list) {
        if (list != null && list.size() > 0) {
            if (mProductDetailsMap == null) {
                mProductDetailsMap = new HashMap<>();
            }

            for (ProductDetails details : list) {
                mProductDetailsMap.put(details.getProductId(), details);
            }
        }
    }

    /**
     * Issues separate INAPP and SUBS queries. Each response adds to the same map only on OK; after
     * a failed query its products stay missing, and purchases of them fail.
     */
    private void querySkuDetails() {
        if (mBillingManager == null) {
            return;
        }

        mBillingManager.querySkuDetails(BillingClient.ProductType.INAPP, IabConstants.getInappSkus(),
                new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            relayProductDetails(UnityPlayerActivity.this, list);
                        }
                    }
                });
        mBillingManager.querySkuDetails(BillingClient.ProductType.SUBS, IabConstants.getSubsSkus(),
                new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            relayProductDetails(UnityPlayerActivity.this, list);
                        }
                    }
                });
    }

    /**
     * Runs the task on the activity's UI thread and prints any exception without rethrowing it.
     * With no live activity the task is dropped silently.
     */
    protected static void runSafelyOnUiThread(Runnable runnable) {
        if (null == sPlayerActivity) {
            return;
        }

        sPlayerActivity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    runnable.run();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void queryPurchases() {
        // onDestroy nulls the manager, so a late call does nothing.
        if (mBillingManager != null) {
            mBillingManager.queryPurchases();
        }
    }
}
