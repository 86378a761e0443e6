package maps.lifecycle;

import android.os.IBinder;

import binder.RemoteStub;

/**
 * Wraps an object in a binder (one declared field, see {@link RemoteWrapper#unwrap}).
 */
public final class ObjectWrapper extends RemoteStub implements RemoteCreator {
    private final Object wrapped;

    public ObjectWrapper(Object wrapped) {
        super(DESCRIPTOR, 2);
        this.wrapped = wrapped;
    }

    public static RemoteCreator fromBinder(IBinder binder) {
        return RemoteWrapper.asInterface(binder);
    }
}
