package maps.lifecycle;

import android.os.IBinder;

import com.google.android.gms.internal.measurement.BaseProxy;

/**
 * Hands the binder, interface descriptor and code unchanged to BaseProxy.
 */
public final class RemoteCreatorProxy extends BaseProxy implements RemoteCreator {
    public RemoteCreatorProxy(IBinder iBinder, String descriptor, int code) {
        super(iBinder, descriptor, code);
    }
}
