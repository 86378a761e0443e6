package maps.lifecycle;

import android.os.IBinder;

import com.google.android.gms.internal.measurement.BaseProxy;

/**
 * Hands the binder, interface descriptor and merge id unchanged to BaseProxy.
 */
public final class RemoteCreatorProxy extends BaseProxy implements RemoteCreator {
    public RemoteCreatorProxy(IBinder remote, String descriptor, int id) {
        super(remote, descriptor, id);
    }
}
