/*
 * AsyncTask that runs CheckHillService.load on a background thread, passing the force-refresh flag
 * given at construction. The resulting JSONObject is handed to handleResult on the main thread.
 * handleResult does nothing in this class.
 */
package app.config;

import android.content.Context;
import android.os.AsyncTask;

import com.fenvidor.game.fun.puzzle.prison.escape.captain.service.CheckHillService;

import org.json.JSONObject;

public class ConfigFetchTask extends AsyncTask<Void, Void, JSONObject> {
    private Context context;
    private boolean forceRefresh;

    public ConfigFetchTask(Context ctx, boolean refresh) {
        this.context = ctx;
        this.forceRefresh = refresh;
    }

    @Override
    protected JSONObject doInBackground(Void... voids) {
        return new CheckHillService(context, forceRefresh).load();
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        handleResult(result);
    }

    /**
     * Runs on the main thread from onPostExecute; a subclass overrides it to consume the loaded
     * object.
     */
    protected void handleResult(JSONObject result) {
        // Override in subclass
    }
}
