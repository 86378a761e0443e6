package com.google.android.gms.internal.measurement;

import android.content.Context;

import java.io.File;

/**
 * Data store files (R8-renamed class of this build).
 */
public final class a4_2 {
    private a4_2() {
    }

    /** The file of the named data store, under files/datastore. */
    public static File e(Context context, String fileName) {
        return new File(context.getApplicationContext().getFilesDir(), "datastore/" + fileName);
    }
}
