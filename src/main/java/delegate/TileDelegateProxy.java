/*
 * Its constructor only passes the binder, descriptor and id to BaseProxy; the class adds nothing
 * beyond typing it as a TileDelegate.
 */
package delegate;

import android.os.IBinder;

import com.google.android.gms.internal.measurement.BaseProxy;

/**
 * The proxy of a remote polyline; mapmodel.TileHandle sends its calls.
 */
public final class TileDelegateProxy extends BaseProxy implements TileDelegate {
    public TileDelegateProxy(IBinder remote, String descriptor, int id) {
        super(remote, descriptor, id);
    }
}
