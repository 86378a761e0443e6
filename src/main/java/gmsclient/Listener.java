package gmsclient;

/**
 * Marks a Play services client listener; its connection callbacks are in app.bridge.Forwarder.
 */
public interface Listener {
}
