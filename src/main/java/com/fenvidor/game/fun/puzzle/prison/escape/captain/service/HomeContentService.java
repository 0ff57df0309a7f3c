/*
 * Requests home content from the business API with the custom header set and a token header, and
 * returns the decrypted reply as a JSONObject. No query parameters are sent. A null response, an
 * empty body or any decryption or parse error gives null, and nothing is served from the cache.
 */
package com.fenvidor.game.fun.puzzle.prison.escape.captain.service;

import android.content.Context;
import android.text.TextUtils;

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

public class HomeContentService
        extends AbstractService<JSONObject> {

    public static final String PATH = "cont/ulct";

    public HomeContentService(Context context) {
        super(context, PATH);
    }

    @Override
    protected Response request(String key, String path, String... params) {
        String url = HttpHelper.getApiBusinessUrl();
        // Uses the business base URL with the BASE_IF header set, like CodeVerifyService.
        CustomRESTClient client = CustomRESTClient.create(context,url , HttpHelper.HTTP_CUSTOM_HEADER.BASE_IF);
        client.setEntityReader(new EntityReaderImplString());
        // The header name is decoded from Base64 on each call, with the session token from
        // GlobalHeaderInterceptor as its value.
        client.header(Base64.decode("WC1Qb3dlci1CeQ==","utf8"), GlobalHeaderInterceptor.getToken(context));
        Response response = client.path(path).get();
        return response;
    }

    @Override
    protected JSONObject parseResponse(Response response, String key, String... params) {
        try {
            if (response != null && response.getEntity() != null) {
                String json = (String) response.getEntity();
                if (!TextUtils.isEmpty(json)) {
                    // The body is decrypted with the same EU.d call and argument as the other
                    // services in this package.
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
        return null;
    }
}
