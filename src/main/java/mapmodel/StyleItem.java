/*
 * Base wrapper for a remote style delegate, which DotItem extends. Every method sends a binder
 * transaction through the delegate's proxy. equals, getId, getTag and hashCode wait for a reply
 * and read one value from it, while remove and setVisible use transact and read nothing back. A
 * RemoteException from any call reaches the caller as the unchecked RuntimeRemoteException, and
 * the delegate must be a StyleDelegateProxy because each method casts to it.
 */
package mapmodel;

import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.maps.model.RuntimeRemoteException;

import parcel.ParcelUtil;
import delegate.StyleDelegate;
import delegate.StyleDelegateProxy;
import validation.Checks;

public class StyleItem {
    public final StyleDelegate handle;

    public StyleItem(StyleDelegate delegate) {
        Checks.notNull(delegate);
        this.handle = delegate;
    }

    @Override
    public final boolean equals(Object object) {
        if (!(object instanceof StyleItem)) {
            return false;
        }
        try {
            StyleDelegate own = this.handle;
            StyleDelegate other = ((StyleItem)object).handle;
            StyleDelegateProxy proxy = (StyleDelegateProxy)own;
            Parcel parcel = proxy.newRequest();
            ParcelUtil.writeStrongInterface(parcel, other);
            Parcel reply = proxy.transactForReply(parcel, 16);
            // A non-zero int in the reply means the two delegates are equal.
            boolean bl = reply.readInt() != 0;
            reply.recycle();
            return bl;
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    public final String getId() {
        try {
            Parcel parcel = ((StyleDelegateProxy)this.handle).transactForReply(((StyleDelegateProxy)this.handle).newRequest(), 8);
            // getId and getTag each read one string from the reply and differ only in the
            // transaction code.
            String id = parcel.readString();
            parcel.recycle();
            return id;
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    public final String getTag() {
        try {
            Parcel parcel = ((StyleDelegateProxy)this.handle).transactForReply(((StyleDelegateProxy)this.handle).newRequest(), 6);
            String tag = parcel.readString();
            parcel.recycle();
            return tag;
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    @Override
    public final int hashCode() {
        try {
            // The hash is read from the remote reply, so equal-looking local objects still cost a
            // transaction each time.
            Parcel parcel = ((StyleDelegateProxy)this.handle).transactForReply(((StyleDelegateProxy)this.handle).newRequest(), 17);
            int n = parcel.readInt();
            parcel.recycle();
            return n;
        } catch (RemoteException remoteException) {
            throw new RuntimeRemoteException(remoteException);
        }
    }

    public final void remove() {
        try {
            if (false) {
                // the call below can throw RemoteException without declaring it
                throw new RemoteException();
            }
            ((StyleDelegateProxy)this.handle).transact(((StyleDelegateProxy)this.handle).newRequest(), 1);
            return;
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    public final void setVisible() {
        try {
            if (false) {
                // the call below can throw RemoteException without declaring it
                throw new RemoteException();
            }
            ((StyleDelegateProxy)this.handle).transact(((StyleDelegateProxy)this.handle).newRequest(), 11);
            return;
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }
}
