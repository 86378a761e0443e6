/*
 * Adds one alias, writeParcelable, which calls the inherited writeStrongInterface unchanged.
 */
package ipc;

import android.os.IInterface;
import android.os.Parcel;

/**
 * The map callbacks' name for {@link parcel.ParcelUtil}; listeners and wrappers go out as strong
 * binders.
 */
public final class ParcelUtil extends parcel.ParcelUtil {

    public static void writeParcelable(Parcel parcel, IInterface value) {
        writeStrongInterface(parcel, value);
    }
}
