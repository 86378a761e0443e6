package host;

/**
 * A map listener handed to a listener stub.
 */
public interface ListenerHost {
}
