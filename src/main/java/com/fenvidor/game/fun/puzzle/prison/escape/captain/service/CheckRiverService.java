/*
 * Fetches a remote configuration on every request, with no interval check. The decrypted reply's
 * config object is saved as a string in preferences, together with the fetch time and the expiry
 * value. The full decrypted JSON is returned, and nothing is served from the cache.
 */
package com.fenvidor.game.fun.puzzle.prison.escape.captain.service;

import android.content.Context;
import android.text.TextUtils;

import com.fenvidor.game.fun.puzzle.prison.escape.captain.MyApplication;
import app.analytics2.PrefsHelper;
import com.yz.common.ept.EU;
import com.yz.rest.AbstractService;
import com.yz.rest.CustomRESTClient;

import ym.android.cache.CacheFile;
import org.json.JSONObject;
import ym.android.rest.client.EntityReaderImplString;
import ym.android.rest.client.Response;

public class CheckRiverService
        extends AbstractService<JSONObject> {

    public static final String PATH = "cfg/tve";
    public static final String KEY_CONFIG = "key_rv_cfg";
    public static final String KEY_LAST_TIME = "rv_last_time";
    public static final String KEY_EXPIRE = "rv_expire_time";

    public CheckRiverService(Context context) {
        super(context, PATH);
    }

    @Override
    protected Response request(String key, String path, String... params) {
        // No expiry check happens here, unlike CheckHillService, although KEY_LAST_TIME and
        // KEY_EXPIRE are written after each success.
        CustomRESTClient client = CustomRESTClient.create(context, true, "");
        client.setEntityReader(new EntityReaderImplString());
        Response response = client.path(path).get();
        return response;
    }

    @Override
    protected JSONObject parseResponse(Response response, String key, String... params) {
        try {
            if (response != null && response.getEntity() != null) {
                String json = (String) response.getEntity();
                if (!TextUtils.isEmpty(json)) {
                    String decrypt = EU.d(json, -15);
                    JSONObject o = new JSONObject(decrypt);
                    // Stored exactly as received, with no unit conversion applied in this class.
                    long expire = o.optLong("expired");
                    JSONObject cfg = o.optJSONObject("config");
                    //缓存配置文件
                    PrefsHelper.putStringPref(MyApplication.instance, KEY_CONFIG, cfg.toString());
                    PrefsHelper.putLongPref(MyApplication.instance, KEY_LAST_TIME, System.currentTimeMillis());
                    PrefsHelper.putLongPref(MyApplication.instance, KEY_EXPIRE, expire);
                    // The reply is parsed a second time to return the whole object, not only
                    // config.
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
