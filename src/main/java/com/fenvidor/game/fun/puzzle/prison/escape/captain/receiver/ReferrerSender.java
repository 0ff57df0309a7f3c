/*
 * On its own thread, sends the install referrer through AnalyticsRealTimeHelper and then posts a
 * ReferrerEvent.
 */
package com.fenvidor.game.fun.puzzle.prison.escape.captain.receiver;

import android.content.Context;

import com.fenvidor.game.fun.puzzle.prison.escape.captain.analytics.AnalyticsRealTimeHelper;

import de.greenrobot.event.EventBus;
import events.ReferrerEvent;

/**
 * Sends the install referrer to the game server, then announces the server's answer.
 */
public class ReferrerSender extends Thread {

    private final Context context;
    private final String referrer;

    public ReferrerSender(RfReceiver receiver, Context context, String referrer) {
        // The application context is kept because the thread can outlive the receiver's context.
        this.context = context.getApplicationContext();
        this.referrer = referrer;
    }

    @Override
    public void run() {
        AnalyticsRealTimeHelper.sendInstallReferrer(context, referrer);
        // The event is posted only after the send call returns, so subscribers run after it.
        EventBus.getDefault().post(new ReferrerEvent());
    }
}
