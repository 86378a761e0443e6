/*
 * Calls the renderer's creator over binder. Each method builds a request and sends it with a fixed
 * transaction code. It then reads one strong binder from the reply and wraps that binder in the
 * matching proxy. binderOf recycles the reply after its one read. A null binder gives a null
 * result instead of a proxy.
 */
package remote;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.measurement.BaseProxy;

import binder.ServiceDelegate;
import mapinternal.RemoteMapObject;
import parcel.ParcelUtil;

/**
 * Proxy of the renderer's creator (ICreator): hands out the map fragment delegate and the two
 * factories.
 */
public final class CreatorProxy extends BaseProxy {
    public CreatorProxy(IBinder remote, String descriptor, int id) {
        super(remote, descriptor, id);
    }

    /** Code 2: the renderer's side of a map fragment in the wrapped activity. */
    public MapFragmentDelegate newMapFragmentDelegate(IInterface activity) throws RemoteException {
        Parcel request = newRequest();
        // The activity goes as its strong binder, or as a null binder when the activity is null.
        ParcelUtil.writeStrongInterface(request, activity);
        IBinder binder = binderOf(transactForReply(request, 2));
        return binder == null ? null
                : new RemoteMapObject(binder, "com.google.android.gms.maps.internal.IMapFragmentDelegate", 2);
    }

    /** Code 4: the camera update factory. */
    public FactoryDelegate getFactoryDelegate() throws RemoteException {
        IBinder binder = binderOf(transactForReply(newRequest(), 4));
        return binder == null ? null
                : new FactoryDelegate(binder, "com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate", 2);
    }

    /** Code 5: the bitmap descriptor factory. */
    public ServiceDelegate getServiceDelegate() throws RemoteException {
        IBinder binder = binderOf(transactForReply(newRequest(), 5));
        return binder == null ? null
                : new ServiceDelegate(binder, "com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate", 2);
    }

    private static IBinder binderOf(Parcel reply) {
        // The binder is taken out before recycling, because a recycled parcel must not be read.
        IBinder binder = reply.readStrongBinder();
        reply.recycle();
        return binder;
    }
}
