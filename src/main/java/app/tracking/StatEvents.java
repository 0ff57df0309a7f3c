/*
 * Reports active, login and caller-named events through InstRfrHelper, tagging each report with
 * the version string "2.0.0". The names for the active and login events are decoded from Base64
 * once, when the class loads.
 */
package app.tracking;

import android.content.Context;

import com.yz.base.rf.InstRfrHelper;
import com.yz.common.ept.Base64;

public abstract class StatEvents {

    public static final String ACTIVE_EVENT = Base64.decode("c3RhdC9hY3RpdmU=", "utf8");

    public static final String LOGIN_EVENT = Base64.decode("c3RhdC9sb2dpbg==", "utf8");

    public static void reportActive(Context context) {
        InstRfrHelper.submitActiveLog(context, ACTIVE_EVENT, null, "2.0.0", null);
    }

    public static void reportLogin(Context context) {
        InstRfrHelper.submitActiveLog(context, LOGIN_EVENT, null, "2.0.0", null);
    }

    /**
     * Uses the install-referrer sending path instead of submitActiveLog, and passes the caller's
     * event name unchanged.
     */
    public static void reportEvent(Context context, String event) {
        InstRfrHelper.sendInstallReferrer(context, event, "2.0.0");
    }
}
