/*
 * Reports client activity, launch and install referrer through InstRfrHelper, passing the fixed
 * version string "1.9.5" each time.
 */
package com.fenvidor.game.fun.puzzle.prison.escape.captain.analytics;

import android.content.Context;

import com.yz.base.rf.InstRfrHelper;
import com.yz.common.ept.Base64;

public class AnalyticsRealTimeHelper {

    /**
     * Both paths are decoded from Base64 once, when the class is first loaded.
     */
    public static final String CLIENT_ACTIVE = Base64.decode("c3RhdC9hY3RpdmU=", "utf8");
    public static final String CLIENT_LAUNCH = Base64.decode("c3RhdC9sb2dpbg==", "utf8");

    public static void sendClientActive(Context context) {
        InstRfrHelper.submitActiveLog(context, CLIENT_ACTIVE, null, "1.9.5", null);
    }

    public static void sendClientLaunch(Context context) {
        InstRfrHelper.submitActiveLog(context, CLIENT_LAUNCH, null, "1.9.5", null);
    }

    public static void sendInstallReferrer(Context context, String referrer) {
        InstRfrHelper.sendInstallReferrer(context, referrer, "1.9.5");
    }

}
