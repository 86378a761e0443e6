/*
 * Implementers receive the result that describes the failed connection.
 */
package apiclient;

import connection.Result;

/**
 * Told when a connection to a Play services API failed.
 */
public interface Publisher {
    void onConnectionFailed(Result result);
}
