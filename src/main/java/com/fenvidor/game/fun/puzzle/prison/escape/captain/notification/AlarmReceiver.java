/*
 * Reacts to the wake-up alarm broadcast. If the game activity exists and is running, it does
 * nothing. Otherwise it posts the instant wake notification, and if the activity exists but is
 * stopped, it also sets mWakeUpBackground.
 */
package com.fenvidor.game.fun.puzzle.prison.escape.captain.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenvidor.game.fun.puzzle.prison.escape.captain.UnityPlayerActivity;

public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (UnityPlayerActivity.sPlayerActivity != null
                && UnityPlayerActivity.mIsRunning) {
            return;
        }

        InstantWakeNotification.show(context);

        if (UnityPlayerActivity.sPlayerActivity != null
                && !UnityPlayerActivity.mIsRunning) {
            UnityPlayerActivity.mWakeUpBackground = true;
        }
    }
}
