/*
 * Client side of a binder interface: newRequest makes a parcel holding the token, the caller fills
 * it, and one of two methods sends it. transact serves calls without a result and recycles
 * everything itself. transactForReply returns the reply, which the caller reads and then recycles.
 * A request must not be used again after it is sent.
 */
package com.google.android.gms.internal.measurement;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Base of the client's binder proxies: every call starts with the interface token (newRequest) and is
 * sent with or without a reply to read (transactForReply or transact). The int argument is the build's merge id.
 */
public class BaseProxy implements IInterface {
    private final IBinder remote;
    private final String descriptor;

    public BaseProxy(IBinder remote, String descriptor, int id) {
        this.remote = remote;
        this.descriptor = descriptor;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    /** A request parcel that already holds the interface token. */
    public Parcel newRequest() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        return data;
    }

    /** Sends the call and checks the reply header; both parcels are recycled. */
    public void transact(Parcel data, int code) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            // Flag 0 makes a two-way call that blocks until the remote side answers.
            remote.transact(code, data, reply, 0);
            // Rethrows any exception the remote side wrote into the reply header.
            reply.readException();
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    /** Sends the call and returns the reply after its header; the caller recycles it. */
    public Parcel transactForReply(Parcel data, int code) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            remote.transact(code, data, reply, 0);
            reply.readException();
            return reply;
        } catch (RuntimeException e) {
            reply.recycle();
            throw e;
        } finally {
            // The request is recycled in every case, so it can never be sent twice.
            data.recycle();
        }
    }
}
