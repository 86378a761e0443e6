/*
 * Client-side binder proxy with two methods. Each writes a wrapper binder, a string, an int and a
 * second wrapper binder into a request parcel, sends it, and turns the reply's strong binder into
 * a RemoteCreator through RemoteWrapper.asInterface. They differ only in transaction code, 2 or 3.
 */
package remote;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.measurement.BaseProxy;

import ipc.ParcelUtils;

import maps.lifecycle.RemoteWrapper;
import maps.lifecycle.RemoteCreator;

public final class InternalWrapperStub extends BaseProxy {
	public InternalWrapperStub(IBinder remote, String descriptor, int id) {
		super(remote, descriptor, id);
	}

	public final RemoteCreator createInternalWrapper(RemoteWrapper objectWrapper, String str, int i, RemoteWrapper objectWrapper2) throws RemoteException {
		Parcel data = newRequest();
		ParcelUtils.writeBinder(data, objectWrapper);
		data.writeString(str);
		data.writeInt(i);
		ParcelUtils.writeBinder(data, objectWrapper2);
		Parcel reply = transactForReply(data, 2);
		// The binder is read before the reply is recycled, since a recycled parcel must not be
		// read.
		RemoteCreator result = RemoteWrapper.asInterface(reply.readStrongBinder());
		reply.recycle();
		return result;
	}

	public final RemoteCreator createInternalWrapperWithCallback(RemoteWrapper objectWrapper, String str, int i, RemoteWrapper objectWrapper2) throws RemoteException {
		Parcel data = newRequest();
		ParcelUtils.writeBinder(data, objectWrapper);
		data.writeString(str);
		data.writeInt(i);
		ParcelUtils.writeBinder(data, objectWrapper2);
		Parcel reply = transactForReply(data, 3);
		RemoteCreator result = RemoteWrapper.asInterface(reply.readStrongBinder());
		reply.recycle();
		return result;
	}
}
