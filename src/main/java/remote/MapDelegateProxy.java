/*
 * A binder proxy for the renderer's map, adding no calls beyond those BaseProxy gives.
 */
package remote;

import android.os.IBinder;

import com.google.android.gms.internal.measurement.BaseProxy;

/**
 * Proxy of the renderer's map (IGoogleMapDelegate).
 */
public final class MapDelegateProxy extends BaseProxy {
    public MapDelegateProxy(IBinder remote, String descriptor, int id) {
        super(remote, descriptor, id);
    }
}
