/*
 * Wraps an object as a binder stub. asInterface turns a binder back into a RemoteCreator, and
 * unwrap gets the object back by reflecting on the binder's class. For a RemoteWrapper this works
 * because wrapped is the only field the class declares.
 */
package maps.lifecycle;

import android.os.IBinder;
import android.os.IInterface;

import java.lang.reflect.Field;

import binder.RemoteStub;

/**
 * Wraps an object in a binder. Like every wrapper it declares exactly one field, which is how the
 * other side finds the object again ({@link #unwrap}).
 */
public final class RemoteWrapper extends RemoteStub implements RemoteCreator {
    private final Object wrapped;

    public RemoteWrapper(Object wrapped) {
        super(DESCRIPTOR, 2);
        this.wrapped = wrapped;
    }

    /** The wrapper itself for one of this process, else a proxy of the remote one; null stays null. */
    public static RemoteCreator asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface local = binder.queryLocalInterface(DESCRIPTOR);
        // A binder from another process, or a local one of another type, gets a new
        // RemoteCreatorProxy on every call.
        return local instanceof RemoteCreator ? (RemoteCreator) local
                : new RemoteCreatorProxy(binder, DESCRIPTOR, 2);
    }

    /** The object held by the wrapper's binder: the value of the one field its class declares. */
    public static Object unwrap(IInterface wrapper) {
        IBinder binder = wrapper.asBinder();
        Field only = null;
        int count = 0;
        // getDeclaredFields covers only the binder's own class, so superclass fields are not
        // counted, and synthetic fields are skipped.
        for (Field field : binder.getClass().getDeclaredFields()) {
            if (!field.isSynthetic()) {
                only = field;
                count++;
            }
        }
        // Zero fields, or two or more, throw, so unwrap works only on classes with exactly one
        // field.
        if (count != 1) {
            throw new IllegalArgumentException("Unexpected number of IObjectWrapper declared fields: " + count);
        }
        // Needed because the field is usually private, as wrapped is here.
        only.setAccessible(true);
        try {
            return only.get(binder);
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException("Could not access the field in remoteBinder.", e);
        }
    }
}
