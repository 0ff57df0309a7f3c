/*
 * Asks the business API for the server time and returns it as a Long, or null when anything fails.
 * The request override sends a plain GET on cfg/rtm with the token header under its encoded name.
 * parseResponse pulls data.time out of the decoded body, and the cache lookup always returns null.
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
 * The server's time in seconds, from {"data":{"time":...}}; null on failure.
 */
public class RealTimeFetcher extends AbstractService<Long> {

    public static final String PATH = "cfg/rtm";

    public RealTimeFetcher(Context context) {
        super(context, PATH);
    }

    @Override
    protected Response request(String key, String path, String... params) {
        CustomRESTClient client = CustomRESTClient.create(context, HttpHelper.getApiBusinessUrl(), HttpHelper.HTTP_CUSTOM_HEADER.BASE_IF);
        client.setEntityReader(new EntityReaderImplString());
        client.header(Base64.decode("WC1Qb3dlci1CeQ==", "utf8"), GlobalHeaderInterceptor.getToken(context));
        return client.path(path).get();
    }

    @Override
    protected Long parseResponse(Response response, String key, String... params) {
        try {
            if (response != null && response.getEntity() != null) {
                String json = (String) response.getEntity();
                if (!TextUtils.isEmpty(json)) {
                    // As in GroupConfigFetcher, the body goes through EU.d with -15 before
                    // parsing.
                    JSONObject data = new JSONObject(EU.d(json, -15)).optJSONObject("data");
                    // A missing data object or time key gives null; a value that getLong cannot
                    // turn into a number throws, is caught and also gives null.
                    if (data != null && data.has("time")) {
                        return data.getLong("time");
                    }
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    protected Long getFromCache(CacheFile file, String key, String... params) {
        return null;
    }
}
