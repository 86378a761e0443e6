/*
 * Callback that is given a failed connection's Result.
 */
package gmsclient;

import connection.Result;

/**
 * Told when a Play services connection failed.
 */
public interface Sink {
    void forwardResult(Result result);
}
