package com.google.android.material.chip;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.CompoundButton;

/**
 * Stands in for material's Chip, with only what the app uses: the served Chip lacks w, the
 * chip's own checked-change listener under the name R8 gave it.
 */
public class Chip extends CheckBox {
    public CompoundButton.OnCheckedChangeListener w;

    public Chip(Context context) {
        super(context);
    }
}
