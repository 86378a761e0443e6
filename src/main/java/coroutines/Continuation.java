package coroutines;

/**
 * A suspended computation's continuation.
 */
public interface Continuation {
}
