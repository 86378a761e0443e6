package wrapper;

import android.os.IInterface;

/**
 * Handle of a wrapped object (see maps.lifecycle.IObjectWrapper).
 */
public interface RemoteHandle extends IInterface {
}
