/*
 * Wraps a listener so a ListenerRegistration can register it.
 */
package registry;

/**
 * Binds a listener to the client it registers with (kind is the merge id).
 */
public class ListenerBinding {
    public final Object listener;

    public ListenerBinding(int kind, Object listener) {
        this.listener = listener;
    }
}
