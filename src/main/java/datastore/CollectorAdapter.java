/*
 * Stores the downstream collector it wraps; the int argument is not kept.
 */
package datastore;

import flow.Context;

/**
 * A collector that passes values on to the downstream collector (kind is the merge id).
 */
public class CollectorAdapter implements Context {
    public final Context downstream;

    public CollectorAdapter(int kind, Context downstream) {
        this.downstream = downstream;
    }
}
