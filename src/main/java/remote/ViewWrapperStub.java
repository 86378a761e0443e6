/*
 * Binder proxy whose four methods write a wrapper binder, a string and a number into a request
 * parcel, in the order the remote side reads them. Each sends with its own transaction code (4, 7,
 * 2 or 8) and converts the reply's strong binder to a RemoteCreator before recycling the reply.
 */
package remote;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.measurement.BaseProxy;

import ipc.ParcelUtils;

import maps.lifecycle.RemoteWrapper;
import maps.lifecycle.RemoteCreator;

public final class ViewWrapperStub extends BaseProxy {
	public ViewWrapperStub(IBinder remote, String descriptor, int id) {
		super(remote, descriptor, id);
	}

	public final RemoteCreator getWrapper(RemoteWrapper objectWrapper, String str, int i) throws RemoteException {
		Parcel data = newRequest();
		ParcelUtils.writeBinder(data, objectWrapper);
		data.writeString(str);
		data.writeInt(i);
		Parcel reply = transactForReply(data, 4);
		RemoteCreator result = RemoteWrapper.asInterface(reply.readStrongBinder());
		reply.recycle();
		return result;
	}

	/**
	 * The flag goes over as int 1 or 0, followed by the long. This is the only method here that
	 * writes a long.
	 */
	public final RemoteCreator getWrapperWithFlag(RemoteWrapper objectWrapper, String str, boolean z, long j) throws RemoteException {
		Parcel data = newRequest();
		ParcelUtils.writeBinder(data, objectWrapper);
		data.writeString(str);
		data.writeInt(z ? 1 : 0);
		data.writeLong(j);
		Parcel reply = transactForReply(data, 7);
		RemoteCreator result = RemoteWrapper.asInterface(reply.readStrongBinder());
		reply.recycle();
		return result;
	}

	public final RemoteCreator createViewWrapper(RemoteWrapper objectWrapper, String str, int i) throws RemoteException {
		Parcel data = newRequest();
		ParcelUtils.writeBinder(data, objectWrapper);
		data.writeString(str);
		data.writeInt(i);
		Parcel reply = transactForReply(data, 2);
		RemoteCreator result = RemoteWrapper.asInterface(reply.readStrongBinder());
		reply.recycle();
		return result;
	}

	/**
	 * Adds a second wrapper binder after the int, the same layout InternalWrapperStub sends with
	 * codes 2 and 3, but sent here with code 8.
	 */
	public final RemoteCreator createViewWrapperWithCallback(RemoteWrapper objectWrapper, String str, int i, RemoteWrapper objectWrapper2) throws RemoteException {
		Parcel data = newRequest();
		ParcelUtils.writeBinder(data, objectWrapper);
		data.writeString(str);
		data.writeInt(i);
		ParcelUtils.writeBinder(data, objectWrapper2);
		Parcel reply = transactForReply(data, 8);
		RemoteCreator result = RemoteWrapper.asInterface(reply.readStrongBinder());
		reply.recycle();
		return result;
	}
}
