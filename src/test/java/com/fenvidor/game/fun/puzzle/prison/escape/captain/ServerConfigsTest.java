/*
 * Checks the server configs that the Unity side reads through UnityPlayerActivity. These are the
 * game config fetched at the GIPS path into mConfigString, the test-group config at config/query,
 * the fixed user-group query, and the hill and river configs at cfg/foo and cfg/tve. Each test
 * sets server replies with answer and reads back what was sent with requests. Game-config and
 * group replies are kept only when their result is 1. For the test group and the hill config, the
 * expired value in seconds sets how long a stored config holds off new unforced fetches, and a
 * getter can hand back the old config while a new fetch runs.
 */
package com.fenvidor.game.fun.puzzle.prison.escape.captain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenvidor.game.fun.puzzle.prison.escape.captain.service.CheckHillService;
import com.yz.common.ept.EU;

import de.greenrobot.event.EventBus;
import events.EventHillTask;
import events.EventUpdateRequest;
import levelevents.EventLevelConfig;

import org.json.JSONObject;
import org.junit.Test;

import app.analytics2.PrefsHelper;

import java.util.Base64;

/**
 * The game's server configs that the Unity scripts read.
 */
public class ServerConfigsTest extends GameTestBase {

    /**
     * Used as it stands, both as the answer file name and as the key for requests.
     */
    private static final String GIPS = "Y29uZmlnL2dpcHM=";

    @Test
    public void gameConfigSendsTheTenValuesAndKeepsOnlyResultOne() throws Exception {
        answer(GIPS, "{\"result\":1,\"expired\":60,\"config\":{\"v\":1}}");
        launch();
        // The first fetch happens on launch, without any getConfigString call.
        await(() -> "{\"v\":1}".equals(activity.mConfigString));

        answer(GIPS, "{\"result\":1,\"config\":{\"v\":2}}");
        // The second value, 12, goes out as the lvl header, and the tenth, 3, goes out as lpl.
        UnityPlayerActivity.getConfigString("1", "12", "0", "0", "0", "0", "0", "0", "0", "3", "true");
        await(() -> "{\"v\":2}".equals(activity.mConfigString));
        gameserver.GameServer.Request request = requests(GIPS).get(requests(GIPS).size() - 1);
        assertEquals("12", request.header("lvl"));
        assertEquals("3", request.header("lpl"));
        // After the Base64 and EU.d steps shown, the token header must parse as JSON whose ud is
        // device-1.
        JSONObject token = new JSONObject(EU.d(new String(Base64.getDecoder().decode(
                request.header("WC1Qb3dlci1CeQ==")), "UTF-8"), -15));
        assertEquals("device-1", token.getString("ud"));

        answer(GIPS, "{\"result\":0,\"config\":{\"v\":3}}");
        int sentBefore = requests(GIPS).size();
        // The call returns the stored config at once and fetches in the background; the result 0
        // reply must not replace it.
        assertEquals("{\"v\":2}", UnityPlayerActivity.getConfigString("true"));
        await(() -> requests(GIPS).size() > sentBefore);
        settle();
        assertEquals("{\"v\":2}", activity.mConfigString);
    }

    @Test
    public void gameConfigFallsBackToItsBackupWithTheServerDown() throws Exception {
        answer(GIPS, "{\"result\":1,\"config\":{\"v\":7}}");
        launch();
        await(() -> activity.mConfigString != null);
        controller.pause().stop().destroy();

        // Deleting the answer file leaves the game-config fetch with no reply.
        new java.io.File(answers, GIPS + ".json").delete();
        launch();
        settle();
        // The relaunched activity still serves v7, the copy kept from the earlier run.
        assertEquals("{\"v\":7}", UnityPlayerActivity.getConfigString("false"));

        // the failed fetches hold back no later one
        settle();
        answer(GIPS, "{\"result\":1,\"config\":{\"v\":8}}");
        UnityPlayerActivity.getConfigString("true");
        await(() -> "{\"v\":8}".equals(activity.mConfigString));
    }

    @Test
    public void testGroupLoadsOnceAndIsCachedUntilItExpires() throws Exception {
        launch();
        settle();
        answer("config/query", "{\"result\":1,\"expired\":3600,\"group\":\"A\",\"config\":{\"hint\":1}}");

        // No group config is stored yet, so the first call returns an empty string and starts the
        // load.
        assertEquals("", UnityPlayerActivity.getConfig());
        await(() -> sent("ApplicationStart.OnUserGroupUpdate({\"hint\":1})"));
        assertEquals("A", UnityPlayerActivity.getTestGroup());
        assertTrue(logs("FirebaseAnalytics").stream().anyMatch(l -> l.startsWith("grp_update") && l.contains("new_gp=A")));

        int sent = requests("config/query").size();
        assertEquals("{\"hint\":1}", UnityPlayerActivity.getConfig());
        settle();
        // Within the 3600 s expiry, a second call sends no request.
        assertEquals(sent, requests("config/query").size());

        // The expiry is in seconds, the update time in milliseconds.
        PrefsHelper.putLongPref(MyApplication.instance, UnityPlayerActivity.KEY_LAST_TEST_CONFIG_UPDATE_TIME,
                System.currentTimeMillis() - 3_590_000L);
        // 3,590,000 ms is 3590 s, which is under the 3600 s expiry, so no fetch is made.
        UnityPlayerActivity.getConfig();
        settle();
        assertEquals(sent, requests("config/query").size());

        answer("config/query", "{\"result\":1,\"expired\":3600,\"group\":\"B\",\"config\":{\"hint\":2}}");
        PrefsHelper.putLongPref(MyApplication.instance, UnityPlayerActivity.KEY_LAST_TEST_CONFIG_UPDATE_TIME,
                System.currentTimeMillis() - 3_610_000L);
        // 3,610,000 ms is 3610 s, past the expiry. The call still returns the old hint 1 while
        // group B loads and replaces it.
        assertEquals("{\"hint\":1}", UnityPlayerActivity.getConfig());
        await(() -> "B".equals(UnityPlayerActivity.getTestGroup()));
        assertEquals("{\"hint\":2}", PrefsHelper.getStringPref(MyApplication.instance, UnityPlayerActivity.KEY_TEST_CONFIG));
    }

    @Test
    public void userGroupQuerySendsItsArgumentsAndIgnoresOtherResults() throws Exception {
        launch();
        settle();
        answer("config/fixed/query", "{\"result\":1,\"expired\":60,\"group\":\"G2\",\"config\":{\"x\":2}}");
        UnityPlayerActivity.qureyUserGroup(1, 2, 3);
        await(() -> "G2".equals(UnityPlayerActivity.getTestGroup()));
        // The arguments map as level=1, error=2 and hint=3, so the query lists hint before error.
        assertEquals("appid=YOUR_APP_ID&level=1&hint=3&error=2", requests("config/fixed/query").get(0).query);
        assertTrue(sent("ApplicationStart.OnUserGroupUpdate({\"x\":2})"));

        answer("config/fixed/query", "{\"result\":0,\"expired\":60,\"group\":\"G3\",\"config\":{\"x\":3}}");
        UnityPlayerActivity.qureyUserGroup(4, 5, 6);
        // Waiting for the second request proves the query ran before the test checks that its
        // result 0 reply changed nothing.
        await(() -> requests("config/fixed/query").size() == 2);
        settle();
        assertEquals("G2", UnityPlayerActivity.getTestGroup());
        assertFalse(sent("ApplicationStart.OnUserGroupUpdate({\"x\":3})"));
    }

    @Test
    public void hillAndRiverConfigsAreStoredAndAnUnforcedHillCheckWaitsForItsExpiry() throws Exception {
        answer("cfg/foo", "{\"expired\":600,\"config\":{\"hill\":1}}");
        answer("cfg/tve", "{\"expired\":600,\"config\":{\"event\":\"spring\"}}");
        launch();
        await(UnityPlayerActivity::isHill);
        await(() -> "{\"event\":\"spring\"}".equals(UnityPlayerActivity.getActCfg()));

        int hills = requests("cfg/foo").size();
        int rivers = requests("cfg/tve").size();
        // false means unforced: within the 600 s expiry, neither the hill check nor getActCfg
        // sends a request.
        UnityPlayerActivity.CheckHillTask(false);
        UnityPlayerActivity.getActCfg();
        settle();
        assertEquals(hills, requests("cfg/foo").size());
        assertEquals(rivers, requests("cfg/tve").size());

        // 601,000 ms back is 601 s, past the 600 s expiry, so the unforced check fetches and picks
        // up hill 0.
        PrefsHelper.putLongPref(MyApplication.instance, CheckHillService.KEY_LAST_TIME, System.currentTimeMillis() - 601_000L);
        answer("cfg/foo", "{\"expired\":600,\"config\":{\"hill\":0}}");
        UnityPlayerActivity.CheckHillTask(false);
        await(() -> !UnityPlayerActivity.isHill());
    }

    @Test
    public void outsideEventsRerunTheChecks() throws Exception {
        launch();
        settle();
        int hills = requests("cfg/foo").size();
        int rivers = requests("cfg/tve").size();
        int queries = requests("config/query").size();

        // EventHillTask reruns both the hill fetch and the river fetch.
        EventBus.getDefault().post(new EventHillTask());
        await(() -> requests("cfg/foo").size() > hills && requests("cfg/tve").size() > rivers);
        settle(); // the river load holds the shared loading flag until it has finished

        // EventLevelConfig reruns the test-group query.
        EventBus.getDefault().post(new EventLevelConfig());
        await(() -> requests("config/query").size() > queries);

        EventBus.getDefault().post(new EventUpdateRequest());
        // OnReUpdate is sent before post returns, so no await is needed.
        assertTrue(sent("AdBridge.OnReUpdate()"));
    }
}
