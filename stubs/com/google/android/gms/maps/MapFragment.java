// Replaces the served com.google.android.gms.maps.MapFragment (play-services-maps 19.0.0), whose
// helper field is private and which loads the real renderer; tools/android-prepare.sh deletes the
// served class from target/classes. Its public field helper is the project's MapFragmentHelper.
package com.google.android.gms.maps;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.internal.measurement.BaseProxy;
import com.google.android.gms.maps.model.RuntimeRemoteException;

import app.map.MapFragmentHelper;
import app.map.RemoteMapDelegate;
import mapinternal.RemoteMapObject;
import maps.lifecycle.MapArgumentsStep;
import maps.lifecycle.MapCreateStep;
import maps.lifecycle.MapLifecycleStep;
import maps.lifecycle.MapViewStep;

/**
 * A fragment showing the renderer's map: each lifecycle call becomes a step of {@link #helper}, queued
 * until the map delegate exists; later calls go to the delegate at once.
 */
public class MapFragment extends Fragment {
    /**
     * Unlike the public MapFragment, whose helper is private, this field is public. The class also
     * lacks getMapAsync, newInstance, onSaveInstanceState and onLowMemory, so no map can be
     * requested and no state is saved through it.
     */
    public final MapFragmentHelper helper = new MapFragmentHelper(this);

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        helper.activity = activity;
        helper.initMap();
    }

    @Override
    public void onInflate(Activity activity, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(activity, attrs, savedInstanceState);
        helper.activity = activity;
        helper.initMap();
        // The layout's map attributes are not read: the map starts with default options.
        Bundle options = new Bundle();
        options.putParcelable("MapOptions", new GoogleMapOptions());
        helper.addCallback(savedInstanceState, new MapCreateStep(helper, activity, options, savedInstanceState));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        helper.addCallback(savedInstanceState, new MapArgumentsStep(helper, savedInstanceState));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(inflater.getContext());
        helper.addCallback(savedInstanceState, new MapViewStep(helper, frame, inflater, container, savedInstanceState));
        frame.setClickable(true);
        return frame;
    }

    @Override
    public void onStart() {
        super.onStart();
        helper.addCallback(null, new MapLifecycleStep(helper, 0));
    }

    @Override
    public void onResume() {
        super.onResume();
        helper.addCallback(null, new MapLifecycleStep(helper, 1));
    }

    @Override
    public void onPause() {
        send(6, 5);
        super.onPause();
    }

    @Override
    public void onStop() {
        send(16, 4);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        send(7, 2);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        send(8, 1);
        super.onDestroy();
    }

    // Sends the call to the map delegate, or drops the queued steps of that stage and later.
    private void send(int code, int stage) {
        if (helper.map == null) {
            helper.trimCallbacks(stage);
            return;
        }
        try {
            BaseProxy remote = (RemoteMapObject) ((RemoteMapDelegate) helper.map).remote;
            remote.transact(remote.newRequest(), code);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }
}
