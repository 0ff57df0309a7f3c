// Stand-in for the attribution SDK (not rebuilt): its configuration, kept as given.
package sdk;

import java.util.HashMap;
import java.util.Map;

import callback.EventListener;
import callback.LogListener;

public class NativeLibrary {

    final Map<String, String> values = new HashMap<>();
    EventListener eventListener;

    private NativeLibrary set(String name, Object value) {
        values.put(name, String.valueOf(value));
        return this;
    }

    public NativeLibrary setAppKey(String value) {
        return set("appKey", value);
    }

    public NativeLibrary setHost(String value) {
        return set("host", value);
    }

    public NativeLibrary setPath(String value) {
        return set("path", value);
    }

    public NativeLibrary setCacheSize(long value) {
        return set("cacheSize", value);
    }

    public NativeLibrary setTimeout(String value) {
        return set("timeout", value);
    }

    public NativeLibrary setRetry(String value) {
        return set("retry", value);
    }

    public NativeLibrary setHeader(String value) {
        return set("header", value);
    }

    public NativeLibrary setSecret(String value) {
        return set("secret", value);
    }

    public NativeLibrary setLocale(String value) {
        return set("locale", value);
    }

    public NativeLibrary setParam(String key, String value) {
        return set("param." + key, value);
    }

    public NativeLibrary setFirstUrl(String host, String path) {
        return set("firstUrl", host + path);
    }

    public NativeLibrary setSecondUrl(String host, String path) {
        return set("secondUrl", host + path);
    }

    public NativeLibrary setVersion(String value) {
        return set("version", value);
    }

    public void setLogListener(LogListener listener) {
    }

    public void setEventListener(EventListener listener) {
        this.eventListener = listener;
    }
}
