/*
 * One creator class serves several parcelable model types, told apart only by the kind stored at
 * construction.
 */
package map;

import android.os.Parcel;
import android.os.Parcelable;

import mapmodel.CircleOptions;
import mapmodel.JsonParcelable;
import mapmodel.MarkerOptions;
import mapmodel.PolylineOptions;

/**
 * Creator shared by the map model classes; kind picks the class (12 circle, 15 style, 16 marker,
 * 18 polyline). The client only writes these objects: reading them is the renderer's part.
 */
public final class ModelCreator implements Parcelable.Creator {
    public final int kind;

    public ModelCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel source) {
        // Always throws, so reading any of these types from a parcel fails.
        throw new UnsupportedOperationException("map options are read by the renderer");
    }

    @Override
    public Object[] newArray(int size) {
        switch (kind) {
            case 12:
                return new CircleOptions[size];
            case 15:
                return new JsonParcelable[size];
            case 16:
                return new MarkerOptions[size];
            // Every kind other than 12, 15 or 16, not only 18, yields a PolylineOptions array.
            default:
                return new PolylineOptions[size];
        }
    }
}
