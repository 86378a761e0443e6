package com.google.android.gms.internal.measurement;

/**
 * A script string (R8-renamed class of this build).
 */
public final class q_2 implements n_2 {
    public final String value;

    public q_2(String value) {
        this.value = value;
    }

    @Override
    public Double b() {
        if (value.isEmpty()) {
            return 0.0d;
        }
        try {
            return Double.valueOf(value.trim());
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    @Override
    public Boolean e() {
        return !value.isEmpty();
    }

    @Override
    public String g() {
        return value;
    }
}
