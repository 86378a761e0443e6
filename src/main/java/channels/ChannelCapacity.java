/*
 * Holds the fixed default buffer size; the private constructor stops instantiation.
 */
package channels;

/**
 * The buffer size a channel of default capacity gets.
 */
public final class ChannelCapacity {
    public static final int defaultCapacity = 64;

    private ChannelCapacity() {
    }
}
