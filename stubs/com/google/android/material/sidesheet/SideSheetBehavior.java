package com.google.android.material.sidesheet;

import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Stands in for Material Components' SideSheetBehavior (not on the class path here), with just
 * the members the app uses: the sheet's view (viewRef) and settling it into a state (startSettling).
 */
public class SideSheetBehavior<V extends View> {
    public WeakReference<V> viewRef;
    public int state;

    public void startSettling(View child, int state, boolean releasing) {
        // Only records the state; no view moves, and child and releasing are ignored.
        this.state = state;
    }
}
