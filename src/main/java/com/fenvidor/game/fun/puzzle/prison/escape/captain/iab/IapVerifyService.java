/*
 * Checks a store purchase with a remote endpoint through the AbstractService framework. request
 * builds a client with custom headers for the verify base URL. It posts the three caller params as
 * a JSON data entity to PATH. parseResponse turns the returned string back into a JSONObject.
 * getFromCache always returns null, so this override never supplies a cached result.
 */
package com.fenvidor.game.fun.puzzle.prison.escape.captain.iab;

import android.content.Context;
import android.text.TextUtils;

import com.fenvidor.game.fun.puzzle.prison.escape.captain.util.Constants;
import com.yz.common.ept.EU;
import com.yz.rest.AbstractService;
import com.yz.rest.CustomRESTClient;
import com.yz.rest.HttpHelper;

import ym.android.cache.CacheFile;
import org.json.JSONException;
import org.json.JSONObject;
import ym.android.rest.client.EntityReaderImplString;
import ym.android.rest.client.Response;

/**
 * 支付验证接口
 */

public class IapVerifyService extends AbstractService<JSONObject> {
    public static final String PATH = Constants.API_PATH_IAP_VTF;

    public IapVerifyService(Context context) {
        super(context, PATH);
    }

    @Override
    protected Response request(String cacheKey, String path, String... params) {
        String baseUrl = Constants.API_IAP_VTF;

        CustomRESTClient client = CustomRESTClient.create(context, baseUrl, HttpHelper.HTTP_CUSTOM_HEADER.BASE_IF);
        // The string entity reader makes getEntity return text, which parseResponse casts to
        // String.
        client.setEntityReader(new EntityReaderImplString());

        return client
                .path(path)
                .query("appId", "YOUR_APP_ID")
                .entity("data", getPostBody(params))
                .post();
    }

    /**
     * Needs at least three params in the order type, id, token. With fewer, an
     * ArrayIndexOutOfBoundsException escapes, because the catch only covers JSONException.
     */
    private JSONObject getPostBody(String... params) {
        JSONObject data = new JSONObject();

        try {
            data.put("productType", params[0]);
            data.put("productId", params[1]);
            data.put("productToken", params[2]);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return data;
    }


    @Override
    protected JSONObject parseResponse(Response response, String cacheKey, String... params) {
        try {
            // A missing response, a null entity or an empty string all give null, so callers must
            // treat null as an unverified result.
            if (null == response || null == response.getEntity()) {
                return null;
            }

            String originalJsonString = (String) response.getEntity();
            if (TextUtils.isEmpty(originalJsonString)) {
                return null;
            }
            // The text is decoded with EU.d and -15 before JSON parsing.
            String decoded = EU.d(originalJsonString, -15);
            JSONObject json = new JSONObject(decoded);

            return json;

        } catch (Exception e) {
        }

        return null;
    }

    @Override
    protected JSONObject getFromCache(CacheFile cacheFile, String cacheKey, String... params) {
        return null;
    }
}
