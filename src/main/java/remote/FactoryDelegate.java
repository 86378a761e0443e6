/*
 * A binder proxy for the camera factory; PreferenceUtils.newLatLng builds its requests and sends
 * its transactions through the inherited methods.
 */
package remote;

import android.os.IBinder;

import com.google.android.gms.internal.measurement.BaseProxy;

/**
 * Proxy of the renderer's camera update factory (ICameraUpdateFactoryDelegate).
 */
public final class FactoryDelegate extends BaseProxy {
    public FactoryDelegate(IBinder remote, String descriptor, int id) {
        super(remote, descriptor, id);
    }
}
