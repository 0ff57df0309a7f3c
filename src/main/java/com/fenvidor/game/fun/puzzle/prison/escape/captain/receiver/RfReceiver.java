/*
 * Handles the Play Store install-referrer broadcast. On the first such broadcast in a process, a
 * non-empty referrer string is passed to a started ReferrerSender, saved in default shared
 * preferences under a backup key, and then handed to a background ReferrerBackupTask.
 */
package com.fenvidor.game.fun.puzzle.prison.escape.captain.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RfReceiver extends BroadcastReceiver {

    private Handler handler = new Handler();

    // Ensures the install referrer broadcast is processed only once per process
    public static boolean installReferrerHandled;

    private void runBackgroundTask(Context context) {
        // Each call creates a new cached pool and submits only this one task to it.
        ExecutorService executor = Executors.newCachedThreadPool();
        executor.execute(new ReferrerBackupTask(this, context));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.android.vending.INSTALL_REFERRER".equals(action)) {
            // The flag is set before the empty check, so even a broadcast with no referrer stops
            // later ones in this process.
            if (installReferrerHandled) return;
            installReferrerHandled = true;

            String referrerString = intent.getStringExtra("referrer");

            if (TextUtils.isEmpty(referrerString)) {
                return;
            }

            ReferrerSender referrerSender = new ReferrerSender(this, context, referrerString);
            referrerSender.start();

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            // apply() updates the in-memory preferences at once and writes to disk asynchronously.
            prefs.edit().putString("INSTALL_REFERRER_BACKUP", referrerString).apply();

            runBackgroundTask(context);
        }
    }
}
