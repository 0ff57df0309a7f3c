/*
 * Builds one Retrofit client against the configured base URL, using Gson conversion and the
 * application's HTTP client, and hands out ApiService proxies backed by it.
 */
package app.network;

import com.fenvidor.game.fun.puzzle.prison.escape.captain.MyApplication;
import com.fenvidor.game.fun.puzzle.prison.escape.captain.api.ApiService;

import app.analytics2.ConfigKeys;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Creates and caches the API client.
 */
public abstract class ApiClientProvider {

    private static Retrofit client;

    public static ApiService getClient() {
        // The client is built only on the first call, and later calls reuse the cached one.
        if (client == null) {
            client = new Retrofit.Builder()
                    .baseUrl(ConfigKeys.apiBaseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(MyApplication.createHttpClient())
                    .build();
        }

        // Each call creates a fresh service proxy, but all proxies share the one Retrofit client.
        return client.create(ApiService.class);
    }
}
