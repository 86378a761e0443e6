package deferred;

/**
 * A value that may be made available later.
 */
public interface DeferredValue {
}
