/*
 * Runnable that logs one debug line; the controller and the int argument are not kept, only the
 * elapsed time and the message.
 */
package crashlytics;

import android.util.Log;

/**
 * Writes one breadcrumb line, stamped with its time since the controller started (kind is the
 * merge id).
 */
public class WriteLogTask implements Runnable {
    private final long elapsedMillis;
    private final String message;

    public WriteLogTask(BreadcrumbController controller, long elapsedMillis, String message, int kind) {
        this.elapsedMillis = elapsedMillis;
        this.message = message;
    }

    @Override
    public void run() {
        // With elapsed 1500 and message "x", this logs "1500 x" under the FirebaseCrashlytics tag.
        Log.d("FirebaseCrashlytics", elapsedMillis + " " + message);
    }
}
