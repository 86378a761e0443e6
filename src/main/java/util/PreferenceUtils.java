/*
 * Holds shared helpers: the app's private preferences file, Mode A decoding from status bytes,
 * camera updates through the renderer's factory, and a safe parcel writer. cameraUpdateDelegate
 * must be set before newLatLng is called. Each writer reserves a size slot with beginObjectHeader
 * and fills it with finishObjectHeader after the data. The two calls must therefore be paired
 * around every object or variable-size field.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.RuntimeRemoteException;

import java.util.List;

import app.map.ObjectHolder;
import validation.Checks;
import parcel.ParcelUtil;
import remote.FactoryDelegate;
import maps.lifecycle.RemoteWrapper;

/**
 * The app's one preferences file and small helpers that the decoders and the map client share.
 */
public final class PreferenceUtils {

    private PreferenceUtils() {
    }

    /** The app's shared preferences: every caller gets the same file. */
    public static SharedPreferences getPreferences(Context context) {
        // The name is the package name plus _preferences, so every caller opens the same private
        // file.
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    /**
     * Mode A code of a DF17 status message: the 13-bit identity C1 A1 C2 A2 C4 A4 X B1 D1 B2 D2 B4 D4
     * (message bytes 5 and 6) as four octal digits A B C D.
     */
    public static String squawkCode(int[] message) {
        // The low 5 bits of byte 5 give identity bits 12 to 8, and byte 6 gives bits 7 to 0. Byte
        // 6 is not masked, so it must already be in 0 to 255.
        int id13 = ((message[5] & 0x1F) << 8) | message[6];
        // Each octal digit gathers three spaced bits with its 1-bit lowest, so A is A1 | A2<<1 |
        // A4<<2 from bits 11, 9 and 7.
        int a = bit(id13, 11) | bit(id13, 9) << 1 | bit(id13, 7) << 2;
        int b = bit(id13, 5) | bit(id13, 3) << 1 | bit(id13, 1) << 2;
        int c = bit(id13, 12) | bit(id13, 10) << 1 | bit(id13, 8) << 2;
        int d = bit(id13, 4) | bit(id13, 2) << 1 | bit(id13, 0) << 2;
        // The digits are joined as text, so 7, 7, 0, 0 gives "7700".
        return "" + a + b + c + d;
    }

    private static int bit(int value, int position) {
        return (value >> position) & 1;
    }

    /** The renderer's camera update factory, stored by the map loader (AppUtils.getPreferredRenderer). */
    public static FactoryDelegate cameraUpdateDelegate;

    /** A camera update that centres the map on latLng (camera factory code 8). */
    public static ObjectHolder newLatLng(LatLng latLng) {
        try {
            FactoryDelegate factory = Checks.notNull(cameraUpdateDelegate, "CameraUpdateFactory is not initialized");
            Parcel request = factory.newRequest();
            ParcelUtil.writeParcelable(request, latLng);
            Parcel reply = factory.transactForReply(request, 8);
            // The binder is read before the reply is recycled, since a recycled parcel must not be
            // read.
            ObjectHolder update = new ObjectHolder(RemoteWrapper.asInterface(reply.readStrongBinder()), 0);
            reply.recycle();
            return update;
        } catch (RemoteException e) {
            // The remote failure is rethrown unchecked, so callers need no throws clause.
            throw new RuntimeRemoteException(e);
        }
    }

    // Safe parcel writer: an object or a variable-size field is a header int (0xFFFF << 16 | id)
    // and a size int patched in when it ends; a fixed-size field is one int (size << 16 | id).

    /** Starts an object (id 20293) or a variable-size field; returns where its data starts. */
    public static int beginObjectHeader(Parcel parcel, int id) {
        // 0xFFFF in the high half marks that a separate size int follows the header.
        parcel.writeInt(0xFFFF0000 | id);
        // This is a placeholder size, overwritten by finishObjectHeader once the data length is
        // known.
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    public static void finishObjectHeader(Parcel parcel, int start) {
        int end = parcel.dataPosition();
        // The size slot lies one int before start. For example, a header at 0 puts the size at 4
        // and start at 8, so data ending at 20 patches in 12.
        parcel.setDataPosition(start - Integer.BYTES);
        parcel.writeInt(end - start);
        // Returning to end makes later writes append after the data instead of overwriting it.
        parcel.setDataPosition(end);
    }

    public static void writeHeader(Parcel parcel, int id, int size) {
        // Sizes below 0xFFFF fit in the header's high half. Larger ones need the extended form,
        // because 0xFFFF there is the extended marker.
        if (size >= 0xFFFF) {
            parcel.writeInt(0xFFFF0000 | id);
            parcel.writeInt(size);
        } else {
            parcel.writeInt(size << 16 | id);
        }
    }

    // The field writers below leave out a null value.
    public static void writeParcelable(Parcel parcel, int id, Parcelable value, int flags) {
        if (value != null) {
            int start = beginObjectHeader(parcel, id);
            value.writeToParcel(parcel, flags);
            finishObjectHeader(parcel, start);
        }
    }

    public static void writeString(Parcel parcel, int id, String value) {
        if (value != null) {
            int start = beginObjectHeader(parcel, id);
            parcel.writeString(value);
            finishObjectHeader(parcel, start);
        }
    }

    public static void writeIBinder(Parcel parcel, int id, IBinder value) {
        if (value != null) {
            int start = beginObjectHeader(parcel, id);
            parcel.writeStrongBinder(value);
            finishObjectHeader(parcel, start);
        }
    }

    /** The count, then per item 0 for null or its size and the item. */
    public static void writeTypedList(Parcel parcel, int id, List<? extends Parcelable> values) {
        if (values != null) {
            int start = beginObjectHeader(parcel, id);
            // The count includes null items, each of which takes only its 0 marker.
            parcel.writeInt(values.size());
            for (Parcelable value : values) {
                if (value == null) {
                    parcel.writeInt(0);
                } else {
                    int sizeAt = parcel.dataPosition();
                    // The 1 is a placeholder, overwritten with the item's byte length once the
                    // item is written, in the same way finishObjectHeader patches a size.
                    parcel.writeInt(1);
                    int itemStart = parcel.dataPosition();
                    value.writeToParcel(parcel, 0);
                    int end = parcel.dataPosition();
                    parcel.setDataPosition(sizeAt);
                    parcel.writeInt(end - itemStart);
                    // Returning to end places the next item, or the list's own size patch, after
                    // this item.
                    parcel.setDataPosition(end);
                }
            }
            finishObjectHeader(parcel, start);
        }
    }
}
