// Stand-in for the maker's analytics (not rebuilt): each call is logged (tag Recorder), marked
// "recorded" while the analytics is enabled and "dropped" while it is not.
package stats;

import android.util.Log;

public class Recorder {

    private final SelfAnalytics analytics;

    Recorder(SelfAnalytics analytics) {
        this.analytics = analytics;
    }

    private void record(String line) {
        Log.i("Recorder", (analytics.enabled ? "recorded " : "dropped ") + line);
    }

    public void sendBasic(String label) {
        record("basic " + label);
    }

    public void sendView(String view) {
        record("view " + view);
    }

    public void sendEvent(String category, String action, String label, boolean realTime) {
        record("event " + category + "/" + action + "/" + label + (realTime ? " realtime" : "")
                + " groups=" + analytics.userGroups);
    }
}
