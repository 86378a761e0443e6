/*
 * Receives click and location callbacks from the Google Maps service through one binder stub, and
 * turns them into range-display changes on GMap. Each constructor registers the stub under a
 * different listener interface descriptor and fixes kind, which onTransact switches on. Only
 * transaction code 1 is handled: arguments are read, GMap's static fields are updated and a reply
 * is written. The listeners cooperate through those statics: location updates fill lastLocation,
 * marker clicks draw a line from it into previousRangeLine, circle clicks toggle rangeVisible, and
 * map clicks clear what the others drew.
 */
package app.map;

import android.graphics.Color;
import android.location.Location;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.util.Log;

import binder.BinderProxy;
import binder.CircleDelegate;
import binder.CircleDelegateProxy;
import binder.MarkerDelegate;
import binder.MarkerDelegateStub;
import binder.ParcelUtil;
import binder.RemoteStub;

import bs.Avare.ADSB.GMap;

import com.google.android.gms.internal.measurement.BaseProxy;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.RuntimeRemoteException;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import host.ListenerHost;

import java.util.Collections;
import java.util.Objects;

import mapmodel.PolylineOptions;
import mapmodel.PositionHandle;
import mapmodel.StyleItem;
import mapmodel.TileHandle;

import maps.lifecycle.RemoteWrapper;
import wrapper.RemoteHandle;

public final class OnMarkerClickStub
extends RemoteStub {
    /**
     * 0 is marker click, 1 my-location change, 2 circle click and 3 map click; the constructor
     * overloads differ only in parameter type, to pick one.
     */
    public final int kind;

    public OnMarkerClickStub(ListenerHost listenerHost, char c) {
        super("com.google.android.gms.maps.internal.IOnCircleClickListener", 2);
        this.kind = 2;
    }

    public OnMarkerClickStub(ListenerHost listenerHost, int n) {
        super("com.google.android.gms.maps.internal.IOnMapClickListener", 2);
        this.kind = 3;
    }

    public OnMarkerClickStub(ListenerHost listenerHost) {
        super("com.google.android.gms.maps.internal.IOnMarkerClickListener", 2);
        this.kind = 0;
    }

    public OnMarkerClickStub(ListenerHost listenerHost, byte by) {
        super("com.google.android.gms.maps.internal.IOnMyLocationChangeListener", 2);
        this.kind = 1;
    }

    @Override
    public final boolean onTransact(int n, Parcel parcel, Parcel parcel2) {
        int kind = this.kind;
        CircleDelegate circleDelegate = null;
        boolean handled = true;
        switch (kind) {
            case 0:
                // Marker clicked: draw a line from the current location to the marker
                if (n == 1) {
                    // The clicked marker arrives as a binder and is wrapped so its tag, id and
                    // position can be queried.
                    MarkerDelegate markerDelegate = MarkerDelegateStub.asInterface(parcel.readStrongBinder());
                    ParcelUtil.checkEnd(parcel);
                    StyleItem marker = new StyleItem(markerDelegate);
                    try {
                        // Only a marker tagged with the literal "Current max range: " is ignored;
                        // any other marker, including one without a tag, is handled.
                        if (!Objects.equals(marker.getTag(), "Current max range: ")) {
                            String id = marker.getId();
                            int length = id.length();
                            // The label is the last six characters of the id, e.g. "m12345678"
                            // gives "345678"; an id shorter than six throws here and ends in the
                            // catch below.
                            GMap.rangeLabel = id.substring(length - 6, length);
                            // rangeLabelSet makes the next map pass jump the camera to the
                            // new target.
                            GMap.rangeLabelSet = true;
                            // The line needs a reported location, so a click before the first
                            // location update only sets the label.
                            if (GMap.lastLocation != null) {
                                RemoteMapDelegate map = GMap.googleMap;
                                PolylineOptions options = new PolylineOptions();
                                LatLng start = new LatLng(GMap.lastLocation.getLatitude(), GMap.lastLocation.getLongitude());
                                LatLng[] points;
                                try {
                                    BaseProxy proxy = (BinderProxy) marker.handle;
                                    // The reply holds a LatLng after a presence flag; a zero flag
                                    // gives a null end point.
                                    Parcel reply = proxy.transactForReply(proxy.newRequest(), 4);
                                    Parcelable.Creator<LatLng> creator = LatLng.CREATOR;
                                    points = new LatLng[]{start,
                                            reply.readInt() != 0 ? creator.createFromParcel(reply) : null};
                                    reply.recycle();
                                } catch (RemoteException exception) {
                                    throw new RuntimeRemoteException(exception);
                                }
                                Collections.addAll(options.points, points);
                                options.width = 3.0F;
                                options.color = Color.GRAY;
                                // The line of an earlier marker click goes, and the new one is
                                // stored so that a later map click can remove it.
                                if (GMap.previousRangeLine != null) {
                                    GMap.previousRangeLine.remove();
                                }
                                GMap.previousRangeLine = map.addPolyline(options);
                            }
                            // A marker click also closes an open range display; the marker and its
                            // line are removed only when both exist.
                            if (GMap.rangeVisible) {
                                GMap.rangeVisible = false;
                                StyleItem rangeMarker = GMap.rangeMarker;
                                if (rangeMarker != null && GMap.rangeLine != null) {
                                    rangeMarker.remove();
                                    GMap.rangeLine.remove();
                                }
                            }
                        }
                    }
                    catch (Exception exception) {
                        // Any failure is recorded in Crashlytics and logged, and the reply is
                        // still written, so the remote caller gets no exception from this handler.
                        FirebaseCrashlytics.getInstance().recordException(exception);
                        Log.e("Avare ADSB", "onMarkerClick " + exception);
                    }
                    parcel2.writeNoException();
                    // The listener's boolean result is written as 0, that is false.
                    parcel2.writeInt(0);
                } else {
                    handled = false;
                }
                return handled;
            case 1:
                if (n == 1) {
                    // The new location replaces GMap.lastLocation, which later marker clicks use
                    // as the line's start.
                    RemoteHandle remoteHandle = RemoteWrapper.asInterface(parcel.readStrongBinder());
                    ParcelUtil.checkEnd(parcel);
                    GMap.lastLocation = (Location) RemoteWrapper.unwrap(remoteHandle);
                    parcel2.writeNoException();
                } else {
                    handled = false;
                }
                return handled;
            case 2:
                // Circle clicked: toggle the range display
                if (n == 1) {
                    IBinder strongBinder = parcel.readStrongBinder();
                    // A binder from this process is used through its local interface, any other is
                    // wrapped in a proxy; a null binder leaves the delegate null.
                    if (strongBinder != null) {
                        IInterface localInterface = strongBinder.queryLocalInterface("com.google.android.gms.maps.model.internal.ICircleDelegate");
                        if (localInterface instanceof CircleDelegate) {
                            circleDelegate = (CircleDelegate) localInterface;
                        } else {
                            circleDelegate = new CircleDelegateProxy(strongBinder, "com.google.android.gms.maps.model.internal.ICircleDelegate", 2);
                        }
                    }
                    ParcelUtil.checkEnd(parcel);
                    PositionHandle circle = new PositionHandle(circleDelegate);
                    // A hidden range is drawn around the clicked circle; a shown one is removed,
                    // its line and marker only when both are set.
                    boolean visible = GMap.rangeVisible;
                    GMap.rangeVisible = !visible;
                    if (!visible) {
                        GMap.drawRange(circle);
                    } else {
                        TileHandle rangeLine = GMap.rangeLine;
                        if (rangeLine != null && GMap.rangeMarker != null) {
                            rangeLine.remove();
                            GMap.rangeMarker.remove();
                        }
                    }
                    parcel2.writeNoException();
                } else {
                    handled = false;
                }
                return handled;
            default:
                // Map clicked: clear the range line and the range display
                if (n == 1) {
                    Parcelable.Creator<LatLng> creator = LatLng.CREATOR;
                    // The click position is read so the request is consumed up to checkEnd; the
                    // handler does not use it.
                    LatLng latLng = parcel.readInt() != 0 ? creator.createFromParcel(parcel) : null;
                    ParcelUtil.checkEnd(parcel);
                    // Clears the label and the marker-click line, then hides the range display the
                    // same way a marker click does.
                    GMap.rangeLabel = "";
                    TileHandle previousRangeLine = GMap.previousRangeLine;
                    if (previousRangeLine != null) {
                        previousRangeLine.remove();
                    }
                    if (GMap.rangeVisible) {
                        GMap.rangeVisible = false;
                        StyleItem rangeMarker = GMap.rangeMarker;
                        if (rangeMarker != null && GMap.rangeLine != null) {
                            rangeMarker.remove();
                            GMap.rangeLine.remove();
                        }
                    }
                    parcel2.writeNoException();
                } else {
                    handled = false;
                }
                return handled;
        }
    }
}
