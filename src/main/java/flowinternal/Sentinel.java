/*
 * Static marker holder that is never instantiated; nullMarker is compared by identity.
 */
package flowinternal;

/**
 * Markers of the flow internals.
 */
public final class Sentinel {
    /** Stored in place of null. */
    public static final Object nullMarker = new Object();

    private Sentinel() {
    }
}
