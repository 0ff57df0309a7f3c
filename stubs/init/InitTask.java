// Stand-in for the attribution SDK (not rebuilt): its start-up task; nothing to set up here.
package init;

import android.content.Context;

public class InitTask implements Runnable {

    public InitTask(Context context, int delaySeconds) {
    }

    @Override
    public void run() {
    }
}
