/*
 * Sends a batch of ad log entries to the analytics server as one POST request and expects no
 * result back. The constructor wraps the given JSON array under a "data" key. The request step
 * builds an encrypting REST client, adds an auth header whose name is decoded from Base64 and
 * whose value is the stored token, and posts with a fixed appid query. The parse step always
 * yields null, and there is no cache.
 */
package com.fenvidor.game.fun.puzzle.prison.escape.captain.ads;

import android.content.Context;

import com.fenvidor.game.fun.puzzle.prison.escape.captain.service.ServiceUtils;
import com.fenvidor.game.fun.puzzle.prison.escape.captain.util.Constants;
import com.yz.common.ept.Base64;
import com.yz.rest.AbstractService;
import com.yz.rest.CustomRESTClient;
import com.yz.rest.HttpHelper;
import com.yz.rest.RequestEntityImplEncrypt;

import ym.android.cache.CacheFile;
import ym.android.json.JSONArray;
import ym.android.json.JSONException;
import ym.android.json.JSONObject;
import ym.android.rest.client.Response;

public class AdLogService extends AbstractService<Void> {

    public static final String PATH = "log/foobar";
    public static final String URL = Constants.ANALYTICS_URL;
    public static final String APPID = "181";

    /**
     * Built once in the constructor and reused by every request this instance makes.
     */
    private JSONObject jObjEntity = null;

    public AdLogService(Context context, JSONArray jArrLog) {
        super(context, PATH);
        try {
            jObjEntity = new JSONObject();
            jObjEntity.put("data", jArrLog);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected Response request(String cacheKey, String path, String... params) {
        // A new client is created on every call, with the analytics base URL and the library's
        // custom header set.
        CustomRESTClient client = CustomRESTClient.create(context, URL, HttpHelper.HTTP_CUSTOM_HEADER.BASE_IF);
        client.setRequestEntity(new RequestEntityImplEncrypt());
        // 鉴权请求头
        String name = Base64.decode("WC1Qb3dlci1CeQ==", "utf8");
        String auth = ServiceUtils.getToken(context);

        client.header(name, auth);
        // The wrapper object, which already holds the array under "data", is passed as the entity
        // field named "data".
        return client.path(path).query("appid", APPID).entity("data", jObjEntity).post();
    }

    @Override
    protected Void parseResponse(Response response, String cacheKey, String... params) {
        // The method returns null on every path, because Void has no other value.
        Void result = null;

        try {
            if (response != null && response.getEntity() != null) {
                JSONObject obj = (JSONObject) response.getEntity();
                if (obj != null) {
                    obj.optJSONObject("data");
                }
            }
        } catch (Exception e) {
            result = null;
        }

        return result;
    }

    @Override
    protected Void getFromCache(CacheFile cacheFile, String cacheKey, String... params) {
        // Nothing is read from cache, so every call goes to the network.
        return null;
    }
}
