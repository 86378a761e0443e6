/*
 * Wraps a remote tile delegate and supports equality, hashing and removal through binder
 * transactions on its proxy. Replies are recycled after one int is read, and a RemoteException
 * becomes the unchecked RuntimeRemoteException. The delegate must be a TileDelegateProxy because
 * each method casts to it.
 */
package mapmodel;

import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.maps.model.RuntimeRemoteException;

import parcel.ParcelUtil;
import delegate.TileDelegate;
import delegate.TileDelegateProxy;
import validation.Checks;

public final class TileHandle {
    public final TileDelegate handle;

    public TileHandle(TileDelegate delegate) {
        Checks.notNull(delegate);
        this.handle = delegate;
    }

    @Override
    public final boolean equals(Object object) {
        if (!(object instanceof TileHandle)) {
            return false;
        }
        try {
            TileDelegate own = this.handle;
            TileDelegate other = ((TileHandle)object).handle;
            TileDelegateProxy proxy = (TileDelegateProxy)own;
            Parcel parcel = proxy.newRequest();
            ParcelUtil.writeStrongInterface(parcel, other);
            Parcel reply = proxy.transactForReply(parcel, 15);
            boolean bl = reply.readInt() != 0;
            reply.recycle();
            return bl;
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    @Override
    public final int hashCode() {
        try {
            // The hash is read from the remote reply, so each call costs a transaction.
            Parcel parcel = ((TileDelegateProxy)this.handle).transactForReply(((TileDelegateProxy)this.handle).newRequest(), 16);
            int n = parcel.readInt();
            parcel.recycle();
            return n;
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    public final void remove() {
        try {
            if (false) {
                // the call below can throw RemoteException without declaring it
                throw new RemoteException();
            }
            ((TileDelegateProxy)this.handle).transact(((TileDelegateProxy)this.handle).newRequest(), 1);
            return;
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }
}
