/*
 * Static helper that is never instantiated; writeBinder forwards straight to
 * parcel.ParcelUtil.writeStrongInterface.
 */
package ipc;

import android.os.IInterface;
import android.os.Parcel;

/**
 * Writes a wrapper argument as a strong binder.
 */
public final class ParcelUtils {

    private ParcelUtils() {
    }

    public static void writeBinder(Parcel data, IInterface value) {
        parcel.ParcelUtil.writeStrongInterface(data, value);
    }
}
