/*
 * AsyncTask that loads a long value through RealTimeFetcher on a background thread. It delivers
 * the value to an optional callback on the main thread.
 */
package app.config;

import android.content.Context;
import android.os.AsyncTask;

import fetch.RealTimeFetcher;

public class RealTimeFetchTask extends AsyncTask<Void, Void, Long> {
    private Context context;
    private RealTimeCallback listener;

    public interface RealTimeCallback {
        void onRealTimeLoaded(long time);
    }

    public RealTimeFetchTask(Context ctx, RealTimeCallback c) {
        this.context = ctx;
        this.listener = c;
    }

    @Override
    protected Long doInBackground(Void... voids) {
        return new RealTimeFetcher(context).load();
    }

    @Override
    protected void onPostExecute(Long result) {
        handleRealTime(result);
    }

    protected void handleRealTime(Long result) {
        if (listener != null) {
            // A null result becomes -1 before unboxing, so the callback always gets a primitive
            // and cannot fail with a NullPointerException here.
            listener.onRealTimeLoaded(result == null ? -1L : result);
        }
    }
}
