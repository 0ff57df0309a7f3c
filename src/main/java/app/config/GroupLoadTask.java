/*
 * AsyncTask that loads a JSONObject through CheckRiverService in the background and signals an
 * optional Listener around the load. onBeforeLoad fires before loading, and onComplete fires after
 * the result arrives. handleGroupResult does not look at the result.
 */
package app.config;

import android.content.Context;
import android.os.AsyncTask;

import com.fenvidor.game.fun.puzzle.prison.escape.captain.service.CheckRiverService;

import org.json.JSONObject;

public class GroupLoadTask extends AsyncTask<Void, Void, JSONObject> {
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
    protected JSONObject doInBackground(Void... voids) {
        // doInBackground runs on a worker thread, so onBeforeLoad is called off the main thread
        // and must not touch views.
        if (listener != null) {
            listener.onBeforeLoad();
        }
        return new CheckRiverService(context).load();
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        handleGroupResult(result);
    }

    protected void handleGroupResult(JSONObject result) {
        // Called on the main thread whether the load produced an object or null.
        if (listener != null) {
            listener.onComplete();
        }
    }
}
