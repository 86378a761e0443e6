/*
 * The cause passed to onConnectionSuspended is an int code from the client.
 */
package apiclient;

/**
 * Told when a Play services API client connects or is suspended.
 */
public interface Subscriber {
    void onConnected();

    void onConnectionSuspended(int cause);
}
