/*
 * Its constructor only passes the binder, descriptor and id to BaseProxy; the class adds nothing
 * beyond typing it as a MapFragmentDelegate.
 */
package mapinternal;

import android.os.IBinder;

import com.google.android.gms.internal.measurement.BaseProxy;

import remote.MapFragmentDelegate;

/**
 * Proxy of the renderer's map fragment delegate; the lifecycle steps send its calls.
 */
public final class RemoteMapObject extends BaseProxy implements MapFragmentDelegate {
    public RemoteMapObject(IBinder remote, String descriptor, int id) {
        super(remote, descriptor, id);
    }
}
