/*
 * Keeps only the Android context; the int constructor argument is accepted and then dropped.
 */
package core;

import android.content.Context;

/**
 * Holds the context a listener works in; the int is the build's merge id.
 */
public final class ContextHolder {
    public final Context context;

    public ContextHolder(int kind, Context context) {
        this.context = context;
    }
}
