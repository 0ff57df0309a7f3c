/*
 * Static helpers around Facebook Login and the Graph API. fetchUserProfile requests the signed-in
 * user's fields and stores the id, the name and a 100×100 profile picture URL through PrefsHelper.
 * It then notifies an optional callback and builds a JSON payload. Its completion handler finishes
 * by calling updateLoginButton with false. fetchFriends issues two friend-list requests whose
 * callbacks do nothing with the response.
 */
package app.analytics2;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.internal.ImageRequest;
import com.facebook.login.LoginManager;
import com.facebook.login.widget.LoginButton;
import com.fenvidor.game.fun.puzzle.prison.escape.captain.StringIds;
import com.fenvidor.game.fun.puzzle.prison.escape.captain.UnityPlayerActivity;

import app.network.ApiClientProvider;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public abstract class FacebookHelper {
    /**
     * Each half runs only when its argument is non-null. With a button, the button's audience and
     * login behavior are copied onto the LoginManager and it is logged out. With a context, a
     * short toast is shown whose text depends on isLoggedIn.
     */
    public static void updateLoginButton(Context ctx, LoginButton btn, boolean isLoggedIn) {
        if (btn != null) {
            LoginManager manager = LoginManager.getInstance();
            manager.setDefaultAudience(btn.getDefaultAudience());
            manager.setLoginBehavior(btn.getLoginBehavior());
            manager.logOut();
        }

        if (ctx != null) {
            if (isLoggedIn) {
                Toast.makeText(ctx, ctx.getString(StringIds.loginSuccessMessage), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(ctx, ctx.getString(StringIds.loginFailedMessage), Toast.LENGTH_SHORT).show();
            }
        }
    }
    public static void fetchUserProfile(Context ctx, AccessToken token, LoginButton btn, UnityPlayerActivity.FbInfoCallback cb) {
        // Without a token no Graph request is made; the login button is reset and the failure
        // toast is shown immediately.
        if (token == null) {
            updateLoginButton(ctx, btn, false);
            return;
        }

        GraphRequest request = GraphRequest.newMeRequest(token, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject obj, GraphResponse resp) {
                try {
                    // getString throws JSONException when "id" is missing, and a null obj throws
                    // NullPointerException; both are caught by the outer catch.
                    String id = obj.getString("id");
                    if (!TextUtils.isEmpty(id)) {
                        String name = obj.getString("name");
                        // The picture URL is built from the id at 100 by 100 pixels, not taken
                        // from the "picture" field in the response.
                        String pictureUrl = ImageRequest.getProfilePictureUri(id, 100, 100).toString();

                        // These four preference writes come before cb.onInfo(), so the callback
                        // can read the stored id, name and picture URL back through PrefsHelper.
                        PrefsHelper.putStringPref(ctx, "fb_user_id", id);
                        PrefsHelper.putStringPref(ctx, "fb_user_name", name);
                        PrefsHelper.putStringPref(ctx, "fb_user_profile_pic", pictureUrl);
                        PrefsHelper.putBooleanPref(ctx, "got_fb_info", true);

                        JSONObject payload = new JSONObject();
                        if (cb != null) {
                            cb.onInfo();
                        }

                        // A missing first_name or last_name is caught here, which leaves the
                        // payload partly filled while the steps after this block still run.
                        try {
                            payload.put("uniqId", id);
                            payload.put("authType", 1);
                            payload.put("firstName", obj.getString("first_name"));
                            payload.put("lastName", obj.getString("last_name"));
                            payload.put("profileUrl", pictureUrl);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        RequestBody.create(MediaType.parse("text/plain"), payload.toString());
                        ApiClientProvider.getClient();
                        // always ends in a NullPointerException, handled by the catch below
                        throw null;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // Reached both when the id is empty and after the catch, so each of those paths
                // logs out and shows the failure message.
                updateLoginButton(ctx, btn, false);
            }
        });

        Bundle params = new Bundle();
        // Limits the /me response to these fields; the handler above reads id, name, first_name
        // and last_name.
        params.putString("fields", "id,first_name,last_name,name,picture");
        request.setParameters(params);
        request.executeAsync();
    }
    public static void fetchFriends(Context ctx, AccessToken token) {
        // Both requests take the token from AccessToken.getCurrentAccessToken() rather than from
        // the method's arguments.
        GraphRequest req1 = new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/friends", null, HttpMethod.GET, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse r) {
            }
        });
        req1.executeAsync();

        GraphRequest req2 = GraphRequest.newMyFriendsRequest(AccessToken.getCurrentAccessToken(), new GraphRequest.GraphJSONArrayCallback() {
            @Override
            public void onCompleted(JSONArray arr, GraphResponse r) {
            }
        });

        Bundle params = new Bundle();
        // Asks for up to 5000 friends in one page, each with only id, name and picture.
        params.putString("limit", "5000");
        params.putString("fields", "id,name,picture");
        req2.setParameters(params);
        req2.executeAsync();
    }
}
