/*
 * Robolectric tests for analytics: Firebase events and user properties, ad-click event names,
 * remote config defaults, lifetime value milestones, the install referrer round trip, keywords,
 * and the login and reach stats. Server replies are stubbed with answer, and sent requests are
 * read back with requests. Several tests reset static guards first, because those flags last for
 * the whole process and would otherwise block the sends under test.
 */
package com.fenvidor.game.fun.puzzle.prison.escape.captain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.fenvidor.game.fun.puzzle.prison.escape.captain.analytics.AnalyticsHelper;
import com.fenvidor.game.fun.puzzle.prison.escape.captain.analytics.FirebaseAnalyticsHelper;
import com.fenvidor.game.fun.puzzle.prison.escape.captain.config.RemoteConfigHelper;
import com.fenvidor.game.fun.puzzle.prison.escape.captain.receiver.RfReceiver;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.yz.common.re.AnalyticsSubmit;

import de.greenrobot.event.EventBus;
import events.KeywordEvent;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

/**
 * Analytics, remote config, the install referrer, keywords and the launch stats.
 */
public class AnalyticsTest extends GameTestBase {

    private static final long MINUTE = 60_000L;

    /**
     * Counts the log lines that start with the prefix, so a milestone is counted whatever its
     * parameters.
     */
    private static long count(List<String> lines, String start) {
        return lines.stream().filter(l -> l.startsWith(start)).count();
    }

    @Test
    public void firebaseEventsInTheirThreeForms() {
        launch();
        FirebaseAnalyticsHelper.sendEvent("lvl_win", "{\"level\":3,\"stars\":2}");
        FirebaseAnalyticsHelper.sendEvent("lvl_fail", "not json");
        // An empty name logs nothing: the count of 4 below is lvl_win, lvl_fail with null
        // parameters, the buyer property and shop_open, with the launch lines left out.
        FirebaseAnalyticsHelper.sendEvent("", "{\"level\":3}");
        Bundle bundle = new Bundle();
        bundle.putString("shop", "coins");
        FirebaseAnalyticsHelper.sendEvent("shop_open", bundle, "buyer", "yes");
        List<String> lines = logs("FirebaseAnalytics");
        assertTrue(lines.stream().anyMatch(l -> l.startsWith("lvl_win") && l.contains("level=3") && l.contains("stars=2")));
        assertTrue(lines.contains("lvl_fail null"));
        assertTrue(lines.contains("user property buyer=yes"));
        assertTrue(lines.stream().anyMatch(l -> l.startsWith("shop_open") && l.contains("shop=coins")));
        assertEquals(4, lines.stream().filter(l -> !l.startsWith("login") && !l.startsWith("session")).count());
    }

    @Test
    public void adClicksMapToTheirEvents() {
        launch();
        // Clearing the log drops the lines written during launch, so only click events remain.
        org.robolectric.shadows.ShadowLog.clear();
        for (int type : new int[]{1, 2, 4, 5, 7, 9}) {
            FirebaseAnalyticsHelper.sendAdClickEvent(type);
        }
        // Six types give five lines in loop order, so one of the six maps to no event.
        assertEquals(List.of("Finish_double_ad_click null", "Finish_interstitial_ad_click null", "Play_freehint_ad_click null",
                "Play_luckspin_ad_click null", "Finish_objectupgrade_ad_click null"), logs("FirebaseAnalytics"));
    }

    @Test
    public void remoteConfigServesItsDefaultsAndFetches() {
        launch();
        // 700 comes back although 5 was passed, so the configured value wins over the caller's
        // fallback.
        assertEquals(700, RemoteConfigHelper.getValueByKey("evt_fb_ltv", 5));
        assertEquals(35, RemoteConfigHelper.getValueByKey("evt_aw_ai1"));
        assertEquals(0, UnityPlayerActivity.GetLevelTestGroup());
        assertEquals(0, UnityPlayerActivity.getPlayTestMode());
        assertFalse(UnityPlayerActivity.isUserBehaviorLogEnable());
        assertFalse(RemoteConfigHelper.isKeyEnable("evt_fb_ltv_on"));
        RemoteConfigHelper.fetchConfig();
        settle();
        assertEquals(3600, RemoteConfigHelper.getValueByKey("cache_expiration"));

        UnityPlayerActivity.logEvent("tap_play");
        assertTrue(logs("AppEventsLogger").contains("tap_play"));
    }

    @Test
    public void lifetimeValueMilestonesWithinTheFirstWeek() {
        launch();
        MyApplication app = MyApplication.instance;
        // Values add up: 699 stays below the 700 milestone, and the next 1 reaches it.
        app.trackLifetimeValue(699);
        assertEquals(0, count(logs("FirebaseAnalytics"), "user_ltv_700"));
        app.trackLifetimeValue(1);
        assertEquals(1, count(logs("FirebaseAnalytics"), "user_ltv_700"));
        // The Facebook event waits for evt_fb_ltv_on, which is off by default.
        assertFalse(logs("AppEventsLogger").contains("fb_mobile_content_view"));

        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.singletonMap("evt_fb_ltv_on", true));
        app.trackLifetimeValue(1);
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.singletonMap("evt_fb_ltv_on", false));
        assertTrue(logs("AppEventsLogger").contains("fb_mobile_content_view"));
        // The third call sends the Facebook event, yet user_ltv_700 is still counted once, so each
        // milestone fires once.
        assertEquals(1, count(logs("FirebaseAnalytics"), "user_ltv_700"));
    }

    @Test
    public void noLifetimeValueAfterTheFirstWeek() {
        launch();
        // Eight days before now puts the install outside the first week, so even 1000 logs no
        // milestone.
        MyApplication.instance.getPlayerPrefs().edit()
                .putLong("install_time", System.currentTimeMillis() - 8 * 24 * 60 * MINUTE).commit();
        MyApplication.instance.trackLifetimeValue(1000);
        assertEquals(0, count(logs("FirebaseAnalytics"), "user_ltv_"));
    }

    @Test
    public void installReferrerIsBackedUpSentOnceAndAnsweredWithTheServersRefer() throws Exception {
        answer("stat/rf", "{\"refer\":\"utm_source=ads\"}");
        launch();
        // Otherwise the static flag would say an earlier test already handled the referrer.
        RfReceiver.installReferrerHandled = false;
        Intent referrer = new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=play");
        activity.sendBroadcast(referrer);
        await(() -> logs("FirebaseAnalytics").stream().anyMatch(l -> l.startsWith("ss_rf")));
        // The logged rf is the server's refer from the stubbed reply, not the broadcast value.
        assertTrue(logs("FirebaseAnalytics").stream().anyMatch(l -> l.startsWith("ss_rf") && l.contains("rf=utm_source=ads")));
        String body = requests("stat/rf").get(0).body;
        assertTrue(body, body.contains("referrer=utm_source=play") && body.contains("ver=1.9.5"));
        // The backup keeps the broadcast value; the wait covers its later write.
        await(() -> "utm_source=play".equals(AnalyticsSubmit.getBackupRf(activity)));

        // putExtra changes the same intent, so the second broadcast carries a new referrer;
        // neither it nor the extra ReferrerEvent causes a second request or ss_rf line.
        activity.sendBroadcast(referrer.putExtra("referrer", "utm_source=other"));
        EventBus.getDefault().post(new events.ReferrerEvent());
        settle();
        assertEquals(1, requests("stat/rf").size());
        assertEquals(1, count(logs("FirebaseAnalytics"), "ss_rf"));
    }

    @Test
    public void emptyReferrerSendsNothing() {
        launch();
        RfReceiver.installReferrerHandled = false;
        activity.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER"));
        settle();
        assertTrue(requests("stat/rf").isEmpty());
        assertEquals("", AnalyticsSubmit.getBackupRf(activity));
    }

    @Test
    public void keywordIsStoredReportedAndReloadsTheTestConfig() {
        launch();
        settle();
        int queries = requests("config/query").size();
        EventBus.getDefault().post(new KeywordEvent("prison"));
        // This is checked straight after post, so the keyword is stored on the posting thread.
        assertEquals("prison", UnityPlayerActivity.getUserKeyword());
        assertTrue(sent("AdBridge.OnKeywordCallback(prison)"));
        assertTrue(logs("FirebaseAnalytics").contains("user property keyword=prison"));
        await(() -> requests("config/query").size() > queries);

        EventBus.getDefault().post(new KeywordEvent(""));
        // An empty keyword keeps the stored one and is not passed to Unity.
        assertEquals("prison", UnityPlayerActivity.getUserKeyword());
        assertFalse(sent("AdBridge.OnKeywordCallback()"));
    }

    @Test
    public void launchSendsTheLoginStatOncePerProcess() throws Exception {
        // isSentLogin is private and static; reflection clears it so this process sends the login
        // stat again.
        Field sent = LoginTrackingActivity.class.getDeclaredField("isSentLogin");
        sent.setAccessible(true);
        sent.set(null, false);
        // 0 makes the reach stat due at once.
        AnalyticsHelper.send_reach_analytics_lasttime = 0;
        launch();
        await(() -> requests("c3RhdC9sb2dpbg==").size() == 1);
        assertEquals("pkg=" + activity.getPackageName() + "&ver=2.0.0&ud=device-1", requests("c3RhdC9sb2dpbg==").get(0).body);
        assertTrue(logs("Recorder").contains("dropped basic reach"));
        assertTrue(logs("Recorder").contains("dropped basic login"));

        // Destroying and relaunching keeps the process, so the static flag still blocks a second
        // login request.
        controller.pause().stop().destroy();
        launch();
        settle();
        assertEquals(1, requests("c3RhdC9sb2dpbg==").size());
    }

    @Test
    public void reachIsSentAtMostEveryTenMinutes() {
        launch();
        AnalyticsHelper helper = AnalyticsHelper.getInstance(activity);
        // Nine minutes since the last reach is inside the ten-minute gap, so reach is not sent;
        // eleven minutes is past it.
        AnalyticsHelper.send_reach_analytics_lasttime = System.currentTimeMillis() - 9 * MINUTE;
        helper.sendLoginAnalytics();
        assertFalse(logs("Recorder").contains("dropped basic reach"));
        AnalyticsHelper.send_reach_analytics_lasttime = System.currentTimeMillis() - 11 * MINUTE;
        helper.sendLoginAnalytics();
        assertTrue(logs("Recorder").contains("dropped basic reach"));
        assertFalse(AnalyticsHelper.isSameDay(System.currentTimeMillis(), System.currentTimeMillis() - 24 * 60 * MINUTE));
    }
}
