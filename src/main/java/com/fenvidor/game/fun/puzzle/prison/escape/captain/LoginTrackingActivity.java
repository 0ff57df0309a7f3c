/*
 * Base activity that reports a login at most once per process. On creation, the first activity
 * that is the root of its task sends a login event to StatEvents and then to AnalyticsHelper.
 */
package com.fenvidor.game.fun.puzzle.prison.escape.captain;

import android.app.Activity;
import android.os.Bundle;

import app.tracking.StatEvents;
import com.fenvidor.game.fun.puzzle.prison.escape.captain.analytics.AnalyticsHelper;

public abstract class LoginTrackingActivity extends Activity {
    /**
     * Static, so every subclass shares it and it resets only with the process; it is set before
     * reporting, so a report that throws is not retried.
     */
    private static boolean isSentLogin = false;

    private void trackLoginOnce() {
        if (this.isTaskRoot() && !isSentLogin) {
            isSentLogin = true;
            StatEvents.reportLogin(this);
            AnalyticsHelper.getInstance(this).sendLoginAnalytics();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.trackLoginOnce();
    }
}
