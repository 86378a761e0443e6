/*
 * A position proxy typed as a circle so circle listeners can take it; every call is inherited.
 */
package binder;

import android.os.IBinder;

import delegate.PositionDelegateProxy;

/**
 * The proxy of a remote circle (ICircleDelegate).
 */
public final class CircleDelegateProxy extends PositionDelegateProxy implements CircleDelegate {
    public CircleDelegateProxy(IBinder remote, String descriptor, int id) {
        super(remote, descriptor, id);
    }
}
