/*
 * Its constructor only forwards the binder, descriptor and id to BinderProxy; implementing
 * MarkerHandle lets it stand wherever a marker handle is expected.
 */
package ipc;

import android.os.IBinder;

import binder.BinderProxy;

/**
 * The proxy of a remote marker (IMarkerDelegate); it is every marker type the client casts to.
 */
public final class MarkerProxy extends BinderProxy implements MarkerHandle {
    public MarkerProxy(IBinder remote, String descriptor, int id) {
        super(remote, descriptor, id);
    }
}
