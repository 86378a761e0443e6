package delegate;

import android.os.IInterface;

/**
 * A marker on the renderer's side (com.google.android.gms.maps.model.internal.IMarkerDelegate).
 */
public interface StyleDelegate extends IInterface {
}
