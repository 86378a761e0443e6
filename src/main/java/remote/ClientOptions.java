package remote;

/**
 * Options handed to a {@link ClientFactory}.
 */
public final class ClientOptions {
}
