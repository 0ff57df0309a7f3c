// Replacement for the maker's REST library: where the business API lives.
package com.yz.rest;

public class HttpHelper {

    /**
     * BASE_IF: the caller adds the base-info (token) header itself.
     */
    public enum HTTP_CUSTOM_HEADER {
        BASE_IF
    }

    public static String getApiBusinessUrl() {
        return "https://api.appsite.example/";
    }
}
