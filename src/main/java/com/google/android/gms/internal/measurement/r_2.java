package com.google.android.gms.internal.measurement;

/**
 * The script value undefined (R8-renamed class of this build).
 */
public final class r_2 implements n_2 {
    @Override
    public Boolean e() {
        return false;
    }

    @Override
    public String g() {
        return "undefined";
    }
}
