/*
 * Holds one volatile state that is changed through the shared field updater. The constructor maps
 * null to the sentinel, so the stored state is never null, and callers must compare against
 * Sentinel.nullMarker rather than null.
 */
package flow;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import flowinternal.Sentinel;

/**
 * Atomically updated state holder; null is stored as Sentinel.nullMarker.
 */
public class Holder {
    public static final AtomicReferenceFieldUpdater<Holder, Object> stateUpdater =
            AtomicReferenceFieldUpdater.newUpdater(Holder.class, Object.class, "state");

    private volatile Object state;

    public Holder(Object initial) {
        state = initial == null ? Sentinel.nullMarker : initial;
    }

    public boolean compareAndSet(Object expect, Object update) {
        // The comparison is by reference, so expect must be the very object that is stored.
        return stateUpdater.compareAndSet(this, expect, update);
    }
}
