package com.google.android.gms.internal.measurement;

/**
 * A value of the measurement script runtime (R8-renamed class of this build). b() is its number,
 * g() its string and e() its truth value; c is undefined and b is null.
 */
public interface n_2 {
    n_2 c = new r_2();
    n_2 b = new l();

    default Double b() {
        return Double.NaN;
    }

    default Boolean e() {
        return true;
    }

    String g();
}
