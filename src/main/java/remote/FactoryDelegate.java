package remote;

import android.os.IBinder;

import com.google.android.gms.internal.measurement.x_2;

/**
 * Proxy of the renderer's camera update factory (ICameraUpdateFactoryDelegate).
 */
public final class FactoryDelegate extends x_2 {
    public FactoryDelegate(IBinder remote, String descriptor, int id) {
        super(remote, descriptor, id);
    }
}
