/*
 * Common harness for the game's Robolectric tests. setUpGame creates a GameServer once, while the
 * static field is still null, over a temporary folder that every test empties and then fills
 * through answer; launch builds the activity from an intent. requests, sent and logs read what
 * reached the server, Unity and the log since the test began, while await and settle advance the
 * main looper and real time together so background requests can finish. tearDownGame settles,
 * destroys a live activity and clears the static state the next test would otherwise inherit.
 */
package com.fenvidor.game.fun.puzzle.prison.escape.captain;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.fenvidor.game.fun.puzzle.prison.escape.captain.ads.AdmobRvLoader;
import com.unity3d.player.UnityPlayer;

import de.greenrobot.event.EventBus;

import gameserver.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs the app as Android starts it, against the stand-in game server answering what each test
 * writes.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {

    /**
     * Static, so the server and its answer folder are made once and reused; everything they hold
     * is reset before each test.
     */
    protected static GameServer server;
    protected static File answers;

    protected ActivityController<UnityPlayerActivity> controller;
    protected UnityPlayerActivity activity;

    @Before
    public void setUpGame() throws IOException {
        if (server == null) {
            answers = Files.createTempDirectory("answers").toFile();
            server = new GameServer(answers);
        }
        // Set before every test, so the property always holds the server's address before any
        // launch.
        System.setProperty("game.server", server.url());
        // Clears answers, recorded requests, Unity messages and logs left by earlier tests, so
        // each test sees only its own.
        deleteAnswers(answers);
        server.requests.clear();
        UnityPlayer.sentMessages.clear();
        ShadowLog.clear();
        // the device plays the splash sound (a short clip)
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        // A fixed ANDROID_ID makes the device id the game reports device-1, which DeviceCallsTest
        // expects.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "device-1");
    }

    /**
     * Background work ends within its test, as it would in the process; and the EventBus outlives
     * each test's Application: only the current one may stay on it. The rewarded-ad loader keeps the
     * first activity of its process, and each test is a process of its own.
     */
    @After
    public void tearDownGame() throws ReflectiveOperationException {
        // Settling first lets this test's background work finish before the activity is destroyed.
        settle();
        if (activity != null && !activity.isDestroyed()) {
            // Only a live activity is destroyed; tests that destroyed their own are skipped here.
            controller.pause().stop().destroy();
        }
        EventBus.getDefault().unregister(MyApplication.instance);
        Field loader = AdmobRvLoader.class.getDeclaredField("mAdmobRvLoader");
        loader.setAccessible(true);
        loader.set(null, null);
    }

    private static void deleteAnswers(File folder) {
        // Empties the folder but keeps the folder itself, so the server's root stays in place;
        // subfolders are emptied first because File.delete does not remove a folder that still
        // holds files.
        for (File file : folder.listFiles()) {
            if (file.isDirectory()) {
                deleteAnswers(file);
            }
            file.delete();
        }
    }

    /**
     * The game launched from the launcher, as Android starts it.
     */
    protected UnityPlayerActivity launch() {
        return launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    protected UnityPlayerActivity launch(Intent intent) {
        // The class name makes the intent target the activity explicitly, and setup runs it from
        // create through resume.
        intent.setClassName(RuntimeEnvironment.getApplication(), UnityPlayerActivity.class.getName());
        controller = Robolectric.buildActivity(UnityPlayerActivity.class, intent).setup();
        activity = controller.get();
        return activity;
    }

    /**
     * The server's answer for a path, as plain JSON (the server enciphers it).
     */
    protected static void answer(String path, String json) throws IOException {
        // A path such as cfg/rtm becomes cfg/rtm.json under the answer folder; parent folders are
        // created for nested paths, and an existing file is overwritten, so a test can change the
        // answer midway.
        File file = new File(answers, path + ".json");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    protected static List<GameServer.Request> requests(String path) {
        List<GameServer.Request> found = new ArrayList<>();
        // The list is read while holding its own monitor, and the matches are copied out so
        // callers can inspect them after the lock is released.
        synchronized (server.requests) {
            for (GameServer.Request request : server.requests) {
                if (request.path.equals(path)) {
                    found.add(request);
                }
            }
        }
        return found;
    }

    protected static List<String> logs(String tag) {
        List<String> lines = new ArrayList<>();
        // Only messages logged under the tag since ShadowLog was last cleared in setUpGame are
        // returned.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.msg);
        }
        return lines;
    }

    protected static boolean sent(String message) {
        // An exact match against the whole message, e.g. "ApplicationStart.OnTimestampSynced(-1)".
        return UnityPlayer.sentMessages.contains(message);
    }

    /**
     * Runs the main looper (and its clock) while background work goes on, until the condition holds.
     */
    protected static void await(BooleanSupplier condition) {
        // Ten seconds of real time; on timeout the failure lists every request the server got, to
        // show how far the game came.
        long deadline = System.nanoTime() + Duration.ofSeconds(10).toNanos();
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > deadline) {
                throw new AssertionError("timed out; the server got " + server.requests);
            }
            step();
        }
        // A last idle runs whatever was posted by the work that made the condition true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets the main looper and the background work run for a while.
     */
    protected static void settle() {
        // 25 steps, about 500 ms of looper clock and of real time.
        for (int i = 0; i < 25; i++) {
            step();
        }
    }

    private static void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            // An interrupted sleep fails the test rather than being ignored.
            throw new AssertionError(e);
        }
    }
}
