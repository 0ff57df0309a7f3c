// Stand-in for the Facebook SDK (sign-in and app events, not rebuilt): nobody is ever signed in.
package com.facebook;

public enum HttpMethod {
    GET, POST
}
