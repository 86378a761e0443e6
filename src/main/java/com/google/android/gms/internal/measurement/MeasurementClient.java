/*
 * Runs each task at once on the calling thread, with no queue.
 */
package com.google.android.gms.internal.measurement;

/**
 * The measurement client: runs the tasks handed to it.
 */
public class MeasurementClient {

    public void run(LogEventTask task) {
        task.run();
    }
}
