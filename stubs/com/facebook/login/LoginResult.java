// Stand-in for the Facebook SDK (sign-in and app events, not rebuilt): nobody is ever signed in.
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {

    public AccessToken getAccessToken() {
        return null;
    }
}
