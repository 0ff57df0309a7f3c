package app.network;

import O2.k_2;

import com.fenvidor.game.fun.puzzle.prison.escape.captain.MyApplication;

import app.analytics2.ConfigKeys;

/**
 * Creates and caches the API client.
 */
public abstract class ApiClientProvider {

    private static k_2 client;

    public static ApiService getClient() {
        // Built once and cached; later calls reuse the same client.
        if (client == null) {
            // The base URL is read only on this first build, so later changes to it are not picked
            // up.
            k_2 adapter = new k_2.b_2()
                    .c(ConfigKeys.apiBaseUrl)
                    .a(P2.a_2.d())
                    .f(MyApplication.createHttpClient())
                    .d();

            client = adapter;
        }

        android.support.v4.media.session.b_2.a(client.d(ApiService.class));
        return null;
    }
}
