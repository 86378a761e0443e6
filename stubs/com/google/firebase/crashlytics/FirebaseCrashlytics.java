package com.google.firebase.crashlytics;

import android.util.Log;

/**
 * Stands in for Firebase Crashlytics (not served by Maven Central): recorded exceptions are logged
 * instead of being uploaded.
 */
public final class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void recordException(Throwable throwable) {
        Log.w("FirebaseCrashlytics", "recordException", throwable);
    }
}
