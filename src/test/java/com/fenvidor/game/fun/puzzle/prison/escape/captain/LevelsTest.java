/*
 * Checks LevelBridge and the messages beside it: level data fetched for a level number, stored
 * with its version id in prefs and announced to Unity, the stored version sent with the next
 * request, and data restored after a restart. Answers without a version are dropped, the
 * replace-level rule is read from the activity's config string, and GipsData and LevelList
 * messages must survive encoding and parsing unchanged.
 */
package com.fenvidor.game.fun.puzzle.prison.escape.captain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenvidor.game.fun.puzzle.prison.escape.captain.adbridge.LevelBridge;
import com.fenvidor.game.fun.puzzle.prison.escape.captain.protobuf.GipsProto;
import com.fenvidor.game.fun.puzzle.prison.escape.captain.protobuf.LevelListProto;

import org.junit.Test;

import app.analytics2.PrefsHelper;

/**
 * Level data for Unity, level replacement and test levels.
 */
public class LevelsTest extends GameTestBase {

    /**
     * The server path for level content, in the form the game requests it.
     */
    private static final String LEVELS = "Y29udC9sZXZjb250";

    @Test
    public void levelDataIsLoadedKeptAndAskedForWithItsVersion() throws Exception {
        answer(LEVELS, "{\"data\":{\"vid\":\"v7\",\"rooms\":2}}");
        launch();
        LevelBridge.requestLevelData(3);
        // Unity is told level 3 was updated; version v7 is stored under lvl_version_id3 and
        // getLevelData returns the inner data object, while level 4, never fetched, gives "".
        await(() -> sent("GameMaster(Clone).OnLevelInfoUpdate(3)"));
        assertEquals("v7", PrefsHelper.getStringPref(activity, "lvl_version_id3"));
        assertEquals("{\"vid\":\"v7\",\"rooms\":2}", LevelBridge.getLevelData(3));
        assertEquals("", LevelBridge.getLevelData(4));
        assertTrue(logs("Recorder").stream().anyMatch(l -> l.contains("NLevelSegment/3/android_received_data")));

        answer(LEVELS, "{\"data\":{\"vid\":\"v8\",\"rooms\":5}}");
        LevelBridge.requestLevelData(3);
        await(() -> "v8".equals(PrefsHelper.getStringPref(activity, "lvl_version_id3")));
        // The second request carries the stored version and the level, vid=v7&lev=3, and its
        // answer's v8 replaces v7.
        assertEquals("vid=v7&lev=3", requests(LEVELS).get(1).query);

        // after a restart, from the backup
        controller.pause().stop().destroy();
        launch();
        // After destroy and relaunch the v8 data is still returned, read back from what was
        // stored.
        assertEquals("{\"vid\":\"v8\",\"rooms\":5}", LevelBridge.getLevelData(3));
    }

    @Test
    public void answerWithoutVersionIsIgnored() throws Exception {
        answer(LEVELS, "{\"data\":{\"rooms\":2}}");
        launch();
        LevelBridge.requestLevelData(6);
        await(() -> requests(LEVELS).size() == 1);
        settle();
        // Without vid nothing is stored, no update message goes to Unity, and the data stays
        // empty.
        assertEquals("", PrefsHelper.getStringPref(activity, "lvl_version_id6"));
        assertFalse(sent("GameMaster(Clone).OnLevelInfoUpdate(6)"));
        assertEquals("", LevelBridge.getLevelData(6));
    }

    @Test
    public void replacementFollowsTheGameConfig() {
        launch();
        // With no config nothing is replaced.
        activity.mConfigString = null;
        assertFalse(LevelBridge.isReplaceLevel(15));

        // With enable 1, start_level 10, interval 5 and remainder 0, levels 10 and 15 are
        // replaced; 12 is off the step of 5 and 5 lies below the start.
        activity.mConfigString = "{\"level_replace\":{\"enable\":1,\"start_level\":10,\"interval\":5,\"remainder\":0}}";
        assertTrue(LevelBridge.isReplaceLevel(15));
        assertTrue(LevelBridge.isReplaceLevel(10));
        assertFalse(LevelBridge.isReplaceLevel(12));
        assertFalse(LevelBridge.isReplaceLevel(5));

        // An interval of 0 replaces nothing, and neither does enable 0.
        activity.mConfigString = "{\"level_replace\":{\"enable\":1,\"start_level\":0,\"interval\":0,\"remainder\":0}}";
        assertFalse(LevelBridge.isReplaceLevel(10));
        activity.mConfigString = "{\"level_replace\":{\"enable\":0,\"start_level\":0,\"interval\":5,\"remainder\":0}}";
        assertFalse(LevelBridge.isReplaceLevel(10));
        assertFalse(LevelBridge.isTestLevel());
    }

    @Test
    public void messagesRoundTripThroughTheirEncoding() throws Exception {
        GipsProto.GipsData gips = new GipsProto.GipsData().setData("{\"config\":{\"é\":1}}");
        // A string with a non-ASCII character survives encoding.
        assertEquals(gips.getData(), GipsProto.GipsData.parseFrom(gips.toByteArray()).getData());
        LevelListProto.LevelList empty = LevelListProto.LevelList.parseFrom(new LevelListProto.LevelList().toByteArray());
        // A message whose data was never set parses back with no data, while one set to the empty
        // string still has it, so presence is kept apart from emptiness.
        assertFalse(empty.hasData());
        LevelListProto.LevelList level = new LevelListProto.LevelList().setData("");
        assertTrue(LevelListProto.LevelList.parseFrom(level.toByteArray()).hasData());
    }
}
