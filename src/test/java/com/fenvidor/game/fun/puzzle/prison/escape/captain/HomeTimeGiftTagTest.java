/*
 * Checks the calls that fetch home content, server time, gift code results and the user's A/B tag
 * from the game server and pass them to Unity or to analytics. Each test writes the server's
 * answer with answer, launches, then waits with await for the message Unity should get or the
 * request the server should see. Deleting an answer file midway makes the next request go
 * unanswered, which drives the error paths.
 */
package com.fenvidor.game.fun.puzzle.prison.escape.captain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenvidor.game.fun.puzzle.prison.escape.captain.analytics.AnalyticsHelper;

import org.junit.Test;

import app.analytics2.PrefsHelper;

/**
 * Home content, server time, gift codes and the A/B user tag.
 */
public class HomeTimeGiftTagTest extends GameTestBase {

    @Test
    public void homeContentLoadsOnceAndReachesUnity() throws Exception {
        answer("cont/ulct", "{\"data\":{\"banner\":\"sale\"}}");
        launch();
        // Both calls before the answer arrives return null, yet only one request goes out, and the
        // content reaches Unity through the callback instead.
        assertNull(UnityPlayerActivity.getHomeConfig());
        assertNull(UnityPlayerActivity.getHomeConfig());
        await(() -> sent("AdBridge.OnHomeConfigRefreshCallback({\"banner\":\"sale\"})"));
        assertEquals(1, requests("cont/ulct").size());
    }

    @Test
    public void serverTimeIsSyncedOrReportedMissing() throws Exception {
        answer("cfg/rtm", "{\"data\":{\"time\":1700000000}}");
        launch();
        UnityPlayerActivity.syncTimestamp();
        await(() -> sent("ApplicationStart.OnTimestampSynced(1700000000)"));
        // The value is kept in seconds exactly as the server gave it.
        assertEquals(1700000000L, UnityPlayerActivity.serverTimestampInSec);

        // Without an answer file the sync reports -1 instead of a time.
        new java.io.File(answers, "cfg/rtm.json").delete();
        UnityPlayerActivity.syncTimestamp();
        await(() -> sent("ApplicationStart.OnTimestampSynced(-1)"));
    }

    @Test
    public void giftCodeIsVerifiedOrReportedAsAnError() throws Exception {
        answer("cdkey/verify", "{\"result\":1,\"coins\":50}");
        launch();
        UnityPlayerActivity.verifyGiftCode("GIFT1");
        await(() -> sent("GiftMaster.OnGiftCodeVerificationCallback({\"result\":1,\"coins\":50})"));
        // The code is sent as the query cdkey=GIFT1; with no answer, here for an empty code, the
        // error callback is sent.
        assertEquals("cdkey=GIFT1", requests("cdkey/verify").get(0).query);

        new java.io.File(answers, "cdkey/verify.json").delete();
        UnityPlayerActivity.verifyGiftCode("");
        await(() -> sent("GiftMaster.OnGiftCodeVerificationError()"));
    }

    @Test
    public void userTagIsStoredAndGoesWithTheAnalyticsOnceAnHour() throws Exception {
        answer("cfg/ugp", "{\"data\":{\"tag\":\"B2\",\"realtime\":1}}");
        launch();
        // Launch alone queries the tag for test id 133, with no call from Unity.
        await(() -> AnalyticsHelper.GROUP_MAP.containsKey("133") && "B2".equals(AnalyticsHelper.GROUP_MAP.get("133").label));
        assertEquals("testid=133", requests("cfg/ugp").get(0).query);
        // The tag is saved in player prefs under the group key for 133, and its realtime flag is
        // kept; events sent afterwards carry group B2 in the Recorder log.
        assertEquals("B2", MyApplication.instance.getPlayerPrefs().getString(PrefsHelper.userGroupKey("133"), null));
        assertEquals(Integer.valueOf(1), AnalyticsHelper.REAL_TIME_MAP.get("133"));
        AnalyticsHelper.sendEvents("lvl", "start", "1");
        assertTrue(logs("Recorder").stream().anyMatch(l -> l.contains("lvl/start/1") && l.contains("\"group\":\"B2\"")));

        answer("cfg/ugp", "{\"data\":{\"tag\":\"C3\"}}");
        // A second query soon after never reaches the server, so the changed C3 answer is not
        // read.
        UnityPlayerActivity.queryUserTag(false);
        settle();
        assertEquals(1, requests("cfg/ugp").size());
    }

    @Test
    public void answerWithoutTagChangesNothing() throws Exception {
        answer("cfg/ugp", "{\"data\":{\"realtime\":1}}");
        launch();
        await(() -> requests("cfg/ugp").size() == 1);
        settle();
        // An answer without a tag leaves the last update time at 0 and stores no group.
        assertEquals(0L, PrefsHelper.getLongPref(MyApplication.instance, PrefsHelper.lastUpdateKey("133")));
        assertNull(MyApplication.instance.getPlayerPrefs().getString(PrefsHelper.userGroupKey("133"), null));
    }
}
