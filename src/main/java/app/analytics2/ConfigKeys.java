/*
 * Holds named string constants, each produced once at class initialization by passing a Base64
 * text through decode. AnalyticsInitializer reads several of them to fill its NativeLibrary
 * configuration.
 */
package app.analytics2;

import com.yz.common.ept.Base64;

abstract public class ConfigKeys {

    /**
     * Delegates to the Base64 helper with charset name "utf8"; every field initializer below goes
     * through this method.
     */
    public static String decode(String encoded) {
        return Base64.decode(encoded, "utf8");
    }

    /**
     * These fields are static final, so decoding runs once when the class loads and the results
     * cannot be reassigned.
     */
    public static final String appKey = decode("");
    public static final String host = decode("");
    public static final String locale = decode("");
    public static final String timeout = decode("");
    public static final String reserveValue = decode("");
    public static final String auxValue = decode("");
    public static final String optionalValue = decode("");
    public static final String path = decode("");
    public static final String urlPath = decode("");
    public static final String spareValue = decode("");
    public static final String paramKey = decode("");
    public static final String header = decode("");
    public static final String retry = decode("");
    public static final String secret = decode("");
    public static final String apiBaseUrl = decode("");
    public static final String analyticsKey = decode("");
}
