package com.google.android.gms.internal.measurement;

/**
 * A script number; whole numbers print without a fraction.
 */
public final class ScriptNumber implements ScriptValue {
    public final Double value;

    public ScriptNumber(Double value) {
        this.value = value;
    }

    @Override
    public Double asNumber() {
        return value;
    }

    @Override
    public Boolean asBoolean() {
        // NaN, 0 and -0.0 are false; every other number, the infinities included, is true.
        return !(value.isNaN() || value == 0.0d);
    }

    @Override
    public String asString() {
        double v = value;
        // 3.0 prints as "3" and 2.5 as "2.5"; NaN and the infinities fail the test and print as
        // Java does, as "NaN" and "Infinity".
        return v == Math.rint(v) && !Double.isInfinite(v) ? Long.toString((long) v) : value.toString();
    }
}
