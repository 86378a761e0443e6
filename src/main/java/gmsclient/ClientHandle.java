package gmsclient;

/**
 * Handle of a Play services API client.
 */
public interface ClientHandle {
}
