package com.google.android.gms.internal.measurement;

/**
 * A script number (R8-renamed class of this build); whole numbers print without a fraction.
 */
public final class g_2 implements n_2 {
    public final Double value;

    public g_2(Double value) {
        this.value = value;
    }

    @Override
    public Double b() {
        return value;
    }

    @Override
    public Boolean e() {
        return !(value.isNaN() || value == 0.0d);
    }

    @Override
    public String g() {
        double v = value;
        return v == Math.rint(v) && !Double.isInfinite(v) ? Long.toString((long) v) : value.toString();
    }
}
