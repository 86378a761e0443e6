/*
 * Pairs an executor with a callback. deliver only submits the call, so the executor decides where
 * and when the callback runs.
 */
package tasks;

import java.util.concurrent.Executor;

/**
 * Hands a completed task to its callback on the given executor.
 */
public final class CompletionListener {
    public final Executor executor;
    public final OnComplete callback;

    public CompletionListener(Executor executor, OnComplete callback) {
        this.executor = executor;
        this.callback = callback;
    }

    public void deliver(final TaskImpl task) {
        executor.execute(() -> callback.onComplete(task));
    }
}
