/*
 * Gives subclasses describeContents of 0, which means they write no file descriptors.
 */
package parcel;

import android.os.Parcelable;

/**
 * Base of the map options written as safe parcels (see util.PreferenceUtils' writer).
 */
public abstract class ParcelableBase implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }
}
