// Stands in for Google Play services' map renderer (its side of the map binders is not served):
// the creator the client loads by this class name from the Google Play services package.
package com.google.android.gms.maps.internal;

import android.content.Context;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.model.LatLng;

/**
 * The renderer's creator (ICreator): 2 a map fragment delegate, 4 the camera update factory (an
 * update is the wrapped target), 5 the bitmap descriptor factory (a descriptor is the wrapped
 * drawable id), 9 the renderer kind (2, latest); 6, 10 and 11 are taken and ignored.
 */
public final class CreatorImpl extends RendererBinder {
    private final RendererBinder cameraFactory = new RendererBinder("internal.ICameraUpdateFactoryDelegate") {
        @Override
        void answer(int code, Parcel data, Parcel reply) {
            // Only code 8 makes an update (the wrapped target); every other factory call, such as
            // a zoom or bounds update, gets an empty reply, unlike the real factory, which builds
            // each kind.
            if (code == 8 && data.readInt() != 0) reply.writeStrongBinder(wrap(LatLng.CREATOR.createFromParcel(data)));
        }
    };
    private final RendererBinder bitmapFactory = new RendererBinder("model.internal.IBitmapDescriptorFactoryDelegate") {
        @Override
        void answer(int code, Parcel data, Parcel reply) {
            if (code == 1) reply.writeStrongBinder(wrap(data.readInt()));
        }
    };

    public CreatorImpl() {
        super("internal.ICreator");
    }

    @Override
    void answer(int code, Parcel data, Parcel reply) {
        if (code == 2) reply.writeStrongBinder(new MapFragmentImpl(unwrap(data.readStrongBinder())));
        else if (code == 4) reply.writeStrongBinder(cameraFactory);
        else if (code == 5) reply.writeStrongBinder(bitmapFactory);
        else if (code == 9) reply.writeInt(2);
    }

    static IBinder wrap(Object object) {
        return ObjectWrapper.wrap(object).asBinder();
    }

    static <T> T unwrap(IBinder wrapper) {
        return ObjectWrapper.unwrap(IObjectWrapper.Stub.asInterface(wrapper));
    }

    /**
     * A map fragment's delegate (IMapFragmentDelegate) for the activity it was made for: 1 its map,
     * 4 the view, 8 destroy (the my-location layer stops), 11 ready, 12 getMapAsync (the callback is
     * called with the map on the main thread); the other lifecycle calls are taken and ignored.
     */
    static final class MapFragmentImpl extends RendererBinder {
        private final Context context;
        private final RendererMap map;

        MapFragmentImpl(Context context) {
            super("internal.IMapFragmentDelegate");
            this.context = context;
            map = new RendererMap(context);
        }

        @Override
        void answer(int code, Parcel data, Parcel reply) {
            // Code 4 hands back a blank View, where the real delegate returns the view that draws
            // the map.
            if (code == 1) reply.writeStrongBinder(map);
            else if (code == 4) reply.writeStrongBinder(wrap(new View(context)));
            else if (code == 8 && map.myLocation) map.showMyLocation(false);
            else if (code == 11) reply.writeInt(1);
            else if (code == 12) {
                IBinder callback = data.readStrongBinder();
                new Handler(Looper.getMainLooper()).post(() -> {
                    RendererMap.last = map;
                    call(callback, "internal.IOnMapReadyCallback", map).recycle();
                });
            }
        }
    }
}
