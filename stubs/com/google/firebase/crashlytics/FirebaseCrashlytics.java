package com.google.firebase.crashlytics;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands in for Firebase Crashlytics (not served by Maven Central): recorded exceptions are kept
 * in a list and logged instead of being uploaded.
 */
public final class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public final List<Throwable> recorded = new CopyOnWriteArrayList<>();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void recordException(Throwable throwable) {
        recorded.add(throwable);
        Log.w("FirebaseCrashlytics", "recordException", throwable);
    }
}
