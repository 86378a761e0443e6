package registry;

import filters.ListenerBinding;

/**
 * Registers a listener binding with a client.
 */
public interface ListenerRegistration {
    void register(ListenerBinding binding);
}
