/*
 * Keeps one stream reference for callers that iterate it as a sequence.
 */
package remote;

import streams.Stream;

/**
 * Holds a stream for use as a sequence.
 */
public final class StreamWrapper {
    public final Stream stream;

    public StreamWrapper(Stream stream) {
        this.stream = stream;
    }
}
