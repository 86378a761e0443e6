package binder;

import android.os.IBinder;

import com.google.android.gms.internal.measurement.x_2;

/**
 * Proxy of the renderer's bitmap descriptor factory (IBitmapDescriptorFactoryDelegate).
 */
public final class ServiceDelegate extends x_2 {
    public ServiceDelegate(IBinder remote, String descriptor, int id) {
        super(remote, descriptor, id);
    }
}
