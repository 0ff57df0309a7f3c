// Stand-in for the Facebook SDK (sign-in and app events, not rebuilt): nobody is ever signed in.
package com.facebook.login;

public enum LoginBehavior {
    NATIVE_WITH_FALLBACK
}
