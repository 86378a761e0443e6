/*
 * Adds nothing to the base proxy; the type names the bitmap factory binder that
 * BitmapDescriptorFactory sends its requests through.
 */
package binder;

import android.os.IBinder;

import com.google.android.gms.internal.measurement.BaseProxy;

/**
 * Proxy of the renderer's bitmap descriptor factory (IBitmapDescriptorFactoryDelegate).
 */
public final class ServiceDelegate extends BaseProxy {
    public ServiceDelegate(IBinder remote, String descriptor, int id) {
        super(remote, descriptor, id);
    }
}
