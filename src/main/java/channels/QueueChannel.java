/*
 * Holds only its capacity, fixed at construction and shared with subclasses.
 */
package channels;

/**
 * A buffered channel of the given capacity (0 is a rendezvous, Integer.MAX_VALUE unbounded) whose
 * senders wait when it is full.
 */
public class QueueChannel {
    public final int capacity;

    public QueueChannel(int capacity) {
        this.capacity = capacity;
    }
}
