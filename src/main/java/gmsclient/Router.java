/*
 * Subclasses supply getScopes and getRemoteService; failedListener is a public, settable Sink that
 * stays null until assigned.
 */
package gmsclient;

import java.util.Set;

/**
 * A Play services client that asks the remote service for its scopes; failures go to
 * failedListener.
 */
public abstract class Router {
    public Sink failedListener;

    public abstract Set<?> getScopes();

    public abstract void getRemoteService(Object accountAccessor, Set<?> scopes);
}
