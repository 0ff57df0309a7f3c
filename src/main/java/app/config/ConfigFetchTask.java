package app.config;

import android.content.Context;

import fetch.ConfigFetcher;
import json.ConfigResponse;
import task.BackgroundTask;

public class ConfigFetchTask extends BackgroundTask<Void, Void, ConfigResponse> {
    private Context context;
    private boolean forceRefresh;

    public ConfigFetchTask(Context ctx, boolean refresh) {
        this.context = ctx;
        this.forceRefresh = refresh;
    }

    @Override
    protected ConfigResponse doInBackground(Void... voids) {
        ConfigFetcher fetcher = new ConfigFetcher(context, forceRefresh);
        return fetcher.load();
    }

    @Override
    protected void onPostExecute(ConfigResponse result) {
        handleResult(result);
    }

    protected void handleResult(ConfigResponse result) {
        // Override in subclass
    }
}
