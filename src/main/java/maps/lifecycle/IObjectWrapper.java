/*
 * Adds only the descriptor constant to RemoteHandle.
 */
package maps.lifecycle;

import wrapper.RemoteHandle;

/**
 * An object wrapped in a binder (com.google.android.gms.dynamic.IObjectWrapper). The interface has
 * no calls: the receiver takes the object out of the wrapper's single field.
 */
public interface IObjectWrapper extends RemoteHandle {
    String DESCRIPTOR = "com.google.android.gms.dynamic.IObjectWrapper";
}
