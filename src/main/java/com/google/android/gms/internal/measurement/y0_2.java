package com.google.android.gms.internal.measurement;

import android.os.Bundle;
import android.util.Log;

/**
 * Task that logs one event of an origin on the measurement client (R8-renamed class of this
 * build; kind is its merge id).
 */
public class y0_2 implements Runnable {
    private final String origin;
    private final String name;
    private final Bundle params;

    public y0_2(l1_2 client, String origin, String name, Bundle params, int kind) {
        this.origin = origin;
        this.name = name;
        this.params = params;
    }

    @Override
    public void run() {
        Log.v("FA", "Logging event: origin=" + origin + ", name=" + name + ", params=" + params);
    }
}
