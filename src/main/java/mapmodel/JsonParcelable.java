/*
 * Wraps one JSON string and writes it into a Parcel as a single string field inside an object
 * header.
 */
package mapmodel;

import android.os.Parcel;
import android.os.Parcelable;

import map.ModelCreator;
import parcel.ParcelableBase;
import util.PreferenceUtils;
import validation.Checks;

public final class JsonParcelable extends ParcelableBase {
    public static final Parcelable.Creator<JsonParcelable> CREATOR = new ModelCreator(15);
    public final String json;

    public JsonParcelable(final String json) {
        Checks.notNull(json, "json must not be null");
        this.json = json;
    }

    @Override
    public final void writeToParcel(final Parcel parcel, final int flags) {
        int header = PreferenceUtils.beginObjectHeader(parcel, 20293);
        // The string is stored as field 2 between the header calls.
        PreferenceUtils.writeString(parcel, 2, this.json);
        PreferenceUtils.finishObjectHeader(parcel, header);
    }
}
