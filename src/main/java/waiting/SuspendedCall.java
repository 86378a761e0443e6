/*
 * Holds the one-shot outcome of a suspending call. Under the object's lock, resume stores only the
 * first value it is given. getResult reads the volatile state and acts on it in one of three ways.
 * While the state is still the sentinel, it returns the coroutine suspend marker. For a
 * FailedResult, it rethrows the stored cause unchecked. Otherwise it returns the value.
 */
package waiting;

import flow.Resumable;
import jobs.FailedResult;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

/**
 * A suspending call's outcome: getResult gives the value (or throws the failure) once resume has
 * set it, and the suspend marker before. The int argument is the resume mode.
 */
public final class SuspendedCall {
    /**
     * This sentinel is private, so no caller can pass it to resume, and a stored null still counts
     * as a real outcome.
     */
    private static final Object PENDING = new Object();
    public final int mode;
    public final Resumable delegate;
    private volatile Object state = PENDING;

    public SuspendedCall(int mode, Resumable delegate) {
        this.mode = mode;
        this.delegate = delegate;
    }

    /** There is no parent job here to be cancelled with. */
    public void initCancellability() {
    }

    public Object getResult() {
        Object value = state;
        if (value == PENDING) {
            return IntrinsicsKt.getCOROUTINE_SUSPENDED();
        }
        if (value instanceof FailedResult) {
            throw SuspendedCall.<RuntimeException>sneaky(((FailedResult) value).cause);
        }
        return value;
    }

    /** Only the first outcome counts. */
    public synchronized void resume(Object value) {
        if (state == PENDING) {
            state = value;
        }
    }

    /**
     * The cast through a type variable lets a checked cause be thrown from getResult without a
     * throws clause.
     */
    private static <T extends Throwable> T sneaky(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
