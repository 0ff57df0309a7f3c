// Stand-in for the maker's analytics (not rebuilt): its recorder records events only while enabled.
package stats;

import android.content.Context;

import org.json.JSONArray;

public class SelfAnalytics {

    private static SelfAnalytics sInstance;

    private final Recorder recorder = new Recorder(this);
    boolean enabled = true;
    JSONArray userGroups;

    public static synchronized SelfAnalytics getInstance(Context context, String appId, String key, String channel) {
        if (sInstance == null) {
            sInstance = new SelfAnalytics();
        }
        return sInstance;
    }

    public Recorder getRecorder() {
        return recorder;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void init() {
        enabled = true;
    }

    public void setUserGroups(JSONArray groups) {
        this.userGroups = groups;
    }
}
