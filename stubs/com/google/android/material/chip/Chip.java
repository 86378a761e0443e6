package com.google.android.material.chip;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.CompoundButton;

/**
 * Stands in for material's Chip (material does not link here), with only what the app uses:
 * w is the chip's own checked-change listener (name as renamed by R8).
 */
public class Chip extends CheckBox {
    public CompoundButton.OnCheckedChangeListener w;

    public Chip(Context context) {
        super(context);
    }
}
