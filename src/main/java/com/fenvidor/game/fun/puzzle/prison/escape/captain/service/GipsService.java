/*
 * Loads a configuration payload whose path is Base64-decoded once, when the class loads. request
 * turns params into header name/value pairs and adds a token header. parseResponse decrypts the
 * body, checks that it parses as JSON, and stores the decrypted text in a GipsData that it also
 * backs up to the data cache. getFromCache reads that same message type back from a cache file.
 */
package com.fenvidor.game.fun.puzzle.prison.escape.captain.service;

import android.content.Context;
import android.text.TextUtils;

import com.fenvidor.game.fun.puzzle.prison.escape.captain.protobuf.GipsProto;
import com.fenvidor.game.fun.puzzle.prison.escape.captain.api.base.GlobalHeaderInterceptor;
import com.yz.common.ept.Base64;
import com.yz.common.ept.EU;
import com.yz.rest.AbstractService;
import com.yz.rest.CustomRESTClient;

import java.util.HashMap;
import java.util.Map;

import ym.android.cache.CacheFile;
import ym.android.cache.DataCacheUtil;
import org.json.JSONObject;
import ym.android.rest.client.EntityReaderImplString;
import ym.android.rest.client.Response;

public class GipsService
        extends AbstractService<GipsProto.GipsData> {

    public static final String PATH = Base64.decode("Y29uZmlnL2dpcHM=", "utf8");
    public GipsService(Context context) {
        super(context, PATH);
    }

    @Override
    protected GipsProto.GipsData getFromCache(CacheFile file,String key,String... params){
        return file.read(GipsProto.GipsData.class);
    }

    @Override
    protected Response request(String key,String path,String... params){
        Map<String, String> headers = new HashMap<>();
        // Consumes params in pairs: ("a","1","b") gives header a=1, and the unpaired trailing "b"
        // is ignored.
        for (int i = 0; i + 1 < params.length;i = i + 2){
            headers.put(params[i],params[i+1]);
        }
        CustomRESTClient client = CustomRESTClient.create(context,headers);
        client.setEntityReader(new EntityReaderImplString());
        client.header(Base64.decode("WC1Qb3dlci1CeQ==","utf8"), GlobalHeaderInterceptor.getToken(context));
        Response response = client.path(path).get();
        return response;
    }

    @Override
    protected GipsProto.GipsData parseResponse(Response response,String key,String... params){
        try {
            if (response != null && response.getEntity() != null){
                String json = (String) response.getEntity();
                if (!TextUtils.isEmpty(json)){
                    String decrypt = EU.d(json,-15);
                    // The parsed object is not used further; a body that is not valid JSON throws
                    // and makes the method return null before anything is cached.
                    JSONObject o = new JSONObject(decrypt);
                    GipsProto.GipsData result = new GipsProto.GipsData();
                    // Stores the decrypted text, not the parsed object, so readers must parse it
                    // again.
                    result.setData(decrypt);
                    // Keeps the backup for 31,536,000,000 ms (365 days); the trailing L makes the
                    // product long, because it exceeds the int range.
                    DataCacheUtil.backup("temp", 365*24*60*60*1000L, result, key, "");
                    return result;
                }
            }
        }catch (Exception e){}
        return null;
    }

}
