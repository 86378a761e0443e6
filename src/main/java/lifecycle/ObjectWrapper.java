package lifecycle;

import binder.RemoteStub;
import maps.lifecycle.RemoteCreator;

/**
 * Wraps an object in a binder (one declared field, see maps.lifecycle.RemoteWrapper.unwrap).
 */
public final class ObjectWrapper extends RemoteStub implements RemoteCreator {
    private final Object wrapped;

    public ObjectWrapper(Object wrapped) {
        super(DESCRIPTOR, 2);
        this.wrapped = wrapped;
    }
}
