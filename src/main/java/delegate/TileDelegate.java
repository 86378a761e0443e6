package delegate;

import android.os.IInterface;

/**
 * A polyline on the renderer's side (com.google.android.gms.maps.model.internal.IPolylineDelegate).
 */
public interface TileDelegate extends IInterface {
}
