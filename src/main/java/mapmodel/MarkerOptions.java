/*
 * Holds marker settings and serializes them into a Parcel as numbered fields inside an object
 * header. The no-argument constructor sets defaults for the anchors, visibility and alpha, while
 * the int constructor leaves every field at Java's zero, false or null. writeToParcel writes the
 * icon and the info window view as binders, next to the plain values.
 */
package mapmodel;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;

import maps.lifecycle.RemoteWrapper;
import map.ModelCreator;
import app.map.ObjectHolder;
import parcel.ParcelableBase;
import util.PreferenceUtils;

public class MarkerOptions extends ParcelableBase {
    public static final Parcelable.Creator<MarkerOptions> CREATOR = new ModelCreator(16);
    public float zIndex;
    public float anchorU;
    public float anchorV;
    public View infoWindow;
    public int tag;
    public String name;
    public float elevation;
    public ObjectHolder icon;
    public boolean draggable;
    public boolean visible;
    public boolean flat;
    public float rotation;
    public float infoWindowAnchorU;
    public float infoWindowAnchorV;
    public float alpha;
    public int backgroundColor;
    public LatLng position;
    public String title;
    public String snippet;

    /**
     * Example defaults: anchor (0.5, 1), info window anchor (0.5, 0), alpha 1 and visible true;
     * draggable, zIndex, rotation and the rest stay zero or false.
     */
    public MarkerOptions() {
        anchorU = 0.5f;
        anchorV = 1f;
        visible = true;
        flat = false;
        rotation = 0f;
        infoWindowAnchorU = 0.5f;
        infoWindowAnchorV = 0f;
        alpha = 1f;
        backgroundColor = 0;
    }

    @Override
    public final void writeToParcel(final Parcel parcel, final int flags) {
        int header = PreferenceUtils.beginObjectHeader(parcel, 20293);
        PreferenceUtils.writeParcelable(parcel, 2, this.position, flags);
        PreferenceUtils.writeString(parcel, 3, this.title);
        PreferenceUtils.writeString(parcel, 4, this.snippet);
        ObjectHolder iconHolder = this.icon;
        // A missing icon is written as a null binder; otherwise the binder of the holder's wrapped
        // object is sent.
        IBinder iconBinder = iconHolder == null ? null : iconHolder.wrapped.asBinder();
        PreferenceUtils.writeIBinder(parcel, 5, iconBinder);
        float f = this.anchorU;
        PreferenceUtils.writeHeader(parcel, 6, 4);
        parcel.writeFloat(f);
        f = this.anchorV;
        PreferenceUtils.writeHeader(parcel, 7, 4);
        parcel.writeFloat(f);
        boolean bl = this.draggable;
        PreferenceUtils.writeHeader(parcel, 8, 4);
        parcel.writeInt(bl ? 1 : 0);
        bl = this.visible;
        PreferenceUtils.writeHeader(parcel, 9, 4);
        parcel.writeInt(bl ? 1 : 0);
        bl = this.flat;
        PreferenceUtils.writeHeader(parcel, 10, 4);
        parcel.writeInt(bl ? 1 : 0);
        f = this.rotation;
        PreferenceUtils.writeHeader(parcel, 11, 4);
        parcel.writeFloat(f);
        f = this.infoWindowAnchorU;
        PreferenceUtils.writeHeader(parcel, 12, 4);
        parcel.writeFloat(f);
        f = this.infoWindowAnchorV;
        PreferenceUtils.writeHeader(parcel, 13, 4);
        parcel.writeFloat(f);
        f = this.alpha;
        PreferenceUtils.writeHeader(parcel, 14, 4);
        parcel.writeFloat(f);
        f = this.zIndex;
        PreferenceUtils.writeHeader(parcel, 15, 4);
        parcel.writeFloat(f);
        // Field number 16 is not written; backgroundColor uses 17.
        int n2 = this.backgroundColor;
        PreferenceUtils.writeHeader(parcel, 17, 4);
        parcel.writeInt(n2);
        // The info window view is always wrapped, even when null, so field 18 is present in every
        // parcel.
        RemoteWrapper objectWrapper = new RemoteWrapper(this.infoWindow);
        PreferenceUtils.writeIBinder(parcel, 18, objectWrapper);
        n2 = this.tag;
        PreferenceUtils.writeHeader(parcel, 19, 4);
        parcel.writeInt(n2);
        PreferenceUtils.writeString(parcel, 20, this.name);
        f = this.elevation;
        PreferenceUtils.writeHeader(parcel, 21, 4);
        parcel.writeFloat(f);
        PreferenceUtils.finishObjectHeader(parcel, header);
    }

    /**
     * Unlike the no-argument constructor, this leaves visible false and alpha 0, with every other
     * field at its default.
     */
    public MarkerOptions(int unused) {
    }
}
