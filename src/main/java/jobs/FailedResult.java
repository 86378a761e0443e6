/*
 * Immutable pair of a cause and a handled flag, both fixed at construction.
 */
package jobs;

/**
 * The state of a computation that failed with cause; handled tells whether the failure was seen.
 */
public final class FailedResult {
    public final Throwable cause;
    public final boolean handled;

    public FailedResult(Throwable cause, boolean handled) {
        this.cause = cause;
        this.handled = handled;
    }
}
