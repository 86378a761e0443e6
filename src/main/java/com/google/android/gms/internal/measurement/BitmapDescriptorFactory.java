/*
 * Asks the renderer's bitmap factory for marker icons over binder and wraps the answers. The
 * loader must store the factory proxy before any call.
 */
package com.google.android.gms.internal.measurement;

import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.maps.model.RuntimeRemoteException;

import app.map.ObjectHolder;
import binder.ServiceDelegate;
import validation.Checks;
import maps.lifecycle.RemoteWrapper;

/**
 * Bitmap descriptors for marker icons, made by the renderer's bitmap factory that the map loader
 * stores in {@link #factory}.
 */
public final class BitmapDescriptorFactory {
    public static ServiceDelegate factory;

    private BitmapDescriptorFactory() {
    }

    /** The icon for a drawable resource (bitmap factory code 1). */
    public static ObjectHolder fromResource(int resId) {
        try {
            // The static field is read once, so the check and the call use the same proxy even if
            // the field changes in between.
            ServiceDelegate factory = BitmapDescriptorFactory.factory;
            Checks.notNull(factory, "IBitmapDescriptorFactory is not initialized");
            Parcel request = factory.newRequest();
            request.writeInt(resId);
            Parcel reply = factory.transactForReply(request, 1);
            // The reply's binder is wrapped through RemoteWrapper before the reply is recycled; a
            // RemoteException becomes the unchecked RuntimeRemoteException.
            ObjectHolder icon = new ObjectHolder(RemoteWrapper.asInterface(reply.readStrongBinder()), 1);
            reply.recycle();
            return icon;
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }
}
