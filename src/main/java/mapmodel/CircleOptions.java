/*
 * Holds circle drawing settings and writes them into a Parcel as numbered fields framed by an
 * object header.
 */
package mapmodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

import map.ModelCreator;
import parcel.ParcelableBase;
import util.PreferenceUtils;

public final class CircleOptions extends ParcelableBase {
    public static final Parcelable.Creator<CircleOptions> CREATOR = new ModelCreator(12);
    public LatLng source;
    public double radius;
    public float strokeWidth;
    public int strokeColor;
    public int fillColor;
    public float zIndex;
    public boolean visible;
    public boolean clickable;
    public ArrayList strokePattern;

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The value returned here is handed to finishObjectHeader after the last field, so every
        // field write sits between these two calls.
        int header = PreferenceUtils.beginObjectHeader(parcel, 20293);
        PreferenceUtils.writeParcelable(parcel, 2, this.source, flags);
        double d = this.radius;
        // Each fixed-size field is written as a header with its field number and size, then the
        // value: 8 for the double radius, 4 for floats and ints.
        PreferenceUtils.writeHeader(parcel, 3, 8);
        parcel.writeDouble(d);
        float f = this.strokeWidth;
        PreferenceUtils.writeHeader(parcel, 4, 4);
        parcel.writeFloat(f);
        int n = this.strokeColor;
        PreferenceUtils.writeHeader(parcel, 5, 4);
        parcel.writeInt(n);
        n = this.fillColor;
        PreferenceUtils.writeHeader(parcel, 6, 4);
        parcel.writeInt(n);
        f = this.zIndex;
        PreferenceUtils.writeHeader(parcel, 7, 4);
        parcel.writeFloat(f);
        boolean bl = this.visible;
        PreferenceUtils.writeHeader(parcel, 8, 4);
        // Booleans are stored as 4-byte ints, 1 for true and 0 for false.
        parcel.writeInt(bl ? 1 : 0);
        bl = this.clickable;
        PreferenceUtils.writeHeader(parcel, 9, 4);
        parcel.writeInt(bl ? 1 : 0);
        PreferenceUtils.writeTypedList(parcel, 10, this.strokePattern);
        PreferenceUtils.finishObjectHeader(parcel, header);
    }
}
