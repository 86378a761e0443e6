/*
 * Manages a map fragment's lifecycle steps and map-ready callbacks. Until a remote fragment
 * delegate exists, `addCallback` queues each step, merges any saved state and calls `initMap`.
 * `initMap` does nothing until `activity` and `delegateHolder` are set and `map` is still null. It
 * then creates the delegate through the loaded creator, hands it to `delegateHolder.detach`,
 * forwards every queued ready callback to `map.getMapAsync` and clears the queue. That loop needs
 * `map` to be non-null after `detach` whenever callbacks are queued.
 */
package app.map;

import android.app.Activity;
import android.os.Bundle;
import android.os.RemoteException;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.RuntimeRemoteException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

import app.bridge.DelegatingAdapter;
import data.Payload;
import remote.ServiceHelpers;
import remote.CreatorProxy;
import remote.MapFragmentDelegate;
import maps.lifecycle.LifecycleStep;
import maps.lifecycle.RemoteWrapper;

// Map fragment helper that buffers lifecycle steps and ready callbacks until the map delegate exists.
public final class MapFragmentHelper {

    /**
     * While null, `addCallback` buffers steps; once set, steps run at once.
     */
    public Object map;
    /**
     * Starts as a clone of the first saved bundle; later bundles are merged in with `putAll`, so
     * later keys overwrite earlier ones.
     */
    public Object savedState;
    public final ArrayList readyCallbacks;
    /**
     * Created lazily by `addCallback` and always used as a `LinkedList` of `LifecycleStep`.
     */
    public Serializable lifecycleCallbacks;
    public final Object lifecycleListener;
    public Object delegateHolder;
    public final Object fragment;
    public Object activity;

    public MapFragmentHelper(final MapFragment fragment) {
        this.lifecycleListener = new DelegatingAdapter(29, this);
        this.readyCallbacks = new ArrayList<>();
        this.fragment = fragment;
    }

    // Lifecycle trim point - removes callbacks at or above given minimum state.
    public void trimCallbacks(final int minState) {
        while (!((LinkedList) this.lifecycleCallbacks).isEmpty()
                && ((LifecycleStep) ((LinkedList) this.lifecycleCallbacks).getLast()).getStage() >= minState) {
            ((LinkedList) this.lifecycleCallbacks).removeLast();
        }
    }

    // Lifecycle dispatch primitive - executes immediately once map exists, otherwise buffers for replay.
    public void addCallback(final Bundle savedInstanceState, final LifecycleStep callback) {
        if (this.map != null) {
            callback.perform();
        }
        else {
            if (this.lifecycleCallbacks == null) {
                this.lifecycleCallbacks = new LinkedList<>();
            }
            ((LinkedList) this.lifecycleCallbacks).add(callback);
            if (savedInstanceState != null) {
                if (this.savedState == null) {
                    // Cloned so that later `putAll` merges do not change the caller's bundle.
                    this.savedState = savedInstanceState.clone();
                }
                else {
                    ((Bundle) this.savedState).putAll(savedInstanceState);
                }
            }
            this.delegateHolder = this.lifecycleListener;
            // If `activity` is still unset, this does nothing and the step stays queued for a
            // later `initMap` call.
            this.initMap();
        }
    }

    public void initMap() {
        if (this.activity != null) {
            if (this.delegateHolder != null) {
                if (this.map == null) {
                    try {
                        synchronized (AppUtils.class) {
                            AppUtils.getPreferredRenderer((Activity) this.activity);
                        }
                        final CreatorProxy creator = ServiceHelpers.loadCreator((Activity) this.activity);
                        final MapFragmentDelegate fragmentDelegate = creator.newMapFragmentDelegate(new RemoteWrapper((Activity) this.activity));
                        // A null delegate leaves `map` null and the callbacks queued, so a later
                        // `initMap` call can try again.
                        if (fragmentDelegate == null) {
                            return;
                        }
                        ((DelegatingAdapter) this.delegateHolder).detach(new RemoteMapDelegate((MapFragment) this.fragment, fragmentDelegate));
                        final Iterator iterator = this.readyCallbacks.iterator();
                        while (iterator.hasNext()) {
                            ((RemoteMapDelegate) this.map).getMapAsync((MapReadyCallback) iterator.next());
                        }
                        this.readyCallbacks.clear();
                    }
                    catch (RemoteException e) {
                        throw new RuntimeRemoteException(e);
                    }
                    catch (GooglePlayServicesNotAvailableException ignored) {}
                }
            }
        }
    }

    /**
     * Assigns every field directly from the arguments, with no lazy setup or copying.
     */
    public MapFragmentHelper(final String map,
                             final String savedState, final ArrayList readyCallbacks,
                             final String lifecycleCallbacks, final String lifecycleListener,
                             final String delegateHolder,
                             final String fragment, final Payload activity) {
        this.map = map;
        this.savedState = savedState;
        this.readyCallbacks = readyCallbacks;
        this.lifecycleCallbacks = lifecycleCallbacks;
        this.lifecycleListener = lifecycleListener;
        this.delegateHolder = delegateHolder;
        this.fragment = fragment;
        this.activity = activity;
    }
}
