/*
 * Stores a task's outcome in volatile fields so other threads see it, with a listener queue that
 * flushIfComplete drains. Listeners are told only once complete is set. A call before then does
 * nothing and leaves them queued.
 */
package tasks;

/**
 * An asynchronous task: once complete it holds a result, an exception or the canceled flag, and
 * its listeners are told.
 */
public class TaskImpl {
    public final ListenerQueue listeners = new ListenerQueue();
    public volatile boolean complete;
    public volatile boolean canceled;
    public volatile Object result;
    public volatile Exception exception;

    public boolean isComplete() {
        return complete;
    }

    public Exception getException() {
        return exception;
    }

    public Object getResult() {
        return result;
    }

    public void flushIfComplete() {
        // Nothing here sets complete, so the outcome fields must be written before complete is set
        // and this is called.
        if (complete) {
            listeners.flush(this);
        }
    }
}
