// Replacement for the maker's REST library: builds and sends one HTTP request with OkHttp.
// When the system property game.server is set (e.g. http://127.0.0.1:8765/), every request goes
// there, whatever host the caller names.
package com.yz.rest;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;
import ym.android.rest.client.EntityReaderImplString;
import ym.android.rest.client.Response;

public class CustomRESTClient {

    private static final OkHttpClient HTTP = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();

    private final String baseUrl;
    private final Request.Builder request = new Request.Builder();
    private final List<String[]> queries = new ArrayList<>();
    private final FormBody.Builder form = new FormBody.Builder();
    private String path = "";
    private EntityReaderImplString entityReader;

    private CustomRESTClient(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public static CustomRESTClient create(Context context, String baseUrl, HttpHelper.HTTP_CUSTOM_HEADER header) {
        return new CustomRESTClient(baseUrl);
    }

    public static CustomRESTClient create(Context context, String baseUrl) {
        return new CustomRESTClient(baseUrl);
    }

    /**
     * business: the business API; else baseUrl.
     */
    public static CustomRESTClient create(Context context, boolean business, String baseUrl) {
        return new CustomRESTClient(business ? HttpHelper.getApiBusinessUrl() : baseUrl);
    }

    /**
     * The business API, with these headers on the request.
     */
    public static CustomRESTClient create(Context context, Map<String, String> headers) {
        CustomRESTClient client = new CustomRESTClient(HttpHelper.getApiBusinessUrl());
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            client.header(entry.getKey(), entry.getValue());
        }
        return client;
    }

    public void setEntityReader(EntityReaderImplString reader) {
        this.entityReader = reader;
    }

    public CustomRESTClient header(String name, String value) {
        request.addHeader(name, value);
        return this;
    }

    public CustomRESTClient path(String path) {
        this.path = path;
        return this;
    }

    public CustomRESTClient query(String name, Object value) {
        queries.add(new String[]{name, String.valueOf(value)});
        return this;
    }

    /**
     * A form field of the POST body.
     */
    public CustomRESTClient entity(String name, Object value) {
        form.add(name, String.valueOf(value));
        return this;
    }

    public Response get() {
        return execute(request.get());
    }

    public Response post() {
        return execute(request.post(form.build()));
    }

    private Response execute(Request.Builder builder) {
        String server = System.getProperty("game.server");
        String base = server != null && !server.isEmpty() ? server : baseUrl;
        HttpUrl.Builder url = HttpUrl.get(base).newBuilder();
        if (!path.isEmpty()) {
            url.addPathSegments(path);
        }
        for (String[] query : queries) {
            url.addQueryParameter(query[0], query[1]);
        }
        try (okhttp3.Response response = HTTP.newCall(builder.url(url.build()).build()).execute()) {
            ResponseBody body = response.body();
            Object entity = null;
            if (response.isSuccessful() && body != null) {
                entity = entityReader != null ? entityReader.read(body) : body.bytes();
            }
            return new Response(entity);
        } catch (IOException e) {
            return new Response(null);
        }
    }
}
