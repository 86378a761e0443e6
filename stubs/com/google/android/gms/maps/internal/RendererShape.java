// Stands in for Google Play services' map renderer (its side of the map binders is not served):
// a marker, polyline or circle it draws.
package com.google.android.gms.maps.internal;

import android.content.Context;
import android.os.Parcel;

import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

/**
 * A drawn shape with the options it was added with (the served MarkerOptions, PolylineOptions or
 * CircleOptions), answering its delegate's calls: 1 remove, 4 position or centre, 6 title or
 * radius, 8 snippet, 11 show info window, then equals and hash code (marker 16/17, circle 17/18,
 * polyline 15/16).
 */
public final class RendererShape extends RendererBinder {
    public final Object options;
    public boolean removed, infoWindow;
    private final Context context;

    RendererShape(String descriptor, Object options, Context context) {
        super("model.internal." + descriptor);
        this.options = options;
        this.context = context;
    }

    public MarkerOptions marker() {
        return options instanceof MarkerOptions ? (MarkerOptions) options : null;
    }

    public PolylineOptions polyline() {
        return options instanceof PolylineOptions ? (PolylineOptions) options : null;
    }

    public CircleOptions circle() {
        return options instanceof CircleOptions ? (CircleOptions) options : null;
    }

    /** The drawable resource id of a marker's icon (made by the bitmap factory), or 0. */
    public int icon() {
        return marker() == null || marker().getIcon() == null ? 0 : (Integer) ObjectWrapper.unwrap(marker().getIcon().zza());
    }

    @Override
    void answer(int code, Parcel data, Parcel reply) {
        int equalsCode = marker() != null ? 16 : circle() != null ? 17 : 15;
        LatLng position = marker() != null ? marker().getPosition() : circle() != null ? circle().getCenter() : null;
        // Only removal and the info window change state here; calls that set a position, title or
        // radius are ignored, so the getters keep answering from the options given when the shape
        // was added, unlike the real delegates.
        if (code == 1) removed = true;
        else if (code == 4 && position != null) {
            reply.writeInt(1);
            position.writeToParcel(reply, 0);
        } else if (code == 6 && circle() != null) reply.writeDouble(circle().getRadius());
        else if (code == 6 || code == 8) reply.writeString(code == 6 ? marker().getTitle() : marker().getSnippet());
        else if (code == 11) infoWindow = true;
        else if (code == equalsCode) reply.writeInt(data.readStrongBinder() == this ? 1 : 0);
        else if (code == equalsCode + 1) reply.writeInt(System.identityHashCode(this));
    }

    @Override
    public String toString() {
        if (marker() != null) {
            return "marker \"" + marker().getTitle() + "\" at " + at(marker().getPosition()) + " rotation " + marker().getRotation()
                    + " icon " + (icon() == 0 ? "-" : context.getResources().getResourceEntryName(icon())) + (infoWindow ? " [" + marker().getSnippet() + "]" : "");
        }
        if (circle() != null) return "circle at " + at(circle().getCenter()) + " radius " + Math.round(circle().getRadius()) + " m";
        StringBuilder text = new StringBuilder(String.format("line #%08x", polyline().getColor()));
        for (LatLng point : polyline().getPoints()) text.append(' ').append(at(point));
        return text.toString();
    }

    static String at(LatLng point) {
        return point == null ? "-" : String.format(java.util.Locale.US, "%.5f,%.5f", point.latitude, point.longitude);
    }
}
