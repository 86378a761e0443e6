package com.google.android.gms.internal.measurement;

/**
 * The script value null (R8-renamed class of this build).
 */
public final class l implements n_2 {
    @Override
    public Double b() {
        return 0.0d;
    }

    @Override
    public Boolean e() {
        return false;
    }

    @Override
    public String g() {
        return "null";
    }
}
