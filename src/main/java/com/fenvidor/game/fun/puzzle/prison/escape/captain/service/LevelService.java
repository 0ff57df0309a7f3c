/*
 * Fetches content for one level, sending the version id stored for that level so the reply can be
 * matched against it. request records the level number in requestLevel, which parseResponse then
 * uses for its preference keys, analytics and the Unity callback, so the two must run in that
 * order for the same call. A reply counts only when data.vid is non-empty. In that case the
 * level's version id and time are stored, the data object is cached as a LevelList, and Unity is
 * notified.
 */
package com.fenvidor.game.fun.puzzle.prison.escape.captain.service;

import android.content.Context;
import android.text.TextUtils;

import com.unity3d.player.UnityPlayer;
import com.fenvidor.game.fun.puzzle.prison.escape.captain.analytics.AnalyticsHelper;
import com.fenvidor.game.fun.puzzle.prison.escape.captain.protobuf.LevelListProto;
import app.analytics2.PrefsHelper;
import com.fenvidor.game.fun.puzzle.prison.escape.captain.api.base.GlobalHeaderInterceptor;
import com.yz.common.ept.Base64;
import com.yz.common.ept.EU;
import com.yz.rest.AbstractService;
import com.yz.rest.CustomRESTClient;
import com.yz.rest.HttpHelper;

import ym.android.cache.CacheFile;
import ym.android.cache.DataCacheUtil;
import org.json.JSONObject;
import ym.android.rest.client.EntityReaderImplString;
import ym.android.rest.client.Response;

public class LevelService
        extends AbstractService<LevelListProto.LevelList> {

    public static final String PATH = Base64.decode("Y29udC9sZXZjb250", "utf8");
    /**
     * Shared between request and parseResponse; concurrent calls on one instance would overwrite
     * each other's level.
     */
    private int requestLevel = 1;

    public LevelService(Context context) {
        super(context,PATH);
    }

    @Override
    protected LevelListProto.LevelList getFromCache(CacheFile file,String key,String... params){
        return file.read(LevelListProto.LevelList.class);
    }

    @Override
    protected Response request(String key, String path, String... params) {
        try {
            // A missing or non-numeric params[0] falls back to level 1; "7" gives 7, and "abc"
            // gives 1.
            this.requestLevel = Integer.parseInt(params[0]);
        }catch (Exception e){
            this.requestLevel = 1;
        }
        AnalyticsHelper.sendEvents("NLevelSegment", String.valueOf(requestLevel),"android_query_data");
        CustomRESTClient client = CustomRESTClient.create(context, HttpHelper.getApiBusinessUrl());
        client.setEntityReader(new EntityReaderImplString());
        client.header(Base64.decode("WC1Qb3dlci1CeQ==","utf8"), GlobalHeaderInterceptor.getToken(context));
        // Version keys are per level, for example "lvl_version_id7" and "lvl_version_time7".
        String lastveridid = PrefsHelper.getStringPref(context, "lvl_version_id" + requestLevel);
        long vertime = PrefsHelper.getLongPref(context, "lvl_version_time" + requestLevel);
        // a stored version older than a year is ignored
        if ((System.currentTimeMillis() - vertime) > 365*24*60*60*1000L){
            lastveridid = "0";
        }
        // Sends vid (the stored id, or "0" once it is stale) and lev as query parameters.
        Response response =  client.path(path).query("vid",lastveridid).query("lev",requestLevel).get();
        return response;
    }

    @Override
    protected LevelListProto.LevelList parseResponse(Response response, String key, String... params) {
        try {
            if (response != null && response.getEntity() != null){
                String json = (String) response.getEntity();
                if (!TextUtils.isEmpty(json)){
                    String decrypt = EU.d(json,-15);
                    JSONObject o = new JSONObject(decrypt);
                    JSONObject datajson = o.optJSONObject("data");
                    // A missing data object or an empty vid returns null and leaves preferences
                    // and cache unchanged.
                    if (datajson != null){
                        String vid = datajson.optString("vid");
                        if (!TextUtils.isEmpty(vid)){
                            AnalyticsHelper.sendEvents("NLevelSegment", String.valueOf(requestLevel),"android_received_data");
                            // The version id and time are saved before caching, so the next
                            // request for this level sends this vid.
                            PrefsHelper.putStringPref(context, "lvl_version_id" + requestLevel, vid);
                            PrefsHelper.putLongPref(context, "lvl_version_time" + requestLevel, System.currentTimeMillis());
                            LevelListProto.LevelList result = new LevelListProto.LevelList();
                            // Only the data object is kept as a string, not the whole reply.
                            String value = datajson.toString();
                            result.setData(value);
                            // The cache entry lasts 365 days and is keyed with the same key and
                            // params as the request.
                            DataCacheUtil.backup("temp", 365*24*60*60*1000L, result, key, params);
                            // Tells the Unity object GameMaster(Clone) which level was updated,
                            // passing the level number as a string.
                            UnityPlayer.UnitySendMessage("GameMaster(Clone)", "OnLevelInfoUpdate",String.valueOf(requestLevel));
                            return result;
                        }
                    }
                }
            }
        }catch (Exception e){}
        return null;
    }

}
