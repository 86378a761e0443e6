package com.google.android.gms.internal.measurement;

/**
 * A script boolean (R8-renamed class of this build).
 */
public final class e implements n_2 {
    public final Boolean value;

    public e(Boolean value) {
        this.value = value;
    }

    @Override
    public Double b() {
        return value ? 1.0d : 0.0d;
    }

    @Override
    public Boolean e() {
        return value;
    }

    @Override
    public String g() {
        return value.toString();
    }
}
