/*
 * Stores only the int kind it was built with and declares no methods of its own.
 */
package events;

import host.ListenerHost;

/**
 * The map's listeners (kind 25 my-location change, 26 marker click, 27 map click, 28 circle
 * click); the listener stubs do the work.
 */
public final class IntDispatcher implements ListenerHost {
    public final int kind;

    public IntDispatcher(int kind) {
        this.kind = kind;
    }
}
