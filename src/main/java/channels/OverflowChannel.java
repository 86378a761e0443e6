/*
 * Adds only the overflow policy to a queue channel's capacity; both are fixed at construction.
 */
package channels;

/**
 * A buffered channel that, when full, drops an element according to its policy instead of waiting.
 */
public class OverflowChannel extends QueueChannel {
    public final OverflowPolicy policy;

    public OverflowChannel(int capacity, OverflowPolicy policy) {
        super(capacity);
        this.policy = policy;
    }
}
