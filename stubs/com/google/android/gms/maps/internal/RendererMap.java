// Stands in for Google Play services' map renderer (its side of the map binders is not served):
// the map (IGoogleMapDelegate), which records what is drawn instead of drawing it.
package com.google.android.gms.maps.internal;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The renderer's map: keeps the shapes added since the last clear, the camera target, the style
 * JSON, the my-location layer (fed by GPS fixes) and the listeners the client registered, which a
 * run calls through the click methods.
 */
public final class RendererMap extends RendererBinder {
    /** The map last handed to a client, for a run to read. */
    public static RendererMap last;
    public final List<RendererShape> shapes = new ArrayList<>();
    public LatLng camera;
    public String style;
    public boolean myLocation, toolbar = true;
    private final Context context;
    private final Map<Integer, IBinder> listeners = new HashMap<>();
    private final LocationListener locationListener = this::moveLocation;
    private final RendererBinder uiSettings = new RendererBinder("internal.IUiSettingsDelegate") {
        @Override
        void answer(int code, Parcel data, Parcel reply) {
            // Only the toolbar setting is kept; every other UI setting is accepted and ignored.
            if (code == 18) toolbar = data.readInt() != 0;
        }
    };

    RendererMap(Context context) {
        super("internal.IGoogleMapDelegate");
        this.context = context;
    }

    @Override
    void answer(int code, Parcel data, Parcel reply) {
        switch (code) {
            case 4: case 5:
                // Move and animate both set the target at once, with no animation, and keep no
                // zoom or bearing, unlike the real map.
                camera = ObjectWrapper.unwrap(IObjectWrapper.Stub.asInterface(data.readStrongBinder()));
                break;
            case 9: case 11: case 35:
                if (data.readInt() == 0) throw new IllegalArgumentException("no options");
                Object options = code == 9 ? PolylineOptions.CREATOR.createFromParcel(data)
                        : code == 11 ? MarkerOptions.CREATOR.createFromParcel(data) : CircleOptions.CREATOR.createFromParcel(data);
                RendererShape shape = new RendererShape(code == 9 ? "IPolylineDelegate" : code == 11 ? "IMarkerDelegate" : "ICircleDelegate", options, context);
                shapes.add(shape);
                reply.writeStrongBinder(shape);
                break;
            case 14:
                for (RendererShape each : shapes) each.removed = true;
                shapes.clear();
                break;
            case 22:
                showMyLocation(data.readInt() != 0);
                break;
            case 25:
                reply.writeStrongBinder(uiSettings);
                break;
            case 28: case 30: case 32: case 33: case 36: case 89:
                listeners.put(code, data.readStrongBinder());
                // A new my-location listener soon hears of the last fix.
                Location fix = code == 36 && myLocation
                        ? context.getSystemService(LocationManager.class).getLastKnownLocation(LocationManager.GPS_PROVIDER) : null;
                if (fix != null) new Handler(Looper.getMainLooper()).post(() -> moveLocation(fix));
                break;
            case 91:
                int end = data.readInt() == 0 ? data.dataPosition() : SafeParcelReader.validateObjectHeader(data);
                while (data.dataPosition() < end) {
                    int header = SafeParcelReader.readHeader(data);
                    if (SafeParcelReader.getFieldId(header) == 2) style = SafeParcelReader.createString(data, header);
                    else SafeParcelReader.skipUnknownField(data, header);
                }
                // Success is always answered, even for style JSON the real map would fail to
                // parse.
                reply.writeInt(1);
                break;
            // Other calls, zoom and map type among them, change nothing and get an empty reply.
            default:
                break;
        }
    }

    /** The my-location layer follows the GPS fixes while it is on. */
    void showMyLocation(boolean on) {
        LocationManager manager = context.getSystemService(LocationManager.class);
        myLocation = on;
        if (on) manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener, Looper.getMainLooper());
        else manager.removeUpdates(locationListener);
    }

    /** Shapes drawn and not removed. */
    public List<RendererShape> drawn() {
        List<RendererShape> drawn = new ArrayList<>();
        for (RendererShape shape : shapes) if (!shape.removed) drawn.add(shape);
        return drawn;
    }

    /** Clicks the drawn marker with this title; false when there is none. */
    public boolean clickMarker(String title) {
        for (RendererShape shape : drawn()) {
            if (shape.marker() == null || !title.equals(shape.marker().getTitle())) continue;
            IBinder listener = listeners.get(30);
            Parcel reply = listener == null ? null : call(listener, "internal.IOnMarkerClickListener", shape);
            boolean consumed = reply != null && reply.readInt() != 0;
            if (reply != null) reply.recycle();
            // Unless the client consumed the click, the map centres the marker and opens its info window.
            if (!consumed) {
                camera = shape.marker().getPosition();
                shape.infoWindow = true;
            }
            return true;
        }
        return false;
    }

    public void clickInfoWindow(RendererShape marker) {
        notify(32, "internal.IOnInfoWindowClickListener", marker);
    }

    public void clickMap(LatLng point) {
        notify(28, "internal.IOnMapClickListener", point);
    }

    public void clickCircle(RendererShape circle) {
        notify(89, "internal.IOnCircleClickListener", circle);
    }

    public void moveLocation(Location location) {
        if (myLocation) notify(36, "internal.IOnMyLocationChangeListener", ObjectWrapper.wrap(location).asBinder());
    }

    private void notify(int code, String descriptor, Object argument) {
        if (listeners.get(code) != null) call(listeners.get(code), descriptor, argument).recycle();
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder("map: camera " + RendererShape.at(camera) + (style != null ? ", styled" : "")
                + (myLocation ? ", my location" : "") + "\n");
        for (RendererShape shape : drawn()) text.append("  ").append(shape).append('\n');
        return text.toString();
    }
}
