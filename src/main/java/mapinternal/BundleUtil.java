/*
 * Static helper that is never instantiated.
 */
package mapinternal;

import android.os.Bundle;
import android.os.Parcelable;

/**
 * Bundle helpers of the map lifecycle steps.
 */
public final class BundleUtil {

    private BundleUtil() {
    }

    /** Copies every entry of from into to; nothing happens when either is null. */
    public static void copyBundle(Bundle from, Bundle to) {
        if (from != null && to != null) {
            // putAll overwrites any key that the target bundle already holds.
            to.putAll(from);
        }
    }

    /**
     * The bundle must be non-null, because it is called directly.
     */
    public static void putParcelable(Bundle bundle, String key, Parcelable value) {
        bundle.putParcelable(key, value);
    }
}
