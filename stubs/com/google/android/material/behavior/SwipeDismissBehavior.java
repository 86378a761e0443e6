package com.google.android.material.behavior;

import android.view.View;

/**
 * Stands in for Material Components' SwipeDismissBehavior (not on the class path here), with just
 * the members the app uses: the swipe direction and whether a view may be swiped away.
 */
public class SwipeDismissBehavior<V extends View> {
    /** 0 start to end, 1 end to start, 2 either way. */
    public int swipeDirection = 2;

    public boolean canSwipeDismissView(View view) {
        return true;
    }
}
