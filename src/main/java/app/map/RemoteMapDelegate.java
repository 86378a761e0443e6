/*
 * Sends map calls to the renderer over binder. Each call builds a request holding the interface
 * token, writes its argument and sends it under a fixed code; where the renderer answers, it reads
 * a binder or an int from the reply. Each constructor sets one role and leaves the other role's
 * fields null, so fragment calls need the first constructor and map calls the second. Every
 * RemoteException is rethrown as the unchecked RuntimeRemoteException.
 */
package app.map;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.google.android.gms.internal.measurement.BaseProxy;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.RuntimeRemoteException;

import binder.CircleDelegateProxy;
import coroutines.Continuation;
import datastore.CollectorAdapter;
import delegate.TileDelegateProxy;
import ipc.MarkerStub;
import mapinternal.RemoteMapObject;
import mapmodel.CircleOptions;
import mapmodel.JsonParcelable;
import mapmodel.MarkerOptions;
import mapmodel.PolylineOptions;
import mapmodel.PositionHandle;
import mapmodel.StyleItem;
import mapmodel.TileHandle;
import parcel.ParcelUtil;
import remote.MapDelegateProxy;
import remote.MapFragmentDelegate;
import settings.UiSettingsHolder;

/**
 * The client's map in two roles: a map fragment's delegate on the renderer's side (fragment and
 * remote, used by the lifecycle steps), or the map itself (mapDelegate, its calls below).
 */
public final class RemoteMapDelegate {
    public final MapFragment fragment;
    public final MapFragmentDelegate remote;
    public final MapDelegateProxy mapDelegate;
    /**
     * Neither constructor sets this field, so it stays null until assigned.
     */
    public UiSettingsHolder uiSettingsHolder;

    public RemoteMapDelegate(MapFragment fragment, MapFragmentDelegate remote) {
        this.fragment = fragment;
        this.remote = remote;
        this.mapDelegate = null;
    }

    public RemoteMapDelegate(MapDelegateProxy mapDelegate) {
        this.fragment = null;
        this.remote = null;
        this.mapDelegate = mapDelegate;
    }

    /** Fragment role, code 12: the renderer calls back once its map is ready. */
    public void getMapAsync(MapReadyCallback callback) {
        try {
            // The fragment delegate must be a RemoteMapObject; any other type throws
            // ClassCastException here.
            BaseProxy proxy = (RemoteMapObject) remote;
            Parcel request = proxy.newRequest();
            // The callback is wrapped in a stub so the renderer can call it back over binder.
            // Nothing is read from the reply, and transact recycles both parcels.
            ParcelUtil.writeStrongInterface(request, new MapCallbackStub(callback));
            proxy.transact(request, 12);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    /** Code 11; null when the renderer gives no marker. */
    public StyleItem addMarker(MarkerOptions options) {
        IBinder marker = call(11, options);
        // A null binder gives null rather than a wrapper around nothing.
        return marker == null ? null : new StyleItem(MarkerStub.asInterface(marker));
    }

    /** Code 9. */
    public TileHandle addPolyline(PolylineOptions options) {
        // The returned binder is wrapped as a polyline proxy under the IPolylineDelegate
        // descriptor.
        return new TileHandle(new TileDelegateProxy(call(9, options),
                "com.google.android.gms.maps.model.internal.IPolylineDelegate", 2));
    }

    /** Code 35. */
    public PositionHandle addCircle(CircleOptions options) {
        return new PositionHandle(new CircleDelegateProxy(call(35, options),
                "com.google.android.gms.maps.model.internal.ICircleDelegate", 2));
    }

    /** Code 4 with the camera update made by the factory. */
    public void moveCamera(ObjectHolder update) {
        try {
            Parcel request = mapDelegate.newRequest();
            // The update goes over as the binder of its wrapped object; no reply is read.
            ParcelUtil.writeStrongInterface(request, update.wrapped);
            mapDelegate.transact(request, 4);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    /** Code 91; true when the renderer took the style. */
    public boolean setMapStyle(JsonParcelable style) {
        try {
            Parcel request = mapDelegate.newRequest();
            ParcelUtil.writeParcelable(request, style);
            Parcel reply = mapDelegate.transactForReply(request, 91);
            // The renderer answers with an int, and any non-zero value counts as applied. The
            // reply is recycled here because transactForReply leaves that to the caller.
            boolean applied = reply.readInt() != 0;
            reply.recycle();
            return applied;
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    /** A map is no flow: there is nothing to collect from it. */
    public Object runSuspending(CollectorAdapter collector, Continuation continuation) {
        // Always throws, whatever the arguments.
        throw new UnsupportedOperationException("a map delegate has no values to collect");
    }

    // Sends the options as a typed object and returns the binder of the shape drawn.
    private IBinder call(int code, Parcelable options) {
        try {
            Parcel request = mapDelegate.newRequest();
            ParcelUtil.writeParcelable(request, options);
            Parcel reply = mapDelegate.transactForReply(request, code);
            // The binder is read before recycling, because recycling returns the parcel to the
            // pool.
            IBinder shape = reply.readStrongBinder();
            reply.recycle();
            return shape;
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }
}
