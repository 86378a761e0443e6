/*
 * Callback that receives a connection Result.
 */
package gmsclient;

import connection.Result;

/**
 * Handles the result of a Play services availability check.
 */
public interface Handler {
    void handleResult(Result result);
}
