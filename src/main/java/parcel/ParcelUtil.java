/*
 * Writes call arguments in the order a binder stub reads them. A nullable object goes as a flag
 * int followed by its data. An interface goes as its binder. A final check ensures the whole reply
 * was read.
 */
package parcel;

import android.os.BadParcelableException;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Writes binder call arguments: typed objects behind a presence flag, interfaces as strong binders.
 */
public class ParcelUtil {

    /** Writes 0 for null, else 1 and the object. */
    public static void writeParcelable(Parcel parcel, Parcelable value) {
        if (value == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            value.writeToParcel(parcel, 0);
        }
    }

    public static void writeStrongInterface(Parcel parcel, IInterface value) {
        // A null interface is still written, as a null binder, so the reader finds one entry at
        // this position.
        parcel.writeStrongBinder(value == null ? null : value.asBinder());
    }

    /** Fails when a call carried more than its arguments. */
    public static void enforceNoDataAvail(Parcel parcel) {
        int left = parcel.dataAvail();
        // Any unread bytes after the expected fields make this throw, naming the leftover count.
        if (left > 0) {
            throw new BadParcelableException("Parcel data not fully consumed, unread size: " + left);
        }
    }
}
