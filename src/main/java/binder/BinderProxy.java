/*
 * Adds no behavior: calls go through the inherited proxy, and the marker type lets listeners
 * receive it.
 */
package binder;

import android.os.IBinder;

import delegate.StyleDelegateProxy;

/**
 * Proxy of a remote marker as the marker click listener sees it.
 */
public class BinderProxy extends StyleDelegateProxy implements MarkerDelegate {
    public BinderProxy(IBinder remote, String descriptor, int id) {
        super(remote, descriptor, id);
    }
}
