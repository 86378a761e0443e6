/*
 * forwardIntEvent carries an int event type; forwardEvent carries none.
 */
package app.bridge;

/**
 * Forwards a client's connection events.
 */
public interface Forwarder {
    void forwardEvent();

    void forwardIntEvent(int type);
}
