/*
 * One-method callback that registers a binding with a client.
 */
package registry;

/**
 * Registers a listener binding with a client.
 */
public interface ListenerRegistration {
    void register(ListenerBinding binding);
}
