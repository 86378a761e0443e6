package remote;

import android.os.IBinder;

import com.google.android.gms.internal.measurement.x_2;

/**
 * Proxy of the map's UI settings (IUiSettingsDelegate).
 */
public final class UiSettingsProxy extends x_2 {
    public UiSettingsProxy(IBinder remote, String descriptor, int id) {
        super(remote, descriptor, id);
    }
}
