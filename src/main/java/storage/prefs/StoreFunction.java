/*
 * invoke either returns the value or suspends, resuming later through the given continuation.
 */
package storage.prefs;

/**
 * A suspending data store operation; invoke runs or resumes it with its continuation.
 */
public interface StoreFunction {
    Object invoke(Object value, kotlin.coroutines.Continuation<Object> continuation);
}
