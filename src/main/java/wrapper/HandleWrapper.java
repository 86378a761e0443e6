package wrapper;

import android.os.IBinder;

import binder.RemoteStub;
import maps.lifecycle.RemoteCreator;
import maps.lifecycle.RemoteWrapper;

/**
 * Wraps an object in a binder (one declared field) and reads wrapped objects back.
 */
public final class HandleWrapper extends RemoteStub implements RemoteCreator {
    private final Object wrapped;

    public HandleWrapper(Object wrapped) {
        super(DESCRIPTOR, 2);
        this.wrapped = wrapped;
    }

    public static RemoteHandle asInterface(IBinder binder) {
        return RemoteWrapper.asInterface(binder);
    }

    public static Object unwrap(RemoteHandle handle) {
        return RemoteWrapper.unwrap(handle);
    }
}
