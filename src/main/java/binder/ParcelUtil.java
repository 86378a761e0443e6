/*
 * Two renamed forwards: checkEnd calls enforceNoDataAvail and writeBinder calls
 * writeStrongInterface, each with the same arguments.
 */
package binder;

import android.os.IInterface;
import android.os.Parcel;

/**
 * The listeners' and loader's name for {@link parcel.ParcelUtil}.
 */
public final class ParcelUtil extends parcel.ParcelUtil {
    public static void checkEnd(Parcel parcel) {
        enforceNoDataAvail(parcel);
    }

    public static void writeBinder(Parcel parcel, IInterface value) {
        writeStrongInterface(parcel, value);
    }
}
