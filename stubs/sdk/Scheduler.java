// Stand-in for the attribution SDK (not rebuilt): runs its tasks in the background.
package sdk;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Scheduler {

    private static final Scheduler INSTANCE = new Scheduler();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static Scheduler getInstance() {
        return INSTANCE;
    }

    public void post(Runnable task) {
        executor.execute(task);
    }
}
