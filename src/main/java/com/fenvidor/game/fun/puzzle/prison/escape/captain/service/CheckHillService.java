/*
 * Fetches a remote configuration, but only when called with isForce or once the stored expiry
 * interval has passed since the last successful fetch. The reply is decrypted, and its config.hill
 * value is stored in preferences together with the fetch time and the expiry converted to
 * milliseconds. The next request compares against those values. No cached value is offered from
 * getFromCache.
 */
package com.fenvidor.game.fun.puzzle.prison.escape.captain.service;

import android.content.Context;
import android.text.TextUtils;

import com.fenvidor.game.fun.puzzle.prison.escape.captain.MyApplication;
import app.analytics2.PrefsHelper;
import com.fenvidor.game.fun.puzzle.prison.escape.captain.util.Utility;
import com.yz.common.ept.EU;
import com.yz.rest.AbstractService;
import com.yz.rest.CustomRESTClient;

import ym.android.cache.CacheFile;
import org.json.JSONObject;
import ym.android.rest.client.EntityReaderImplString;
import ym.android.rest.client.Response;

public class CheckHillService
        extends AbstractService<JSONObject> {

    public static final String PATH = "cfg/foo";

    public static final String KEY_LAST_TIME = "last_time";
    public static final String KEY_EXPIRE = "hill_expire_time";
    public static final String KEY_HILL = "key_hill";


    /**
     * When true, request skips the interval check and always goes to the network.
     */
    private boolean isForce;

    public CheckHillService(Context context, boolean isForce) {
        super(context, PATH);
        this.isForce = isForce;
    }

    @Override
    protected Response request(String key, String path, String... params) {
        long mLastTime = PrefsHelper.getLongPref(MyApplication.instance, KEY_LAST_TIME);
        long mExpireTime = PrefsHelper.getLongPref(MyApplication.instance, KEY_EXPIRE);
        // Example: last fetch at 1,000,000 ms, stored expiry 600,000 ms, now 1,500,000 ms; 500,000
        // < 600,000, so no request is made unless forced.
        boolean canRequest = (System.currentTimeMillis() - mLastTime) >= mExpireTime;
        if (isForce || canRequest) {
            CustomRESTClient client = CustomRESTClient.create(context, true, "");
            client.setEntityReader(new EntityReaderImplString());
            Response response = client.path(path).get();
            return response;
        }
        // A skipped fetch returns null, which parseResponse turns into a null result without
        // touching preferences.
        return null;
    }

    /**
     * 获取当前游戏的安装时间,单位秒
     */
    private long getInstallTime() {
        return Utility.getInstallTime() / 1000;
    }

    @Override
    protected JSONObject parseResponse(Response response, String key, String... params) {
        try {
            if (response != null && response.getEntity() != null) {
                String json = (String) response.getEntity();
                if (!TextUtils.isEmpty(json)) {
                    String decrypt = EU.d(json, -15);
                    JSONObject o = new JSONObject(decrypt);
                    // expired arrives in seconds and is multiplied by 1000, so it can be compared
                    // with millisecond differences in request; for example 600 becomes 600,000.
                    long expire = o.optLong("expired") * 1000;
                    JSONObject cfg = o.optJSONObject("config");

                    // If the reply has no config object, cfg is null, the exception is caught
                    // below, and none of the three preferences are updated.
                    int hill = cfg.optInt("hill");
                    MyApplication player = MyApplication.instance;
                    player.getPlayerPrefs();
                    PrefsHelper.putIntPref(MyApplication.instance, KEY_HILL, hill);
                    PrefsHelper.putLongPref(MyApplication.instance, KEY_LAST_TIME, System.currentTimeMillis());
                    PrefsHelper.putLongPref(MyApplication.instance, KEY_EXPIRE, expire);
                    // Returns the whole decrypted reply, parsed again, not just the config part.
                    return new JSONObject(decrypt);
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    protected JSONObject getFromCache(CacheFile file, String key, String... params) {
        return null;
    }
}
