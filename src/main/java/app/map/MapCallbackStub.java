/*
 * Implements one binder stub that serves three Google Maps callback interfaces, choosing its
 * behaviour from the `kind` set by whichever constructor built it. For kind 0, the map-ready
 * transaction wraps the received map delegate and stores it in the static `GMap.googleMap`. It
 * then applies the theme, camera, location and UI settings, and registers the listeners, all
 * through that static field. Two of those listeners are new `MapCallbackStub` instances of kinds 1
 * and 2, so one ready call sets up the other two kinds. Kind 1 reacts to an info window click by
 * reading the marker title, and kind 2 builds the info window content; each branch returns false
 * for transaction codes other than its own.
 */
package app.map;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import bs.Avare.ADSB.GMap;
import bs.Avare.ADSB.R;

import binder.RemoteStub;
import app.bridge.DelegatingAdapter;
import validation.Checks;
import core.ContextHolder;
import events.IntDispatcher;
import ipc.MarkerHandle;
import ipc.MarkerProxy;
import ipc.MarkerStub;
import ipc.ParcelUtil;
import mapmodel.JsonParcelable;
import mapmodel.StyleItem;
import remote.MapDelegateProxy;
import remote.UiSettingsProxy;
import settings.UiSettingsHolder;
import util.PreferenceUtils;
import app.util.CommonUtils;
import maps.lifecycle.RemoteWrapper;

import com.google.android.gms.internal.measurement.BaseProxy;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.RuntimeRemoteException;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Objects;

public final class MapCallbackStub extends RemoteStub {
    /**
     * Selects the branch in `onTransact`: 0 for the ready callback, 1 for info window clicks, and
     * any other value, in practice 2, for the info window adapter. Only the constructors set it.
     */
    public final int kind;
    /**
     * Holds the constructor argument; `onTransact` casts it by `kind`, so each constructor pairs
     * the matching target type with its `kind`.
     */
    public final Object target;

    /**
     * The callback must really be a `GMap`, because the ready branch casts `target` to `GMap` to
     * use it as a `Context`.
     */
    public MapCallbackStub(MapReadyCallback callback) {
        super("com.google.android.gms.maps.internal.IOnMapReadyCallback", 2);
        kind = 0;
        target = callback;
    }

    /**
     * Handles an incoming transaction and returns true when the code belongs to this stub's
     * interface. A `RemoteException` from any outgoing call is rethrown as
     * `RuntimeRemoteException`, which skips `writeNoException` on the reply.
     */
    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply) {
        // Stays null when the UI settings reply carries no binder, and the holder is then built
        // around null.
        UiSettingsProxy settingsProxy = null;
        boolean handled = true;
        switch (kind) {
            case 0:
                if (code == 1) {
                    IBinder binder = data.readStrongBinder();
                    MapDelegateProxy delegate;
                    if (binder == null) {
                        delegate = null;
                    } else {
                        // A binder from the same process already returns a `MapDelegateProxy`
                        // here, so it is reused; otherwise a new proxy is wrapped around the raw
                        // binder.
                        IInterface local = binder.queryLocalInterface("com.google.android.gms.maps.internal.IGoogleMapDelegate");
                        delegate = local instanceof MapDelegateProxy ? (MapDelegateProxy) local
                                : new MapDelegateProxy(binder, "com.google.android.gms.maps.internal.IGoogleMapDelegate", 2);
                    }
                    ParcelUtil.enforceNoDataAvail(data);
                    RemoteMapDelegate readyMap = new RemoteMapDelegate(delegate);
                    // Same object as `GMap.googleMap.mapDelegate`; the adapter and close-listener
                    // registrations below send through it directly.
                    BaseProxy mapProxy = readyMap.mapDelegate;
                    Context context = (GMap) target;
                    // Set before every step below, since each later step reads the map back from
                    // `GMap.googleMap`.
                    GMap.googleMap = readyMap;

                    // Applies the map theme chosen in the preferences.
                    String theme = PreferenceUtils.getPreferences(context).getString("gMapTheme", "Default");
                    // "Default" or any unrecognised value reaches `default`, so no style is sent
                    // and the map keeps its built-in look.
                    switch (theme) {
                        case "Silver":
                            GMap.googleMap.setMapStyle(new JsonParcelable(context.getResources().getString(R.string.gMap_silver)));
                            break;
                        case "Dark":
                            GMap.googleMap.setMapStyle(new JsonParcelable(context.getResources().getString(R.string.gMap_dark)));
                            break;
                        case "Night":
                            GMap.googleMap.setMapStyle(new JsonParcelable(context.getResources().getString(R.string.gMap_night)));
                            break;
                        case "Retro":
                            GMap.googleMap.setMapStyle(new JsonParcelable(context.getResources().getString(R.string.gMap_retro)));
                            break;
                        default:
                            break;
                    }

                    // Seeds the viewport from the last known position.
                    LatLng lastKnownLatLng = GMap.getLastKnownLatLng(context);
                    // A null position leaves the camera where the map placed it.
                    if (lastKnownLatLng != null) {
                        GMap.googleMap.moveCamera(PreferenceUtils.newLatLng(lastKnownLatLng));
                    }

                    // Transaction 22 with argument 1 is sent only when fine location permission is
                    // already granted; without it the step is skipped, not requested.
                    if (CommonUtils.getPermissionStatus(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        RemoteMapDelegate locationMap = GMap.googleMap;
                        try {
                            BaseProxy proxy = locationMap.mapDelegate;
                            Parcel request = proxy.newRequest();
                            request.writeInt(1);
                            proxy.transact(request, 22);
                        } catch (RemoteException e) {
                            throw new RuntimeRemoteException(e);
                        }
                    }

                    // Fetches and caches the UI settings delegate on first use.
                    RemoteMapDelegate settingsMap = GMap.googleMap;
                    UiSettingsHolder uiSettings;
                    try {
                        // The holder is cached on the delegate, so only the first call makes the
                        // blocking transaction 25; later calls reuse the stored holder.
                        if (settingsMap.uiSettingsHolder == null) {
                            BaseProxy proxy = settingsMap.mapDelegate;
                            Parcel result = proxy.transactForReply(proxy.newRequest(), 25);
                            IBinder settingsBinder = result.readStrongBinder();
                            if (settingsBinder != null) {
                                IInterface local = settingsBinder.queryLocalInterface("com.google.android.gms.maps.internal.IUiSettingsDelegate");
                                settingsProxy = local instanceof UiSettingsProxy ? (UiSettingsProxy) local
                                        : new UiSettingsProxy(settingsBinder,
                                        "com.google.android.gms.maps.internal.IUiSettingsDelegate", 2);
                            }
                            // The reply parcel is recycled once its binder has been read, whether
                            // or not a proxy was built.
                            result.recycle();
                            settingsMap.uiSettingsHolder = new UiSettingsHolder(1, settingsProxy);
                        }
                        uiSettings = settingsMap.uiSettingsHolder;
                    } catch (RemoteException e) {
                        throw new RuntimeRemoteException(e);
                    }
                    // Transaction 18 with argument 0 goes to the UI settings delegate, not to the
                    // map delegate.
                    try {
                        BaseProxy proxy = uiSettings.uiSettings;
                        Parcel request = proxy.newRequest();
                        request.writeInt(0);
                        proxy.transact(request, 18);
                    } catch (RemoteException e) {
                        throw new RuntimeRemoteException(e);
                    }

                    // Binds the map's listeners and the info window adapter.
                    RemoteMapDelegate listenerMap = GMap.googleMap;
                    // Each listener registration wraps an `IntDispatcher` with its own number in
                    // an `OnMarkerClickStub`. That stub is sent to the map delegate under a
                    // separate transaction code: 36, 30, 28 and 89 below.
                    IntDispatcher handler = new IntDispatcher(25);
                    BaseProxy listenerProxy = listenerMap.mapDelegate;
                    try {
                        OnMarkerClickStub stub = new OnMarkerClickStub(handler, (byte) 0);
                        Parcel request = listenerProxy.newRequest();
                        ParcelUtil.writeParcelable(request, stub);
                        listenerProxy.transact(request, 36);
                    } catch (RemoteException e) {
                        throw new RuntimeRemoteException(e);
                    }

                    // The adapter wraps this `GMap`; the kind-2 branch later reads it back as
                    // `adapter.target` to get an application context.
                    DelegatingAdapter infoWindowAdapter = new DelegatingAdapter(28, context);
                    try {
                        MapCallbackStub adapterStub = new MapCallbackStub(infoWindowAdapter);
                        Parcel request = mapProxy.newRequest();
                        ParcelUtil.writeParcelable(request, adapterStub);
                        mapProxy.transact(request, 33);
                    } catch (RemoteException e) {
                        throw new RuntimeRemoteException(e);
                    }

                    // The toast appears only if `GMap.mapReady` is still false when the ready
                    // callback runs.
                    if (!GMap.mapReady) {
                        Toast.makeText(context.getApplicationContext(),
                                context.getApplicationContext().getString(R.string.mapWait), Toast.LENGTH_LONG).show();
                    }

                    RemoteMapDelegate longClickMap = GMap.googleMap;
                    IntDispatcher longClickHandler = new IntDispatcher(26);
                    BaseProxy longClickProxy = longClickMap.mapDelegate;
                    try {
                        OnMarkerClickStub stub = new OnMarkerClickStub(longClickHandler);
                        Parcel request = longClickProxy.newRequest();
                        ParcelUtil.writeParcelable(request, stub);
                        longClickProxy.transact(request, 30);
                    } catch (RemoteException e) {
                        throw new RuntimeRemoteException(e);
                    }

                    RemoteMapDelegate clickMap = GMap.googleMap;
                    IntDispatcher clickHandler = new IntDispatcher(27);
                    BaseProxy clickProxy = clickMap.mapDelegate;
                    try {
                        OnMarkerClickStub stub = new OnMarkerClickStub(clickHandler, 0);
                        Parcel request = clickProxy.newRequest();
                        ParcelUtil.writeParcelable(request, stub);
                        clickProxy.transact(request, 28);
                    } catch (RemoteException e) {
                        throw new RuntimeRemoteException(e);
                    }

                    RemoteMapDelegate infoClickMap = GMap.googleMap;
                    // The holder carries this `GMap`; the kind-1 branch casts `holder.context`
                    // back to `GMap`.
                    ContextHolder infoClickHolder = new ContextHolder(11, context);
                    BaseProxy infoClickProxy = infoClickMap.mapDelegate;
                    try {
                        MapCallbackStub stub = new MapCallbackStub(infoClickHolder);
                        Parcel request = infoClickProxy.newRequest();
                        ParcelUtil.writeParcelable(request, stub);
                        infoClickProxy.transact(request, 32);
                    } catch (RemoteException e) {
                        throw new RuntimeRemoteException(e);
                    }

                    IntDispatcher closeHandler = new IntDispatcher(28);
                    try {
                        OnMarkerClickStub stub = new OnMarkerClickStub(closeHandler, '\0');
                        Parcel request = mapProxy.newRequest();
                        ParcelUtil.writeParcelable(request, stub);
                        mapProxy.transact(request, 89);
                    } catch (RemoteException e) {
                        throw new RuntimeRemoteException(e);
                    }
                    // Reached only when every step above succeeded, since any failure throws
                    // first.
                    reply.writeNoException();
                } else {
                    handled = false;
                }
                return handled;
            case 1:
                if (code == 1) {
                    MarkerHandle marker = MarkerStub.asInterface(data.readStrongBinder());
                    ParcelUtil.enforceNoDataAvail(data);
                    Checks.notNull(marker);
                    Context context = (GMap) ((ContextHolder) target).context;
                    String title;
                    try {
                        BaseProxy markerProxy = (MarkerProxy) marker;
                        // The title is read from the reply of transaction 6, and the reply is
                        // recycled right after.
                        Parcel result = markerProxy.transactForReply(markerProxy.newRequest(), 6);
                        title = result.readString();
                        result.recycle();
                    } catch (RemoteException e) {
                        throw new RuntimeRemoteException(e);
                    }
                    // Every marker but the range marker opens the aircraft on ADSB Exchange.
                    if (!Objects.equals(title, "Current max range: ")) {
                        try {
                            // The aircraft id is taken from GMap.rangeLabel, not from the
                            // clicked marker.
                            Uri uri = Uri.parse("https://globe.adsbexchange.com/?icao=" + GMap.rangeLabel);
                            // Started from the `GMap` activity context.
                            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                            Toast.makeText(context.getApplicationContext(), "Trying to locate aircraft on ADSB Exchange...",
                                    Toast.LENGTH_LONG).show();
                        } catch (Exception e) {
                            // Any failure to start the view intent, such as no app handling it, is
                            // recorded and logged but not rethrown, so the reply below is still
                            // written.
                            FirebaseCrashlytics.getInstance().recordException(e);
                            Log.e("Avare ADSB", "onInfoWindowClick " + e);
                        }
                    }
                    reply.writeNoException();
                } else {
                    handled = false;
                }
                return handled;
            default: {
                // Code 1 answers with an empty wrapper, code 2 with built content, and any other
                // code returns false.
                DelegatingAdapter adapter = (DelegatingAdapter) target;
                if (code != 1) {
                    if (code != 2) {
                        handled = false;
                    } else {
                        // Builds the info window contents: bold title above a grey snippet.
                        MarkerHandle marker = MarkerStub.asInterface(data.readStrongBinder());
                        ParcelUtil.enforceNoDataAvail(data);
                        // The title line shows `getTag()` and the grey line shows `getId()` of
                        // this wrapper.
                        StyleItem item = new StyleItem(marker);
                        // Views are created on the application context of the `GMap` held by the
                        // adapter.
                        Context applicationContext = ((GMap) adapter.target).getApplicationContext();
                        LinearLayout layout = new LinearLayout(applicationContext);
                        // Vertical, so the title sits above the snippet.
                        layout.setOrientation(LinearLayout.VERTICAL);
                        TextView titleView = new TextView(applicationContext);
                        titleView.setTextColor(Color.BLACK);
                        titleView.setGravity(Gravity.CENTER);
                        titleView.setTypeface(null, Typeface.BOLD);
                        titleView.setText(item.getTag());
                        TextView snippetView = new TextView(applicationContext);
                        snippetView.setTextColor(Color.GRAY);
                        snippetView.setGravity(Gravity.CENTER);
                        snippetView.setText(item.getId());
                        layout.addView(titleView);
                        layout.addView(snippetView);
                        RemoteWrapper wrap = new RemoteWrapper(layout);
                        // The no-exception header must be written before the parcelable, because
                        // the caller reads them in that order.
                        reply.writeNoException();
                        ParcelUtil.writeParcelable(reply, wrap);
                    }
                } else {
                    // The default window frame is kept.
                    MarkerHandle marker = MarkerStub.asInterface(data.readStrongBinder());
                    ParcelUtil.enforceNoDataAvail(data);
                    Checks.notNull(marker);
                    // The marker is read and null-checked even though the reply does not use it.
                    RemoteWrapper emptyWrapper = new RemoteWrapper(null);
                    reply.writeNoException();
                    ParcelUtil.writeParcelable(reply, emptyWrapper);
                }
                return handled;
            }
        }
    }

    /**
     * `holder.context` must be a `GMap`, because the kind-1 branch casts it.
     */
    public MapCallbackStub(ContextHolder holder) {
        super("com.google.android.gms.maps.internal.IOnInfoWindowClickListener", 2);
        kind = 1;
        target = holder;
    }

    /**
     * `adapter.target` must be a `GMap`, because the kind-2 branch casts it.
     */
    public MapCallbackStub(DelegatingAdapter adapter) {
        super("com.google.android.gms.maps.internal.IInfoWindowAdapter", 2);
        kind = 2;
        target = adapter;
    }
}
