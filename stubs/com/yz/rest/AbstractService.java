// Replacement for the maker's REST library: a service is one request and the parse of its answer,
// with an optional cached copy of an earlier answer.
package com.yz.rest;

import android.content.Context;

import ym.android.cache.CacheFile;
import ym.android.cache.DataCacheUtil;
import ym.android.rest.client.Response;

public abstract class AbstractService<T> {

    protected Context context;

    private final String path;

    public AbstractService(Context context, String path) {
        this.context = context;
        this.path = path;
        DataCacheUtil.init(context);
    }

    protected abstract Response request(String key, String path, String... params);

    protected abstract T parseResponse(Response response, String key, String... params);

    protected abstract T getFromCache(CacheFile file, String key, String... params);

    /**
     * Sends the request now, on the calling thread, and parses the answer. The path is the cache key.
     */
    public T load(String... params) {
        return parseResponse(request(path, path, params), path, params);
    }

    /**
     * The copy that DataCacheUtil.backup wrote for this path and these params.
     */
    public T loadCache(String... params) {
        return getFromCache(DataCacheUtil.open(path, params), path, params);
    }
}
