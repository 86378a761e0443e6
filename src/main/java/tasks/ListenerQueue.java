/*
 * Holds listeners until a task completes; flush removes them one at a time and delivers to each,
 * so each listener is told once.
 */
package tasks;

import java.util.ArrayDeque;

/**
 * Listeners waiting for a task; each is told once, when the queue is flushed.
 */
public final class ListenerQueue {
    private final ArrayDeque<CompletionListener> queue = new ArrayDeque<>();

    public synchronized void enqueue(CompletionListener listener) {
        queue.add(listener);
    }

    public void flush(TaskImpl task) {
        while (true) {
            CompletionListener listener;
            synchronized (this) {
                // Only the poll is locked, so delivery runs outside the lock, and listeners
                // enqueued during a flush are still drained.
                listener = queue.poll();
            }
            if (listener == null) {
                return;
            }
            listener.deliver(task);
        }
    }
}
