package remote;

/**
 * A client made by a {@link ClientFactory}.
 */
public interface Client {
}
