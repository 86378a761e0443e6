/*
 * Each instance creates its own single-thread executor, so tasks submitted to it run one at a
 * time, in submission order.
 */
package crashlytics;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Crashlytics' single background thread.
 */
public class BackgroundWorker {
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
}
