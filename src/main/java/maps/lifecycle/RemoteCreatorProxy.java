package maps.lifecycle;

import android.os.IBinder;

import com.google.android.gms.internal.measurement.x_2;

/**
 * Hands the binder, interface descriptor and code unchanged to x_2.
 */
public final class RemoteCreatorProxy extends x_2 implements RemoteCreator {
    public RemoteCreatorProxy(IBinder iBinder, String descriptor, int code) {
        super(iBinder, descriptor, code);
    }
}
