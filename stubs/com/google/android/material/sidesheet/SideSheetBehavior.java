package com.google.android.material.sidesheet;

import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Stands in for Material Components' SideSheetBehavior (not on the class path here), with just
 * the members the app uses: the sheet's view (p) and settling it into a state (t).
 */
public class SideSheetBehavior<V extends View> {
    public WeakReference<V> p;
    public int state;

    public void t(View child, int state, boolean releasing) {
        this.state = state;
    }
}
