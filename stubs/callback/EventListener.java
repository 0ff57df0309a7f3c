// Stand-in for the attribution SDK (not rebuilt): the app's listener of its events.
package callback;

import android.os.Bundle;

public interface EventListener {

    void onEvent(String eventName, Bundle params);
}
