/*
 * Follows a launcher start through the activity's life: the application instance and its one
 * scheduled job, the Unity player's view in the game container, the splash screen and its progress
 * bar, and the startup server requests. On destroy it checks the player's lifecycle calls, the
 * saved last play time and the running flag. The second test passes system callbacks on to the
 * player and checks that the splash hides itself after a time when hideAndroidSplash is never
 * called.
 */
package com.fenvidor.game.fun.puzzle.prison.escape.captain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobScheduler;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;

import com.unity3d.player.UnityPlayerForActivityOrService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

public class LaunchTest extends GameTestBase {

    @Test
    public void launchStartsTheAppTheGameAndItsStartupLoads() {
        launch();

        assertNotNull(MyApplication.instance);
        JobScheduler scheduler = (JobScheduler) RuntimeEnvironment.getApplication().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Exactly one job is pending after launch.
        assertEquals(1, scheduler.getAllPendingJobs().size());

        UnityPlayerForActivityOrService player = activity.getUnityPlayerConnection();
        assertSame(player.getFrameLayout().getParent(), activity.findViewById(R.id.game_container));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.splash_layout).getVisibility());

        // (the river config waits while the application's test-config query is in flight)
        await(() -> !requests("cfg/foo").isEmpty() && !requests("Y29uZmlnL2dpcHM=").isEmpty()
                && !requests("cfg/ugp").isEmpty());

        // Three more seconds leave the progress between 40 and 88.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        int progress = ((ProgressBar) activity.findViewById(R.id.splash_progress)).getProgress();
        assertTrue("progress " + progress, progress >= 40 && progress <= 88);

        // Unity's call hides the splash within a second.
        UnityPlayerActivity.hideAndroidSplash();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, activity.findViewById(R.id.splash_layout).getVisibility());

        controller.pause().stop().destroy();
        // containsAll checks only that these calls happened, not their order or any others.
        assertTrue(player.calls.containsAll(java.util.List.of("onStart", "onResume", "onPause", "onStop", "destroy")));
        // Destroying the activity stores last_play_time and clears mIsRunning.
        assertTrue(MyApplication.instance.getPlayerPrefs().getLong("last_play_time", 0) > 0);
        assertFalse(UnityPlayerActivity.mIsRunning);
    }

    @Test
    public void systemCallsReachThePlayerAndTheSplashHidesItself() {
        // The start time is taken before launch, because launch and the splash animations move the
        // clock on.
        long start = SystemClock.uptimeMillis();
        launch();
        UnityPlayerForActivityOrService player = activity.getUnityPlayerConnection();
        activity.onWindowFocusChanged(true);
        activity.onConfigurationChanged(new Configuration(activity.getResources().getConfiguration()));
        activity.dispatchKeyEvent(new KeyEvent(0, "x", 0, 0));
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        // The list is taken from the focus call onward to skip the lifecycle calls; RUNNING_LOW
        // reaches the player as onTrimMemory High and UI_HIDDEN adds no call, while the key event
        // arrives as injectEvent.
        assertEquals(java.util.List.of("windowFocusChanged true", "configurationChanged", "injectEvent",
                "onTrimMemory High"), player.calls.subList(player.calls.indexOf("windowFocusChanged true"), player.calls.size()));

        // (the splash animations already ran the clock on)
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(start + 24_000 - SystemClock.uptimeMillis()));
        // At 24 s after the start the splash still shows; two seconds later it is gone, so it
        // hides itself between 24 and 26 s after launch.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.splash_layout).getVisibility());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, activity.findViewById(R.id.splash_layout).getVisibility());
    }
}
