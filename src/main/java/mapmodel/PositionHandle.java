/*
 * Wraps a remote position delegate and answers equality, hash, position and radius through binder
 * transactions on it. Each call builds a request parcel, sends it with a transaction code through
 * the proxy, reads the reply and recycles it. A RemoteException is rethrown as the unchecked
 * RuntimeRemoteException. The delegate must be a PositionDelegateProxy, since each method casts to
 * it.
 */
package mapmodel;

import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.RuntimeRemoteException;

import parcel.ParcelUtil;
import delegate.PositionDelegate;
import delegate.PositionDelegateProxy;
import validation.Checks;

public final class PositionHandle {
    public final PositionDelegate handle;

    public PositionHandle(PositionDelegate delegate) {
        Checks.notNull(delegate);
        this.handle = delegate;
    }

    @Override
    public final boolean equals(Object object) {
        if (!(object instanceof PositionHandle)) {
            return false;
        }
        try {
            PositionDelegate own = this.handle;
            PositionDelegate other = ((PositionHandle) object).handle;
            PositionDelegateProxy proxy = (PositionDelegateProxy)own;
            Parcel parcel = proxy.newRequest();
            ParcelUtil.writeStrongInterface(parcel, other);

            parcel = proxy.transactForReply(parcel, 17);
            int n = parcel.readInt() != 0 ? 1 : 0;
            parcel.recycle();
            return n != 0;
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    public final LatLng getPosition() {
        try {
            Parcel parcel = ((PositionDelegateProxy)this.handle).transactForReply(((PositionDelegateProxy)this.handle).newRequest(), 4);
            // The reply begins with a presence flag: 0 yields null, and any other value means a
            // LatLng follows.
            LatLng position = parcel.readInt() != 0 ? LatLng.CREATOR.createFromParcel(parcel) : null;
            parcel.recycle();
            return position;
        } catch (RemoteException remoteException) {
            throw new RuntimeRemoteException(remoteException);
        }
    }

    public final double getRadius() {
        try {
            Parcel parcel = ((PositionDelegateProxy)this.handle).transactForReply(((PositionDelegateProxy)this.handle).newRequest(), 6);
            double radius = parcel.readDouble();
            parcel.recycle();
            return radius;
        } catch (RemoteException remoteException) {
            throw new RuntimeRemoteException(remoteException);
        }
    }

    @Override
    public final int hashCode() {
        try {
            Parcel parcel = ((PositionDelegateProxy)this.handle).transactForReply(((PositionDelegateProxy)this.handle).newRequest(), 18);
            int hash = parcel.readInt();
            parcel.recycle();
            return hash;
        } catch (RemoteException remoteException) {
            throw new RuntimeRemoteException(remoteException);
        }
    }
}
