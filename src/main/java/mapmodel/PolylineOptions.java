/*
 * Parcelable polyline with defaults of width 10 and black. writeToParcel opens an object header,
 * writes each field as an id-and-size header followed by its value, then closes the object with
 * the saved header position.
 */
package mapmodel;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import map.ModelCreator;
import parcel.ParcelableBase;
import util.PreferenceUtils;

/**
 * A line through points, written as a tagged parcel object with field ids 2 to 8.
 */
public final class PolylineOptions extends ParcelableBase {
    public static final Parcelable.Creator<PolylineOptions> CREATOR = new ModelCreator(18);
    public final List<LatLng> points = new ArrayList<>();
    public float width = 10f;
    public int color = Color.BLACK;

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The returned position must be kept and passed to finishObjectHeader once every field is
        // written.
        int header = PreferenceUtils.beginObjectHeader(parcel, 20293);
        PreferenceUtils.writeTypedList(parcel, 2, points);
        // Size 4 matches the single float or int that follows each header.
        PreferenceUtils.writeHeader(parcel, 3, 4);
        parcel.writeFloat(width);
        PreferenceUtils.writeHeader(parcel, 4, 4);
        parcel.writeInt(color);
        // The app never changes these: z-index 0, visible, not geodesic, not clickable.
        PreferenceUtils.writeHeader(parcel, 5, 4);
        parcel.writeFloat(0f);
        PreferenceUtils.writeHeader(parcel, 6, 4);
        parcel.writeInt(1);
        PreferenceUtils.writeHeader(parcel, 7, 4);
        parcel.writeInt(0);
        PreferenceUtils.writeHeader(parcel, 8, 4);
        parcel.writeInt(0);
        // Pairs with beginObjectHeader through the saved position, so it must come after every
        // field.
        PreferenceUtils.finishObjectHeader(parcel, header);
    }
}
