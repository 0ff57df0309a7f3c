/*
 * Base for the app's activities: the first task-root activity created in the process sends one
 * client-launch real-time event and one login analytics event.
 */
package com.fenvidor.game.fun.puzzle.prison.escape.captain;

import android.app.Activity;
import android.os.Bundle;

import com.fenvidor.game.fun.puzzle.prison.escape.captain.analytics.AnalyticsHelper;
import com.fenvidor.game.fun.puzzle.prison.escape.captain.analytics.AnalyticsRealTimeHelper;

public abstract class BaseActivity extends Activity {

    /**
     * Static, so it is shared by every subclass and resets only when the process restarts.
     */
    private static boolean isSentLogin = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sendLoginLog();
    }

    private void sendLoginLog() {
        if (!isTaskRoot() || isSentLogin)
            return;

        isSentLogin = true;

        AnalyticsRealTimeHelper.sendClientLaunch(this);

        AnalyticsHelper.getInstance(this).sendLoginAnalytics();
    }
}
