package delegate;

import android.os.IBinder;

import com.google.android.gms.internal.measurement.x_2;

/**
 * The proxy of a remote polyline; mapmodel.TileHandle sends its calls.
 */
public final class TileDelegateProxy extends x_2 implements TileDelegate {
    public TileDelegateProxy(IBinder remote, String descriptor, int id) {
        super(remote, descriptor, id);
    }
}
