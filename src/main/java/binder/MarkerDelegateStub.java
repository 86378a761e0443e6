package binder;

import ipc.MarkerStub;

/**
 * The marker click listener's name for {@link MarkerStub} (asInterface is inherited).
 */
public abstract class MarkerDelegateStub extends MarkerStub {
}
