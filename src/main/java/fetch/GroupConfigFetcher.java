/*
 * Fetches the group config for one test id from the business API and returns it as a JSONObject,
 * or null. fetchGroup hands the id to the inherited load. The overrides below supply the GET
 * request, the parsing and a cache lookup that always returns null.
 */
package fetch;

import android.content.Context;
import android.text.TextUtils;

import com.fenvidor.game.fun.puzzle.prison.escape.captain.api.base.GlobalHeaderInterceptor;
import com.yz.common.ept.Base64;
import com.yz.common.ept.EU;
import com.yz.rest.AbstractService;
import com.yz.rest.CustomRESTClient;
import com.yz.rest.HttpHelper;

import org.json.JSONObject;

import ym.android.cache.CacheFile;
import ym.android.rest.client.EntityReaderImplString;
import ym.android.rest.client.Response;

/**
 * The A/B group of one test id: {"data":{"tag":...,"realtime":...}}.
 */
public class GroupConfigFetcher extends AbstractService<JSONObject> {

    public static final String PATH = "cfg/ugp";

    public GroupConfigFetcher(Context context) {
        super(context, PATH);
    }

    public JSONObject fetchGroup(String testId) {
        return load(testId);
    }

    @Override
    protected Response request(String key, String path, String... params) {
        // A new client is built on every call, with the business base URL; the string reader makes
        // the entity a String for parseResponse.
        CustomRESTClient client = CustomRESTClient.create(context, HttpHelper.getApiBusinessUrl(), HttpHelper.HTTP_CUSTOM_HEADER.BASE_IF);
        client.setEntityReader(new EntityReaderImplString());
        // The header name is stored Base64-encoded and decoded here; its value is the current
        // token.
        client.header(Base64.decode("WC1Qb3dlci1CeQ==", "utf8"), GlobalHeaderInterceptor.getToken(context));
        // params must hold the test id first; it is sent as testid.
        return client.path(path).query("testid", params[0]).get();
    }

    @Override
    protected JSONObject parseResponse(Response response, String key, String... params) {
        try {
            if (response != null && response.getEntity() != null) {
                String json = (String) response.getEntity();
                if (!TextUtils.isEmpty(json)) {
                    // The body goes through EU.d with -15 before parsing, and the whole object is
                    // returned, data wrapper included.
                    return new JSONObject(EU.d(json, -15));
                }
            }
        } catch (Exception e) {
        }
        // A null response, an empty body or any exception, parse errors included, gives null.
        return null;
    }

    @Override
    protected JSONObject getFromCache(CacheFile file, String key, String... params) {
        return null;
    }
}
