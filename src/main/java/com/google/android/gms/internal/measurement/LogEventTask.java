/*
 * A runnable that only writes the event to the verbose log under the tag FA; client and kind are
 * not kept.
 */
package com.google.android.gms.internal.measurement;

import android.os.Bundle;
import android.util.Log;

/**
 * Task that logs one event of an origin on the measurement client (kind is the build's merge id).
 */
public class LogEventTask implements Runnable {
    private final String origin;
    private final String name;
    private final Bundle params;

    public LogEventTask(MeasurementClient client, String origin, String name, Bundle params, int kind) {
        this.origin = origin;
        this.name = name;
        this.params = params;
    }

    @Override
    public void run() {
        // origin, name and params are printed as given, null included.
        Log.v("FA", "Logging event: origin=" + origin + ", name=" + name + ", params=" + params);
    }
}
