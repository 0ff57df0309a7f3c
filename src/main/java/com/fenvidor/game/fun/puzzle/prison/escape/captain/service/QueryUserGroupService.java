/*
 * Sends the player's level, hint and error values to a configuration query endpoint at a fixed
 * base URL and returns the decrypted reply as a JSONObject. The caller must supply those three
 * values as params[0], params[1] and params[2] in that order. A token header is added on each
 * call. The response is handled exactly as in QueryTestConfigService, with null for an empty body
 * or any error.
 */
package com.fenvidor.game.fun.puzzle.prison.escape.captain.service;

import android.content.Context;
import android.text.TextUtils;

import com.fenvidor.game.fun.puzzle.prison.escape.captain.util.Utility;
import com.fenvidor.game.fun.puzzle.prison.escape.captain.api.base.GlobalHeaderInterceptor;
import com.yz.common.ept.Base64;
import com.yz.common.ept.EU;
import com.yz.rest.AbstractService;
import com.yz.rest.CustomRESTClient;
import com.yz.rest.HttpHelper;

import ym.android.cache.CacheFile;
import org.json.JSONObject;
import ym.android.rest.client.EntityReaderImplString;
import ym.android.rest.client.Response;

public class QueryUserGroupService extends AbstractService<JSONObject>  {

    /**
     * Shares its value with QueryTestConfigService and is used in place of the business API URL.
     */
    public final static String BASE_URL = "https://config.example";
    public static final String PATH = "config/fixed/query";

    public QueryUserGroupService(Context context) {
        super(context, PATH);
    }

    @Override
    protected Response request(String key, String path, String... params) {
        CustomRESTClient client = CustomRESTClient.create(context, BASE_URL, HttpHelper.HTTP_CUSTOM_HEADER.BASE_IF);
        client.setEntityReader(new EntityReaderImplString());
        client.header(Base64.decode("WC1Qb3dlci1CeQ==","utf8"), GlobalHeaderInterceptor.getToken(context));
        // Fewer than three params throws when the array is indexed here, before any request is
        // sent, and this is not caught in request.
        Response response = client.path(path)
                .query("appid", "YOUR_APP_ID")
                .query("level", params[0])
                .query("hint", params[1])
                .query("error", params[2])
                .get();
        return response;
    }


    /**
     * 获取当前游戏的安装时间,单位秒
     */
    private long getInstallTime(){
        // Divides Utility's millisecond install time by 1000, so 5,999 ms gives 5 seconds.
        return Utility.getInstallTime()/1000;
    }

    @Override
    protected JSONObject parseResponse(Response response, String key, String... params) {
        try {
            if (response != null && response.getEntity() != null) {
                String json = (String) response.getEntity();
                if (!TextUtils.isEmpty(json)) {
                    // Decryption and JSON parsing both happen inside the try, so malformed data
                    // produces null rather than an exception.
                    String decrypt = EU.d(json, -15);
                    return new JSONObject(decrypt);
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    protected JSONObject getFromCache(CacheFile file, String key, String... params) {
        // Always null, so there is no stored copy to fall back to.
        return null;
    }
}
