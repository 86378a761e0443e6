package com.google.android.gms.internal.measurement;

/**
 * The measurement client (R8-renamed class of this build): runs the tasks handed to it.
 */
public class l1_2 {

    public void a(y0_2 task) {
        task.run();
    }
}
