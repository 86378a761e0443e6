package remote;

import android.os.IInterface;

/**
 * The renderer's side of a map fragment (IMapFragmentDelegate).
 */
public interface MapFragmentDelegate extends IInterface {
}
