/*
 * Forwards the names of newly installed packages to Unity through UnityAdBridge.
 */
package receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenvidor.game.fun.puzzle.prison.escape.captain.adbridge.UnityAdBridge;

/**
 * Tells Unity the name of each newly installed package.
 */
public class PackageInstallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions and intents without data are ignored. The data URI has the form
        // package:name, so its scheme-specific part, such as com.example.other, is the bare name.
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) && intent.getData() != null) {
            UnityAdBridge.onNewPkgInstalled(intent.getData().getSchemeSpecificPart());
        }
    }
}
