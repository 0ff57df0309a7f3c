package app.config;

import android.content.Context;

import fetch.GroupFetcher;
import json.ConfigResponse;
import task.BackgroundTask;

public class GroupLoadTask extends BackgroundTask<Void, Void, ConfigResponse> {
    private Context context;
    private Listener listener;

    public interface Listener {
        void onBeforeLoad();
        void onComplete();
    }

    public GroupLoadTask(Context ctx, Listener l) {
        this.context = ctx;
        this.listener = l;
    }

    @Override
    protected ConfigResponse doInBackground(Void... voids) {
        if (listener != null) {
            listener.onBeforeLoad();
        }
        GroupFetcher fetcher = new GroupFetcher(context);
        return fetcher.load();
    }

    @Override
    protected void onPostExecute(ConfigResponse result) {
        handleGroupResult(result);
    }

    protected void handleGroupResult(ConfigResponse result) {
        if (listener != null) {
            listener.onComplete();
        }
    }
}
