/*
 * Binder base that registers itself under its descriptor, so a caller in the same process can get
 * the object directly. It routes incoming calls to one overridable handler.
 */
package binder;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Base of the client's binder stubs (callbacks and object wrappers): checks the interface token of
 * each call, then hands it to {@link #onTransact(int, Parcel, Parcel)}. The int argument is the
 * build's merge id and is not kept.
 */
public class RemoteStub extends Binder implements IInterface {

    public RemoteStub(String descriptor, int id) {
        attachInterface(this, descriptor);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Codes above LAST_CALL_TRANSACTION belong to the binder itself, such as the interface
        // query. They keep the default handling and skip the token check.
        if (code > LAST_CALL_TRANSACTION) {
            return super.onTransact(code, data, reply, flags);
        }
        // A call whose token does not match the descriptor is refused with a SecurityException
        // before any handler runs.
        data.enforceInterface(getInterfaceDescriptor());
        return onTransact(code, data, reply);
    }

    /** Handles one call of the interface; false leaves the code unhandled. */
    public boolean onTransact(int code, Parcel data, Parcel reply) {
        return false;
    }
}
