/*
 * A binder proxy for the map's UI settings, adding no calls beyond those BaseProxy gives.
 */
package remote;

import android.os.IBinder;

import com.google.android.gms.internal.measurement.BaseProxy;

/**
 * Proxy of the map's UI settings (IUiSettingsDelegate).
 */
public final class UiSettingsProxy extends BaseProxy {
    public UiSettingsProxy(IBinder remote, String descriptor, int id) {
        super(remote, descriptor, id);
    }
}
