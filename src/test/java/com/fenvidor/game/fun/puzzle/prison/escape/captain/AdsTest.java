/*
 * Robolectric tests that drive the ad bridges the way Unity would. They check the messages in
 * UnityPlayer.sentMessages, the ad cache state and the logged analytics lines. Each test launches
 * the activity and usually empties the ad caches first, so no result depends on ads an earlier
 * test loaded. Timing checks advance the main looper by set amounts instead of waiting in real
 * time.
 */
package com.fenvidor.game.fun.puzzle.prison.escape.captain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;

import com.fenvidor.game.fun.puzzle.prison.escape.captain.adbridge.FusionAdBridge;
import com.fenvidor.game.fun.puzzle.prison.escape.captain.adbridge.UnityAdBridge;
import com.fenvidor.game.fun.puzzle.prison.escape.captain.ads.AdmobRvLoader;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.unity3d.player.UnityPlayer;
import com.yz.ad.mt.AdCacheManager;
import com.yz.ad.mt.MtAdWhirlLoader;

import de.greenrobot.event.EventBus;
import levelevents.EventFailure;

import org.junit.Test;

import app.analytics2.PrefsHelper;
import app.tracking.PurchaseAdTracker;

import java.time.Duration;
import java.util.Collections;

/**
 * Ads for Unity and the impression milestones.
 */
public class AdsTest extends GameTestBase {

    /**
     * Removes the cached ads of placements 1001, 1002 and 15 and resets the last load time, so no
     * ad is ready and no recent load delays the next one.
     */
    private void clearAds() {
        for (int placement : new int[]{1001, 1002, 15}) {
            AdCacheManager.getInstance().removeAdCache(placement);
        }
        FusionAdBridge.clearLastLoadAdTime();
    }

    @Test
    public void adsLoadShowAndReportBackToUnity() {
        launch();
        clearAds();
        UnityAdBridge.loadAd(2);
        await(() -> sent("AdBridge.OnAdLoaded(2)"));
        assertTrue(UnityAdBridge.isAdLoaded(2));
        assertFalse(UnityAdBridge.isAdLoaded(1));

        UnityAdBridge.showAd(2);
        await(() -> sent("AdBridge.OnAdClosed(2)"));
        // The sublist starts at the load message, so only what followed the load is compared:
        // loaded, rewarded, then closed, in that order.
        assertEquals(java.util.List.of("AdBridge.OnAdLoaded(2)", "AdBridge.OnAdRewarded(2)", "AdBridge.OnAdClosed(2)"),
                UnityPlayer.sentMessages.subList(UnityPlayer.sentMessages.indexOf("AdBridge.OnAdLoaded(2)"), UnityPlayer.sentMessages.size()));
        assertFalse(UnityAdBridge.isAdLoaded(2));
        assertTrue(UnityAdBridge.isLoadAdOnVideoClose(2));
        assertFalse(UnityAdBridge.isLoadAdOnVideoClose(1));

        // type 1 is one of the rewarded loader's view ids: all of them are announced
        UnityPlayer.sentMessages.clear();
        UnityAdBridge.loadAd(1);
        // Waiting for id 100 marks the announcements as done; the count then checks that only one
        // message per view id was sent since the clear.
        await(() -> sent("AdBridge.OnAdLoaded(100)"));
        assertEquals(AdmobRvLoader.getInstance(activity).getViewIds().size(), UnityPlayer.sentMessages.size());
        assertTrue(UnityAdBridge.isAdLoaded(1));
        UnityAdBridge.showAd(1);
        await(() -> sent("AdBridge.OnAdClosed(1)"));
        assertTrue(sent("AdBridge.OnAdRewarded(1)"));
    }

    @Test
    public void showWithNothingLoadedAnswersFalse() {
        launch();
        clearAds();
        // With every cache emptied, the show call answers false at once and sends no ad callback.
        assertFalse(FusionAdBridge.showAd(1));
        settle();
        assertTrue(UnityPlayer.sentMessages.stream().noneMatch(m -> m.startsWith("AdBridge.OnAd")));

        // the ad SDK reports a failed ad
        EventBus.getDefault().post(new EventFailure(2));
        // Idling the main looper lets the posted failure reach Unity before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sent("AdBridge.OnAdFailure(2)"));
    }

    @Test
    public void secondLoadWithin30SecondsReportsTheCachedAdLater() {
        launch();
        clearAds();
        FusionAdBridge.loadAd(3);
        shadowOf(Looper.getMainLooper()).idle();
        // Clearing after the first load leaves only what the second load reports.
        UnityPlayer.sentMessages.clear();

        FusionAdBridge.loadAd(3);
        // The second load answers from the cache after a delay: nothing by 2.9 s, and exactly one
        // loaded message by 3.1 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertFalse(sent("AdBridge.OnAdLoaded(3)"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(Collections.singletonList("AdBridge.OnAdLoaded(3)"), UnityPlayer.sentMessages);
    }

    @Test
    public void noNetworkLoadsNothing() {
        launch();
        clearAds();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        FusionAdBridge.loadAd(4);
        settle();
        assertFalse(UnityAdBridge.isAdLoaded(4));
        assertTrue(UnityPlayer.sentMessages.isEmpty());
    }

    @Test
    public void rewardedLoaderAnnouncesItsViewsAndReportsClicks() {
        launch();
        clearAds();
        AdmobRvLoader loader = AdmobRvLoader.getInstance(activity);
        loader.loadAd(5);
        // The check runs right after loadAd with no waiting, so these announcements are sent
        // synchronously.
        assertEquals(loader.getViewIds().size(), UnityPlayer.sentMessages.size());
        loader.setRealViewId(3);
        // After view id 3 is set, a click on placement 15 is logged as Finish_double_ad_click, the
        // event AnalyticsTest ties to click type 1.
        assertTrue(MtAdWhirlLoader.clickAd(15));
        assertTrue(logs("FirebaseAnalytics").contains("Finish_double_ad_click null"));
    }

    @Test
    public void installedPackageReachesUnity() {
        launch();
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.other")));
        shadowOf(Looper.getMainLooper()).idle();
        // The receiver strips the package scheme, so Unity gets com.example.other alone.
        assertTrue(sent("AdBridge.OnNewPkgInstalled(com.example.other)"));
    }

    @Test
    public void shownAdsCountTowardsTheImpressionMilestoneOnce() {
        launch();
        clearAds();
        PrefsHelper.putIntPref(activity, "ad_imp_times_new", 33);
        for (int i = 0; i < 3; i++) {
            FusionAdBridge.loadAd(2);
            FusionAdBridge.showAd(2);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Three shows starting from 33 give 34, 35 and 36; only the step to 35 logs ad_cnt_35, so
        // it appears once.
        assertEquals(36, PrefsHelper.getIntPref(activity, "ad_imp_times_new", 0));
        assertEquals(1, logs("FirebaseAnalytics").stream().filter(l -> l.startsWith("ad_cnt_35")).count());
        // the Facebook milestone waits for its remote switch
        assertFalse(logs("AppEventsLogger").contains("fb_mobile_add_payment_info"));
    }

    @Test
    public void facebookMilestoneFollowsItsSwitchAndCountingStopsPast5000() {
        launch();
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.singletonMap("evt_fb_ai1_on", true));
        PrefsHelper.putIntPref(activity, "ad_imp_times_new", 34);
        // Two calls starting from 34 pass 35 once, so the Facebook event is logged once although
        // the switch stays on.
        PurchaseAdTracker.trackAdImpressions(activity);
        PurchaseAdTracker.trackAdImpressions(activity);
        assertEquals(1, logs("AppEventsLogger").stream().filter("fb_mobile_add_payment_info"::equals).count());
        // Switching it off again keeps the shared remote config from affecting later tests.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.singletonMap("evt_fb_ai1_on", false));

        PrefsHelper.putIntPref(activity, "ad_imp_times_new", 5001);
        PurchaseAdTracker.trackAdImpressions(activity);
        // At 5001 the call leaves the count unchanged.
        assertEquals(5001, PrefsHelper.getIntPref(activity, "ad_imp_times_new", 0));
    }
}
