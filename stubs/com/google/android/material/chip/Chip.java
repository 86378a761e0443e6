package com.google.android.material.chip;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.CompoundButton;

/**
 * Stands in for material's Chip, with only what the app uses: the chip's own checked-change
 * listener.
 */
public class Chip extends CheckBox {
    /**
     * This CheckBox never calls it, whereas Chip calls it when its checked state changes.
     */
    public CompoundButton.OnCheckedChangeListener onCheckedChangeListenerInternal;

    public Chip(Context context) {
        super(context);
    }
}
