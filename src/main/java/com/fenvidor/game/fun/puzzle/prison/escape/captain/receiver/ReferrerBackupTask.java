/*
 * Copies a referrer saved in the default preferences into AnalyticsSubmit's backup, packaged as a
 * Runnable.
 */
package com.fenvidor.game.fun.puzzle.prison.escape.captain.receiver;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.yz.common.re.AnalyticsSubmit;

/**
 * Keeps the copy of the install referrer that goes with every request (AnalyticsSubmit.getBackupRf).
 */
public class ReferrerBackupTask implements Runnable {

    private final Context context;

    public ReferrerBackupTask(RfReceiver receiver, Context context) {
        // The application context outlives the caller's, so keeping it ties the task to no
        // activity or receiver.
        this.context = context.getApplicationContext();
    }

    @Override
    public void run() {
        String referrer = PreferenceManager.getDefaultSharedPreferences(context).getString("INSTALL_REFERRER_BACKUP", "");
        // A missing key reads as empty, so nothing is copied until a referrer has been saved.
        if (!TextUtils.isEmpty(referrer)) {
            AnalyticsSubmit.backupRf(context, referrer);
        }
    }
}
