package delegate;

import android.os.IInterface;

/**
 * A circle on the renderer's side (com.google.android.gms.maps.model.internal.ICircleDelegate).
 */
public interface PositionDelegate extends IInterface {
}
