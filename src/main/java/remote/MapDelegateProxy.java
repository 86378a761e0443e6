package remote;

import android.os.IBinder;

import com.google.android.gms.internal.measurement.x_2;

/**
 * Proxy of the renderer's map (IGoogleMapDelegate).
 */
public final class MapDelegateProxy extends x_2 {
    public MapDelegateProxy(IBinder remote, String descriptor, int id) {
        super(remote, descriptor, id);
    }
}
