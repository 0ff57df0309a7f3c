// Stand-in for the Facebook SDK (sign-in and app events, not rebuilt): nobody is ever signed in.
// A request answers at once, with no data.
package com.facebook;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONObject;

public class GraphRequest {

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    public interface GraphJSONArrayCallback {
        void onCompleted(JSONArray objects, GraphResponse response);
    }

    private final Callback callback;

    public GraphRequest(AccessToken token, String graphPath, Bundle parameters, HttpMethod method, Callback callback) {
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback) {
        return new GraphRequest(token, "me", null, HttpMethod.GET, response -> callback.onCompleted(null, response));
    }

    public static GraphRequest newMyFriendsRequest(AccessToken token, GraphJSONArrayCallback callback) {
        return new GraphRequest(token, "me/friends", null, HttpMethod.GET, response -> callback.onCompleted(null, response));
    }

    /**
     * Parameters are dropped.
     */
    public void setParameters(Bundle parameters) {
    }

    public void executeAsync() {
        // Calls back at once, on the calling thread, with an empty response; the SDK runs requests
        // in the background.
        callback.onCompleted(new GraphResponse());
    }
}
