/*
 * Its constructor only passes the binder, descriptor and id to BaseProxy; the class adds nothing
 * beyond typing it as a StyleDelegate.
 */
package delegate;

import android.os.IBinder;

import com.google.android.gms.internal.measurement.BaseProxy;

/**
 * Proxy of a remote marker; mapmodel.StyleItem sends its calls.
 */
public class StyleDelegateProxy extends BaseProxy implements StyleDelegate {
    public StyleDelegateProxy(IBinder remote, String descriptor, int id) {
        super(remote, descriptor, id);
    }
}
