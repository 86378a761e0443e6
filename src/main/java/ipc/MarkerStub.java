/*
 * Static helper that is never instantiated.
 */
package ipc;

import android.os.IBinder;
import android.os.IInterface;

/**
 * Turns a marker binder from the renderer into a marker handle.
 */
public abstract class MarkerStub {
    public static final String DESCRIPTOR = "com.google.android.gms.maps.model.internal.IMarkerDelegate";

    /** The local marker when the binder is one, else a proxy; null stays null. */
    public static MarkerHandle asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        // queryLocalInterface returns the object itself when the binder lives in this process, so
        // the instanceof check avoids wrapping a local marker; any other binder gets a new
        // MarkerProxy on every call.
        IInterface local = binder.queryLocalInterface(DESCRIPTOR);
        return local instanceof MarkerHandle ? (MarkerHandle) local : new MarkerProxy(binder, DESCRIPTOR, 2);
    }
}
