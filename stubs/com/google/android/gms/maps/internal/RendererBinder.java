// Stands in for Google Play services' map renderer (its side of the map binders is not served):
// the base of its binders.
package com.google.android.gms.maps.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;

/** One binder of the renderer: checks the interface token, writes the no-exception header, answers. */
abstract class RendererBinder extends Binder {
    static final String PACKAGE = "com.google.android.gms.maps.";
    private final String descriptor;

    RendererBinder(String descriptor) {
        this.descriptor = PACKAGE + descriptor;
    }

    abstract void answer(int code, Parcel data, Parcel reply);

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code > LAST_CALL_TRANSACTION) return super.onTransact(code, data, reply, flags);
        data.enforceInterface(descriptor);
        reply.writeNoException();
        answer(code, data, reply);
        return true;
    }

    /** Calls code 1 of a client's callback with a binder or a LatLng; returns the reply after its header. */
    static Parcel call(IBinder callback, String descriptor, Object argument) {
        Parcel data = Parcel.obtain(), reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(PACKAGE + descriptor);
            if (argument instanceof LatLng) {
                data.writeInt(1);
                ((LatLng) argument).writeToParcel(data, 0);
            } else {
                data.writeStrongBinder((IBinder) argument);
            }
            callback.transact(1, data, reply, 0);
            reply.readException();
            return reply;
        } catch (RemoteException e) {
            throw new IllegalStateException(e);
        } finally {
            data.recycle();
        }
    }
}
