package delegate;

import android.os.IBinder;

import com.google.android.gms.internal.measurement.x_2;

/**
 * Proxy of a remote marker; mapmodel.StyleItem sends its calls.
 */
public class StyleDelegateProxy extends x_2 implements StyleDelegate {
    public StyleDelegateProxy(IBinder remote, String descriptor, int id) {
        super(remote, descriptor, id);
    }
}
