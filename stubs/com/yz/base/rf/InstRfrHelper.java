// Replacement for the maker's utility library: posts launch stats and the install referrer to the
// stats paths of the game server. The referrer's answer carries the server's own refer for this
// install, which is kept (SharedPreferencesHelper).
package com.yz.base.rf;

import android.content.Context;
import android.text.TextUtils;

import com.yz.common.ept.EU;
import com.yz.common.util.AndroidUtils;
import com.yz.common.util.SharedPreferencesHelper;
import com.yz.rest.CustomRESTClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ym.android.rest.client.EntityReaderImplString;

public class InstRfrHelper {

    private static final String REFERRER_PATH = "stat/rf";

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    /**
     * Posted in the background, so it may be called from the main thread.
     */
    public static void submitActiveLog(Context context, String path, String referrer, String version, String extra) {
        final Context appContext = context.getApplicationContext();
        EXECUTOR.execute(() -> post(appContext, path, version, referrer));
    }

    /**
     * Posts on the calling thread and keeps the refer the server answers.
     */
    public static void sendInstallReferrer(Context context, String referrer, String version) {
        String answer = post(context, REFERRER_PATH, version, referrer);
        if (TextUtils.isEmpty(answer)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(EU.d(answer, -15));
            String refer = json.optString("refer");
            if (!TextUtils.isEmpty(refer)) {
                SharedPreferencesHelper.getInstance(context).setSourceReturnFromServer(refer,
                        json.optLong("activate_time"), json.optLong("install_time"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static String post(Context context, String path, String version, String referrer) {
        CustomRESTClient client = CustomRESTClient.create(context, true, "");
        client.setEntityReader(new EntityReaderImplString());
        client.path(path)
                .entity("pkg", context.getPackageName())
                .entity("ver", version)
                .entity("ud", String.valueOf(AndroidUtils.getUuid(context)));
        if (referrer != null) {
            client.entity("referrer", referrer);
        }
        return (String) client.post().getEntity();
    }
}
