/*
 * Its constructor only passes the binder, descriptor and id to BaseProxy; the class adds nothing
 * beyond typing the proxy as a PositionDelegate.
 */
package delegate;

import android.os.IBinder;

import com.google.android.gms.internal.measurement.BaseProxy;

/**
 * Proxy of a remote circle; mapmodel.PositionHandle sends its calls.
 */
public class PositionDelegateProxy extends BaseProxy implements PositionDelegate {
    public PositionDelegateProxy(IBinder remote, String descriptor, int id) {
        super(remote, descriptor, id);
    }
}
