/*
 * Runs the producer into the given collector under the continuation and returns an untyped result.
 */
package flow;

import coroutines.Continuation;

/**
 * A flow: runs its producer into a collector.
 */
public interface Provider {
    Object runSuspending(Context context, Continuation continuation);
}
