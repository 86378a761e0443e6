/*
 * SUSPEND waits for room, and the other two discard an element.
 */
package channels;

/**
 * What a full channel does with a new element: wait for room, or drop the oldest or the newest.
 */
public enum OverflowPolicy {
    SUSPEND, DROP_OLDEST, DROP_LATEST
}
